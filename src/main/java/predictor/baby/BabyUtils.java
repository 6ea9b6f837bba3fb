/*
 * Estimates, from birth dates and yearly fate data, how many children a person or couple may have,
 * the gender of a first child, and which years or months suit a boy or a girl. EightUtils supplies
 * two-character day and hour strings whose characters are tested with ReUtils. Child counts come
 * from two XML raw resources read with ParseGong12 and ParseGong12BabyCount, and year lists come
 * from the merged event lists in FateTimeInfo. With both parents given, the results are combined
 * as the smaller count, the union of years, or a weighted comparison for gender.
 */
package predictor.baby;

import android.content.Context;

import fate.power.LuckyLevelType;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.fate.EightUtils;
import predictor.times.FateTimeInfo;
import predictor.times.YearInfoUtils;

public class BabyUtils
{

	/**
	 * Lists start empty and are never null, so callers can read their sizes directly.
	 */
	public static class BabyYearInfo
	{
		public List<Integer> girlYears = new ArrayList<Integer>();
		public List<Integer> boyYears = new ArrayList<Integer>();
	}

	/**
	 * 
	 * @param male
	 *            男
	 * @param female
	 *            女
	 * @return 每年生育数量
	 */
	public static int getChildren(Date male, Date female, int gong12, int gong12_baby_count,
			Context c)
	{
		// Either date may be null, and only the given parent's count is used. With both dates
		// null, the second branch applies and 0 is returned.
		int result = 0;
		int boy = 0;
		int girl = 0;
		if (male != null)
		{
			boy = getChildren(male, true, gong12, gong12_baby_count,c);
		}
		if (female != null)
		{
			girl = getChildren(female, false, gong12, gong12_baby_count,c);
		}

		if (male != null && female == null)
		{
			result = boy;
		}
		else if (male == null)
		{
			result = girl;
		}
		else if (male != null && female != null)
		{
			// With both parents, the smaller count wins: a boy count of 3 and a girl count of 2
			// give 2.
			result = Math.min(boy, girl);
		}
		else
		{
			result = -1;
		}
		return result;
	}

	/**
	 * 返回该年生育男或女的数量计算
	 */
	public static int getChildren(Date lunar, boolean isMale, int gong12, int gong12_baby_count,
			Context c)
	{
		String day = EightUtils.getChineseDay(lunar);
		String hour = EightUtils.getChineseHour(lunar);
		ShiShengType ssType = ShiShengType.PIAN_GUAN;
		if (isMale)
		{
			ssType = ShiShengType.PIAN_GUAN;
		}
		else
		{
			ssType = ShiShengType.SHI_SHEN;
		}
		// The key joins the stem that ReUtils derives from the day's first character and the star
		// type (PIAN_GUAN for a man, SHI_SHEN for a woman) with the hour's second character.
		String targetGan = ReUtils.GetTianGanDiZhi(String.valueOf(day.charAt(0)), ssType);
		targetGan += String.valueOf(hour.charAt(1));
		// Both raw resources are opened and parsed again on every call.
		List<Gong12Info> list1 = new ParseGong12(c.getResources().openRawResource(gong12)).GetList();
		List<Gong12BabyCountInfo> list2 = new ParseGong12BabyCount(c.getResources().openRawResource(
				gong12_baby_count)).GetList();
		String babyCountType = null;
		int babyCount = 0;
		// The first matching Name sets the type. If none matches, babyCountType stays null, no
		// count row equals it, and 0 is returned.
		for (int i = 0; i < list1.size(); i++)
		{
			if (list1.get(i).Name.equals(targetGan))
			{
				babyCountType = list1.get(i).Type;
				break;
			}
		}
		// There is no break here, so the last row with a matching Type gives the count.
		for (int i = 0; i < list2.size(); i++)
		{
			if (list2.get(i).Type.equals(babyCountType))
			{
				babyCount = list2.get(i).Count;
			}
		}
		return babyCount;

	}

