/*
 * Drives the coin screens against a stub server, each test signing in its own user: the earn list
 * and its rating task, a recharge whose payment is refused, the share reward, sharing a screenshot
 * from the daily tab and the lottery that follows it, screen recreation while sharing, and the
 * sign calendar followed by the coin history. Before each test the SKU list is loaded, as at app
 * start, so the screens show the prices the server keeps. As in the account tests, each started
 * activity is built from its intent and its result handed back with receiveResult, and
 * server-driven changes are awaited with Steps.until before asserting.
 */
package predictor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.money.MoneyServer;
import predictor.money.SkuUtils;
import predictor.test.Ui;
import predictor.ui.share.AcShareDialog;
import predictor.ui.share.AcShareImage;
import predictor.ui.share.AcShareLottery;
import predictor.ui.sign.AcSign;
import predictor.ui.sign.SignCalendarView;
import predictor.ui.sign.SignData;
import predictor.user.UserLocal;
import predictor.xdream.R;
import stubserver.StubServer;

/** The earn list, a recharge the billing stand-ins leave unpaid, the share reward, sharing an image and its lottery, the sign calendar and the coin history after a sign-in reward. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {
	/**
	 * Started fresh in up and stopped in down, so every test sees only its own users and coin
	 * records.
	 */
	private StubServer server;
	private Context app;

	@Before
	public void up() throws Exception {
		Steps.graphics();
		server = Steps.server();
		app = RuntimeEnvironment.getApplication();
		SkuUtils.GetAllSku(0, app); // as the start (AcLogo.init) fetches the prices
	}

	@After
	public void down() {
		server.stop();
	}

	/**
	 * Reads a TextView's text by id; used both in assertions and as the condition that Steps.until
	 * waits on.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void earnListRewardsTheRating() throws Exception {
		// the rating mark is kept in a file outside the app's sandbox (GoodCommentValidator): a name of this run only
		final String user = "tea" + System.nanoTime();
		Steps.signIn(app, user, "leaf123");
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		Steps.tapItem(m.findViewById(R.id.lv_setting), "赚易币");
		Intent open = Steps.started(m, AcEarnList.class);
		ActivityController<AcEarnList> c = Robolectric.buildActivity(AcEarnList.class, open).setup();
		final AcEarnList earn = c.get();
		// Before any task each line shows its reward; registration already reads as done because
		// signIn registered the user.
		assertEquals("今日签到(5易币)", text(earn, R.id.tv_sign));
		assertEquals("本版本好评(20易币)", text(earn, R.id.tv_comment));
		assertEquals("用户注册(已完成)", text(earn, R.id.tv_register));
		assertEquals("分享本应用(10易币)", text(earn, R.id.tv_share));

		Steps.click(Steps.window(earn), R.id.btnComment);
		// The rating button opens the app's market page; the reward is only granted once the
		// screen comes back to the foreground.
		assertEquals("market://details?id=predictor.ui", shadowOf(earn).getNextStartedActivity().getDataString());
		// Stepping through pause, stop, restart, start and resume replays a return from another
		// app, which is when the rating is checked and rewarded.
		c.pause().stop().restart().start().resume(); // back from the market
		Steps.until("rating rewarded", () -> text(earn, R.id.tv_comment).equals("本版本好评(已完成)"));
		// 70 is 50 for registering plus 20 for the rating.
		assertEquals(70, MoneyServer.GetUserHistoryInfo(0, user, false, app).money);
		Steps.click(Steps.window(earn), R.id.btnComment);
		// A second tap is refused with a toast and earns nothing more.
		assertEquals("您已经完成此任务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargeLeftUnpaid() throws Exception {
		Steps.signIn(app, "plum", "blossom1");
		AcEarnList earn = Robolectric.buildActivity(AcEarnList.class).setup().get();
		Steps.click(Steps.window(earn), R.id.btnRecharge);
		final AcRecharge recharge = Steps.open(earn, AcRecharge.class);
		final android.widget.LinearLayout types = (android.widget.LinearLayout) recharge.findViewById(R.id.llRecharge);
		// The recharge types arrive from the server after the screen opens, so the test waits
		// until all four rows are built.
		Steps.until("recharge types", () -> types.getChildCount() == 4);
		assertEquals("充12元得120个易币", ((TextView) types.getChildAt(0)).getText().toString());
		assertEquals("充108元得1280个易币", ((TextView) types.getChildAt(3)).getText().toString());

		types.getChildAt(0).performClick();
		// The llZfb choice ends with a cancelled-payment toast after a wait, while the llWx choice
		// is refused at once; neither pays, so the result stays RESULT_CANCELED and the balance
		// remains the 50 registration coins.
		Steps.click(Steps.dialog().getWindow().getDecorView(), R.id.llZfb);
		Steps.untilToast("用户取消支付");
		types.getChildAt(1).performClick();
		Steps.click(Steps.dialog().getWindow().getDecorView(), R.id.llWx);
		assertEquals("暂不支持微信支付，请选择其他方式", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge).getResultCode());
		assertEquals(50, MoneyServer.GetUserHistoryInfo(0, "plum", false, app).money);
	}

	@Test
	public void shareRewardLeavesTodaysSignOpen() throws Exception {
		Steps.signIn(app, "peach", "stone77");
		final AcEarnList earn = Robolectric.buildActivity(AcEarnList.class).setup().get();
		Steps.click(Steps.window(earn), R.id.btnShare);
		Intent share = Steps.started(earn, AcShareDialog.class);
		AcShareDialog dialog = Robolectric.buildActivity(AcShareDialog.class, share).setup().get();
		Steps.tapItem(Steps.window(dialog), "微博");
		// Tapping a share target sets the dialog's result; handing it to the earn list is what
		// triggers the share reward.
		shadowOf(earn).receiveResult(share, shadowOf(dialog).getResultCode(), null);
		Steps.until("share rewarded", () -> text(earn, R.id.tv_share).equals("分享本应用(已完成)"));
		assertEquals("今日签到(5易币)", text(earn, R.id.tv_sign));
		// 60 is 50 for registering plus 10 for sharing, and today's sign line still offers its 5
		// coins.
		assertEquals(60, MoneyServer.GetUserHistoryInfo(0, "peach", false, app).money);
	}

	@Test
	public void shareImageFromTheDailyTabThenItsLottery() throws Exception {
		Steps.signIn(app, "pear", "orchard1");
		AcShareLottery.initLotteryState(app); // as the start does
		// The lottery state is set in the background, so the test waits until it reads as open
		// before building AcMain.
		Steps.until("lottery on", () -> AcShareLottery.IsOpen(app));
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		while (shadowOf(m).getNextStartedActivity() != null)
			; // the permission request of the main screen
		((ViewGroup) m.findViewById(R.id.ll_tab_group)).getChildAt(2).performClick();
		Ui.wait(500); // the pager's turn to the tab
		ShadowChoreographer.setPaused(true); // the lottery entry sways endlessly: frames come as the clock moves
		Steps.click(Steps.window(m), R.id.ib_share);
		AcShareImage image = Steps.open(m, AcShareImage.class);
		Steps.idle();
		View w = Steps.window(image);
		assertEquals("分享", text(image, R.id.tv_TitleBar_title_center));
		assertTrue(((ImageView) w.findViewById(R.id.iv_screenshot)).getDrawable() instanceof BitmapDrawable);
		assertTrue(w.findViewById(R.id.iv_lottery).isShown());
		// Saves the share screen as an image for inspection; nothing is asserted on the file.
		AppStart.screenshot(image, new File("target/share_image.png"));
		((ViewGroup) w.findViewById(R.id.ll_TitleBar_right)).getChildAt(0).performClick();
		Steps.started(image, AcShareDialog.class);
		assertTrue("caption and QR footer below the screen", AcShareDialog.srcBitmap.getHeight() > AcShareImage.srcBitmap.getHeight());

		Steps.click(w, R.id.iv_lottery);
		final AcShareLottery lottery = Steps.open(image, AcShareLottery.class);
		View l = Steps.window(lottery);
		assertTrue(l.findViewById(R.id.iv_share).isShown() && l.findViewById(R.id.ll_rule).isShown());
		// Before sharing, the lottery shows its share button and rules and hides the phone field;
		// after the share result the phone field replaces the share button.
		assertFalse(l.findViewById(R.id.et_phone).isShown());
		Steps.click(l, R.id.iv_share);
		Intent share = Steps.started(lottery, AcShareDialog.class);
		AcShareDialog dialog = Robolectric.buildActivity(AcShareDialog.class, share).setup().get();
		Steps.tapItem(Steps.window(dialog), "微博");
		shadowOf(lottery).receiveResult(share, shadowOf(dialog).getResultCode(), null);
		assertTrue(l.findViewById(R.id.et_phone).isShown() && !l.findViewById(R.id.iv_share).isShown());
		Steps.type(l, R.id.et_phone, "13800001111");
		Steps.click(l, R.id.iv_lottery);
		Steps.until("prize drawn", () -> lottery.findViewById(R.id.btn_continue).isShown());
		// The phone number typed before the draw is stored in the local user record.
		assertEquals("13800001111", UserLocal.ReadUser(app).Mobile);
		Steps.click(l, R.id.btn_continue);
		// Continuing after the prize brings back the share button, ready for another round.
		assertTrue(l.findViewById(R.id.iv_share).isShown());
	}

	@Test
	public void sharedImageOutlivesTheScreenTurning() throws Exception {
		// AcShareImage reads this static bitmap, so it must be set before the activity is built;
		// after recreate the screen must still be open rather than finish for lack of an image.
		AcShareImage.srcBitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888); // the screenshot the caller hands over
		ActivityController<AcShareImage> image = Robolectric.buildActivity(AcShareImage.class).setup();
		image.recreate();
		assertFalse(image.get().isFinishing());
		((ViewGroup) Steps.window(image.get()).findViewById(R.id.ll_TitleBar_right)).getChildAt(0).performClick();
		ActivityController<AcShareDialog> dialog = Robolectric.buildActivity(AcShareDialog.class, Steps.started(image.get(), AcShareDialog.class)).setup();
		// The share dialog is recreated too, and a share tap afterwards must still end with
		// RESULT_OK.
		dialog.recreate();
		Steps.tapItem(Steps.window(dialog.get()), "微博");
		assertEquals(Activity.RESULT_OK, shadowOf(dialog.get()).getResultCode());
	}

	@Test
	public void coinHistoryAfterSignInReward() throws Exception {
		Steps.signIn(app, "bamboo", "grove88");
		// the two days before today signed, as AcSign recorded them then: today completes three in a row
		for (int d = 1; d <= 2; d++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, -d);
			SignData.addSignDataCache(app, day.getTime(), SignData.sign_today, "每日签到", 5, "bamboo");
		}
		ShadowChoreographer.setPaused(true); // the gift sways endlessly: frames come as the clock moves
		AcEarnList earn = Robolectric.buildActivity(AcEarnList.class).setup().get();
		Steps.click(Steps.window(earn), R.id.btnSign);
		final AcSign sign = Steps.open(earn, AcSign.class);
		Steps.idle();
		// The calendar pager holds one grid per month; the shown grid is scanned from position 0
		// until the cell marked isToday.
		AdapterView<?> month = (AdapterView<?>) Ui.shownPage((ViewPager) sign.findViewById(R.id.vp_pager));
		int t = 0;
		while (!((SignCalendarView.SignCalendar) month.getItemAtPosition(t)).isToday)
			t++;
		// getChildAt counts only the visible children, so the adapter position is shifted by the
		// first visible one; with today at position 20 and position 0 visible first, the cell is
		// child 20.
		View today = month.getChildAt(t - month.getFirstVisiblePosition()), number = today.findViewById(R.id.tv_day);
		View image = today.findViewById(R.id.iv_sign);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), ((TextView) number).getText().toString());
		assertTrue(number.isShown() && image.isShown());
		// Two rectangles overlap when each one's top lies above the other's bottom and each one's
		// left lies before the other's right.
		assertTrue("the day's image lies behind its number", image.getTop() < number.getBottom() && number.getTop() < image.getBottom()
				&& image.getLeft() < number.getRight() && number.getLeft() < image.getRight());
		ImageView gift = (ImageView) today.findViewById(R.id.iv_gift); // the 3-day gift is due today
		assertTrue(gift.isShown() && gift.getDrawable() != null);
		// Saves the calendar as an image for inspection; nothing is asserted on the file.
		AppStart.screenshot(sign, new File("target/sign.png"));
		Steps.click(Steps.window(sign), R.id.ll_sign);
		// The sign completes after the server answers; a second tap is refused with a toast and
		// adds no coins.
		Steps.until("signed", () -> text(sign, R.id.tv_sign_text).equals("已签到"));
		assertTrue(SkuUtils.IsTodaySign("bamboo", app));
		Steps.click(Steps.window(sign), R.id.ll_sign);
		assertEquals("今天已经签过到了，明天再来吧", ShadowToast.getTextOfLatestToast());

		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		Steps.idle();
		Steps.tapItem(m.findViewById(R.id.lv_setting), "易币记录");
		final AcMoneyHistory history = Steps.open(m, AcMoneyHistory.class);
		// The history loads from the server, so the test waits for the total 55, the 50
		// registration coins plus the 5 for today's sign.
		Steps.until("history", () -> text(history, R.id.tvHistory).startsWith("易币总额:55"));
		String h = text(history, R.id.tvHistory);
		assertTrue(h, h.contains("完成每日签到，获得5个易币"));
		assertTrue(h, h.contains("完成用户注册，获得50个易币"));
		// Newer records come first, so today's sign is listed before the registration.
		assertTrue(h, h.indexOf("每日签到") < h.indexOf("用户注册"));
	}
}
