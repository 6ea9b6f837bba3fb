// Stand-in for MPAndroidChart's chart base: a View keeping the common settings; draws the no-data text or the chart and its description, and turns a tap into a selection.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T> extends View {
    protected T data;
    protected Highlight highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final float[] extraOffsets = new float[4];
    private final Legend legend = new Legend();
    private String description = "", noDataText = "No chart data available.";
    private float descriptionTextSize = 8f, downX, downY;
    private boolean touchEnabled = true, highlightPerTap = true;
    private OnChartValueSelectedListener listener;

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setData(T data) { this.data = data; highlighted = null; invalidate(); }
    public T getData() { return data; }
    public void setDescription(String description) { this.description = description; }
    public void setDescriptionTextSize(float size) { descriptionTextSize = size; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public Legend getLegend() { return legend; }
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left; extraOffsets[1] = top; extraOffsets[2] = right; extraOffsets[3] = bottom;
    }
    /** No effect: the stand-in does not fling. */
    public void setDragDecelerationFrictionCoef(float coef) {}
    /** The stand-in draws at once: an animation is a plain redraw. */
    public void animateX(int millis, Easing.EasingOption easing) { invalidate(); }
    public void animateY(int millis, Easing.EasingOption easing) { invalidate(); }
    public void notifyDataSetChanged() { invalidate(); }

    /** Draws the data and sets the content rect of viewPortHandler. */
    protected abstract void drawData(Canvas canvas);
    /** Selects what lies under (x, y): sets highlighted and returns its entry, or null. */
    protected abstract Entry pick(float x, float y);

    protected float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    protected void text(Canvas canvas, String s, float x, float y, float sizeDp, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(sizeDp));
        paint.setColor(color);
        paint.setTextAlign(align);
        canvas.drawText(s, x, y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            text(canvas, noDataText, getWidth() / 2f, getHeight() / 2f, 12f, Color.GRAY, Paint.Align.CENTER);
            return;
        }
        drawData(canvas);
        RectF r = viewPortHandler.getContentRect();
        if (description != null && description.length() > 0)
            text(canvas, description, r.right - dp(10), r.bottom - dp(10), descriptionTextSize, Color.BLACK, Paint.Align.RIGHT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled || data == null) return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && highlightPerTap
                && Math.hypot(e.getX() - downX, e.getY() - downY) < dp(10)) {
            // Each tap selects afresh here. In MPAndroidChart, tapping the value already
            // highlighted clears the selection and calls onNothingSelected.
            highlighted = null;
            Entry entry = pick(e.getX(), e.getY());
            invalidate();
            if (listener != null) {
                if (entry == null) listener.onNothingSelected();
                else listener.onValueSelected(entry, highlighted);
            }
        }
        return true;
    }
}
