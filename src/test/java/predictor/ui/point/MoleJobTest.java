package predictor.ui.point;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import predictor.myview.GestureImageView;
import predictor.test.Ui;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class MoleJobTest {

	/** 痣相: a tap near a point of the map shows that point's text, on the female face and the male front. */
	@Test
	public void tappedPointOfTheMoleMapShowsItsText() throws Exception {
		Activity a = Ui.fromSuanming("痣相");
		Ui.wait(500);
		assertEquals("眼尾：主桃花旺，异性缘好，感情丰富。", tap(a, 26, 30));
		a.findViewById(R.id.btnMaleBodyObverse).performClick();
		Ui.wait(1000);
		assertEquals("胸口：主心胸宽广，为人大度。", tap(a, 3, 27));
	}

	/** Taps the page in view at (x, y) dp from the picture's centre, counted to the left and upward as the points are. */
	private static String tap(Activity a, float x, float y) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		GestureImageView page = (GestureImageView) Ui.shownPage(pager);
		float den = a.getResources().getDisplayMetrics().density;
		float ex = page.getImageX() - x * page.getScale() * den, ey = page.getImageY() - y * page.getScale() * den;
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ex, ey, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, ex, ey, 0));
		Ui.wait(100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_tip).getVisibility());
		return ((TextView) a.findViewById(R.id.tv_tip)).getText().toString();
	}
}
