/*
 * Contract for a script node that runs against a shared ScriptContext.
 */
package PriteNo;

interface ScriptStep {

	void execute(ScriptContext context) throws FunctionException;

}
