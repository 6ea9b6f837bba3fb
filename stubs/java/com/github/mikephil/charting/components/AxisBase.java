// Stand-in for MPAndroidChart's axis base: grid, axis line, minimum, label step and label formatter.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true, drawAxisLine = true, granularityEnabled;
    private DashPathEffect gridDash;
    private Float axisMinimum;
    private float granularity = 1f;
    private IAxisValueFormatter formatter;

    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean draw) { drawAxisLine = draw; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }
    public DashPathEffect getGridDashPathEffect() { return gridDash; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public Float getAxisMinimum() { return axisMinimum; }
    public void setGranularity(float g) { granularity = g; granularityEnabled = true; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    /** Smallest step between labels, 0 when no granularity is set. */
    public float getGranularity() { return granularityEnabled ? granularity : 0f; }
    public void setValueFormatter(IAxisValueFormatter f) { formatter = f; }
    public IAxisValueFormatter getValueFormatter() { return formatter; }

    /**
     * This stub takes the value itself, unlike MPAndroidChart, whose getFormattedLabel takes an
     * index into the axis's computed label entries. With no formatter, a whole number prints
     * without decimals, so 3.0 gives "3".
     */
    public String getFormattedLabel(float value) {
        if (formatter != null) return formatter.getFormattedValue(value, this);
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
