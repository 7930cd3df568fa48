package PriteNo;

/**
 * The table client's name for MutableString (the same class).
 */
public class StringBuf extends MutableString
{
}
