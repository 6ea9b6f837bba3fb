/*
 * Builds the data for a wedding invitation card. This covers the wedding hour, a 收送聘金 date and
 * hour searched in the 100 days before the wedding, a 提亲订婚 date and hour searched in the 100 days
 * before that gift date, the conflicting animals for each, and a departure direction. The
 * constructor fixes the wedding hour from the supplied hour list and stores resource ids that are
 * passed on to ChooseCommonDate, ChooseCommonHour and LuckyGodDirection. getMarryCardInfo must
 * find the gift date before the ask date, because the ask window ends the day before the gift
 * date.
 */
package predictor.calendar;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import predictor.chooseday.ChooseCommonDate;
import predictor.chooseday.ChooseCommonHour;
import predictor.utilies.ConstantData;

// 嫁娶红色请帖卡
public class ShareCard {
	private Date female;
	private Date male;
	private Date marryDate;
	private String marryHour;
	private List<Date> people;

	private int choose_common_day_standare;
	private int choose_common_hour_standare;
	private int god12;
	private int yi_ji_content;
	private int new_yi_ji;
	private int yellow_black_day;
	private int yellow_black_hour;
	private int na_yin;
	private int sky_gate;
	private int hour_yi_ji;
	private int ji_shen_direction;

	private Context c;

	public ShareCard(Date female, Date male, Date marryDate, List<ChooseCommonHour.ChooseHourInfo> hourList, int choose_common_day_standare, int yi_ji_content,
			int new_yi_ji, int god12, int yellow_black_day, int choose_common_hour_standare, int yellow_black_hour, int na_yin,
			int sky_gate, int hour_yi_ji, int ji_shen_direction, Context c) {
		super();
		this.female = female;
		this.male = male;
		this.marryDate = marryDate;
		// getBestChooseHour sorts the caller's hourList in place before reading its last element.
		marryHour = getBestChooseHour(hourList);

		this.choose_common_day_standare = choose_common_day_standare;
		this.choose_common_hour_standare = choose_common_hour_standare;
		this.god12 = god12;
		this.yi_ji_content = yi_ji_content;
		this.new_yi_ji = new_yi_ji;
		this.yellow_black_day = yellow_black_day;
		this.yellow_black_hour = yellow_black_hour;
		this.na_yin = na_yin;
		this.sky_gate = sky_gate;
		this.hour_yi_ji = hour_yi_ji;
		this.ji_shen_direction = ji_shen_direction;
		this.c = c;
		people = new ArrayList<Date>();
		people.add(female);
		people.add(male);
	}

	public MarryCardInfo getMarryCardInfo() {

		MarryCardInfo info = new MarryCardInfo();
		info.marryDate = marryDate;
		Calendar cal = Calendar.getInstance();

		// 1嫁娶
		info.marryDate = marryDate;
		info.marryHour = marryHour;
		info.marryAnimal = getAdvoidAnimal(info.marryDate, info.marryHour);
		info.male = male;
		info.female = female;

		cal.setTime(marryDate);
		// The window ends the day before the wedding and starts 100 days earlier, so a wedding on
		// day D gives end D-1 and start D-101.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date end = cal.getTime();
		cal.add(Calendar.DAY_OF_MONTH, -100);
		Date start = cal.getTime();
		// 2 求收聘金的日子
		ResultInfo gifInfo = getGoodDay(start, end, "收送聘金");
		info.giftDate = gifInfo.date;
		info.giftHour = gifInfo.hour;
		info.giftAnimal = getAdvoidAnimal(info.giftDate, info.giftHour);

		// 3提亲
		cal.setTime(info.giftDate);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		end = cal.getTime();
		cal.add(Calendar.DAY_OF_MONTH, -100);
		start = cal.getTime();
		ResultInfo askInfo = getGoodDay(start, end, "提亲订婚");
		info.askDate = askInfo.date;
		info.askHour = askInfo.hour;
		info.askAnimal = getAdvoidAnimal(info.askDate, info.askHour);

		// 4 出门接亲方位
		info.carDirection = getCarDirection(marryDate);

		return info;
	}

	public ResultInfo getGoodDay(Date start, Date end, String name) {
		List<Date> people = new ArrayList<Date>();
		people.add(female);
		people.add(male);

		ChooseCommonDate choose = new ChooseCommonDate(start, end, people, name, choose_common_day_standare, c);
		List<ChooseCommonDate.ChooseDayInfo> list = choose.getChooseGoodDay(god12, yellow_black_day, yi_ji_content, new_yi_ji, c);
		// getHour tries the days in this sorted order, first to last.
		Collections.sort(list);

		List<Date> dateList = new ArrayList<Date>();

		for (int i = 0; i < list.size(); i++) {
			dateList.add(list.get(i).date);
		}
		ResultInfo info = getHour(dateList, name);
		return info;
	}

