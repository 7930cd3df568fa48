package PriteNo;

/**
 * A generic function that returns a constant value, irrespective of the number
 * or value of the arguments it is provided.
 *
 */
class ConstantFunction extends FunctionBase {
    private String constantValue;
    int arity;

    /**
     * arity is what getArity reports, while minArgs goes to the base class. Nothing checks one
     * against the other.
     */
    public ConstantFunction(int arity, String value, int minArgs) {
        super(minArgs);
        this.arity = arity;
        this.constantValue = value;
    }

    @Override
    protected Object evaluate(String[] args) throws EvaluationException {
        // The arguments are ignored, so every call returns the same value.
        return constantValue;
    }

    @Override
    public int getArity() {
        return arity;
    }
}
