/*
 * Exercises the name-reading flow. AcFiveInput refuses bad names, then splits a full name into
 * surname and given name for AcFiveResult, which is expected to throw while it builds. Its
 * same-name page, NameSmeFragment, is checked twice: once with no server, and once against
 * StubServer after person has registered three accounts through UserUtils. sameNamePage drives the
 * activity lifecycle step by step, so the fragment exists before the expected exception. Both
 * same-name tests poll the main looper for up to about five seconds, because the page fills in
 * only after posted results arrive.
 */
package predictor.ui.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.name.TestKit;
import predictor.user.UserInfo;
import predictor.user.UserUtils;
import predictor.xdream.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NameJobTest {

	@Test
	public void nameFromTheGridIsCheckedSplitAndEndsAtTheHiddenGrids() {
		// The intent that the 姓名 grid entry would send is started directly.
		Intent i = TestKit.tapEntry(R.id.gv_suanming, "姓名");
		AcFiveInput input = TestKit.open(AcFiveInput.class, i);
		EditText name = (EditText) input.findViewById(R.id.et_name);

		// A single character gives the enter-a-name toast, and a Latin letter gives the
		// Chinese-only toast; no activity starts after either.
		name.setText("李");
		input.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		name.setText("李a");
		input.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入汉字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());

		((LinearLayout) input.findViewById(R.id.ll_gender_group)).getChildAt(1).performClick();
		// Surrounding spaces are dropped, and 欧阳 is taken as a two-character surname, leaving 明月
		// as the given name.
		name.setText(" 欧阳明月 ");
		input.findViewById(R.id.btn_ok).performClick();
		Intent result = shadowOf(input).getNextStartedActivity();
		assertEquals(AcFiveResult.class.getName(), result.getComponent().getClassName());
		assertEquals("欧阳", result.getStringExtra("xing"));
		assertEquals("明月", result.getStringExtra("name"));
		assertEquals(0, result.getIntExtra("gender", -1));
		// Only the presence of the serialized solar date is checked.
		assertNotNull(result.getSerializableExtra("solar"));

		// the grids' and talents' texts (five_detail_list, three_detail_list) are hidden: the reading ends there
		try {
			// Building AcFiveResult from this intent is expected to throw
			// IndexOutOfBoundsException.
			TestKit.open(AcFiveResult.class, result);
			fail();
		} catch (IndexOutOfBoundsException e) {
		}
	}

	/** An account on the server with the real name, address, birth date and gender given, through the app's user calls. */
	private static void person(String user, String name, String address, int year, int month, int day, int gender) {
		UserInfo u = new UserInfo();
		u.User = u.NickName = user;
		u.Password = "pass123";
		u.RealName = name;
		u.Address = address;
		u.Email = u.Mobile = u.QQ = "";
		// GregorianCalendar months are zero-based, so 5 becomes index 4 (May); the hour is fixed
		// at 8:00.
		u.solarBirthday = new GregorianCalendar(year, month - 1, day, 8, 0).getTime();
		u.Gender = gender;
		// Both registration and modification must return 1; otherwise the test stops here rather
		// than at the page counts.
		assertEquals(1, UserUtils.RegisterUser(u, RuntimeEnvironment.getApplication()));
		assertEquals(1, UserUtils.ModifyUser(null, u, RuntimeEnvironment.getApplication()));
	}

	private static String texts(View v) {
		// Joins every text that AppStart.texts collects from the tree with '|', giving one string
		// that the assertions search.
		return String.join("|", AppStart.texts(v, new ArrayList<String>()));
	}

	/** The name is entered and 重名分析 tapped as the result comes up; returns that page. */
	private static View sameNamePage(String fullName) {
		AcFiveInput input = TestKit.open(AcFiveInput.class, TestKit.tapEntry(R.id.gv_suanming, "姓名"));
		((EditText) input.findViewById(R.id.et_name)).setText(fullName);
		input.findViewById(R.id.btn_ok).performClick();
		// The lifecycle runs step by step instead of through setup(), because only visible() is
		// expected to throw, and the tap must land before it.
		ActivityController<AcFiveResult> c = Robolectric.buildActivity(AcFiveResult.class, shadowOf(input).getNextStartedActivity());
		// The same-name tab is tapped before visible(), so the pager builds that page ahead of the
		// exception.
		c.create().start().postCreate(null).resume().get().findViewById(R.id.name_same).performClick();
		try {
			c.visible();
			fail();
		} catch (IndexOutOfBoundsException e) {
			// the main page ends at its hidden grids (above), after the pager has made the same-name page
		}
		// Returns the root view of the first NameSmeFragment among the activity's fragments; if
		// there is none, an AssertionError is thrown.
		for (Fragment f : c.get().getSupportFragmentManager().getFragments())
			if (f instanceof NameSmeFragment)
				return f.getView();
		throw new AssertionError("no same-name page");
	}

	@Test
	public void sameNamePageOffersARetryWhenTheServerIsOutOfReach() throws Exception {
		View page = sameNamePage("欧阳明月"); // no server runs
		// Up to 200 rounds of 25 ms, about five seconds; each round idles the main looper so
		// posted results are applied before visibility is read again.
		for (int i = 0; i < 200 && page.findViewById(R.id.noNetLayout).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, page.findViewById(R.id.noNetLayout).getVisibility());
		// The latest dialog is taken to be the loading dialog, and it must be closed once the
		// retry layout shows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
	}

	@Test
	public void sameNamePageShowsTheServersCountsAndSwitchesTabs() throws Exception {
		// The stub server is stopped in finally, so a failed assertion does not leave it running.
		StubServer server = StubServer.start();
		try {
			// Three accounts share the given name 明月: one man and two women, two of them with
			// Guangdong addresses.
			person("yue1", "欧阳明月", "广东广州", 1990, 5, 20, UserInfo.GENDER_FEMALE);
			person("yue2", "李明月", "广东深圳", 1992, 8, 8, UserInfo.GENDER_MALE);
			person("yue3", "王明月", "四川成都", 1985, 12, 1, UserInfo.GENDER_FEMALE);
			View page = sameNamePage("欧阳明月");
			ViewGroup champ = (ViewGroup) page.findViewById(R.id.champ_layout);
			// Waits until champ_layout has a child, the sign that the server's counts have been
			// drawn.
			for (int i = 0; i < 200 && champ.getChildCount() == 0; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			String t = texts(page);
			// 3 is the number of accounts registered above.
			assertTrue(t, t.startsWith("欧阳明月|名字十分少见，难得撞名，全国只有3人用这个名字。|"));
			// One man out of three accounts gives 33% male and 67% female.
			assertTrue(t, t.contains("|同名人男女比例|在全国起明月名字的人中，有33%为男性，67%为女性。|同名人地区分布|1|2|3|4|5|"));
			ImageView first = (ImageView) ((ViewGroup) page.findViewById(R.id.map_cover)).getChildAt(0);
			// Guangdong comes first on the map; two of the three addresses name it.
			assertEquals(R.drawable.map_guangdong, shadowOf(first.getDrawable()).getCreatedFromResId());
			assertTrue(t, t.contains("|同名人属相排行|在全国起明月名字的人中，属牛的最多，其次是属马、属猴、属鼠、属虎等。"));

			((ViewGroup) page.findViewById(R.id.switch_button)).findViewById(R.id.switch_button_two).performClick(); // 财富
			t = texts(page);
			assertTrue(t, t.contains("|同名人财富比例|在全国起明月名字的人中，有0%发财。|"));
			((ViewGroup) page.findViewById(R.id.more_switch_button)).findViewById(R.id.switch_button_two).performClick(); // 星座
			t = texts(page);
			// The three birthdays, 05-20, 08-08 and 12-01, fall in 金牛, 狮子 and 射手, the first three
			// signs in the expected text.
			assertTrue(t, t.endsWith("|同名人星座排行|在全国起明月名字的人中，金牛座的最多，其次是狮子座、射手座、摩羯座、水瓶座等。"));
		} finally {
			server.stop();
		}
	}
}
