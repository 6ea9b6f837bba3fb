/*
 * Drives the 八字配对 match from its entry on the main screen to the result page, opening each started
 * screen with SocialKit's open and running the looper with idle. The first test picks two lunar
 * births by turning the date dialog's spinners and checks the button labels and the restored hour.
 * It then starts the match against a StubServer and checks that no result page opens while the
 * bagua keeps turning. The second test fetches the match reason from the server, checks the text
 * given for an empty birth, and passes a reason, ages and pillars by intent to the detail screen.
 */
package predictor.ui.lovematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static predictor.ui.lovematch.SocialKit.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import predictor.ui.AcMain;
import predictor.xdream.R;
import stubserver.StubServer;

/** 八字配对 from the 算命 tab: two births through the date dialog, the match reason, the result page. */
@RunWith(RobolectricTestRunner.class)
public class LocalLoveMatchTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Picks a lunar birth in the date dialog the way a user turns its spinners. */
	private static void pick(Activity a, int button, int year, int month, int day, int hour) {
		a.findViewById(button).performClick();
		// The click must come first so that the dialog exists. Spinner positions are offsets: the
		// year spinner starts at 1905, month and day sit one below their value, and the hour
		// position is the hour itself. For example, 1990 is position 85 and hour 23 is position
		// 23.
		Dialog d = ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(R.id.spYear)).setSelection(year - 1905);
		((Spinner) d.findViewById(R.id.spMonth)).setSelection(month - 1);
		((Spinner) d.findViewById(R.id.spDay)).setSelection(day - 1);
		((Spinner) d.findViewById(R.id.spHour)).setSelection(hour);
		d.findViewById(R.id.btn_dialog_positive).performClick();
	}

	@Test
	public void twoBirthsSpinTheBaguaUntilTheHiddenCalendarData() throws Exception {
		Activity main = Robolectric.buildActivity(AcMain.class).setup().get();
		entry(main, "八字配对");
		Activity match = open(main);
		match.findViewById(R.id.btnStart).performClick();
		// With no births chosen, Start only toasts a prompt for the man's birthday and runs no
		// job.
		assertEquals("请选择男方生日", toast());
		pick(match, R.id.btnManDate, 1990, 2, 6, 23);
		pick(match, R.id.btnWomanDate, 1992, 4, 4, 3);
		// The label adds the 时辰 of the hour (23 is 子时, 3 is 寅时) and marks the date as lunar.
		assertEquals("1990年2月6日23点子时(农历)", ((Button) match.findViewById(R.id.btnManDate)).getText().toString());
		assertEquals("1992年4月4日3点寅时(农历)", ((Button) match.findViewById(R.id.btnWomanDate)).getText().toString());
		// the dialog opens again on the chosen hour, labelled as it is
		match.findViewById(R.id.btnManDate).performClick();
		Spinner hours = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spHour);
		assertEquals(23, hours.getSelectedItemPosition());
		// Each hour item is a one-hour range labelled with its 时辰, so position 3 covers
		// 03:00-03:59.
		assertEquals("03:00-03:59(寅时)", hours.getItemAtPosition(3));
		ShadowDialog.getLatestDialog().dismiss();

		StubServer server = StubServer.start();
		try {
			match.findViewById(R.id.btnStart).performClick();
			// Runs about three seconds of looper clock so that the job's thread and the server can
			// answer.
			idle(3000);
			// the four pillars need the hidden calendar database: the job ends with the bagua still turning
			assertNull(shadowOf(match).getNextStartedActivity());
			assertNotNull(match.findViewById(R.id.imgBagua).getAnimation());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theReasonFromTheServerOnTheResultPage() throws Exception {
		StubServer server = StubServer.start();
		String reason;
		try {
			// Both births use the "yyyy-MM-dd HH" form.
			reason = LoveUtil.getMatchReason("1990-02-06 23", "1992-04-04 03", app);
		} finally {
			server.stop();
		}
		// The reason is passed as the assertion message so that a failure shows the whole text.
		assertTrue(reason, reason.contains("男方属马（1990年生），女方属猴（1992年生）"));
		// This call comes after the server has stopped, yet an empty first birth still gives the
		// indented placeholder.
		assertEquals("　　暂无内容", LoveUtil.getMatchReason("", "1992-04-04 03", app));
		// The detail screen takes its ages, pillars and reason from extras alone, so it is built
		// here without running the match job.
		Intent i = new Intent(app, AcLocalLoveMatchDetail.class).putExtra("age1", 36).putExtra("age2", 34).putExtra("bazi1", "庚午  戊寅  壬辰  甲寅")
				.putExtra("bazi2", "壬申  甲辰  丙午  庚寅").putExtra("reason", reason);
		Activity detail = Robolectric.buildActivity(AcLocalLoveMatchDetail.class, i).setup().get();
		assertEquals("男方36岁", ((TextView) detail.findViewById(R.id.tvUserMsg)).getText().toString());
		assertEquals("女方34岁", ((TextView) detail.findViewById(R.id.tvMyMsg)).getText().toString());
		assertEquals(reason, ((TextView) detail.findViewById(R.id.tvReason)).getText().toString());
		click(detail, "说明");
		assertTrue(texts(open(detail)).contains("八字配对以双方出生的年、月、日、时排出八字"));
	}
}
