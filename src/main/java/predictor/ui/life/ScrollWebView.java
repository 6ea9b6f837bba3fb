/*
 * A WebView that reports each scroll to one optional listener as exactly one of three events: at
 * the top, at the bottom, or in between.
 */
package predictor.ui.life;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可以监听滚动、到顶和到底的WebView
 */
public class ScrollWebView extends WebView {

	public interface OnScrollChangeListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onPageTop(int l, int t, int oldl, int oldt);

		void onPageEnd(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangeListener onScrollChangeListener;

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		onScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangeListener == null) return;
		// The top check wins, so a page shorter than the view (t stays 0) is reported as top,
		// never as end.
		if (t == 0) {
			onScrollChangeListener.onPageTop(l, t, oldl, oldt);
		} else if (t + getHeight() >= computeVerticalScrollRange()) {
			onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
		} else {
			onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
