package PriteNo;

import java.util.Vector;

/**
 * This object represents an entity type with its key
 * property names and navigation properties
 */
class NavigationType extends SchemaObject {
    private String[] keys = null;
    private Vector _vnavProps = new Vector();

    public String[] getKeys() {
        return keys;
    }

    public Vector getNavigationProperties() {
        return _vnavProps;
    }

    public NavigationType(String objectName, XmlNavigator document) {
        super(objectName, document);

        // Fill key propery ref

        String navigationPrefix = document.getPath();

        // Retrieves key property references
        Vector vproprefs = new Vector();
        // Positions are one-based, and the scan stops at the first missing index.
        int pos = 1;
        while (true) {
            if (document.moveTo(navigationPrefix + "/Key/PropertyRef[" + pos++ + "]")) {
                vproprefs.add(document.getAttribute("Name"));
            } else {
                break;
            }
        }
        // keys stays null when the type has no PropertyRef.
        if (vproprefs.size() > 0) {
            keys = new String[vproprefs.size()];
            for (int i = 0; i < vproprefs.size(); i++) {
                keys[i] = (String) vproprefs.get(i);
            }
        }

        // Fill navigation properties relationships

        pos = 1;
        while (true) {
            if (document.moveTo(navigationPrefix + "/NavigationProperty[" + pos++ + "]")) {
                // The navigator is positioned on this NavigationProperty when it is handed over.
                NavigationPropertyType navProp = new NavigationPropertyType(getName(), document);
                _vnavProps.add(navProp);
            } else {
                break;
            }
        }

        // moveTo changes the navigator's position, so the entity path is restored for the caller.
        document.setPath(navigationPrefix);
    }
}
