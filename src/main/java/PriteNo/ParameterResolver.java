/*
 * Gets a function's value from the current row by the function's name, falls back to the first
 * input, and then to an empty string.
 */
package PriteNo;

class ParameterResolver extends ResolverBase {

    public ParameterResolver(String returnType, String description, int minimumArguments, int maximumArguments) {
        super(returnType, description, minimumArguments, maximumArguments);
    }

    @Override
    public String resolve(SchemaColumn row, FunctionNode function, String[] inputs, String[] outputs) throws FunctionException {
        String output = "";

        // Presence is tested with the exact name, but a case-insensitive row is then read with the
        // lowercased name. Example: a null name with inputs {"x"} gives "x".
        if (function.name != null && row.getValue(function.name) != null) {
            if (row.isCaseInsensitive()) {
                output = row.getValue(function.name.toLowerCase());
            } else {
                output = row.getValue(function.name);
            }
        } else if (inputs != null && inputs.length > 0) {
            output = inputs[0];
        }

        return output;
    }

    /**
     * Both flags report a single scalar value.
     */
    @Override
    public boolean isScalar() {
        return true;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

}
