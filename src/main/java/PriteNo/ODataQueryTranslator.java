/*
 * Turns parsed SQL statements into OData query text. translate first tries three custom operation
 * names: a filter operation walks the WHERE tree into an OData $filter expression, and add and
 * update operations serialize column/value pairs with the separator constants below. Any other
 * name, or an empty result, falls back to the base translator. Column names and Edm types come
 * from schema column attributes, and those types decide how literals are suffixed, prefixed or
 * quoted. buildQuery overwrites the culture field on each call, so an instance holds the setting
 * of the most recent call.
 */
package PriteNo;

import java.util.List;

public class ODataQueryTranslator extends BaseQueryTranslator {

    /**
     * Matched case-insensitively in buildQuery and advertised through getFunctionNames.
     */
    private static final String FILTER_OP_NAME = "AZFilter";
    private static final String ADD_OP_NAME  = "AZAdd";
    private static final String UPDATE_OP_NAME  = "AZUpdate";

    /**
     * appendAddValues writes each column as name%SEP%value%SEP%type and joins columns with %ROW%.
     * For example, two literal columns produce
     * "A%SEP%x%SEP%Edm.String%ROW%B%SEP%y%SEP%Edm.String".
     */
    public static final String ROW_SEPARATOR = "%ROW%";
    public static final String FIELD_SEPARATOR = "%SEP%";
    /**
     * Pattern passed to ContextHelper.formatDate for datetime and datetimeoffset literals; the
     * time type uses its own shorter pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:sszzz";
    private String culture;

    //get a list of all custom functions supported by this translator

    @Override
    public List<String> getFunctionNames(){

        // Appends to the list returned by the base class, so that list must be mutable.
        List list = super.getFunctionNames();
        list.add(FILTER_OP_NAME);
        list.add(ADD_OP_NAME);
        list.add(UPDATE_OP_NAME);

        return list;
    }

    @Override
    public String translate(String name, QueryContext context) throws FunctionException{

        // try the OData specific operations first, then fall back to the base translator
        String result = buildQuery(name, context);

        // An empty string means either that the name is not one of the three operations or that
        // there was nothing to emit. Both cases defer to the base translator with the same name.
        if (result == null || result.length() <=0){

            result = super.translate(name, context);
        }

        return result;
    }

    private String buildQuery(String name, QueryContext context) throws FunctionException {


        List schemaColumns = context.schema;

            // This check runs before the name is matched, so every translate call needs a schema,
            // even for names the base translator handles.
            if (schemaColumns == null){
                throw ErrorMessages.createError("Azure Query", "Schema is null");
            }

        culture = context.settings.getValue("culture");

        if (name.equalsIgnoreCase(FILTER_OP_NAME)){

            StringBuilder result = new StringBuilder();

            // A statement with no select or no filter leaves the builder empty, which makes
            // translate fall back to the base translator.
            if (context.statement != null && context.statement.getSelect() != null && context.statement.getSelect().filter != null){

                // The select columns are passed so that aliases in the filter can be mapped back
                // to real column names.
                appendCondition(context.statement.getSelect().filter, result, context.parameters, schemaColumns, context.statement.getSelect().columns);
            }

            return result.toString();

        }
       else if (name.equalsIgnoreCase(ADD_OP_NAME)){

            StringBuilder result = new StringBuilder();

            if (context.statement != null && context.statement.getInsert() != null && context.statement.getInsert().columns != null){
                appendAddValues(result,context.parameters, schemaColumns, context.statement.getInsert().columns);
            }

            return result.toString();

        }
        else if (name.equalsIgnoreCase(UPDATE_OP_NAME)){

            StringBuilder result = new StringBuilder();

            // Update reuses the add serializer, so both produce the same row and field format.
            if (context.statement != null && context.statement.getUpdate() != null && context.statement.getUpdate().columns != null){
                appendAddValues(result,context.parameters, schemaColumns, context.statement.getUpdate().columns);
            }

            return result.toString();

        }

        // Names that are not OData operations return "" to trigger the fallback in translate.
        return "";

    }

    /**
     * Appends a condition to queryBuilder.
     *
     * @return  boolean  True if the condition was added to queryBuilder; otherwise false.
     */
    private boolean appendCondition(FilterNode condition, StringBuilder queryBuilder,
                                    List<ParameterValue> parameterTable, List<SchemaColumn> schemaColumns,
                                    List<ColumnReference> selectColumns)
            throws FunctionException {

        // Returns true only when text was written to queryBuilder. Parents use this to drop
        // subtrees that could not be translated.
        boolean isAppended = false;

        // append filter...
        if (condition instanceof LogicalFilterNode) {

            // get logical filter node object
            LogicalFilterNode logicalFilter = (LogicalFilterNode)condition;

            // get left and right clauses
            StringBuilder leftClauseBuilder = new StringBuilder();
            // Each side is built into its own builder first, so a side that cannot be translated
            // leaves no partial text in queryBuilder.
            boolean canAppendLeftClause = appendCondition(logicalFilter.left, leftClauseBuilder, parameterTable, schemaColumns, selectColumns);
            StringBuilder rightClauseBuilder = new StringBuilder();
            boolean canAppendRightClause = appendCondition(logicalFilter.right, rightClauseBuilder, parameterTable, schemaColumns, selectColumns);

            // Example: A = 1 AND B = 2, with both columns in the schema as non-string types,
            // becomes "((A eq 1) and (B eq 2))".
            if (canAppendLeftClause && canAppendRightClause){

                // append ( <left clause> <operator> <right clause> )
                queryBuilder.append("(");
                queryBuilder.append(leftClauseBuilder.toString());
                queryBuilder.append(" ");

                // append logical operator shard
                switch (logicalFilter.operator){
                    case And:
                        queryBuilder.append("and ");
                        break;

                    case Or:
                        queryBuilder.append("or ");
                        break;
                }

                queryBuilder.append(rightClauseBuilder.toString());
                queryBuilder.append(")");
                isAppended = true;
            }
            else {

                // this is the case when (canAppendLeftClause && !canAppendRightClause) ||
                // (!canAppendLeftClause && canAppendRightClause) || (!canAppendLeftClause && !canAppendRightClause)
                StringBuilder clauseBuilder = null;

                // If only one side translated, it is emitted alone and without the extra
                // parentheses. If neither did, nothing is written and false propagates up to the
                // parent.
                if (canAppendLeftClause){
                    clauseBuilder = leftClauseBuilder;
                }

                if (canAppendRightClause){
                    clauseBuilder = rightClauseBuilder;
                }

                if (clauseBuilder != null){
                    queryBuilder.append(clauseBuilder.toString());
                    isAppended = true;
                }
            }
        }
        else {

            // get comparison filter node object
            ComparisonFilterNode comparisonFilter = (ComparisonFilterNode) condition;

            boolean isNullCheck = false;
            boolean isLike   = false;

            //convert the SQL operator to OData
            String op = "";
            // Operators are compared upper-cased; any operator not listed passes through as
            // written.
            String upperOp = comparisonFilter.operator.toUpperCase();

            if (upperOp.equals("=") || upperOp.equals("=="))
                op = "eq";
            else if (upperOp.equals(">="))
                op = "ge";
            else if (upperOp.equals("<>") || upperOp.equals("!="))
                op = "ne";
            else if (upperOp.equals("<="))
                op = "le";
            else if (upperOp.equals("<"))
                op = "lt";
            else if (upperOp.equals(">"))
                op = "gt";
            else if (upperOp.equals("IS")){
                // IS and IS NOT become eq and ne against the literal null, and the right-hand
                // value is ignored later.
                op = "eq";
                isNullCheck = true;
            }
            else if (upperOp.equals("IS NOT")){
                op = "ne";
                isNullCheck = true;
            }
            else if (upperOp.equals("LIKE")){
                isLike = true;
                // LIKE keeps its original text; its wildcards are turned into OData string
                // functions further down.
                op = comparisonFilter.operator;
            }
            else
                op = comparisonFilter.operator;

            // build left side of condition
            String left = "";
            if (comparisonFilter.function != null) {
                // The function text is only used when the column has no schema type; otherwise it
                // is replaced by the column name.
                left = appendFunctionCall(new StringBuilder(), comparisonFilter.function, schemaColumns, parameterTable);

            }

            //lookup metadata to get the data type and field name
            String col = comparisonFilter.column.identifier;

            //check if the column reference is calling out an alias, and if so get the actual column name
            for (ColumnReference selectColumn : selectColumns){
                // The loop does not break, so every matching alias reassigns col, and later
                // entries are compared against the already substituted name. Each alias must be
                // non-null.
                if (selectColumn.alias.equals(col))
                    col = selectColumn.name;
            }

            String columnType = "";
            String queryColumn = "";

            // The first schema column whose name matches supplies the type and the name sent to
            // the service. Without a match columnType stays "", which sends the condition to the
            // function branch or drops it.
            for (SchemaColumn schemaColumn : schemaColumns) {

                if (schemaColumn.getAttribute("ColumnName") != null && StringUtil.namesEqual(schemaColumn.getAttribute("ColumnName"), col)) {

                    // get datatype
                    columnType = schemaColumn.getAttribute("other:DataSourceDataType");
                    if (ContextHelper.isNullOrEmpty(columnType))
                        columnType = AbstractTableAction.toEdmType(schemaColumn.getAttribute("systemdatatype"));

                    // Types are lower-cased so that they compare against constants such as
                    // "edm.string".
                    columnType = columnType.toLowerCase();
                    // The internal column name attribute is preferred for the query text;
                    // columnname is the fallback.
                    queryColumn = schemaColumn.getAttribute("other:int_ColumnName");
                    if (ContextHelper.isNullOrEmpty(queryColumn)){
                        queryColumn = schemaColumn.getAttribute("columnname");
                    }
                    break;
                }
            }

            // build right side of condition
            String right = comparisonFilter.value.text;
            // An unresolved parameter becomes an empty string rather than its placeholder text.
            if (comparisonFilter.value.isParameter()) {

                //find the real value of the parameter
                right = resolveParameterValue(comparisonFilter.value, parameterTable);
            }

            // A schema type of "aggregate" is treated like a missing type, so the condition goes
            // to the function branch or is dropped.
            if (!columnType.equals("") && !columnType.equals("aggregate")) {

                //update left to just use the column name
                left = col;

                // A dotted name becomes an OData path, for example "Address.City" becomes
                // "Address/City". The type keeps only the text from "edm." onward, so here it must
                // contain "edm." or substring throws.
                if (queryColumn.contains(".")){
                    queryColumn = queryColumn.substring(0,queryColumn.indexOf(".")) + "/" + queryColumn.substring(queryColumn.indexOf(".")+1,queryColumn.length());
                    columnType = columnType.substring(columnType.indexOf("edm."), columnType.length());
                }


                boolean isString = false;

                if (columnType.equals("edm.string")) {
                    isString = true;
                }

                // build right side of condition statement
                right =  formatLiteral(right, columnType);

               // '%ab%' becomes substringof('ab', Col) eq true, 'ab%' becomes startswith, '%ab'
               // becomes endswith, and no wildcard gives a plain eq. A lone '%' fails the first
               // test, because its tail "" does not end with '%', and becomes startswith(Col, '').
               if (isLike) {

                   if (op.toUpperCase().equals ("LIKE")){

                       if (right.startsWith("%") && right.substring(1).endsWith("%")){
                           //begins and ends with wildcard  (substringof)
                           String text = right.substring(1,right.length()-1);
                           queryBuilder.append("(substringof('" + escapeLiteral(text) + "', " + queryColumn + ") eq true)");
                       }
                       else if (right.endsWith("%")){
                           //ends with a wildcard (starts with)
                           String text = right.substring(0,right.length()-1);
                           queryBuilder.append("(startswith("+ queryColumn +", '" + escapeLiteral(text) + "') eq true)");
                       }
                       else if (right.startsWith("%")){
                           //begins with a wildcard  (ends with)
                           String text = right.substring(1);
                           queryBuilder.append("(endswith("+ queryColumn +", '" + escapeLiteral(text) + "') eq true)");
                       }
                       else{
                           //no wildcard use normal equal operator
                           queryBuilder.append("(" + queryColumn + " eq '" + escapeLiteral(right) + "')");
                       }
                   }
                } else {
                    // Produces "(Col op value)". For example, Name = O'Neil on an edm.string
                    // column gives "(Name eq 'O''Neil')", and a null check gives "(Name eq null)".
                    queryBuilder.append("(");
                    queryBuilder.append(queryColumn);
                    queryBuilder.append(" " + op + " ");
                    if (isNullCheck){
                        queryBuilder.append("null");
                    }
                    else{
                        if (isString) {
                            queryBuilder.append("'");
                        }
                        queryBuilder.append(isString ? escapeLiteral(right) : right);
                        if (isString) {
                            queryBuilder.append("'");
                        }
                    }
                    queryBuilder.append(")");
                }

                isAppended = true;
            }
            else if (left.equals("")){
                isAppended = false;
            }
            else{

                // Here the left side is a function call, so a LIKE turns into plain equality.
                if (op.equalsIgnoreCase("LIKE")) //function call calling table mapping
                    op = "eq";

                String funcName = comparisonFilter.function.name.toLowerCase();
                boolean isString = false;


                // The function's return type decides whether the right side is quoted and how
                // formatLiteral shapes it. For example, tolower(Name) = 'bob' gives "tolower(Name)
                // eq 'bob'", and length(Name) > 5 gives "length(Name) gt 5". Unlike the column
                // branch, no parentheses are added.
                String funcType = getFunctionReturnType(comparisonFilter.function, schemaColumns);

                if (funcType.equals("edm.string"))
                    isString = true;

                if (funcName.equals("isof")){
                    funcName = "IsOf";
                 }


                if (!isString)
                    queryBuilder.append(left + " " + op + " " + formatLiteral(right, funcType));
                else
                    queryBuilder.append(left + " " + op + " \'" + escapeLiteral(formatLiteral(right, funcType)) + "\'");

                isAppended = true;
            }
        }

        return isAppended;
    }


