/*
 * Builds daily fortune figures for one person. The constructor parses a "yyyy-MM-dd HH" birthday
 * and keeps its four Chinese pillar strings; the day pillar's first character is the stem that
 * getDayValue and getNeedElement compare with today's stems. getTodayValue picks a ranked ten-gods
 * table for each ValueType, and getDayValue scores today's month and day relations from a base of
 * 45 plus a birth-hour term, capped at 100. getNeedElement picks a needed element and feeds
 * getColorInfo and getLuckyNumber. getExplain loads dated texts for the birth constellation once
 * and caches them in explainList.
 */
package predictor.today;

import android.content.Context;
import android.content.res.Resources;

import fate.power.ElementType;
import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.fate.CalUtils;
import predictor.utilies.ConstantData;

/*
 * 十二星座查询类
 * */
public class TodayNumbers {

	/**
	 * The pattern needs the hour because getRandomValue later reads the birth hour back from
	 * xdate; the year and month pillars need the Context, while the day and hour pillars do not.
	 */
	public TodayNumbers(String birthday, boolean isFemale, Context c) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		Date solarBirthday = null;
		try {
			solarBirthday = f.parse(birthday);
		} catch (Exception e) {
		}
		this.xdate = new XDate(solarBirthday);
		this.year = XEightUtils.getChineseYear(this.xdate, c);
		this.month = XEightUtils.getChineseMonth(this.xdate, c);
		this.day = XEightUtils.getChineseDay(this.xdate);
		this.hour = XEightUtils.getChineseHour(this.xdate);
		this.c = c;
		this.isFemale = isFemale;
	}

	/**
	 * 返回性别星座
	 */
	public String getLover(Date today) {
		// The index is today's day number mod 12, which fits the 12-entry star arrays; for
		// example, day 14 gives index 2, which is 天秤座 for a female and 魔羯座 for a male.
		int x = CalUtils.getDay(today) % 12;
		return isFemale ? starFemale[x] : starMale[x];
	}

	/**
	 * 返回方位
	 */
	public String getLocation(Date today) {
		// Today's day stem is matched against the first ten TIAN_GAN entries. The stems come in
		// pairs, so positions 0 and 1 both give 东北, and a stem with no match returns null.
		String s = String.valueOf(XEightUtils.getChineseDay(new XDate(today)).charAt(0));
		String[] loc = new String[]{"东北", "东北", "正西", "正西", "正北", "正北", "正东", "正东", "正南", "正南"};
		for (int i = 0; i < loc.length; i++) {
			if (s.equals(ConstantData.TIAN_GAN[i]))
				return (loc[i]);
		}
		return (null);
	}

	/**
	 * 返回各项数值的平均值（向上取整）
	 */
	public int getConlusion(int[] all) {
		int sum = 0;
		for (int i = 0; i < all.length; i++)
			sum += all[i];
		// Multiplying by 1.0 forces floating division so that Math.ceil can round up: {70, 71}
		// gives 70.5, which is returned as 71. An empty array gives NaN, which the int cast turns
		// into 0.
		int x = (int) Math.ceil((sum / (all.length * 1.0)));
		return x;
	}

	/**
	 * 返回颜色信息
	 */
	public TodayColor.ColorInfo getColorInfo(Date today, int today_color) {
		// This method and getLuckyNumber both combine today's month and day numbers with
		// getNeedElement(today), so they change together when the needed element changes.
		TodayColor.ColorInfo info = TodayColor.getColorInfo(isFemale, CalUtils.getMonth(today),
				CalUtils.getDay(today), getNeedElement(today), today_color, c);
		return info;
	}

	/**
	 * 得到幸运数字
	 */
	public int getLuckyNumber(Date today) {
		return TodayLuckyNumber.getLuckyNumber(CalUtils.getMonth(today), CalUtils.getDay(today),
				getNeedElement(today));
	}

	// 按十神在表中的位置取月权重或日权重，未找到时为0
	private int getValue(ShiShengType[] table, ShiShengType target, boolean isDay) {
		int value = 0;
		// Only the first match counts, and position i takes the weight at the same index. A type
		// that is not in the table scores 0.
		for (int i = 0; i < table.length; i++) {
			if (table[i] == target) {
				if (isDay)
					value = DAY_VALUE[i];
				else
					value = MONTH_VALUE[i];

				break;
			}
		}
		return value;
	}

	// 基础分值
	private int MINI_VALUE = 45;

	// 得到某方面的今日分值，最高为100
	private int getDayValue(Date today, ShiShengType[] table) {
		String m = XEightUtils.getChineseMonth(new XDate(today), c);
		String d = XEightUtils.getChineseDay(new XDate(today));
		// Both relations are measured from the birth day stem: one to today's month stem, the
		// other to today's day stem.
		ShiShengType tm = ReUtils.GetShiSheng(
				String.valueOf(day.charAt(0)), String.valueOf(m.charAt(0)), false);
		ShiShengType td = ReUtils.GetShiSheng(
				String.valueOf(day.charAt(0)), String.valueOf(d.charAt(0)), false);
		int vm = getValue(table, tm, false);
		int vd = getValue(table, td, true);
		// Before the cap the score ranges over 45, plus a month weight of 0 to 10, a day weight of
		// 0 to 45 and a random part of 0 to 9. Top ranks for both relations (10 + 45 + 45) already
		// reach 100.
		int value = vm + vd + MINI_VALUE + getRandomValue(today);
		if (value > 100)
			value = 100;
		return value;
	}

	// 随机数=表[日数%10]+时数*时数%5
	private int FEMALE_RND[] = new int[]{5, 3, 1, 2, 4, 0, 5, 1, 2, 3};
	private int MALE_RND[] = new int[]{1, 3, 4, 5, 2, 3, 2, 1, 4, 3};

	public int getRandomValue(Date today) {
		// n comes from today's day number, while n2 uses the birth hour, so n2 is fixed for each
		// instance. For example, day 13 and birth hour 7 give FEMALE_RND[3] + 49 % 5 = 2 + 4 = 6.
		int n = CalUtils.getDay(today) % 10;
		int n2 = CalUtils.getHour(xdate.getSolarCalendar()) * CalUtils.getHour(xdate.getSolarCalendar()) % 5;
		return isFemale == true ? FEMALE_RND[n] + n2 : MALE_RND[n] + n2;
	}

	/**
	 * 得到今天某方面的信息
	 */
	public int getTodayValue(Date today, ValueType type) {
		ShiShengType[] a = null;
		// Each ValueType constant has its own ranking table, and that table's order decides which
		// relations score highest for the aspect.
		switch (type) {
			case money:
				a = MONEY;
				break;
			case study:
				a = STUDY;
				break;
			case love:
				a = LOVE;
				break;
			case career:
				a = CAREER;
				break;
			case sex:
				a = SEX;
				break;
			case health:
				a = HEALTH;
				break;
			case safe:
				a = SAFE;
				break;
			default:
				break;
		}
		return getDayValue(today, a);
	}


	// 五行需要类别
	public ElementType getNeedElement(Date today) {

		String dd = XEightUtils.getChineseDay(new XDate(today));
		String tianGan = String.valueOf(dd.charAt(0));
		String dayTianGan = String.valueOf(day.charAt(0));
		ElementType dayElement = ReUtils.GetElementType(dayTianGan);
		// The true flag asks for the grouped relation, and only the five groups handled below
		// produce an element.
		ShiShengType t = ReUtils.GetShiSheng(dayTianGan, tianGan, true);
		FateKeyInfo info = KeyElement.GetFateKeyInfo(year, month, day, hour);
		ElementType e = null;
		// A negative Level selects the first mapping. For example, YIN_XING stays YIN_XING there
		// but becomes SHI_SHANG in the other branch. The chosen relation is then turned into an
		// element relative to the birth day element.
		if (info.Level < 0) {
			switch (t) {
				case YIN_XING:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.YIN_XING);
					break;
				case SHI_SHANG:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.GUAN_SHA);
					break;
				case GUAN_SHA:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.SHI_SHANG);
					break;
				case BI_JIE:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.SHI_SHANG);
					break;
				case CAI_XING:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.BI_JIE);
					break;
				default:
					break;

			}
		} else {
			switch (t) {
				case YIN_XING:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.SHI_SHANG);
					break;
				case SHI_SHANG:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.YIN_XING);
					break;
				case GUAN_SHA:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.BI_JIE);
					break;
				case BI_JIE:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.GUAN_SHA);
					break;
				case CAI_XING:
					e = ReUtils.GetElementTypeBySimpleShiSheng(dayElement, ShiShengType.CAI_XING);
					break;
				default:
					break;

			}
		}
		// A relation outside the five cases leaves e null, which is only logged and still returned
		// to callers.
		if (e == null) {
			System.out.println("异常");
		}
		return e;
	}

	/*
	 * 获得文字说明
	 */
	private List<ParseConstellationExplain.ConstellationExlainInfo> explainList = new ArrayList<ParseConstellationExplain.ConstellationExlainInfo>();

	public String getExplain(Date today) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");

		// The constellation comes from the birth date, not from today, so the same resource and
		// cache serve every call on this instance.
		Eight2Constellation e2c = new Eight2Constellation(xdate.getSolarCalendar(), c);
		Constellation con = e2c.getConstellation();
		Resources res = c.getResources();
		String packageName = c.getPackageName();
		String name = con.name();
		int id = res.getIdentifier(name, "raw", packageName);
		// 初始化
		if (explainList.size() == 0) {
			InputStream in = c.getResources().openRawResource(id);
			try {
				explainList = new ParseConstellationExplain(in).GetList();
			} finally {
				try {
					// The stream is closed in finally so it is released even when parsing throws,
					// and close errors are ignored.
					in.close();
				} catch (IOException ex) {
				}
			}
			System.out.println("加载了");
		}

		// 查找当天对应星座的说明
		for (int i = 0; i < explainList.size(); i++) {
			// Dates are compared as yyyyMMdd strings, so the time of day is ignored. The first
			// entry that matches both the constellation and today's date wins; otherwise an empty
			// string is returned.
			String d1 = sf.format(explainList.get(i).date);
			String d2 = sf.format(today);
			if (explainList.get(i).c == con && d1.equals(d2))
				return (explainList.get(i).explain);
		}

		return "";
	}

	/**
	 * getLover indexes these lists with day number mod 12, and both hold the same twelve signs in
	 * different orders.
	 */
	private String[] starFemale = new String[]{"巨蟹座", "白羊座", "天秤座", "金牛座",
			"狮子座", "处女座", "双子座", "魔羯座", "射手座", "双鱼座", "水瓶座", "天蝎座",};
	private String[] starMale = new String[]{"处女座", "巨蟹座", "魔羯座", "金牛座",
			"天蝎座", "白羊座", "双子座", "天秤座", "射手座", "狮子座", "双鱼座", "水瓶座",};

	/**
	 * These are the four pillar strings built from the birthday; the first character of day is the
	 * stem that every ten-gods relation here is measured from.
	 */
	private String year, month, day, hour;
	private XDate xdate;
	private Context c;
	private boolean isFemale;

	// 十神星座权重如下
	private int MONTH_VALUE[] = new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
	/**
	 * The day relation weighs more than the month relation: index 0 earns 45 against 10, and index
	 * 9 earns 0 against 1.
	 */
	private int DAY_VALUE[] = new int[]{45, 40, 35, 30, 25, 20, 15, 10, 5, 0};
	/**
	 * Each ranking table lists ten relations with the most favourable first, and getValue turns a
	 * relation's position here into the weights above.
	 */
	private final ShiShengType[] MONEY = new ShiShengType[]{ShiShengType.PIAN_CAI, ShiShengType.SHI_SHEN,
			ShiShengType.SHANG_GUAN, ShiShengType.PIAN_GUAN, ShiShengType.ZHENG_CAI,
			ShiShengType.ZHENG_GUAN, ShiShengType.ZHENG_YIN, ShiShengType.PIAN_YIN, ShiShengType.BI_JIAN,
			ShiShengType.JIE_CAI};

	private final ShiShengType[] STUDY = new ShiShengType[]{ShiShengType.ZHENG_YIN, ShiShengType.PIAN_YIN,
			ShiShengType.ZHENG_GUAN, ShiShengType.PIAN_GUAN, ShiShengType.SHI_SHEN,
			ShiShengType.SHANG_GUAN, ShiShengType.BI_JIAN,
			ShiShengType.JIE_CAI, ShiShengType.ZHENG_CAI, ShiShengType.PIAN_CAI};

	private final ShiShengType[] LOVE = new ShiShengType[]{ShiShengType.PIAN_CAI, ShiShengType.ZHENG_CAI,
			ShiShengType.PIAN_GUAN, ShiShengType.ZHENG_GUAN, ShiShengType.SHANG_GUAN,
			ShiShengType.SHI_SHEN, ShiShengType.ZHENG_YIN, ShiShengType.PIAN_YIN,
			ShiShengType.BI_JIAN, ShiShengType.JIE_CAI};

	private final ShiShengType[] CAREER = new ShiShengType[]{ShiShengType.PIAN_GUAN, ShiShengType.ZHENG_GUAN,
			ShiShengType.ZHENG_YIN, ShiShengType.PIAN_YIN, ShiShengType.SHANG_GUAN,
			ShiShengType.SHI_SHEN, ShiShengType.ZHENG_CAI, ShiShengType.PIAN_CAI,
			ShiShengType.BI_JIAN, ShiShengType.JIE_CAI};

	private final ShiShengType[] SEX = new ShiShengType[]{ShiShengType.SHI_SHEN, ShiShengType.SHANG_GUAN,
			ShiShengType.JIE_CAI, ShiShengType.PIAN_CAI, ShiShengType.ZHENG_CAI,
			ShiShengType.BI_JIAN, ShiShengType.PIAN_YIN, ShiShengType.ZHENG_YIN,
			ShiShengType.ZHENG_GUAN, ShiShengType.PIAN_GUAN};

	private final ShiShengType[] HEALTH = new ShiShengType[]{ShiShengType.BI_JIAN, ShiShengType.JIE_CAI,
			ShiShengType.ZHENG_YIN, ShiShengType.PIAN_YIN, ShiShengType.ZHENG_GUAN,
			ShiShengType.PIAN_GUAN, ShiShengType.ZHENG_CAI, ShiShengType.PIAN_CAI,
			ShiShengType.SHANG_GUAN, ShiShengType.SHI_SHEN};

	private final ShiShengType[] SAFE = new ShiShengType[]{ShiShengType.ZHENG_YIN, ShiShengType.ZHENG_CAI,
			ShiShengType.PIAN_CAI, ShiShengType.PIAN_YIN, ShiShengType.ZHENG_GUAN,
			ShiShengType.SHI_SHEN, ShiShengType.SHANG_GUAN, ShiShengType.BI_JIAN,
			ShiShengType.JIE_CAI, ShiShengType.PIAN_GUAN};
}
