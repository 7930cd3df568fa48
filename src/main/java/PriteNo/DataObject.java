package PriteNo;

/**
 * Base of plain data beans: they can be copied field by field through clone().
 */
public class DataObject implements Cloneable {
}
