// Stand-in for MPAndroidChart's PieDataSet: the slices with their gap and tap shift (dp).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace, selectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) { super(values, label); }

    public void setSliceSpace(float space) { sliceSpace = space; }
    public float getSliceSpace() { return sliceSpace; }
    public void setSelectionShift(float shift) { selectionShift = shift; }
    public float getSelectionShift() { return selectionShift; }
}
