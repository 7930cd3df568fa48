package PriteNo;

import java.util.Vector;

/**
 * Collection for managing headers.
 *
 */
public class HeaderCollection {

    private Vector<HeaderEntry> entries = new Vector<HeaderEntry>();

    /**
     * Returns true if the header collection contains a header with given name, false otherwise.
     * @param name header name
     */
    public boolean has(String name) {
        // Looks up a normalized name. getFirstValue does not normalize, so it matches only names
        // already in stored form.
        return entries.contains(findEntry(name));
    }

    /**
     * Gathers values from every entry matching by name or alternate name. Returns null, never an
     * empty array, when none match.
     */
    private String[] findValues(String name) {

        Vector values = new Vector();

        for (HeaderEntry entry : entries) {
            if (name.equals(entry.getName()) || name.equals(entry.getAltName())) {
                values.addAll(entry.getValueList());
            }
        }

        return values.isEmpty() ? null : (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * Returns the first value of first found header of given name, null if the header does not exist
     * @param name header name
     */
    public String getFirstValue(String name) {

        String[] values = findValues(name);
        return values == null ? null : values[0];
    }


    /**
     * Returns the first match only, or null.
     */
    private HeaderEntry findEntry(String name) {
        String normalizedName = HeaderNameNormalizer.normalize(name);

        for (HeaderEntry entry : entries) {
            if (normalizedName.equals(entry.getName()) ||
                    normalizedName.equals(entry.getAltName())) {
                return entry;
            }
        }
        
        return null;

    }

    void addEntry(HeaderEntry entry) {
        entries.add(entry);
    }

    /**
     * The entries in the order they were added.
     */
    Vector<HeaderEntry> getEntries() {
        return entries;
    }


}
