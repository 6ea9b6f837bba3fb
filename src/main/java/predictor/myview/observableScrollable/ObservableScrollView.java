/*
 * Forwards each scroll change, after ScrollView has handled it, to at most one registered
 * callback, passing only the new horizontal and vertical offsets. With no callback set, it behaves
 * as a plain ScrollView.
 */
package predictor.myview.observableScrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动位置的ScrollView
 */
public class ObservableScrollView extends ScrollView {

	private OnScrollChangedCallback onScrollChangedCallback;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
		this.onScrollChangedCallback = onScrollChangedCallback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedCallback != null) onScrollChangedCallback.onScroll(l, t);
	}
}
