package PriteNo;

/**
 * A NavigationProperty of an entity type, named by the Name attribute of the element the
 * navigator is on.
 */
public class NavigationPropertyType extends SchemaObject
{
	public NavigationPropertyType(String entityName, XmlNavigator document)
	{
		super(document.getAttribute("Name"), document);
	}
}
