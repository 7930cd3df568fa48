/*
 * A last-in, first-out stack kept in a Vector, with its top at the end.
 */
package PriteNo;

import java.util.Vector;

/**
 * A class to handle stacks.
 * <p/>
 * This class is not Thread safe
 */

public class ObjectStack {

  private Vector items;

  public ObjectStack() {
    items = new Vector();
  }

  public void push(Object item) {
    items.add(item);
  }

  public Object pop() {
    // Both pop and peek throw code 3501 on an empty stack rather than returning null.
    if (isEmpty())
      throw new CodedException(3501, "Stack is empty.");

    Object o = items.get(size() - 1);
    items.removeElementAt(size() - 1);
    return o;
  }

  public Object peek() {
    if (isEmpty())
      throw new CodedException(3501, "Stack is empty.");

    return items.get(size() - 1);
  }

  public int size() {
    return items.size();
  }

  public boolean isEmpty() {
    return (size() == 0);
  }

  public void clear() {
    items.clear();
  }

  public Object peekAt(int index) {
    // Counts from the top: index 0 is the top and 1 is the item below it.
    return items.get(size() - index - 1);
  }

}
