/*
 * Checks the lunar calendar engine on fixed instants. XDate turns a solar Date into a lunar year,
 * month, day and leap flag, and getSolarDate turns those back into a Date. XEightUtils builds the
 * four pillars from an XDate, and SolarTermsUtils lists a year's terms. The last test runs the
 * same lookups under the application context and under a wrapper that reports another package
 * name.
 */
package predictor.calendar;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.utilies.C;
import predictor.utilies.X;

@RunWith(RobolectricTestRunner.class)
public class CalendarCoreTest {
	/**
	 * The Robolectric application, passed to every lookup that takes a Context; the last test also
	 * wraps it.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * A new formatter on each call, parsing in the JVM's default time zone to the minute. Seconds
	 * and milliseconds stay zero, which lets lunarToSolarAndBack compare getSolarDate's result
	 * with assertEquals.
	 */
	private static Date at(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
	}

	/**
	 * All four pillars come from one XDate and are joined by single spaces. The year and month
	 * lookups need the Context; the day and hour lookups do not.
	 */
	private String pillars(String when) throws Exception {
		XDate x = new XDate(at(when));
		return XEightUtils.getChineseYear(x, c) + " " + XEightUtils.getChineseMonth(x, c) + " "
				+ XEightUtils.getChineseDay(x) + " " + XEightUtils.getChineseHour(x);
	}

	@Test
	public void lunarDateAndPillarsOfKnownBirths() throws Exception {
		// Inside a leap month, getMonth gives the same number as the ordinary month it follows,
		// and only isLeapMonth tells the two apart.
		XDate leap = new XDate(at("2020-05-23 10:30"));
		assertEquals(2020, leap.getYear());
		assertEquals(4, leap.getMonth());
		assertEquals(1, leap.getDay());
		assertTrue(leap.isLeapMonth());
		assertEquals("初一", leap.getLunarDay());
		assertEquals("星期六", leap.getWeekStr());
		assertEquals("庚子 辛巳 丙寅 癸巳", pillars("2020-05-23 10:30"));

		// the day before 立春 2024 still belongs to 癸卯; 立春 fell at 16:27 on 2024-02-04
		XDate before = new XDate(at("2024-02-03 10:00"));
		assertEquals(2023, before.getYear());
		assertEquals(12, before.getMonth());
		assertEquals(24, before.getDay());
		assertEquals("癸卯 乙丑 丁酉 乙巳", pillars("2024-02-03 10:00"));
		// At the exact minute of the term, the year and month pillars have already moved on, so
		// that minute counts as the start of the new year.
		assertEquals("甲辰 丙寅 戊戌 庚申", pillars("2024-02-04 16:27"));
		assertEquals("立春", SolarTermsUtils.isSolarTerms(at("2024-02-04 16:27"), c).name);
	}

	@Test
	public void dayPillarAtTheStartOf2000() throws Exception {
		assertEquals("戊午", XEightUtils.getChineseDay(new XDate(at("2000-01-01 12:00"))));
		// There are 59 days between the two dates (31 in January plus 28 more), so the sixty-day
		// cycle moves 59 places, one short of a full turn, and lands one step before the first
		// day's pillar.
		assertEquals("丁巳", XEightUtils.getChineseDay(new XDate(at("2000-02-29 12:00"))));
		assertEquals("己卯 丙子 戊午 戊午", pillars("2000-01-01 12:00"));
		// A second calendar class, in another package, must agree with XEightUtils on the same
		// day.
		assertEquals("戊午", predictor.LZCalendar.CalendarUtils.getOldDay(2000, 1, 1));
	}

	@Test
	public void lunarToSolarAndBack() throws Exception {
		// Lunar month 4, day 1, hour 10 with the leap flag gives the leap month's first day; the
		// same arguments without the flag give a date one month earlier.
		Date d = XDate.getSolarDate(2020, 4, 1, 10, true);
		assertEquals(at("2020-05-23 10:00"), d);
		assertEquals(at("2020-04-23 10:00"), XDate.getSolarDate(2020, 4, 1, 10, false));
		XDate back = new XDate(d);
		assertTrue(back.isLeapMonth());
		assertEquals(4, XDate.getLeapMonth(2020));
		assertEquals(0, XDate.getLeapMonth(2024));
		// Asking for a leap month in a year that has none gives null rather than a date.
		assertNull(XDate.getSolarDate(2024, 3, 1, 0, true));
		// The twelfth lunar month of 2024 has 29 days, so its day 30 is null, while the twelfth
		// month of 2023 does have a 30th.
		assertFalse(XDate.isLunarMonth30(2024, 12, false));
		assertNull(XDate.getSolarDate(2024, 12, 30, 0, false));
		assertEquals(at("2024-02-09 00:00"), XDate.getSolarDate(2023, 12, 30, 0, false));
	}

	@Test
	public void termsOf2024() throws Exception {
		// The third argument picks the list: false gives the twelve terms starting with the one in
		// January, and true gives the other twelve.
		List<XSolarTermsInfo> jie = SolarTermsUtils.getSolarTerms(2024, false, false, c);
		List<XSolarTermsInfo> qi = SolarTermsUtils.getSolarTerms(2024, false, true, c);
		assertEquals(12, jie.size());
		assertEquals(12, qi.size());
		SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
		assertEquals("小寒", jie.get(0).name);
		// Each term time is formatted to the minute, so a term that is off by one minute fails.
		assertEquals("01-06 04:49", f.format(jie.get(0).getSolarDate(false)));
		assertEquals("立春", jie.get(1).name);
		assertEquals("02-04 16:27", f.format(jie.get(1).getSolarDate(false)));
		assertEquals("夏至", qi.get(5).name);
		assertEquals("06-21 04:51", f.format(qi.get(5).getSolarDate(false)));
		assertEquals("冬至", qi.get(11).name);
	}

	@Test
	public void authorizedPackageCheckBothWays() throws Exception {
		assertTrue(C.IR(c));
		// Only the reported package name differs from the application context.
		Context other = new ContextWrapper(c) {
			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		};
		assertFalse(C.IR(other));
		// Under the wrapper, the year lookup returns -1 instead of a year.
		assertEquals(-1, XEightUtils.getYear(at("2024-02-04 16:27"), other));
		// The same four-byte input decodes to null under the wrapper but to a non-null result
		// under the application context.
		assertNull(X.Decode(new java.io.ByteArrayInputStream(new byte[4]), other));
		assertNotNull(X.Decode(new java.io.ByteArrayInputStream(new byte[4]), c));
	}
}
