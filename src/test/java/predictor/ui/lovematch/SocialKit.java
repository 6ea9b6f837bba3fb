package predictor.ui.lovematch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import predictor.MyApplication;
import predictor.love.LoveMatchLocal;
import predictor.money.SkuUtils;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserUtils;

/** Test helpers of the social area: users signed in on the server stand-in, waiting for the app's threads, the screens it starts. */
public class SocialKit {

	/** Registers the user on the server stand-in and logs in as the login screen does, on a device (storage mounted) with no love-match data yet. */
	public static UserInfo signIn(Context c, String user, int gender, String solarBirth) throws Exception {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "Predictor").mkdirs(); // the app's folder, which its start makes
		UserInfo u = new UserInfo();
		u.User = user;
		u.Password = "secret1";
		u.Gender = gender;
		u.solarBirthday = new SimpleDateFormat("yyyy-MM-dd HH").parse(solarBirth);
		int code = UserUtils.RegisterUser(u, c);
		if (code != 1 && code != 10)
			throw new IllegalStateException("register " + code);
		UserUtils.LoginUserInfo login = UserUtils.GetUserInfo(user, u.Password, c);
		LoveMatchLocal.ClearAll(c);
		if (MyApplication.getInstance().getUserName() != null)
			MyApplication.getInstance().logout();
		EMClient.getInstance().logout(true, null);
		UserLocal.WriteLogin(true, c);
		UserLocal.WriteUser(login.userInfo, c);
		SkuUtils.GetAllSku(0, c);
		return UserLocal.ReadUser(c);
	}

	/** Runs the main looper, its clock going on 50 ms per 25 ms of wall clock, until the condition holds (the app's threads and the server answer meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Waits, without running the main looper, until the app's threads of this class (e.g. a screen's request thread) have ended. */
	public static void join(Class<?> threadClass) throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (threadClass.isInstance(t))
				t.join(60000);
	}

	/** Runs the main looper for this much of its clock (see waitFor). */
	public static void idle(long ms) throws Exception {
		for (long t = 0; t <= ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
	}

	/** The activity the given one started last, built and shown; its intent is parcelled as between activities on a device. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from) throws Exception {
		Intent next = null;
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
			if (i.getComponent() != null) // not a system request such as the permission dialog
				next = parcelled(i);
		if (next == null)
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
		controllers.put(c.get(), c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** The user comes back to the screen from another one (it pauses and resumes). */
	public static void back(Activity a) {
		controllers.get(a).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent parcelled(Intent i) {
		if (i == null)
			return null;
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Hands the child's result back to the activity that started it. */
	public static void finishTo(Activity parent, Activity child) throws Exception {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A JPEG photo of one colour with a lighter middle, as a camera or the gallery would leave it. */
	public static File photo(File f, int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(color);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		c.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 4f, p);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** The shown view whose text is the given one. */
	public static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The shown row of the list at this position. */
	public static View row(ListView lv, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View v = lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		if (v == null)
			throw new AssertionError("no row " + position + " of " + lv.getAdapter().getCount());
		return v;
	}

	/** Taps the entry with this label in a tab's grid or list (TabEntry rows), scrolled into reach or not. */
	public static void entry(Activity a, String label) {
		if (!entry(a.getWindow().getDecorView(), label))
			throw new AssertionError("no entry " + label);
	}

	private static boolean entry(View v, String label) {
		if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
			AbsListView list = (AbsListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof Map && label.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("label")))
					return list.performItemClick(null, i, i) || true;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (entry(((ViewGroup) v).getChildAt(i), label))
					return true;
		return false;
	}

	/** Sets the signed-in user's portrait on the server as the profile screen's save does. */
	public static void portrait(Context c, int color) throws Exception {
		UserInfo u = UserLocal.ReadUser(c);
		if (UserUtils.ModifyUser(photo(new File(c.getCacheDir(), u.User + ".jpg"), 200, 200, color).getPath(), u, c) != 1)
			throw new IllegalStateException("portrait");
	}

	public static void click(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no " + text + " in " + texts(a));
		v.performClick();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static List<String> texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView(), new ArrayList<String>()).toString();
	}
}
