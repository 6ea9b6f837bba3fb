/*
 * Checks three behaviours tied to starting and leaving AcMain. The UploadDialog shows the version
 * on the first start and not on a second start. After five ordinary exits, the sixth back-out
 * shows a rating prompt instead of finishing. Ticking ll_remeber and pressing btnNext finishes the
 * activity and stops later prompts. The 给个好评 item counts a rating only if the return from the
 * market comes after a long enough stay.
 */
package predictor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import predictor.questions.GoodCommentValidator;
import predictor.x.CommentUtil;
import predictor.xdream.R;

/** What's new once per version, the rating prompt on leaving, and rate us on the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class LeavingJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static UploadDialog whatsNew() {
		// Returns the first recorded dialog that is an UploadDialog and still showing, or null.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof UploadDialog && d.isShowing())
				return (UploadDialog) d;
		return null;
	}

	@Test
	public void whatsNewOncePerVersion() throws Exception {
		Robolectric.buildActivity(AcMain.class).setup();
		UploadDialog d = whatsNew();
		assertEquals("v1.0", ((TextView) d.findViewById(R.id.tv_version)).getText().toString());
		Steps.click(d.getWindow().getDecorView(), R.id.btn_close);
		assertFalse(d.isShowing());
		// A second start of the same version must not show it.
		Robolectric.buildActivity(AcMain.class).setup();
		assertEquals(null, whatsNew());
	}

	/** Back pressed twice. */
	private static void leave(Activity m) {
		// Each press sends both a down and an up event, and the back key is pressed twice before
		// idling.
		for (int i = 0; i < 2; i++) {
			m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		Steps.idle();
	}

	@Test
	public void ratingPromptAfterFiveExits() throws Exception {
		// Five exits that each finish straight away come before the start on which the prompt is
		// expected.
		for (int i = 0; i < 5; i++) {
			AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
			leave(m);
			assertTrue(m.isFinishing());
		}
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		// The latest dialog before leaving, so the check below knows the prompt is a new one.
		Dialog before = Steps.dialog();
		leave(m);
		assertFalse(m.isFinishing());
		Dialog prompt = Steps.dialog();
		assertTrue(prompt != before && prompt.isShowing());
		// Ticking ll_remeber before btnNext is what keeps the prompt away on the later start
		// checked at the end.
		Steps.click(prompt.getWindow().getDecorView(), R.id.ll_remeber);
		Steps.click(prompt.getWindow().getDecorView(), R.id.btnNext);
		assertTrue(m.isFinishing());
		AcMain last = Robolectric.buildActivity(AcMain.class).setup().get();
		Dialog shown = Steps.dialog();
		leave(last);
		assertTrue(last.isFinishing());
		assertTrue(Steps.dialog() == shown); // not asked any more
	}

	@Test
	public void rateUsCountsOnlyAStayInTheMarket() throws Exception {
		// the rating mark is kept in files outside the app's sandbox: start without one
		new File(GoodCommentValidator.getAppFileName(app)).delete();
		new File(GoodCommentValidator.getSDFileName(app)).delete();
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		Steps.tapItem(m.findViewById(R.id.lv_setting), "给个好评");
		assertNull(Steps.dialog().findViewById(android.R.id.title)); // no empty title strip
		Steps.tapText(Steps.dialog().getWindow().getDecorView(), "去好评");
		ShadowActivity.IntentForResult market = shadowOf(m).getNextStartedActivityForResult();
		assertEquals("market://details?id=predictor.ui", market.intent.getDataString());
		// RESULT_CANCELED is sent both times, so only the time spent away decides which toast
		// appears.
		shadowOf(m).receiveResult(market.intent, Activity.RESULT_CANCELED, null);
		assertEquals("停留时间太短，好评未完成", ShadowToast.getTextOfLatestToast());

		Steps.tapItem(m.findViewById(R.id.lv_setting), "给个好评");
		Steps.tapText(Steps.dialog().getWindow().getDecorView(), "去好评");
		market = shadowOf(m).getNextStartedActivityForResult();
		// Waits just over six seconds before returning, unlike the immediate return above.
		Thread.sleep(6100);
		shadowOf(m).receiveResult(market.intent, Activity.RESULT_CANCELED, null);
		assertEquals("感谢您的好评！", ShadowToast.getTextOfLatestToast());
		assertTrue(new CommentUtil(m).HasComment());
	}
}
