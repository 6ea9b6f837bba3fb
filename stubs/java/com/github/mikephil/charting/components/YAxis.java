// Stand-in for MPAndroidChart's YAxis: a value axis at the left or right of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean draw) { drawZeroLine = draw; }
    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
}
