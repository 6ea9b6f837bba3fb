/*
 * Runs the app's server-backed features through real screens and classes, against the StubServer
 * that ServerCase starts fresh for each test. The features are registration and log-in, coin
 * prices, sign-in and the coin history, a payment refused for low balance, and the holiday and ad
 * data fetched at start. The update dialog with its download service, and a switch read through a
 * proxy, are covered too. Each step that touches the network is followed by waitFor before
 * anything is asserted. The last test flips the stub's lotteryOpen and checks that the app
 * follows.
 */
package predictor.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.download.DownloadApkService;
import predictor.money.SkuUtils;
import predictor.ui.AcEarnList;
import predictor.ui.AcMain;
import predictor.ui.AcMoneyHistory;
import predictor.ui.AcUserDetail;
import predictor.ui.AcUserLogin;
import predictor.ui.AcWebView;
import predictor.ui.calendar.Holiday;
import predictor.ui.calendar.PreShareHoliday;
import predictor.ui.share.AcShareLottery;
import predictor.ui.sign.AcSign;
import predictor.ui.sign.SignData;
import predictor.user.UserLocal;
import predictor.util.UpdateUtil;
import predictor.utilies.Internet;
import predictor.x.MoneyUI;
import predictor.xdream.R;

/** The jobs that rest on the app's servers, run through the app's screens and classes against the server stand-in. */
public class ServerJobsTest extends ServerCase {
	/**
	 * The Robolectric application, used where a Context is needed without a screen, and for its
	 * queues of started services and activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerLogInLogOutAndLogInAgain() throws Exception {
		// Clicking the second child of the tab group switches to the register form that the next
		// fields belong to.
		AcUserLogin login = Robolectric.buildActivity(AcUserLogin.class).setup().get();
		((ViewGroup) login.findViewById(R.id.ll_tab_group)).getChildAt(1).performClick();
		type(login, R.id.et_register_username, "晴天2024");
		type(login, R.id.et_register_password, "abc123");
		login.findViewById(R.id.tv_register_birthday).performClick();
		// The birthday picker opens as a dialog; confirming it at once keeps its initial date.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		login.findViewById(R.id.btn_register).performClick();
		// The screen finishing marks the end of the register-and-log-in round trip; only then is
		// the stored login checked.
		waitFor(login::isFinishing);
		assertTrue(UserLocal.IsLogin(app));
		assertEquals("晴天2024", UserLocal.ReadUser(app).User);

		AcUserDetail detail = Robolectric.buildActivity(AcUserDetail.class).setup().get();
		// The button is found by its visible label, since find matches text, not ids.
		find(detail.getWindow().getDecorView(), "退出登录").performClick();
		assertFalse(UserLocal.IsLogin(app));

		AcUserLogin again = Robolectric.buildActivity(AcUserLogin.class).setup().get();
		type(again, R.id.et_username, "晴天2024");
		// The password is one character off, so the server refuses it and the toast must show the
		// app's invalid-account text.
		type(again, R.id.et_password, "abc124");
		again.findViewById(R.id.btn_login).performClick();
		waitFor(() -> app.getString(R.string.code_account_invalid).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserLocal.IsLogin(app));
		type(again, R.id.et_password, "abc123");
		again.findViewById(R.id.btn_login).performClick();
		waitFor(again::isFinishing);
		assertTrue(UserLocal.IsLogin(app));
	}

	@Test
	public void coinPricesAndHistoryShown() throws Exception {
		signUp("coins01", "pass01");
		// Prices arrive after log-in on another thread; the sign-in price of 5 must be stored
		// before AcEarnList builds its label from it.
		waitFor(() -> SkuUtils.GetPriceBySKU("sign_today", app) == 5);
		Activity earn = Robolectric.buildActivity(AcEarnList.class).setup().get();
		assertEquals("今日签到(5易币)", ((TextView) earn.findViewById(R.id.tv_sign)).getText().toString());
		assertEquals("用户注册(已完成)", ((TextView) earn.findViewById(R.id.tv_register)).getText().toString());
		Activity history = Robolectric.buildActivity(AcMoneyHistory.class).setup().get();
		TextView tv = history.findViewById(R.id.tvHistory);
		waitFor(() -> tv.getText().toString().startsWith("易币总额"));
		// The history must hold exactly the total of 50 and one registration line; the regex
		// accepts any date in that line.
		assertTrue(tv.getText().toString(), tv.getText().toString().matches("易币总额:50\n\n\\d{4}年\\d\\d月\\d\\d日:完成用户注册，获得50个易币\n\n"));
	}

	@Test
	public void dailySignInCreditedAndShownInHistory() throws Exception {
		signUp("signer", "pass02");
		waitFor(() -> SkuUtils.GetPriceBySKU("sign_today", app) == 5);
		AcSign sign = Robolectric.buildActivity(AcSign.class).setup().get();
		sign.findViewById(R.id.ll_sign).performClick();
		// The test waits on the stored sign-in flag, then reads the label once it is set.
		waitFor(() -> SignData.isTodaySign(app));
		assertEquals("已签到", ((TextView) sign.findViewById(R.id.tv_sign_text)).getText().toString());
		Activity history = Robolectric.buildActivity(AcMoneyHistory.class).setup().get();
		TextView tv = history.findViewById(R.id.tvHistory);
		// 50 coins from registration plus 5 for the sign-in give a total of 55.
		waitFor(() -> tv.getText().toString().startsWith("易币总额:55"));
		assertTrue(tv.getText().toString(), tv.getText().toString().contains("日:完成每日签到，获得5个易币"));
	}

	@Test
	public void paidReadingRefusedForWantOfBalance() throws Exception {
		// This user holds only the 50 registration coins, so entering the right password leads to
		// the recharge callback instead of a payment.
		Activity a = signUp("reader", "pass03");
		// A one-element array lets the anonymous listener record which callback ran; it stays null
		// until one does.
		final String[] event = {null};
		MoneyUI.ShowInputPasswordDialog("reader", "fate_time", new MoneyUI.OnPayEvent() {
			public void onCancel() { event[0] = "cancel"; }
			public void onPaySuccess() { event[0] = "paid"; }
			public void onPayError(String des) { event[0] = des; }
			public void onHasPay() { event[0] = "had"; }
			public void onRecharge() { event[0] = "recharge"; }
		}, a);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.txtPassword)).setText("pass03");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> event[0] != null);
		assertEquals("recharge", event[0]);
		assertEquals("您的余额只有50个易币，不足以支付当前的消费，是否前往免费获取易币？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No purchase record is written when the payment is refused.
		assertFalse(SkuUtils.IsConsume("reader", "fate_time", a));
	}

	@Test
	public void holidayBadgesSavedAtStart() throws Exception {
		// Starting the app sets off the holiday fetch; the test waits for next year's lunar 08-15
		// entry before checking the current year's entries.
		AppStart.launch();
		int y = Calendar.getInstance().get(Calendar.YEAR);
		waitFor(() -> PreShareHoliday.getHoliday(app, (y + 1) + "-08-15", true) != null);
		assertTrue(PreShareHoliday.getHoliday(app, y + "-10-07", false).isHoliday);
		assertTrue(PreShareHoliday.getHoliday(app, y + "-01-01", true).isHoliday);
		Calendar c = Calendar.getInstance();
		c.set(y, Calendar.OCTOBER, 1);
		// Steps back from October 1 to the nearest earlier Sunday; for example, if October 1 is a
		// Tuesday, the loop stops two days before. That Sunday must be stored as not a holiday.
		do c.add(Calendar.DATE, -1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
		Holiday workday = PreShareHoliday.getHoliday(app, String.format("%tF", c), false);
		assertFalse(workday.isHoliday);
		// A date with no entry gives null rather than a default Holiday.
		assertTrue(PreShareHoliday.getHoliday(app, y + "-06-10", false) == null);
	}

	@Test
	public void adShownInTheHomeBanner() throws Exception {
		AppStart.launch();
		// The ad list is read from local storage; waiting until its first entry points at the
		// stub's page shows that the fetch made at start has been saved.
		waitFor(() -> predictor.ui.ad.AdUtil.getAdInfo(app).get(0).targetUrl.contains("/DivinAdXmlSources/AdPage.aspx"));
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		ViewPager banner = main.findViewById(R.id.ad_view).findViewById(R.id.vp_viewpager);
		ImageView image = (ImageView) banner.getChildAt(0);
		// A width of 720 shows that the banner image was fetched and decoded.
		assertEquals(720, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// the banner also holds a download ad, and AcMain may have asked for permissions: find the page ad's screen
		Intent open = null;
		// Each page is clicked in turn and every started Intent is drained, keeping only the one
		// aimed at AcWebView.
		for (int i = 0; i < banner.getChildCount() && open == null; i++) {
			banner.getChildAt(i).performClick();
			for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;)
				if (next.getComponent() != null && AcWebView.class.getName().equals(next.getComponent().getClassName()))
					open = next;
		}
		assertNotNull(open);
		// The extras must carry the ad page URL with an id query.
		assertTrue(String.valueOf(open.getExtras()), String.valueOf(open.getExtras()).contains("AdPage.aspx?id="));
	}

	@Test
	public void updateDialogForNewerVersionAndItsDownload() throws Exception {
		Activity a = Robolectric.buildActivity(AcEarnList.class).setup().get();
		// Building UpdateUtil is enough to start the version check; nothing else is called on it.
		new UpdateUtil(a, false);
		// Other alert dialogs may show first, so the wait needs the latest one to carry the update
		// title.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "更新提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本1.1\n黄历数据更新\n修正已知问题", shadowOf(hint).getMessage().toString());
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] download = {null};
		// Started services are only queued by the shadow application; this takes them one by one,
		// dropping others, until the download service's Intent appears.
		waitFor(() -> (download[0] = shadowOf(app).getNextStartedService()) != null
				&& download[0].getComponent().getClassName().equals(DownloadApkService.class.getName()));
		// The service is run by hand with start id 1; the install screen it starts carries the
		// saved file as its data URI.
		Robolectric.buildService(DownloadApkService.class, download[0]).create().startCommand(0, 1);
		Intent[] install = {null};
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		File apk = new File(install[0].getData().getPath());
		String url = ((DownloadApkService.DownloadInfo) download[0].getSerializableExtra("downloadInfo")).url;
		// The saved file must match a fresh fetch of the same URL byte for byte, and open as a zip
		// that has the expected entry.
		assertArrayEquals(Internet.GetDataFromServer(url, app), Files.readAllBytes(apk.toPath()));
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("META-INF/release.txt"));
		}
	}

	@Test
	public void lotterySwitchReadThroughTheLocalProxy() throws Exception {
		// The default proxy selector must send the switch's host to a single route on the local
		// machine at the same port, so the app's request reaches the stub.
		List<Proxy> route = ProxySelector.getDefault().select(URI.create("http://203.0.113.10:8015/stuer.js"));
		InetSocketAddress via = (InetSocketAddress) route.get(0).address();
		assertEquals("127.0.0.1:8015 1", via.getHostString() + ":" + via.getPort() + " " + route.size());
		AcShareLottery.initLotteryState(app);
		waitFor(() -> AcShareLottery.IsOpen(app));
		// After the stub's flag is flipped, reading the switch again must close it, so a cached
		// open state would fail the second wait.
		server.lotteryOpen = false;
		AcShareLottery.initLotteryState(app);
		waitFor(() -> !AcShareLottery.IsOpen(app));
	}
}
