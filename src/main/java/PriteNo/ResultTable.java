package PriteNo;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * The rows of a statement's result: named, typed columns and rows of values, turned into a
 * read-only ResultSet (the JDK's CachedRowSet) with its ResultSetMetaData.
 */
class ResultTable {

	final List<String> labels = new ArrayList<String>();
	final List<String> names = new ArrayList<String>();
	final List<Integer> types = new ArrayList<Integer>();
	final List<String> typeNames = new ArrayList<String>();
	final List<Object[]> rows = new ArrayList<Object[]>();
	String tableName = "";

	ResultTable() {
	}

	/**
	 * A table whose columns are all VARCHAR, except that names ending in "|type" take the type
	 * (such as "DATA_TYPE|integer").
	 */
	ResultTable(String... columns) {
		for (String column : columns) {
			int bar = column.indexOf('|');
			addColumn(bar < 0 ? column : column.substring(0, bar), null, bar < 0 ? "string" : column.substring(bar + 1));
		}
	}

	void addColumn(String label, String name, String systemType) {
		labels.add(label);
		names.add(name == null ? label : name);
		types.add(sqlType(systemType));
		typeNames.add(systemType == null || systemType.isEmpty() ? "string" : systemType.toLowerCase(Locale.ROOT));
	}

	void addRow(Object... values) {
		rows.add(values);
	}

	/**
	 * The JDBC type of a script data type (string, integer, long, double, boolean, datetime, ...).
	 */
	static int sqlType(String systemType) {
		String type = systemType == null ? "" : systemType.toLowerCase(Locale.ROOT);
		if (type.equals("int") || type.equals("integer") || type.equals("edm.int32"))
			return Types.INTEGER;
		if (type.equals("long") || type.equals("edm.int64"))
			return Types.BIGINT;
		if (type.equals("double") || type.equals("float") || type.equals("edm.double"))
			return Types.DOUBLE;
		if (type.equals("decimal"))
			return Types.DECIMAL;
		if (type.startsWith("bool") || type.equals("edm.boolean"))
			return Types.BOOLEAN;
		if (type.startsWith("date") || type.equals("edm.datetime"))
			return Types.TIMESTAMP;
		return Types.VARCHAR;
	}

	/**
	 * The value of text as the Java object of a JDBC type; empty text of a type other than VARCHAR
	 * is null, and text that does not read as the type is kept as it is.
	 */
	static Object toObject(String text, int sqlType) {
		// The service gives a missing property of a typed column as empty text.
		if (text == null || sqlType != Types.VARCHAR && text.trim().isEmpty())
			return null;
		try {
			switch (sqlType) {
			case Types.INTEGER:
				return Integer.valueOf(text.trim());
			case Types.BIGINT:
				return Long.valueOf(text.trim());
			case Types.DOUBLE:
				return Double.valueOf(text.trim());
			case Types.DECIMAL:
				return new BigDecimal(text.trim());
			case Types.BOOLEAN:
				String value = text.trim();
				if (value.equalsIgnoreCase("true") || value.equals("1"))
					return Boolean.TRUE;
				if (value.equalsIgnoreCase("false") || value.equals("0"))
					return Boolean.FALSE;
				return text;
			case Types.TIMESTAMP:
				Instant instant = toInstant(text);
				return instant == null ? text : Timestamp.from(instant);
			default:
				return text;
			}
		} catch (NumberFormatException e) {
			return text;
		}
	}

	/**
	 * Reads an ISO date-time (with or without offset, taken as UTC without), a date, or the JDBC
	 * timestamp form; null when text is none of these.
	 */
	static Instant toInstant(String text) {
		String value = text.trim();
		try {
			return OffsetDateTime.parse(value).toInstant();
		} catch (RuntimeException e) {
		}
		try {
			return LocalDateTime.parse(value.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
		} catch (RuntimeException e) {
		}
		try {
			return LocalDate.parse(value).atStartOfDay().toInstant(ZoneOffset.UTC);
		} catch (RuntimeException e) {
		}
		return null;
	}

	/**
	 * A read-only, scrollable ResultSet holding the rows, positioned before the first row.
	 */
	ResultSet toResultSet() throws SQLException {
		RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
		meta.setColumnCount(labels.size());
		for (int i = 0; i < labels.size(); i++) {
			int column = i + 1;
			meta.setColumnLabel(column, labels.get(i));
			// CachedRowSet finds a column by its name, and JDBC by its label: both are the label.
			meta.setColumnName(column, labels.get(i));
			meta.setColumnType(column, types.get(i));
			meta.setColumnTypeName(column, typeNames.get(i));
			meta.setNullable(column, ResultSetMetaData.columnNullable);
			meta.setTableName(column, tableName);
			meta.setSchemaName(column, "");
			meta.setCatalogName(column, "");
			meta.setColumnDisplaySize(column, 255);
			meta.setSigned(column, types.get(i) != Types.VARCHAR && types.get(i) != Types.BOOLEAN && types.get(i) != Types.TIMESTAMP);
		}
		CachedRowSet result = RowSetProvider.newFactory().createCachedRowSet();
		result.setMetaData(meta);
		// Each row goes in ahead of the ones already inserted, so they are inserted last first.
		for (int r = rows.size() - 1; r >= 0; r--) {
			Object[] row = rows.get(r);
			result.moveToInsertRow();
			for (int i = 0; i < labels.size(); i++) {
				Object value = i < row.length ? row[i] : null;
				if (value == null)
					result.updateNull(i + 1);
				else
					result.updateObject(i + 1, value);
			}
			result.insertRow();
			result.moveToCurrentRow();
		}
		result.setConcurrency(ResultSet.CONCUR_READ_ONLY);
		result.beforeFirst();
		return result;
	}
}
