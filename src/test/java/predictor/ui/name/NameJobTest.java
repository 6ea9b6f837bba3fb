package predictor.ui.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import predictor.name.TestKit;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class NameJobTest {

	@Test
	public void nameFromTheGridIsCheckedSplitAndEndsAtTheHiddenGrids() {
		Intent i = TestKit.tapEntry(R.id.gv_suanming, "姓名");
		AcFiveInput input = TestKit.open(AcFiveInput.class, i);
		EditText name = (EditText) input.findViewById(R.id.et_name);

		name.setText("李");
		input.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		name.setText("李a");
		input.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入汉字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());

		((LinearLayout) input.findViewById(R.id.ll_gender_group)).getChildAt(1).performClick();
		name.setText(" 欧阳明月 ");
		input.findViewById(R.id.btn_ok).performClick();
		Intent result = shadowOf(input).getNextStartedActivity();
		assertEquals(AcFiveResult.class.getName(), result.getComponent().getClassName());
		assertEquals("欧阳", result.getStringExtra("xing"));
		assertEquals("明月", result.getStringExtra("name"));
		assertEquals(0, result.getIntExtra("gender", -1));
		assertNotNull(result.getSerializableExtra("solar"));

		// the grids' and talents' texts (five_detail_list, three_detail_list) are hidden: the reading ends there
		try {
			TestKit.open(AcFiveResult.class, result);
			fail();
		} catch (IndexOutOfBoundsException e) {
		}
	}
}
