package predictor.calendar;

import static org.junit.Assert.*;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.chooseday.ChooseMarryDate;
import predictor.ui.calendar.CalendarInfo;
import predictor.ui.calendar.Holiday;
import predictor.ui.calendar.MyFestival;
import predictor.ui.calendar.PreShareHoliday;
import predictor.xdream.R;

/** The day engine's rules on known dates: SuperDay, the god and star tables, the clash. */
@RunWith(RobolectricTestRunner.class)
public class DayRulesTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private static final String DZ = "子丑寅卯辰巳午未申酉戌亥";

	private static Date at(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
	}

	private SuperDay day(String s) throws Exception {
		return new SuperDay(at(s), R.raw.yi_ji_content, R.raw.new_yi_ji, R.raw.baby_god_direction, R.raw.baby_god_location,
				R.raw.ji_shen_direction, R.raw.na_yin, R.raw.yellow_black_day, R.raw.god12, R.raw.star9, R.raw.hour_yi_ji,
				R.raw.wu_hou_72, R.raw.moon, R.raw.gong12, R.raw.jin_fu_jing, c);
	}

	private static String stars(Star9.StarInfo[][] s) {
		StringBuilder b = new StringBuilder();
		for (Star9.StarInfo[] row : s)
			for (Star9.StarInfo x : row)
				b.append(x.value);
		return b.toString();
	}

	@Test
	public void superDayOfNewYear2024() throws Exception {
		SuperDay d = day("2024-02-10 12:00");
		assertEquals("甲辰 丙寅 甲辰 庚午", d.getChineseYear() + " " + d.getChineseMonth() + " " + d.getChineseDay() + " " + d.getChineseHour());
		assertEquals("龙 一 初一 false", d.getAnimalYear() + " " + d.getLunarMonth() + " " + d.getLunarDay() + " " + d.isMonth30());
		assertEquals("覆灯火", d.getNaYin(c));
		assertEquals("满", d.getGod12(c)); // 寅月: 建 on 寅, 满 on 辰
		assertEquals("金匮", d.getDayYellowBlack(c)); // 寅月 青龙 on 子
		assertEquals("龙 狗 南", d.getCongAnimal1() + " " + d.getCongAnimal2() + " " + d.getShaDirection());
		assertEquals("戊戌", d.getZhenCong());
		assertEquals("[7, 67]", Arrays.toString(d.getShaAge()));
		assertEquals("占门栖 房内东", d.getBabyGodLocation(c) + " " + d.getBabyGodDirection(c));
		List<String> gods = new ArrayList<String>();
		for (LuckyGodDirection.GoodGodExplainInfo g : d.getLuckyGodInfo(c))
			gods.add(g.name + g.direction);
		assertEquals("[喜神东北, 福神东南, 财神东北, 阳贵人西南, 阴贵人东北]", gods.toString());
		assertEquals("鸡", d.getLuckyAnimal6());
		assertEquals("猴 鼠", d.getLuckyAnimal3()[0] + " " + d.getLuckyAnimal3()[1]);
		// after 冬至 the 甲子 day holds 一白 and the numbers rise: 甲辰 is the 41st day
		assertEquals(5, d.getStar9(c)[1][1].value);
		assertEquals("五黄廉贞星", d.getStar9(c)[1][1].name);
		assertEquals("蛰虫始振", d.getWuHou72()); // the sixth day after 立春
		assertEquals("朔月", d.getMoon());
		assertEquals("直星", d.getJinFuJing());
		assertEquals(1, d.getRiLuList().size());
		assertEquals("寅命互禄", d.getRiLuList().get(0).name);
		// 辰 day: 青龙 on 辰 hour, 天牢 on 子
		StringBuilder h = new StringBuilder();
		for (HourUtils.HourInfo i : d.getHours(c))
			h.append(i.chineseHour).append(i.isGoodTime ? "吉" : "凶");
		assertEquals("甲子凶乙丑凶丙寅吉丁卯凶戊辰吉己巳吉庚午凶辛未凶壬申吉癸酉吉甲戌凶乙亥吉", h.toString());
		HourUtils.HourInfo wu = d.getHours(c).get(6);
		assertEquals("天刑 路旁土 鼠 [祭祀] [天刑, 五不遇]", wu.yellowBlack + " " + wu.naYin + " " + wu.congAnimal + " " + wu.yiList + " " + wu.badGodList);
	}

	@Test
	public void superDayInALeapMonth() throws Exception {
		SuperDay d = day("2025-08-02 09:00");
		assertTrue(d.getXdate().isLeapMonth());
		assertEquals("六 初九 false", d.getLunarMonth() + " " + d.getLunarDay() + " " + d.isMonth30());
		assertEquals("乙巳 癸未 癸卯 丁巳", d.getChineseYear() + " " + d.getChineseMonth() + " " + d.getChineseDay() + " " + d.getChineseHour());
		assertEquals("金箔金 成 天德", d.getNaYin(c) + " " + d.getGod12(c) + " " + d.getDayYellowBlack(c));
		assertEquals("兔 鸡 西 丁酉", d.getCongAnimal1() + " " + d.getCongAnimal2() + " " + d.getShaDirection() + " " + d.getZhenCong());
		// after 夏至 the 甲子 day holds 九紫 and the numbers fall: 癸卯 is the 40th day
		assertEquals("513468927", stars(d.getStar9(c)));
	}

	@Test
	public void godAndStarTables() throws Exception {
		for (int m = 0; m < 12; m++) {
			String month = "甲" + DZ.charAt(m);
			assertEquals("建", God12.getDayGod12(month, "甲" + DZ.charAt(m), c, R.raw.god12));
			assertEquals("破", God12.getDayGod12(month, "甲" + DZ.charAt((m + 6) % 12), c, R.raw.god12));
			assertEquals("闭", God12.getDayGod12(month, "甲" + DZ.charAt((m + 11) % 12), c, R.raw.god12));
		}
		// 寅申加子, 卯酉在寅, 辰戌龙位, 巳亥午中, 子午临申, 丑未戌上
		String qinglong = "申戌子寅辰午申戌子寅辰午";
		for (int m = 0; m < 12; m++) {
			assertEquals("青龙", YellowBlack.getDayYellowBlack("甲" + DZ.charAt(m), "甲" + qinglong.charAt(m), c, R.raw.yellow_black_day));
			// hours follow the day branch the same way: 青龙 hour is good, the hour after 明堂 (天刑) bad
			assertTrue(YellowBlack.isGoodTime("甲" + DZ.charAt(m), "甲" + qinglong.charAt(m), c, R.raw.yellow_black_hour));
			assertFalse(YellowBlack.isGoodTime("甲" + DZ.charAt(m), "甲" + DZ.charAt((DZ.indexOf(qinglong.charAt(m)) + 2) % 12), c, R.raw.yellow_black_hour));
		}
		assertEquals("白虎", YellowBlack.getDayYellowBlack("丙寅", "甲午", c, R.raw.yellow_black_day));
		assertFalse(YellowBlack.IsGoodYellowBlack("白虎"));
		// 纳音 of the first and last pair, 十二长生 临官 of each stem (its 禄)
		assertEquals("海中金", NaYin.getNaYin("甲子", c, R.raw.na_yin));
		assertEquals("大海水", NaYin.getNaYin("癸亥", c, R.raw.na_yin));
		assertEquals("[寅命互禄, 甲命进禄]", names(RiLu.getRiLuInfo("甲寅", R.raw.gong12, c)));
		// 九星 around 夏至 2024 (06-21): 甲寅 and 乙卯 still rise from 谷雨's 四绿, from 丙辰 on they fall from 夏至's 九紫
		String around = "";
		for (int i = 19; i <= 22; i++)
			around += Star9.getCenterNumber(at("2024-06-" + i + " 12:00"), R.raw.star9, c);
		assertEquals("9121", around);
		// 贵人登天门: 2024-05-01 (乙丑) falls after 谷雨, 酉将: 乙's nobles sit on 亥 at 子 and 申
		assertTrue(SkyGate.isSkyGate(at("2024-05-01 12:00"), "丙子", R.raw.sky_gate, c));
	}

	private static String names(List<RiLu.RiLuInfo> l) {
		List<String> s = new ArrayList<String>();
		for (RiLu.RiLuInfo i : l)
			s.add(i.name);
		return s.toString();
	}

	@Test
	public void clashOfEachBranch() throws Exception {
		for (int i = 0; i < 12; i++) {
			CongSha.CongInfo ci = CongSha.getCongInfo("甲" + DZ.charAt(i));
			assertEquals(AnimalUtils.getAnimal(String.valueOf(DZ.charAt(i))), ci.animal1);
			assertEquals(AnimalUtils.getAnimal(String.valueOf(DZ.charAt((i + 6) % 12))), ci.animal2);
			assertEquals(ci.animal2, AnimalUtils.getCong(ci.animal1));
		}
		// 申子辰煞南, 巳酉丑煞东, 寅午戌煞北, 亥卯未煞西: 2024-02-10 is a 辰 day
		String sha = "";
		for (int i = 0; i < 4; i++)
			sha += CongSha.getShaDirection(at("2024-02-1" + i + " 12:00"));
		assertEquals("南东北西", sha);
		assertEquals("马 猪", AnimalUtils.getHai("牛") + " " + AnimalUtils.getHai("猴"));
		assertEquals("[猴, 龙]", AnimalUtils.getSanHe("鼠").toString());
		assertEquals("鼠", AnimalUtils.getLiuHe("牛"));
	}

	@Test
	public void lunarHolidaysSkipTheLeapMonth() throws Exception {
		Holiday h = new Holiday();
		h.lunarDate = "2020-04-08";
		h.isLunar = true;
		h.isHoliday = true;
		List<Holiday> list = new ArrayList<Holiday>();
		list.add(h);
		PreShareHoliday.saveHoliday(c, list);
		assertTrue(new CalendarInfo(c, at("2020-04-30 10:00")).holiday.isHoliday); // 四月初八
		CalendarInfo leap = new CalendarInfo(c, at("2020-05-30 10:00")); // 闰四月初八
		assertTrue(leap.isLeapMonth);
		assertNull(leap.holiday);
	}

	@Test
	public void festivalsOfTheRegionShowAfterTheRegionChanges() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			assertFalse(festivals(new CalendarInfo(c, at("2024-01-15 10:00"))).contains("马丁·路德·金日"));
			Locale.setDefault(Locale.US);
			assertTrue(festivals(new CalendarInfo(c, at("2024-01-15 10:00"))).contains("马丁·路德·金日"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	private static List<String> festivals(CalendarInfo day) {
		List<String> names = new ArrayList<String>();
		for (MyFestival f : day.festivals)
			names.add(f.name);
		return names;
	}

	/** A woman born on a 子 day is not to marry in a 卯 year: the dates' years count, not their days. */
	@Test
	public void marryDatesInTheWomansBadYearAreDropped() throws Exception {
		Date her = at("1992-01-01 08:00"), him = at("1990-05-12 10:00"); // she: 丙子 day
		ChooseMarryDate choose = new ChooseMarryDate(at("2023-06-01 00:00"), at("2024-06-30 00:00"), her, him, null, R.raw.choose_marry_day_standare, c);
		Date inRabbitYear = at("2023-06-10 12:00"), inDragonYear = at("2024-06-10 12:00"); // days 己亥 and 乙巳
		assertEquals(Arrays.asList(inDragonYear), choose.getGoodYear(Arrays.asList(inRabbitYear, inDragonYear)));
	}
}
