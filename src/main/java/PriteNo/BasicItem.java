package PriteNo;

/**
 * A named item, such as the script's _log item (LogSink), which overrides the DataItem hooks.
 */
public class BasicItem extends DataItem {

	public String name;
}
