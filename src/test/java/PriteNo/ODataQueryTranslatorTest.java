/*
 * filter() builds a query context holding one case-insensitive column, Name, typed Edm.String. It
 * parses a SELECT with the given WHERE, copies that WHERE into select.filter, and returns the
 * AZFilter text that ODataQueryTranslator produces.
 */
package PriteNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import org.junit.jupiter.api.Test;

/** The $filter that ODataQueryTranslator writes for a WHERE with function calls. */
public class ODataQueryTranslatorTest {

	static String filter(String where) throws Exception {
		SchemaColumn name = ConnectionFactory.createConnection();
		name.setCaseInsensitive(true);
		name.setValue("ColumnName", "Name");
		name.setValue("other:DataSourceDataType", "Edm.String");
		QueryContext context = new QueryContext(null, null, null);
		context.schema = new ArrayList<SchemaColumn>();
		context.schema.add(name);
		context.settings = ConnectionFactory.createConnection();
		context.statement = SqlReader.parse("SELECT Name FROM T WHERE " + where);
		context.statement.select.filter = context.statement.where;
		return new ODataQueryTranslator().translate("AZFilter", context);
	}

	@Test
	public void functionCallsTypeTheirArgumentsAndResult() throws Exception {
		assertEquals("substring(Name, 1, 2) eq 'ab'", filter("substring(Name, 1, 2) = 'ab'"));
		// For isof only the function name and first argument are fixed; the rest of the text is
		// left unchecked.
		assertTrue(filter("isof(Name, 'Edm.String') = true").startsWith("isof(Name, "));
	}
}
