/*
 * Serves built-in script texts by resource name for a schema. A static block fills one table,
 * under the key AZURE, mapping upper-case names to script markup: four .RSD entries for system
 * tables, and three .RSB entries for procedures that declare a Success output. forSchema and
 * getDefault are the only way to obtain an instance; they point it at the schema's table.
 * getResource, hasResource and getResourceNames then read through that table, with names compared
 * case-insensitively.
 */
package PriteNo;

import java.util.Enumeration;
import java.util.Hashtable;

public class SystemTableRegistry {

	/**
	 * Static and shared by the whole process: schema names in upper case, mapped to tables of
	 * upper-case resource names and their script text. Only the static block writes to it.
	 */
	private static Hashtable<String, Hashtable<String, String>> schemaTables = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Starts empty and is replaced only by forSchema; for a known schema it becomes the very table
	 * held in schemaTables, not a copy.
	 */
	private Hashtable<String, String> resources = new Hashtable<String, String>();

	static {
		Hashtable<String, String> Azure = new Hashtable<String, String>();
		// Stored upper-cased because forSchema upper-cases its argument before the lookup, so
		// "azure" and "Azure" both find this table.
		schemaTables.put("Azure".toUpperCase(), Azure);
		// Connection test: a script whose only step calls the azureadoTestConnection operation.
		Azure
				.put(
						"SYS_CONNECT.RSD",
						"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
								+ "  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">"
								+ "  </rsb:info>"
								+ "  <rsb:call op=\"azureadoTestConnection\"/>"
								+ "</rsb:script>");
		// One nested script per method: GET, POST, MERGE and DELETE each set the operation
		// attribute to the query, insert, update or delete operation and call
		// azureadoExecuteOperation, pushing what it returns.
		Azure
				.put(
						"SYS_DATA.RSD",
						"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
								+ "  <rsb:info title=\"Sys_Data\" description=\"This is a system table which provides data from the specified table. "
								+ "Normally you do not use this table directly. It is used when you access data from custom lists.\">"
								+ "    <input name=\"*\" desc=\"Input varies depending on the table.\" />"
								+ "    <input name=\"Table\" desc=\"The name of the table.\" required=\"true\" />"
								+ "  </rsb:info>  "
								+ "  <rsb:script method=\"GET\">"
								+ "   <rsb:set attr=\"operation\" value=\"azurev2TableQuery\" />"
								+ "   <rsb:call op=\"azureadoExecuteOperation\" >"
								+ "      <rsb:push />    "
								+ "</rsb:call>  "
								+ "</rsb:script>  "
								+ "<rsb:script method=\"POST\">"
								+ "    <rsb:set attr=\"operation\" value=\"azurev2TableInsert\" />"
								+ "    <rsb:call op=\"azureadoExecuteOperation\" >"
								+ "      <rsb:push />    "
								+ "</rsb:call>"
								+ "  </rsb:script>"
								+ "  <rsb:script method=\"MERGE\">"
								+ "    <rsb:set attr=\"operation\" value=\"azurev2TableUpdate\" />"
								+ "    <rsb:call op=\"azureadoExecuteOperation\" >"
								+ "      <rsb:push />    "
								+ "</rsb:call>"
								+ "  </rsb:script>  "
								+ "<rsb:script method=\"DELETE\">  "
								+ "    <rsb:set attr=\"operation\" value=\"azurev2TableDelete\" />  "
								+ "  <rsb:call op=\"azureadoExecuteOperation\" >"
								+ "      <rsb:push />    "
								+ "</rsb:call>"
								+ "  </rsb:script>"
								+ "</rsb:script>");
		// Copies the TableName input into global.TableName before calling azureadoListTableColumns
		// with in="global", and pushes each result as a column item with the four declared
		// attributes.
		Azure
				.put(
						"SYS_TABLECOLUMNS.RSD",
						"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
								+ "  <rsb:info title=\"Sys_TableColumns\" description=\"This is a system table which lists the metadata of the table columns.\">"
								+ "    <attr name=\"ColumnName\" desc=\"The name of the column.\" />"
								+ "    <attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />"
								+ "    <attr name=\"SystemDataType\" desc=\"The datatype of the column.\" />"
								+ "    <attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />"
								+ "    <input name=\"TableName\" desc=\"The name of the table to describe.\" />"
								+ "  </rsb:info>"
								+ "  <rsb:set attr=\"global.TableName\" value=\"[_input.TableName]\" />"
								+ "    <rsb:call op=\"azureadoListTableColumns\" in=\"global\" output=\"column\" >"
								+ "    <rsb:push item=column />"
								+ "  </rsb:call></rsb:script>");
		// The check on _connection.Tables picks the branch. When it passes, the comma-separated
		// entries become the rows, so "Orders,Users" pushes two items with TableName Orders and
		// Users; otherwise azureadoListTables is called with the caller's input.
		Azure
				.put(
						"SYS_TABLES.RSD",
						"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
								+ "  <rsb:info title=\"Sys_Tables\" description=\"This is a system table which provides a list of tables.\">"
								+ "    <attr name=\"TableName\" desc=\"The name of the table.\" />"
								+ "  </rsb:info>    "
								+ "<rsb:check attr=\"_connection.Tables\">"
								+ "    <rsb:enum list=\"[_connection.Tables]\" sep=\",\">"
								+ "      <rsb:set attr=\"table.TableName\" value=\"[_value]\" /> "
								+ "     <rsb:push item=\"table\" />"
								+ "    </rsb:enum>    "
								+ "<rsb:else>"
								+ "      <rsb:call op=\"azureadoListTables\"  input=\"_input\" output=\"table\" >"
								+ "        <rsb:push item=\"table\" />"
								+ "      </rsb:call>    "
								+ "</rsb:else>  "
								+ "</rsb:check>"
								+ "</rsb:script>");
		// Property inputs are numbered (PropertyName#, PropertyDataType#, PropertyValue#) and run
		// through azureadoExecuteOperation.
		Azure
				.put(
						"CREATEENTITYWITHTYPES.RSB",
						"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
								+ "  <rsb:info title=\"CreateEntityWithTypes\" description=\"Creates a new record with the given data types.  "
								+ "If a column is not found on an existing entity, you will need to use this procedure  to set the type of the property to something other than string.\">"
								+ "    <input name=\"TableName\" desc=\"The name of the table.\" required='true' />"
								+ "    <input name=\"PartitionKey\" desc=\"The partition key for the new entity.\" />"
								+ "    <input name=\"RowKey\" desc=\"The row key for the new entity.\" />"
								+ "    <input name=\"PropertyName#\" desc=\"The name for the property.\" />"
								+ "    <input name=\"PropertyDataType#\" desc=\"The data type for the property.\" values=\"string,integer,datetime,boolean,double,long,decimal,time\" />"
								+ "    <input name=\"PropertyValue#\" desc=\"The value for the property.\" />"
								+ "    <output name=\"Success\" desc=\"Returns true if the entity was created and False otherwise\" />"
								+ "  </rsb:info>   "
								+ " <rsb:set attr=\"operation\" value=\"azurev2TableInsert\" />"
								+ "  <rsb:call op=\"azureadoExecuteOperation\" >"
								+ "    <rsb:push />  "
								+ "</rsb:call>"
								+ "</rsb:script>");
		// Sets operation to azurev2CreateTable and runs it through azureadoExecuteOperation, the
		// same route the SYS_DATA methods take.
		Azure
				.put(
						"CREATETABLE.RSB",
						"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
								+ "  <rsb:info title=\"CreateTable\" description=\"Creates a new table in the Azure system.\">"
								+ "    <input name=\"TableName\" desc=\"The name of the table.\" required='true' />       "
								+ " <output name=\"Success\" desc=\"Returns true if the table was created and False otherwise\" />"
								+ "  </rsb:info>   "
								+ " <rsb:set attr=\"operation\" value=\"azurev2CreateTable\" /> "
								+ " <rsb:call op=\"azureadoExecuteOperation\" >"
								+ "    <rsb:push /> "
								+ " </rsb:call>"
								+ "</rsb:script>");
		// Same shape as CREATETABLE, with azurev2DropTable as the operation.
		Azure
				.put(
						"DROPTABLE.RSB",
						"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
								+ "  <rsb:info title=\"DropTable\" description=\"Drops an existing table in the Azure system.\">"
								+ "    <input name=\"TableName\" desc=\"The name of the table.\" required='true' />       "
								+ " <output name=\"Success\" desc=\"Returns true if the table was deleted and False otherwise\" />"
								+ "  </rsb:info>   "
								+ " <rsb:set attr=\"operation\" value=\"azurev2DropTable\" /> "
								+ " <rsb:call op=\"azureadoExecuteOperation\" >"
								+ "    <rsb:push /> "
								+ " </rsb:call>"
								+ "</rsb:script>");
	}

