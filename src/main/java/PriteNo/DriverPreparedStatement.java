/*
 * Keeps one SQL text and the values set for its ? markers, then runs that text through
 * DriverStatement with those values. Each setter turns its Java value into a ParameterValue named
 * "@p" plus the index, with a data-type tag, and stores it by index. The no-argument execute
 * methods hand the stored sql to DriverStatement's run, which reads the values through the
 * overridden parameters(). Values stay set across runs until clearParameters is called or the same
 * index is set again. Setters for streams, LOBs, arrays and similar kinds throw
 * SQLFeatureNotSupportedException.
 */
package PriteNo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * The driver's java.sql.PreparedStatement: its SQL with ? markers, and the values set for them,
 * passed as parameters @p1, @p2, ... with a data type (string, integer, long, double, boolean,
 * datetime). Date-times are passed in ISO form in UTC.
 */
public class DriverPreparedStatement extends DriverStatement implements PreparedStatement {

	protected final String sql;
	private final TreeMap<Integer, ParameterValue> values = new TreeMap<Integer, ParameterValue>();

	public DriverPreparedStatement(String sql, BaseConnection connection) {
		super(connection);
		this.sql = sql;
	}

	@Override
	protected List<ParameterValue> parameters() {
		// Each call builds a new list, so a run gets a snapshot of the values, not the live map.
		return new ArrayList<ParameterValue>(values.values());
	}

	/**
	 * Every setter that accepts a value ends here, so each one checks that the statement and
	 * connection are open. Only indexes below 1 are rejected; no upper bound is checked against
	 * the number of ? markers.
	 */
	private void set(int parameterIndex, Object value, String dataType) throws SQLException {
		checkOpen();
		if (parameterIndex < 1) {
			throw new DriverException("Parameter indexes start at 1.");
		}
		ParameterValue parameter = new ParameterValue();
		// For example, index 3 is sent as "@p3".
		parameter.name = "@p" + parameterIndex;
		parameter.value = value;
		parameter.dataType = dataType;
		values.put(parameterIndex, parameter);
	}

	/**
	 * A java.sql.Date is formatted with its own toString (yyyy-mm-dd) because
	 * java.sql.Date.toInstant throws UnsupportedOperationException. Timestamp and plain
	 * java.util.Date values become an ISO-8601 instant in UTC, ending in Z. Null stays null.
	 */
	private static String iso(java.util.Date value) {
		return value == null ? null : value instanceof Date ? value.toString() : value.toInstant().toString();
	}

	public ResultSet executeQuery() throws SQLException {
		// The call goes through super so that it reaches DriverStatement's version;
		// this.executeQuery(sql) would land in the override below, which always throws.
		return super.executeQuery(sql);
	}

	public int executeUpdate() throws SQLException {
		return super.executeUpdate(sql);
	}

	public boolean execute() throws SQLException {
		return super.execute(sql);
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		// Runs nothing, so stored parameters are not sent with a different text.
		throw new DriverException("A prepared statement runs its own SQL: call executeQuery() without text.");
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		throw new DriverException("A prepared statement runs its own SQL: call executeUpdate() without text.");
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		throw new DriverException("A prepared statement runs its own SQL: call execute() without text.");
	}

	/**
	 * Removes every index; values set afterwards start from an empty map.
	 */
	public void clearParameters() throws SQLException {
		checkOpen();
		values.clear();
	}

