package com.zaldavio.spicelink;

/**
 * A named value of a component, such as the capacitance of a capacitor.
 *
 */
public class ComponentValue {
    /** The kind of value, such as "NUMBER" */
    private String type;

    /** The name of the value, such as "C" */
    private String name;

    /** The value as written, such as "2p" */
    private String value;

    /** The digits kept when the value is shown */
    private int digits;

    /** The range of the value */
    private Range range;

    /** Whether the value can be edited */
    private boolean editable;

    /** A description of the value */
    private String description;

    /**
     * Arguments are stored as given, without checks. range may be null, as C passes it.
     */
    public ComponentValue(String type, String name, String value, int digits,
            Range range, boolean editable, String description) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.digits = digits;
        this.range = range;
        this.editable = editable;
        this.description = description;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Return the value as it stands in a netlist line.
     *
     * @return the value string
     */
    public final String toNetlistString() {
        // Only the value text is returned, without the name, so a key=value input is written back
        // as a bare value.
        return value;
    }
}
