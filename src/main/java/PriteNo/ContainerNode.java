package PriteNo;

/**
 * A script step with child elements; the script reader hands it each child once compiled.
 */
interface ContainerNode {

	void addChild(ScriptElement node);
}
