/*
 * Drives the marriage-matching screens under Robolectric, starting from the intent that
 * TestKit.tapEntry returns for the 合婚 entry of the grid. The first test switches AcMarryMain to
 * its blood-type pairing in place and fills both sides. The second test opens AcMarry from row 0,
 * checks how it validates names, and checks the extras it passes on to the result screen. Each
 * test ends by expecting one exception type from its last step, so the step must throw that type
 * for the test to pass. The click and pick helpers idle the main looper after every tap, so queued
 * work runs before the next assertion.
 */
package predictor.ui.marry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import predictor.match.SuperLoveMatch;
import predictor.name.TestKit;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class MarryJobTest {

	@Test
	public void bloodTypeDateIndexFromTheGridEndsAtTheHiddenPairs() {
		// The second argument is the intent a tap on the 合婚 grid entry produces; open starts
		// AcMarryMain with it.
		AcMarryMain main = TestKit.open(AcMarryMain.class, TestKit.tapEntry(R.id.gv_suanming, "合婚"));
		AdapterView<?> rows = (AdapterView<?>) main.findViewById(R.id.ac_marry_main_listview);
		assertEquals(5, rows.getAdapter().getCount());
		// Row 1 does not start an activity: the later reads all go through main's own views.
		rows.performItemClick(null, 1, 1); // 血型配对
		// Idling for a simulated second runs delayed posts from the row switch before the left
		// label is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("男血型", text(main, R.id.marry_check_left_text));

		// A start tap with neither side chosen only raises the incomplete-information toast.
		click(main, R.id.startBtn);
		assertEquals("信息未填写完整!", ShadowToast.getTextOfLatestToast());
		click(main, R.id.marry_check_img_left);
		// pick reads the latest dialog, so it must follow the tap that opened the chooser; index 0
		// gives A, index 3 gives O.
		pick(0); // A型
		click(main, R.id.marry_check_img_right);
		pick(3); // O型
		assertEquals("女O型血", text(main, R.id.marry_check_right_text));

		try {
			// With both types chosen, the start tap is expected to throw NullPointerException;
			// reaching fail() means it returned normally.
			click(main, R.id.startBtn); // the pairs' table (blood_list) is hidden: no pair is found
			fail();
		} catch (NullPointerException e) {
		}
	}

	@Test
	public void coupleMatchChecksNamesAndEndsAtTheHiddenTables() {
		AcMarryMain main = TestKit.open(AcMarryMain.class, TestKit.tapEntry(R.id.gv_suanming, "合婚"));
		((AdapterView<?>) main.findViewById(R.id.ac_marry_main_listview)).performItemClick(null, 0, 0);
		// Row 0 starts a separate activity; its intent is taken from main's shadow and launched
		// through TestKit.open.
		AcMarry marry = TestKit.open(AcMarry.class, shadowOf(main).getNextStartedActivity());
		((EditText) marry.findViewById(R.id.et_male_name)).setText("张");
		// A one-character name is refused with the enter-a-name toast.
		click(marry, R.id.ib_ok);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) marry.findViewById(R.id.et_male_name)).setText("张三");
		((EditText) marry.findViewById(R.id.et_female_name)).setText("李a");
		click(marry, R.id.ib_ok);
		// A name holding a Latin letter is refused with the Chinese-only toast, and neither
		// refused attempt starts an activity.
		assertEquals("请输入汉字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(marry).getNextStartedActivity());

		click(marry, R.id.tv_female_blood);
		// Index 4 of the blood chooser is 不清楚, which reaches the extras as BloodType.UNKNOW.
		pick(4); // 不清楚
		assertEquals("不清楚", text(marry, R.id.tv_female_blood));
		((EditText) marry.findViewById(R.id.et_female_name)).setText("李四");
		click(marry, R.id.ib_ok);
		Intent result = shadowOf(marry).getNextStartedActivity();
		assertEquals("李四", result.getStringExtra("femaleName"));
		// The male blood type is never chosen here, so A is the value the screen starts with.
		assertEquals(SuperLoveMatch.BloodType.A, result.getSerializableExtra("maleBloodType"));
		assertEquals(SuperLoveMatch.BloodType.UNKNOW, result.getSerializableExtra("femaleBloodType"));

		click(marry, R.id.iv_blood_explain2);
		// Only the target class of the started intent is compared.
		assertEquals(AcMarryBlood.class.getName(), shadowOf(marry).getNextStartedActivity().getComponent().getClassName());
		try {
			// Building the result screen from the real extras is expected to throw
			// IndexOutOfBoundsException.
			TestKit.open(AcMarryResult.class, result); // star, zodiac and name tables are hidden
			fail();
		} catch (IndexOutOfBoundsException e) {
		}
	}

	/** Taps a view; butterknife's listeners take one tap per looper turn. */
	private static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps item i of the list in the dialog on top. */
	private static void pick(int i) {
		Dialog d = ShadowDialog.getLatestDialog();
		AdapterView<?> list = find(d.getWindow().getDecorView());
		// A real row view is built from the adapter, so a listener that reads the clicked view
		// gets one; position and id are both i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search from the dialog's decor view, returning the first AdapterView met or
	 * null; on null, pick fails with a NullPointerException.
	 */
	private static AdapterView<?> find(View v) {
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> f = find(((ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		return null;
	}
}
