/*
 * Converts between dp, sp and pixels with the current display metrics, and reads the screen size
 * and the status-bar height.
 */
package predictor.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	/** 屏幕尺寸（像素） */
	public static class DisplaySize {
		public int width;
		public int height;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static DisplaySize getDisplaySize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DisplaySize size = new DisplaySize();
		size.width = dm.widthPixels;
		size.height = dm.heightPixels;
		return size;
	}

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform defines no status_bar_height dimen.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
