/*
 * Covers the fortune screens and helpers. The 八字 input screen passes the birth and gender to
 * AcFateResult. The 100-year list is gated by a record in the pay preferences. The year-detail
 * screen turns levels into star ratings. One test checks the day-pillar calculation. TimeChartView
 * maps levels to chart values and axis labels. The des() and result() builders make YearDesInfo
 * with the same level per aspect wherever a test needs uniform data.
 */
package predictor.ui.fate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fate.power.LuckyLevelType;
import predictor.myview.RatingBar;
import predictor.pay.PayValidator;
import predictor.test.Ui;
import predictor.times.ResultInfo;
import predictor.times.YearDesInfo;
import predictor.times.YearInfo;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class FateJobTest {

	/** 八字 for a woman born 1992-09-03 20:00: the input hands her birth on; the reading ends at the hidden 节气 table. */
	@Test
	public void baziInputEndsWhereTheHiddenDataIsMissing() throws Exception {
		Activity input = Ui.fromSuanming("八字");
		Ui.pickSolarDate(input.findViewById(R.id.btn_birthday), 1992, 9, 3, 20);
		((CheckBox) input.findViewById(R.id.cb_gender)).setChecked(false);
		input.findViewById(R.id.btn_ok).performClick();
		// Gives the input screen six seconds for its work before the started intent is read.
		Ui.wait(6000);
		final Intent intent = shadowOf(input).getNextStartedActivity();
		assertEquals(AcFateResult.class.getName(), intent.getComponent().getClassName());
		// An unchecked cb_gender sends gender 0; the default of 1 given to getIntExtra shows the
		// extra is really present.
		assertEquals(0, intent.getIntExtra("gender", 1));
		// Locale.US keeps the digits ASCII whatever the device default is.
		assertEquals("1992-09-03 20", new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).format(intent.getSerializableExtra("birthday")));
		// Building the result screen from that intent throws NullPointerException; the test pins
		// where the reading stops.
		assertThrows(NullPointerException.class, new org.junit.function.ThrowingRunnable() {
			public void run() {
				Robolectric.buildActivity(AcFateResult.class, intent).setup();
			}
		});
	}

	/** The 100-year list stays behind the paywall until a purchase record for that birth and gender exists. */
	@Test
	public void hundredYearListOpensOnlyWithAPurchaseRecord() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.User = "tester";
		// The stored birthday is the lunar form of the solar date from at().
		user.Birthday = DateUtils.toLunarDate(at("1992-09-03 20"));
		user.Gender = UserInfo.GENDER_FEMALE;
		UserLocal.WriteUser(user, c);
		// Both the user record and the logged-in flag are written before the list screen starts.
		UserLocal.WriteLogin(true, c);
		// what AcFateResult.fateTime() sends for this woman once she has paid
		Intent intent = new Intent(c, AcFateTimeList.class).putExtra("lunar", user.Birthday).putExtra("isMale", false);
		Activity list = Ui.start(intent);
		assertEquals(View.VISIBLE, list.findViewById(R.id.none_pay_layout).getVisibility());

		// the purchase record, as the result screen's HasPay(lunar, isFemale) reads it
		String key = new SimpleDateFormat("yyyy MM dd HH", Locale.US).format(user.Birthday) + "#true";
		// commit() writes synchronously, so the screen started next already sees the record.
		c.getSharedPreferences(PayValidator.FILE_PAY, Context.MODE_PRIVATE).edit().putString(key, "test").commit();
		// The screen is started again so that it reads the preferences anew.
		list = Ui.start(intent);
		assertEquals(View.GONE, list.findViewById(R.id.none_pay_layout).getVisibility());
	}

	/** A year's detail rates each aspect by its level: 大吉 (Lucky_5) five stars, 差运 (Lucky_1) one. */
	@Test
	public void yearDetailRatesByLevel() throws Exception {
		// The argument order is character, money, love, career, position, which matches ids and
		// stars below: 5, 1, 4, 2, 3.
		YearDesInfo des = des(LuckyLevelType.Lucky_5, LuckyLevelType.Lucky_1, LuckyLevelType.Lucky_4, LuckyLevelType.Lucky_2,
				LuckyLevelType.Lucky_3);
		Activity a = Ui.start(new Intent(RuntimeEnvironment.getApplication(), AcFateTimeResult.class)
				.putExtra("title", "2030年(38岁)运势分析").putExtra("yearDesInfo", des));
		assertEquals("2030年(38岁)运势分析", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		int[] ids = { R.id.rb_character, R.id.rb_money, R.id.rb_love, R.id.rb_career, R.id.rb_position };
		float[] stars = { 5, 1, 4, 2, 3 };
		// Reads the private rating field by reflection, so renaming that field breaks this test.
		Field rating = RatingBar.class.getDeclaredField("rating");
		rating.setAccessible(true);
		for (int i = 0; i < ids.length; i++)
			assertEquals(stars[i], rating.getFloat(a.findViewById(ids[i])), 0);
		// The label is expected with two full-width spaces in front.
		assertEquals("　　财运", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
	}

	/** A birth on 2000-01-01 (lunar 1999-11-25) has the day pillar 戊午, as January and February of 2000 count in 1999. */
	@Test
	public void dayPillarOfABirthEarlyIn2000() {
		// GregorianCalendar months are zero-based, so month 10 is November and the Date is
		// 1999-11-25 12:00, the lunar form of the birth.
		assertEquals("戊午", predictor.fate.EightUtils.getChineseDay(new java.util.GregorianCalendar(1999, 10, 25, 12, 0).getTime()));
	}

	/** The chart plots a 大吉 year at the top label and a 差运 year at the bottom one. */
	@Test
	public void chartPlotsLuckUpward() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TimeChartView chart = new TimeChartView(a);
		List<YearInfo> years = new ArrayList<YearInfo>();
		for (LuckyLevelType t : new LuckyLevelType[] { LuckyLevelType.Lucky_5, LuckyLevelType.Lucky_1 }) {
			YearInfo y = new YearInfo();
			y.type = t;
			y.desInfo = des(t, t, t, t, t);
			years.add(y);
		}
		chart.setTimeChartView(years);
		LineChart lc = (LineChart) chart.findViewById(R.id.lc_lineChart);
		LineData data = lc.getData();
		// All six data sets are checked; each gets Y 5 for the first year and Y 1 for the second.
		assertEquals(6, data.getDataSets().size());
		for (int set = 0; set < 6; set++) {
			assertEquals(5f, ((LineDataSet) data.getDataSetByIndex(set)).getEntryForIndex(0).getY(), 0);
			assertEquals(1f, ((LineDataSet) data.getDataSetByIndex(set)).getEntryForIndex(1).getY(), 0);
		}
		// The left-axis formatter turns 5 into 大吉 and 1 into 差.
		assertEquals("大吉", lc.getAxisLeft().getValueFormatter().getFormattedValue(5f, lc.getAxisLeft()));
		assertEquals("差", lc.getAxisLeft().getValueFormatter().getFormattedValue(1f, lc.getAxisLeft()));
	}

	/** All years at one level: the axis padded below and above it leaves those lines unlabelled. */
	@Test
	public void chartOfOneLevelLeavesThePaddingUnlabelled() throws Exception {
		TimeChartView chart = new TimeChartView(Robolectric.buildActivity(Activity.class).setup().get());
		YearInfo y = new YearInfo();
		y.type = LuckyLevelType.Lucky_3;
		y.desInfo = des(y.type, y.type, y.type, y.type, y.type);
		chart.setTimeChartView(java.util.Arrays.asList(y));
		LineChart lc = (LineChart) chart.findViewById(R.id.lc_lineChart);
		// With every year at level 3, the values 0 and 6 format as empty strings.
		assertEquals("", lc.getAxisLeft().getValueFormatter().getFormattedValue(0f, lc.getAxisLeft()));
		assertEquals("", lc.getAxisLeft().getValueFormatter().getFormattedValue(6f, lc.getAxisLeft()));
	}

	private static YearDesInfo des(LuckyLevelType character, LuckyLevelType money, LuckyLevelType love, LuckyLevelType career,
			LuckyLevelType position) {
		// Each aspect gets a ResultInfo with the given level and its own aspect name as
		// description; more is set to an empty string rather than left null.
		YearDesInfo d = new YearDesInfo();
		d.character = result(character, "性格");
		d.money = result(money, "财运");
		d.love = result(love, "婚恋");
		d.career = result(career, "事业");
		d.position = result(position, "地位");
		d.more = "";
		return d;
	}

	private static ResultInfo result(LuckyLevelType level, String des) {
		ResultInfo r = new ResultInfo();
		r.level = level;
		r.des = des;
		return r;
	}

	private static Date at(String s) throws Exception {
		// Parses in the JVM's default time zone, with Locale.US.
		return new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).parse(s);
	}
}
