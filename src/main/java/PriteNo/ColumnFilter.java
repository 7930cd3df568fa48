package PriteNo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the column items of a table as the column listing pushes them
 * (FunctionContext.getColumns).
 */
public class ColumnFilter implements ItemConsumer {

	List<SchemaColumn> columns = new ArrayList<SchemaColumn>();

	public void accept(SchemaColumn column) {
		columns.add(column);
	}
}
