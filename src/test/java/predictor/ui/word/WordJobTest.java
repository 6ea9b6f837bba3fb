/*
 * Checks the character-reading input: anything but exactly three Chinese characters is refused
 * with a toast and starts nothing. Three characters start the result screen with them in the
 * "words" extra, and building that screen here ends in a NullPointerException.
 */
package predictor.ui.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import predictor.name.TestKit;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class WordJobTest {

	@Test
	public void threeCharactersFromTheListEndAtTheHiddenWordTable() {
		AcWordInput input = TestKit.open(AcWordInput.class, TestKit.tapEntry(R.id.lv_suanming_more, "测字"));
		EditText et = (EditText) input.findViewById(R.id.et_input);
		// Two characters, and one character after Latin letters, both fail the three-character
		// check.
		for (String bad : new String[] { "天地", "ab人" }) {
			et.setText(bad);
			input.findViewById(R.id.ib_ok).performClick();
			assertEquals("请输入三个汉字", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(input).getNextStartedActivity());
		}
		et.setText("天地人");
		input.findViewById(R.id.ib_ok).performClick();
		Intent result = shadowOf(input).getNextStartedActivity();
		assertEquals("天地人", result.getStringExtra("words"));
		// The catch is the expected path; fail() runs only if the result screen builds.
		try {
			TestKit.open(AcWordResult.class, result); // strokes and readings lie in the hidden database
			fail();
		} catch (NullPointerException e) {
		}
	}
}
