/*
 * An empty subclass of RecordBase that adds no members.
 */
package PriteNo;

class RecordHolder extends RecordBase 
{
}
