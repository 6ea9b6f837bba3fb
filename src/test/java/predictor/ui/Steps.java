package predictor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserUtils;
import predictor.util.DateUtils;
import stubserver.StubServer;

/** What the account, coin and service tests do as a user: wait while the app's threads work, follow the screens it starts. */
final class Steps {
	private Steps() {
	}

	/** The host's graphics set up on this thread before app threads decode images (as AppStart.launch does). */
	static void graphics() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	/** The server stand-in; waits while another test run on this machine holds its ports. An update check that an earlier test's main screen left hands back first, not in the middle of this test. */
	static StubServer server() throws Exception {
		updateChecked();
		for (int i = 0;; i++)
			try {
				return StubServer.start();
			} catch (java.net.BindException e) {
				if (i == 600)
					throw e;
				Thread.sleep(500);
			}
	}

	/** Lets the update check that a main screen started hand back now, so that its hint comes before the test's own dialogs. */
	static void updateChecked() throws Exception {
		java.lang.reflect.Field update = predictor.util.UpdateUtil.class.getDeclaredField("thread");
		update.setAccessible(true);
		Thread pending = (Thread) update.get(null);
		if (pending != null) {
			pending.join(10000);
			idle();
			update.set(null, null); // its hand-back was dropped if that test's looper ended first
		}
	}

	/** Runs what is due on the main looper; where a test paused the frames (endless animations), the clock moves one frame on. */
	static void idle() {
		if (ShadowChoreographer.isPaused())
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		else
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	static void until(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static void untilToast(final String text) throws Exception {
		until("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static Intent started(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/** The last start of this service since the last look (the app's start also starts CheckService). */
	static Intent startedService(Class<?> service) {
		Intent started, found = null;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (started.getComponent().getClassName().equals(service.getName()))
				found = started;
		assertEquals(service.getName(), found == null ? null : found.getComponent().getClassName());
		return found;
	}

	/** The screen that from started, opened as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent next = started(from, screen);
		T a = Robolectric.buildActivity(screen, next).setup().get();
		idle();
		return a;
	}

	/** Taps the item that shows this text in the first list under root (tab entries, list dialogs). */
	static void tapItem(View root, String text) {
		AbsListView list = list(root);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (find(item, text) != null) {
				list.performItemClick(item, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	private static AbsListView list(View v) {
		if (v instanceof AbsListView)
			return (AbsListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				AbsListView l = list(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Taps the view under root that shows this text. */
	static void tapText(View root, String text) {
		View v = find(root, text);
		if (v == null)
			throw new AssertionError("nothing shows " + text);
		v.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static View window(Activity a) {
		return a.getWindow().getDecorView();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String texts(View v) {
		return AppStart.texts(v, new ArrayList<String>()).toString();
	}

	/** An account registered on the server and signed in on this device, as UserLoginFragment.login leaves it. */
	static UserInfo signIn(Context c, String user, String password) {
		UserInfo info = new UserInfo();
		info.User = user;
		info.Password = password;
		info.Gender = UserInfo.GENDER_MALE;
		info.solarBirthday = DateUtils.getDefaultBirthday();
		assertEquals(1, UserUtils.RegisterUser(info, c));
		UserInfo u = UserUtils.GetUserInfo(user, password, c).userInfo;
		UserLocal.WriteLogin(true, c);
		UserLocal.WriteUser(u, c);
		return u;
	}
}
