// Stand-in for MPAndroidChart's line data set interface: what LineData and its callers ask of a series.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;

public interface ILineDataSet {
    String getLabel();
    boolean isVisible();
    void setVisible(boolean visible);
    YAxis.AxisDependency getAxisDependency();
}