	/**
	 * With one parent, that parent's years are used. Otherwise the years are computed for each
	 * parent and joined by Merge.
	 */
	public static BabyYearInfo getBoyGirlYears(FateTimeInfo maleTimeInfo, FateTimeInfo femaleTimeInfo,
			int startYear, int endYear)
	{
		BabyYearInfo result;
		if (maleTimeInfo != null && femaleTimeInfo == null)
		{
			result = getYears(maleTimeInfo, true, startYear, endYear);
		}
		else if (maleTimeInfo == null && femaleTimeInfo != null)
		{
			result = getYears(femaleTimeInfo, false, startYear, endYear);
		}
		else
		{
			BabyYearInfo in = getYears(maleTimeInfo, true, startYear, endYear);
			BabyYearInfo out = getYears(femaleTimeInfo, false, startYear, endYear);
			int x = Math.min(in.boyYears.size(), out.boyYears.size());
			result = Merge(in, out);
		}
		return result;
	}

	/**
	 * power counts how many rules fired. gender holds the value set by the last rule that fired,
	 * and is 1 when none fire.
	 */
	public static class GenderInfo
	{
		public int power = 0;
		public int gender = 1;
	}

	public static GenderInfo getMaleFirstBabyGender(Date male)
	{
		String day = EightUtils.getChineseDay(male);
		String hour = EightUtils.getChineseHour(male);
		GenderInfo info = new GenderInfo();
		// The rules run in a fixed order and each later hit overwrites gender. For example, a
		// positive day stem with a non-positive hour second character and a positive hour first
		// character sets 0 and then 1, leaving power 2 and gender 1.
		if (!ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& ReUtils.IsPositive(String.valueOf(hour.charAt(1))))
		{
			info.power++;
			info.gender = 1;
		}
		if (ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& !ReUtils.IsPositive(String.valueOf(hour.charAt(1))))
		{
			info.power++;
			info.gender = 0;
		}
		if (ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& ReUtils.IsPositive(String.valueOf(hour.charAt(0))))
		{
			info.power++;
			info.gender = 1;
		}
		if (!ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& !ReUtils.IsPositive(String.valueOf(hour.charAt(0))))
		{
			info.power++;
			info.gender = 0;
		}
		if (ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& !ReUtils.IsPositive(String.valueOf(hour.charAt(0))))
		{
			info.power++;
			info.gender = 0;
		}
		if (!ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& ReUtils.IsPositive(String.valueOf(hour.charAt(0))))
		{
			info.power++;
			info.gender = 0;
		}
		ShiShengType ssType = ReUtils.GetShiSheng(String.valueOf(day.charAt(0)),
				String.valueOf(hour.charAt(0)), true);
		// This check runs last, so a GUAN_SHA relation between the day and hour stems always
		// leaves gender at 1.
		if (ssType == ShiShengType.GUAN_SHA)
		{
			info.power++;
			info.gender = 1;
		}
		return info;
	}

	public static GenderInfo getFemaleFirstBabyGender(Date female)
	{
		String day = EightUtils.getChineseDay(female);
		String hour = EightUtils.getChineseHour(female);
		GenderInfo info = new GenderInfo();
		// The same scheme as the male rules, but the first two tests compare the day stem and the
		// hour's second character by equal polarity, and CAI_XING decides the final rule.
		if (!ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& !ReUtils.IsPositive(String.valueOf(hour.charAt(1))))
		{
			info.power++;
			info.gender = 1;
		}
		if (ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& ReUtils.IsPositive(String.valueOf(hour.charAt(1))))
		{
			info.power++;
			info.gender = 0;
		}
		if (ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& ReUtils.IsPositive(String.valueOf(hour.charAt(0))))
		{
			info.power++;
			info.gender = 1;
		}
		if (!ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& !ReUtils.IsPositive(String.valueOf(hour.charAt(0))))
		{
			info.power++;
			info.gender = 0;
		}
		if (ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& !ReUtils.IsPositive(String.valueOf(hour.charAt(0))))
		{
			info.power++;
			info.gender = 0;
		}
		if (!ReUtils.IsPositive(String.valueOf(day.charAt(0)))
				&& ReUtils.IsPositive(String.valueOf(hour.charAt(0))))
		{
			info.power++;
			info.gender = 0;
		}
		ShiShengType ssType = ReUtils.GetShiSheng(String.valueOf(day.charAt(0)),
				String.valueOf(hour.charAt(0)), true);
		if (ssType == ShiShengType.CAI_XING)
		{
			info.power++;
			info.gender = 1;
		}
		return info;
	}

