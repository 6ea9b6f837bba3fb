/*
 * Feeds push payloads through MyPushIntentService and then NotificationService, and checks the
 * notification that is posted and what tapping it opens. A WEB message opens AcWebView on its url
 * with its title. An APP_DOWNLOAD_LENIENCY offer opens AcAppDownload, whose download button starts
 * DownloadApkService, and the same offer yields no notification when pushed again. A StubServer
 * runs for each test and is stopped after it.
 */
package predictor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.download.DownloadApkService;
import predictor.push.MyPushIntentService;
import predictor.push.NotificationService;
import predictor.xdream.R;
import stubserver.StubServer;

/** A pushed message: its notification, and the page it opens when tapped. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private static final String AD = "http://www.ad-server.example:8882/DivinAdXmlSources/";
	private static final String NAMER = "http://update.example:8997/xmlsource/apk/predictor.namer-2.apk";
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
	public void down() {
		server.stop();
	}

	/** The push SDK hands the message to MyPushIntentService, which has NotificationService post it; returns the notification. */
	private Notification push(String extra) throws Exception {
		// Count already posted; the new notification is read at this index.
		int before = shadowOf(notifications).size();
		// The payload is wrapped as {"extra": …} in the body extra.
		Robolectric.buildService(MyPushIntentService.class, new Intent().putExtra("body", "{\"extra\":" + extra + "}")).create().startCommand(0, 1);
		// NotificationService is built from the intent MyPushIntentService started it with.
		Robolectric.buildService(NotificationService.class, Steps.startedService(NotificationService.class)).create().startCommand(0, 1);
		// Up to 100 rounds of about 50 ms, roughly 5 seconds.
		for (int i = 0; i < 100 && shadowOf(notifications).size() == before; i++) {
			Steps.idle(); // the picture loader reports on the main thread
			Thread.sleep(50);
		}
		// Returns null when nothing new was posted in time, which the offer test uses to show that
		// the repeat was held back.
		return shadowOf(notifications).size() == before ? null : shadowOf(notifications).getAllNotifications().get(before);
	}

	@Test
	public void pushedMessageOpensItsPage() throws Exception {
		Notification n = push("{\"type\":\"WEB\",\"title\":\"本周运势\",\"content\":\"本周运势已更新，快来看看\",\"url\":\"" + AD
				+ "AdPage.aspx?id=1\",\"icon\":\"" + AD + "img/ad1.png\"}");
		assertEquals("本周运势", n.tickerText.toString());
		// Sends the tap's PendingIntent as the system would.
		n.contentIntent.send();
		Steps.idle();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AcWebView.class.getName(), page.getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // one start per tap
		AcWebView web = Robolectric.buildActivity(AcWebView.class, page).setup().get();
		assertEquals("本周运势", ((TextView) web.findViewById(R.id.tv_TitleBar_title_center)).getText().toString());
		assertEquals(AD + "AdPage.aspx?id=1", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void pushedAppOfferStartsItsDownloadOncePerDays() throws Exception {
		String offer = "{\"type\":\"APP_DOWNLOAD_LENIENCY\",\"title\":\"起名\",\"content\":\"好名字一键生成\",\"packagename\":\"predictor.namer\",\"days\":\"3\","
				+ "\"introduce\":\"按八字五行起名#测名打分\",\"url\":\"" + NAMER + "\",\"icon\":\"" + AD + "img/ad4.png\",\"img\":\"" + AD + "img/ad4.png#" + AD + "img/ad5.png\"}";
		Notification n = push(offer);
		n.contentIntent.send();
		Steps.idle();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // one start per tap
		AcAppDownload ac = Robolectric.buildActivity(AcAppDownload.class, page).setup().get();
		assertEquals("起名", ((TextView) ac.findViewById(R.id.title)).getText().toString());
		// Each # in introduce becomes a line break.
		assertEquals("按八字五行起名\n测名打分", ((TextView) ac.findViewById(R.id.introduce)).getText().toString());
		assertEquals(5, ((LinearLayout) ac.findViewById(R.id.ll_horizontalscroll)).getChildCount()); // two pictures between spacers
		Steps.click(Steps.window(ac), R.id.download);
		Intent download = Steps.startedService(DownloadApkService.class);
		assertEquals(NAMER, ((DownloadApkService.DownloadInfo) download.getSerializableExtra("downloadInfo")).url);
		assertEquals(null, push(offer)); // offered again only after 3 days
	}
}
