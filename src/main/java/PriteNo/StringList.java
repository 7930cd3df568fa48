package PriteNo;

import java.util.ArrayList;

/**
 * An ordered list of strings (the blob client's prefix lists).
 */
public class StringList extends ArrayList<String>
{
}
