package PriteNo;

/**
 * One parameter of a procedure call received by the TDS server.
 */
class ProcedureParameter extends ParamHolder {
}
