package PriteNo;

/**
 * Receives SchemaColumn values one at a time. accept may throw FunctionException.
 */
public interface ItemConsumer {
    /**
     * Accepts or consumes the given SchemaColumn.
     *
     * @param item The SchemaColumn being consumed.
     * @throws FunctionException
     */
    public void accept(SchemaColumn item) throws FunctionException;
}
