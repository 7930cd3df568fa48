/*
 * Makes the driver's prepared statement usable as a CallableStatement by refusing what procedures
 * here cannot give. Each getter, wasNull and each registerOutParameter overload throws the
 * exception built by noOutputs, and each setter that takes a parameter name throws the one built
 * by noNames. Positional setters, execution and result sets are not overridden, so they behave as
 * in DriverPreparedStatement. No fields are added, so call order matters only as the parent
 * defines it. Every override here throws before it reads any of its arguments.
 */
package PriteNo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's java.sql.CallableStatement for {call Name(?, ...)} (and EXEC): the values set by
 * position go to the procedure's inputs in the order it declares them, and the rows the procedure
 * gives are its ResultSet. Output parameters and parameters by name are not supported.
 */
public class DriverCallableStatement extends DriverPreparedStatement implements CallableStatement {

	/**
	 * The SQL and connection go to the parent unchanged; no procedure text is parsed or checked in
	 * this class.
	 */
	public DriverCallableStatement(String sql, BaseConnection connection) {
		super(sql, connection);
	}

	/**
	 * A new exception is built per call, so each one's stack trace shows the getter or register
	 * method that was called. SQLFeatureNotSupportedException is an SQLException, so callers
	 * catching SQLException also catch it.
	 */
	private static SQLFeatureNotSupportedException noOutputs() {
		return new SQLFeatureNotSupportedException("Procedures give their values as a result set: output parameters are not supported.");
	}

	/**
	 * Used only by the setters that take a String name; the setters taking an int index are
	 * inherited and are not routed here.
	 */
	private static SQLFeatureNotSupportedException noNames() {
		return new SQLFeatureNotSupportedException("Parameters are given by position: named parameters are not supported.");
	}

	/**
	 * Both typed getObject forms throw before looking at type, so a null class or an out-of-range
	 * index gives this same exception, not a NullPointerException or an index error.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		throw noOutputs();
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		throw noOutputs();
	}

	public Array getArray(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Array getArray(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	/**
	 * The scale argument is never read; this overload fails the same way as the one without scale.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		throw noOutputs();
	}

	public Blob getBlob(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Clob getClob(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Date getDate(String parameterName) throws SQLException {
		throw noOutputs();
	}

	/**
	 * The Calendar is ignored, even when null; no time-zone conversion is attempted before the
	 * throw.
	 */
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		throw noOutputs();
	}

	public Date getDate(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		throw noOutputs();
	}

	public NClob getNClob(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Object getObject(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		throw noOutputs();
	}

	/**
	 * Values a procedure returns are read from the ResultSet the statement gives, for example with
	 * rs.getObject(1) on its first column, not through this method.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		throw noOutputs();
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Ref getRef(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Ref getRef(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public RowId getRowId(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public String getNString(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public String getNString(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public String getString(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public String getString(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Time getTime(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		throw noOutputs();
	}

	public Time getTime(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		throw noOutputs();
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		throw noOutputs();
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		throw noOutputs();
	}

	public URL getURL(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public URL getURL(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	/**
	 * The primitive getters cannot return a null marker; they throw before any value would be
	 * produced, so there is no default of false or 0.
	 */
	public boolean getBoolean(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	/**
	 * No getter here returns a value, so there is never a last-read value to test; wasNull throws
	 * rather than answering false.
	 */
	public boolean wasNull() throws SQLException {
		throw noOutputs();
	}

	public byte getByte(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public byte getByte(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public double getDouble(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public double getDouble(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public float getFloat(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public float getFloat(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public int getInt(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public int getInt(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public long getLong(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public long getLong(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	public short getShort(String parameterName) throws SQLException {
		throw noOutputs();
	}

	public short getShort(int parameterIndex) throws SQLException {
		throw noOutputs();
	}

	/**
	 * Registration fails at once, so a caller learns that outputs are unavailable before any
	 * execute; the sqlType is not checked.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		throw noOutputs();
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		throw noOutputs();
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		throw noOutputs();
	}

	/**
	 * Even by position, an output slot cannot be declared, so a placeholder meant as an OUT
	 * parameter in {call P(?, ?)} must instead be set as an input.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		throw noOutputs();
	}

	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		throw noOutputs();
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		throw noOutputs();
	}

	/**
	 * The stream is neither read nor closed here, so the caller still owns it after the exception.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		throw noNames();
	}

	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		throw noNames();
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		throw noNames();
	}

	/**
	 * To pass this value, use the int-index setter instead: for a procedure declaring inputs a and
	 * b, setBigDecimal(2, x) sets b.
	 */
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		throw noNames();
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		throw noNames();
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		throw noNames();
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		throw noNames();
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		throw noNames();
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		throw noNames();
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		throw noNames();
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		throw noNames();
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		throw noNames();
	}

	/**
	 * A null array gives this same exception, since x is never examined.
	 */
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		throw noNames();
	}

	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		throw noNames();
	}

	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
		throw noNames();
	}

	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		throw noNames();
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		throw noNames();
	}

	public void setClob(String parameterName, Reader x) throws SQLException {
		throw noNames();
	}

	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		throw noNames();
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		throw noNames();
	}

	/**
	 * The Calendar overload fails like the plain one; cal is not used.
	 */
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		throw noNames();
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		throw noNames();
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		throw noNames();
	}

	public void setInt(String parameterName, int x) throws SQLException {
		throw noNames();
	}

	public void setLong(String parameterName, long x) throws SQLException {
		throw noNames();
	}

	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		throw noNames();
	}

	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		throw noNames();
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		throw noNames();
	}

	public void setNClob(String parameterName, Reader x) throws SQLException {
		throw noNames();
	}

	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		throw noNames();
	}

	public void setNString(String parameterName, String x) throws SQLException {
		throw noNames();
	}

	/**
	 * A null value still needs a position: setNull(int, sqlType) on the inherited side is the way
	 * to send one.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		throw noNames();
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		throw noNames();
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		throw noNames();
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		throw noNames();
	}

	/**
	 * targetSqlType and scale are not validated; any values, valid or not, reach the same throw.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		throw noNames();
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw noNames();
	}

	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		throw noNames();
	}

	public void setShort(String parameterName, short x) throws SQLException {
		throw noNames();
	}

	/**
	 * Named string inputs are refused like every other named setter; setString(int, String) is the
	 * working form.
	 */
	public void setString(String parameterName, String x) throws SQLException {
		throw noNames();
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		throw noNames();
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		throw noNames();
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		throw noNames();
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		throw noNames();
	}

	/**
	 * The URL is not read, so a null x gives the same named-parameter exception as any other
	 * value.
	 */
	public void setURL(String parameterName, URL x) throws SQLException {
		throw noNames();
	}
}
