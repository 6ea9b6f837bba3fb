package predictor.test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import predictor.AppStart;
import predictor.ui.AcMain;
import predictor.xdream.R;

/** Drives the fate-area screens as a user does: the 算命 tab's entries, the date picker, waiting. */
public class Ui {

	/** Opens AcMain and taps the 算命 tab's entry with this label (grid or list below it); returns the screen it opens. */
	public static Activity fromSuanming(String label) {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		Activity main = Robolectric.buildActivity(AcMain.class).setup().get();
		idle();
		for (int id : new int[] { R.id.gv_suanming, R.id.lv_suanming_more }) {
			AdapterView<?> v = (AdapterView<?>) main.findViewById(id);
			for (int i = 0; i < v.getAdapter().getCount(); i++)
				if (label.equals(((Map<?, ?>) v.getAdapter().getItem(i)).get("label"))) {
					v.performItemClick(v, i, i);
					return next(main);
				}
		}
		throw new AssertionError("no entry " + label);
	}

	/** Builds the activity that {@code from} started last. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets animations and posted work run for this many milliseconds of the clock. */
	public static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the screen's own threads work for a while in real time, running what they post. */
	public static void waitReal(int millis) throws InterruptedException {
		for (int t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Taps the date field and picks a solar date and hour in the app's date dialog. */
	public static void pickSolarDate(View dateField, int year, int month, int day, int hour) throws Exception {
		dateField.performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.tb_switch)).setChecked(true);
		idle();
		turn((NumberPicker) d.findViewById(R.id.pv_year), year - 1905);
		turn((NumberPicker) d.findViewById(R.id.pv_month), month - 1);
		turn((NumberPicker) d.findViewById(R.id.pv_day), day - 1);
		turn((NumberPicker) d.findViewById(R.id.pv_hour), hour);
		d.findViewById(R.id.btn_ok).performClick();
		idle();
	}

	/** Turns a picker wheel to a value as a fling does: the value changes and the listener hears of it. */
	private static void turn(NumberPicker p, int value) throws Exception {
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(p, value, true);
		idle();
	}

	/** The page of a pager that is selected (laid out at its place even before a smooth scroll has run). */
	public static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return pager.getChildAt(i);
		throw new AssertionError("page not laid out");
	}

	public static List<String> texts(Activity a) {
		return AppStart.texts(a.getWindow().getDecorView(), new ArrayList<String>());
	}

	public static List<String> texts(View v) {
		return AppStart.texts(v, new ArrayList<String>());
	}
}
