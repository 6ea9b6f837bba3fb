/*
 * Follows the body-sign screen from the 算命 grid: the eye is picked, then a two-hour period is
 * chosen from a dialog, and the OK tap is expected to show the result area with an empty text.
 */
package predictor.ui.part;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import predictor.test.Ui;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class PartJobTest {

	/** 身体征兆: an eye twitch at 巳时; the explanation comes from the hidden table and stays empty. */
	@Test
	public void bodySignEndsWhereTheHiddenDataIsMissing() throws Exception {
		Activity a = Ui.fromSuanming("身体征兆");
		a.findViewById(R.id.ll_eye).performClick();
		assertEquals("眼跳兆", ((TextView) a.findViewById(R.id.tip_introduce)).getText().toString());
		a.findViewById(R.id.ll_selectTime).performClick();
		Dialog times = ShadowDialog.getLatestDialog();
		((AdapterView<?>) times.findViewById(R.id.listView)).performItemClick(null, 5, 5);
		assertEquals("09:00-10:59(巳时)", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_result).getVisibility());
		// The result view exists and is shown, but its text is the empty string.
		assertEquals("", ((TextView) a.findViewById(R.id.tv_result)).getText().toString());
	}
}
