// Small replacement for the aphidmobile flip view: shows one adapter page at a time, without the flip animation; a swipe (up/left next, down/right back) or setSelection changes the page.
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {
    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);
    }

    private final int slop;
    private Adapter adapter;
    private ViewFlipListener listener;
    private View page;
    private int position;
    private float downX, downY;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            show(position);
        }

        @Override
        public void onInvalidated() {
            show(position);
        }
    };

    public FlipViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        show(0);
    }

    public void setSelection(int position) {
        show(position);
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        this.listener = listener;
    }

    /** Nothing to do: no animation bitmaps are made. */
    public void setAnimationBitmapFormat(Bitmap.Config format) {}

    /**
     * Does nothing here, as does onPause, unlike the library's controller, which resumes and
     * pauses its OpenGL surface view at these calls.
     */
    public void onResume() {}

    public void onPause() {}

    private void show(int pos) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            removeAllViews();
            page = null;
            position = 0;
            return;
        }
        position = Math.max(0, Math.min(pos, count - 1));
        View v = adapter.getView(position, page, this);
        if (v != page) {
            removeAllViews();
            addView(page = v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    // Takes the gesture over from the page only past twice the touch slop, so scrolling children claim it first.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.max(Math.abs(ev.getX() - downX), Math.abs(ev.getY() - downY)) > 2 * slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            float d = Math.abs(dx) > Math.abs(dy) ? dx : dy;
            int to = position + (d < 0 ? 1 : -1);
            if (Math.abs(d) > 4 * slop && adapter != null && to >= 0 && to < adapter.getCount()) {
                show(to);
                // The listener is told as soon as the page changes, since no flip animation runs
                // first.
                if (listener != null) listener.onViewFlipped(page, position);
            }
        }
        return true;
    }
}