	public static class ResultInfo {
		public Date date;
		public String hour;
	}

	/**
	 * For each day in turn, it sorts that day's hours and walks them from last to first. It
	 * returns the first hour that ChooseCommonHour recommends and whose character is one of 辰
	 * through 亥. If no day yields one, the result is the last day in the list together with that
	 * day's top-sorted hour.
	 */
	public ResultInfo getHour(List<Date> dateList, String name) {
		boolean find = false;
		String hourReturn = null;
		String[] dayTime = { "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

		ResultInfo resultInfo = new ResultInfo();

		Date solarDate = null;
		for (int m = 0; m < dateList.size(); m++) {
			solarDate = dateList.get(m);
			ChooseCommonHour ch = new ChooseCommonHour(solarDate, people, name, choose_common_hour_standare, yellow_black_hour, na_yin,
					sky_gate, hour_yi_ji, c);
			List<ChooseCommonHour.ChooseHourInfo> list = ch.getAllHours(c);

			Collections.sort(list);
			for (int j = list.size() - 1; j >= 0; j--) {
				boolean isFit = ch.isRecommend(list.get(j));
				if (isFit) {
					// Only the second character of the hour string is kept and compared with
					// dayTime.
					String h = String.valueOf(list.get(j).hour.charAt(1));
					for (int k = 0; k < dayTime.length; k++) {
						if (h.equals(dayTime[k])) {
							// 找到了
							find = true;
							resultInfo.date = solarDate;
							resultInfo.hour = h;
							return resultInfo;
						}
					}
				}
			}
			// Kept as the fallback. Each later day overwrites it, so the last day's top hour is
			// the one that survives.
			hourReturn = String.valueOf(list.get(list.size() - 1).hour.charAt(1));
		}
		if (!find) {
			resultInfo.hour = hourReturn;
			resultInfo.date = dateList.get(dateList.size() - 1);
			System.out.println("###没有找合适的时间###");
		}
		return resultInfo;
	}

	// 获取回避生肖
	public String getAdvoidAnimal(Date d, String hour) {
		// c1, the day's second character, and c2, the hour, are each tested with isCong in both
		// argument orders. ANIMALS at every matching DI_ZI index is appended, and the result is
		// empty when nothing matches.
		String c1 = String.valueOf(XEightUtils.getChineseDay(new XDate(d)).charAt(1));
		String c2 = hour;
		String s = "";
		for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
			if (ChooseCommonHour.isCong(ConstantData.DI_ZI[i], c1) || ChooseCommonHour.isCong(c1, ConstantData.DI_ZI[i])
					|| ChooseCommonHour.isCong(ConstantData.DI_ZI[i], c2) || ChooseCommonHour.isCong(c2, ConstantData.DI_ZI[i])) {
				s += ConstantData.ANIMALS[i];
			}
		}
		return s;
	}

	// 获取出门方位
	public String getCarDirection(Date d) {
		String chineseDay = XEightUtils.getChineseDay(new XDate(d));
		LuckyGodDirection.GoodGodExplainInfo[] goodGods = LuckyGodDirection.getLuckyGodInfo(chineseDay, c, ji_shen_direction, 1).goodGods;
		// Returns the direction of the first good god named 喜神, or XX when there is none.
		for (int i = 0; i < goodGods.length; i++) {
			if (goodGods[i].name.equals("喜神")) {
				return goodGods[i].direction;
			}
		}
		return "XX";
	}

	public String getBestChooseHour(List<ChooseCommonHour.ChooseHourInfo> list) {
		String s;
		// An empty list falls back to 子. Otherwise the last element after sorting is taken, and
		// its second character is kept.
		if (list.size() == 0) {
			s = "子";
		} else {
			Collections.sort(list);
			s = String.valueOf(list.get(list.size() - 1).hour.charAt(1));
		}
		return s;
	}

	public static class MarryCardInfo {
		public Date marryDate;// 嫁娶
		public String marryHour;
		public String marryAnimal;

		public Date askDate;// 提亲
		public String askHour;
		public String askAnimal;

		public Date giftDate;// 送礼
		public String giftHour;
		public String giftAnimal;

		public Date male;
		public Date female;

		public String carDirection;
	}
}
