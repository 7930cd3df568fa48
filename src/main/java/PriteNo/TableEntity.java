package PriteNo;

/**
 * Base of the table entity types (EntityBase); it declares no members, since nothing calls any.
 */
public class TableEntity {
}
