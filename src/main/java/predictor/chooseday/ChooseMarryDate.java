/*
 * Builds candidate wedding days in a date range by running a chain of filters in the order
 * getChooseGoodDay calls them: getGreatSmallMonth walks every calendar day, then getAdvoidBadDate,
 * getAnimalCong and getElement narrow or score the result before the inherited filters finish it.
 * Each stage passes on the same ChooseDayInfo objects and appends a StandareInfo from
 * getStandareInfo to their standareList, so a surviving day carries a record of each test. The
 * month, bad-day and bad-year tables are built in the constructor and must exist before
 * getMonthType, IsBadDay or IsBadYear run.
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

import predictor.MyApplication;
import predictor.calendar.ParseGoodMarryDay;
import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;

/**
 * 抽取最佳婚期
 */
public class ChooseMarryDate extends ChooseCommonDate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both bounds are inclusive in the day walks of getGreatSmallMonth and getDateWithoutCongHai.
	 */
	private Date startDate;
	private Date endDate;
	private Date femaleDate;
	private Date maleDate;
	/**
	 * Second character of getChineseDay for each person's date; femaleDizi is what IsBadDay,
	 * IsBadYear, getDateWithoutCongHai and getDateInGoodMonth match against.
	 */
	private String femaleDizi;
	private String maleDizi;
	/**
	 * Day-of-month numbers, compared as strings in isInBadDays whatever the month.
	 */
	private String[] badDays1 = { "1", "7", "13", "18", "22", "27" };
	/**
	 * Month and day joined by "-" with no zero padding, matching the key isInBadDays builds.
	 */
	private String[] badDays2 = { "1-13", "2-11", "4-7", "5-5", "6-3", "7-1", "7-29",
			"8-27", "9-25", "10-23", "11-21", "12-19" };
	/**
	 * Each entry pairs two dizi with two months; both lists are filled by InitGoodMonth.
	 */
	private List<GoodMonthInfo> greatGoodMonths;
	private List<GoodMonthInfo> smallGoodMonths;
	private List<BadDayInfo> badDays;
	private List<BadYearInfo> badYears;
	
	/**
	 * Values returned by getMonthType.
	 */
	public static final int GREAT=1;
	public static final int SMALL=2;
	public static final int NONE=3;
	
	/**
	 * Type keys handed to getStandareInfo when a day passes a stage.
	 */
	public static final String TYPE_GREAT = "GREAT";
	public static final String TYPE_SMALL = "SMALL";
	public static final String TYPE_ADVOID = "ADVOID";

	/**
	 * Passes people as null, so the main constructor falls back to the couple's own dates.
	 */
	public ChooseMarryDate(Date start, Date end, Date female, Date male,Context c) {
		this(start, end, female, male, null, 1, c);
	}

	public ChooseMarryDate(Date start, Date end, Date female, Date male,
			List<Date> people, int choose_marry_day_standare, Context c) {
		super(start, end, people, "婚娶", choose_marry_day_standare,c);
		this.startDate = start;
		this.endDate = end;
		this.femaleDate = female;
		this.maleDate = male;
		// charAt(1) throws if getChineseDay returns fewer than two characters.
		femaleDizi = String.valueOf(XEightUtils.getChineseDay(new XDate(
				this.femaleDate)).charAt(1));
		maleDizi = String.valueOf(XEightUtils.getChineseDay(
				new XDate(this.maleDate)).charAt(1));
		// With no people list supplied, the clash check in getAnimalCong tests only the two
		// spouses, male first.
		if (this.people == null) {
			this.people = new ArrayList<Date>();
			this.people.add(male);
			this.people.add(female);
		}

		// These tables are read by the month and bad-day checks, so they have to be built here
		// before any filter runs.
		InitGoodMonth();
		InitBadDays();
		InitBadYears();
	}

	public List<ChooseDayInfo> getGreatSmallMonth(Context c) {

		List<ChooseDayInfo> list = new ArrayList<ChooseDayInfo>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// The walk keeps startDate's time of day: start Jan 1 10:00 and end Jan 3 00:00 gives Jan
		// 1 and Jan 2, since Jan 3 10:00 is past the end. A start after the end yields an empty
		// list.
		while (cal.getTime().getTime()<=endDate.getTime()) {
			Date temp =cal.getTime();
			// This overload recomputes the woman's dizi from her year string, not from the
			// femaleDizi field.
			int monthType = getMonthType(temp, this.femaleDate,c);
			ChooseDayInfo info = new ChooseDayInfo();
			info.date = temp;
			if (monthType==GREAT) {
				info.standareList.add(getStandareInfo(TYPE_GREAT, true));
				list.add(info);
			}else if(monthType==SMALL){
				info.standareList.add(getStandareInfo(TYPE_SMALL, true));
				list.add(info);
			}
			// Days of type NONE are dropped here, so later stages only see great or small months.
			cal.add(Calendar.DATE, 1);
		}

		return list;
	}

	/**
	 * 不宜结婚的日子筛除
	 * @param lastList
	 * @return
	 */
	public List<ChooseDayInfo> getAdvoidBadDate(List<ChooseDayInfo> lastList) {
		
		List<ChooseDayInfo> newList = new ArrayList<ChooseDayInfo>();
		for (int i = 0; i < lastList.size(); i++) {
			Date temp = lastList.get(i).date;
			// A day survives only if its month and its day both pass; survivors get the ADVOID
			// mark.
			boolean add = !isInBadMonth(temp) && !isInBadDays(temp);
			if (add) {
				lastList.get(i).standareList.add(getStandareInfo(TYPE_ADVOID, true));
				newList.add(lastList.get(i));
			}
		}
		return newList;
	}

	public boolean isInBadMonth(Date d) {

		XDate xd = new XDate(d);
		int month = xd.getMonth();
		// Months 3, 7 and 9 as XDate.getMonth reports them are rejected.
		return month == 3 || month == 7 || month == 9;
	}

	public boolean isInBadDays(Date d) {

		XDate xd = new XDate(d);
		String s1 = String.valueOf(xd.getDay());
		String s2 = String.valueOf(xd.getMonth());
		// badDays2 entries are written as month-day
		String s = s2 + "-" + s1;

		// For example day 13 of any month matches badDays1, and month 2 day 11 builds "2-11",
		// which matches badDays2.
		for (int i = 0; i < badDays1.length; i++) {
			if (badDays1[i].equals(s1))
				return true;
		}
		for (int i = 0; i < badDays2.length; i++) {
			if (badDays2[i].equals(s))
				return true;
		}
		return false;
	}

	public List<Date> getGoodDay(Context c) {
		return null;
	}

	@Override
	public List<ChooseDayInfo> getChooseGoodDay(int god12,
			int yellow_black_day, int yi_ji_content, int new_yi_ji, Context c) {

		List<ChooseDayInfo> list = new ArrayList<ChooseDayInfo>();
		// Order matters: each stage takes the previous stage's output and tags the same objects.
		List<ChooseDayInfo> list1 = getGreatSmallMonth(c);
		List<ChooseDayInfo> list2 = getAdvoidBadDate(list1);
		List<ChooseDayInfo> list3 = getAnimalCong(list2,c);
		List<ChooseDayInfo> list4 =getElement(list3,c);
		List<ChooseDayInfo> list5 = getYellowBlack(list4, yellow_black_day, c);
		List<ChooseDayInfo> list6 = getGod12(list5, god12, c);
		List<ChooseDayInfo> list7 = getDayHasYi(list6,yi_ji_content,new_yi_ji,c);
		List<ChooseDayInfo> list8 = removeMiniMark(list7);
		return list8;
	
	
	}
	
	
	/**
	 * 一半五行的喜用神
	 * @param lastList
	 * @param c
	 * @return
	 */
	@Override
	public List<ChooseDayInfo> getElement(List<ChooseDayInfo> lastList,
			Context c) {
		List<ChooseDayInfo> newList = new ArrayList<ChooseDayInfo>();
		for (int k = 0; k < lastList.size(); k++) {
			Date temp = lastList.get(k).date;
			//判断选定的日期（temp）的干支是否为女方的喜用神五行
			String chineseYear = XEightUtils.getChineseYear(new XDate(femaleDate), c);
			String chineseMonth = XEightUtils.getChineseMonth(new XDate(femaleDate), c);
			String chineseDay = XEightUtils.getChineseDay(new XDate(femaleDate));
			String chineseHour = XEightUtils.getChineseHour(new XDate(femaleDate));
			String currentChineseDay = XEightUtils.getChineseDay(new XDate(temp));
			// The two characters of the candidate day's string are each mapped to an ElementType
			// and judged separately.
			ElementType e1 = ReUtils.GetElementType(String.valueOf(currentChineseDay.charAt(0)));
			ElementType e2 = ReUtils.GetElementType(String.valueOf(currentChineseDay.charAt(1)));
			
			int effect1= KeyElement.GetEffect(e1, chineseYear, chineseMonth, chineseDay, chineseHour);
			int effect2= KeyElement.GetEffect(e2, chineseYear, chineseMonth, chineseDay, chineseHour);
			
			// No day is dropped here: both positive gives ELEMENT_ALL, exactly one gives
			// ELEMENT_HALF true, neither gives ELEMENT_HALF false.
			if(effect1==KeyElement.POSITIVE&&effect2==KeyElement.POSITIVE){
				lastList.get(k).standareList.add(getStandareInfo("ELEMENT_ALL", true));
				newList.add(lastList.get(k));
			}else if((effect1!=KeyElement.POSITIVE&&effect2==KeyElement.POSITIVE)||(effect1==KeyElement.POSITIVE&&effect2!=KeyElement.POSITIVE)){
				lastList.get(k).standareList.add(getStandareInfo("ELEMENT_HALF", true));
				newList.add(lastList.get(k));
			}else{
				lastList.get(k).standareList.add(getStandareInfo("ELEMENT_HALF", false));
				newList.add(lastList.get(k));
			}
		}
		return newList;
	}
	
	/**
	 *不犯冲
	 * @param lastList
	 * @return
	 */
	public List<ChooseDayInfo> getAnimalCong(List<ChooseDayInfo> lastList, Context c){
		List<ChooseDayInfo> newList = new ArrayList<ChooseDayInfo>();
		for(int k=0;k<lastList.size();k++){
			Date temp = lastList.get(k).date;
			String chineseDay = XEightUtils.getChineseDay(new XDate(temp));
			String dayDizi = String.valueOf( chineseDay.charAt(1));
			boolean isAllOK = true;
			// One clash with any person's year dizi rejects the day; the break skips the remaining
			// people.
			for (int i = 0; i < people.size(); i++) {
				Date person = people.get(i);
				String yearDizi = String.valueOf(XEightUtils.getChineseYear(new XDate(person), c).charAt(1));
				boolean isCong = isCong(yearDizi, dayDizi);
				if (isCong) {
					isAllOK = false;
					break;
				}
			}
			if(isAllOK){
				lastList.get(k).standareList.add(getStandareInfo("ANIMAL", true));
				newList.add(lastList.get(k));
			}
		}
		return newList;
	}
	

	
	/**
	 * Keeps dates whose year is not listed as bad for femaleDizi.
	 */
	public List<Date> getGoodYear(List<Date> list) {

		List<Date> temp = new ArrayList<Date>();

		for (int i = 0; i < list.size(); i++) {
			if (!IsBadYear(list.get(i))) {
				temp.add(list.get(i));
			}
		}

		// If every date is a bad year, the whole input is returned rather than an empty list.
		if (temp.size() != 0)
			return temp;
		else
			return list;
	}

	/**
	 * Unlike getGoodYear, this gives no fallback and may return an empty list.
	 */
	private List<Date> RemoveBadDay(List<Date> list) {
		List<Date> temp = new ArrayList<Date>();
		for (int i = 0; i < list.size(); i++) {
			if (!IsBadDay(list.get(i))) {
				temp.add(list.get(i));
			}
		}
		return temp;
	}

	/**
	 * good_marry_day is a raw resource id parsed on every call.
	 */
	private List<Date> getLuckyDays(List<Date> list, int good_marry_day,
			Context c) {
		List<ParseGoodMarryDay.GoodDayInfo> goodDays = new ParseGoodMarryDay(c.getResources()
				.openRawResource(good_marry_day)).GetList();
		List<Date> temp = RemoveBadDay(list);
		List<Date> good = new ArrayList<Date>();

		for (int i = 0; i < temp.size(); i++) {
			if (IsGoodMarryDay(temp.get(i), goodDays)) {
				good.add(temp.get(i));
			}
		}
		for (int i = 0; i < good.size(); i++) {
			XDate xd = new XDate(good.get(i));
		}
		// When no date matches the lucky table, the bad-day-filtered list is returned instead.
		if (good.size() == 0) {
			return temp;
		} else {
			return good;
		}
	}

	private boolean IsGoodMarryDay(Date d, List<ParseGoodMarryDay.GoodDayInfo> goodDays) {
		XDate xdate = new XDate(d);
		String chineseDay = XEightUtils.getChineseDay(xdate);
		for (int i = 0; i < goodDays.size(); i++) {
			// The table's month string is compared with String.valueOf(getMonth()), and its days
			// with the full getChineseDay string.
			if (goodDays.get(i).month.equals(String.valueOf(xdate.getMonth()))) {
				List<String> temp = goodDays.get(i).days;
				for (int k = 0; k < temp.size(); k++) {
					if (temp.get(k).equals(chineseDay)) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * A day is kept only when its dizi has neither a ZCong nor a Zhai relation with femaleDizi or
	 * maleDizi.
	 */
	private List<Date> getDateWithoutCongHai() {

		List<Date> list = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);

		while (cal.getTime().getTime() <= endDate.getTime()) {
			Date temp = cal.getTime();
			String chineseDay = XEightUtils.getChineseDay(new XDate(temp));
			String dayDizi = String.valueOf(chineseDay.charAt(1));

			boolean female = TDReUtils.GetDiziType(dayDizi, femaleDizi) == TDRelationType.ZCong
					|| TDReUtils.GetDiziType(dayDizi, femaleDizi) == TDRelationType.Zhai;
			boolean male = TDReUtils.GetDiziType(dayDizi, maleDizi) == TDRelationType.ZCong
					|| TDReUtils.GetDiziType(dayDizi, maleDizi) == TDRelationType.Zhai;

			if (!female && !male)
				list.add(temp);

			cal.add(Calendar.DATE, 1);
		}
		return list;
	}

	/**
	 * Tries GREAT months first, then SMALL, and returns the whole input if neither tier has any
	 * date.
	 */
	private List<Date> getDateInGoodMonth(List<Date> list) {
		List<Date> temp = new ArrayList<Date>();
		for (int i = 0; i < list.size(); i++) {
			if (getMonthType(list.get(i), femaleDizi) == GREAT) {
				temp.add(list.get(i));
			}
		}
		if (temp.size() > 0)
			return temp;

		else {
			for (int i = 0; i < list.size(); i++) {
				if (getMonthType(list.get(i), femaleDizi) == SMALL)
					temp.add(list.get(i));
			}
			if (temp.size() == 0)
				temp = list;
			return temp;
		}

	}

	public int getMonthType(Date d, Date female,Context c) {
		String femaleDizi = String.valueOf(XEightUtils.getChineseYear(new XDate(female), c).charAt(1));
		return getMonthType(d,femaleDizi);
	}

	/**
	 * A dizi found in neither column of a row, or a month in neither month field, leaves the type
	 * NONE.
	 */
	private int getMonthType(Date d, String femaleDizi) {
		
		XDate xd = new XDate(d);
		int type = NONE;
		for (int i = 0; i < greatGoodMonths.size(); i++) {
			if ((greatGoodMonths.get(i).dizi1.equals(femaleDizi) || greatGoodMonths
					.get(i).dizi2.equals(femaleDizi))
					&& (greatGoodMonths.get(i).month1 == xd.getMonth() || greatGoodMonths
							.get(i).month2 == xd.getMonth())) {
				type = GREAT;
				break;
			}
		}
		// SMALL is checked after GREAT and would override it; with the tables from InitGoodMonth a
		// dizi's great and small months never overlap (for 子 they are 6,12 and 1,7), so this
		// cannot happen yet.
		for (int i = 0; i < smallGoodMonths.size(); i++) {
			if ((smallGoodMonths.get(i).dizi1.equals(femaleDizi) || smallGoodMonths
					.get(i).dizi2.equals(femaleDizi))
					&& (smallGoodMonths.get(i).month1 == xd.getMonth() || smallGoodMonths
							.get(i).month2 == xd.getMonth())) {
				type = SMALL;
				break;
			}
		}
		return type;
	}

	/**
	 * A dizi in either column of a row selects that row's two months; each of the twelve dizi
	 * appears in exactly one great row and one small row.
	 */
	public void InitGoodMonth() {
		greatGoodMonths = new ArrayList<>();
		smallGoodMonths = new ArrayList<>();

		greatGoodMonths.add(new GoodMonthInfo("子", "午", 6, 12));
		greatGoodMonths.add(new GoodMonthInfo("丑", "未", 5, 11));
		greatGoodMonths.add(new GoodMonthInfo("寅", "申", 2, 8));
		greatGoodMonths.add(new GoodMonthInfo("卯", "酉", 1, 7));
		greatGoodMonths.add(new GoodMonthInfo("辰", "戌", 4, 10));
		greatGoodMonths.add(new GoodMonthInfo("巳", "亥", 3, 9));

		smallGoodMonths.add(new GoodMonthInfo("子", "午", 1, 7));
		smallGoodMonths.add(new GoodMonthInfo("丑", "未", 4, 10));
		smallGoodMonths.add(new GoodMonthInfo("寅", "申", 3, 9));
		smallGoodMonths.add(new GoodMonthInfo("卯", "酉", 6, 12));
		smallGoodMonths.add(new GoodMonthInfo("辰", "戌", 5, 11));
		smallGoodMonths.add(new GoodMonthInfo("巳", "亥", 2, 8));
	}

	/**
	 * A day is bad when the row for femaleDizi lists the day's second character as day1 or day2.
	 */
	private boolean IsBadDay(Date d) {
		XDate xdate = new XDate(d);
		String dayDizi = String.valueOf(XEightUtils.getChineseDay(xdate)
				.charAt(1));
		for (int i = 0; i < badDays.size(); i++)
			if (badDays.get(i).dizi.equals(femaleDizi)
					&& (badDays.get(i).day1.equals(dayDizi) || badDays.get(i).day2
							.equals(dayDizi))) {
				return true;
			}
		return false;
	}

	/**
	 * Reads the year through MyApplication.getInstance(), so it needs no Context argument.
	 */
	private boolean IsBadYear(Date d) {
		XDate xdate = new XDate(d);
		String dizi = String.valueOf(XEightUtils.getChineseYear(xdate, MyApplication.getInstance()).charAt(1));
		// dizi1 is keyed on the woman's branch, dizi2 on the year branch of the date being tested.
		for (int i = 0; i < badYears.size(); i++)
			if (badYears.get(i).dizi1.equals(femaleDizi)
					&& (badYears.get(i).dizi2.equals(dizi))) {
				return true;
			}
		return false;
	}

	/**
	 * One row per dizi; rows six apart share the same pair of bad day characters.
	 */
	private void InitBadDays() {
		badDays = new ArrayList<>();
		badDays.add(new BadDayInfo("子", "卯", "酉"));
		badDays.add(new BadDayInfo("丑", "辰", "戌"));
		badDays.add(new BadDayInfo("寅", "巳", "亥"));
		badDays.add(new BadDayInfo("卯", "子", "午"));
		badDays.add(new BadDayInfo("辰", "丑", "未"));
		badDays.add(new BadDayInfo("巳", "寅", "申"));
		badDays.add(new BadDayInfo("午", "卯", "酉"));
		badDays.add(new BadDayInfo("未", "辰", "戌"));
		badDays.add(new BadDayInfo("申", "巳", "亥"));
		badDays.add(new BadDayInfo("酉", "子", "午"));
		badDays.add(new BadDayInfo("戌", "丑", "未"));
		badDays.add(new BadDayInfo("亥", "寅", "申"));
	}

	/**
	 * Each year dizi appears once in dizi2.
	 */
	private void InitBadYears() {
		badYears = new ArrayList<>();
		badYears.add(new BadYearInfo("卯", "子"));
		badYears.add(new BadYearInfo("寅", "丑"));
		badYears.add(new BadYearInfo("丑", "寅"));
		badYears.add(new BadYearInfo("子", "卯"));
		badYears.add(new BadYearInfo("亥", "辰"));
		badYears.add(new BadYearInfo("戌", "巳"));
		badYears.add(new BadYearInfo("酉", "午"));
		badYears.add(new BadYearInfo("申", "未"));
		badYears.add(new BadYearInfo("未", "申"));
		badYears.add(new BadYearInfo("午", "酉"));
		badYears.add(new BadYearInfo("巳", "戌"));
		badYears.add(new BadYearInfo("辰", "亥"));
	}

	/**
	 * Fields are package-level so the outer methods read them directly.
	 */
	private class BadDayInfo implements Serializable {
		String dizi;
		String day1;
		String day2;

		public BadDayInfo(String d, String d1, String d2) {
			dizi = d;
			day1 = d1;
			day2 = d2;
		}
	}

	private class BadYearInfo implements Serializable {
		String dizi1;
		String dizi2;

		public BadYearInfo(String d1, String d2) {
			dizi1 = d1;
			dizi2 = d2;
		}
	}

	private class GoodMonthInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		String dizi1;
		String dizi2;
		int month1;
		int month2;

		public GoodMonthInfo(String d1, String d2, int m1, int m2) {
			dizi1 = d1;
			dizi2 = d2;
			month1 = m1;
			month2 = m2;
		}
	}

}
