package predictor.worship;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.ui.AcMain;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.ui.worship.WorshipData;

/** Test-side driving of the app's screens: start, tab entries, clicks, popups, results. */
class Screens {
	/** The app's start (AcLogo, which also builds the first altar page), then the main screen. */
	static AcMain start() throws Exception {
		// the host plays the app's sound files as a device would: each ten minutes long
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		AppStart.launch();
		for (int i = 0; i < 100 && WorshipData.getWorshipPageData(RuntimeEnvironment.getApplication()).isEmpty(); i++)
			Thread.sleep(50);
		screens.clear();
		return build(AcMain.class, new Intent());
	}

	private static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	static <T extends Activity> T build(Class<T> c, Intent intent) {
		ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
		screens.put(ac.get(), ac);
		idle();
		return ac.get();
	}

	/** Taps tab {@code tab} of the main screen, then the grid entry labelled {@code label}; returns the screen it opens. */
	static <T extends Activity> T entry(AcMain main, int tab, int grid, String label) {
		((ViewGroup) main.findViewById(predictor.xdream.R.id.ll_tab_group)).getChildAt(tab).performClick();
		idle();
		AdapterView<?> gv = (AdapterView<?>) main.findViewById(grid);
		for (int i = 0; i < gv.getAdapter().getCount(); i++)
			if (label.equals(((java.util.Map<?, ?>) gv.getAdapter().getItem(i)).get("label"))) {
				gv.performItemClick(null, i, i);
				return open(main);
			}
		throw new AssertionError("no entry " + label);
	}

	/** The intent of the screen opened last by {@link #open}. */
	static Intent started;

	/** Builds the screen that {@code from} started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from) {
		Intent next = started = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		try {
			Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
			ActivityController<?> under = screens.get(from);
			if (under != null)
				under.pause().stop();
			return build(c, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of the finished {@code screen} to {@code caller}, as returning from it does. */
	static void back(Activity screen, Activity caller, Intent started) {
		if (!screen.isFinishing())
			throw new AssertionError(screen.getClass().getSimpleName() + " did not finish");
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		screens.remove(screen).pause().stop().destroy();
		screens.get(caller).restart().resume();
		idle();
	}

	/** The user leaves {@code screen} (paused, stopped, destroyed). */
	static void leave(Activity screen) {
		screens.remove(screen).pause().stop().destroy();
		idle();
	}

	/** The user goes away from {@code screen} (home key) and comes back to it. */
	static void awayAndBack(Activity screen) {
		screens.get(screen).pause().stop().restart().resume();
		idle();
	}

	/** The device turns: {@code screen} is made anew from its saved state; returns the new one. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T turn(T screen) {
		ActivityController<T> ac = (ActivityController<T>) screens.remove(screen);
		ac.recreate();
		screens.put(ac.get(), ac);
		idle();
		return ac.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Picks item {@code pos} of the list popup shown last. */
	static void pickPopup(int pos) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) p.getContentView();
		lv.performItemClick(null, pos, pos);
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the button {@code id} of the dialog shown last. */
	static void dialogButton(int id) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				click(shown.get(i).findViewById(id));
				return;
			}
		throw new AssertionError("no dialog shows that button");
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logs {@code user} in on this device, as the login screen does after the server accepted it. */
	static UserInfo login(Context c, String user, String password) {
		UserInfo u = new UserInfo();
		u.User = user;
		u.Password = password;
		u.Birthday = u.solarBirthday = new java.util.GregorianCalendar(1990, 4, 6, 8, 0).getTime();
		u.Gender = UserInfo.GENDER_MALE;
		UserLocal.WriteUser(u, c);
		UserLocal.WriteLogin(true, c);
		return u;
	}

	/** The first view under {@code root} showing {@code text}. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}
}