	/**
	 * Private so that instances come only from forSchema or getDefault, which set resources.
	 */
	private SystemTableRegistry() {
	}

	public String getResource(String name) {
		String resource = null;
		// A null or empty name returns null without touching the table.
		if ((name != null) && (name.length() > 0)) {
			// Upper-casing makes lookups case-insensitive: "sys_tables.rsd" finds SYS_TABLES.RSD.
			name = name.toUpperCase();
			if (resources.containsKey(name)) {
				resource = resources.get(name);
			}
			return resource;
		} else
			return resource;
	}

	/**
	 * True exactly when getResource finds text, so it follows the same case-insensitive,
	 * null-for-empty rules.
	 */
	public boolean hasResource(String name) {
		return (getResource(name) != null);
	}

	/**
	 * Names come back in upper case, in the Hashtable's enumeration order, which has no defined
	 * sequence; an unknown schema gives an empty array.
	 */
	public String[] getResourceNames() {
		Enumeration e = resources.keys();
		String[] names = new String[resources.size()];
		int i = 0;
		while (e.hasMoreElements()) {
			names[i++] = (String) e.nextElement();
		}
		return names;
	}

	/**
	 * Equivalent to forSchema("Azure"), the only schema the static block registers.
	 */
	public static SystemTableRegistry getDefault() throws FunctionException {
		return forSchema("Azure");
	}

	public static SystemTableRegistry forSchema(String schema)
			throws FunctionException {
		// schema must not be null, as toUpperCase is called on it directly.
		schema = schema.toUpperCase();
		SystemTableRegistry registry = new SystemTableRegistry();
		// An unknown schema leaves resources empty, so getResource returns null for every name
		// rather than failing.
		if (schemaTables.containsKey(schema)) {
			registry.resources = schemaTables.get(schema);
		}
		return registry;
	}
}
