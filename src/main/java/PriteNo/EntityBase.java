/*
 * An empty subclass of TableEntity that adds no members.
 */
package PriteNo;

class EntityBase extends TableEntity
{
}
