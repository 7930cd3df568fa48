/*
 * Holds a name plus four boolean flags, all false on construction, with setters for each. Equality
 * looks only at the name, ignoring case and flags, and accepts either another NamedFlags or a
 * plain String.
 */
package PriteNo;

class NamedFlags {
    private String name;
    private boolean enabled;
    private boolean hidden;
    private boolean checked;
    private boolean expanded;

    public NamedFlags(String name) {
        this.name = name;
        this.enabled = false;
        this.hidden = false;
        this.checked = false;
        this.expanded = false;
    }

    public String getName() {
        // A null name reads as the empty string, so toString never returns null.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public boolean equals(Object obj) {
        // For a null argument or any other type, other stays null.
        String other = null;

        if (obj instanceof NamedFlags) {
            other = ((NamedFlags) obj).name;
        } else if (obj instanceof String) {
            other = (String) obj;
        }

        // So with a null name, a null argument or an unrelated type also counts as equal.
        if(other == null && this.name == null)
            return true;

        // Case is ignored, so a name "Main" equals "MAIN"; a null this.name makes equalsIgnoreCase
        // return false.
        if(other != null && other.equalsIgnoreCase(this.name))
            return true;

        return false;
    }
}
