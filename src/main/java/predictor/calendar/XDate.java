/*
 * Converts a solar date to a Chinese lunar year, month, day and leap flag by counting days from
 * 1900-01-31 through the packed month table. getSolarDate runs the same count backwards. The
 * constructors store the solar time and hour. init then walks whole lunar years and then months,
 * placing a leap month right after the plain month it follows. The getters and string helpers
 * format the stored fields.
 */
package predictor.calendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Chinese lunar date of a solar date (default time zone),
 * from the published lunar-month table for 1900..2100.
 */
public class XDate implements Serializable {
	// Per year from 1900: bits 15..4 say months 1..12 have 30 days, bits 3..0 the leap month,
	// bit 16 says the leap month has 30 days.
	private static final int[] INFO = {
		0x04bd8,0x04ae0,0x0a570,0x054d5,0x0d260,0x0d950,0x16554,0x056a0,0x09ad0,0x055d2,
		0x04ae0,0x0a5b6,0x0a4d0,0x0d250,0x1d255,0x0b540,0x0d6a0,0x0ada2,0x095b0,0x14977,
		0x04970,0x0a4b0,0x0b4b5,0x06a50,0x06d40,0x1ab54,0x02b60,0x09570,0x052f2,0x04970,
		0x06566,0x0d4a0,0x0ea50,0x16a95,0x05ad0,0x02b60,0x186e3,0x092e0,0x1c8d7,0x0c950,
		0x0d4a0,0x1d8a6,0x0b550,0x056a0,0x1a5b4,0x025d0,0x092d0,0x0d2b2,0x0a950,0x0b557,
		0x06ca0,0x0b550,0x15355,0x04da0,0x0a5b0,0x14573,0x052b0,0x0a9a8,0x0e950,0x06aa0,
		0x0aea6,0x0ab50,0x04b60,0x0aae4,0x0a570,0x05260,0x0f263,0x0d950,0x05b57,0x056a0,
		0x096d0,0x04dd5,0x04ad0,0x0a4d0,0x0d4d4,0x0d250,0x0d558,0x0b540,0x0b6a0,0x195a6,
		0x095b0,0x049b0,0x0a974,0x0a4b0,0x0b27a,0x06a50,0x06d40,0x0af46,0x0ab60,0x09570,
		0x04af5,0x04970,0x064b0,0x074a3,0x0ea50,0x06b58,0x05ac0,0x0ab60,0x096d5,0x092e0,
		0x0c960,0x0d954,0x0d4a0,0x0da50,0x07552,0x056a0,0x0abb7,0x025d0,0x092d0,0x0cab5,
		0x0a950,0x0b4a0,0x0baa4,0x0ad50,0x055d9,0x04ba0,0x0a5b0,0x15176,0x052b0,0x0a930,
		0x07954,0x06aa0,0x0ad50,0x05b52,0x04b60,0x0a6e6,0x0a4e0,0x0d260,0x0ea65,0x0d530,
		0x05aa0,0x076a3,0x096d0,0x04afb,0x04ad0,0x0a4d0,0x1d0b6,0x0d250,0x0d520,0x0dd45,
		0x0b5a0,0x056d0,0x055b2,0x049b0,0x0a577,0x0a4b0,0x0aa50,0x1b255,0x06d20,0x0ada0,
		0x14b63,0x09370,0x049f8,0x04970,0x064b0,0x168a6,0x0ea50,0x06b20,0x1a6c4,0x0aae0,
		0x092e0,0x0d2e3,0x0c960,0x0d557,0x0d4a0,0x0da50,0x05d55,0x056a0,0x0a6d0,0x055d4,
		0x052d0,0x0a9b8,0x0a950,0x0b4a0,0x0b6a6,0x0ad50,0x055a0,0x0aba4,0x0a5b0,0x052b0,
		0x0b273,0x06930,0x07337,0x06aa0,0x0ad50,0x14b55,0x04b60,0x0a570,0x054e4,0x0d160,
		0x0e968,0x0d520,0x0daa0,0x16aa6,0x056d0,0x04ae0,0x0a9d4,0x0a2d0,0x0d150,0x0f252,
		0x0d520};
	/**
	 * Chinese numerals 1..12, used for month numbers and for the unit digit of day names.
	 */
	private static final String[] NUM = {"一","二","三","四","五","六","七","八","九","十","十一","十二"};
	private static final String[] OLD_MONTH = {"正","二","三","四","五","六","七","八","九","十","冬","腊"};
	private static final String[] WEEK = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

	/**
	 * The solar time as given; getWeekStr and getSolarCalendar use it.
	 */
	private Date solar;
	private int year, month, day, hour;
	/**
	 * True when the date falls in the year's leap month; month then holds the number of the plain
	 * month it follows.
	 */
	private boolean leap;

	/** A null date (an unparsable birthday, TodayNumbers) stands for now. */
	public XDate(Date solar) {
		Calendar c = Calendar.getInstance();
		if (solar != null) c.setTime(solar);
		init(c);
	}

	public XDate(Calendar solar) {
		init(solar);
	}

