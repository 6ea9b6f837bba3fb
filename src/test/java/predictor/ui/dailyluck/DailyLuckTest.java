/*
 * Tests the daily-luck tab, its home-screen widget and the rules beneath them. Members are saved
 * through DailyLuckData, and the tab is opened as AcMain with the "fragment" extra. Because the
 * luck is computed off the main thread, helpers step the main looper in 300 ms clock steps and
 * poll until a name or value appears. On-screen values are compared with a fresh TodayNumbers
 * built for the same birth hour and gender, so the checks follow the rules rather than fixed
 * numbers. The last tests call the caching, averaging and lucky-number rules directly.
 */
package predictor.ui.dailyluck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fate.power.ElementType;
import predictor.myview.CircleProgress;
import predictor.myview.DateSelectorTime;
import predictor.myview.ListViewDialog;
import predictor.today.TodayLuckyNumber;
import predictor.today.TodayNumbers;
import predictor.today.ValueType;
import predictor.ui.AcMain;
import predictor.ui.EverydayFragment;
import predictor.xdream.R;

/** The daily-luck tab: add a member, see their luck, switch member, day and kind; the rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class DailyLuckTest {

	/**
	 * The application context, shared by the saved-data calls and by TodayNumbers in the
	 * assertions.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	static void idle() {
		// Moves the main looper's clock on 300 ms as well as running due tasks, so that tasks
		// posted with a short delay also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static <T> T find(View v, Class<T> c) {
		// Depth-first search for the first view of the given class, the root included; returns
		// null when none is found.
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) return t;
			}
		return null;
	}

	/** The daily-luck tab as a notification opens it (AcMain with the "fragment" extra). */
	static AcMain openTab() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AcMain.class).putExtra("fragment", EverydayFragment.class.getName());
		AcMain main = Robolectric.buildActivity(AcMain.class, i).setup().get();
		idle();
		// Page index 2 of the main pager is the daily-luck tab, so the "fragment" extra must
		// select it.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_viewpager)).getCurrentItem());
		return main;
	}

	static View page(AcMain main) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// fragments, so this reaches the fragment on page 2.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":2").getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the page shows the member's name (the luck is computed on a worker thread). */
	static void waitForMember(View page, String name) throws InterruptedException {
		// Polls for at most 200 rounds, each with a 300 ms clock step and a 50 ms real sleep; one
		// more idle then lets the rest of the page catch up before the name is checked.
		for (int i = 0; i < 200 && !name.equals(text(page, R.id.tv_username)); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
		assertEquals(name, text(page, R.id.tv_username));
	}

	/** The window of the last dialog of this kind shown (an update dialog may come up meanwhile). */
	static View dialog(Class<? extends Dialog> kind) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog backwards, so an unrelated dialog shown later does not
		// hide the wanted one.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (kind.isInstance(shown.get(i))) return shown.get(i).getWindow().getDecorView();
		return null;
	}

	/** Types a value into a picker of the date dialog and moves on, as a user fills the field. */
	static void type(View dialog, int picker, String value) {
		EditText in = find(dialog.findViewById(picker), EditText.class);
		in.requestFocus();
		in.setText(value);
		// Moving focus to another picker (month after the year, otherwise the year) makes the
		// picker take the typed text, as leaving the field would.
		find(dialog.findViewById(picker == R.id.pv_year ? R.id.pv_month : R.id.pv_year), EditText.class).requestFocus();
		idle();
	}

	static Date day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.getTime();
	}

	/** The screen's values for a day against the rules of TodayNumbers for that birth hour and gender. */
	void assertLuck(View page, String birthday, boolean female, Date day) {
		// The birthday string uses the "yyyy-MM-dd HH" form; the boolean is true for a female
		// member.
		TodayNumbers tn = new TodayNumbers(birthday, female, app);
		int conclusion = assertValues(page, tn, day);
		assertEquals(conclusion, (int) ((CircleProgress) page.findViewById(R.id.cp_conclusion)).getAmount());
		assertEquals(tn.getTodayValue(day, ValueType.money), (int) ((CircleProgress) page.findViewById(R.id.cp_money)).getAmount());
		assertEquals("　　" + tn.getColorInfo(day, R.raw.today_color).clothes, text(page, R.id.tv_luck_clothes));
		String explain = tn.getExplain(day);
		// The analysis is indented with two full-width spaces, and an empty explanation is shown
		// as 无.
		assertEquals("　　" + ("".equals(explain) ? "无" : explain), text(page, R.id.tv_analyze));
	}

	/** The values that the tab and the widget both show, against TodayNumbers; returns the overall grade. */
	int assertValues(View v, TodayNumbers tn, Date day) {
		// The overall grade is recomputed from the seven kinds, money through study, for that day.
		int conclusion = tn.getConlusion(new int[] { tn.getTodayValue(day, ValueType.money), tn.getTodayValue(day, ValueType.career),
				tn.getTodayValue(day, ValueType.health), tn.getTodayValue(day, ValueType.love), tn.getTodayValue(day, ValueType.safe),
				tn.getTodayValue(day, ValueType.sex), tn.getTodayValue(day, ValueType.study) });
		assertEquals(String.valueOf(conclusion), text(v, R.id.tv_conclusion));
		assertEquals(tn.getLover(day), text(v, R.id.tv_constellation));
		assertEquals(String.valueOf(tn.getLuckyNumber(day)), text(v, R.id.tv_luck_num));
		assertEquals(tn.getLocation(day), text(v, R.id.tv_direction));
		assertEquals(tn.getColorInfo(day, R.raw.today_color).color, text(v, R.id.tv_luck_color));
		return conclusion;
	}

	static DailyLuckData.Member member(String id, String name, int gender, int year) {
		DailyLuckData.Member m = new DailyLuckData.Member();
		Calendar c = Calendar.getInstance();
		// Month 5 is June, so every member is born on 15 June at 08:00 of the given year, for
		// example "1970-06-15 08".
		c.set(year, 5, 15, 8, 0, 0);
		m.id = id;
		m.name = name;
		m.gender = gender;
		m.birthday = c.getTime();
		return m;
	}

	@Test
	public void addMemberShowsTheirSevenDayLuck() throws Exception {
		AcMain main = openTab();
		View page = page(main);
		// The blur cover shows while only the sample member exists.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_blur).getVisibility()); // sample data only
		assertEquals("每日运势示范", text(page, R.id.tv_username));

		page.findViewById(R.id.btn_blur).performClick();
		// The add button starts the form for a result, which the test passes back by hand below.
		Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity form = Robolectric.buildActivity(AcDailyLuckAddMember.class, add).setup().get();
		((EditText) form.findViewById(R.id.et_name)).setText("林晓雨");
		form.findViewById(R.id.tv_gender).performClick();
		idle();
		ListView genders = find(dialog(ListViewDialog.class), ListView.class);
		// Item 1 of the gender list is 女.
		genders.performItemClick(genders.getChildAt(1), 1, 1); // 女
		form.findViewById(R.id.tv_birthday).performClick();
		idle();
		View dates = dialog(DateSelectorTime.class);
		// Only the year is typed; the saved birth shows that the month, day and hour stay at 1
		// January, hour 00.
		type(dates, R.id.pv_year, "1985");
		dates.findViewById(R.id.btn_ok).performClick();
		assertEquals("女", ((TextView) form.findViewById(R.id.tv_gender)).getText().toString());
		assertTrue(((TextView) form.findViewById(R.id.tv_birthday)).getText().toString().startsWith("1985年1月1日"));
		form.findViewById(R.id.btn_ok).performClick();
		assertTrue(form.isFinishing());
		// receiveResult delivers the form's result intent to the main screen, as the system would
		// on return.
		shadowOf(main).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());

		waitForMember(page, "林晓雨");
		assertEquals(View.GONE, page.findViewById(R.id.ll_blur).getVisibility());
		assertEquals("每日运势(今天)", text(page, R.id.tv_select_day));
		assertLuck(page, "1985-01-01 00", true, new Date());
		LineData chart = ((LineChart) page.findViewById(R.id.lc_lineChart)).getData();
		// The chart holds eight data sets; only conclusion is visible at first, and money is
		// checked as hidden.
		assertEquals(8, chart.getDataSets().size());
		LineDataSet all = (LineDataSet) chart.getDataSetByLabel("conclusion", true);
		assertEquals(EverydayFragment.dayLength, all.getEntryCount());
		assertEquals((int) ((CircleProgress) page.findViewById(R.id.cp_conclusion)).getAmount(), (int) all.getEntryForIndex(0).getY(), 0);
		assertTrue(all.isVisible());
		assertFalse(chart.getDataSetByLabel("money", true).isVisible());
		List<DailyLuckData.Member> saved = DailyLuckData.getMemberAll(app);
		assertEquals(1, saved.size());
		// The member picked as 女 is saved with gender 0; the other tests likewise pair gender 0
		// with female and 1 with male.
		assertEquals(0, saved.get(0).gender);
		assertEquals("1985-01-01 00", new SimpleDateFormat("yyyy-MM-dd HH").format(saved.get(0).birthday));
	}

	@Test
	public void switchMemberDayAndKindOfLuck() throws Exception {
		DailyLuckData.addOrUpdateMember(app, member("1", "大明", 1, 1970));
		DailyLuckData.addOrUpdateMember(app, member("2", "小红", 0, 2001));
		// Stored before the tab opens, so the tab starts on 大明.
		EverydayFragment.setSelectMember(app, "1");
		AcMain main = openTab();
		View page = page(main);
		waitForMember(page, "大明");

		page.findViewById(R.id.ll_select_member).performClick();
		ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup lists both members, then 添加 at index 2.
		assertEquals("添加", names.getAdapter().getItem(2));
		// The order of the two names is not fixed, so the index is taken from whichever name comes
		// first.
		names.performItemClick(null, names.getAdapter().getItem(0).equals("小红") ? 0 : 1, 0);
		waitForMember(page, "小红");
		assertEquals("2", EverydayFragment.getSelectMember(app));
		assertLuck(page, "2001-06-15 08", true, new Date());

		page.findViewById(R.id.ll_select_day).performClick();
		ListView days = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(EverydayFragment.dayLength, days.getAdapter().getCount());
		// Item 0 of the day list is today and item 1 is tomorrow, hence (明天) and day(1).
		days.performItemClick(null, 1, 1);
		idle();
		assertEquals("每日运势(明天)", text(page, R.id.tv_select_day));
		assertLuck(page, "2001-06-15 08", true, day(1));

		CheckBox money = (CheckBox) page.findViewById(R.id.cb_money);
		((View) money.getParent()).performClick();
		assertTrue(money.isChecked());
		LineData chart = ((LineChart) page.findViewById(R.id.lc_lineChart)).getData();
		assertTrue(chart.getDataSetByLabel("money", true).isVisible());
		assertTrue(EverydayFragment.getSelectExponent(app, "money"));

		CheckBox circle = (CheckBox) page.findViewById(R.id.cb_progress);
		((View) circle.getParent()).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.dailyLuckCircleView).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.dailyLuckLineView).getVisibility());
		assertEquals("切换圆环图", text(page, R.id.tv_progress_type));
		// getShowType reads false once the line chart has replaced the circles.
		assertFalse(EverydayFragment.getShowType(app));
	}

	/** The widget as a launcher places it: its provider info names the configure screen; default white text. */
	@Test
	public void widgetShowsTodaysLuckAndOpensItsSettings() throws Exception {
		DailyLuckData.addOrUpdateMember(app, member("1", "大明", 1, 1970));
		XmlResourceParser info = app.getResources().getXml(R.xml.dailyluck_widget_info);
		while (info.getEventType() != XmlResourceParser.START_TAG) info.next();
		assertEquals(AcDailyLuckWidget.class.getName(), info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(DailyLuckWidget.class, R.layout.dailyluck_widget);
		// today's luck is computed on a worker thread, then every widget is redrawn
		for (int i = 0; i < 200 && "无".equals(text(widgets.getViewFor(id), R.id.tv_luck_num)); i++) {
			idle();
			Thread.sleep(50);
		}
		View widget = widgets.getViewFor(id);
		assertEquals("大明", text(widget, R.id.tv_username));
		// Gender 1 is male, so the expected values use female = false.
		assertValues(widget, new TodayNumbers("1970-06-15 08", false, app), new Date());
		TextView title = (TextView) widget.findViewById(R.id.tv_luck_num_title);
		assertEquals("幸运数字", title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		assertTrue(title.getShadowRadius() > 0);
		int dp = (int) app.getResources().getDisplayMetrics().density;
		// Measuring and laying out at 250 × 180 dp gives the views real sizes; with density 2.0
		// that is 500 × 360 px. The cast drops any fraction, so 1.5 becomes 1.
		widget.measure(View.MeasureSpec.makeMeasureSpec(250 * dp, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180 * dp, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 250 * dp, 180 * dp);
		View setting = widget.findViewById(R.id.ll_setting);
		assertTrue(setting.getWidth() > 0 && setting.getHeight() > 0);
		setting.performClick();
		Intent configure = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AcDailyLuckWidget.class.getName(), configure.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the check instead of matching.
		assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		Activity settings = Robolectric.buildActivity(AcDailyLuckWidget.class, configure).setup().get();
		assertEquals("大明", text(settings.findViewById(R.id.fl_main), R.id.tv_username));
		settings.findViewById(R.id.tv_black).performClick();
		settings.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		idle();
		// After the black option is confirmed, the widget is redrawn with black text instead of
		// the default white.
		assertEquals(Color.BLACK, ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_luck_num_title)).getCurrentTextColor());
	}

	@Test
	public void emptyNameIsRefused() {
		ActivityController<AcDailyLuckAddMember> c = Robolectric.buildActivity(AcDailyLuckAddMember.class).setup();
		((EditText) c.get().findViewById(R.id.et_name)).setText("   ");
		// A name of spaces only counts as empty, so the form stays open and saves nothing.
		c.get().findViewById(R.id.btn_ok).performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(c.get().isFinishing());
		assertTrue(DailyLuckData.getMemberAll(app).isEmpty());
	}

	@Test
	public void aBirthDayPastTheEndOfTheChosenMonthIsClamped() {
		Activity form = Robolectric.buildActivity(AcDailyLuckAddMember.class).setup().get();
		form.findViewById(R.id.tv_birthday).performClick();
		idle();
		View dates = dialog(DateSelectorTime.class);
		// Day 30 is typed first, then month 02; the result shows the day clamped to 28 because
		// February 1990 has 28 days, 1990 being the dialog's default year.
		type(dates, R.id.pv_day, "30");
		type(dates, R.id.pv_month, "02");
		dates.findViewById(R.id.btn_ok).performClick();
		assertTrue(((TextView) form.findViewById(R.id.tv_birthday)).getText().toString().startsWith("1990年2月28日"));
	}

	@Test
	public void luckIsComputedOnceForTwoWeeksAndReadFromCache() {
		Date birthday = member("1", "甲", 1, 1980).birthday;
		// Asks for 7 days from today for a gender-1 birth; 14 entries are stored, as the line
		// below checks.
		List<DailyLuckData.DailyLuckInfo> week = DailyLuckData.getData(app, new Date(), birthday, 1, 7);
		assertEquals(7, week.size());
		// seven days more are kept, so the next days are read back without computing
		assertEquals(14, app.getSharedPreferences("dailyLuckData", 0).getAll().size());
		List<DailyLuckData.DailyLuckInfo> later = DailyLuckData.getCacheDailyLuckData(app, day(7), 1, birthday, 7);
		assertEquals(7, later.size());
		// The cached grades for day 6 must match the seventh computed day.
		assertEquals(week.get(6).gradeMap, DailyLuckData.getCacheDailyLuckData(app, day(6), 1, birthday, 1).get(0).gradeMap);
		// a span that does not start at a cached day is no hit
		assertTrue(DailyLuckData.getCacheDailyLuckData(app, day(-1), 1, birthday, 7).isEmpty());
	}

	@Test
	public void overallGradeIsTheAverageRoundedUp() {
		TodayNumbers tn = new TodayNumbers("1990-05-17 08", false, app);
		// (70 + 81) / 2 = 75.5, rounded up to 76; equal values, as in the next check, give their
		// own value back.
		assertEquals(76, tn.getConlusion(new int[] { 70, 81 }));
		assertEquals(70, tn.getConlusion(new int[] { 70, 70, 70 }));
	}

	@Test
	public void luckyNumberFollowsTheParityOfMonthAndDay() {
		// Month 2 with day 3 have different parity and give 7; same parity, as in (2, 4) or (3,
		// 3), gives 2; with a null element the result is 0.
		assertEquals(7, TodayLuckyNumber.getLuckyNumber(2, 3, ElementType.FIRE));
		assertEquals(2, TodayLuckyNumber.getLuckyNumber(2, 4, ElementType.FIRE));
		assertEquals(2, TodayLuckyNumber.getLuckyNumber(3, 3, ElementType.FIRE));
		assertEquals(0, TodayLuckyNumber.getLuckyNumber(3, 3, null));
	}
}
