/*
 * Computes stem-branch (ganzhi) pillars for a date. The year is XDate's lunar year, shifted by one
 * around the Start of Spring from SolarTermsUtils.getLiChunTime. The month comes from the last
 * solar term before the date in getSortedList. The day uses a closed formula on the Gregorian
 * date, and the hour is read from a table keyed by the day stem, so getChineseHour depends on
 * getChineseDay.
 */
package predictor.calendar;

import android.content.Context;

import java.util.Date;
import java.util.List;

import predictor.fate.CalUtils;
import predictor.utilies.C;
import predictor.utilies.ConstantData;

/**
 * 干支历工具类
 *
 */
public class XEightUtils {
	/**
	 * 阳历得到农历年
	 */
	public static int getYear(Date d,Context c){		
		 if(!C.IR(c)) return -1;
		 
		 XDate date = new XDate(d);
		 int year = date.getYear();
		 
		 //以立春作为分割，并不需要计算立春具体哪天，只需要在阴历正月或者十二月以前或者以后就可以了
		 List<XSolarTermsInfo> list = SolarTermsUtils.getLiChunTime(CalUtils.getYear(d),c);
		 if(list.size() == 0) return year;
		 
		 if(list.size() == 1){
			 //立春在正月
			 if(date.getMonth() == 1){
				 list.get(0).getSolarDate(true);
				 // In lunar month 1, a date before a Start of Spring lying in that same lunar
				 // month and year still counts as the previous ganzhi year. In lunar month 12, a
				 // date on or after one lying in that month moves to the next year.
				 if(d.compareTo(list.get(0).getSolarDate(true)) < 0 && (list.get(0).getLunarDate().getMonth() == 1) 
						 && list.get(0).getLunarDate().getYear() == date.getYear() )
					 year = year-1;
			//立春在腊月
			 }else if(date.getMonth() == 12){
				 list.get(0).getSolarDate(true);
				 if(d.compareTo(list.get(0).getSolarDate(true)) >= 0 && (list.get(0).getLunarDate().getMonth() == 12) && (list.get(0).getLunarDate().getYear() == date.getYear()))
					 year = year+1;
			 }
		 }else{
			int f = 0;
			int s = 1;
			// With two Start of Spring dates in the Gregorian year, f indexes the one in lunar
			// month 1 for the January test, and s indexes the other for the December test.
			if(!(list.get(0).getLunarDate().getMonth() == 1)){
				f = 1;
				s = 0;
			}
				
			
			if(date.getMonth() == 1){
				if(d.compareTo(list.get(f).getSolarDate(true)) < 0 
						&& (list.get(f).getLunarDate().getMonth() == 1) && list.get(f).getLunarDate().getYear() == date.getYear())
					year = year-1;
			}else if(date.getMonth() == 12){
				if(d.compareTo(list.get(s).getSolarDate(true)) >= 0 && (list.get(s).getLunarDate().getMonth() == 12) && list.get(s).getLunarDate().getYear() == date.getYear())
					year = year+1;
			}
		 }
		 return year;
	}
	
	/**
	 * 计算阳历节气来表示干支历月
	 */
	public static int getMonth(Date d,Context c){
		System.currentTimeMillis();
		int cY = getYear(d,c);
		XDate xD = new XDate(d);
		// getYear moves the year forward only in lunar month 12, after the Start of Spring, hence
		// month 1. A year behind the lunar year gives month 12.
		if(cY > xD.getYear()) return 1;
		else if(cY < xD.getYear()) return 12;
		String st = null;
		// Assumes the joined terms run in date order. The term before the first one dated after d
		// names the month, which is returned as its 1-based position in ConstantData.SOLAR_TERMS,
		// or 0 if absent.
		List<XSolarTermsInfo> list = getSortedList(CalUtils.getYear(d),c);
		for(int i = 0;i < list.size();i ++){
			if(d.compareTo(list.get(i).getSolarDate(true)) < 0){
				if(i > 0) st = list.get(i-1).name;
				else st = list.get(i).name;
				break;
			}
		}
		for(int i = 0;i < ConstantData.SOLAR_TERMS.length;i ++){
			if(st.equals(ConstantData.SOLAR_TERMS[i])) return i+1;
		}
		return 0;
	}

