/*
 * Decides whether the day stem of a date is strong and derives the favourable elements from that
 * answer. IsDayStrong builds the four pillar names through EightUtils, maps each character to an
 * element with GetElement and counts how many of them IsHelp the day's element; a tie goes to
 * IsDayStrongInMonth. GetPositiveElements then keeps the elements that do not help a strong day,
 * or those that do help a weak one, and IsPositiveElementsRight checks an hour string against that
 * result.
 */
package predictor.fate;

import android.content.Context;

import java.util.Date;

import predictor.utilies.ConstantData;

public class FateDayUtils {

	/**
	 * Each of the eight pillar characters, the day stem itself included, counts as supporting when
	 * its element equals the day element or feeds it. Anything else counts against, including
	 * characters that GetElement cannot map.
	 */
	public static boolean IsDayStrong(Date lunarDate,Context c) {
		String year = EightUtils.getChineseYear(lunarDate,c);
		String month = EightUtils.getChineseMonth(lunarDate,c);
		String day = EightUtils.getChineseDay(lunarDate);
		String hour = EightUtils.getChineseHour(lunarDate);

		String dayElement = GetElement(day.substring(0, 1));
		String all = year + month + day + hour;

		System.out.println(all);

		int count1 = 0;
		int count2 = 0;

		for (int i = 0; i < all.length(); i++) {
			String g = GetElement(String.valueOf(all.charAt(i)));
			if (IsHelp(dayElement, g))
				count1++;
			else
				count2++;
		}

		System.out.println("自党:" + count1 + "  异党:" + count2);

		boolean isStrong;

		if (count1 > count2)
			isStrong = true;
		else if (count1 < count2)
			isStrong = false;
		else {
			isStrong = IsDayStrongInMonth(day, month);
			if (isStrong)
				System.out.println("得令");
			else
				System.out.println("不得令");
		}

		return isStrong;
	}

	/**
	 * Tie-breaker: true when the day stem pairs with a month character from its list, e.g. a day
	 * containing 甲 or 乙 with a month containing 寅, 卯, 亥 or 子. contains searches both characters of
	 * each string.
	 */
	public static boolean IsDayStrongInMonth(String day, String month) {
		boolean isStrong = false;

		isStrong = ((day.contains("甲") && (month.contains("寅")
				|| month.contains("卯") || month.contains("亥") ||

		month.contains("子")))
				|| (day.contains("乙") && (month.contains("寅") || month.contains("卯") || month.contains("亥") || month.contains("子"))))
				||

				((day.contains("丙") && (month.contains("巳") || month.contains("午")
						|| month.contains("寅") || month.contains("卯")))
						|| (day.contains("丁") && (month.contains("巳") || month.contains("午") || month.contains("寅") || month.contains("卯"))) ||

				((day.contains("戊") && (month.contains("辰") || month.contains("戌")
						|| month.contains("丑") || month.contains("未") || month.contains("巳") || month.contains("午"))) || (day.contains("己") && (month.contains("辰") || month.contains("戌") || month.contains("丑") || month
						.contains("未") || month.contains("巳") || month.contains("午")))))

						||

						((day.contains("庚") && (month.contains("申") || month.contains("酉")
								|| month.contains("辰") || month.contains("戌") || month.contains("丑") || month.contains("未"))) || (day
								.contains("辛") && (month.contains("申") || month.contains("酉") || month.contains("辰") || month.contains("戌") || month.contains("丑") || month.contains("未"))))
						||

						((day.contains("壬") && (month.contains("亥")
								|| month.contains("子") || month.contains("申") || month.contains("酉"))) || (day.contains("癸") && (month
								.contains("亥") || month.contains("子") || month.contains("申") || month.contains("酉"))));

		return isStrong;
	}

	/**
	 * True when g2 is the same element as g1 or the one listed as feeding it: 金 feeds 水, 水 feeds
	 * 木, 木 feeds 火, 火 feeds 土 and 土 feeds 金. An empty or unknown name gives false.
	 */
	public static boolean IsHelp(String g1, String g2) {
		boolean b = ((g1.equals("水") && (g2.equals("金") || g2.equals("水")))
				|| (g1.equals("木") && (g2.equals("水") || g2.equals("木"))) || (g1
				.equals("火") && (g2.equals("木") || g2.equals("火"))))
				||

				((g1.equals("土") && (g2.equals("火") || g2.equals("土"))) || (g1
						.equals("金") && (g2.equals("土") || g2.equals("金"))));

		return b;
	}

	/**
	 * The groups are checked in a fixed order (WOOD, WATER, EARTH, GOLDEN, FIRE), so a character
	 * in several groups gets the first match; no match returns "".
	 */
	public static String GetElement(String g) {
		int i;
		for (i = 0; i < ConstantData.WOOD.length; i++) {
			if (ConstantData.WOOD[i].equals(g))
				return "木";
		}

		for (i = 0; i < ConstantData.WATER.length; i++) {
			if (ConstantData.WATER[i].equals(g))
				return "水";
		}

		for (i = 0; i < ConstantData.EARTH.length; i++) {
			if (ConstantData.EARTH[i].equals(g))
				return "土";
		}

		for (i = 0; i < ConstantData.GOLDEN.length; i++) {
			if (ConstantData.GOLDEN[i].equals(g))
				return "金";
		}

		for (i = 0; i < ConstantData.FIRE.length; i++) {
			if (ConstantData.FIRE[i].equals(g))
				return "火";
		}

		return "";
	}

	public static String GetPositiveElements(Date date,Context c) {
		boolean isStrong = IsDayStrong(date,c);

		String day = EightUtils.getChineseDay(date).substring(0, 1);
		String dayElement = GetElement(day.substring(0, 1));

		// This order fixes the order of the result; e.g. a strong 水 day yields "木土火" and a weak
		// one yields "金水".
		String[] a = { "金", "木", "水", "土", "火" };

		String result = "";
		for (int i = 0; i < a.length; i++) {
			if (isStrong) {
				if (!IsHelp(dayElement, a[i]))
					result += a[i];
			} else {
				if (IsHelp(dayElement, a[i]))
					result += a[i];
			}
		}

		return result;
	}

	public static boolean IsPositiveElementsRight(String hour,
			String PositiveElements) {
		// Reads the characters at positions 1 and 2, so hour needs at least three characters. The
		// result holds when both characters are favourable, or when one is favourable and
		// IsHelp(it, other) holds.
		String hh = String.valueOf(hour.charAt(1));
		String dd = String.valueOf(hour.charAt(2));

		boolean result = ((PositiveElements.contains(hh) && PositiveElements
				.contains(dd)) || (PositiveElements.contains(hh) && IsHelp(hh,
				dd))) || (PositiveElements.contains(dd) && IsHelp(dd, hh));

		return result;
	}
}
