/*
 * Adds no behaviour of its own: both constructors only pass their arguments to WebView, so it acts
 * exactly like a plain WebView.
 */
package predictor.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 放在WebViewPager中的WebView：页面还能横向滚动时，WebViewPager不翻页
 */
public class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