	/**
	 * 月份天干地支
	 */
	public static String getChineseMonth(XDate lunar,Context c) {
		int iYear = getYear(lunar.getSolarCalendar(),c);
		int iMonth = getMonth(lunar.getSolarCalendar(),c);
		String[] cHTG = new String[11];
		cHTG[0] = "";
		for(int i = 1;i < cHTG.length;i ++)
			cHTG[i] = ConstantData.TIAN_GAN[i-1];
		
		String[] cHDZ = new String[13];
		cHDZ[0] = "";
		for(int i = 1;i < cHDZ.length;i ++)
			cHDZ[i] = ConstantData.DI_ZI[i-1];
		
		String result = null;
		int tgIndex = 0;
		// substring(3) keeps a four-digit year's last digit. Example: 2024, month 1 gives
		// (4+2)*2+1 = 13, reduced to 3, which is TIAN_GAN's third entry after the blank slot 0.
		// The branch is month+2 wrapped past 12, so month 11 gives 1.
		int index = Integer.parseInt(String.valueOf(iYear).substring(3));
		tgIndex = (index+2)*2+iMonth;
		tgIndex = tgIndex%10 == 0?10:tgIndex%10;
		
		 int dzIndex = 0;
		 if((iMonth+2) > 12)
			 dzIndex = (iMonth+2) - 12;
		 else 
			 dzIndex = iMonth+2;
		result = cHTG[tgIndex] + cHDZ[dzIndex];
		
		return result;
	}
	/**
	 * 干支历年表示 
	 * @param lunar 农历日期
	 */
	public static String getChineseYear(XDate lunar,Context c) {
		String start = "乙巳";
		int startYear = 1905;
		
		int d = getYear(lunar.getSolarCalendar(),c);
		d = d - startYear;
		int startIndex = 0;
		for(int i = 0;i < ConstantData.ChineseEra.length;i ++){
			if(ConstantData.ChineseEra[i].equals(start)){
				startIndex = i;
				break;
			}
		}
		// Anchored at 乙巳 for 1905 and stepped one entry per ganzhi year with wraparound, so 1906
		// gives the entry after 乙巳.
		int ye = (startIndex + d)%ConstantData.ChineseEra.length;
		
		String realYear = ConstantData.ChineseEra[ye];
		return realYear;
	}
	
	public static List<XSolarTermsInfo> getSortedList(int cYear,Context c){
		List<XSolarTermsInfo> list1 = SolarTermsUtils.getSolarTerms(cYear-1,true,false,c);
		List<XSolarTermsInfo> list2 = SolarTermsUtils.getSolarTerms(cYear,true,false,c);
		List<XSolarTermsInfo> list3 = SolarTermsUtils.getSolarTerms(cYear+1,true,false,c);
		list1.addAll(list2);
		list1.addAll(list3);
		return list1;
	}
	
