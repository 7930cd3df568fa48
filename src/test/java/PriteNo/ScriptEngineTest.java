/*
 * Runs scripts through ScriptContext against the table service started by TableStub.start() and
 * checks the rows they push. run() first looks the argument up as a built-in resource and, when
 * none is found, uses the argument itself as script text. It binds the _input, _query and
 * _connection items and collects every pushed row. The helpers createTable, get and post wrap the
 * table resources, and each test works on a table it creates itself.
 */
package PriteNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs the built-in resources and a user's script through the script engine against the stand-in. */
public class ScriptEngineTest {

	@BeforeAll
	static void start() throws Exception {
		TableStub.start();
	}

	/** An item of name, value pairs. */
	static SchemaColumn item(String... pairs) throws FunctionException {
		SchemaColumn item = ConnectionFactory.createConnection();
		// Reads the arguments two at a time as name and value; an odd count would index past the
		// end and throw.
		for (int i = 0; i < pairs.length; i += 2)
			item.setValue(pairs[i], pairs[i + 1]);
		return item;
	}

	/** The connection item as a JDBC connection gives it, plus the given settings. */
	static SchemaColumn connection(String... settings) throws FunctionException {
		// Later settings overwrite earlier ones with the same name; the wrong-key test passes a
		// replacement AccessKey this way.
		SchemaColumn c = item("Account", TableStub.ACCOUNT, "AccessKey", TableStub.KEY, "Local", "true", "Timeout", "30");
		for (int i = 0; i < settings.length; i += 2)
			c.setValue(settings[i], settings[i + 1]);
		return c;
	}

	/** Runs a script (a resource name or script text) and returns the pushed rows. */
	static List<SchemaColumn> run(String script, String method, SchemaColumn input, SchemaColumn query, SchemaColumn connection) throws FunctionException {
		String text = SystemTableRegistry.getDefault().getResource(script);
		// A null resource lookup means the argument is script text, not a resource name.
		ScriptContext ctx = new ScriptContext(text != null ? text : script, method);
		ctx.setItem("_input", input);
		ctx.setItem("_query", query);
		ctx.setItem("_connection", connection);
		List<SchemaColumn> rows = new ArrayList<SchemaColumn>();
		ctx.run(rows::add);
		return rows;
	}

	static List<SchemaColumn> run(String script, String method, SchemaColumn input) throws FunctionException {
		return run(script, method, input, item(), connection());
	}

	static String values(List<SchemaColumn> rows, String name) throws FunctionException {
		StringBuilder sb = new StringBuilder();
		for (SchemaColumn row : rows)
			sb.append(sb.length() > 0 ? "," : "").append(row.getValue(name));
		return sb.toString();
	}

	static void createTable(String name) throws FunctionException {
		assertEquals("true", values(run("CreateTable.rsb", null, item("TableName", name)), "az:success"));
	}

	static List<SchemaColumn> get(String table, String select, String filter, String limit, String next) throws FunctionException {
		// selectcolumns is always set. The filter and limit are set only when given, and the
		// continuation token goes on the input item, not the query.
		SchemaColumn query = item("selectcolumns", select);
		if (filter != null)
			query.setValue("AZFilter", filter);
		if (limit != null)
			query.setValue("limit", limit);
		SchemaColumn input = item("Table", table);
		if (next != null)
			input.setValue("rows@next", next);
		return run("sys_data.rsd", "GET", input, query, connection());
	}

	static void post(String table, String pk, String rk, String add) throws FunctionException {
		run("sys_data.rsd", "POST", item("Table", table, "partitionkey", pk, "rowkey", rk), item("AZAdd", add), connection());
	}

	@Test
	public void sysDataInsertsUpdatesDeletesAndQueries() throws FunctionException {
		createTable("SeData");
		// AZAdd lists properties as name%SEP%value%SEP%type, with properties separated by %ROW%.
		post("SeData", "p", "1", "Name%SEP%Ann%SEP%Edm.String%ROW%Age%SEP%30%SEP%Edm.Int32");
		post("SeData", "p", "2", "Name%SEP%Bob%SEP%Edm.String");
		post("SeData", "p", "3", "Name%SEP%Cy%SEP%Edm.String%ROW%Age%SEP%12%SEP%Edm.Int32");
		// MERGE adds Age to row 2 and keeps its Name, as the later checks "Ann,Bob" and "30,41"
		// show.
		run("sys_data.rsd", "MERGE", item("Table", "SeData", "partitionkey", "p", "rowkey", "2"),
				item("AZUpdate", "Age%SEP%41%SEP%Edm.Int32"), connection());
		run("sys_data.rsd", "DELETE", item("Table", "SeData", "partitionkey", "p", "rowkey", "3"), item(), connection());

		List<SchemaColumn> rows = get("SeData", "*", null, null, null);
		assertEquals("1,2", values(rows, "RowKey"));
		assertEquals("Ann,Bob", values(rows, "Name"));
		assertEquals("30,41", values(rows, "Age"));
		// Only Bob (41) passes "Age gt 35". Selecting just Name leaves Age unset, and the lookup
		// by lowercase "name" still finds the value.
		rows = get("SeData", "Name", "Age gt 35", null, null);
		assertEquals("Bob", values(rows, "name"));
		assertNull(rows.get(0).getValue("Age"));
	}