    /**
     * selectColumns here are the insert or update columns. Literal values default to the type
     * Edm.String, and parameters take their type from the parameter's data type.
     */
    private void appendAddValues(StringBuilder query, List<ParameterValue> parameterTable, List<SchemaColumn> schemaColumns, List<ColumnReference> selectColumns) throws FunctionException {

        //need to build a key value pair query fragment of column name and value

        for (ColumnReference column : selectColumns) {

            // Function columns are skipped and do not appear in the output.
            if (column instanceof FunctionNode) {
               continue;
            }

            //get name of the value we are trying to update
            String name = column.name;
            String value = column.value.text; //default to the parameter name
            String edmType = "Edm.String";


            if (column.value.isParameter() && parameterTable != null) {
                ParameterValue parameter = ParameterLookup.find(parameterTable, column.value.text);
                // Cleared here so that a parameter that is missing or has a null value falls into
                // the empty check below instead of sending its name.
                value = ""; // a parameter without a value is left out, not sent as its name

                if (parameter != null && parameter.value != null) {
                    value = formatParameterValue(parameter);
                    edmType = AbstractTableAction.toEdmType(parameter.dataType);
                }
            }

            // Columns with empty values are dropped entirely rather than written with an empty
            // field.
            if (ContextHelper.isNullOrEmpty(value)) {
                continue;
            }

            // The row separator goes only between entries, never before the first one.
            if (query.length() > 0)
                query.append(ROW_SEPARATOR);

            query.append(name + FIELD_SEPARATOR + value + FIELD_SEPARATOR + edmType);
        }

        return;
    }


