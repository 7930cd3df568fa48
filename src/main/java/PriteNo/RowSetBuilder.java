package PriteNo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Builds a list of rows, storing boolean columns as 1 or 0.
 */
class RowSetBuilder implements ItemConsumer
{
	private List<SchemaColumn> rows = new ArrayList<SchemaColumn> ();
	private Vector columnNames = new Vector ();
	private Vector columnTypes = new Vector ();
	private Vector booleanColumns = new Vector ();
	private int rowCount = 0;
	private SchemaColumn currentRow;
	private boolean keepRows = false;
	private boolean initialized = false;
	private FunctionContext source = null;

	/**
	 * Creates a new instance of the class.
	 */
	public RowSetBuilder ( FunctionContext source, boolean keepRows )
	{
		this.source = source;
		this.keepRows = keepRows;
	}

	public void close ()
	{
		source = null;
		rows = null;
	}

	public void accept ( SchemaColumn row )
	        throws FunctionException
	{
		// Before initialization, rows are stored as they are.
		if ( !initialized )
		{
			( (ItemAccessor) row ).setWritable ( true );
			rows.add ( row );
			rowCount++;
			return;
		}

		// Collect the boolean columns.
		if ( ( source != null ) && ( rows != null ) )
		{
			if ( rowCount == 0 )
			{
				// First copy the row pattern so we can set information.
				currentRow = source.newItem ();
				currentRow.initialize ( source.getPattern() );
				DataItem rootNode = ( (ItemAccessor) currentRow ).getItem ();

				// Get the types and names and figure out which columns are boolean.
				columnTypes = rootNode.getValues ( "info:attr@xs:type", false );
				columnNames = rootNode.getValues ( "info:attr@name", false );
				booleanColumns = new Vector ();
				if ( ( columnTypes != null ) && ( columnNames != null )
				    && ( columnTypes.size () == columnNames.size () ) )
				{
					for ( int i = 0; i < columnTypes.size (); i++ )
					{
						if ( columnTypes.elementAt ( i ).toString ().toLowerCase ().startsWith ( "bool" ) )
							booleanColumns.add ( columnNames.elementAt ( i ) );
					}
				}
			}
			else if ( !keepRows )
			{
				// Read the boolean columns from the query's field definitions.
				Hashtable fields = ( (QueryContext) source ).getQuery ().schema.columns;
				Enumeration e = fields.keys ();
				while ( e.hasMoreElements () )
				{
					Vector subFields = ( (ColumnGroup) fields.get ( e.nextElement () ) ).fields;
					for ( int i = 0; i < subFields.size (); i++ )
					{
						FieldDefinition field = (FieldDefinition)subFields.elementAt ( i );
						if ( field.type.toString ().toLowerCase ().startsWith ( "bool" ) )
							booleanColumns.add ( field.name );
					}
				}
			}
		}

		// Copy the row pattern so we can replace information and store it seperately.
		SchemaColumn newRow = source.newItem ();
		DataItem rowItem = ( (ItemAccessor) row ).getItem ();
		DataItem newRowItem = ( (ItemAccessor) newRow ).getItem ();
		newRowItem.copyFrom ( rowItem, false );

		// Store boolean values as 1 or 0.
		for ( int i = 0; i < booleanColumns.size (); i++ )
		{
			String columnName = (String) booleanColumns.elementAt ( i );
			String booleanValue = newRowItem.getValue ( columnName );
			if ( ( booleanValue != null ) && ( booleanValue.equalsIgnoreCase ( "true" ) ) )
				newRowItem.setMessage ( columnName, "1" );
			else
				newRowItem.setMessage ( columnName, "0" );
		}
		rows.add ( newRow );
		rowCount++;
	}

	List<SchemaColumn> getRows ()
	{
		return ( rows );
	}

	SchemaColumn getCurrentRow ()
	{
		return ( currentRow );
	}
}
