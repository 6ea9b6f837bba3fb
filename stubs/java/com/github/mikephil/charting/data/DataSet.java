// Stand-in for MPAndroidChart's data set base: the entries, label, colours and value-text settings of one series.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.components.YAxis;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean visible = true, drawValues = true;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 12f;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    /**
     * Unlike the library's DataSet, no minimum or maximum of the values is worked out here, on
     * building or later.
     */
    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() { return values; }
    public int getEntryCount() { return values.size(); }
    public T getEntryForIndex(int index) { return values.get(index); }
    public String getLabel() { return label; }
    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public int getColor() { return colors.get(0); }
    public int getColor(int index) { return colors.get(index % colors.size()); }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
    public void setDrawValues(boolean draw) { drawValues = draw; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }
    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }
}
