/*
 * Lets pages contain an ExtendedWebView that scrolls sideways. When the pager asks whether a child
 * can scroll, an ExtendedWebView answers for itself instead of the default check.
 */
package predictor.myview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可以嵌套WebView的ViewPager
 * 
 */
public class WebViewPager extends ViewPager {
	
	public WebViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewPager(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		ExtendedWebView extendedWebView = v instanceof ExtendedWebView ? (ExtendedWebView) v : null;
		if (extendedWebView instanceof ExtendedWebView) {
			return extendedWebView.canScrollHorizontally(-dx);
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

	private ExtendedWebView getExtendedWebView(View v) {
		ExtendedWebView extendedWebView = null;
		if (v instanceof ExtendedWebView) {
			extendedWebView = (ExtendedWebView) v;
		} else if (v instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) v;
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = parent.getChildAt(i);
				extendedWebView = getExtendedWebView(child);
				if (extendedWebView != null) {
					return extendedWebView;
				}
			}
		}
		return extendedWebView;
	}
}
