// Stand-in for MPAndroidChart's LineData: the line series of a chart, found by label or index.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> sets;

    public LineData(List<ILineDataSet> sets) { this.sets = sets; }

    public List<ILineDataSet> getDataSets() { return sets; }
    public ILineDataSet getDataSetByIndex(int index) { return sets.get(index); }

    public ILineDataSet getDataSetByLabel(String label, boolean ignorecase) {
        for (ILineDataSet s : sets)
            if (ignorecase ? label.equalsIgnoreCase(s.getLabel()) : label.equals(s.getLabel())) return s;
        return null;
    }

    /** Nothing is cached: the chart reads the series afresh on every draw. */
    public void notifyDataChanged() {}
}
