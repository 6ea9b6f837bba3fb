/*
 * Ranks the days between a start and end date for an activity named by `name`, optionally for a
 * group of people given by birth dates. `getChooseGoodDay` is the entry point and runs the steps
 * in a fixed order. When `people` is non-null, the first step (`getAnimalCong`) builds the day
 * list and removes days that clash with anyone's birth-year branch. `getElement` and `getDayHasYi`
 * then add marks, followed by `getYellowBlack` and `getGod12`, and finally `removeMiniMark` drops
 * low totals. Each step appends a `MarkInfo` to every day's `standareList`, and a day's score is
 * the sum of those marks.
 */
package predictor.chooseday;

import android.content.Context;

import fate.power.ElementType;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.TDReUtils;
import fate.power.TDRelationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.calendar.God12;
import predictor.calendar.XDate;
import predictor.calendar.YellowBlack;
import predictor.calendar.YiJi;

public class ChooseCommonDate implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Birth dates of the people the day is chosen for; null switches `getChooseGoodDay` to the
	 * yi-only path, and every other people-based method iterates it without a null check.
	 */
	protected List<Date> people;
	private String name;
	private Date startDate;
	private Date endDate;
	/**
	 * Scoring table parsed from a raw resource: for each type it holds a mark and explanation for
	 * the good case (`mark1`/`explain1`) and the bad case (`mark2`/`explain2`).
	 */
	private List<ParseChooseCommonDayStandare.StandareInfo> standareData;
	public static final int RECOMMEND_MARK = 80;
	/**
	 * Minimum summed mark a day needs to survive `removeMiniMark`.
	 */
	public static final int MINI_MARK = 70;
	public static final String TYPE_ANIMAL = "ANIMAL";
	public static final String TYPE_ELEMENT_ALL = "ELEMENT_ALL";
	public static final String TYPE_ELEMENT_HALF = "ELEMENT_HALF";
	public static final String TYPE_GOD12 = "GOD12";
	public static final String TYPE_ONLY_YI = "ONLY_YI";
	public static final String TYPE_YELLOW_BLACK = "YELLOW_BLACK";	
	public static final String TYPE_YI = "YI";	
	
	public ChooseCommonDate(Date start, Date end, List<Date> people, String name,
			int choose_common_day_standare, Context c) {
		this.startDate = start;
		this.endDate = end;
		this.people = people;
		this.name = name;
		// The resource is parsed once per instance, so every scoring call below reads the same
		// in-memory table.
		standareData = new ParseChooseCommonDayStandare(c.getResources().openRawResource(choose_common_day_standare)).GetList();
	}

	/*
	people为null时只取有宜的日子；
	否则先去除冲生肖的日子，再评五行与宜；
	然后评黄黑道，再评吉神，最后去除低分的日子；
	 */
	public List<ChooseDayInfo> getChooseGoodDay(int god12, int yellow_black_day, int yi_ji_content, int new_yi_ji, Context c) {
		// Only the people branch filters by animal clash; the yi-only branch creates its entries
		// with a single `ONLY_YI` mark, so it never gains element marks.
		List<ChooseDayInfo> dayHasYi = (people == null) ? getDayHasYi(yi_ji_content, new_yi_ji, c) : getDayHasYi(getElement(getAnimalCong(c), c), yi_ji_content, new_yi_ji, c);		
		List<ChooseDayInfo> dayYellowBlack = getYellowBlack(dayHasYi, yellow_black_day, c);
		List<ChooseDayInfo> dayHasGod12 = getGod12(dayYellowBlack, god12, c);
		// Of the scoring steps here, only this one drops days: a day with marks 30+20+15=65 is
		// removed, while one totalling 70 is kept.
		List<ChooseDayInfo> result = removeMiniMark(dayHasGod12);
		return result;
	}

	public List<ChooseDayInfo> removeMiniMark(List<ChooseDayInfo> lastList) {
		List<ChooseDayInfo> result = new ArrayList<ChooseDayInfo>();
		for (int i = 0; i < lastList.size(); i++) {
			// Inclusive comparison: a total of exactly `MINI_MARK` passes.
			if (lastList.get(i).getMark() >= MINI_MARK) {
				result.add(lastList.get(i));
			}
		}
		return result;
	}
	
	/**
	 * Builds one mark entry for `type`, taking the good or bad mark and explanation from the
	 * matching table row; if several rows match, the last one wins, and if none do, `explain`
	 * stays null and `mark` 0.
	 */
	public MarkInfo getStandareInfo(String type, boolean hasMark) {
		MarkInfo info = new MarkInfo();
		info.type = type;
		for (int i = 0; i < standareData.size(); i++) {
			// The template is overwritten in the shared table, so the name is substituted on the
			// first call and later calls find no `%s` left to format.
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
	
	/**
	 * Walks every calendar day from `startDate` to `endDate` inclusive and keeps only days whose
	 * day branch clashes with no person's year branch; each kept day starts its mark list with a
	 * good `ANIMAL` entry.
	 */
	public List<ChooseDayInfo> getAnimalCong(Context c) {
		List<ChooseDayInfo> newList = new ArrayList<ChooseDayInfo>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);		
		// Steps one day at a time from the start's time of day; if `startDate` is after `endDate`,
		// the loop never runs and the list is empty.
		while (cal.getTime().getTime() <= endDate.getTime()) {
			Date temp = cal.getTime();
			// The second character of the day's Chinese name is taken as its earthly branch.
			String dayDizi = String.valueOf(predictor.calendar.XEightUtils.getChineseDay(new XDate(temp)).charAt(1));
			boolean isAllOK = true;
			for (int i = 0; i < people.size(); i++) {
				Date person = people.get(i);
				String yearDizi = String.valueOf(predictor.calendar.XEightUtils.getChineseYear(new XDate(person), c).charAt(1));
				boolean isCong = isCong(yearDizi, dayDizi);
				if (isCong) {
					isAllOK = false;
					// One clashing person is enough to reject the day, so the remaining people are
					// skipped.
					break;
				}
			}
			if (isAllOK) {
				ChooseDayInfo info = new ChooseDayInfo();
				info.date = temp;
				info.standareList.add(getStandareInfo(ChooseCommonDate.TYPE_ANIMAL, true));
				newList.add(info);
			}
			cal.add(Calendar.DATE, 1);
		}
		return newList;
	}
	
	/**
	 * Rates each day's stem and branch elements against every person's four pillars. It never
	 * removes a day; the counts only choose whether the day gets a good `ELEMENT_ALL`, a good
	 * `ELEMENT_HALF` or a bad `ELEMENT_HALF` mark.
	 */
	public List<ChooseDayInfo> getElement(List<ChooseDayInfo> lastList, Context c) {
		List<ChooseDayInfo> newList = new ArrayList<ChooseDayInfo>();
		for (int k = 0; k < lastList.size(); k++) {
			Date temp = lastList.get(k).date;
			int all = 0, half = 0;
			String currentChineseDay = predictor.calendar.XEightUtils.getChineseDay(new XDate(temp));
			for (int i = 0; i < people.size(); i++) {
				String chineseYear = predictor.calendar.XEightUtils.getChineseYear(new XDate(people.get(i)), c);
				String chineseMonth = predictor.calendar.XEightUtils.getChineseMonth(new XDate(people.get(i)), c);
				String chineseDay = predictor.calendar.XEightUtils.getChineseDay(new XDate(people.get(i)));
				String chineseHour = predictor.calendar.XEightUtils.getChineseHour(new XDate(people.get(i)));
				// Stem (charAt(0)) and branch (charAt(1)) of the day are rated separately against
				// each person's four pillars.
				ElementType e1 = ReUtils.GetElementType(String.valueOf(currentChineseDay.charAt(0)));
				ElementType e2 = ReUtils.GetElementType(String.valueOf(currentChineseDay.charAt(1)));
				
				int effect1 = KeyElement.GetEffect(e1, chineseYear, chineseMonth, chineseDay, chineseHour);
				int effect2 = KeyElement.GetEffect(e2, chineseYear, chineseMonth, chineseDay, chineseHour);
				if ((effect1 == KeyElement.POSITIVE) && (effect2 == KeyElement.POSITIVE)) {
					all ++;
				} else if (((effect1 != KeyElement.POSITIVE) && (effect2 == KeyElement.POSITIVE)) ||
						((effect1 == 1) && (effect2 != 1))) {
					half ++;
				}
			}
			// Good `ELEMENT_ALL` needs every person to get two positive effects; good
			// `ELEMENT_HALF` needs every person to fall into the mixed case. For example, with two
			// people, results of one `all` and one `half` match neither, so the bad `ELEMENT_HALF`
			// mark is used.
			if (all == people.size()) {
				lastList.get(k).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_ELEMENT_ALL, true));
				newList.add(lastList.get(k));
			} else if (half == people.size()) {
				lastList.get(k).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_ELEMENT_HALF, true));
				newList.add(lastList.get(k));
			} else {
				lastList.get(k).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_ELEMENT_HALF, false));
				newList.add(lastList.get(k));
			}
		}
		return newList;
	}
	
	/**
	 * Looks up the day's twelve-god officer from its Chinese month and day and appends a good or
	 * bad `GOD12` mark; every input day is passed on.
	 */
	public List<ChooseDayInfo> getGod12(List<ChooseDayInfo> lastList, int raw_god12, Context c) {
		List<ChooseDayInfo> newList = new ArrayList<ChooseDayInfo>();
		for (int i = 0; i < lastList.size(); i++) {
			Date temp = lastList.get(i).date;
			String chineseDay = predictor.calendar.XEightUtils.getChineseDay(new XDate(temp));
			String chineseMonth = predictor.calendar.XEightUtils.getChineseMonth(new XDate(temp), c);
			String god12 = God12.getDayGod12(chineseMonth, chineseDay, c, raw_god12);
			boolean isOK = God12.IsGoodGod12(god12);
			if (isOK) {
				lastList.get(i).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_GOD12, true));
				newList.add(lastList.get(i));
			}
			else {
				lastList.get(i).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_GOD12, false));
				newList.add(lastList.get(i));
			}
		}
		return newList;
	}
	
	/**
	 * Same pattern as `getGod12`, but using the yellow/black-path lookup, with a good or bad
	 * `YELLOW_BLACK` mark.
	 */
	public List<ChooseDayInfo> getYellowBlack(List<ChooseDayInfo> lastList, int yellow_black_day, Context c) {
		List<ChooseDayInfo> newList = new ArrayList<ChooseDayInfo>();
		for (int i = 0; i < lastList.size(); i++) {
			Date temp = lastList.get(i).date;
			String chineseDay = predictor.calendar.XEightUtils.getChineseDay(new XDate(temp));
			String chineseMonth = predictor.calendar.XEightUtils.getChineseMonth(new XDate(temp), c);
			String yellowBlack = YellowBlack.getDayYellowBlack(chineseMonth, chineseDay, c, yellow_black_day);
			boolean isOK = YellowBlack.IsGoodYellowBlack(yellowBlack);
			if (isOK) {
				lastList.get(i).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_YELLOW_BLACK, true));
				newList.add(lastList.get(i));
			}
			else {
				lastList.get(i).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_YELLOW_BLACK, false));
				newList.add(lastList.get(i));
			}
		}
		return newList;
	}
	
	/**
	 * Adds a good `YI` mark when the activity name appears in the day's list of favourable
	 * activities, and a bad one otherwise, without dropping the day.
	 */
	public List<ChooseDayInfo> getDayHasYi(List<ChooseDayInfo> lastList, int yi_ji_content, int new_yi_ji, Context c) {
		List<ChooseDayInfo> newList = new ArrayList<ChooseDayInfo>();
		for (int i = 0; i < lastList.size(); i++) {
			Date temp = lastList.get(i).date;
			String chineseDay = predictor.calendar.XEightUtils.getChineseDay(new XDate(temp));
			String chineseMonth = predictor.calendar.XEightUtils.getChineseMonth(new XDate(temp), c);
			// The month's branch (second character), not its full name, is what `YiJi.getYiSimple`
			// is keyed by here.
			String monthDizi = String.valueOf(chineseMonth.charAt(1));
			List<String> yiList = YiJi.getYiSimple(monthDizi, chineseDay, yi_ji_content, new_yi_ji, c);
			if (yiList.contains(name)) {
				lastList.get(i).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_YI, true));
				newList.add(lastList.get(i));
			}
			else {
				lastList.get(i).standareList.add(getStandareInfo(ChooseCommonDate.TYPE_YI, false));
				newList.add(lastList.get(i));
			}
		}
		return newList;
	}
	
	/**
	 * Yi-only path used when `people` is null: scans the whole date range and creates entries only
	 * for days whose favourable list contains `name`, each carrying a single good `ONLY_YI` mark.
	 */
	public List<ChooseDayInfo> getDayHasYi(int yi_ji_content, int new_yi_ji, Context c) {
		List<ChooseDayInfo> list = new ArrayList<ChooseDayInfo>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		while (cal.getTime().getTime() <= endDate.getTime()) {
			Date temp = cal.getTime();
			String chineseDay = predictor.calendar.XEightUtils.getChineseDay(new XDate(temp));
			String monthDizi = String.valueOf(predictor.calendar.XEightUtils.getChineseMonth(new XDate(temp), c).charAt(1));
			List<String> yiList = YiJi.getYiSimple(monthDizi, chineseDay, yi_ji_content, new_yi_ji, c);
			if (yiList.contains(name)) {
				ChooseDayInfo info = new ChooseDayInfo();
				info.date = temp;
				info.standareList.add(getStandareInfo(ChooseCommonDate.TYPE_ONLY_YI, true));
				list.add(info);
			}
			cal.add(Calendar.DATE, 1);
		}		
		return list;
	}	
	
	/**
	 * Returns the dates that appear in every person's list from `getDateWithoutCongHai`, in
	 * first-seen order and without repeats. For example, lists {1,2,3} and {2,3,4} give {2,3}. An
	 * empty `people` gives an empty result.
	 */
	public List<Date> getGoodDayWithPeople(int yi_ji_content, int new_yi_ji, Context c) {
		List<List<Date>> list = new ArrayList<List<Date>>();
		List<Date> result = new ArrayList<Date>();
		for (int i = 0; i < people.size(); i++) {
			List<Date> temp = getDateWithoutCongHai(people.get(i), yi_ji_content, new_yi_ji, c);
			list.add(temp);
		}
		for (int i = 0; i < list.size(); i++) {
			List<Date> temp = list.get(i);
			for (int k = 0; k < temp.size(); k++) {
				boolean isAllOK = true;
				for (int m = 0; m < list.size(); m++) {
					// `contains` relies on `Date.equals`; each per-person list is stepped from the
					// same `startDate`, so matching days compare equal.
					if (!list.get(m).contains(temp.get(k))) {
						isAllOK = false;
					}
				} 
				if (isAllOK && !result.contains(temp.get(k))) {
					result.add(temp.get(k));
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the person's birth-day branch, not the year branch. It keeps days in the range whose
	 * branch has neither a `ZCong` nor a `Zhai` relation to that branch and whose favourable list
	 * contains `name`.
	 */
	private List<Date> getDateWithoutCongHai(Date d, int yi_ji_content, int new_yi_ji, Context c) {
		String dizi = String.valueOf(predictor.calendar.XEightUtils.getChineseDay(new XDate(d)).charAt(1));
		List<Date> list = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);		
		while (cal.getTime().getTime() <= endDate.getTime()) {
			Date temp = cal.getTime();
			String chineseDay = predictor.calendar.XEightUtils.getChineseDay(new XDate(temp));
			String dayDizi = String.valueOf(chineseDay.charAt(1));
			String monthDizi = String.valueOf(predictor.calendar.XEightUtils.getChineseMonth(new XDate(temp), c).charAt(1));
			boolean isCongHai = (TDReUtils.GetDiziType(dayDizi, dizi) == TDRelationType.ZCong) || (TDReUtils.GetDiziType(dayDizi, dizi) == TDRelationType.Zhai);
			if (!isCongHai) {
				List<String> yiList = YiJi.getYiSimple(monthDizi, chineseDay, yi_ji_content, new_yi_ji, c);
				if (yiList.contains(name)) {
					list.add(temp);
				}
			}
			cal.add(Calendar.DATE, 1);
		}
		return list;
	}	
	
	/**
	 * True when `src` is the branch directly opposite `target` among the twelve branches (six
	 * places apart); the table is symmetric, so argument order does not matter.
	 */
	public boolean isCong(String target, String src) {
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
	
	public class ChooseDayInfo implements Serializable, Comparable<ChooseDayInfo>{
		public Date date;
		public List<MarkInfo> standareList = new ArrayList<MarkInfo>();
		/**
		 * The day's score is the plain sum of every mark appended by the pipeline steps.
		 */
		public int getMark() {
			int sum = 0;
			for (int i = 0; i < standareList.size(); i++) {
				sum += standareList.get(i).mark;
			}
			return sum;
		}
		@Override
		public int compareTo(ChooseDayInfo another) {
			// Orders ascending by total mark; the subtraction stays in range for sums of table
			// marks.
			return getMark() - another.getMark();
		}
	}

	public class MarkInfo implements Serializable {
		public String explain;
		public String type;
		public int mark;
	}
}
