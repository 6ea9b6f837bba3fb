// Thin stand-in under the app's package name: hands everything on to the served se.emilsjolander:stickylistheaders view.
package com.se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {
    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
