package PriteNo;

/**
 * The core of rsb:set: sets one attribute of an item to a value, after replacing the [..]
 * references in the value. An item the script has not used yet is created.
 */
public class ItemSetAction {

	private String item;
	private String attr;
	private String value;
	private String ns;
	private ScriptElement element;

	/**
	 * @param item    The item's name; null takes it from "item.attr", else the default item.
	 * @param attr    The attribute's name.
	 * @param value   The value, which may hold [..] references.
	 * @param ns      The prefix put before an attribute name that has none; may be null.
	 * @param element The element, for error messages; may be null.
	 */
	public ItemSetAction(String item, String attr, String value, String ns, ScriptElement element) {
		this.item = item;
		this.attr = attr;
		this.value = value;
		this.ns = ns;
		this.element = element;
	}

	public static void apply(ItemSetAction action, ScriptContext context) throws FunctionException {
		String itemName = action.item;
		String attr = action.attr;
		int dot = attr.indexOf('.');
		if (itemName == null && dot != -1) {
			itemName = attr.substring(0, dot);
			attr = attr.substring(dot + 1);
		}
		SchemaColumn target = itemName == null ? context.getDefaultItem() : context.getOrCreateItem(itemName);
		if (action.ns != null && attr.indexOf(':') == -1)
			attr = action.ns + ":" + attr;
		target.setValue(attr, new Expression(action.value, action.element).evaluate(context));
	}
}