	public static int getFirstBabyGender(Date male, Date female)
	{
		int gender = 1;
		// If only one date is given, that parent's rules decide. With both dates, two fixed
		// polarity patterns across all eight characters decide directly, and any other case uses
		// weighted powers.
		if (male == null && female != null)
		{
			gender = getFemaleFirstBabyGender(female).gender;
		}
		else if (male != null && female == null)
		{
			gender = getMaleFirstBabyGender(male).gender;
		}
		else
		{
			String maleDay = EightUtils.getChineseDay(male);
			String maleHour = EightUtils.getChineseHour(male);
			String femaleDay = EightUtils.getChineseDay(female);
			String femaleHour = EightUtils.getChineseHour(female);
			if (ReUtils.IsPositive(String.valueOf(maleDay.charAt(0)))
					&& ReUtils.IsPositive(String.valueOf(maleDay.charAt(1)))
					&& !ReUtils.IsPositive(String.valueOf(maleHour.charAt(0)))
					&& !ReUtils.IsPositive(String.valueOf(maleHour.charAt(1)))
					&& ReUtils.IsPositive(String.valueOf(femaleDay.charAt(0)))
					&& ReUtils.IsPositive(String.valueOf(femaleDay.charAt(1)))
					&& !ReUtils.IsPositive(String.valueOf(femaleHour.charAt(0)))
					&& !ReUtils.IsPositive(String.valueOf(femaleHour.charAt(1))))
			{
				gender = 1;
			}
			else if (!ReUtils.IsPositive(String.valueOf(maleDay.charAt(0)))
					&& !ReUtils.IsPositive(String.valueOf(maleDay.charAt(1)))
					&& !ReUtils.IsPositive(String.valueOf(maleHour.charAt(0)))
					&& !ReUtils.IsPositive(String.valueOf(maleHour.charAt(1)))
					&& !ReUtils.IsPositive(String.valueOf(femaleDay.charAt(0)))
					&& !ReUtils.IsPositive(String.valueOf(femaleDay.charAt(1)))
					&& !ReUtils.IsPositive(String.valueOf(femaleHour.charAt(0)))
					&& !ReUtils.IsPositive(String.valueOf(femaleHour.charAt(1))))
			{
				gender = 0;
			}
			else
			{

				GenderInfo maleInfo = getMaleFirstBabyGender(male);
				GenderInfo femaleInfo = getFemaleFirstBabyGender(female);
				// Male power counts 6 and female power 4, and ties go to the male result. For
				// example, male power 2 gives 12 and female power 3 gives 12, so the male gender
				// is used. Female power 4 gives 16, so the female gender is used.
				int mp = maleInfo.power * 6;
				int fp = femaleInfo.power * 4;
				if (mp < fp)
				{
					gender = femaleInfo.gender;
				}
				else
				{
					gender = maleInfo.gender;
				}
			}
		}
		return gender;
	}

	/**
	 * 返回该月生育的是否为男孩
	 * 
	 * @param month
	 *            ：生育那个月份
	 * @param year
	 *            ：生育那个年份
	 * @param age
	 *            ：该年出生时虚岁多少
	 */
	public static boolean IsBoy(int month, int year, int age)
	{
		int x = 0;
		int sum = 0;
		// x is month + 49 - age, plus 19 in a Gregorian leap year, and an odd x means true. For
		// month 3 and age 28, x is 24 (false) in a common year and 43 (true) in a leap year.
		sum = month + 49;
		sum -= age;
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
		{
			x = sum + 19;
		}
		else
		{
			x = sum;
		}
		return x % 2 != 0;
	}

