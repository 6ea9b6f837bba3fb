// Stand-in for MPAndroidChart's PieChart: draws its PieData as plain slices (a ring when the hole is on) with value and entry labels; a tap selects the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private String centerText = "";
    private int centerTextColor = Color.BLACK, entryLabelColor = Color.WHITE, holeColor = Color.WHITE;
    private float centerTextSize = 12f, entryLabelTextSize = 13f, holeRadius = 50f, rotationAngle = 270f;
    private boolean drawHole = true, drawCenterText = true, usePercent;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setCenterText(String text) { centerText = text; }
    public void setCenterTextColor(int color) { centerTextColor = color; }
    public void setCenterTextSize(float size) { centerTextSize = size; }
    public void setDrawCenterText(boolean draw) { drawCenterText = draw; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setUsePercentValues(boolean enabled) { usePercent = enabled; }
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    // The see-through ring around the hole and turning by touch are not drawn by the stand-in.
    public void setRotationEnabled(boolean enabled) {}
    public void setTransparentCircleColor(int color) {}
    public void setTransparentCircleAlpha(int alpha) {}
    public void setTransparentCircleRadius(float percent) {}

    private float total() {
        float t = 0;
        for (PieEntry e : data.getDataSet().getValues()) t += e.getY();
        return t;
    }

    /** The pie's square within the view, less the extra offsets and room for the tap shift. */
    private RectF oval() {
        float shift = dp(data.getDataSet().getSelectionShift());
        float l = dp(extraOffsets[0]) + shift, t = dp(extraOffsets[1]) + shift;
        float r = getWidth() - dp(extraOffsets[2]) - shift, b = getHeight() - dp(extraOffsets[3]) - shift;
        float rad = Math.max(Math.min(r - l, b - t) / 2, 0), cx = (l + r) / 2, cy = (t + b) / 2;
        RectF oval = viewPortHandler.getContentRect();
        oval.set(cx - rad, cy - rad, cx + rad, cy + rad);
        return oval;
    }

    @Override
    protected void drawData(Canvas c) {
        PieDataSet set = data.getDataSet();
        RectF oval = oval();
        float total = total(), cx = oval.centerX(), cy = oval.centerY(), rad = oval.width() / 2;
        if (total <= 0 || rad <= 0) return;
        float inner = drawHole ? rad * holeRadius / 100 : 0, angle = rotationAngle;
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / rad);
        IValueFormatter f = data.getValueFormatter();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = 360f * e.getY() / total, start = angle + gap / 2, sw = Math.max(sweep - gap, 0);
            double mid = Math.toRadians(angle + sweep / 2);
            float shift = highlighted != null && (int) highlighted.getX() == i ? dp(set.getSelectionShift()) : 0;
            float dx = (float) Math.cos(mid) * shift, dy = (float) Math.sin(mid) * shift;
            RectF out = new RectF(oval);
            out.offset(dx, dy);
            Path p = new Path();
            if (inner > 0) {
                p.arcTo(out, start, sw);
                p.arcTo(new RectF(cx - inner + dx, cy - inner + dy, cx + inner + dx, cy + inner + dy), start + sw, -sw);
            } else {
                p.moveTo(cx + dx, cy + dy);
                p.arcTo(out, start, sw);
            }
            p.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            c.drawPath(p, paint);
            float lr = inner > 0 ? (inner + rad) / 2 : rad * 0.6f;
            float lx = cx + dx + (float) Math.cos(mid) * lr, ly = cy + dy + (float) Math.sin(mid) * lr;
            if (set.isDrawValuesEnabled()) {
                float v = usePercent ? e.getY() / total * 100f : e.getY();
                // Without a value formatter this stub prints the raw float, such as 12.5 as
                // "12.5", unlike MPAndroidChart, which falls back to a default formatter that
                // rounds to a set number of decimals.
                String s = f == null ? String.valueOf(v) : f.getFormattedValue(v, e, 0, viewPortHandler);
                text(c, s, lx, ly, set.getValueTextSize(), set.getValueTextColor(), Paint.Align.CENTER);
            }
            if (e.getLabel() != null)
                text(c, e.getLabel(), lx, ly + dp(entryLabelTextSize + 2), entryLabelTextSize, entryLabelColor, Paint.Align.CENTER);
            angle += sweep;
        }
        if (inner > 0) {
            paint.setColor(holeColor);
            c.drawCircle(cx, cy, inner, paint);
            if (drawCenterText && centerText != null && centerText.length() > 0)
                text(c, centerText, cx, cy + dp(centerTextSize) / 3, centerTextSize, centerTextColor, Paint.Align.CENTER);
        }
    }

    @Override
    protected Entry pick(float x, float y) {
        PieDataSet set = data.getDataSet();
        RectF oval = oval();
        float total = total(), rad = oval.width() / 2;
        double dist = Math.hypot(x - oval.centerX(), y - oval.centerY());
        if (total <= 0 || dist > rad || (drawHole && dist < rad * holeRadius / 100)) return null;
        double a = Math.toDegrees(Math.atan2(y - oval.centerY(), x - oval.centerX())) - rotationAngle;
        a = (a % 360 + 360) % 360;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = 360f * e.getY() / total;
            if (a < sweep) {
                highlighted = new Highlight(i, e.getY(), 0);
                return e;
            }
            a -= sweep;
        }
        return null;
    }
}
