/*
 * Returns the current display width or height in pixels, taken from the activity's default
 * display.
 */
package predictor.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

/**
 * Display.getSize needs API 13. The class-level NewApi suppression also covers getScreenHeight,
 * which has no TargetApi annotation of its own.
 */
@SuppressLint("NewApi")
public class ScreenUtils 
{
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenWidth(Activity c)
    {
	  Display display = c.getWindowManager().getDefaultDisplay();
	  Point point = new Point();
	  // getSize reports the size for the current rotation, so width and height swap when the
	  // device rotates.
	  display.getSize(point);
	  return point.x;
    }   
     
    public static int getScreenHeight(Activity c)
    {
	  Display display = c.getWindowManager().getDefaultDisplay();
	  Point point = new Point();
	  display.getSize(point);
	  return point.y;
    }

}
