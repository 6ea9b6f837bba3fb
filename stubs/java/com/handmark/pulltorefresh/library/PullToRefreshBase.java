// Small replacement for the pull-to-refresh library's base view: a status line over the wrapped view; pulling down at its top, or setRefreshing, starts a refresh (no animation).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Only two of the library's modes exist here; the library also has modes such as pull from end
     * and both.
     */
    public enum Mode { DISABLED, PULL_FROM_START }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T view;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private CharSequence label;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T view) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(this.view = view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** True when the wrapped view shows its start, so a downward pull means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return view;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** The status line's label setter lives on this view. */
    public PullToRefreshBase<T> getLoadingLayoutProxy() {
        return this;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        this.label = label;
        header.setText(label == null ? "刷新中…" : "刷新中…\n" + label);
    }

    /**
     * The doScroll argument is ignored and the status line just appears, whereas the library
     * scrolls its header into view when doScroll is true.
     */
    public void setRefreshing(boolean doScroll) {
        if (refreshing) return;
        refreshing = true;
        setLastUpdatedLabel(label);
        header.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh(this);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || !isReadyForPull()) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode == Mode.PULL_FROM_START
                && ev.getY() - downY > getHeight() / 6f) {
            setRefreshing(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
