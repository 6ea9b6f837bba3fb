/*
 * Drives the almanac screens the way a user would, starting from the first grid item of the home
 * tab. Private helpers tap a view and build the activity that the tap started, turn NumberPicker
 * values and confirm the date dialog, and flatten a view's texts into one string joined by "|" so
 * that assertions can match whole fields. The tests move the day page by picker and by the today
 * button, and open the hour-luck, god-direction, clash, lucky-day query, result and share-card
 * screens. The one test that needs holidays fills them from a StubServer before the almanac opens.
 */
package predictor.ui.calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.calendar.SuperDay;
import predictor.chooseday.ChooseCommonDate;
import predictor.ui.AcMain;
import predictor.ui.calendar.sharecard.AcInputName;
import predictor.ui.calendar.sharecard.AcShareCard;
import predictor.xdream.R;
import stubserver.StubServer;

/** The almanac jobs, each started from the 黄历 entry of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

	/**
	 * Runs only the tasks already due on the main looper; unlike some other helpers, it does not
	 * move the clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins the view's texts with "|" and turns line breaks into "/", so that a multi-line text
	 * stays inside one field, for example "农历蛇年/闰六月小".
	 */
	private static String texts(View v) {
		return String.join("|", AppStart.texts(v, new ArrayList<String>())).replace("\n", "/");
	}

	/** Taps view id on screen a and builds the screen that the tap starts. */
	private static Activity open(Activity a, int id) throws Exception {
		// The clicked view must start an activity; otherwise next is null and the Class.forName
		// line below throws.
		a.findViewById(id).performClick();
		idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// The class to build is read from the intent's component, so the caller does not need to
		// know which screen the tap opens.
		Activity screen = Robolectric.buildActivity(c, next).setup().visible().get();
		idle();
		return screen;
	}

	/** The home tab, then its 黄历 entry. */
	private static AcCalendar almanac() throws Exception {
		Activity main = Robolectric.buildActivity(AcMain.class).setup().get();
		idle();
		GridView home = (GridView) main.findViewById(R.id.gv_home);
		// Item 0 of the home grid is taken to be the 黄历 entry, and its click is expected to start
		// AcCalendar.
		home.performItemClick(home.getChildAt(0), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		AcCalendar cal = Robolectric.buildActivity(AcCalendar.class, next).setup().visible().get();
		idle();
		return cal;
	}

	private static void turn(Dialog d, int pickerId, int value) {
		NumberPicker p = (NumberPicker) d.findViewById(pickerId);
		int old = p.getValue();
		p.setValue(value);
		// NumberPicker.setValue does not call the value-change listener, so the listener is called
		// by hand with the old and new values to act as a user's turn.
		shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
		idle();
	}

	/** Opens the page's date picker, turns day, year and month (solar or lunar) and confirms. */
	private static void pick(AcCalendar cal, boolean solar, int year, int monthIndex, int dayIndex) {
		// Tapping the date area shows the picker dialog; the dialog is then taken as the latest
		// one shown.
		cal.findViewById(R.id.ll_select_date).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog opens in lunar mode, so the switch is tapped only when a solar date is
		// wanted.
		if (solar)
			d.findViewById(R.id.tb_switch).performClick();
		turn(d, R.id.pv_day, dayIndex);
		// The year picker counts from 1905 at index 0, so 2025 becomes index 120.
		turn(d, R.id.pv_year, year - 1905);
		turn(d, R.id.pv_month, monthIndex);
		d.findViewById(R.id.btn_ok).performClick();
		idle();
	}

	private static String page(AcCalendar cal) {
		return texts(cal.findViewById(R.id.fv_flip));
	}

	@Test
	public void dayPageMovesByPickerAndTodayAndShowsHoliday() throws Exception {
		StubServer server = StubServer.start();
		try {
			Activity logo = AppStart.launch();
			// Polls the isHoliday preferences for at most 100 × 50 ms = 5 s until something is
			// stored, so that the server's holiday list is in place before finally stops the
			// server.
			for (int i = 0; i < 100 && logo.getSharedPreferences("isHoliday", 0).getAll().isEmpty(); i++)
				Thread.sleep(50);
		} finally {
			server.stop();
		}
		AcCalendar cal = almanac();
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1: in March the page must start with
		// "<year>年3月".
		assertTrue(page(cal).startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));

		// lunar picker: 2025, 闰六月 (inserted after 六月), 初九 = 2025-08-02
		pick(cal, false, 2025, 6, 8);
		String p = page(cal);
		// In lunar mode, month indexes 0 to 5 are 正月 to 六月, so index 6 is the leap month that
		// follows, and day index 8 is 初九.
		assertTrue(p, p.startsWith("2025年8月|选择日期|吉历|星期六|初九|农历蛇年/闰六月小"));
		assertTrue(p, p.contains("今日八字|乙巳/癸未/癸卯/"));
		assertTrue(p, p.contains("天    干|癸|属水|地    支|卯|属木|纳    音|金箔金"));
		assertTrue(p, p.contains("冲煞|兔日冲鸡|煞西"));
		assertEquals(View.GONE, cal.findViewById(R.id.iv_holiday).getVisibility());
		cal.findViewById(R.id.llBazi).performClick();
		String bazi = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(bazi, bazi.contains("日柱:癸卯|时柱:") && bazi.endsWith("|彭祖百忌|癸不词讼理弱敌强"));
		ShadowDialog.getLatestDialog().dismiss();

		// solar picker: 10-01 of next year, a day off in the server's holiday list
		int next = now.get(Calendar.YEAR) + 1;
		// In solar mode, month index 9 is October and day index 0 is the 1st, matching
		// GregorianCalendar(next, 9, 1) below, which also counts months from zero.
		pick(cal, true, next, 9, 0);
		assertTrue(page(cal).startsWith(next + "年10月|选择日期|吉历|"));
		ImageView badge = (ImageView) cal.findViewById(R.id.iv_holiday);
		assertEquals(View.VISIBLE, badge.getVisibility());
		int weekday = new java.util.GregorianCalendar(next, 9, 1).get(Calendar.DAY_OF_WEEK);
		boolean weekend = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
		// The expected badge is derived the same way the check expects the screen to choose it:
		// xiu_re when 10-01 falls on a Saturday or Sunday, xiu_gr otherwise.
		assertEquals(weekend ? R.drawable.xiu_re : R.drawable.xiu_gr, shadowOf(badge.getDrawable()).getCreatedFromResId());

		// the title bar's today button
		ViewGroup right = (ViewGroup) cal.findViewById(R.id.ll_TitleBar_right);
		// The today button is taken to be the last child of the title bar's right area.
		right.getChildAt(right.getChildCount() - 1).performClick();
		idle();
		assertTrue(page(cal).startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
	}

	@Test
	public void hourLuckOfATappedHour() throws Exception {
		AcCalendar cal = almanac();
		pick(cal, true, 2024, 1, 9); // 2024-02-10, a 甲辰 day
		Activity luck = open(cal, R.id.llTimeParent);
		GridView hours = (GridView) luck.findViewById(R.id.gvTime);
		// The grid lays out twelve children, one for each two-hour period from 子 to 亥.
		assertEquals(12, hours.getChildCount());
		assertTrue(texts(hours).startsWith("子时|凶|23:00-0:59|丑时|凶|1:00-2:59|寅时|吉|3:00-4:59|"));
		// With 子 at index 0, index 6 is 午 and index 4 is 辰.
		hours.getChildAt(6).performClick(); // 午时
		String t = texts(luck.findViewById(R.id.slMain));
		assertTrue(t, t.startsWith("庚午时  (11:00-12:59)|凶|星神：金匮黄道|五行：覆灯火|冲煞：冲狗煞南"));
		assertTrue(t, t.endsWith("时忌|词讼 出行 求财 |吉神|无 |凶煞|天刑 五不遇 |彭祖百忌|午不苫盖屋主更张"));
		hours.getChildAt(4).performClick(); // 辰时
		t = texts(luck.findViewById(R.id.slMain));
		assertTrue(t, t.contains("戊辰时  (7:00-8:59)|吉|"));
		assertTrue(t, t.contains("吉神|青龙 |"));
	}

	@Test
	public void luckyGodDirections() throws Exception {
		AcCalendar cal = almanac();
		pick(cal, true, 2024, 1, 9); // 甲 day
		assertTrue(page(cal).contains("吉神方位|喜神   东北/福神   东南/财神   东北/贵神  西南"));
		Activity dir = open(cal, R.id.llJishenDirection);
		// Two getParent calls climb from the first label to the row that holds all five god
		// labels.
		assertEquals("喜神|福神|财神|阳贵人|阴贵人", texts((View) dir.findViewById(R.id.tvJishen1).getParent().getParent()));
		dir.findViewById(R.id.imgJishen3).performClick();
		assertEquals("财神方位：东北", ((TextView) dir.findViewById(R.id.tvJiShen)).getText().toString());
		assertTrue(((TextView) dir.findViewById(R.id.tvJishenExplain)).getText().toString().contains("财神在东北方"));
		ImageView god = (ImageView) dir.findViewById(R.id.topRight);
		assertEquals(View.VISIBLE, god.getVisibility());
		assertEquals(R.drawable.caishen, shadowOf(god.getDrawable()).getCreatedFromResId());
		// Only the corner that belongs to the tapped god shows an image; the opposite corner stays
		// invisible.
		assertEquals(View.INVISIBLE, dir.findViewById(R.id.bottomLeft).getVisibility());
		dir.findViewById(R.id.imgJishen5).performClick();
		assertEquals("阴贵人方位：东北", ((TextView) dir.findViewById(R.id.tvJiShen)).getText().toString());
	}

	@Test
	public void clashOfEachAnimal() throws Exception {
		AcCalendar cal = almanac();
		pick(cal, true, 2024, 1, 9); // 辰 day
		Activity cs = open(cal, R.id.rlChongSha);
		assertEquals("龙日冲狗", ((TextView) cs.findViewById(R.id.tv_chong_title)).getText().toString());
		GridView animals = (GridView) cs.findViewById(R.id.gv_Animal);
		View body = (View) animals.getParent();
		// Entry i is the expected text for grid item i, in order from 鼠 to 猪; each entry is split
		// into its clash phrase and its 煞 direction.
		String[] clash = { "鼠日冲马|煞南", "牛日冲羊|煞东", "虎日冲猴|煞北", "兔日冲鸡|煞西", "龙日冲狗|煞南", "蛇日冲猪|煞东",
				"马日冲鼠|煞北", "羊日冲牛|煞西", "猴日冲虎|煞南", "鸡日冲兔|煞东", "狗日冲龙|煞北", "猪日冲蛇|煞西" };
		for (int i = 0; i < 12; i++) {
			animals.performItemClick(animals.getChildAt(i), i, i);
			idle();
			String t = texts(body);
			String[] c = clash[i].split("\\|");
			// Wrapping each part in "|" makes the check match a whole field, not a substring of a
			// longer text.
			assertTrue(t, t.contains("|" + c[0] + "|") && t.contains("|" + c[1] + "|"));
		}
		// After the loop, the last tapped animal is 猪 (index 11), so the body shows the pig's 三合
		// and 六合 lines.
		String t = texts(body);
		assertTrue(t, t.contains("亥卯未三合——猪兔羊|六合|亥寅六合——猪虎|煞西"));
		// pig is the latest pig year not after this year, with 2019 as a known pig year; the
		// double modulo keeps the remainder non-negative for years before 2019. For example, in
		// 2025 the remainder is 6, so pig = 2019 and the age is 6.
		int year = Calendar.getInstance().get(Calendar.YEAR), pig = year - ((year - 2019) % 12 + 12) % 12;
		assertTrue(t, t.contains("属猪人年龄|出生年份|周岁|出生年份|周岁|" + pig + "|" + (year - pig) + "|"));
	}

	@Test
	public void luckyDayScreensTakeTheirInput() throws Exception {
		AcCalendar cal = almanac();
		Activity programs = open(cal, R.id.llZeRi);
		assertEquals("常用|婚姻|生活|建造|工商|其他", texts(programs.findViewById(R.id.ll_tab)));

		// the event lists are hidden data: open the query screens with the intent an event makes
		Intent q = new Intent(programs, AcQueryDate.class).putExtra("name", "出行").putExtra("kind", "生活").putExtra("program", "出行");
		// The query screen is built straight from the extras an event tap would carry: name, kind
		// and program.
		Activity query = Robolectric.buildActivity(AcQueryDate.class, q).setup().visible().get();
		((CheckBox) query.findViewById(R.id.tbSwitch)).performClick();
		((CheckBox) query.findViewById(R.id.tbPlayPeople)).performClick();
		// The add button inserts participant 1 with the same default birth, 1987年10月01日 子时, as the
		// user's own.
		query.findViewById(R.id.btnAdd).performClick();
		idle();
		assertTrue(texts(query.findViewById(R.id.scroll)).contains("我的生辰|1987年10月01日 子时|添加其他参与人|参与人1|1987年10月01日 子时|移除"));
		Activity days = open(query, R.id.btnQuery);
		// The query hands its people on in the "people" extra: the user and the added participant.
		List<?> people = (List<?>) days.getIntent().getSerializableExtra("people");
		assertEquals(2, people.size());
		// Polls for at most 5 s until the day list finishes itself, which it does when no day
		// fits; the toast checked below gives the reason.
		for (int i = 0; i < 100 && !days.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(days.isFinishing());
		assertEquals("所选日期内没有适合出行的日子，请放宽日期再查。", ShadowToast.getTextOfLatestToast());

		Intent m = new Intent(programs, AcQueryDateMarry.class).putExtra("name", "嫁娶").putExtra("kind", "婚姻").putExtra("program", "嫁娶");
		Activity marry = Robolectric.buildActivity(AcQueryDateMarry.class, m).setup().visible().get();
		((CheckBox) marry.findViewById(R.id.tbParent)).performClick();
		((CheckBox) marry.findViewById(R.id.cbWomanMother)).performClick();
		idle();
		assertTrue(texts(marry.findViewById(R.id.scroll)).contains("男方生辰|1987年10月01日 子时|女方生辰|1987年10月01日 子时|加入双方父母生辰|男方父亲"));
		days = open(marry, R.id.btnQuery);
		// Unlike the 出行 query, the marriage query's "people" extra holds a single entry even with
		// the woman's mother checked.
		assertEquals(1, ((List<?>) days.getIntent().getSerializableExtra("people")).size());
	}

	/**
	 * The intent AcLuckDays builds for the first day of 2024-02-10..20 it lists for the program. The 宜 lists are hidden
	 * data, so the day carries the marks of the app's other rules (clash, elements, yellow/black path, 建除).
	 */
	private static Intent luckyDay(String program, String kind) {
		Context c = RuntimeEnvironment.getApplication();
		List<Date> people = new ArrayList<Date>();
		// Months are zero-based, so this is 1987-10-01 00:00, the default birth that the query
		// screens show.
		people.add(new GregorianCalendar(1987, 9, 1, 0, 0).getTime());
		// The span runs from 2024-02-10 to 2024-02-20; month 1 is February.
		Date start = new GregorianCalendar(2024, 1, 10).getTime(), end = new GregorianCalendar(2024, 1, 20).getTime();
		ChooseCommonDate choose = new ChooseCommonDate(start, end, people, program, R.raw.choose_common_day_standare, c);
		// The filters are chained: the clash result from getAnimalCong feeds getElement, then
		// getYellowBlack, then getGod12, each reading its raw table. get(0) takes the first day
		// left and throws if none remains.
		ChooseCommonDate.ChooseDayInfo info = choose.getGod12(choose.getYellowBlack(choose.getElement(choose.getAnimalCong(c), c),
				R.raw.yellow_black_day, c), R.raw.god12, c).get(0);
		SuperDay day = new SuperDay(info.date, R.raw.yi_ji_content, R.raw.new_yi_ji, R.raw.baby_god_direction, R.raw.baby_god_location,
				R.raw.ji_shen_direction, R.raw.na_yin, R.raw.yellow_black_day, R.raw.god12, R.raw.star9, R.raw.hour_yi_ji,
				R.raw.wu_hou_72, R.raw.moon, R.raw.gong12, R.raw.jin_fu_jing, c);
		// The one test birth fills the woman's, the man's and the only entry of people, so the
		// result screen sees a single person.
		return new Intent(c, AcLuckDayResult.class).putExtra("superDay", day).putExtra("info", info)
				.putExtra("BaziWoman", people.get(0)).putExtra("BaziMan", people.get(0)).putExtra("program", program)
				.putExtra("people", (Serializable) people).putExtra("StartDate", start).putExtra("EndDate", end).putExtra("kind", kind);
	}

	@Test
	public void luckyDayResultSharesItsCardWithTheKindsLogo() throws Exception {
		Activity result = Robolectric.buildActivity(AcLuckDayResult.class, luckyDay("订婚", "婚姻")).setup().visible().get();
		idle();
		String t = texts(result.getWindow().getDecorView());
		assertTrue(t, t.startsWith("〈 返回|订婚|10|2024年02月|星期六|"));
		assertTrue(t, t.contains("|45|甲辰(龙)年  丙寅月  甲辰日|龙冲狗|"));
		// The four marks, 10 + 20 + 15 + 0, add up to the 45 checked on the line above.
		assertTrue(t, t.contains("|生肖|10分|日支不冲各人生肖|五行|20分|日干支五行都合各人喜用|黄黑道|15分|黄道吉日|建除|0分|建除值凶神|"));
		Activity card = open(result, R.id.ll_share);
		assertEquals(AcShareCard.class, card.getClass());
		Bitmap b = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
		assertNotEquals(b.getPixel(10, 10), b.getPixel(173, 111)); // the 婚姻 logo over the background
		// The right tab switches the card to its text form, the 择日书 whose wording is checked next.
		card.findViewById(R.id.cb_tab_right).performClick();
		assertTrue(texts(card.getWindow().getDecorView()).contains("|订婚择日书|　　订婚宜选于农历二零二四年正月初一，即公元2024年2月10日行事"));
	}

	@Test
	public void weddingDayAsksBothNamesForItsCard() throws Exception {
		Activity result = Robolectric.buildActivity(AcLuckDayResult.class, luckyDay("嫁娶", "婚姻")).setup().visible().get();
		idle();
		Activity names = open(result, R.id.ll_share);
		assertEquals(AcInputName.class, names.getClass());
		assertTrue(texts(names.getWindow().getDecorView()).startsWith("〈 返回|分享|"));
		((EditText) names.findViewById(R.id.et_man)).setText("张三");
		((EditText) names.findViewById(R.id.et_woman)).setText("Li");
		names.findViewById(R.id.btn_ok).performClick();
		// "Li" is not Chinese characters, so the screen only shows the toast; the next started
		// activity is read only after the second tap.
		assertEquals("请输入汉字", ShadowToast.getTextOfLatestToast());
		((EditText) names.findViewById(R.id.et_woman)).setText("李四");
		names.findViewById(R.id.btn_ok).performClick();
		Intent next = shadowOf(names).getNextStartedActivity();
		assertEquals(AcShareCard.class.getName(), next.getComponent().getClassName());
		assertEquals("张三", next.getStringExtra("manName"));
		assertEquals("李四", next.getStringExtra("womanName"));
		// The share card receives both names and the program as its type.
		assertEquals("嫁娶", next.getStringExtra("type"));
	}
}
