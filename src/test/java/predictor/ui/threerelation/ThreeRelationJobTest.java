/*
 * Drives the three-lifetime marriage reading end to end. It fills both birth dates on the input
 * screen and builds the result activity from the intent that screen starts. It reads the past,
 * present and future pages by tapping the tab strip, then opens the detail screen from the past
 * and future pages. Last, it checks that the past page's explanation stays hidden until the rating
 * link has been followed and the activity has been paused and resumed with real time gone by.
 */
package predictor.ui.threerelation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import predictor.test.Ui;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class ThreeRelationJobTest {

	/** 三世姻缘 for him 1990-05-12 10:00 and her 1992-09-03 20:00: three pages, both identities, the rating unlock. */
	@Test
	public void marriageOfThreeLifetimesWithBothIdentities() throws Exception {
		Activity input = Ui.fromSuanming("三世姻缘");
		Ui.pickSolarDate(input.findViewById(R.id.tv_boy_birthday), 1990, 5, 12, 10);
		Ui.pickSolarDate(input.findViewById(R.id.tv_girl_birthday), 1992, 9, 3, 20);
		input.findViewById(R.id.btn_ok).performClick();
		Ui.wait(1000);
		Intent intent = shadowOf(input).getNextStartedActivity();
		ActivityController<AcThreeRelationResult1> c = Robolectric.buildActivity(AcThreeRelationResult1.class, intent).setup();
		AcThreeRelationResult1 result = c.get();
		ViewPager pager = (ViewPager) result.findViewById(R.id.vp_view);
		Ui.wait(1000);
		View past = Ui.shownPage(pager);
		LinearLayout tabs = (LinearLayout) result.findViewById(R.id.ll_tab);
		// Each tab child selects the pager page of the same index, so child 1 is the present and
		// child 2 the future; each page view is captured right after it becomes the shown one.
		tabs.getChildAt(1).performClick();
		Ui.wait(1000);
		View now = Ui.shownPage(pager);
		tabs.getChildAt(2).performClick();
		Ui.wait(1000);
		View future = Ui.shownPage(pager);
		// Checked on the view captured first, before any rating, so the explanation starts out
		// hidden.
		assertEquals(View.GONE, past.findViewById(R.id.tv_explain).getVisibility());
		assertTrue(Ui.texts(now).toString().contains("男方日主属火，女方日主属水。水克火"));
		assertTrue(Ui.texts(future).toString().contains("来世你们会是无话不谈的好朋友。"));

		past.findViewById(R.id.btn_result).performClick();
		assertTrue(Ui.texts(Ui.next(result)).toString().contains(
				"　　男方：前世是一位读书人，一生有过几番起落。\n　　女方：前世是知书达理的大家闺秀，晚年得享清福。\n"));
		future.findViewById(R.id.btn_result).performClick();
		assertTrue(Ui.texts(Ui.next(result)).toString().contains(
				"　　男方：来世是一名公务员，凭本事步步高升。\n　　女方：来世是一名公务员，家庭美满。\n"));

		// the past page opens after the user has been away rating the app for six seconds
		past.findViewById(R.id.ll_good).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(result).getNextStartedActivity().getAction());
		// The controller is paused and resumed around a real sleep rather than looper time, so the
		// activity sees its own pause and resume with six seconds of wall-clock time between them.
		c.pause();
		Thread.sleep(6000);
		c.resume();
		assertEquals(View.VISIBLE, past.findViewById(R.id.tv_explain).getVisibility());
		assertTrue(Ui.texts(past).toString().contains("　　前世你是读书人，她是大家闺秀，你们是相守一生的夫妻。"));
	}
}
