/*
 * Exercises the three face checks reached from the 智能看相 grid entry, against a stub server and a
 * signed-in user. Each test opens its check screen through check(row) and feeds it photos with
 * shoot(), which plays the device camera. It then waits for the screen's inner MyThread analysis
 * and presses the start button. payRefused() shows that the spend is refused. The test then writes
 * the purchase with purchase() and follows the report screens. One test sets a comma-decimal
 * locale and restores it afterwards.
 */
package predictor.ui.faceRecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static predictor.ui.lovematch.SocialKit.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import predictor.money.SkuUtils;
import predictor.ui.AcMain;
import predictor.ui.faceRecognition.myview.FaceLineView;
import predictor.ui.faceRecognition.myview.MyPositiveButton;
import predictor.ui.lovematch.Gallery;
import predictor.x.MoneyUI;
import predictor.xdream.R;
import stubserver.StubServer;

/** 智能看相 from the 算命 grid: each check with its photos up to the paywall, then its report once the test writes the purchase. */
@RunWith(RobolectricTestRunner.class)
public class FaceJobsTest {
	/**
	 * A fresh stub backend for each test; stop() shuts it down after each one.
	 */
	private StubServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		// The purchase records below are written for this same user name, so the two must match.
		signIn(app, "hana", 0, "1994-06-01 10");
		Gallery.hold(); // the camera's file goes through the media scanner
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Builds the main screen, taps the grid entry and opens the menu. It clicks a list row and
	 * returns the screen that the row starts: row 0 marriage, 1 fortune, 2 couple, as the tests
	 * use them.
	 */
	private Activity check(int row) throws Exception {
		Activity main = Robolectric.buildActivity(AcMain.class).setup().get();
		entry(main, "智能看相");
		Activity menu = open(main);
		((ListView) menu.findViewById(R.id.listview)).performItemClick(null, row, row);
		Activity check = open(menu);
		idle(500); // the balance arrives
		return check;
	}

