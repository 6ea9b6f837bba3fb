/*
 * Single-method interface, implemented by whatever is passed to
 * ObservableScrollView.setOnScrollChangedCallback.
 */
package predictor.myview.observableScrollable;

/**
 * ObservableScrollView滚动时回调，l、t为当前滚动位置
 */
public interface OnScrollChangedCallback {
	void onScroll(int l, int t);
}
