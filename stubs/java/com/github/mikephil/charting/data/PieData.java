// Stand-in for MPAndroidChart's PieData: one slice series and how its value labels are written.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieData {
    private final PieDataSet set;
    private IValueFormatter formatter;

    public PieData(PieDataSet set) { this.set = set; }

    public PieDataSet getDataSet() { return set; }
    public void setValueFormatter(IValueFormatter f) { formatter = f; }
    public IValueFormatter getValueFormatter() { return formatter; }
    public void setValueTextSize(float size) { set.setValueTextSize(size); }
    public void setValueTextColor(int color) { set.setValueTextColor(color); }
}
