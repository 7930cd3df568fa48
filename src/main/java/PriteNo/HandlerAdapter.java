/*
 * Subclasses HandlerBase without adding or overriding any member.
 */
package PriteNo;

class HandlerAdapter extends HandlerBase
{
}
