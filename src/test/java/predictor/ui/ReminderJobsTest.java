/*
 * Checks the reminders TodayService posts and the release page's daily reminder. remindersAt puts
 * the sign, prayer and daily-luck reminders in one hour. The per-reminder tests call one private
 * TodayService method at a time through reflection, so each check runs a single pass without
 * waiting for polling. The end-to-end test starts CheckService from the intent recorded at app
 * start, which starts TodayService, then waits for the sign and prayer notifications. The release
 * test sets the time in LifeAcTodayOption, runs Service1 to schedule a daily alarm, and fires it.
 */
package predictor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import predictor.money.SkuUtils;
import predictor.service.CheckService;
import predictor.service.JobSchedulerService;
import predictor.ui.life.AcLifeWebView;
import predictor.ui.life.LifeAcTodayOption;
import predictor.ui.life.service.Service1;
import predictor.ui.sign.SignAlertDialog;
import predictor.ui.sign.SignAlertSetting;
import predictor.ui.worship.AcWorship;
import predictor.ui.worship.WorshipData;
import predictor.ui.worship.WorshipPageInfo;
import predictor.xdream.R;
import stubserver.StubServer;

/** The reminders TodayService posts at their set times, and the release page's reminder set and posted. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
	private StubServer server;
	private Context app;
	private NotificationManager notifications;

	@Before
	public void up() throws Exception {
		Steps.graphics();
		server = Steps.server();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void down() throws Exception {
		server.stop();
		// pushThreadID is static, so setInt takes null as its target.
		Field id = TodayService.class.getDeclaredField("pushThreadID");
		id.setAccessible(true);
		id.setInt(null, -1); // ends the service's polling thread
	}

	/**
	 * Today at hour:minute; seconds and milliseconds are kept from the current time.
	 */
	static Date at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTime();
	}

	/**
	 * Returns the first posted notification whose EXTRA_TITLE equals title, or null.
	 */
	private Notification titled(String title) {
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
			if (t != null && title.equals(t.toString()))
				return n;
		}
		return null;
	}

	/**
	 * Sign at :30; prayer at :00 on page 1, which has a god set; the daily push stored as "HH:00"
	 * in file_today_push (hour 9 gives "09:00").
	 */
	private void remindersAt(int hour) {
		SignAlertSetting.setIsOpenSignAlert(app, true);
		SignAlertSetting.setSignAlertTime(app, at(hour, 30));
		WorshipPageInfo page = new WorshipPageInfo();
		page.id = "1";
		page.setGod(app, WorshipPageInfo.God.god2.name(), "观音菩萨");
		page.setRemindTime(app, at(hour, 0));
		WorshipData.addOrUpdatePageData(app, page);
		app.getSharedPreferences("file_today_push", 0).edit().putString("key_today_push_time", String.format("%02d:00", hour)).commit();
	}

	@Test
	public void remindersPostedAtTheirTimes() throws Exception {
		Steps.signIn(app, "lotus", "pond123");
		// the app's start (MyApplication → Alarm.startAlarm) starts CheckService and schedules it again and again
		JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
		assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CheckService.class.getName(), check.getComponent().getClassName());
		Calendar tick = Calendar.getInstance();
		// Takes the hour 46 seconds ahead, so the service's next look, at most 45 seconds away,
		// falls in the reminders' hour even if the clock turns an hour.
		tick.add(Calendar.SECOND, 46);
		remindersAt(tick.get(Calendar.HOUR_OF_DAY));

		Robolectric.buildService(CheckService.class, check).create().startCommand(0, 1);
		Intent today = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TodayService.class.getName(), today.getComponent().getClassName());
		Robolectric.buildService(TodayService.class, today).create().startCommand(0, 1);
		// Up to 2000 rounds of 50 ms, about 100 seconds, which is enough for two polling passes.
		for (int i = 0; i < 2000 && (titled("签到提醒") == null || titled("祈福提醒") == null); i++)
			Thread.sleep(50); // the service looks every 45 seconds
		Notification sign = titled("签到提醒");
		assertEquals("今天签到就能获得易币哦", sign.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Notification pray = titled("祈福提醒");
		Intent prayPage = shadowOf(pray.contentIntent).getSavedIntent();
		assertEquals(AcWorship.class.getName(), prayPage.getComponent().getClassName());
		assertEquals("1", prayPage.getStringExtra("pageID"));

		Intent signPage = shadowOf(sign.contentIntent).getSavedIntent();
		assertEquals("sign", signPage.getStringExtra("sign"));
		// Starting AcMain with the sign extra must show a SignAlertDialog.
		Robolectric.buildActivity(AcMain.class, signPage).setup();
		boolean shown = false;
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			shown |= d instanceof SignAlertDialog && d.isShowing();
		assertTrue(shown);
	}

	/**
	 * Runs the private no-argument method named task once on s.
	 */
	private void tick(TodayService s, String task) throws Exception {
		Method m = TodayService.class.getDeclaredMethod(task);
		m.setAccessible(true);
		m.invoke(s);
	}

	@Test
	public void signReminderOnlyInItsHourOnceADayWhileUnsigned() throws Exception {
		Steps.signIn(app, "reed", "river12");
		TodayService s = Robolectric.buildService(TodayService.class).create().get();
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The next hour, wrapping 23 to 0, so the sign reminder must not fire yet.
		remindersAt((now + 1) % 24);
		tick(s, "signAlert");
		assertEquals(0, shadowOf(notifications).size());
		remindersAt(now);
		tick(s, "signAlert");
		// Two passes within the hour still give one notification.
		tick(s, "signAlert");
		assertEquals(1, shadowOf(notifications).size());
		notifications.cancelAll();
		// With the last push moved to yesterday, the reminder is held back below only because reed
		// has signed today.
		SignAlertSetting.setPushDate(app, new Date(System.currentTimeMillis() - 24L * 3600 * 1000)); // yesterday's reminder
		SkuUtils.WriteConsumeSku("reed", "sign_today", 5, new Date(), app); // signed today
		tick(s, "signAlert");
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void prayerReminderOncePerPageAndDay() throws Exception {
		TodayService s = Robolectric.buildService(TodayService.class).create().get();
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The previous hour: (now + 23) % 24 turns 0 into 23.
		remindersAt((now + 23) % 24);
		tick(s, "prayRemind");
		assertEquals(0, shadowOf(notifications).size());
		remindersAt(now);
		tick(s, "prayRemind");
		tick(s, "prayRemind");
		assertEquals(1, shadowOf(notifications).size());
		WorshipPageInfo other = new WorshipPageInfo();
		other.id = "2";
		other.sort = 1;
		other.setRemindTime(app, at(now, 0)); // no god on this page: nothing to pray to
		WorshipData.addOrUpdatePageData(app, other);
		notifications.cancelAll();
		tick(s, "prayRemind");
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void dailyLuckReminderOnceADay() throws Exception {
		TodayService s = Robolectric.buildService(TodayService.class).create().get();
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		remindersAt(now);
		// ReadPush is false before the first dailyLuck pass and true after it.
		assertFalse(s.ReadPush(new Date()));
		tick(s, "dailyLuck");
		assertTrue(s.ReadPush(new Date()));
		int posted = shadowOf(notifications).size();
		assertEquals(1, posted);
		tick(s, "dailyLuck");
		assertEquals(posted, shadowOf(notifications).size());
	}

	@Test
	public void releasePageWithItsReminder() throws Exception {
		Steps.signIn(app, "carp", "fish123");
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		Steps.tapItem(m.findViewById(R.id.gv_home), "放生");
		AcLifeWebView life = Steps.open(m, AcLifeWebView.class);
		WebView web = (WebView) life.findViewById(R.id.life_webView);
		assertEquals("http://www.service.example:8052/fsih/index?User=carp&top=No", shadowOf(web).getLastLoadedUrl());
		// Sends the page to the strategy URL, which must set and show the 放生攻略 title.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.examplehost.example:8052/fsih/Imgindex?top=strategy");
		TextView title = (TextView) life.findViewById(R.id.life_title_tv);
		assertEquals("放生攻略", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());

		Steps.click(Steps.window(life), R.id.life_btn_more);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Steps.tapText(menu.getContentView(), "放生提醒");
		Intent option = Steps.started(life, LifeAcTodayOption.class);
		ActivityController<LifeAcTodayOption> c = Robolectric.buildActivity(LifeAcTodayOption.class, option).setup();
		View w = Steps.window(c.get());
		assertTrue(((android.widget.CheckBox) w.findViewById(R.id.cbPush)).isChecked());
		((View) w.findViewById(R.id.iv_noon).getParent()).performClick();
		assertFalse(w.findViewById(R.id.iv_noon).isEnabled());
		c.pause().stop().destroy();

		Intent started, service1 = null;
		// Drains every recorded service start, keeping the last Service1 intent.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (started.getComponent().getClassName().equals(Service1.class.getName()))
				service1 = started;
		Robolectric.buildService(Service1.class, service1).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(14, when.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, when.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

		// Fires the alarm's PendingIntent, then idles so the notification gets posted.
		alarm.operation.send();
		Steps.idle();
		Notification n = shadowOf(notifications).getNotification(1111111);
		assertNotNull(n);
		assertEquals("放生提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您的慈悲放生时间到了!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent page = shadowOf(n.contentIntent).getSavedIntent();
		AcLifeWebView again = Robolectric.buildActivity(AcLifeWebView.class, page).setup().get();
		assertEquals("http://www.service.example:8052/fsih/index?User=carp&top=No",
				shadowOf((WebView) again.findViewById(R.id.life_webView)).getLastLoadedUrl());
	}
}
