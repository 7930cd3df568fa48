/*
 * Reads an entity type's key property names and its navigation properties from the navigator's
 * current element. After reading, it restores the navigator's path.
 */
package PriteNo;

import java.util.Vector;

/**
 * This object represents an entity type with its key
 * property names and navigation properties
 */
class NavigationType extends SchemaObject {
    private String[] keys = null;
    private Vector navigationProperties = new Vector();

    public String[] getKeys() {
        return keys;
    }

    public Vector getNavigationProperties() {
        return navigationProperties;
    }

    public NavigationType(String objectName, XmlNavigator document) {
        super(objectName, document);

        // Fill key propery ref

        String navigationPrefix = document.getPath();

        // Retrieves key property references
        Vector propertyRefs = new Vector();
        // XPath positions are one-based. pos++ probes [1], then [2] and so on until a probe fails.
        int pos = 1;
        while (true) {
            if (document.moveTo(navigationPrefix + "/Key/PropertyRef[" + pos++ + "]")) {
                propertyRefs.add(document.getAttribute("Name"));
            } else {
                break;
            }
        }
        // With no PropertyRef elements, keys stays null rather than becoming an empty array.
        if (propertyRefs.size() > 0) {
            keys = new String[propertyRefs.size()];
            for (int i = 0; i < propertyRefs.size(); i++) {
                keys[i] = (String) propertyRefs.get(i);
            }
        }

        // Fill navigation properties relationships

        pos = 1;
        while (true) {
            if (document.moveTo(navigationPrefix + "/NavigationProperty[" + pos++ + "]")) {
                // moveTo has left the navigator on this property, so the new object reads from it.
                NavigationPropertyType navProp = new NavigationPropertyType(getName(), document);
                navigationProperties.add(navProp);
            } else {
                break;
            }
        }

        // Each moveTo changed the navigator's position, so the original path is put back for the
        // caller.
        document.setPath(navigationPrefix);
    }
}
