package PriteNo;

/**
 * Declares no members of its own; all behaviour comes from OperationBase.
 */
class AzureTableBase extends AbstractTableAction {

}
