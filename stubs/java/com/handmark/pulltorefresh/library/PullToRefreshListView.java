// Small replacement for the pull-to-refresh ListView: PullToRefreshBase around a plain ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView l = getRefreshableView();
        return l.getChildCount() == 0 || l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop();
    }
}
