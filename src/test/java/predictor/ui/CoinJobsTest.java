package predictor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import predictor.money.MoneyServer;
import predictor.money.SkuUtils;
import predictor.ui.sign.AcSign;
import predictor.xdream.R;
import stubserver.StubServer;

/** The earn list, a recharge the billing stand-ins leave unpaid, the coin history after a sign-in reward. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {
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
		assertEquals("今日签到(5易币)", text(earn, R.id.tv_sign));
		assertEquals("本版本好评(20易币)", text(earn, R.id.tv_comment));
		assertEquals("用户注册(已完成)", text(earn, R.id.tv_register));
		assertEquals("分享本应用(10易币)", text(earn, R.id.tv_share));

		Steps.click(Steps.window(earn), R.id.btnComment);
		assertEquals("market://details?id=predictor.ui", shadowOf(earn).getNextStartedActivity().getDataString());
		c.pause().stop().restart().start().resume(); // back from the market
		Steps.until("rating rewarded", () -> text(earn, R.id.tv_comment).equals("本版本好评(已完成)"));
		assertEquals(70, MoneyServer.GetUserHistoryInfo(0, user, false, app).money);
		Steps.click(Steps.window(earn), R.id.btnComment);
		assertEquals("您已经完成此任务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargeLeftUnpaid() throws Exception {
		Steps.signIn(app, "plum", "blossom1");
		AcEarnList earn = Robolectric.buildActivity(AcEarnList.class).setup().get();
		Steps.click(Steps.window(earn), R.id.btnRecharge);
		final AcRecharge recharge = Steps.open(earn, AcRecharge.class);
		final android.widget.LinearLayout types = (android.widget.LinearLayout) recharge.findViewById(R.id.llRecharge);
		Steps.until("recharge types", () -> types.getChildCount() == 4);
		assertEquals("充12元得120个易币", ((TextView) types.getChildAt(0)).getText().toString());
		assertEquals("充108元得1280个易币", ((TextView) types.getChildAt(3)).getText().toString());

		types.getChildAt(0).performClick();
		Steps.click(Steps.dialog().getWindow().getDecorView(), R.id.llZfb);
		Steps.untilToast("用户取消支付");
		types.getChildAt(1).performClick();
		Steps.click(Steps.dialog().getWindow().getDecorView(), R.id.llWx);
		assertEquals("暂不支持微信支付，请选择其他方式", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge).getResultCode());
		assertEquals(50, MoneyServer.GetUserHistoryInfo(0, "plum", false, app).money);
	}

	@Test
	public void coinHistoryAfterSignInReward() throws Exception {
		Steps.signIn(app, "bamboo", "grove88");
		AcEarnList earn = Robolectric.buildActivity(AcEarnList.class).setup().get();
		Steps.click(Steps.window(earn), R.id.btnSign);
		final AcSign sign = Steps.open(earn, AcSign.class);
		Steps.click(Steps.window(sign), R.id.ll_sign);
		Steps.until("signed", () -> text(sign, R.id.tv_sign_text).equals("已签到"));
		assertTrue(SkuUtils.IsTodaySign("bamboo", app));
		Steps.click(Steps.window(sign), R.id.ll_sign);
		assertEquals("今天已经签过到了，明天再来吧", ShadowToast.getTextOfLatestToast());

		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		Steps.tapItem(m.findViewById(R.id.lv_setting), "易币记录");
		final AcMoneyHistory history = Steps.open(m, AcMoneyHistory.class);
		Steps.until("history", () -> text(history, R.id.tvHistory).startsWith("易币总额:55"));
		String h = text(history, R.id.tvHistory);
		assertTrue(h, h.contains("完成每日签到，获得5个易币"));
		assertTrue(h, h.contains("完成用户注册，获得50个易币"));
		assertTrue(h, h.indexOf("每日签到") < h.indexOf("用户注册"));
	}
}
