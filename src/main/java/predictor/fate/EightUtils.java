/*
 * Derives the year, month, day and hour pillar names (stem-and-branch pairs) of a date, plus the
 * solar-term records that the year and month depend on. Year and month come from SolarTerms rows
 * in the SQLite database that Utilities opens by name. getTime loads the rows of one lunar year,
 * getSortedList merges three adjacent years in time order, and getYear and getMonth place the
 * input lunar date among those terms. The day and hour names are computed arithmetically from the
 * western date, and the hour pillar reuses the day stem. Each database method opens and closes its
 * own connection, so the calls need no particular order.
 */
package predictor.fate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.LZCalendar.Lunar;
import predictor.utilies.PackageChecker;
import predictor.utilies.ConstantData;
import predictor.utilies.Utilities;

public class EightUtils {

	/**
	 * Returns the year after adjusting the lunar year at the 立春 term, or -1 when PackageChecker
	 * rejects the context. A month-1 date before a 立春 that also falls in month 1 belongs to the
	 * previous year, and a month-12 date on or after a 立春 in month 12 belongs to the next year.
	 */
	public static int getYear(Date lunar,Context c) {
		if(!PackageChecker.isAuthorizedPackage(c))
			return -1;
		int year = CalUtils.getYear(lunar);
		// Rows are matched by lunar-year prefix, so zero, one or two 立春 records can come back;
		// with none, the lunar year is returned unchanged.
		List<SolarTermsInfo> list1 = getTime(year, "立春", c);

		if (list1.size() == 0)
			return year;
		else if (list1.size() == 1) {
			Date splitDateTime = list1.get(0).lunarDate;
			if (CalUtils.getMonth(lunar) == 1) {
				if (lunar.compareTo(splitDateTime) < 0
						&& CalUtils.getMonth(splitDateTime) == 1)
					year--;
			} else if (CalUtils.getMonth(lunar) == 12) {
				if (lunar.compareTo(splitDateTime) >= 0
						&& CalUtils.getMonth(splitDateTime) == 12)
					year++;
			}
			return year;
		} else {

			Date splitDateTime1;
			Date splitDateTime2;

			// With two records, the one in lunar month 1 bounds the early dates and the other
			// bounds the late ones, e.g. records in months 1 and 12 become splitDateTime1 and
			// splitDateTime2.
			if (CalUtils.getMonth(list1.get(0).lunarDate) == 1) {
				splitDateTime1 = list1.get(0).lunarDate;
				splitDateTime2 = list1.get(1).lunarDate;
			} else {
				splitDateTime1 = list1.get(1).lunarDate;
				splitDateTime2 = list1.get(0).lunarDate;
			}

			if (CalUtils.getMonth(lunar) == 1) {
				if (lunar.compareTo(splitDateTime1) < 0
						&& CalUtils.getMonth(splitDateTime1) == 1)
					year--;
			} else if (CalUtils.getMonth(lunar) == 12) {
				if (lunar.compareTo(splitDateTime2) >= 0
						&& CalUtils.getMonth(splitDateTime2) == 12)
					year++;
			}

			return year;
		}
	}

	/*
	 * 输入：农历
	 */
	public static int getMonth(Date lunar,Context c) {
		// Returns the 1-based position of the governing term in ConstantData.SOLAR_TERMS, or 0
		// when its name is not found. When getYear moved the date across the boundary, the answer
		// is fixed: 1 for the following year and 12 for the preceding one.
		int year = getYear(lunar,c);

		if (year > CalUtils.getYear(lunar))
			return 1;
		else if (year < CalUtils.getYear(lunar))
			return 12;

		// The neighbouring years are included so that dates near either end of the year still have
		// terms before and after them; getTime has already dropped the middle terms.
		List<SolarTermsInfo> list = getSortedList(year,c);

		String term = null;

		// Finds the first term later than the date and takes the one before it, i.e. the latest
		// term on or before the date; if even the first term is later, that first term is used.
		for (int i = 0; i < list.size(); i++) {
			if (lunar.compareTo(list.get(i).lunarDate) >= 0)
				continue;

			if (i > 0)
				term = list.get(i - 1).name;
			else
				term = list.get(i).name;
			break;
		}

		for (int i = 0; i < ConstantData.SOLAR_TERMS.length; i++) {
			if (term.equals(ConstantData.SOLAR_TERMS[i]))
				return i + 1;
		}

		return 0;
	}

