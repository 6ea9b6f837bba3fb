/*
 * Tests the baby-gender feature two ways. One test walks the 生男生女 input screen through its
 * empty-input toast, its tip text and the intent that carries both births, then starts the result
 * screen and checks that a dialog is still showing and the main layout stays invisible. The other
 * gives BabyUtils.getBoyGirlYears a hand-built chart for the father and checks which years it
 * files as girl years and which as boy years.
 */
package predictor.ui.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fate.power.ShiShengType;
import predictor.baby.BabyUtils;
import predictor.test.Ui;
import predictor.times.FateTimeInfo;
import predictor.times.YearDesInfo;
import predictor.times.YearInfo;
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
		// With only the female birth picked, the tip says the reading uses her side alone.
		assertEquals("未填男方生日，只按女方推算", tip.getText().toString());
		Ui.pickSolarDate(input.findViewById(R.id.btn_male), 1990, 5, 12, 10);
		// Once both births are set, the tip is cleared to the empty string.
		assertEquals("", tip.getText().toString());
		input.findViewById(R.id.btn_ok).performClick();
		Intent intent = shadowOf(input).getNextStartedActivity();
		assertTrue(intent.hasExtra("male") && intent.hasExtra("female"));
		Activity result = Ui.start(intent);
		Ui.waitReal(1000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, result.findViewById(R.id.ll_main).getVisibility());
	}

	/**
	 * Builds a single year whose description holds one merged event with power 3, just enough for
	 * getBoyGirlYears to classify that year.
	 */
	private static YearInfo year(int year, ShiShengType event) {
		YearInfo info = new YearInfo();
		info.year = year;
		info.desInfo = new YearDesInfo();
		info.desInfo.mergeEventList = Arrays.asList(event);
		info.desInfo.mergeEventPowerList = Arrays.asList(3);
		return info;
	}

	/** For the father, a year of his 正官 is a girl year and one of his 偏官 a boy year. */
	@Test
	public void fathersYearsComeFromHisOfficers() {
		FateTimeInfo father = new FateTimeInfo();
		father.yearInfo = new YearInfo[] { year(2027, ShiShengType.ZHENG_GUAN), year(2028, ShiShengType.PIAN_GUAN), year(2029, ShiShengType.SHI_SHEN) };
		// Passes null for the second chart and spans 2027 to 2029, so all three built years are
		// read; the 食神 year 2029 is expected in neither list.
		BabyUtils.BabyYearInfo years = BabyUtils.getBoyGirlYears(father, null, 2027, 2029);
		assertEquals(Arrays.asList(2027), years.girlYears);
		assertEquals(Arrays.asList(2028), years.boyYears);
	}
}