    /**
     * Format a function call.
     */
    private String appendFunctionCall(StringBuilder queryBuilder, FunctionNode functionNode, List<SchemaColumn> schemaColumns,
                                      List<ParameterValue> parameterTable)
            throws FunctionException {

        // check function name
        checkFunctionName(functionNode.name);

        // append function call
        String methodName = functionNode.name;
        // The argument types drive literal formatting and quoting for each position. Every name
        // accepted by checkFunctionName has at least one entry.
        String [] argumentTypes = getFunctionArgTypes(functionNode,schemaColumns);

        boolean isString = false;

        // The name is always emitted lower-cased; for example, ToUpper(X) starts as "toupper(".
        queryBuilder.append(methodName.toLowerCase() + "(");

        for (int i = 0; i < functionNode.arguments.size(); i++) {

            // For example, trim with two arguments fails here, because trim lists only one
            // argument type.
            if (i >= argumentTypes.length){
                 throw ErrorMessages.createError("ADO Query",
                  "The function {0} has too many inputs. A maximum of {1} inputs can be entered.",
                  new Object[] {functionNode.name, argumentTypes.length});}

            if (i > 0){
                queryBuilder.append(", ");
            }

            String argumentType = argumentTypes[i];

            isString = argumentType.equals("edm.string");


            if (functionNode.arguments.elementAt(i) instanceof FunctionNode){

                // Nested calls are built recursively in a fresh builder and checked against the
                // allowed names in the same way.
                queryBuilder.append(appendFunctionCall(new StringBuilder(),(FunctionNode) functionNode.arguments.elementAt(i), schemaColumns, parameterTable));
            }
            else if (functionNode.arguments.elementAt(i) instanceof ColumnReference){

                // Column arguments are mapped to their service names and are never quoted,
                // whatever the declared argument type.
                queryBuilder.append(resolveColumnName((ColumnReference) functionNode.arguments.elementAt(i), schemaColumns));
            }
            else if (functionNode.arguments.elementAt(i) instanceof ValueNode){

                ValueNode valueNode = (ValueNode) functionNode.arguments.elementAt(i);

                String value = "";

                if (valueNode.isParameter()) {

                    // resolve column reference from parameter table
                    value = resolveParameterValue(valueNode, parameterTable);
                }
                else{

                    // default to raw value
                    value = valueNode.text;
                }

                // For example, substring(Name, 1, 2) gives "substring(Name, 1, 2)", because
                // edm.int has no suffix in formatLiteral. An argument that is not a function,
                // column or value writes nothing, though its comma is still added.
                if (!isString){
                    queryBuilder.append(formatLiteral(value, argumentTypes[i]));
                }
                else
                    queryBuilder.append("\'" + escapeLiteral(formatLiteral(value, argumentTypes[i])) + "\'");
            }
        }

        queryBuilder.append(")");

        return queryBuilder.toString();
    }

