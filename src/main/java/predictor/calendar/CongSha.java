/*
 * Works out 冲煞 details for a day. getCongInfo takes the day branch and the branch six places away.
 * getZhenCong pairs that opposite branch with the stem that ReUtils rates as PIAN_CAI to the day
 * stem. getShaAge finds the years whose pillar from getChineseYear equals this pair and turns them
 * into ages. getShaDirection steps through four directions by the number of days counted from a
 * fixed start date.
 */
package predictor.calendar;

import android.content.Context;

import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import predictor.fate.CalUtils;
import predictor.utilies.ConstantData;

/**
 * 冲煞
 * 
 */
public class CongSha {
	public static class CongInfo {
		public String animal1, animal2; // 日支属相，与日支六冲的属相
	}

	/**
	 * 求出日支属相及与日支六冲的属相
	 * 
	 * @param chineseDay
	 * @return
	 */
	public static CongInfo getCongInfo(String chineseDay) {
		CongInfo congInfo = new CongInfo();
		int index = 0;
		// The branch is the second character of the day pillar.
		String dizi1 = String.valueOf(chineseDay.charAt(1));
		for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
			if (ConstantData.DI_ZI[i].equals(dizi1)) {
				// If the branch is not found, index stays 0.
				index = i;
				break;
			}
		}
		// Adding six and wrapping at twelve gives the opposite position, so 0 gives 6 and 9 gives
		// 15 % 12 = 3.
		String dizi2 = ConstantData.DI_ZI[(index + 6) % 12];
		congInfo.animal1 = getAnimal(dizi1);
		congInfo.animal2 = getAnimal(dizi2);
		return congInfo;
	}

	/**
	 * 偏煞方向，一天管一方向。按如下方位轮流：某日煞南，次日煞东，再次日煞北，再次日煞西，往复循环。
	 * 
	 * @param date
	 * @return
	 */
	public static String getShaDirection(Date date) {
		String[] shaDirection = new String[] { "南", "东", "北", "西" };
		String result = null;
		// Both dates are measured in the default time zone, because the start date is parsed with
		// the default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String start = "1905-01-01"; // 1905年1月1日 ，煞南
		String startSha = "南"; // 1905年1月1日 ，煞南
		try {
			Date date2 = sdf.parse(start);
			// Whole days since 1905-01-01. For example, 1905-01-02 gives 1, which is 东. Earlier
			// dates give a negative remainder, which is shifted into the range 0 to 3.
			long dayDeta = (date.getTime() - date2.getTime())
					/ (24 * 60 * 60 * 1000);
			int deta = (int) (((dayDeta % shaDirection.length) + shaDirection.length) % shaDirection.length);
			// The search finds 南 at index 0, so changing startSha is the only way to shift the
			// rotation.
			int startIndex = 0;
			for (int i = 0; i < shaDirection.length; i++) {
				if (shaDirection[i].equals(startSha)) {
					startIndex = i;
					break;
				}
			}
			int realIndex = (startIndex + deta) % shaDirection.length;
			result = shaDirection[realIndex];
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 真冲岁数<br>
	 * 找出年柱与当日真冲煞相同的年份，以1800年庚申为基准，60年一轮，求出对应岁数
	 * 
	 * @param solarDate
	 * @param context
	 * @return
	 */
	public static int[] getShaAge(Date solarDate, Context context) {
		// If no year matches, this stays {0} and comes back as {1} after the final increment.
		int[] results = new int[1];
		String shaZhu = getZhenCong(solarDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date date1 = null;
		try {
			date1 = sdf.parse("1800-06-01"); // 以1800年年中为起点
		} catch (Exception e) {
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		int ageResult = -1;
		// Steps through 100 successive years starting mid-1800, and getChineseYear repeats every
		// 60 years.
		for (int i = 0; i <= 99; i++) {
			Date date = calendar.getTime();
			if (getChineseYear(CalUtils.getYear(date), context).equals(shaZhu)) {
				XDate xDate2 = new XDate(solarDate);
				// The year gap is reduced modulo 60, so a gap of 125 gives 5, and the first
				// non-negative result ends the search.
				ageResult = (xDate2.getYear() - CalUtils.getYear(date)) % 60;
				if (ageResult >= 0) {
					break;
				}
			}
			calendar.add(Calendar.YEAR, 1);
		}
		if (ageResult == -1) {
			System.out.println("计算正冲岁数出错！");
		} else if (ageResult + 60 <= 99) {
			results = new int[] { ageResult, ageResult + 60 };
		} else {
			results = new int[] { ageResult };
		}
		for (int i = 0; i < results.length; i++) {
			results[i] += 1;
		}
		return results;
	}

	/**
	 * 真冲煞
	 * 
	 * @param solarDate
	 * @return
	 */
	public static String getZhenCong(Date solarDate) {
		XDate xDay = new XDate(solarDate);
		String chineseDay = XEightUtils.getChineseDay(xDay);
		// 地支
		String dizi = "";
		String tianGan = "";
		CongInfo congInfo = getCongInfo(chineseDay);
		// animal2 is the animal of the branch opposite the day branch. It is mapped back to its
		// branch by its index in ConstantData.ANIMALS.
		String animal = congInfo.animal2;
		for (int i = 0; i < ConstantData.ANIMALS.length; i++) {
			if (ConstantData.ANIMALS[i].equals(animal)) {
				dizi = ConstantData.DI_ZI[i];
				break;
			}
		}
		// 天干
		for (int i = 0; i < ConstantData.TIAN_GAN.length; i++) {
			ShiShengType shiShengType = ReUtils.GetShiSheng(
					String.valueOf(chineseDay.charAt(0)),
					ConstantData.TIAN_GAN[i], false);
			// There is no break, so the last stem in TIAN_GAN with this relation wins. The stem
			// stays empty when none qualifies.
			if (shiShengType == ShiShengType.PIAN_CAI) {
				tianGan = ConstantData.TIAN_GAN[i];
			}
		}
		tianGan += dizi;
		return tianGan;
	}

	/**
	 * Unlike AnimalUtils.getAnimal, this keeps the last match and falls back to index 0, not null,
	 * when the branch is unknown.
	 */
	public static String getAnimal(String dizi) {
		int index = 0;
		for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
			if (ConstantData.DI_ZI[i].equals(dizi)) {
				index = i;
			}
		}
		return ConstantData.ANIMALS[index];
	}

	public static String getChineseYear(int x, Context context) {
		// 以1800年庚申为基准，以后12*5个年号循环一次
		int start, deta;
		start = 1800;// 1800为庚申
		// For example, 1801 gives an offset of 1, which is the entry after 庚申. A year before 1800
		// gives a negative offset and then a negative array index.
		deta = x - start;
		int index = 0;
		String beginTime = "庚申";
		for (int i = 0; i < ConstantData.ChineseEra.length; i++) {
			if (ConstantData.ChineseEra[i].equals(beginTime)) {
				index = i;
				break;
			}
		}
		int realIndex = (index + deta) % ConstantData.ChineseEra.length;
		String chineseYearStr = ConstantData.ChineseEra[index];
		chineseYearStr = ConstantData.ChineseEra[realIndex];
		return chineseYearStr;
	} 
}
