/*
 * Subclasses AdapterBase without adding or overriding any member.
 */
package PriteNo;

class ExtendedAdapter extends AdapterBase
{
}
