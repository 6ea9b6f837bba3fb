/*
 * Resizes an activity's content when the soft keyboard shows and the window does not resize on its
 * own. The constructor hooks a global-layout listener on the first child of android.R.id.content.
 * Each layout pass then calls possiblyResizeChildOfContent, which acts only when the bottom of the
 * visible frame has changed since the last pass.
 */
package predictor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸模式下adjustResize不起作用：软键盘弹出时按可见区域调整内容高度
 */
public class AndroidBug5497Workaround {
	private final View child;
	private final FrameLayout.LayoutParams params;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		child = content.getChildAt(0);
		params = (FrameLayout.LayoutParams) child.getLayoutParams();
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		child.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom;
		if (usableHeightNow != usableHeightPrevious) {
			int[] location = new int[2];
			child.getLocationOnScreen(location);
			int full = child.getRootView().getHeight();
			// 可见区域少于屏幕的3/4时认为软键盘已弹出
			params.height = full - usableHeightNow > full / 4 ? usableHeightNow - location[1] : FrameLayout.LayoutParams.MATCH_PARENT;
			child.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