	/**
	 * 返回该年生育的男孩/女孩的月份
	 */
	public static List<Integer> getMonths(int year, int age, boolean wannaBoy)
	{
		List<Integer> months = new ArrayList<Integer>();
		// IsBoy's parity flips with each month, so the result always holds six alternating months.
		for (int i = 1; i <= 12; i++)
		{
			if (wannaBoy == IsBoy(i, year, age))
			{
				months.add(i);
			}
		}
		return months;
	}

	/**
	 * Finds the yearInfo entry for the year and returns the level of the first event of the given
	 * type, using the power at the same index of the parallel list. It returns null when the year
	 * is absent or has no such event.
	 */
	private static LuckyLevelType getLevelType(FateTimeInfo timeInfo, int year, ShiShengType type)
	{
		for (int i = 0; i < timeInfo.yearInfo.length; ++i)
		{
			if (timeInfo.yearInfo[i].year == year)
			{
				List<ShiShengType> events = timeInfo.yearInfo[i].desInfo.mergeEventList;
				List<Integer> powers = timeInfo.yearInfo[i].desInfo.mergeEventPowerList;
				for (int k = 0; k < events.size(); k++)
				{
					if (events.get(k) == type)
					{
						return YearInfoUtils.GetLuckyLevelType(powers.get(k));
					}
				}
			}
		}
		return null;
	}

	public static BabyYearInfo getYears(FateTimeInfo fateTimeInfo, boolean isMale, int startYear,
			int endYear)
	{

		BabyYearInfo info = new BabyYearInfo();
		// The range is inclusive, and a start after the end gives empty lists. A year is listed
		// when the event exists, whatever its level.
		for (int i = startYear; i <= endYear; i++)
		{
			if (isMale)
			{
				// A ZHENG_GUAN entry marks a girl year and a PIAN_GUAN entry marks a boy year.
				LuckyLevelType girlLevelType = getLevelType(fateTimeInfo, i, ShiShengType.ZHENG_GUAN);
				LuckyLevelType boyLevelType = getLevelType(fateTimeInfo, i, ShiShengType.PIAN_GUAN);
				if (girlLevelType != null)
				{
					info.girlYears.add(i);
				}
				if (boyLevelType != null)
				{
					info.boyYears.add(i);
				}
			}
			else
			{
				// For a woman, SHI_SHEN marks a girl year and SHANG_GUAN marks a boy year.
				LuckyLevelType girlLevelType = getLevelType(fateTimeInfo, i, ShiShengType.SHI_SHEN);
				LuckyLevelType boyLevelType = getLevelType(fateTimeInfo, i, ShiShengType.SHANG_GUAN);
				if (girlLevelType != null)
				{
					info.girlYears.add(i);
					System.out.println("女:" + girlLevelType);
				}
				if (boyLevelType != null)
				{
					info.boyYears.add(i);
					System.out.println("男:" + boyLevelType);
				}
			}
		}
		return info;
	}

	/**
	 * Builds an ordered union: all of in's years first, including any repeats within in, then each
	 * year of out that is not already present.
	 */
	public static BabyYearInfo Merge(BabyYearInfo in, BabyYearInfo out)
	{
		BabyYearInfo result = new BabyYearInfo();
		for (int i = 0; i < in.boyYears.size(); i++)
		{
			result.boyYears.add(in.boyYears.get(i));
		}
		for (int i = 0; i < out.boyYears.size(); i++)
		{
			if (!result.boyYears.contains(out.boyYears.get(i)))
			{
				result.boyYears.add(out.boyYears.get(i));
			}
		}

		for (int i = 0; i < in.girlYears.size(); i++)
		{
			result.girlYears.add(in.girlYears.get(i));
		}
		for (int i = 0; i < out.girlYears.size(); i++)
		{
			if (!result.girlYears.contains(out.girlYears.get(i)))
			{
				result.girlYears.add(out.girlYears.get(i));
			}
		}
		return result;
	}
}