    /**
     * Check external function name.
     */
    private void checkFunctionName(String functionName)
            throws FunctionException {

        // Lower-casing makes the check case-insensitive; the error message shows the lower-cased
        // name.
        functionName = functionName.toLowerCase();

        if (!(functionName.equals("substringof") || functionName.equals("endswith") || functionName.equals("startswith") || functionName.equals("isof") ||
                functionName.equals("length") || functionName.equals("indexof") || functionName.equals("day")|| functionName.equals("hour")||
                functionName.equals("minute")|| functionName.equals("month")|| functionName.equals("second")|| functionName.equals("year")||
                functionName.equals("replace")|| functionName.equals("substring")|| functionName.equals("tolower")|| functionName.equals("toupper")||
                functionName.equals("trim")|| functionName.equals("concat")|| functionName.equals("round")|| functionName.equals("floor")||
                functionName.equals("ceiling") )) {

            throw ErrorMessages.createError("Azure ADO Query",
                    "The function {0} is not a recognized OData function.", functionName);
        }
    }

    /**
     * Resolve column reference.
     */
    private String resolveColumnName(ColumnReference columnReference, List<SchemaColumn> schemaColumns)
            throws FunctionException {

        // A name with no schema match is returned unchanged.
        String value = columnReference.name;

        for (SchemaColumn schemaColumn : schemaColumns) {

            if (schemaColumn.getAttribute("ColumnName") != null && StringUtil.namesEqual(schemaColumn.getAttribute("ColumnName"), value)) {

                //return column name
                value = schemaColumn.getAttribute("other:int_ColumnName");
                if (ContextHelper.isNullOrEmpty(value))
                    value = schemaColumn.getAttribute("columnname");

                // A dotted name becomes a path, so "A.B" becomes "A/B", matching the handling in
                // appendCondition.
                if (value.contains(".")){
                    value = value.substring(0,value.indexOf(".")) + "/" + value.substring(value.indexOf(".")+1,value.length());
                }
                break;

            }
        }

        return value;
    }