	public void addBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException("Batches are not supported.");
	}

	/**
	 * The columns are known only once the statement runs.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		// Only the open check runs; the method then returns null.
		checkOpen();
		return null;
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException("Parameter metadata is not supported.");
	}

	/**
	 * sqlType is ignored, so every null is sent with the "string" tag.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		set(parameterIndex, null, "string");
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		set(parameterIndex, null, "string");
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		set(parameterIndex, x, "string");
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		set(parameterIndex, x, "string");
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		set(parameterIndex, x, "boolean");
	}

	/**
	 * Bytes and shorts are widened to int and tagged "integer", the same as setInt.
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException {
		set(parameterIndex, (int) x, "integer");
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		set(parameterIndex, (int) x, "integer");
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		set(parameterIndex, x, "integer");
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		set(parameterIndex, x, "long");
	}

	/**
	 * Widening keeps the float's exact binary value: 0.1f is sent as 0.10000000149011612.
	 */
	public void setFloat(int parameterIndex, float x) throws SQLException {
		set(parameterIndex, (double) x, "double");
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		set(parameterIndex, x, "double");
	}

	/**
	 * The BigDecimal is stored as it is, without conversion to double, under the "double" tag.
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		set(parameterIndex, x, "double");
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		set(parameterIndex, iso(x), "datetime");
	}

	/**
	 * The Calendar is ignored; the value is formatted the same way as in the two-argument setDate.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		set(parameterIndex, iso(x), "datetime");
	}

	/**
	 * A Time is sent as its hh:mm:ss text under the "string" tag, not "datetime".
	 */
	public void setTime(int parameterIndex, Time x) throws SQLException {
		set(parameterIndex, x == null ? null : x.toString(), "string");
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		set(parameterIndex, x == null ? null : x.toString(), "string");
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		set(parameterIndex, iso(x), "datetime");
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		set(parameterIndex, iso(x), "datetime");
	}

	/**
	 * The data type follows the value's class.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// Null is tested first, so it never reaches the class checks. A Character becomes a
		// one-character string. Byte, Short and Integer are normalised to an int. Long keeps its
		// own tag. Any other Number, such as Double, Float or BigDecimal, is stored unchanged as
		// "double". Any java.util.Date goes through iso.
		if (x == null || x instanceof String || x instanceof Character) {
			set(parameterIndex, x == null ? null : x.toString(), "string");
		} else if (x instanceof Boolean) {
			set(parameterIndex, x, "boolean");
		} else if (x instanceof Integer || x instanceof Short || x instanceof Byte) {
			set(parameterIndex, ((Number) x).intValue(), "integer");
		} else if (x instanceof Long) {
			set(parameterIndex, x, "long");
		} else if (x instanceof Number) {
			set(parameterIndex, x, "double");
		} else if (x instanceof java.util.Date) {
			set(parameterIndex, iso((java.util.Date) x), "datetime");
		} else {
			// Any other class is refused, and the message names it.
			throw new SQLFeatureNotSupportedException("Values of " + x.getClass().getName() + " are not supported.");
		}
	}

	/**
	 * The data type follows targetSqlType.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		// A null value goes to setNull, which ignores targetSqlType.
		if (x == null) {
			setNull(parameterIndex, targetSqlType);
			return;
		}
		// Integer.valueOf, Long.valueOf and new BigDecimal throw NumberFormatException on text
		// they cannot parse. For example, a Double 5.0 targeted at Types.INTEGER gives the text
		// "5.0", which fails, and the caller gets a DriverException.
		try {
			setConverted(parameterIndex, x, targetSqlType);
		} catch (NumberFormatException e) {
			throw new DriverException("The value " + x + " does not convert to SQL type " + targetSqlType + ".");
		}
	}

	private void setConverted(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		// Each case converts through the value's trimmed toString, so a String "  42 " with
		// Types.BIGINT becomes the long 42.
		switch (targetSqlType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			set(parameterIndex, Integer.valueOf(x.toString().trim()), "integer");
			break;
		case Types.BIGINT:
			set(parameterIndex, Long.valueOf(x.toString().trim()), "long");
			break;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DECIMAL:
		case Types.NUMERIC:
			set(parameterIndex, new BigDecimal(x.toString().trim()), "double");
			break;
		// Boolean.valueOf gives true only for "true" in any letter case. "1" or "yes" become
		// false, and no error is raised.
		case Types.BOOLEAN:
		case Types.BIT:
			set(parameterIndex, Boolean.valueOf(x.toString().trim()), "boolean");
			break;
		case Types.TIMESTAMP:
		case Types.DATE:
			// A value that is not a java.util.Date is passed on as its text under the "datetime"
			// tag, without parsing or checking.
			if (x instanceof java.util.Date) {
				set(parameterIndex, iso((java.util.Date) x), "datetime");
			} else {
				set(parameterIndex, x.toString(), "datetime");
			}
			break;
		// Every other type, TIME and VARCHAR among them, is sent as the value's text.
		default:
			set(parameterIndex, x.toString(), "string");
		}
	}

	/**
	 * scaleOrLength is ignored.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		setObject(parameterIndex, x, targetSqlType);
	}

	/**
	 * This and the setters that follow throw before any open or index check, so a closed statement
	 * still reports them as unsupported.
	 */
	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Array values are not supported.");
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Blob values are not supported.");
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Blob values are not supported.");
	}

	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Blob values are not supported.");
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Binary values are not supported.");
	}

	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Clob values are not supported.");
	}

	public void setClob(int parameterIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Clob values are not supported.");
	}

	public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Clob values are not supported.");
	}

	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("NClob values are not supported.");
	}

	public void setNClob(int parameterIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("NClob values are not supported.");
	}

	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("NClob values are not supported.");
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Ref values are not supported.");
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("RowId values are not supported.");
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		throw new SQLFeatureNotSupportedException("SQLXML values are not supported.");
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw new SQLFeatureNotSupportedException("URL values are not supported.");
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Stream values are not supported.");
	}
}
