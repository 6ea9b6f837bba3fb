/*
 * Answers the palm questions opened from the 算命 grid and asks for a result after two answers. It
 * checks the unfinished explanation on the started activity, then answers the last three and
 * checks the finished explanation, one line per answer.
 */
package predictor.ui.palm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import predictor.test.Ui;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class PalmJobTest {

	/** 手相: a result asked for after two answers says it is unfinished; the fifth answer gives the finished one. */
	@Test
	public void palmQuestionsToAnUnfinishedAndAFinishedResult() throws Exception {
		Activity palm = Ui.fromSuanming("手相");
		LinearLayout options = (LinearLayout) palm.findViewById(R.id.ll_options);
		// Option 0 answers the first question and option 1 the second, so the counter moves to
		// question 3 of 5.
		options.getChildAt(0).performClick();
		options.getChildAt(1).performClick();
		assertEquals("第3/5题", ((TextView) palm.findViewById(R.id.tv_index)).getText().toString());
		palm.findViewById(R.id.btn_result).performClick();
		// Ui.next gives the activity that the result tap started, and its explanation is read from
		// there.
		String unfinished = ((TextView) Ui.next(palm).findViewById(R.id.tvExplain)).getText().toString();
		assertEquals("      生命线深长，体质较好，精力充沛。\n      智慧线下弯，想象力丰富，适合创意类的工作。【分析尚未完成，请继续回答获取完整结果】", unfinished);

		// Option 2 answers each of the three remaining questions; after the fifth, the quiz
		// finishes itself and starts the full result.
		for (int i = 0; i < 3; i++)
			options.getChildAt(2).performClick();
		assertTrue(palm.isFinishing());
		Activity result = Ui.next(palm);
		assertEquals("您的手相分析", ((TextView) result.findViewById(R.id.tvTitle)).getText().toString());
		String finished = ((TextView) result.findViewById(R.id.tvExplain)).getText().toString();
		assertTrue(finished, finished.startsWith("      生命线深长") && finished.endsWith("手掌圆厚，性格开朗，财运较好。"));
		// Five explanation lines, one for each answered question.
		assertEquals(5, finished.split("\n").length);
	}
}