	/** The camera of the device: it writes the photo where the screen asked and answers OK. */
	private static void shoot(Activity a, int w, int h) throws Exception {
		// The camera request is the next activity the check screen started; its EXTRA_OUTPUT Uri
		// names the file the screen will read.
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The photo is w by h in the single colour rgb(225, 180, 150).
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h, Color.rgb(225, 180, 150));
		// The result comes back with RESULT_OK and null data, so the screen must find the picture
		// through the file it named.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static String button(Activity a) {
		return ((MyPositiveButton) a.findViewById(R.id.startBtn)).getText();
	}

	/** Pays with the login password; the coin server refuses the spend, so the balance dialog comes instead of the result. */
	private static void payRefused(Activity a) throws Exception {
		// The pay dialog is the latest alert dialog after startBtn was pressed.
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pay.findViewById(R.id.txtPassword)).setText("secret1");
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refusal is seen when a different dialog replaces the pay dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != pay);
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), new java.util.ArrayList<String>()).toString()
				.contains("您的余额只有50个易币，不足以支付当前的消费"));
		// A refused spend starts no result activity.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** Test code only: the purchase record and the success callback that a confirmed spend would give (MoneyUI.Click). */
	private void purchase(String sku, MoneyUI.OnPayEvent event) {
		// The record is stamped with the current time, under the signed-in user name and the
		// check's sku.
		SkuUtils.WriteConsumeSku("hana", sku, new Date(), app);
		// Calls the screen's success callback directly, as a confirmed spend would.
		event.onPaySuccess();
	}

	/** On a device whose language writes decimals with a comma, the score bar still takes its progress. */
	@Test
	public void theScoreBarUnderACommaLocale() {
		// The old default is kept so that the finally block can restore it for other tests.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// The test has no assert; it passes if building the view and setting progress 45 throw
			// nothing under the German locale.
			FaceLineView line = new FaceLineView(app);
			line.setZero();
			line.setProgress(45);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void marriageFaceUpToThePaywallThenItsReport() throws Exception {
		// Gives the screen a date from the same timestamp string as the sign-in birth, before the
		// screen is opened.
		faceMarriageActivity.setDate(app, new java.text.SimpleDateFormat("yyyy-MM-dd HH").parse("1994-06-01 10").getTime());
		final faceMarriageActivity check = (faceMarriageActivity) check(0);
		check.findViewById(R.id.get_camera).performClick();
		shoot(check, 480, 640);
		check.findViewById(R.id.face_start_test).performClick();
		// The inner thread class is named by its binary name with '$MyThread'; if that inner class
		// is renamed, Class.forName throws ClassNotFoundException.
		join(Class.forName("predictor.ui.faceRecognition.faceMarriageActivity$MyThread"));
		waitFor(() -> check.findViewById(R.id.startBtn).getVisibility() == View.VISIBLE);
		assertEquals("查看结果", button(check));
		String found = ((TextView) check.findViewById(R.id.man_infor)).getText().toString();
		// The found text is the assertion message, so a failure prints what the screen actually
		// showed.
		assertTrue(found, found.contains("性别为女") && found.contains("年龄为32岁"));
		check.findViewById(R.id.startBtn).performClick();
		payRefused(check);

		// check.new builds the inner pay-event class bound to this screen instance.
		purchase("face_love", check.new MyOnPayEvent());
		Activity result = open(check);
		assertTrue(texts(result).contains("与未来丈夫的缘分指数"));
		assertTrue(texts(result).contains("丈夫相貌"));
		result.findViewById(R.id.marriage_result_btn).performClick();
		assertTrue(texts(open(result)).contains("我与未来丈夫的缘分指数为"));
	}

	@Test
	public void faceFortuneUpToThePaywallThenItsReport() throws Exception {
		final faceMeasureActivity check = (faceMeasureActivity) check(1);
		check.findViewById(R.id.get_camera).performClick();
		// This check needs a single square photo.
		shoot(check, 500, 500);
		check.findViewById(R.id.startBtn).performClick();
		join(Class.forName("predictor.ui.faceRecognition.faceMeasureActivity$MyThread"));
		waitFor(() -> "查看结果".equals(button(check)));
		check.findViewById(R.id.startBtn).performClick();
		payRefused(check);

		purchase("face_fate", check.new MyOnPayEvent());
		Activity result = open(check);
		assertTrue(texts(result).contains("脸型方正，性格坚毅，有原则，说到做到。"));
		result.findViewById(R.id.measure_result_btn).performClick();
		assertTrue(texts(open(result)).contains("脸型方正"));
	}

	@Test
	public void coupleFacesUpToThePaywallThenTheirReport() throws Exception {
		final faceHusbandWifeActivity check = (faceHusbandWifeActivity) check(2);
		// For the man and then the woman, tap that side, choose the camera in its dialog and
		// shoot. The widths of 400 and 420 make the two photos differ.
		for (int side : new int[] { R.id.man_layout, R.id.woman_layout }) {
			check.findViewById(side).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
			shoot(check, side == R.id.man_layout ? 400 : 420, 520);
		}
		check.findViewById(R.id.startBtn).performClick();
		join(Class.forName("predictor.ui.faceRecognition.faceHusbandWifeActivity$MyThread"));
		waitFor(() -> "查看结果".equals(button(check)));
		// The percent stays hidden until payment.
		assertEquals(View.GONE, check.findViewById(R.id.result_percent).getVisibility());
		check.findViewById(R.id.startBtn).performClick();
		payRefused(check);

		purchase("face_couple", check.new MyOnPayEvent());
		// After the callback the percent appears on the same screen; no new activity is opened for
		// it.
		assertEquals(View.VISIBLE, check.findViewById(R.id.result_percent).getVisibility());
		String percent = ((TextView) check.findViewById(R.id.result_percent)).getText().toString();
		assertTrue(percent, percent.matches("夫妻相指数\\d+%"));
		check.findViewById(R.id.result_btn).performClick();
		// substring(5) drops the five characters of 夫妻相指数, so "夫妻相指数87%" leaves "87%" to find in
		// the shared text.
		assertTrue(texts(open(check)).contains("你们的夫妻相指数为" + percent.substring(5)));
	}
}
