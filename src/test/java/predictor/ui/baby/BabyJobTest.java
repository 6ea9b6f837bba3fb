package predictor.ui.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import predictor.test.Ui;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class BabyJobTest {

	/** 生男生女 for both parents: the input asks for a birth, sends both as lunar dates; the result keeps working at the hidden data. */
	@Test
	public void babyInputEndsWhereTheHiddenDataIsMissing() throws Exception {
		Activity input = Ui.fromSuanming("生男生女");
		input.findViewById(R.id.btn_ok).performClick();
		assertEquals("请至少选择一方的出生日期", ShadowToast.getTextOfLatestToast());
		Ui.pickSolarDate(input.findViewById(R.id.btn_female), 1992, 9, 3, 20);
		TextView tip = (TextView) input.findViewById(R.id.tv_tip);
		assertEquals("未填男方生日，只按女方推算", tip.getText().toString());
		Ui.pickSolarDate(input.findViewById(R.id.btn_male), 1990, 5, 12, 10);
		assertEquals("", tip.getText().toString());
		input.findViewById(R.id.btn_ok).performClick();
		Intent intent = shadowOf(input).getNextStartedActivity();
		assertTrue(intent.hasExtra("male") && intent.hasExtra("female"));
		Activity result = Ui.start(intent);
		Ui.waitReal(1000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, result.findViewById(R.id.ll_main).getVisibility());
	}
}
