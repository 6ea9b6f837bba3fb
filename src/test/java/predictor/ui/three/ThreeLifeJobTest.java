/*
 * Runs the 三生三世 flow from the 算命 grid. The first test picks a birth of 1990-05-12 10:00 and checks
 * key phrases on each of the four result tabs. It then unlocks the locked cards: it starts the
 * share activity itself, taps 微博 and feeds that activity's result code back through receiveResult.
 * The second test opens the result screen with the input's preset values, recreates it as a
 * rotation would, and checks that it is still alive.
 */
package predictor.ui.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import predictor.test.Ui;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class ThreeLifeJobTest {

	/** 三生三世 from the 算命 tab for a birth of 1990-05-12 10:00: four tabs; the locked cards open after a share. */
	@Test
	public void threeLivesOfABirthAndTheShareUnlock() throws Exception {
		Activity input = Ui.fromSuanming("三生三世");
		Ui.pickSolarDate(input.findViewById(R.id.btn_birthday), 1990, 5, 12, 10);
		input.findViewById(R.id.btn_ok).performClick();
		// The input screen gets a simulated second before its started activity is read, and the
		// result screen gets two and a half real seconds before its pages are read.
		Ui.wait(1000);
		Activity result = Ui.next(input);
		Ui.waitReal(2500);

		ViewPager pager = (ViewPager) result.findViewById(R.id.vp_view);
		LinearLayout tabs = (LinearLayout) result.findViewById(R.id.ll_tab);
		// One group of expected phrases per tab, in tab order.
		String[][] expected = { { "耕读两相宜", "官禄星高照", "坤卦临命宫" }, { "前世为铁匠", "技术、制造" }, { "远行异乡", "寿数绵长" },
				{ "前世鼠托生" } };
		for (int tab = 0; tab < 4; tab++) {
			tabs.getChildAt(tab).performClick();
			Ui.idle();
			// The pager child at index tab is read as that tab's page; line breaks are removed
			// before searching, so a wrapped phrase still matches.
			String page = Ui.texts(pager.getChildAt(tab)).toString();
			for (String s : expected[tab])
				assertTrue(tab + ": " + s + " in " + page, page.replace("\n", "").contains(s));
		}
		// the present and future cards of the first tab stay locked until a share
		LinearLayout cards = (LinearLayout) pager.getChildAt(0).findViewById(R.id.ll_main);
		// The first card's explanation shows, while cards 1 and 2 show a block and hide their
		// text.
		assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.tv_explain).getVisibility());
		for (int i = 1; i < 3; i++) {
			assertEquals(View.VISIBLE, cards.getChildAt(i).findViewById(R.id.ll_block).getVisibility());
			assertEquals(View.GONE, cards.getChildAt(i).findViewById(R.id.tv_explain).getVisibility());
		}
		cards.getChildAt(1).findViewById(R.id.ll_share).performClick();
		ShadowActivity.IntentForResult share = shadowOf(result).getNextStartedActivityForResult();
		// The share activity is started here from the recorded intent, since the test must drive
		// it itself.
		Activity dialog = Ui.start(share.intent);
		GridView grid = (GridView) dialog.findViewById(R.id.gv_grid);
		List<String> platforms = Ui.texts(grid);
		// The platform is found by its label, so the order of the grid does not matter.
		int weibo = platforms.indexOf("微博");
		grid.performItemClick(grid.getChildAt(weibo), weibo, weibo);
		Ui.idle();
		assertTrue(dialog.isFinishing());
		// The dialog's result code is handed back to result, the way an activity result is
		// delivered.
		shadowOf(result).receiveResult(share.intent, shadowOf(dialog).getResultCode(), null);
		Ui.idle();
		assertEquals("解锁成功！", ShadowToast.getTextOfLatestToast());
		for (int i = 1; i < 3; i++) {
			assertEquals(View.GONE, cards.getChildAt(i).findViewById(R.id.ll_block).getVisibility());
			assertEquals(View.VISIBLE, cards.getChildAt(i).findViewById(R.id.tv_explain).getVisibility());
		}
		// After the unlock, AcThreeRelationResult1.isComment must report true for this activity.
		assertTrue(predictor.ui.threerelation.AcThreeRelationResult1.isComment(result));
	}

	/** Turning the phone on the result screen rebuilds it instead of crashing. */
	@Test
	public void theResultScreenSurvivesATurnOfThePhone() throws Exception {
		Activity input = Ui.fromSuanming("三生三世");
		// No birthday is picked; the OK tap uses the screen's preset values.
		input.findViewById(R.id.btn_ok).performClick();
		Ui.wait(1000);
		Intent intent = shadowOf(input).getNextStartedActivity();
		// setup runs the result screen up to resumed, and recreate destroys and rebuilds it as a
		// turn of the phone would.
		ActivityController<AcThreeLifeResult> result = Robolectric.buildActivity(AcThreeLifeResult.class, intent).setup();
		result.recreate();
		Ui.waitReal(2500);
		assertFalse(result.get().isFinishing());
	}
}