    /**
     * Resolve parameter value.
     */
    private String resolveParameterValue(ValueNode parameterReference, List<ParameterValue> parameterTable)
            throws FunctionException {

        // Stays "" when the node is not a parameter, there is no table, or the parameter is
        // missing or has a null value.
        String value = "";

        if (parameterReference.isParameter() && parameterTable != null)
        {
            // lookup parameter in the parameter table
            ParameterValue parameter = ParameterLookup.find(parameterTable, parameterReference.text);

            if (parameter != null && parameter.value != null) {

                value = formatParameterValue(parameter);
            }
        }

        return value;

    }

    /**
     * Format the parameter value to string.
     */
    private String formatParameterValue(ParameterValue parameter)
            throws FunctionException {

        String value = parameter.value + "";

        // dataType must be non-null. Any type starting with "date" is reparsed and rewritten in a
        // fixed format; a parse failure raises an error naming the parameter.
        if (parameter.dataType.startsWith("date")){
            try{
                DateParser date = DateParser.parse(value);
                value = date.format("yyyy-MM-dd'T'HH:mm:ss.fff'Z'", true);
            }
            catch(Exception ex){
                throw ErrorMessages.createError("Azure ADO Query",
                        "The date value could not be parsed for parameter {0}", parameter.name);
            }
        }
        else if (parameter.dataType.equals("double")){

        }
        return value;
    }

