/*
 * Turns one Gregorian Calendar day into what the calendar screens display. The constructor records
 * the date, weekday and numeric date parts, then builds a SuperDay from many raw data tables, a
 * lunar XDate and the hour list. init then copies their results into public fields and maps. init
 * reads sd and xdate, so it must run after both are set. Holidays are looked up by the solar date
 * first and then by the lunar date, and a festival is chosen from the festival resource. The
 * static CurrentHour is shared by all instances and is refreshed only when an entity for today is
 * built.
 */
package predictor.ui.calendar;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.calendar.HourUtils;
import predictor.calendar.LuckyGodDirection;
import predictor.calendar.Star9;
import predictor.calendar.SuperDay;
import predictor.calendar.XDate;
import predictor.xdream.R;

/**
 * 日历转化的实体类.
 */
public class CalEntity implements Serializable {

	/**
	 * Because it is static, it holds whatever the last today-dated entity wrote; entities for
	 * other days leave it unchanged.
	 */
	public static String CurrentHour;
	public int monthType = 0;
	public Date date;
	public String week = "";
	public String AnimalYear;
	public List<String> yiList;
	public List<String> jiList;
	public List<String> jiShen;
	public List<String> xiongShen;
	public List<HourUtils.HourInfo> hourList;
	public XDate xdate;
	public SuperDay sd;
	public Holiday holiday;
	public String Bazi;
	public String taiShenDes;

	/**
	 * Numeric date parts keyed by YEAR, MONTH, DAY, DAY_OF_YEAR and WEEK. MONTH is 1-based, and
	 * WEEK keeps Calendar's numbering where 1 is Sunday.
	 */
	public Map<String, Integer> mapDate = new HashMap<String, Integer>();
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY = "day";
	public static final String DAY_OF_YEAR = "dayOfYear";
	public static final String WEEK = "week";
	public int lunarYear;
	public int lunarMonth;
	public int lunarDay;
	public boolean isYun;
	public boolean isMonth30;
	public String bodyLocation;
	public String bodyDirection;
	public LuckyGodDirection.GoodGodExplainInfo[] goodGodExplainInfo;
	public static final String ANIMAL1 = "animal1";
	public static final String ANIMAL2 = "animal2";
	public static final String DIRECTIONCONG = "dirctionCong";
	public static final String AGECONG = "ageCong";
	/**
	 * init fills the ANIMAL1, ANIMAL2 and DIRECTIONCONG keys from SuperDay.
	 */
	public Map<String, String> mapCong = new HashMap<String, String>();

	public static final String TIANGAN = "tiangan";
	public static final String DIZHI = "dizhi";
	public static final String TGELEMENT = "tgele";
	public static final String DZELEMENT = "dzele";
	public static final String NAYIN = "nayin";
	public static final String NYELEMENT = "nyele";
	public static final String GOD12 = "god12";
	public static final String GOD12ELE = "god12ele";
	public static final String SU28 = "su28";
	public static final String SU28ELE = "su28ele";
	/**
	 * Keyed by the ten constants above, in value and label pairs such as TIANGAN and TGELEMENT.
	 * NAYIN is left empty, and the na yin text itself sits under NYELEMENT.
	 */
	public Map<String, String> mapCenter = new HashMap<String, String>();

	private String[] weekStr = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd");
	public String jieQi;
	public String XingShen;
	public String[] luckAnimal;
	public Star9.StarInfo[][] stars;
	public Festival fes;

