package predictor.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.ui.UserLoginFragment;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserUtils;

/** Shared set-up of the server tests: a fresh server stand-in per test, waiting on the app's threads, and a signed-up user. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
	protected stubserver.StubServer server;

	@Before
	public void startServer() throws Exception {
		server = stubserver.StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's worker threads post their results there). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Registers the user on the server through UserUtils, then logs in as UserLoginFragment does; returns the screen used. */
	static Activity signUp(String user, String password) throws Exception {
		register(user, password);
		return logIn(user, password);
	}

	static void register(String user, String password) {
		UserInfo info = new UserInfo();
		info.User = user;
		info.Password = password;
		info.solarBirthday = new java.util.GregorianCalendar(1990, 4, 20, 8, 0).getTime();
		info.Gender = UserInfo.GENDER_FEMALE;
		org.junit.Assert.assertEquals(1, UserUtils.RegisterUser(info, RuntimeEnvironment.getApplication()));
	}

	static Activity logIn(String user, String password) throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UserLoginFragment.login(a, user, password, null, null);
		waitFor(() -> UserLocal.IsLogin(a));
		return a;
	}

	/** The first visible view showing the text, searched under v. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
