package PriteNo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ConnectionFactory {
    
  /**
   * A new empty connection item with defaults enabled.
   */
  public static SchemaColumn createConnection(){
    // wrap a new empty item
    DataItem item = new DataItem();
    ItemAccessor newItem = new ItemAccessor(item);
    newItem.setWritable(true);
    return newItem;
  }
  
  public static SchemaColumn wrapConnection(SchemaColumn item) 
      throws FunctionException{
    // create an empty item
    DataItem newItem = new DataItem();
    // get the internal item the parameter schema item is referencing
    newItem.copyFrom(((ItemAccessor)item).getItem(),true);
    ItemAccessor accessor = new ItemAccessor(newItem);
    accessor.setWritable(true);
    return accessor;
  }

  public static List<SchemaColumn> toConnectionList(Vector connectionItems){
      // convert the Vector of connection items into the expected form
      List<SchemaColumn> returnValue = new ArrayList<SchemaColumn>();

      // Every element must be a SchemaColumn, or the cast throws. An empty Vector gives an empty
      // list.
      for (int i = 0; i < connectionItems.size(); i++) {
        returnValue.add(
            (SchemaColumn) connectionItems.get(i));
      }
      return returnValue;
    }
    
  

}