	/**
	 * Month pillar: the stem index comes from the year's last digit and the month number, and the
	 * branch index is the month shifted by two. Example: year 2023, month 1 gives year0 = 3, k1 =
	 * 5, seq1 = (10 + 1) % 10 = 1 and seq2 = 3, i.e. TIAN_GAN[0] + DI_ZI[2].
	 */
	public static String getChineseMonth(Date lunar,Context c) {
		int year = getYear(lunar,c);
		int month = getMonth(lunar,c);

		// Index 0 holds an empty padding entry so that seq1 and seq2 can be used as 1-based
		// indexes.
		String[] tiangan = new String[11];
		tiangan[0] = "";
		for (int i = 1; i < tiangan.length; i++)
			tiangan[i] = ConstantData.TIAN_GAN[i - 1];

		String[] dizi = new String[13];
		dizi[0] = "";
		for (int i = 1; i < dizi.length; i++)
			dizi[i] = ConstantData.DI_ZI[i - 1];

		// substring(3) keeps only the last digit of a four-digit year.
		String s = String.valueOf(year).substring(3);
		int year0 = Integer.parseInt(s);

		int k1 = year0 + 2;
		int k2 = month;

		int seq1;
		int seq2;

		seq1 = k1 * 2 + k2;
		seq1 = seq1 % 10;
		// A remainder of 0 maps to 10, which keeps the stem index within 1..10.
		if (seq1 == 0)
			seq1 = 10;

		// Wraps month + 2 into 1..12, so month 11 gives 1 and month 12 gives 2.
		if (month + 2 > 12)
			seq2 = month + 2 - 12;
		else
			seq2 = month + 2;

		String result = tiangan[seq1] + dizi[seq2];

		return result;
	}

	/**
	 * Year pillar: counts the adjusted years from 1905 and steps that far forward from the
	 * position of "乙巳" in ConstantData.ChineseEra, wrapping at the array length; e.g. year 1907
	 * gives zeroIndex + 2.
	 */
	public static String getChineseYear(Date lunar,Context c) {
		String zero = "乙巳";
		int zeroYear = 1905;

		int year = getYear(lunar,c);
		int detay = year - zeroYear;
		int zeroIndex = 0;

		for (int i = 0; i < ConstantData.ChineseEra.length; i++) {
			if (ConstantData.ChineseEra[i].equals(zero)) {
				zeroIndex = i;
				break;
			}
		}

		int x = (zeroIndex + detay) % ConstantData.ChineseEra.length;

		return ConstantData.ChineseEra[x];
	}
	
	/**
	 * 获取传递过来的日期的天干地支年份，没有考虑立春引起年份的变化。只是输出原来的形式
	 */
	public static String getChineseYearNormal(Date lunar,Context c) {
		String zero = "乙巳";
		int zeroYear = 1905;

		// Uses the CalUtils year directly instead of getYear, so this variant also skips the
		// PackageChecker check.
		int year = CalUtils.getYear(lunar);
		int detay = year - zeroYear;
		int zeroIndex = 0;

		for (int i = 0; i < ConstantData.ChineseEra.length; i++) {
			if (ConstantData.ChineseEra[i].equals(zero)) {
				zeroIndex = i;
				break;
			}
		}

		int x = (zeroIndex + detay) % ConstantData.ChineseEra.length;

		return ConstantData.ChineseEra[x];
	}

