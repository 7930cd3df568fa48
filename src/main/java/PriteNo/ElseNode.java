package PriteNo;

/**
 * The rsb:else keyword: runs its body when the enclosing select or check did not apply.
 */
public class ElseNode extends BlockNode {

	public ElseNode(ScriptElement element) {
		super(element);
	}
}
