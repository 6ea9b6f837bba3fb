/*
 * Draws a laid-out view into an ARGB_8888 bitmap, and crops a capture of an activity's whole
 * window by given top and bottom margins.
 */
package predictor.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenCaptureUtil {

	/**
	 * 把已布局的View画成Bitmap
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// A view not yet laid out has width or height 0, and createBitmap then throws
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 截取当前界面，去掉顶部topCut和底部bottomCut像素
	 */
	public static Bitmap activityToBitmap(Activity activity, int topCut, int bottomCut) {
		Bitmap bitmap = convertViewToBitmap(activity.getWindow().getDecorView());
		return Bitmap.createBitmap(bitmap, 0, topCut, bitmap.getWidth(), bitmap.getHeight() - topCut - bottomCut);
	}
}
