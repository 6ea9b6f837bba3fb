/*
 * Converts a Gregorian date into calendar terms: a lunar-date string, the day's stem-branch pair
 * from an arithmetic formula, and twelve lucky or unlucky marks found by looking that pair up in
 * two index-aligned static tables. getLuckTime depends on getOldDay and refills the tables through
 * InitData on each call, so the tables are read only after that call. getLuckPosition maps a
 * pair's first character to a direction, and getEasyList filters an event list against entries
 * parsed from a raw resource.
 */
package predictor.LZCalendar;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.utilies.X;

public class CalendarUtils {
	/**
	 * Each row holds twelve 吉/凶 marks, and row i belongs to the pair at OldTime[i]; null until
	 * InitData runs.
	 */
	static private String[][] LuckyTime = null;
	/**
	 * Sixty stem-branch pairs grouped by stem and searched linearly; the order must match
	 * LuckyTime row for row.
	 */
	static private String[] OldTime = null;
	public static String getLunar(int year,int month,int day)
	{   
		// SimpleDateFormat ignores pattern letter counts when parsing separated numeric fields, so
		// unpadded input such as 2024年3月5日 still parses.
		SimpleDateFormat myFmt2=new SimpleDateFormat("yyyy年MM月dd日"); 
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(myFmt2.parse(year+"年"+month+"月"+day+"日"));
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the current date is used, so the caller gets today's lunar date
			// instead of an error.
			calendar.setTime(new Date());
		}
		return new Lunar(calendar).toString(false);
	}
	
	/**
	 * 根据公历日期计算日干支
	 */
	public static String getOldDay(int year,int month,int day)
	{
		String[] tg={"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"}; 
		String[] dz={"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};  
		// The year's digits from index 2 on give year1, so 2024 gives 24. The century comes from year/100.
		String year_str=String.valueOf(year).substring(2);
		// A year below 100 leaves fewer than three digits, so substring or parseInt throws.
		int year1=Integer.parseInt(year_str);
		int century=year/100;
		int mouth=month;
		// January and February count as months 13 and 14 of the previous year, so 2024-01-10 uses
		// year1=23 and mouth=13.
		if (month==1) {
			year1--;
			mouth=13;
		}else if (month==2) {
			year1--;
			mouth=14;
		}
		// This borrows across a century: for January 2000, year1 goes from 0 to -1, then becomes
		// 99, and century drops from 20 to 19.
		if (year1<0) {
			year1+=100;
			century--;
		}
	
		
		int i=0;
		// The branch offset follows the original month, not mouth, so January gets 0 and February
		// gets 6.
		if ((month%2)==0) {
			i=6;
		}
		
		// Example for 2024-03-15: year1=24, mouth=3, i=0. The sum is 120+85+6+2+15-3+9=234, so tian=4
		// (戊). The di sum is 326, so di=2 (寅). The result is 戊寅.
		int tian=(year1*5+4*century+century/4+(int)(year1/4.0)+(int)(3*(mouth+1)/5.0)+day-3+9)%10;
		// For 2024-01-10 (century 20, i=0), the stem sum is 229, giving 癸, and the branch sum is
		// 321, giving 酉, so the result is 癸酉.
		int di=(year1*5+8*century+century/4+(int)(year1/4.0)+(int)(3*(mouth+1)/5.0)+day+7+i+11)%12;
		String result=tg[tian]+dz[di];
		return result;
	}
	
	/**
	 * 获取指定日期十二时辰的吉凶,找不到对应干支时返回null
	 */
	public static String[] getLuckTime(int year,int month,int day)
	{
		// Both tables are rebuilt on every call before being read, which keeps the static fields
		// non-null here.
		InitData();
		String oldDay=getOldDay(year, month, day);
		// The whole two-character pair is compared; the table holds 60 of the 120 possible
		// stem-branch combinations, so any other pair falls through to null.
		for (int i = 0; i < OldTime.length; i++) {
			if (OldTime[i].equals(oldDay)) {
				return LuckyTime[i];
			}
		}
		return null;
	}
	
	/**
	 * 初始化吉凶表
	 */
	private static void InitData()
	{
		LuckyTime=new String[][]{
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","凶","吉","吉","凶","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","吉","吉","吉","凶","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","凶","凶","凶","吉","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","凶","凶","凶","吉","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","凶","吉","吉","凶","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","凶","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","凶","吉","吉","凶","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","吉","凶","凶","吉","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","吉","凶","凶","吉","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","吉","吉","吉","凶","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","凶","吉","吉","凶","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","凶"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","吉","凶","凶","吉","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","吉","凶","凶","吉","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","吉"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","凶","凶","吉","凶","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","吉","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","凶","吉","吉","凶","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","凶","凶","凶","吉","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","凶","吉","吉","凶","吉"},
				{"吉","吉","凶","吉","凶","凶","吉","凶","吉","吉","凶","凶"},
				{"吉","吉","凶","凶","吉","吉","凶","吉","凶","凶","吉","凶"},
				{"凶","凶","吉","凶","吉","吉","凶","凶","吉","吉","凶","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","凶","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","吉","凶","凶","吉","吉"},
				{"凶","凶","吉","吉","凶","吉","凶","凶","吉","凶","吉","吉"},
				{"吉","凶","吉","吉","凶","凶","吉","吉","凶","吉","凶","凶"},
				{"凶","吉","凶","凶","吉","凶","吉","吉","凶","凶","吉","吉"}
				};
		OldTime=new String[]{
				"甲子","甲寅","甲辰","甲午","甲申","甲戌",
				"乙丑","乙卯","乙巳","乙未","乙酉","乙亥",
				"丙子","丙寅","丙辰","丙午","丙申","丙戌",
				"丁丑","丁卯","丁巳","丁未","丁酉","丁亥",
				"戊子","戊寅","戊辰","戊午","戊申","戊戌",
				"己丑","己卯","己巳","己未","己酉","己亥",
				"庚子","庚寅","庚辰","庚午","庚申","庚戌",
				"辛丑","辛卯","辛巳","辛未","辛酉","辛亥",
				"壬子","壬寅","壬辰","壬午","壬申","壬戌",
				"癸丑","癸卯","癸巳","癸未","癸酉","癸亥"
		};
	}
	public static String getLuckPosition(String oldTime)
	{
		// Only the first character decides the direction; an empty string makes substring throw,
		// and an unlisted stem returns an empty string.
		String t=oldTime.substring(0, 1);
		if (t.equals("甲")) {
			return "东北";
		}else if (t.equals("乙")) {
			return "东";
		}else if (t.equals("丙")) {
			return "东南";
		}else if (t.equals("丁")) {
			return "南";
		}else if (t.equals("戊")) {
			return "东南";
		}else if (t.equals("己")) {
			return "南";
		}else if (t.equals("庚")) {
			return "西南";
		}else if (t.equals("辛")) {
			return "西";
		}else if (t.equals("壬")) {
			return "西北";
		}else if (t.equals("癸")) {
			return "北";
		}else{
			return "";
		}
		
		
	}
	public static List<EventInfo> getEasyList(List<EventInfo> vList,int easy_yiji,Context context){
		
		List<EventInfo> result = new ArrayList<EventInfo>();
		
		// The raw resource is opened, passed through X.Decode and parsed again on every call.
		ParseYiJiList xmlHandler = new ParseYiJiList(X.Decode(context.getResources().openRawResource(easy_yiji),context));
		List<EasyInfo> easyInfos = xmlHandler.GetList();
		
		// Each event is checked against every parsed entry, so an event matching several enabled
		// entries yields several results, ordered by vList and then by entry.
		for(int i= 0;i < vList.size();i++){
			for(int k = 0;k < easyInfos.size();k++){
				if(vList.get(i).des.equals(easyInfos.get(k).key)){
					if(easyInfos.get(k).isUse){
						EventInfo temp = new EventInfo();
						// Only the entry's description is carried over; the event's other fields
						// are dropped and the image id is fixed.
						temp.des = easyInfos.get(k).des;
						temp.imgId = 323234234;
						result.add(temp);	
					}			
				}
			}
		}
		
		return result;
	}
	
}
