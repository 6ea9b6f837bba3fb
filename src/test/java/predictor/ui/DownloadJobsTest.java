/*
 * Drives the app's download paths against a StubServer that is created before each test and
 * stopped after it. The update dialog leads to DownloadApkService, whose progress notification and
 * install intent are checked. For ad and recommended-app offers, only the URL handed to
 * DownloadApkService is checked. DownloadTask is tested on its five-range split, on resuming from
 * the block rows in DownloadDB, and on retrying a stalled connection. The download helper turns
 * the listener's onSuccess into a returned File and onError into a test failure.
 */
package predictor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import predictor.download.DownloadApkService;
import predictor.download.DownloadDB;
import predictor.download.DownloadTask;
import predictor.ui.ad.AdUtil;
import predictor.util.IOUtils;
import predictor.util.MD5;
import predictor.xdream.R;
import stubserver.StubServer;

/** The update dialog and its download, an ad's download, the recommended apps; the downloader's ranges and resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
	/**
	 * Base of the installer URLs the tests expect; each test appends a file name such as
	 * predictor.ui-2.apk.
	 */
	private static final String APK = "http://update.example:8997/xmlsource/apk/";
	private StubServer server;
	private Context app;

	@Before
	public void up() throws Exception {
		Steps.graphics();
		server = Steps.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void down() {
		server.stop();
	}

	/**
	 * The latest AlertDialog Robolectric recorded, or null; tests compare successive results by
	 * identity to tell a new dialog from an older one.
	 */
	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** The installer DownloadApkService was last asked for. */
	private static String downloadUrl() {
		// Reads the DownloadInfo passed as the downloadInfo extra in the last start of
		// DownloadApkService.
		return ((DownloadApkService.DownloadInfo) Steps.startedService(DownloadApkService.class).getSerializableExtra("downloadInfo")).url;
	}

	@Test
	public void updateDialogThenApkDownloadWithItsNotification() throws Exception {
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		// The app checks for updates by itself at start; that dialog is dismissed with its
		// negative button before the manual check from the settings list.
		Steps.until("the check at start", () -> alert() != null && shadowOf(alert()).getTitle().toString().equals("更新提示"));
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Steps.tapItem(m.findViewById(R.id.lv_setting), "检查更新");
		// Remembered so that the wait below accepts only a dialog other than the one just
		// dismissed.
		final AlertDialog auto = alert();
		Steps.until("the update dialog", () -> alert() != auto && alert().isShowing());
		assertEquals("新版本1.1\n黄历数据更新\n修正已知问题", message(alert()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.idle();
		Intent start = Steps.startedService(DownloadApkService.class);
		assertEquals(APK + "predictor.ui-2.apk", ((DownloadApkService.DownloadInfo) start.getSerializableExtra("downloadInfo")).url);

		// Robolectric does not run started services by itself, so the service is built from the
		// recorded intent and given a start command.
		Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification progress = null;
		Intent install = null;
		// The progress notification is recorded the first time it appears because it is gone by
		// the time the install intent shows up (the count is asserted as zero below). The loop is
		// capped at 1000 rounds of about 10 ms.
		for (int i = 0; i < 1000 && install == null; i++) { // step the main looper to see the progress before it is cleared
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).runOneTask();
			if (progress == null && shadowOf(nm).size() > 0)
				progress = shadowOf(nm).getAllNotifications().get(0);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && Intent.ACTION_VIEW.equals(started.getAction()))
				install = started;
			Thread.sleep(10);
		}
		assertNotNull(progress);
		assertEquals("正在更新...", progress.tickerText.toString());
		assertEquals(0, shadowOf(nm).size());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path is opened as a zip, and its release entry must name
		// predictor.ui versionCode 2, so a truncated or wrong file fails here.
		ZipFile apk = new ZipFile(install.getData().getPath());
		assertEquals("package=predictor.ui\nversionCode=2\n", new String(readAll(apk.getInputStream(apk.getEntry("META-INF/release.txt"))), "UTF-8"));
		apk.close();
	}

	@Test
	public void adShownAndItsDownloadStarted() throws Exception {
		// Loads the ads the way the app's start does; the wait then needs four ads stored by
		// AdUtil.
		AdUtil.run(app); // as the start does
		Steps.until("the ads and their pictures", () -> AdUtil.getAdInfo(app).size() == 4);
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		ViewPager pages = (ViewPager) m.findViewById(R.id.ad_view).findViewById(R.id.vp_viewpager);
		AlertDialog ask = null;
		// Clicks every visible child of up to six pages until a click shows the 是否下载起名？ question;
		// dialogs with any other message are passed over.
		for (int swipe = 0; swipe < 6 && ask == null; swipe++) {
			for (int i = 0; i < pages.getChildCount() && ask == null; i++) {
				pages.getChildAt(i).performClick();
				Steps.idle();
				if (alert() != null && message(alert()).equals("是否下载起名？"))
					ask = alert();
			}
			// Moves one page on without animation (false), then idles before the next page's
			// children are clicked.
			pages.setCurrentItem(pages.getCurrentItem() + 1, false);
			Steps.idle();
		}
		assertNotNull(ask);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.idle();
		assertEquals(APK + "predictor.namer-2.apk", downloadUrl());
	}

	@Test
	public void recommendedAppDownloads() throws Exception {
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		Steps.updateChecked();
		Steps.tapItem(m.findViewById(R.id.lv_setting), "推荐：吉历");
		assertEquals("是否下载吉历", message(alert()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.idle();
		assertEquals(APK + "predictor.calendar-2.apk", downloadUrl());
	}

	/**
	 * Copies the stream in 4096-byte reads until a read returns 0 or -1; the stream is left open.
	 */
	private static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	/**
	 * Starts DownloadTask and waits in Steps.until until onSuccess fills the one-element array,
	 * which lets the anonymous listener hand its File out; onError throws an AssertionError
	 * instead.
	 */
	private static File download(Context c, String url) throws Exception {
		final File[] done = new File[1];
		DownloadTask.startDownload(c, url, "apk", new DownloadTask.DownloadListener() {
			public void onWaiting() {
			}

			public void onStart() {
			}

			public void onProgress(long fileSize, long current, long speed) {
			}

			public void onError(int errorInfo) {
				throw new AssertionError("download failed");
			}

			public void onSuccess(File file) {
				done[0] = file;
			}

			public void onRetry(int startTimes) {
			}
		});
		Steps.until("download", () -> done[0] != null);
		return done[0];
	}

	@Test
	public void downloadFetchesFiveRangesIntoOneFile() throws Exception {
		String url = APK + "predictor.good.fate-2.apk";
		// A single plain fetch gives the reference bytes the ranged download must reproduce.
		byte[] served = IOUtils.getWebFile(url);
		File f = download(app, url);
		assertArrayEquals(served, Files.readAllBytes(f.toPath()));
		DownloadDB.DownloadFileInfo info = DownloadDB.get(app, url, f.getPath(), served.length);
		assertEquals(5, info.blocks.size());
		// Each block spans length/5+1 bytes and the last ends at the length; 1003 bytes gives 201,
		// so the ends are 201, 402, 603, 804 and 1003.
		long blockLen = served.length / 5 + 1;
		for (int i = 0; i < 5; i++)
			assertEquals(i == 4 ? served.length : (i + 1) * blockLen, info.blocks.get(i).end);
		assertTrue(info.isComplete());
	}

	@Test
	public void downloadResumesWithoutFetchingFinishedRanges() throws Exception {
		String url = APK + "predictor.good.dream-2.apk";
		byte[] served = IOUtils.getWebFile(url);
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		// The test relies on DownloadTask using this file, under Download with a name taken from
		// the MD5 of url plus length; the marks survive only if it does.
		String path = new File(dir, MD5.getMD5(url + served.length) + ".apk").getPath();
		DownloadDB.add(app, url, path, served.length);
		DownloadDB.DownloadFileInfo info = DownloadDB.get(app, url, path, served.length);
		// Creates the five block rows before the run, so the run finds an existing split.
		info.initBlocks(app, info.id, 5, served.length);
		// an earlier run finished the first two ranges (marked here with bytes the server never sends)
		long kept = info.blocks.get(2).start;
		RandomAccessFile part = new RandomAccessFile(path, "rw");
		byte[] marks = new byte[(int) kept];
		Arrays.fill(marks, (byte) 'X');
		part.write(marks);
		part.close();
		for (int i = 0; i < 2; i++) {
			// A block whose start has reached its end has nothing left to fetch; updateBlock
			// stores that in DownloadDB.
			info.blocks.get(i).start = info.blocks.get(i).end;
			DownloadDB.updateBlock(app, info.blocks.get(i));
		}
		byte[] got = Files.readAllBytes(download(app, url).toPath());
		assertEquals(served.length, got.length);
		// The marks must be unchanged, so the first two ranges were not fetched again, and every
		// later byte must match the served file.
		assertArrayEquals(marks, Arrays.copyOf(got, (int) kept));
		assertArrayEquals(Arrays.copyOfRange(served, (int) kept, served.length), Arrays.copyOfRange(got, (int) kept, served.length));
	}

	/** A host that answers each request's head and a few bytes, then sends nothing more (its connections stay open). */
	private static ServerSocket stallingHost(final List<Socket> connections) throws Exception {
		// Port 0 takes any free port, with a backlog of 50, bound to loopback only.
		final ServerSocket host = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket s = host.accept();
					connections.add(s);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					boolean range = false;
					// Reads headers up to the blank line; a Range header turns the reply into 206
					// and plain requests get 200.
					for (String line; (line = in.readLine()) != null && !line.isEmpty();)
						range |= line.startsWith("Range");
					// Promises 5000 bytes but sends five, then goes back to accept without closing
					// the socket, so the client is left waiting for the rest.
					s.getOutputStream().write(((range ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK") + "\r\nContent-Length: 5000\r\n\r\nstart").getBytes());
				}
			} catch (Exception e) {
				// closed by the test
			}
		}).start();
		return host;
	}

	@Test
	public void downloadThatStallsIsRetried() throws Exception {
		// Copy-on-write, since the host thread adds sockets while the finally block iterates them.
		List<Socket> connections = new java.util.concurrent.CopyOnWriteArrayList<Socket>();
		ServerSocket host = stallingHost(connections);
		final int[] retries = new int[1];
		try {
			DownloadTask.startDownload(app, "http://" + host.getInetAddress().getHostAddress() + ":" + host.getLocalPort() + "/stall.apk", "apk", new DownloadTask.DownloadListener() {
				public void onWaiting() {
				}

				public void onStart() {
				}

				public void onProgress(long fileSize, long current, long speed) {
				}

				public void onError(int errorInfo) {
				}

				public void onSuccess(File file) {
				}

				public void onRetry(int startTimes) {
					retries[0] = startTimes;
				}
			});
			// Waits up to 600 rounds of about 50 ms, roughly 30 seconds, idling the main looper in
			// each round.
			for (int i = 0; i < 600 && retries[0] == 0; i++) {
				Steps.idle();
				Thread.sleep(50);
			}
			assertEquals(1, retries[0]);
		} finally {
			// Closing the server socket makes accept throw, which ends the host thread; closing
			// each accepted socket ends any read left waiting on it.
			host.close();
			for (Socket s : connections)
				s.close();
		}
	}
}
