/*
 * Adapts a DataItem to the SchemaColumn interface and adds a write flag, an optional name prefix
 * and an indexed flag for reads. Guarded writes check the flag, put the prefix before names that
 * have no colon, then call the item. Reads go straight to the item. The accessor keeps a reference
 * to the item rather than a copy, so anyone else holding that DataItem sees writes made through
 * it.
 */
package PriteNo;

import java.util.HashMap;
import java.util.Vector;

/**
 * Wraps one DataItem as a SchemaColumn. Every mutating call checks writable first and throws
 * ReadOnlyItemException when it is off; reads pass the indexed flag through to the item.
 */
public class ItemAccessor implements SchemaColumn {

  /**
   * Prefix put before names with no colon. With prefix "p", name "x" becomes "p:x" while "q:x"
   * stays as it is. Null means no prefix.
   */
  private String prefix = null;
  private DataItem item = null;
  /**
   * False by default, so an accessor built with the one-argument constructor rejects every guarded
   * write until setWritable(true) is called.
   */
  private boolean writable = false;
  /**
   * Passed to the item's value, count and name lookups. countOf does not use it.
   */
  private boolean indexed = true;


  public ItemAccessor(DataItem item) {
    this.item = item;
  }

  public ItemAccessor(DataItem item, boolean writable) {
    this.item = item;
    this.writable = writable;
  }

  public void setIndexed(boolean indexed) {
      this.indexed = indexed;
  }

  public void setValue(String name, String value) throws FunctionException {
    if (writable) {
      if (name.indexOf(":") == -1 && prefix != null) name = prefix + ":" + name; // Append prefix when necessary.
      item.setValue(name, value);
    }
    else throw new ReadOnlyItemException();
  }

  public void setValues(String name, Vector values) throws FunctionException {
    if (writable) {
      if (name.indexOf(":") == -1 && prefix != null) name = prefix + ":" + name; // Append prefix when necessary.
      item.setValues(name, values);
    }
    else throw new ReadOnlyItemException();
  }

  public void deleteAll() throws FunctionException {
    // Goes through delete, so the writable check applies here too.
    this.delete(null);
  }

  public void delete(String name) throws FunctionException {
    if (writable) {
      item.delete(name);
    }
    else throw new ReadOnlyItemException();
 }

  public void copyFrom(SchemaColumn schemaColumn) throws FunctionException {
    if (writable) {
      if (schemaColumn instanceof ItemAccessor) {
        DataItem source = ((ItemAccessor)schemaColumn).getItem();
        // The XOR is true when exactly one of the two items is multi-valued, so copying never
        // mixes a single-valued item with a multi-valued one.
        if (item.isMultiValued() ^ source.isMultiValued()) {
          throw new FunctionException("rsb:item", "You can only copy from similar items.");
        }
        if (source.isMultiValued()) {
          item.setMap(source.getMap());
          item.setRows(source.getRows());

          // Append the source's child items unless both share the same list.
          Vector itemRows = item.getChildItems();
          Vector sourceRows = source.getChildItems();
          // The identity check matters here. Appending a list to itself would grow it on every add
          // while the loop re-reads its size, so the loop would never end.
          if (itemRows != sourceRows) {
            for (int i = 0; i < sourceRows.size(); i++) {
              itemRows.add((DataItem)sourceRows.elementAt(i));
            }
          }
        }
        else item.copyFrom(source,true);
      } else throw new FunctionException("rsb:item", "The item specified to copy the values from is not an ExampleSoft item.");
    }
    else throw new ReadOnlyItemException();
  }

   public int countOf(String encodedName) throws FunctionException {
       // Unlike countValues, this ignores the indexed flag.
       return item.countOf(encodedName);
   }

   public String getValue(String encodedName) throws FunctionException {
     return  item.getValue(encodedName,indexed);
   }

