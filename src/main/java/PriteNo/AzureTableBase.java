package PriteNo;

/**
 * Declares no members of its own; all behaviour comes from AbstractTableAction.
 */
class AzureTableBase extends AbstractTableAction {

}
