// Stand-in for MPAndroidChart's PieEntry: a slice value with an optional label and payload.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;
    private final Object data;

    public PieEntry(float value) { this(value, null, null); }
    public PieEntry(float value, String label, Object data) { super(0f, value); this.label = label; this.data = data; }
    public float getValue() { return getY(); }
    public String getLabel() { return label; }
    public Object getData() { return data; }
}
