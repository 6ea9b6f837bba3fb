/*
 * Decides whether an hour is a 四长吉祥时 from the branch of the month. It gets the month pillar from
 * XEightUtils, finds the branch's position in ConstantData.MONTH_DI_ZI, and checks the hour branch
 * against the GOOD_HOURS row at that position. The rows repeat every three entries.
 */
package predictor.calendar;

import android.content.Context;

import java.util.Date;

import predictor.utilies.ConstantData;

/**
 * 四长吉祥时
 * 
 */
public class FourLuckyTime {
	// 地支
	private static final String[] GOOD_HOURS = new String[] {
			"卯#酉#午#子",
			"寅#巳#申#亥",
			"辰#未#戌#丑",
			"卯#酉#午#子",
			"寅#巳#申#亥",
			"辰#未#戌#丑",
			"卯#酉#午#子",
			"寅#巳#申#亥",
			"辰#未#戌#丑",
			"卯#酉#午#子",
			"寅#巳#申#亥",
			"辰#未#戌#丑",
	};

	// 返回true，说明是四长吉祥时
	public static boolean isFourLuckyTime(Date solarDate, String ChineseHour,
			Context context) {
		String yueLing = XEightUtils.getChineseMonth(new XDate(solarDate),
				context);
		String monthDizi = String.valueOf(yueLing.charAt(1));
		// 地支
		for (int i = 0; i < ConstantData.MONTH_DI_ZI.length; i++) {
			if (ConstantData.MONTH_DI_ZI[i].equals(monthDizi)) {
				String[] hours = GOOD_HOURS[i].split("#");
				for (int k = 0; k < hours.length; k++) {
					// ChineseHour must have at least two characters, and its second character is
					// compared. The method returns false when the month branch is not in the
					// table.
					if (hours[k].equals(String.valueOf(ChineseHour.charAt(1)))) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
