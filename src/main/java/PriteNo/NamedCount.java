package PriteNo;

/// <summary>
/// A simple tuple data structure to keep some
/// counts paired with a name
/// </summary>
public class NamedCount extends DataObject {
    private String name;
    private int count;

    public NamedCount() {
        // Defaults are an empty name and a zero count.
        this("", 0);
    }

    public NamedCount(String name) {
        this(name, 0);
    }

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setName(String value) {
        name = value;
    }

    public void setCount(int value) {
        count = value;
    }

    /**
     * Public so callers can copy a NamedCount. The copying itself is done by DataObject.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
