package PriteNo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * Writers of the TDS tokens (MS-TDS 2.2.7) the server sends: done tokens, return status and
 * value, errors, login acknowledgement, environment changes, column metadata and rows.
 */
class ResponseTokens {

	static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
	static final int DONE_MORE = 0x1, DONE_ERROR = 0x2, DONE_COUNT = 0x10, DONE_ATTN = 0x20;
	static final int CMD_SELECT = 0xC1, CMD_INSERT = 0xC3, CMD_DELETE = 0xC4, CMD_UPDATE = 0xC5, CMD_EXECUTE = 0xE0;

	/** The collation of every text column and parameter: Latin1_General, case-insensitive (LCID 0x0409). */
	static final byte[] COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 };

	/** The TDS version 7.2, from which done tokens carry an 8-byte row count. */
	static final int TDS_72 = 0x72090002;

	/** How a column's values are sent, from its java.sql.Types type. */
	static final int TEXT = 0, INT = 1, BIT = 2, FLOAT = 3, DECIMAL = 4, DATE = 5, TIME = 6, TIMESTAMP = 7, BINARY = 8;

	/**
	 * Writes a DONEINPROC token.
	 */
	static void writeDoneInProc(ResponseBuffer buffer, int protocolVersion, short status, short command, long rowCount) {
		writeDone(buffer, DONEINPROC, protocolVersion, status, command, rowCount);
	}

	/**
	 * Writes a RETURNSTATUS token.
	 */
	static void writeReturnStatus(ResponseBuffer buffer, int status) {
		buffer.write(0x79);
		buffer.writeInt(status);
	}

	/**
	 * Writes a DONEPROC token.
	 */
	static void writeDoneProc(ResponseBuffer buffer, int protocolVersion, short status, short command, long rowCount) {
		writeDone(buffer, DONEPROC, protocolVersion, status, command, rowCount);
	}

	/**
	 * Writes a DONE, DONEPROC or DONEINPROC token.
	 */
	static void writeDone(ResponseBuffer buffer, int token, int protocolVersion, int status, int command, long rowCount) {
		buffer.write(token);
		buffer.writeShort(status);
		buffer.writeShort(command);
		if (protocolVersion >= TDS_72)
			buffer.writeLong(rowCount);
		else
			buffer.writeInt((int) rowCount);
	}

	/**
	 * Writes an ERROR token with the message.
	 */
	static void writeError(ResponseBuffer buffer, int number, int severity, String message, String serverName) {
		buffer.write(0xAA);
		int start = buffer.size();
		buffer.writeShort(0);
		buffer.writeInt(number);
		buffer.write(1);
		buffer.write(severity);
		buffer.writeShortText(message == null ? "" : message);
		buffer.writeByteText(serverName);
		buffer.writeByteText("");
		buffer.writeInt(1);
		buffer.putShort(start, buffer.size() - start - 2);
	}

	/**
	 * Writes the LOGINACK token: the TDS version agreed, the server's name and version.
	 */
	static void writeLoginAck(ResponseBuffer buffer, int protocolVersion, String programName, int major, int minor, int build) {
		buffer.write(0xAD);
		int start = buffer.size();
		buffer.writeShort(0);
		buffer.write(1);
		for (int shift = 24; shift >= 0; shift -= 8)
			buffer.write(protocolVersion >> shift);
		buffer.writeByteText(programName);
		buffer.write(major);
		buffer.write(minor);
		buffer.write(build >> 8);
		buffer.write(build);
		buffer.putShort(start, buffer.size() - start - 2);
	}

	/**
	 * Writes an ENVCHANGE token whose values are text (database 1, language 2, packet size 4).
	 */
	static void writeEnvChange(ResponseBuffer buffer, int type, String newValue, String oldValue) {
		buffer.write(0xE3);
		int start = buffer.size();
		buffer.writeShort(0);
		buffer.write(type);
		buffer.writeByteText(newValue);
		buffer.writeByteText(oldValue);
		buffer.putShort(start, buffer.size() - start - 2);
	}

	/**
	 * Writes the ENVCHANGE token of the SQL collation (type 7).
	 */
	static void writeCollationChange(ResponseBuffer buffer) {
		buffer.write(0xE3);
		buffer.writeShort(3 + COLLATION.length);
		buffer.write(7);
		buffer.write(COLLATION.length);
		buffer.write(COLLATION, 0, COLLATION.length);
		buffer.write(0);
	}

	/**
	 * Writes the RETURNVALUE token of the first parameter, an unnamed int output parameter (the
	 * handle of a prepared statement).
	 */
	static void writeReturnValue(ResponseBuffer buffer, int value) {
		buffer.write(0xAC);
		buffer.writeShort(0);
		buffer.writeByteText("");
		buffer.write(1);
		buffer.writeInt(0);
		buffer.writeShort(0x0001);
		buffer.write(0x26);
		buffer.write(4);
		buffer.write(4);
		buffer.writeInt(value);
	}

	/**
	 * Tells how values of a java.sql.Types type are sent.
	 */
	static int kindOf(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return INT;
		case Types.BIT:
		case Types.BOOLEAN:
			return BIT;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return FLOAT;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return DECIMAL;
		case Types.DATE:
			return DATE;
		case Types.TIME:
			return TIME;
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return TIMESTAMP;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return BINARY;
		default:
			return TEXT;
		}
	}

	/** The byte size of an integer or float column. */
	private static int sizeOf(int sqlType) {
		switch (sqlType) {
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.DOUBLE:
			return 8;
		case Types.TINYINT:
		case Types.SMALLINT:
			return 2;
		default:
			return 4;
		}
	}

	/**
	 * Writes the COLMETADATA token of the rows' columns. A text column is NVARCHAR(4000), or
	 * NVARCHAR(MAX) when a value is longer; a binary column is VARBINARY(MAX).
	 */
	static void writeColumns(ResponseBuffer buffer, ResultRows rows) {
		buffer.write(0x81);
		buffer.writeShort(rows.names.size());
		for (int i = 0; i < rows.names.size(); i++) {
			int type = rows.types.get(i);
			buffer.writeInt(0);
			buffer.writeShort(0x0001);
			switch (kindOf(type)) {
			case INT:
				buffer.write(0x26);
				buffer.write(sizeOf(type));
				break;
			case BIT:
				buffer.write(0x68);
				buffer.write(1);
				break;
			case FLOAT:
				buffer.write(0x6D);
				buffer.write(sizeOf(type));
				break;
			case DECIMAL:
				buffer.write(0x6A);
				buffer.write(17);
				buffer.write(38);
				buffer.write(rows.scales.get(i));
				break;
			case DATE:
				buffer.write(0x28);
				break;
			case TIME:
				buffer.write(0x29);
				buffer.write(7);
				break;
			case TIMESTAMP:
				buffer.write(0x2A);
				buffer.write(7);
				break;
			case BINARY:
				buffer.write(0xA5);
				buffer.writeShort(0xFFFF);
				break;
			default:
				buffer.write(0xE7);
				buffer.writeShort(rows.isLongText(i) ? 0xFFFF : 8000);
				buffer.write(COLLATION, 0, COLLATION.length);
			}
			buffer.writeByteText(rows.names.get(i));
		}
	}

	/**
	 * Writes a ROW token. Each value is converted to its column's type.
	 */
	static void writeRow(ResponseBuffer buffer, ResultRows rows, Object[] row) {
		buffer.write(0xD1);
		for (int i = 0; i < rows.names.size(); i++) {
			int type = rows.types.get(i);
			Object value = row[i];
			int kind = kindOf(type);
			if (value == null) {
				if (kind == BINARY || kind == TEXT && rows.isLongText(i))
					buffer.writeLong(-1L);
				else if (kind == TEXT)
					buffer.writeShort(0xFFFF);
				else
					buffer.write(0);
				continue;
			}
			switch (kind) {
			case INT:
				buffer.write(sizeOf(type));
				buffer.writeBytes(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim()), sizeOf(type));
				break;
			case BIT:
				buffer.write(1);
				buffer.write(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : Boolean.parseBoolean(value.toString().trim()) ? 1 : 0);
				break;
			case FLOAT:
				double d = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
				buffer.write(sizeOf(type));
				if (sizeOf(type) == 8)
					buffer.writeLong(Double.doubleToLongBits(d));
				else
					buffer.writeInt(Float.floatToIntBits((float) d));
				break;
			case DECIMAL:
				BigDecimal decimal = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
				BigInteger unscaled = decimal.setScale(rows.scales.get(i), RoundingMode.HALF_UP).unscaledValue();
				buffer.write(17);
				buffer.write(unscaled.signum() < 0 ? 0 : 1);
				byte[] magnitude = unscaled.abs().toByteArray();
				for (int b = 0; b < 16; b++)
					buffer.write(b < magnitude.length ? magnitude[magnitude.length - 1 - b] : 0);
				break;
			case DATE:
				buffer.write(3);
				buffer.writeBytes(days(toDateTime(value).toLocalDate()), 3);
				break;
			case TIME:
				buffer.write(5);
				buffer.writeBytes(toDateTime(value).toLocalTime().toNanoOfDay() / 100, 5);
				break;
			case TIMESTAMP:
				LocalDateTime time = toDateTime(value);
				buffer.write(8);
				buffer.writeBytes(time.toLocalTime().toNanoOfDay() / 100, 5);
				buffer.writeBytes(days(time.toLocalDate()), 3);
				break;
			case BINARY:
				byte[] bytes = value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
				writePlp(buffer, bytes);
				break;
			default:
				String text = value.toString();
				if (rows.isLongText(i)) {
					writePlp(buffer, text.getBytes(StandardCharsets.UTF_16LE));
				} else {
					buffer.writeShort(text.length() * 2);
					buffer.writeChars(text);
				}
			}
		}
	}

	/** Writes a value of a MAX type as partially length-prefixed bytes: one chunk and the terminator. */
	private static void writePlp(ResponseBuffer buffer, byte[] bytes) {
		buffer.writeLong(bytes.length);
		if (bytes.length > 0) {
			buffer.writeInt(bytes.length);
			buffer.write(bytes, 0, bytes.length);
		}
		buffer.writeInt(0);
	}

	/** The days since 0001-01-01. */
	private static long days(LocalDate date) {
		return date.toEpochDay() - LocalDate.of(1, 1, 1).toEpochDay();
	}

	private static LocalDateTime toDateTime(Object value) {
		if (value instanceof Timestamp)
			return ((Timestamp) value).toLocalDateTime();
		if (value instanceof java.sql.Date)
			return ((java.sql.Date) value).toLocalDate().atStartOfDay();
		if (value instanceof java.sql.Time)
			return ((java.sql.Time) value).toLocalTime().atDate(LocalDate.of(1900, 1, 1));
		if (value instanceof java.util.Date)
			return new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime();
		if (value instanceof LocalDateTime)
			return (LocalDateTime) value;
		if (value instanceof LocalDate)
			return ((LocalDate) value).atStartOfDay();
		if (value instanceof LocalTime)
			return ((LocalTime) value).atDate(LocalDate.of(1900, 1, 1));
		return Timestamp.valueOf(value.toString().trim()).toLocalDateTime();
	}
}
