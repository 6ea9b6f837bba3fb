/*
 * Checks the app's start and AcMain's tab handling under Robolectric. A first launch lands on the
 * guide pager, whose start button appears on its last page and opens AcMain; there each of five
 * tab views selects one pager page holding a particular fragment class. The other tests build
 * AcMain directly through openMain, with or without the "fragment" extra, then check the exit on a
 * second back press, the banner's page count after a pause, and traditional-script text under a
 * Taiwan locale. Every step idles the main looper for half a second so that posted work and page
 * changes settle before the assertions.
 */
package predictor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.xdream.R;

/** The start: splash, guide pages once, AcMain with its five tabs; the "fragment" extra; traditional text. */
@RunWith(RobolectricTestRunner.class)
public class AcMainStartTest {

	/**
	 * Advances the main looper's clock by 500 ms and runs whatever is posted within that time,
	 * such as pager scrolls and delayed view updates.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Finds a tab's fragment by the tag the support library's FragmentPagerAdapter gives its
	 * pages: "android:switcher:" plus the pager id plus ":" plus the position.
	 */
	static Fragment tab(AcMain main, int i) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":" + i);
	}

	static int currentTab(AcMain main) {
		return ((ViewPager) main.findViewById(R.id.vp_viewpager)).getCurrentItem();
	}

	/**
	 * Builds AcMain and runs it through create, start and resume; a non-null fragment names the
	 * fragment class the screen should open on, and null leaves the extra out.
	 */
	static ActivityController<AcMain> openMain(String fragment) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcMain.class);
		if (fragment != null) intent.putExtra("fragment", fragment);
		ActivityController<AcMain> c = Robolectric.buildActivity(AcMain.class, intent).setup();
		idle();
		return c;
	}

	@Test
	public void startShowsGuideOnceThenMainWithFiveTabs() throws Exception {
		Activity lead = AppStart.launch();
		assertEquals(AcLeadPage.class, lead.getClass());
		ViewPager pages = (ViewPager) lead.findViewById(R.id.vp_lead);
		View go = lead.findViewById(R.id.btn_lead_start);
		assertEquals(View.GONE, go.getVisibility());
		// Jumping straight to the last page, index count - 1, is what makes the start button
		// visible.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle();
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		assertTrue(lead.isFinishing());
		Intent next = shadowOf(lead).getNextStartedActivity();
		AcMain main = Robolectric.buildActivity(AcMain.class, next).setup().get();
		idle();

		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab_group);
		String[] labels = { "算命", "首页", "每日", "商城", "我的" };
		Class<?>[] pages5 = { SuanmingFragment.class, HomeFragment.class, EverydayFragment.class, ShoppingFragment.class,
				SettingFragment.class };
		assertEquals(5, tabs.getChildCount());
		// The tabs are clicked from the last down to the first, so every click moves the pager
		// away from where it was; for i = 4 the neighbour checked as still enabled is (4 + 1) % 5
		// = 0, the tab shown at start.
		for (int i = 4; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			idle();
			assertEquals(i, currentTab(main));
			TextView label = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
			assertEquals(labels[i], label.getText().toString());
			assertFalse(label.isEnabled()); // the chosen tab is marked
			assertTrue(((ViewGroup) tabs.getChildAt((i + 1) % 5)).getChildAt(1).isEnabled());
			assertEquals(pages5[i], tab(main, i).getClass());
			assertTrue(tab(main, i).getView().isShown());
		}
		// the guide shows once per version: the next start goes straight to the main screen
		while (shadowOf(main).getNextStartedActivity() != null) ; // AcMain asked for permissions
		assertEquals(AcMain.class, AppStart.launch().getClass());
	}

	@Test
	public void fragmentExtraOpensTheTabItNames() {
		ActivityController<AcMain> c = openMain(SettingFragment.class.getName());
		assertEquals(4, currentTab(c.get()));
		// A later intent switches the shown tab, here to index 2; a class name that does not exist
		// leaves the tab where it was, and opening without the extra shows tab 0.
		c.newIntent(new Intent().putExtra("fragment", EverydayFragment.class.getName()));
		idle();
		assertEquals(2, currentTab(c.get()));
		c.newIntent(new Intent().putExtra("fragment", "predictor.ui.NoSuchFragment"));
		idle();
		assertEquals(2, currentTab(c.get()));
		assertEquals(0, currentTab(openMain(null).get()));
	}

	@Test
	public void homeBannerHoldsOnlyTheNewAdsAfterReturning() {
		ActivityController<AcMain> c = openMain(HomeFragment.class.getName());
		ViewGroup ads = (ViewGroup) tab(c.get(), 1).getView().findViewById(R.id.ad_view).findViewById(R.id.vp_viewpager);
		int pages = ads.getChildCount();
		// Pausing and resuming makes the banner fetch its ads again; the page count must stay the
		// same instead of growing by the reloaded pages.
		c.pause().resume();
		idle();
		assertEquals(pages, ads.getChildCount());
	}

	@Test
	public void backTwiceLeavesTheMainScreen() {
		AcMain main = openMain(null).get();
		// A back press is a down and an up event; the first press only shows a toast and keeps the
		// screen, the second finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void screenTextIsTraditionalOutsideMainlandChina() {
		// The qualifiers apply to resources loaded after this call, so AcMain has to be built
		// after it for the layout labels and the texts the code sets to come out in traditional
		// script.
		RuntimeEnvironment.setQualifiers("zh-rTW");
		AcMain main = openMain(EverydayFragment.class.getName()).get();
		List<String> texts = AppStart.texts(main.getWindow().getDecorView(), new ArrayList<String>());
		assertTrue(texts.toString(), texts.contains("首頁")); // a label of the layout
		assertTrue(texts.contains("每日運勢(今天)")); // a text the code sets
		assertTrue(texts.contains("每日運勢示範"));
		assertTrue(texts.contains("點擊登錄"));
		assertFalse(texts.contains("首页"));
	}
}
