/*
 * Holds a tag value that stays -1 until setTag is called.
 */
package PriteNo;

abstract class TagHolder {
    protected int tag = -1;
    
    public void setTag(int value) { tag = value; }
}
