/*
 * Scores each two-hour period of one solar date for the activity named by `name`, using the hour
 * list from `HourUtils.getHours`. `getAllHours` or `getJiHour` builds one `ChooseHourInfo` per
 * hour. Each hour gets marks for animal clash with the people (or a lucky-time-only mark when
 * `people` is null), yellow/black path, whether `name` is in the hour's avoid list, sky gate, and
 * the four lucky times. Marks come from the same kind of standards table as the day chooser, and
 * `removeMiniMark` or `isRecommend` compare the summed marks with `MINI_MARK`.
 */
package predictor.chooseday;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.calendar.FourLuckyTime;
import predictor.calendar.HourUtils;
import predictor.calendar.SkyGate;
import predictor.calendar.XDate;
import predictor.calendar.YellowBlack;

public class ChooseCommonHour implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Birth dates of the people; null makes the hour scoring use `ONLY_LUCKY_TIME` instead of the
	 * `ANIMAL` and `LUCKY_TIME` marks.
	 */
	protected List<Date> people;
	private String name;
	private Date solarDate;
	private List<ParseChooseCommonDayStandare.StandareInfo> standareData;	
	/**
	 * Filled by the constructor, so the scoring methods need no further setup before use.
	 */
	public List<HourUtils.HourInfo> hourList = new ArrayList<HourUtils.HourInfo>();
	/**
	 * Resource ids kept for the per-hour lookups in `YellowBlack.isGoodTime` and
	 * `SkyGate.isSkyGate`.
	 */
	public int yellow_black_hour;
	public int sky_gate;
	public static final int RECOMMEND_MARK = 80;
	public static final int MINI_MARK = 70;
	public static final String TYPE_ANIMAL = "ANIMAL";
	public static final String TYPE_LUCKY_TIME = "LUCKY_TIME";
	public static final String TYPE_ONLY_LUCKY_TIME = "ONLY_LUCKY_TIME";
	public static final String TYPE_JI = "JI";
	public static final String TYPE_SKY_GATE = "SKY_GATE";
	public static final String TYPE_FOUR = "FOUR";
	
	public ChooseCommonHour(Date solarDate, List<Date> people, String name,
			int choose_common_hour_standare, int yellow_black_hour, int na_yin, int sky_gate, int hour_yi_ji, Context c) {
		this.solarDate = solarDate;
		this.people = people;
		this.name = name;
		this.yellow_black_hour = yellow_black_hour;
		this.sky_gate = sky_gate;
		// The standards table is parsed with the day parser, so hour types share its row format.
		standareData = new ParseChooseCommonDayStandare(c.getResources().openRawResource(choose_common_hour_standare)).GetList();
		hourList = HourUtils.getHours(solarDate, yellow_black_hour, na_yin, hour_yi_ji, c);
	}
	
	/**
	 * Returns true when the hour's summed marks reach `MINI_MARK`, e.g. 70 passes and 69 does not.
	 */
	public boolean isRecommend(ChooseHourInfo info) {
		int sum = 0;
		for (int i = 0; i < info.standareList.size(); i++) sum += info.standareList.get(i).mark;
		return sum >= ChooseCommonHour.MINI_MARK;
	}
	
	public int getMark(ChooseHourInfo info) {
		int sum = 0;
		for (int i = 0; i < info.standareList.size(); i++) sum += info.standareList.get(i).mark;
		return sum;
	}
	
	/**
	 * Each hour gets five mark entries when `people` is set and four when it is null, in a fixed
	 * order: animal, lucky time, avoid, sky gate, four lucky times.
	 */
	public List<ChooseHourInfo> getAllHours(Context c) {
		List<ChooseHourInfo> list = new ArrayList<ChooseHourInfo>();
		for (int i = 0; i < hourList.size(); i++) {
			ChooseHourInfo info = new ChooseHourInfo();
			info.hour = hourList.get(i).chineseHour;
			info.standareList = new ArrayList<MarkInfo>();

			// The day's Chinese name depends only on `solarDate`, so it is the same for every hour
			// of the loop.
			String chineseToday = predictor.calendar.XEightUtils.getChineseDay(new XDate(solarDate));
			boolean isGoodTime = YellowBlack.isGoodTime(chineseToday, hourList.get(i).chineseHour, c, yellow_black_hour);
			if (people != null) {
				if (isCongPeople(hourList.get(i).chineseHour, c)) {
					info.standareList.add(getMarkInfo(TYPE_ANIMAL, false));
				}
				else {
					info.standareList.add(getMarkInfo(TYPE_ANIMAL, true));
				}
				if (isGoodTime) {
					info.standareList.add(getMarkInfo(TYPE_LUCKY_TIME, true));
				}
				else {
					info.standareList.add(getMarkInfo(TYPE_LUCKY_TIME,false));
				}
			} else {
				if (isGoodTime) {
					info.standareList.add(getMarkInfo(TYPE_ONLY_LUCKY_TIME, true));
				}
				else {
					info.standareList.add(getMarkInfo(TYPE_ONLY_LUCKY_TIME,false));
				}
			}
			
			// The activity being listed as something to avoid in this hour gives the bad `JI`
			// mark; its absence gives the good one.
			boolean isJiExist = hourList.get(i).jiList.contains(name);
			if (isJiExist) {
				info.standareList.add(getMarkInfo(TYPE_JI, false));
			}
			else {
				info.standareList.add(getMarkInfo(TYPE_JI, true));
			}
			
			boolean isSkyGate = SkyGate.isSkyGate(solarDate, hourList.get(i).chineseHour, sky_gate, c);
			if (isSkyGate){
				info.standareList.add(getMarkInfo(TYPE_SKY_GATE, true));
			}
			else {
				info.standareList.add(getMarkInfo(TYPE_SKY_GATE, false));
			}
			
			boolean isFourTime = FourLuckyTime.isFourLuckyTime(solarDate, hourList.get(i).chineseHour, c);
			if (isFourTime) {
				info.standareList.add(getMarkInfo(TYPE_FOUR, true));
			}
			else {
				info.standareList.add(getMarkInfo(TYPE_FOUR, false));
			}
			list.add(info);
		}
		return list;
	}
	
	public List<ChooseHourInfo> removeMiniMark(List<ChooseHourInfo> lastList) {
		List<ChooseHourInfo> result = new ArrayList<ChooseHourInfo>();
		for (int i = 0; i < lastList.size(); i++) {
			if (lastList.get(i).getMark() >= MINI_MARK) {
				result.add(lastList.get(i));
			}
		}
		return result;
	}
	
	/**
	 * Same lookup as the day chooser: the last matching row wins, and the first call rewrites `%s`
	 * templates in the shared table with `name`.
	 */
	public MarkInfo getMarkInfo(String type, boolean hasMark) {
		MarkInfo info = new MarkInfo();
		info.type = type;
		for (int i = 0; i < standareData.size(); i++) {
			if (standareData.get(i).explain1.contains("%s")) standareData.get(i).explain1 = String.format(standareData.get(i).explain1, name);
			if (standareData.get(i).explain2.contains("%s")) standareData.get(i).explain2 = String.format(standareData.get(i).explain2, name);
			if (standareData.get(i).type.equals(type)) {
				if (hasMark) {
					info.explain = standareData.get(i).explain1;
					info.mark = standareData.get(i).mark1;
				} else {
					info.explain = standareData.get(i).explain2;
					info.mark = standareData.get(i).mark2;
				}
			}
		}
		return info;
	}
	
	/*
	为每个时辰评分：冲生肖、黄黑道、忌、天门、四大吉时；
	 */
	public List<ChooseHourInfo> getJiHour(Context c) {
		List<ChooseHourInfo> list = new ArrayList<ChooseHourInfo>();
		for (int i = 0; i < hourList.size(); i++) {
			ChooseHourInfo info = new ChooseHourInfo();
			info.hour = hourList.get(i).chineseHour;
			info.standareList = new ArrayList<MarkInfo>();

			String chineseToday = predictor.calendar.XEightUtils.getChineseDay(new XDate(solarDate));
			boolean isGoodTime = YellowBlack.isGoodTime(chineseToday, hourList.get(i).chineseHour, c, yellow_black_hour);
			if (people != null) {
				if (isCongPeople(hourList.get(i).chineseHour, c)) {
					info.standareList.add(getMarkInfo(TYPE_ANIMAL, false));
				}
				else {
					info.standareList.add(getMarkInfo(TYPE_ANIMAL, true));
				}
				if (isGoodTime) {
					info.standareList.add(getMarkInfo(TYPE_LUCKY_TIME, true));
				}
				else {
					info.standareList.add(getMarkInfo(TYPE_LUCKY_TIME,false));
				}
			} else {
				if (isGoodTime) {
					info.standareList.add(getMarkInfo(TYPE_ONLY_LUCKY_TIME, true));
				}
				else {
					info.standareList.add(getMarkInfo(TYPE_ONLY_LUCKY_TIME,false));
				}
			}
			
			boolean isJiExist = hourList.get(i).jiList.contains(name);
			if (isJiExist) {
				info.standareList.add(getMarkInfo(TYPE_JI, false));
			}
			else {
				info.standareList.add(getMarkInfo(TYPE_JI, true));
			}
			
			boolean isSkyGate = SkyGate.isSkyGate(solarDate, hourList.get(i).chineseHour, sky_gate, c);
			if (isSkyGate){
				info.standareList.add(getMarkInfo(TYPE_SKY_GATE, true));
			}
			else {
				info.standareList.add(getMarkInfo(TYPE_SKY_GATE, false));
			}
			
			boolean isFourTime = FourLuckyTime.isFourLuckyTime(solarDate, hourList.get(i).chineseHour, c);
			if (isFourTime) {
				info.standareList.add(getMarkInfo(TYPE_FOUR, true));
			}
			else {
				info.standareList.add(getMarkInfo(TYPE_FOUR, false));
			}
			list.add(info);
		}
		return list;
	}
	
	/**
	 * Returns true if any person's birth-year branch is opposite the hour's branch, taken as the
	 * second character of the hour name.
	 */
	public boolean isCongPeople(String hourName, Context c) {
		boolean isAllOK = true;
		for (int k = 0; k < people.size(); k++) {
			String chineseYear = predictor.calendar.XEightUtils.getChineseYear(new XDate(people.get(k)), c);
			// A clash with the first person already makes the result true, so the loop stops
			// there.
			boolean isCongAnimal = isCong(String.valueOf(chineseYear.charAt(1)), String.valueOf(hourName.charAt(1)));
			if (isCongAnimal) {
				isAllOK = false;
				break;
			}
		}
		return !isAllOK;
	}

	public static boolean isCong(String target, String src) {
		return (target.equals("子") && src.equals("午")) ||
				(target.equals("丑") && src.equals("未")) ||
				(target.equals("寅") && src.equals("申")) ||
				(target.equals("卯") && src.equals("酉")) ||	
				(target.equals("辰") && src.equals("戌")) ||
				(target.equals("巳") && src.equals("亥")) ||
				(target.equals("午") && src.equals("子")) ||
				(target.equals("未") && src.equals("丑")) ||
				(target.equals("申") && src.equals("寅")) ||
				(target.equals("酉") && src.equals("卯")) ||
				(target.equals("戌") && src.equals("辰")) ||
				(target.equals("亥") && src.equals("巳"))
		;
	}
	
	/**
	 * One scored hour; `hour` holds the Chinese hour name copied from `hourList`.
	 */
	public class ChooseHourInfo implements Serializable, Comparable<ChooseHourInfo> {
		public String hour;
		public List<MarkInfo> standareList = new ArrayList<MarkInfo>();
		public int getMark() {
			int sum = 0;
			for (int i = 0; i < standareList.size(); i++) {
				sum += standareList.get(i).mark;
			}
			return sum;
		}
		@Override
		public int compareTo(ChooseHourInfo another) {
			// Sorts ascending by total mark, like the day info's comparator.
			return getMark() - another.getMark();
		}
	}

	public class MarkInfo implements Serializable {
		public String explain;
		public String type;
		public int mark;
	}	
}
