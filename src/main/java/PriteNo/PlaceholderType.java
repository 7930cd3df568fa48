/*
 * Declares a type that adds no members of its own to BaseType.
 */
package PriteNo;

class PlaceholderType extends BaseType 
{
}