    /**
     * Get column data type.
     */
    private String getColumnDataType(ColumnReference columnReference, List<SchemaColumn> schemaColumns)
            throws FunctionException {

        // Returns "" when no schema column matches.
        String type = "";

        for (SchemaColumn schemaColumn : schemaColumns) {

            if (schemaColumn.getAttribute("ColumnName") != null && StringUtil.namesEqual(schemaColumn.getAttribute("ColumnName"), columnReference.name)) {

                //return column data type
                String dataType = schemaColumn.getAttribute("other:DataSourceDataType");
                if (ContextHelper.isNullOrEmpty(dataType))
                    dataType = AbstractTableAction.toEdmType(schemaColumn.getAttribute("systemdatatype"));

                type = dataType.toLowerCase();
                break;
            }
        }

        return type;
    }

    private String[] getFunctionArgTypes(FunctionNode node, List<SchemaColumn> schemaColumns)
            throws FunctionException{

        String[] argumentTypes = new String[0];

        String funcName = node.name.toLowerCase();
        if (funcName.equals("length") || funcName.equals("tolower") || funcName.equals("toupper") || funcName.equals("trim")){
            argumentTypes = new String[] {"edm.string"};
        }
        else if (funcName.equals("substringof") || funcName.equals("startswith") || funcName.equals("indexof") || funcName.equals("endswith")) {

            argumentTypes = new String[]{"edm.string", "edm.string"};
        }
        else if (funcName.equals("replace")){
            argumentTypes = new String[] {"edm.string", "edm.string", "edm.string"};
        }
        else if (funcName.equals("substring")){
            argumentTypes = new String[] {"edm.string", "edm.int", "edm.int"};
        }
        else if (funcName.equals("concat")){
            argumentTypes = new String[] {"edm.string", "edm.int"};
        }
        else if (funcName.equals("day") || funcName.equals("hour") || funcName.equals("minute") || funcName.equals("month") ||
                funcName.equals("second") || funcName.equals("year"))
        {
            argumentTypes = new String[] {"edm.datetime"};
        }
        else if (funcName.equals("round") || funcName.equals("floor")|| funcName.equals("ceiling"))
        {
            argumentTypes = new String[] {"edm.double"};
        }
        else if (funcName.equals("isof"))
        {
            // These pseudo-types match no branch in formatLiteral, so isof arguments are passed
            // through unquoted.
            argumentTypes = new String[] {"expression", "type"};
        }

        return argumentTypes;
    }

