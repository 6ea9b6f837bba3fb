// Stand-in for MPAndroidChart's LineChart: draws the visible series of its LineData as lines and points over a plain grid with formatted axis labels, always showing all data; a tap selects the nearest point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import java.util.List;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private float[] offsets;
    private float xMin, xMax, yMin, yMax, dataYMin, dataYMax;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets = new float[] {left, top, right, bottom};
        invalidate();
    }
    // Zoom, drag and centring have no effect: the stand-in always shows all data unzoomed.
    public void setDragEnabled(boolean enabled) {}
    public void setScaleEnabled(boolean enabled) {}
    public void setScaleYEnabled(boolean enabled) {}
    public void setPinchZoom(boolean enabled) {}
    public void setHighlightPerDragEnabled(boolean enabled) {}
    public void setDrawGridBackground(boolean enabled) {}
    public void setScaleMinima(float scaleX, float scaleY) {}
    public void setAutoScaleMinMaxEnabled(boolean enabled) {}
    public void centerViewToAnimated(float x, float y, YAxis.AxisDependency axis, long duration) {}

    /** Content area and value ranges of the visible series (y padded by a tenth); false when none is visible. */
    private boolean measure() {
        RectF r = viewPortHandler.getContentRect();
        if (offsets != null) r.set(offsets[0], offsets[1], getWidth() - offsets[2], getHeight() - offsets[3]);
        else r.set(dp(40), dp(10), getWidth() - dp(15), getHeight() - dp(25));
        xMin = dataYMin = Float.MAX_VALUE;
        xMax = dataYMax = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            LineDataSet s = (LineDataSet) data.getDataSetByIndex(i);
            if (!s.isVisible()) continue;
            for (Entry e : s.getValues()) {
                xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY()); dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        if (xMin > xMax) return false;
        // Only an x-axis minimum is honoured. This code reads no x-axis maximum and no y-axis
        // limit, whereas in MPAndroidChart a set axis minimum or maximum fixes that end of the
        // range.
        if (xAxis.getAxisMinimum() != null) xMin = xAxis.getAxisMinimum();
        if (xMax <= xMin) xMax = xMin + 1;
        float pad = dataYMax > dataYMin ? (dataYMax - dataYMin) / 10 : 1;
        yMin = dataYMin - pad;
        yMax = dataYMax + pad;
        return true;
    }

    private float px(float x) { RectF r = viewPortHandler.getContentRect(); return r.left + (x - xMin) / (xMax - xMin) * r.width(); }
    private float py(float y) { RectF r = viewPortHandler.getContentRect(); return r.bottom - (y - yMin) / (yMax - yMin) * r.height(); }

    /** About six labels a range, on a round step no finer than the axis granularity. */
    private static float step(float range, float granularity) {
        double raw = range / 6;
        if (raw <= 0) return granularity > 0 ? granularity : 1;
        double mag = Math.pow(10, Math.floor(Math.log10(raw))), n = raw / mag;
        return (float) Math.max((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag, granularity);
    }

    /** Grid lines and labels at the steps within [from, to], then the axis line. */
    private void drawAxis(Canvas c, AxisBase axis, float from, float to, boolean isX) {
        RectF r = viewPortHandler.getContentRect();
        float step = step(to - from, axis.getGranularity()), size = axis.getTextSize();
        for (long i = (long) Math.ceil(from / step - 1e-4); i * step <= to + step * 1e-4; i++) {
            float v = i * step, p = isX ? px(v) : py(v);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(Color.LTGRAY);
                paint.setPathEffect(axis.getGridDashPathEffect());
                if (isX) c.drawLine(p, r.top, p, r.bottom, paint);
                else c.drawLine(r.left, p, r.right, p, paint);
                paint.setPathEffect(null);
            }
            String label = axis.getFormattedLabel(v);
            if (isX) text(c, label, p, r.bottom + dp(size + 4), size, axis.getTextColor(), Paint.Align.CENTER);
            else text(c, label, r.left - dp(5), p + dp(size) / 3, size, axis.getTextColor(), Paint.Align.RIGHT);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.GRAY);
            if (isX) c.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
            else c.drawLine(r.left, r.top, r.left, r.bottom, paint);
        }
    }

    @Override
    protected void drawData(Canvas c) {
        if (!measure()) return;
        RectF r = viewPortHandler.getContentRect();
        if (xAxis.isEnabled()) drawAxis(c, xAxis, xMin, xMax, true);
        // The right axis is never drawn here, even when enabled, while MPAndroidChart draws an
        // enabled right axis.
        if (axisLeft.isEnabled()) drawAxis(c, axisLeft, dataYMin, dataYMax, false);
        for (int k = 0; k < data.getDataSets().size(); k++) {
            LineDataSet s = (LineDataSet) data.getDataSetByIndex(k);
            List<Entry> es = s.getValues();
            if (!s.isVisible() || es.isEmpty()) continue;
            Path path = new Path();
            for (int i = 0; i < es.size(); i++) {
                float x = px(es.get(i).getX()), y = py(es.get(i).getY());
                if (i == 0) path.moveTo(x, y);
                else if (s.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float x0 = px(es.get(i - 1).getX()), y0 = py(es.get(i - 1).getY()), mx = (x0 + x) / 2;
                    path.cubicTo(mx, y0, mx, y, x, y);
                } else path.lineTo(x, y);
            }
            if (s.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px(es.get(es.size() - 1).getX()), r.bottom);
                fill.lineTo(px(es.get(0).getX()), r.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.getFillColor());
                paint.setAlpha(s.getFillAlpha());
                c.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(s.getColor());
            paint.setStrokeWidth(dp(s.getLineWidth()));
            c.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            // Draws no value labels beside the points and no highlight lines for the selected
            // entry, both of which MPAndroidChart draws by default.
            for (Entry e : es) {
                paint.setColor(s.getCircleColor());
                c.drawCircle(px(e.getX()), py(e.getY()), dp(s.getCircleRadius()), paint);
                if (s.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    c.drawCircle(px(e.getX()), py(e.getY()), dp(s.getCircleRadius()) / 2, paint);
                }
            }
        }
    }

    @Override
    protected Entry pick(float x, float y) {
        // Nearness is plain screen distance over all visible points of every set, not the x-first
        // search MPAndroidChart uses to find a highlight.
        if (!measure()) return null;
        Entry best = null;
        double bestD = Double.MAX_VALUE;
        for (int k = 0; k < data.getDataSets().size(); k++) {
            LineDataSet s = (LineDataSet) data.getDataSetByIndex(k);
            if (!s.isVisible()) continue;
            for (Entry e : s.getValues()) {
                double d = Math.hypot(px(e.getX()) - x, py(e.getY()) - y);
                if (d < bestD) { bestD = d; best = e; highlighted = new Highlight(e.getX(), e.getY(), k); }
            }
        }
        return best;
    }
}