	/**
	 * 构造函数
	 * 
	 * @param calendar
	 */
	public CalEntity(Calendar calendar, Context cxt, int _monthType) {
		date = calendar.getTime();
		monthType = _monthType;
		int w = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes weekStr, whose first
		// entry is Sunday.
		week = weekStr[w - 1];
		mapDate.put(YEAR, calendar.get(Calendar.YEAR));
		mapDate.put(MONTH, calendar.get(Calendar.MONTH) + 1);
		mapDate.put(DAY, calendar.get(Calendar.DATE));
		mapDate.put(DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
		mapDate.put(WEEK, calendar.get(Calendar.DAY_OF_WEEK));
		System.out.println(sdf.format(date));
		sd = new SuperDay(date, R.raw.yi_ji_content, R.raw.new_yi_ji,
				R.raw.baby_god_direction, R.raw.baby_god_location,
				R.raw.ji_shen_direction, R.raw.na_yin, R.raw.yellow_black_day,
				R.raw.god12, R.raw.star9, R.raw.hour_yi_ji, R.raw.wu_hou_72,
				R.raw.moon, R.raw.gong12, R.raw.jin_fu_jing, cxt);
		// 农历
		xdate = new XDate(calendar);
		hourList = HourUtils.getHours(date, R.raw.yellow_black_hour,
				R.raw.na_yin, R.raw.hour_yi_ji, cxt);
		// Runs last because it reads sd and xdate, which are assigned just above.
		init(cxt);
	}

	private void init(Context cxt) {
		ParseFestival pf = new ParseFestival(cxt.getResources()
				.openRawResource(R.raw.festival));
		List<Festival> listFes = pf.GetList();
		isYun = xdate.isLeapMonth();
		AnimalYear = sd.getAnimalYear();
		lunarMonth = xdate.getMonth();
		lunarYear = xdate.getYear();
		lunarDay = xdate.getDay();
		isMonth30 = XDate.isLunarMonth30(lunarYear, lunarMonth, xdate.isLeapMonth());
		jiShen = sd.getGoodGodList();
		xiongShen = sd.getBadGodList();
		bodyLocation = sd.getBabyGodLocation(cxt);
		bodyDirection = sd.getBabyGodDirection(cxt);
		goodGodExplainInfo = sd.getLuckyGodInfo(cxt);
		yiList = sd.getYiList();
		jiList = sd.getJiList();
		Bazi = new StringBuilder(String.valueOf(sd.getChineseYear())).append("#")
				.append(sd.getChineseMonth()).append("#")
				.append(sd.getChineseDay()).append("#")
				.append(sd.getChineseHour()).toString();
		// Both dates are formatted to day precision, so the time of day is ignored and any
		// Calendar on today's date sets CurrentHour.
		if (sdf.format(new Date()).equals(sdf.format(date))) {
			CurrentHour = sd.getCurrentHour();
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		holiday = PreShareHoliday.getHoliday(cxt, sf.format(date), false);
		// The solar lookup key is yyyy-MM-dd. If nothing is found, the lunar date is tried with
		// month and day padded to two digits and the final flag set to true. For example, lunar
		// month 3 day 7 gives the year followed by -03-07.
		if (holiday == null) {
			// 农历
			holiday = PreShareHoliday.getHoliday(
					cxt,
					new StringBuilder(lunarYear + "").append("-")
							.append(lunarMonth < 10 ? ("0" + lunarMonth) : lunarMonth)
							.append("-")
							.append(lunarDay < 10 ? ("0" + lunarDay) : lunarDay)
							.toString(), true);
		}
		// Festivals are scanned in resource order and the first match wins. Lunar entries compare
		// only the padded lunar month and day, such as "03-07", with f.Lunar, so they match in
		// every year. Solar entries need the full yyyy-MM-dd to equal f.SolarDate. The leap-month
		// flag is not part of the lunar key.
		for (Festival f : listFes) {
			if (f.isLunarFestival) {
				// 农历
				String lunarDateStr = new StringBuilder(
						lunarMonth < 10 ? ("0" + lunarMonth) : lunarMonth + "")
						.append("-")
						.append(lunarDay < 10 ? ("0" + lunarDay) : lunarDay)
						.toString();
				if (lunarDateStr.equals(f.Lunar)) {
					fes = f;
					break;
				}
			} else {
				if (sf.format(date).equals(f.SolarDate)) {
					fes = f;
					break;
				}
			}

		}
		taiShenDes = sd.getBabyGodDes(R.raw.baby_god_location, cxt);
		mapCong.put(ANIMAL1, sd.getCongAnimal1());
		mapCong.put(ANIMAL2, sd.getCongAnimal2());
		mapCong.put(DIRECTIONCONG, sd.getShaDirection());
		stars = sd.getStar9(cxt);
		XingShen = sd.getDayYellowBlack(cxt);
		luckAnimal = sd.getLuckyAnimal3();
		StringBuilder sb;
		// 日干支
		sb = new StringBuilder();
		// The first character of the day pillar string is stored as TIANGAN and the second as
		// DIZHI, so getChineseDay must return at least two characters.
		sb.append(sd.getChineseDay().charAt(0));
		mapCenter.put(TIANGAN, sb.toString());
		sb = new StringBuilder();
		sb.append(sd.getChineseDay().charAt(1));
		mapCenter.put(DIZHI, sb.toString());
		sb = new StringBuilder();
		// The element labels are "属" followed by the element that SuperDay returns.
		sb.append("属").append(sd.getTianGanElement());
		mapCenter.put(TGELEMENT, sb.toString());
		sb = new StringBuilder();
		sb.append("属").append(sd.getDiziElement());
		mapCenter.put(DZELEMENT, sb.toString());
		mapCenter.put(NAYIN, "");
		mapCenter.put(NYELEMENT, sd.getNaYin(cxt));
		mapCenter.put(GOD12, sd.getGod12(cxt));
		mapCenter.put(GOD12ELE, "日");
		mapCenter.put(SU28, sd.getAnimal28());
		mapCenter.put(SU28ELE, "宿");
	}
}
