/*
 * Helpers over the precomputed table SolarTermsData.X_SOLARTERM_ARRAY. Most of them jump to a
 * year's block with getStartIndex and walk forward, collecting entries of that year (the 立春
 * entries, the middle terms or the other terms). They stop at the first entry dated in a later
 * year. Others match a date to the term on the same day, order a list by time, or cut a Date down
 * to its day.
 */
package predictor.calendar;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.fate.CalUtils;
import predictor.utilies.ConstantData;

/*
 * 节气工具 同时包含 中气
 */
public class SolarTermsUtils {

	/*
	 * 获取索引
	 * */
	public static int getStartIndex(int year) {
		// Counts 24 entries per year from 1900: for 2024 this gives (2024-1900)*24 = 2976. A year
		// before 1900 gives a negative index, and loops that start there fail with
		// ArrayIndexOutOfBoundsException.
		int startIndex = (year - 1900) * 24;
		return startIndex;
	}

	public static List<XSolarTermsInfo> getLiChunTime(int year, Context c) {
		long startTime = System.currentTimeMillis();
		List<XSolarTermsInfo> list = new ArrayList<XSolarTermsInfo>();
		String solarTerms = "立春";
		int startIndex = getStartIndex(year);
		// Entries before the year's block are never visited, and the loop breaks at the first
		// entry dated in a later year.
		for (int i = startIndex; i < SolarTermsData.X_SOLARTERM_ARRAY.length; i++) {
			int y = CalUtils.getYear(SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(true));
			if (y == year) {
				if (SolarTermsData.X_SOLARTERM_ARRAY[i].name.equals(solarTerms)) {
					list.add(SolarTermsData.X_SOLARTERM_ARRAY[i]);
				}
			} else if (y > year) {
				break;
			}

		}
		return list;
	}

	public static List<XSolarTermsInfo> getSolarTerms(int year, boolean isTimeSimple, boolean isMiddle, Context c) {
		long startTime = System.currentTimeMillis();
		List<XSolarTermsInfo> list = new ArrayList<XSolarTermsInfo>();
		int startIndex = getStartIndex(year);
		for (int i = startIndex; i < SolarTermsData.X_SOLARTERM_ARRAY.length; i++) {
			// isTimeSimple is handed to getSolarDate, so it also decides which year an entry near
			// a year boundary is counted in.
			int y = CalUtils.getYear(SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(isTimeSimple));
			if (y == year) {
				// isMiddle true keeps only names in ConstantData.MIDDLE_SOLAR_TERMS; false keeps
				// every other term of the year.
				if (isMiddle) {
					if (IsMiddleSolarTerms(SolarTermsData.X_SOLARTERM_ARRAY[i].name)) {
						list.add(SolarTermsData.X_SOLARTERM_ARRAY[i]);
					}
				} else {
					if (!IsMiddleSolarTerms(SolarTermsData.X_SOLARTERM_ARRAY[i].name)) {
						list.add(SolarTermsData.X_SOLARTERM_ARRAY[i]);
					}
				}
			} else if (y > year) {
				break;
			}

		}
		return list;
	}

	public static Date RemoveDetail(Date d) {
		Date date = null;
		try {
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, giving midnight in
			// the default time zone; any failure, such as a null argument, returns null.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String s = f.format(d);
			date = f.parse(s);
		} catch (Exception e) {
		}
		return date;
	}

	public static List<XSolarTermsInfo> Sort(List<XSolarTermsInfo> src) {
		try {
			long startTime = System.currentTimeMillis();
			// Exchange sort in place: position i receives the earliest entry still left, and the
			// strict < leaves entries with equal times unswapped. The same list object is
			// returned, even when an exception stops it partway.
			for (int i = 0; i < src.size(); i++) {
				for (int k = i + 1; k < src.size(); k++) {
					if (src.get(k).getSolarDate(true).compareTo(src.get(i).getSolarDate(true)) < 0) {
						XSolarTermsInfo temp = src.get(i);
						src.set(i, src.get(k));
						src.set(k, temp);
						System.out.println("执行此处吗？");
					}
				}
			}
			return src;
		} catch (Exception e) {

		}
		return src;
	}

	/*
	 * 是否为中气
	 */
	public static boolean IsMiddleSolarTerms(String name) {

		// Exact string match; a null name matches nothing and returns false.
		for (int i = 0; i < ConstantData.MIDDLE_SOLAR_TERMS.length; i++) {
			if (ConstantData.MIDDLE_SOLAR_TERMS[i].equals(name)) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Searches only the terms of xdate's own solar year and compares month and day, returning the
	 * first match in table order or null.
	 */
	public XSolarTermsInfo getXSolarTermsInfo(XDate xdate, boolean isTimeSimple, boolean isMiddle, Context c) {
		List<XSolarTermsInfo> list = getSolarTerms(CalUtils.getYear(xdate.getSolarCalendar()), isTimeSimple, isMiddle, c);
		XSolarTermsInfo info = null;
		for (int i = 0; i < list.size(); i++) {
			int m = CalUtils.getMonth(list.get(i).getSolarDate(isTimeSimple));
			int d = CalUtils.getDay(list.get(i).getSolarDate(isTimeSimple));
			if ((CalUtils.getMonth(xdate.getSolarCalendar()) == m) && (CalUtils.getDay(xdate.getSolarCalendar()) == d)) {
				info = list.get(i);
				break;
			}
		}
		return info;
	}

	/**
	 * Returns the first entry in table order whose getSolarDate(false) falls on the same year,
	 * month and day as d, or null if none does.
	 */
	public static XSolarTermsInfo isSolarTerms(Date d, Context c) {
		XSolarTermsInfo info = null;
		long startTime = System.currentTimeMillis();
		int srcYear = CalUtils.getYear(d);
		int srcMonth = CalUtils.getMonth(d);
		int srcDay = CalUtils.getDay(d);
		int startIndex = getStartIndex(srcYear);
		for (int i = startIndex; i < SolarTermsData.X_SOLARTERM_ARRAY.length; i++) {
			int y = CalUtils.getYear(SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(false));
			int m = CalUtils.getMonth(SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(false));
			int day = CalUtils.getDay(SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(false));
			if (y == srcYear) {
				if (srcMonth == m && srcDay == day) {
					info = SolarTermsData.X_SOLARTERM_ARRAY[i];
					break;
				}

			} else if (y > srcYear) {
				break;
			}

		}
		return info;
	}

}