	private void init(Calendar c) {
		solar = c.getTime();
		hour = c.get(Calendar.HOUR_OF_DAY);
		// Day offset from 1900-01-31, lunar 1900 month 1 day 1. Both ends go through UTC day
		// numbers, so zone and DST shifts do not change the count.
		int off = dayNumber(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)) - dayNumber(1900, 0, 31);
		// Whole lunar years are subtracted until off is the 0-based day within year.
		for (year = 1900; off >= yearDays(year); year++) off -= yearDays(year);
		int lm = getLeapMonth(year);
		// Each plain month is tested first. When month equals the leap month, the leap month's
		// days are tested before month increments, so a date inside the leap month keeps the plain
		// month's number and sets leap.
		for (month = 1; ; month++) {
			int n = monthDays(year, month);
			if (off < n) break;
			off -= n;
			if (month == lm) {
				n = leapDays(year);
				if (off < n) { leap = true; break; }
				off -= n;
			}
		}
		// off is 0-based, so the first day of a month gives day 1.
		day = off + 1;
	}

	private static int dayNumber(int y, int m, int d) {
		Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		u.clear();
		u.set(y, m, d);
		// Whole days since the epoch for that calendar date in UTC, so the difference of two such
		// numbers is an exact day count.
		return (int) (u.getTimeInMillis() / 86400000L);
	}

	private static int monthDays(int y, int m) {
		// m=1 tests 0x8000 (bit 15) and m=12 tests 0x10 (bit 4); a set bit means 30 days.
		return (INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int leapDays(int y) {
		// 0 when the year has no leap month, otherwise 29 or 30 according to bit 16.
		return getLeapMonth(y) == 0 ? 0 : (INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	/**
	 * A lunar year's length is its twelve plain months plus leapDays.
	 */
	private static int yearDays(int y) {
		int n = leapDays(y);
		for (int m = 1; m <= 12; m++) n += monthDays(y, m);
		return n;
	}

	public static int getLeapMonth(int lunarYear) {
		// Low four bits: 0 means no leap month, otherwise the number of the month the leap month
		// follows.
		return INFO[lunarYear - 1900] & 0xf;
	}

	public static boolean isLunarMonth30(int lunarYear, int lunarMonth, boolean isLeap) {
		// A leap query is true only when lunarMonth is the year's leap month and that leap month
		// has 30 days.
		return isLeap ? getLeapMonth(lunarYear) == lunarMonth && leapDays(lunarYear) == 30 : monthDays(lunarYear, lunarMonth) == 30;
	}

	/** Lunar to solar at the given hour; null when that lunar day does not exist. */
	public static Date getSolarDate(int lunarYear, int lunarMonth, int lunarDay, int hour, boolean isLeapMonth) {
		// Rejects years outside the table, months outside 1..12, a leap request for a month that
		// is not the leap month, and a day beyond that month's length.
		if (lunarYear < 1900 || lunarYear >= 1900 + INFO.length || lunarMonth < 1 || lunarMonth > 12 || lunarDay < 1
				|| (isLeapMonth && getLeapMonth(lunarYear) != lunarMonth)
				|| lunarDay > (isLeapMonth ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonth)))
			return null;
		// Counts forward from 1900-01-31: all earlier years, then earlier plain months, then the
		// leap month if it lies before this month.
		int off = lunarDay - 1;
		for (int y = 1900; y < lunarYear; y++) off += yearDays(y);
		for (int m = 1; m < lunarMonth; m++) off += monthDays(lunarYear, m);
		int lm = getLeapMonth(lunarYear);
		// The strict test skips a leap month carrying the same number. That leap month comes after
		// the plain month, so only the isLeapMonth line below counts the plain month before it.
		if (lm > 0 && lm < lunarMonth) off += leapDays(lunarYear);
		if (isLeapMonth) off += monthDays(lunarYear, lunarMonth);
		Calendar c = Calendar.getInstance();
		c.clear();
		// Built in the default zone at the given hour with zero minutes, seconds and milliseconds;
		// add carries the day count across months and years.
		c.set(1900, 0, 31, hour, 0, 0);
		c.add(Calendar.DAY_OF_MONTH, off);
		return c.getTime();
	}

	public int getYear() { return year; }

	public int getMonth() { return month; }

	public int getDay() { return day; }

	public int getHour() { return hour; }

	public boolean isLeapMonth() { return leap; }

	public Date getSolarCalendar() { return solar; }

	public String getLunarMonth() { return NUM[month - 1]; }

	public String getLunarDay() {
		// Days 10, 20 and 30 have their own words. Other days take a tens prefix (初 for 1..9, 十
		// for 11..19, 廿 for 21..29) plus the unit digit, so 23 gives 廿三.
		return day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : new String[]{"初", "十", "廿"}[day / 10] + NUM[day % 10 - 1];
	}

	public String getWeekStr() {
		Calendar c = Calendar.getInstance();
		c.setTime(solar);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes WEEK.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** For example "2018年正月初一". */
	public String getTraditionalDes() {
		// A leap month gets 闰 before its name; OLD_MONTH names month 1 正, 11 冬 and 12 腊.
		return year + "年" + (leap ? "闰" : "") + OLD_MONTH[month - 1] + "月" + getLunarDay();
	}
}