	@Test
	public void sysDataPagesThroughLimitAndRowsNext() throws FunctionException {
		createTable("SePage");
		for (int i = 1; i <= 3; i++)
			post("SePage", "p", "" + i, "N%SEP%" + i + "%SEP%Edm.String");
		List<SchemaColumn> page = get("SePage", "N", null, "2", null);
		assertEquals("1,2", values(page, "N"));
		// Only the last row of a page carries rows@next. Passing it back resumes after that page:
		// with limit 2 the result is empty, and with limit 5 it returns row 3.
		String next = page.get(1).getValue("rows@next");
		assertEquals("p|3|2", next);
		assertNull(page.get(0).getValue("rows@next"));
		assertEquals("", values(get("SePage", "N", null, "2", next), "N"));
		assertEquals("3", values(get("SePage", "N", null, "5", next), "N"));
	}

	@Test
	public void proceduresCreateInsertWithTypesAndDrop() throws FunctionException {
		createTable("SeProc");
		// Properties come as numbered PropertyName#n, PropertyDataType#n and PropertyValue#n sets.
		// Types may be short names or Edm names; either way the column listing reports system
		// types.
		SchemaColumn in = item("TableName", "SeProc", "PartitionKey", "p", "RowKey", "r",
				"PropertyName#1", "Age", "PropertyDataType#1", "integer", "PropertyValue#1", "7",
				"PropertyName#2", "Ok", "PropertyDataType#2", "Edm.Boolean", "PropertyValue#2", "true");
		assertEquals("true", values(run("CreateEntityWithTypes.rsb", null, in), "az:success"));
		assertEquals("Age:integer,Ok:boolean,PartitionKey:string,RowKey:string,Timestamp:datetime",
				columns(run("sys_tablecolumns.rsd", null, item("TableName", "SeProc"))));
		// one call that deletes a property and then adds another
		String update = "<rsb:script><rsb:set attr=operation value=azurev2TableUpdate /><rsb:call op=azureadoExecuteOperation><rsb:push /></rsb:call></rsb:script>";
		in = item("TableName", "SeProc", "PartitionKey", "p", "RowKey", "r",
				"PropertyName#1", "Age", "PropertyDataType#1", "integer", "PropertyValue#1", "7", "PropertyDelete#1", "true",
				"PropertyName#2", "Note", "PropertyDataType#2", "string", "PropertyValue#2", "n", "PropertyDelete#2", "false");
		// In one call, PropertyDelete#1 removes Age and entry #2 adds Note.
		assertEquals("true", values(run(update, null, in), "az:success"));
		assertEquals("n", values(get("SeProc", "Note", null, null, null), "Note"));
		assertEquals("true", values(run("DropTable.rsb", null, item("TableName", "SeProc")), "az:success"));
		// A second drop of the same table fails, and the service message comes back as a
		// FunctionException.
		FunctionException e = assertThrows(FunctionException.class, () -> run("DropTable.rsb", null, item("TableName", "SeProc")));
		assertEquals("ResourceNotFound: The specified resource does not exist.", e.getMessage());
		e = assertThrows(FunctionException.class, () -> run("CreateTable.rsb", null, item()));
		assertEquals("The input TableName is required.", e.getMessage());
	}

	@Test
	public void sysTablesListsTheAccountOrTheTablesSetting() throws FunctionException {
		createTable("SeTables");
		assertTrue(("," + values(run("sys_tables.rsd", null, item()), "TableName") + ",").contains(",SeTables,"));
		// The Tables setting "a, b,,c" has its spaces trimmed and its empty entry dropped, and it
		// replaces the account's own table list.
		List<SchemaColumn> rows = run("sys_tables.rsd", null, item(), item(), connection("Tables", "a, b,,c"));
		assertEquals("a,b,c", values(rows, "TableName"));
	}

	/** The columns as sorted name:SystemDataType pairs. */
	static String columns(List<SchemaColumn> rows) throws FunctionException {
		List<String> list = new ArrayList<String>();
		for (SchemaColumn row : rows)
			list.add(row.getValue("ColumnName") + ":" + row.getValue("SystemDataType"));
		// Sorting makes the comparison independent of the order in which columns are reported.
		java.util.Collections.sort(list);
		return String.join(",", list);
	}

