package PriteNo;

/**
 * Base of record types; it declares no members.
 */
class RecordBase {
}