    private String getFunctionReturnType(FunctionNode node, List<SchemaColumn> schemaColumns)
            throws FunctionException{

        String funcName = node.name.toLowerCase();
        // Unlisted names keep the default edm.string, so the right-hand value gets quoted.
        String returnType = "edm.string";

        if (funcName.equals("substringof") || funcName.equals("endswith") || funcName.equals("startswith") || funcName.equals("isof")) {
            returnType = "edm.boolean";
        }
        else if (funcName.equals("length") || funcName.equals("indexof") || funcName.equals("day")|| funcName.equals("hour")||
                funcName.equals("minute")|| funcName.equals("month")|| funcName.equals("second")|| funcName.equals("year")){
            returnType = "edm.int";
        }
        else if (funcName.equals("replace")|| funcName.equals("substring")|| funcName.equals("tolower")|| funcName.equals("toupper")||
                funcName.equals("trim") || funcName.equals("concat")){
            returnType = "edm.string";
        }
        else if (funcName.equals("round") || funcName.equals("floor")|| funcName.equals("ceiling")){

            // The type comes from the first argument only when that argument is a column. Any
            // result other than edm.double or edm.decimal becomes edm.double. For example,
            // round(Price) with Price as edm.decimal compared to 4 gives "round(Price) eq 4m".
            if (node.arguments.size() > 0 && node.arguments.elementAt(0) instanceof ColumnReference){

               returnType=  getColumnDataType((ColumnReference) node.arguments.elementAt(0),schemaColumns);

            }

            if (!returnType.equals("edm.double") && !returnType.equals("edm.decimal"))
                returnType = "edm.double";

        }

        return returnType;
    }

    /**
     * Convert value to OData literal format
     *
     * @param value the raw value
     * @param type the lower-case Edm type name
     * @return the value as an OData literal
     * @throws FunctionException
     */
    private String formatLiteral(String value, String type) throws FunctionException{

        // For example, "5" as edm.int64 gives "5l", "2.5" as edm.double gives "2.5d", and a guid
        // is escaped and wrapped as guid'...'. Types not listed, including edm.string and
        // edm.int32, return the value unchanged.
        if (type.equals("edm.datetime")){
            value = "datetime'" +ContextHelper.formatDate(value, "", DATE_FORMAT) + "'";
        }
        else if (type.equals("edm.datetimeoffset")){
            value = "datetimeoffset'" +ContextHelper.formatDate(value, "", DATE_FORMAT) + "'";
        }
        else if (type.equals("edm.time")){
            value = "time'" +ContextHelper.formatDate(value, "", "HH:mm:sszzz") + "'";
        }
        else if (type.equals("edm.guid")){
            value = "guid'" + escapeLiteral(value) + "'";
        }
        else if (type.equals("edm.int64")){
            value = value + "l";
        }
        else if (type.equals("edm.decimal")){
            value = value + "m";
        }
        else if (type.equals("edm.double")){
            value = value + "d";
        }
        else if (type.equals("edm.single") || type.equals("edm.float")){
            value = value + "f";
        }

        return value;
    }

    /**
     * Escape single quotes for use inside a quoted OData literal.
     */
    private static String escapeLiteral(String value) {
        // Doubles each quote, so O'Neil becomes O''Neil; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

}
