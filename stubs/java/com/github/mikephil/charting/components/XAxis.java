// Stand-in for MPAndroidChart's XAxis: labels are drawn below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition pos) { position = pos; }
    public XAxisPosition getPosition() { return position; }
}
