package PriteNo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;

/**
 * One parameter of a procedure call received by the TDS server: its name, its value as text
 * (what the catalog procedures read) and its typed value.
 */
class ProcedureParameter extends ParamHolder {

	/** The typed value: String, Long, Boolean, Double, BigDecimal, a java.sql date type, byte[] or null. */
	Object data;

	ProcedureParameter(String name, Object data) {
		this.name = name;
		this.data = data;
		this.value = data == null ? null : data.toString();
	}

	/**
	 * Reads a parameter of an RPC request (MS-TDS 2.2.6.6): name, status flags, type and value.
	 *
	 * @throws RequestException for a type the server does not read.
	 */
	static ProcedureParameter read(ByteBuffer in) throws RequestException {
		String name = readText(in, in.get() & 0xFF);
		in.get(); // the status flags
		int type = in.get() & 0xFF;
		Object data;
		switch (type) {
		case 0x1F: // NULL
			data = null;
			break;
		case 0x30: // TINYINT
			data = (long) (in.get() & 0xFF);
			break;
		case 0x32: // BIT
			data = in.get() != 0;
			break;
		case 0x34: // SMALLINT
			data = (long) in.getShort();
			break;
		case 0x38: // INT
			data = (long) in.getInt();
			break;
		case 0x7F: // BIGINT
			data = in.getLong();
			break;
		case 0x3B: // REAL
			data = (double) in.getFloat();
			break;
		case 0x3E: // FLOAT
			data = in.getDouble();
			break;
		case 0x26: // INTN
		case 0x68: // BITN
		case 0x6D: // FLTN
		case 0x6E: // MONEYN
		case 0x6F: // DATETIMN
			in.get();
			data = fixed(type, in, in.get() & 0xFF);
			break;
		case 0x6A: // DECIMALN
		case 0x6C: // NUMERICN
			in.get();
			in.get();
			int scale = in.get();
			int length = in.get() & 0xFF;
			if (length == 0) {
				data = null;
				break;
			}
			int sign = in.get();
			byte[] magnitude = new byte[length - 1];
			for (int i = magnitude.length - 1; i >= 0; i--)
				magnitude[i] = in.get();
			BigInteger unscaled = new BigInteger(1, magnitude);
			data = new BigDecimal(sign == 0 ? unscaled.negate() : unscaled, scale);
			break;
		case 0x28: // DATEN
			data = in.get() == 0 ? null : java.sql.Date.valueOf(date(in));
			break;
		case 0x29: // TIMEN
		case 0x2A: // DATETIME2N
		case 0x2B: // DATETIMEOFFSETN
			int timeScale = in.get();
			if (in.get() == 0) {
				data = null;
				break;
			}
			LocalTime time = time(in, timeScale);
			if (type == 0x29) {
				data = java.sql.Time.valueOf(time);
				break;
			}
			LocalDateTime dateTime = date(in).atTime(time);
			if (type == 0x2B)
				dateTime = dateTime.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneOffset.ofTotalSeconds(60 * in.getShort())).toLocalDateTime();
			data = Timestamp.valueOf(dateTime);
			break;
		case 0xE7: // NVARCHAR
		case 0xEF: // NCHAR
		case 0xA7: // VARCHAR
		case 0xAF: // CHAR
			int maxLength = in.getShort() & 0xFFFF;
			in.position(in.position() + 5);
			byte[] bytes = maxLength == 0xFFFF ? readPlp(in) : readShortBytes(in);
			Charset charset = type == 0xE7 || type == 0xEF ? StandardCharsets.UTF_16LE : Charset.forName("windows-1252");
			data = bytes == null ? null : new String(bytes, charset);
			break;
		case 0xA5: // VARBINARY
		case 0xAD: // BINARY
			data = (in.getShort() & 0xFFFF) == 0xFFFF ? readPlp(in) : readShortBytes(in);
			break;
		default:
			throw new RequestException(16, "The parameter type 0x" + Integer.toHexString(type) + " of " + name + " is not supported.");
		}
		return new ProcedureParameter(name, data);
	}

	/** A value of a type whose length byte precedes it. */
	private static Object fixed(int type, ByteBuffer in, int length) {
		if (length == 0)
			return null;
		switch (type) {
		case 0x26:
			return length == 1 ? (long) (in.get() & 0xFF) : length == 2 ? (long) in.getShort() : length == 4 ? (long) in.getInt() : in.getLong();
		case 0x68:
			return in.get() != 0;
		case 0x6D:
			return length == 4 ? (double) in.getFloat() : in.getDouble();
		case 0x6E:
			long money = length == 4 ? in.getInt() : ((long) in.getInt() << 32) | (in.getInt() & 0xFFFFFFFFL);
			return BigDecimal.valueOf(money, 4);
		default:
			if (length == 4) {
				int days = in.getShort() & 0xFFFF;
				int minutes = in.getShort() & 0xFFFF;
				return Timestamp.valueOf(LocalDate.of(1900, 1, 1).plusDays(days).atStartOfDay().plusMinutes(minutes));
			}
			int days = in.getInt();
			long ticks = in.getInt() & 0xFFFFFFFFL;
			return Timestamp.valueOf(LocalDate.of(1900, 1, 1).plusDays(days).atStartOfDay().plusNanos(ticks * 10000000L / 3));
		}
	}

	private static LocalDate date(ByteBuffer in) {
		long days = (in.get() & 0xFF) | (in.get() & 0xFF) << 8 | (in.get() & 0xFF) << 16;
		return LocalDate.of(1, 1, 1).plusDays(days);
	}

	private static LocalTime time(ByteBuffer in, int scale) {
		int length = scale <= 2 ? 3 : scale <= 4 ? 4 : 5;
		long units = 0;
		for (int i = 0; i < length; i++)
			units |= (long) (in.get() & 0xFF) << (8 * i);
		for (int i = scale; i < 9; i++)
			units *= 10;
		return LocalTime.ofNanoOfDay(units);
	}

	private static byte[] readShortBytes(ByteBuffer in) {
		int length = in.getShort() & 0xFFFF;
		if (length == 0xFFFF)
			return null;
		byte[] bytes = new byte[length];
		in.get(bytes);
		return bytes;
	}

	/** Reads a value sent in chunks (partially length-prefixed). */
	private static byte[] readPlp(ByteBuffer in) {
		if (in.getLong() == -1L)
			return null;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int length = in.getInt(); length != 0; length = in.getInt()) {
			byte[] chunk = new byte[length];
			in.get(chunk);
			out.write(chunk, 0, length);
		}
		return out.toByteArray();
	}

	/** Reads UCS-2 text of the given length in characters. */
	static String readText(ByteBuffer in, int length) {
		byte[] bytes = new byte[length * 2];
		in.get(bytes);
		return new String(bytes, StandardCharsets.UTF_16LE);
	}

	static ByteBuffer wrap(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}
}
