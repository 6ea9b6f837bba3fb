// Stand-in for MPAndroidChart's LineDataSet: one line series with its line, point and fill settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /**
     * Only two of MPAndroidChart's line modes exist here; the library also has stepped and
     * horizontal Bézier modes.
     */
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private Mode mode = Mode.LINEAR;
    private int circleColor = getColor(), fillColor = getColor(), fillAlpha = 85;
    private float lineWidth = 1f, circleRadius = 4f;
    private boolean drawFilled, drawCircleHole = true;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public void setMode(Mode mode) { this.mode = mode; }
    public Mode getMode() { return mode; }
    public void setCircleColor(int color) { circleColor = color; }
    public int getCircleColor() { return circleColor; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public float getCircleRadius() { return circleRadius; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillColor(int color) { fillColor = color; }
    public int getFillColor() { return fillColor; }
    public void setDrawCircleHole(boolean hole) { drawCircleHole = hole; }
    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
}
