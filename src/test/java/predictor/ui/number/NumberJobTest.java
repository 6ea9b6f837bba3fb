/*
 * Checks the number screen opened from the 算命 grid: a three-digit entry is refused with a toast,
 * and an eleven-digit entry is expected to throw IndexOutOfBoundsException from the OK tap itself.
 */
package predictor.ui.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import predictor.test.Ui;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class NumberJobTest {

	/** 号码: a short number is refused; a whole one is scored from the hidden number table, which ends the job. */
	@Test
	public void numberInputEndsWhereTheHiddenDataIsMissing() throws Exception {
		// a is final because the anonymous runnable handed to assertThrows reads it.
		final Activity a = Ui.fromSuanming("号码");
		EditText input = (EditText) a.findViewById(R.id.et_input);
		input.setText("123");
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());
		input.setText("13800001234");
		// assertThrows passes only if the click throws this exact type or a subtype; no toast is
		// checked on this path.
		assertThrows(IndexOutOfBoundsException.class, new ThrowingRunnable() {
			public void run() {
				a.findViewById(R.id.btn_ok).performClick();
			}
		});
	}
}
