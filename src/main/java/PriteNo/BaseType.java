package PriteNo;

/**
 * Base of type descriptors; it declares no members.
 */
class BaseType {
}