	/**
	 * 日干支
	 */
	public static String getChineseDay(XDate lunar){
		Date temp = lunar.getSolarCalendar();
		
		int iYear = CalUtils.getYear(temp);
		int iMonth = CalUtils.getMonth(temp);
		int iDay = CalUtils.getDay(temp);
		//所以引用天干地支的地方就是引用的一个数组元素，所以在用数组来存储的话就比用一个个变量来存储要方便得多
		String cHTG[] = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
        String cHDZ[] = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
        
        String result = null;
		int tgIndex = 0;
		int dzIndex = 0;
		//首先通过公式计算出常规数
		String starStr = String.valueOf(iYear).substring(2);	
		int y = Integer.parseInt(starStr);
		int m = iMonth;
		int d = iDay;
		
		int c;
		if (iYear >= 2000)
			c = 20;
		else
			c = 19;
		
		if(iMonth == 1 || iMonth == 2){
			y = y-1;
			m = iMonth + 12;
			// January and February of a century's first year belong to the previous century.
			if(y < 0){ y = 99; c = c-1; }
		}
		//计算天干公式：4C+ [C/4]+5y+ [y/4]+[3（m+1）/5]+d-3
		tgIndex = 4*c+(int)(c/4.0)+5*y+(int)(y/4.0)+(int)(3*(m+1)/5.0)+d-3;
		//计算地支公式：8C+ [C/4]+5y+[y/4]+ [3（m+1）/5]+d+ 7+q+u
		int q = 0;
		// q tests the original month, so January and February are judged before their shift to 13
		// and 14.
		if(iMonth%2 == 0)
			q = 6;
		else
			q = 0;
		int u = 0;
		dzIndex = 8*c+(int)(c/4.0)+5*y+(int)(y/4.0)+(int)(3*(m+1)/5.0)+d+7+q+u;
		// Check for 2000-01-01: y is 99, c is 19 and m is 13. The stem sum 605 gives (605+9)%10 =
		// 4, which is 戊, and the branch sum 691 gives (691+11)%12 = 6, which is 午, so the result
		// is 戊午.
		tgIndex = (tgIndex+9)%10;
		dzIndex = (dzIndex+11)%12;
		
		result = cHTG[tgIndex] + cHDZ[dzIndex];
		
		return result;
	}
	public static int getDay(Date d){
		return new XDate(d).getDay();
	}
	public static int getHour(Date d){
		return new XDate(d).getHour();
	}
	public static String getChineseHour(XDate lunar) {
		String[][] Hours = { { "甲子", "乙丑", "丙寅", "丁卯", "戊辰", "己巳", "庚午", "辛未", "壬申", "癸酉", "甲戌", "乙亥", "丙子" },
		{ "丙子", "丁丑", "戊寅", "己卯", "庚辰", "辛巳", "壬午", "癸未", "甲申", "乙酉", "丙戌", "丁亥", "戊子" },
		{ "戊子", "己丑", "庚寅", "辛卯", "壬辰", "癸巳", "甲午", "乙未", "丙申", "丁酉", "戊戌", "己亥", "庚子" },
		{ "庚子", "辛丑", "壬寅", "癸卯", "甲辰", "乙巳", "丙午", "丁未", "戊申", "己酉", "庚戌", "辛亥", "壬子" },
		{ "壬子", "癸丑", "甲寅", "乙卯", "丙辰", "丁巳", "戊午", "己未", "庚申", "辛酉", "壬戌", "癸亥", "甲子" } };

		String day = getChineseDay(lunar);
		
		int h = lunar.getHour();
		
		int dayIndex = 0;
		int hourIndex = 0;
		
		if (day.startsWith("甲") || day.startsWith("己"))
			dayIndex = 0;
		else if (day.startsWith("乙") || day.startsWith("庚"))
			dayIndex = 1;
		else if (day.startsWith("丙") || day.startsWith("辛"))
			dayIndex = 2;
		else if (day.startsWith("丁") || day.startsWith("壬"))
			dayIndex = 3;
		else if (day.startsWith("戊") || day.startsWith("癸"))
			dayIndex = 4;

		// Column 0 is hour 0 only, and column 12 is hour 23 onward, equal to the next row's first
		// entry. Example: a 甲 day at 14h reads row 0, column 7, which is 辛未.
		if (h >= 0 && h < 1)
			hourIndex = 0;
		else if (h >= 1 && h < 3)
			hourIndex = 1;
		else if (h >= 3 && h < 5)
			hourIndex = 2;
		else if (h >= 5 && h < 7)
			hourIndex = 3;
		else if (h >= 7 && h < 9)
			hourIndex = 4;
		else if (h >= 9 && h < 11)
			hourIndex = 5;
		else if (h >= 11 && h < 13)
			hourIndex = 6;
		else if (h >= 13 && h < 15)
			hourIndex = 7;
		else if (h >= 15 && h < 17)
			hourIndex = 8;
		else if (h >= 17 && h < 19)
			hourIndex = 9;
		else if (h >= 19 && h < 21)
			hourIndex = 10;
		else if (h >= 21 && h < 23)
			hourIndex = 11;
		else if (h >= 23)
			hourIndex = 12;

		return Hours[dayIndex][hourIndex];
	}
}