	@Test
	public void sysTableColumnsScansRowScanDepthRows() throws FunctionException {
		createTable("SeCols");
		post("SeCols", "p", "1", "A%SEP%1.5%SEP%Edm.Double");
		post("SeCols", "p", "2", "B%SEP%5%SEP%Edm.Int64");
		SchemaColumn in = item("TableName", "SeCols");
		List<SchemaColumn> all = run("sys_tablecolumns.rsd", null, in, item(), connection());
		// The key columns come first and are flagged with IsKey.
		assertEquals("PartitionKey,RowKey", values(all.subList(0, 2), "ColumnName"));
		assertEquals("true,true", values(all.subList(0, 2), "IsKey"));
		assertEquals("A:double,B:long,PartitionKey:string,RowKey:string,Timestamp:datetime", columns(all));
		// A RowScanDepth of 1 scans only row 1, so column B from row 2 is not reported.
		List<SchemaColumn> one = run("sys_tablecolumns.rsd", null, in, item(), connection("RowScanDepth", "1"));
		assertEquals("A:double,PartitionKey:string,RowKey:string,Timestamp:datetime", columns(one));
		// The scheme "none" reports every column as string, while DataSourceDataType still carries
		// the Edm type.
		List<SchemaColumn> none = run("sys_tablecolumns.rsd", null, in, item(), connection("RowScanDepth", "1", "TypeDetectionScheme", "none"));
		assertEquals("A:string,PartitionKey:string,RowKey:string,Timestamp:string", columns(none));
		assertTrue(values(none, "DataSourceDataType").contains("Edm.Double"));
		FunctionException e = assertThrows(FunctionException.class, () -> run("sys_tablecolumns.rsd", null, in, item(), connection("RowScanDepth", "0")));
		assertEquals("RowScanDepth must be greater than 0", e.getMessage());
	}

	@Test
	public void sysConnectAcceptsTheKeyAndRefusesAWrongOne() throws FunctionException {
		assertEquals("true", values(run("sys_connect.rsd", null, item()), "success"));
		// A key with its character at index 10 replaced by "A".
		String wrong = TableStub.KEY.substring(0, 10) + "A" + TableStub.KEY.substring(11);
		FunctionException e = assertThrows(FunctionException.class, () -> run("sys_connect.rsd", null, item(), item(), connection("AccessKey", wrong)));
		assertTrue(e.getMessage().startsWith("Connection failed:"), e.getMessage());
		SchemaColumn noKey = item("Account", TableStub.ACCOUNT, "Local", "true");
		e = assertThrows(FunctionException.class, () -> run("sys_connect.rsd", null, item(), item(), noKey));
		// Without AccessKey, the script fails with this message and not with the connection error
		// above.
		assertEquals("AccessKey and Account must be specified.", e.getMessage());
	}

	@Test
	public void userScriptUsesFormattersSelectAndSetm() throws FunctionException {
		// The script enumerates a comma list and sets name and an md5hash of each value. It then
		// chooses kind through select/case/else, where setm sets several attributes from
		// name=value lines and a quoted value keeps its space.
		String script = "<rsb:script xmlns:rsb='http://www.rssbus.com/ns/rsbscript/2'>\n"
				+ "<rsb:enum list='[_input.names]'>\n"
				+ "  <rsb:set attr=row.name value=[_value] />\n"
				+ "  <rsb:set attr='row.hash' value='[_value | md5hash()]' />\n"
				+ "  <rsb:select value='[_value]'>\n"
				+ "    <rsb:case value='abc'><rsb:setm item='row'>\n      kind=first\n      note=\"x y\"\n    </rsb:setm></rsb:case>\n"
				+ "    <rsb:else><rsb:set attr='row.kind' value='other' /></rsb:else>\n"
				+ "  </rsb:select>\n"
				+ "  <rsb:push item=row />\n"
				+ "</rsb:enum></rsb:script>";
		List<SchemaColumn> rows = run(script, null, item("names", "abc,d"));
		assertEquals("abc,d", values(rows, "name"));
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", rows.get(0).getValue("hash"));
		assertEquals("first,other", values(rows, "kind"));
		assertEquals("x y", rows.get(0).getValue("note"));
		// Calling an operation that does not exist raises a ScriptException naming it.
		ScriptException e = assertThrows(ScriptException.class, () -> run("<rsb:script><rsb:call op=nothing /></rsb:script>", null, item()));
		assertEquals("The operation nothing does not exist.", e.getMessage());
		FunctionException f = assertThrows(FunctionException.class, () -> run("<rsb:script><rsb:set attr=x value='[_input.none | md5hash()]'/></rsb:script>", null, item()));
		// A failure inside a formatter names that formatter in source.
		assertEquals("md5hash", f.source);
		e = assertThrows(ScriptException.class, () -> run("<rsb:script>\n<rsb:enum list=a>\n</rsb:script>", null, item()));
		// A closing tag that does not match names the open tag and the line where it opened.
		assertEquals("The closing tag </rsb:script> does not match <rsb:enum> at line 2.", e.getMessage());
		e = assertThrows(ScriptException.class, () -> run("<rsb:script><rsb:setm item=row>\n  kind\n</rsb:setm></rsb:script>", null, item()));
		// A setm line without '=' is rejected, and the message quotes that line.
		assertTrue(e.getMessage().contains("Invalid set code: \"  kind\""), e.getMessage());
	}
}