	/**
	 * Loads each SolarTerms row with the given name whose Lunar text starts with the year digits,
	 * parsing both Time and Lunar with the date-only pattern. A failure is printed, and the rows
	 * parsed so far are returned, so the result is never null but may be empty.
	 */
	public static List<SolarTermsInfo> getTime(int lunarYear,
			String solarTermsName,Context c) {
		List<SolarTermsInfo> list = new ArrayList<SolarTermsInfo>();
		SQLiteDatabase conn = null;
		Cursor cursor = null;
		try
		{
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日",Locale.US);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日H时m分",Locale.US);
		String dbName = Utilities.GetDBFullName(c);
		conn=Utilities.openDatabase(dbName, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Lunar is stored as text in the "yyyy年M月d日" form, so LIKE with the year followed by %
		// selects one lunar year.
		String sql = "select Time,Lunar,Name from SolarTerms where Name=? and Lunar like ?";
		cursor = conn.rawQuery(sql, new String[] { String.valueOf(solarTermsName), lunarYear + "%" });
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				SolarTermsInfo info = new SolarTermsInfo();

				info.time = cursor.getString(cursor.getColumnIndex("Time"))
						.trim();
				info.timeDate = sdf1.parse(info.time);

				info.lunar = cursor.getString(
						cursor.getColumnIndex("Lunar")).trim();
				info.lunarDate = sdf1.parse(info.lunar);

				info.name = cursor.getString(cursor.getColumnIndex("Name"))
						.trim();
				list.add(info);
			}
		}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println("错误" + ex.getMessage());
		}finally
		{
			// Runs on success and on failure, closing the cursor before its connection.
			if (cursor != null) cursor.close();
			if (conn != null) Utilities.close(conn, Utilities.GetDBFullName(c));
		}

		return list;
	}

	/**
	 * Merges the term rows of lunarYear, the year before and the year after, then orders them by
	 * Time; a null from getTime (a failed query) counts as no rows.
	 */
	public static List<SolarTermsInfo> getSortedList(int lunarYear,Context c) {
		List<SolarTermsInfo> list0 = getTime(lunarYear,c);
		List<SolarTermsInfo> list1 = getTime(lunarYear - 1,c);
		List<SolarTermsInfo> list3 = getTime(lunarYear + 1,c);

		if (list0 == null) list0 = new ArrayList<SolarTermsInfo>();
		if (list1 != null) list0.addAll(list1);
		if (list3 != null) list0.addAll(list3);

		return Sort(list0);
	}

	/**
	 * Loads all SolarTerms rows of one lunar year except the names IsMiddleSolarTerms matches,
	 * parsing Time with the date-and-time pattern. Unlike the named overload, it returns null on
	 * any error, which callers must check for.
	 */
	public static List<SolarTermsInfo> getTime(int lunarYear,Context c) {
		SQLiteDatabase conn = null;
		Cursor cursor = null;
		try{
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日",Locale.US);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日H时m分",Locale.US);
		List<SolarTermsInfo> list = new ArrayList<SolarTermsInfo>();
		String dbName = Utilities.GetDBFullName(c);
		conn=Utilities.openDatabase(dbName, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// lunarYear is an int, so only digits are concatenated into the SQL text.
		String sql = "select Time,Lunar,Name from SolarTerms where Lunar like '"
				+ lunarYear + "%'";
		cursor = conn.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			SolarTermsInfo info = new SolarTermsInfo();

			info.time = cursor.getString(cursor.getColumnIndex("Time"))
					.trim();
			info.timeDate = sdf2.parse(info.time);

			info.lunar = cursor.getString(cursor.getColumnIndex("Lunar"))
					.trim();
			info.lunarDate = sdf1.parse(info.lunar);

			info.name = cursor.getString(cursor.getColumnIndex("Name"))
					.trim();

			if (!IsMiddleSolarTerms(info.name))
				list.add(info);
		}
		return list;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println("错误" + ex.getMessage());
			return null;
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (conn != null) Utilities.close(conn, Utilities.GetDBFullName(c));
		}
	}

	/**
	 * Sorts in place by ascending timeDate with a quadratic exchange sort and returns the same
	 * list. An exception such as a null timeDate is swallowed, which leaves the list partly
	 * ordered.
	 */
	public static List<SolarTermsInfo> Sort(List<SolarTermsInfo> list) {
		try {
			for (int i = 0; i < list.size(); i++) {
				for (int k = i + 1; k < list.size(); k++) {
					if (list.get(k).timeDate.compareTo(list.get(i).timeDate) < 0) {
						SolarTermsInfo item = list.get(i);
						list.set(i, list.get(k));
						list.set(k, item);
					}
				}
			}
		} catch (Exception ex) {
		}
		return list;
	}

	/**
	 * Day pillar from a closed formula over the western date: x is the century (19 or 20), year0
	 * is the two-digit year, and January and February count as months 13 and 14 of the previous
	 * year. temp1 ends as a stem index 0..9 and temp2 as a branch index 0..11, with 6 added to the
	 * branch sum in even months.
	 */
	public static String getChineseDay(Date date) {
		Date westernDate = Lunar.getWesternCalendar(date);

		int year = CalUtils.getYear(westernDate);
		int month = CalUtils.getMonth(westernDate);
		int day = CalUtils.getDay(westernDate);

		String[] tianga = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
		String[] dizhi = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌",
				"亥" };

		String s = String.valueOf(year).substring(2);
		int year0 = Integer.parseInt(s);
		int month0 = month;
		int day0 = day;
		int x = 0;

		if (year >= 2000)
			x = 20;
		else
			x = 19;

		if (month == 1) {
			year0--;
			month0 = 13;
		} else if (month == 2) {
			year0--;
			month0 = 14;
		}
		// Borrowing across a century: January 2000 gives year0 = -1, which is corrected here to 99
		// with x = 19.
		if (year0 < 0) {
			year0 += 100;
			x--;
		}

		int y = 0;
		// The test uses the original month rather than month0, so January still counts as odd.
		if (month % 2 == 0)
			y = 6;

		int temp1 = (x * 4 + x / 4 + year0 * 5 + year0 / 4
				+ (month0 + 1) * 3 / 5 + day0 - 3);
		temp1 = (temp1 + 9) % 10;

		int temp2 = (x * 8 + x / 4 + year0 * 5 + year0 / 4
				+ (month0 + 1) * 3 / 5 + day0 + 7 + y);
		temp2 = (temp2 + 11) % 12;

		String result = tianga[temp1] + dizhi[temp2];
		return result;
	}
	
	public static int getDay(Date lunarDate){
		return CalUtils.getDay(lunarDate);
	}
	
	public static int getHour(Date lunarDate){
		return CalUtils.getHour(lunarDate);
	}

	/**
	 * Hour pillar: the day stem picks the row (甲/己 row 0, 乙/庚 row 1 and so on, defaulting to row
	 * 0) and a two-hour block picks the column. Column 0 covers hour 0 only, and column 12 covers
	 * 23 onward, taking the row's next cycle entry.
	 */
	public static String getChineseHour(Date lunarDate) {
		String tianga[][] = {
				{ "甲子", "乙丑", "丙寅", "丁卯", "戊辰", "己巳", "庚午", "辛未", "壬申",
						"癸酉", "甲戌", "乙亥", "丙子" },
				{ "丙子", "丁丑", "戊寅", "己卯", "庚辰", "辛巳", "壬午", "癸未", "甲申",
						"乙酉", "丙戌", "丁亥", "戊子" },
				{ "戊子", "己丑", "庚寅", "辛卯", "壬辰", "癸巳", "甲午", "乙未", "丙申",
						"丁酉", "戊戌", "己亥", "庚子" },
				{ "庚子", "辛丑", "壬寅", "癸卯", "甲辰", "乙巳", "丙午", "丁未", "戊申",
						"己酉", "庚戌", "辛亥", "壬子" },
				{ "壬子", "癸丑", "甲寅", "乙卯", "丙辰", "丁巳", "戊午", "己未", "庚申",
						"辛酉", "壬戌", "癸亥", "甲子" } };

		String riname = getChineseDay(lunarDate);
		int x = 0;
		if (riname.startsWith("甲") || riname.startsWith("己"))
			x = 0;
		else if (riname.startsWith("乙") || riname.startsWith("庚"))
			x = 1;
		else if (riname.startsWith("丙") || riname.startsWith("辛"))
			x = 2;
		else if (riname.startsWith("丁") || riname.startsWith("壬"))
			x = 3;
		else if (riname.startsWith("戊") || riname.startsWith("癸"))
			x = 4;

		// For example, hour 14 falls in 13..15 and gives column 7.
		int hour = CalUtils.getHour(lunarDate);
		int y = 0;
		if (hour >= 0 && hour < 1)
			y = 0;
		else if (hour >= 1 && hour < 3)
			y = 1;
		else if (hour >= 3 && hour < 5)
			y = 2;
		else if (hour >= 5 && hour < 7)
			y = 3;
		else if (hour >= 7 && hour < 9)
			y = 4;
		else if (hour >= 9 && hour < 11)
			y = 5;
		else if (hour >= 11 && hour < 13)
			y = 6;
		else if (hour >= 13 && hour < 15)
			y = 7;
		else if (hour >= 15 && hour < 17)
			y = 8;
		else if (hour >= 17 && hour < 19)
			y = 9;
		else if (hour >= 19 && hour < 21)
			y = 10;
		else if (hour >= 21 && hour < 23)
			y = 11;
		else if (hour >= 23)
			y = 12;

		String result = tianga[x][y];
		return result;
	}

	/**
	 * A linear membership test against ConstantData.MIDDLE_SOLAR_TERMS; getTime uses it to drop
	 * those terms.
	 */
	public static boolean IsMiddleSolarTerms(String name) {
		for (int i = 0; i < ConstantData.MIDDLE_SOLAR_TERMS.length; i++) {
			if (ConstantData.MIDDLE_SOLAR_TERMS[i].equals(name))
				return true;
		}

		return false;
	}
}