  public String getValueAt(String encodedName, int index) throws FunctionException {
      // Callers pass a zero-based index and DataItem takes a one-based one, so index 0 becomes 1.
      return  item.getValueAt(encodedName,indexed,index + 1);
  }

  public int countValues(String encodedName) throws FunctionException {
      return item.countValues(encodedName,indexed);
  }

  public DataItem getItem() {
     return item;
  }

  public boolean isWritable() {
      return writable;
  }

  public String[] getNames() {
    // The elements are cast to String, so any other element type fails here.
    Vector names = item.getNames(indexed);
    String[] namesArray = new String[names.size()];
    for (int i = 0; i < names.size(); i++) {
      namesArray[i] = (String)names.elementAt(i);
    }
    return namesArray;
  }

  /**
   * Set the value for a property of an item.
   * @param name      The name of the property to set.
   * @param value     The value for the property.
   * @throws FunctionException
   */
  public void putValue(String name, String value) throws FunctionException {
    if (writable) {
      if (name.indexOf(":") == -1 && prefix != null) name = prefix + ":" + name; // Append prefix when necessary.
      item.putValue(name, value);
    }
    else throw new ReadOnlyItemException();
 }

  public void setValueAt(String name, String value, int index) throws FunctionException {
      if(writable) {
        if (name.indexOf(":") == -1 && prefix != null) name = prefix + ":" + name; // Append prefix when necessary.
        // A multi-valued item ignores the index and sets the value by name. A single-valued item
        // stores it under a one-based suffix, so index 0 writes "x#1".
        if (item.isMultiValued()) {
          item.setValue(name, value);
        } else {
          item.putValue(name + "#" + (index + 1), value);
        }
      }
      else throw new ReadOnlyItemException();
  }

  public void setPrefix(String prefix) {
    // A null argument is ignored, so a prefix can be replaced once set but never cleared.
    if (prefix != null) this.prefix = prefix;
  }

  public void setItem(DataItem item) {
    this.item = item;
  }

  public void setAttribute(String name, String value) throws FunctionException {
    if (writable) {
        item.setAttribute(name, value);
      }
      else throw new ReadOnlyItemException();
  }

  public void setWritable(boolean flag) {
      this.writable = flag;
  }

  @Override
  public String toString() {
    // Builds an HTML table with one row per value. A name with one value appears bare, and a name
    // with two values appears as "a#1" and "a#2".
    String content = "<table>";
    String[] itemNames = getNames();
    for (int i = 0; i < itemNames.length; i++) {
      // A failure while reading one name stops only that name's rows. Rows already added stay, and
      // the next name is tried.
      try {
        int size = this.countValues(itemNames[i]);
        for (int j = 0; j < size; j++) {
          String name = itemNames[i];
          //There are multiple item with same name.
          if(size > 1){
            name = name + "#" + (j + 1);
          }

          String value = this.getValueAt(itemNames[i], j);
          content += "<tr>";
          content += "<td>" + name + "</td>";
          content += "<td>" + value + "</td>";
          content += "</tr>";
        }
      } catch (Exception e) {
      }
    }
    content += "</table>";
    return content;
  }

  public void setFlag(boolean caseInsensitive) {
    // Changes the wrapped item directly, with no writable check.
    item.setCaseInsensitive(caseInsensitive);
  }

  public boolean isCaseInsensitive() {
    return item.isCaseInsensitive();
  }

  public boolean isMultiValued() {
    return item.isMultiValued();
  }

  public HashMap getMap() throws FunctionException {
    return item.getMap();
  }

  public void setMap(HashMap map) throws FunctionException {
    if (writable) {
      item.setMap(map);
    }
    else throw new ReadOnlyItemException();
  }

  public Vector getRows() throws FunctionException {
    return item.getRows();
  }

  public void setRows(Vector rows) throws FunctionException {
    if (writable) {
      item.setRows(rows);
    }
    else throw new ReadOnlyItemException();
  }
}
