/*
 * Computes gong values and looks up reading entries for a lunar date, using solar-term rows read
 * from an SQLite table and small in-code weight tables. Year and month both come from solar terms:
 * getYear shifts the calendar year around the 大寒 term, and getMonth finds the middle solar term in
 * effect from a sorted three-year list. getGongInfoDetail adds year, month, day and hour weights
 * and matches the rounded sum against a parsed resource, while getGongInfoSimple combines month
 * and hour into a branch index. Each database read opens and closes its own connection, so calls
 * share no state.
 */
package predictor.fate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.utilies.ConstantData;
import predictor.utilies.Utilities;
import predictor.utilies.X;

public class GongUtils {
	/**
	 * Starts from the calendar year of the date and moves it by one when the date lies on the far
	 * side of the 大寒 term near a year boundary; when no term row is found the year is returned
	 * unchanged.
	 */
	public static int getYear(Date lunar,Context c)
	{
		int year=CalUtils.getYear(lunar);
		// Only rows whose Lunar text starts with the year are returned, so one or two 大寒 dates may
		// fall inside this calendar year.
		List<SolarTermsInfo> list=getTime(year, "大寒", c);
		if(list.size()==0)
		{
			
		}
		else if(list.size()==1)
		{
			Date date=list.get(0).lunarDate;
			if(CalUtils.getMonth(lunar)==1)
			{
				// A date in month 1 that comes before a 大寒 also in month 1 still belongs to the
				// previous year, e.g. 2024 becomes 2023.
				if(lunar.compareTo(date)<0&&CalUtils.getMonth(date)==1)
				{
					year=year-1;
				}
			}
			else if(CalUtils.getMonth(lunar)==12)
			{
				// A date in month 12 on or after a 大寒 in month 12 already counts as the next year.
				if(lunar.compareTo(date)>=0&&CalUtils.getMonth(date)==12)
				{
					year=year+1;
				}
			}
		}
		else
		{
			Date date0=null;
			Date date1=null;
			// With two rows, date0 is the one in month 1 and date1 the other, whatever order the
			// query returned them in.
			if(CalUtils.getMonth(list.get(0).lunarDate)==1)
			{
				date0=list.get(0).lunarDate;
				date1=list.get(1).lunarDate;
			}
			else
			{
				date0=list.get(1).lunarDate;
				date1=list.get(0).lunarDate;
			}
			if(CalUtils.getMonth(lunar)==1)
			{
				if(lunar.compareTo(date0)<0&&CalUtils.getMonth(date0)==1)
				{
					year=year-1;
				}
			}
			else if(CalUtils.getMonth(lunar)==12)
			{
				if(lunar.compareTo(date1)>=0&&CalUtils.getMonth(date1)==12)
				{
					year=year+1;
				}
			}
		}
		return year;
	}
	
	
	public static String getChineseYear(Date lunar,Context c)
	{
		int year=getYear(lunar, c);
		// (year-3)%60-1 gives an index from -1 to 58. For 2024, 2021%60 is 41, so the index is 40;
		// for 2043, 2040%60 is 0, so the index is -1 and wraps to 59 below.
		int yearNumber=(year-3)%60-1;
		if(yearNumber>ConstantData.ChineseEra.length)
		{
			yearNumber=ConstantData.ChineseEra.length;
		}
		if(yearNumber<0)
		{
			yearNumber=59;
		}
		return ConstantData.ChineseEra[yearNumber];
	}
	/**
	 * Returns the 1-based position in MIDDLE_SOLAR_TERMS of the middle term in effect on the date,
	 * or 0 if that term name is not in the array.
	 */
	public static int getMonth(Date lunar,Context c)
	{
		int year=CalUtils.getYear(lunar);
		// Terms from the previous and next year are included so a date near either end of its year
		// still has a term before it and after it.
		List<SolarTermsInfo> list=getSortedList(year,c);
		String solar=null;
		for(int i=0;i<list.size();i++)
		{
			// The list is ascending, so the first term later than the date ends the current period
			// and the entry before it is the term in effect.
			if(lunar.compareTo(list.get(i).lunarDate)<0)
			{
				solar=list.get(i-1).name;
				break;
			}
		}
		int month=0;
		for(int i=0;i<ConstantData.MIDDLE_SOLAR_TERMS.length;i++)
		{
			if(solar.equals(ConstantData.MIDDLE_SOLAR_TERMS[i]))
			{
				month=i+1;
				break;
			}
		}
		return month;
	}
	
	/**
	 * Reads each SolarTerms row with the given name whose Lunar text begins with the year digits;
	 * Time is parsed as a date with hour and minute, Lunar as a date only.
	 */
	public static List<SolarTermsInfo> getTime(int year,String solarTerms,Context c)
	{
		List<SolarTermsInfo> timeList=new ArrayList<SolarTermsInfo>();
		SQLiteDatabase db=null;
		Cursor cur=null;
		try{
			SimpleDateFormat format=new SimpleDateFormat("yyyy年M月d日",Locale.US);
			SimpleDateFormat formatTime=new SimpleDateFormat("yyyy年M月d日H时m分",Locale.US);
			db=Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);  
			String strSql="select Time,Lunar,Name from SolarTerms where Name=? and Lunar like ?";
			cur=db.rawQuery(strSql, new String[]{solarTerms, year+"%"});
			if(cur.getCount()!=0){	
				while(cur.moveToNext()){
					SolarTermsInfo info=new SolarTermsInfo();
					info.time=cur.getString(cur.getColumnIndex("Time")).trim();
					info.timeDate=formatTime.parse(info.time);
					info.lunar=cur.getString(cur.getColumnIndex("Lunar")).trim();
					info.lunarDate=format.parse(info.lunar);
					info.name=cur.getString(cur.getColumnIndex("Name")).trim();
					timeList.add(info);
				}
			}
		}catch (Exception e){
			// Any failure, including a date that does not parse, is logged, and the rows added
			// before it are still returned.
			e.printStackTrace();
			System.out.println("错误"+e.getMessage());
		}finally{
			// Cursor and database are closed on success and on failure.
			if(cur!=null) cur.close();
			if(db!=null) Utilities.close(db, Utilities.GetDBFullName(c));
		}
		return timeList;
	}
	
	/**
	 * Collects middle solar terms for year-1, year and year+1 and sorts them by lunar date; a year
	 * whose query failed contributes nothing.
	 */
	public static List<SolarTermsInfo> getSortedList(int year,Context c)
	{
		List<SolarTermsInfo> listA=getTime(year,c);
		List<SolarTermsInfo> listB=getTime(year-1,c);
		List<SolarTermsInfo> listC=getTime(year+1,c);
		if(listA==null) listA=new ArrayList<SolarTermsInfo>();
		if(listB!=null) listA.addAll(listB);
		if(listC!=null) listA.addAll(listC);
		return Sort(listA);
	}
	
	/**
	 * Unlike the named overload, this returns null rather than a partial list when anything fails,
	 * and it keeps only rows that EightUtils.IsMiddleSolarTerms accepts.
	 */
	public static List<SolarTermsInfo> getTime(int year,Context c)
	{
		SQLiteDatabase db=null;
		Cursor cur=null;
		try{
			SimpleDateFormat format=new SimpleDateFormat("yyyy年M月d日",Locale.US);
			SimpleDateFormat formatTime=new SimpleDateFormat("yyyy年M月d日H时m分",Locale.US);
			List<SolarTermsInfo> timeList=new ArrayList<SolarTermsInfo>();
			db=Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);  
			// year is an int, so the LIKE pattern is its digits followed by %, matching any Lunar
			// text that starts with them.
			String strSql="select Time,Lunar,Name from SolarTerms where Lunar like '"+year+"%'";
			cur=db.rawQuery(strSql, null);
			while(cur.moveToNext()){
				SolarTermsInfo info=new SolarTermsInfo();
				info.time=cur.getString(cur.getColumnIndex("Time")).trim();
				info.timeDate=formatTime.parse(info.time);
				info.lunar=cur.getString(cur.getColumnIndex("Lunar")).trim();
				info.lunarDate=format.parse(info.lunar);
				info.name=cur.getString(cur.getColumnIndex("Name")).trim();
				if(EightUtils.IsMiddleSolarTerms(info.name))
				{
					timeList.add(info);
				}
			}
			return timeList;
		}catch (Exception e){
			e.printStackTrace();
			System.out.println("错误"+e.getMessage());
		}finally{
			if(cur!=null) cur.close();
			if(db!=null) Utilities.close(db, Utilities.GetDBFullName(c));
		}
		return null;
	}
	/**
	 * Sorts in place into ascending lunar-date order by swapping each later, smaller element into
	 * slot i, re-parsing both Lunar strings on every comparison, and returns the same list.
	 */
	public static List<SolarTermsInfo> Sort(List<SolarTermsInfo> list)
	{
		// A parse failure ends the sort silently, leaving the list only partly ordered.
		try{
			SimpleDateFormat format=new SimpleDateFormat("yyyy年M月d日");
			for(int i=0;i<list.size();i++)	
			{
				for(int k=i+1;k<list.size();k++)
				{
					if(format.parse(list.get(k).lunar).compareTo(format.parse(list.get(i).lunar))<0)
					{
						SolarTermsInfo tempInfo=list.get(i);
						list.set(i, list.get(k));
						list.set(k, tempInfo);
					}
				}
			}
		}catch (Exception e) {
		}
		return list;

	}
	
	/**
	 * Finds the branch for the month and hour and returns the matching entry from the gong_simple
	 * resource, or null if none matches.
	 */
	public static GongInfoSimple getGongInfoSimple(Date lunar,int gong_simple,Context c)
	{
		// Branches start at 寅, so index 0 is 寅 and index 11 is 丑.
		String[] gongDigit={"寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"};
		int month=GongUtils.getMonth(lunar,c);
		int hour=CalUtils.getHour(lunar);
		String hourDigit=null;
		for(int i=0;i<ConstantData.HourInfoList.size();i++)
		{
			// HourInfoList ranges are half-open: Start inclusive, End exclusive.
			if(hour>=ConstantData.HourInfoList.get(i).Start&&hour<ConstantData.HourInfoList.get(i).End)
			{
				hourDigit=ConstantData.HourInfoList.get(i).TypeName;
				break;
			}
		}
		// An hour that falls in no range takes the first entry's name.
		if(hourDigit==null)
		{
			hourDigit=ConstantData.HourInfoList.get(0).TypeName;
		}
		// hourNumber becomes the 1-based position in gongDigit of the branch the hour name starts
		// with, or stays 0 when none does.
		int hourNumber=0;
		for(int i=0;i<gongDigit.length;i++)
		{
			if(hourDigit.startsWith(gongDigit[i]))
			{
				hourNumber=i+1;
				break;
			}
		}
		int sum=month+hourNumber;
		// With month and hourNumber both in 1..12, sum is 2..24 and the result stays in 1..12:
		// month 3 and hourNumber 5 give 14-8=6, index 5, 未; month 10 and hourNumber 7 give
		// 26-17=9, index 8, 戌.
		if(sum>=14)
		{
			sum=26-sum;
		}
		else
		{
			sum=14-sum;
		}
		// The resource is opened, passed through X.Decode and parsed again on every call.
		List<GongInfoSimple> list=new ParseGongSimple(X.Decode(c.getResources().openRawResource(gong_simple),c)).GetList();
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).Name.equals(gongDigit[sum-1]))
			{
				return list.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Sums the four partial gong values, rounds to one decimal and returns the detail entry whose
	 * Gong text parses to exactly that value, or null.
	 */
	public static GongInfoDetail getGongInfoDetail(Date lunar,int gong_detail,Context c)
	{
		// This logging line computes all four values a second time, including the two that query
		// the database.
		System.out.println(getYearGong(lunar,c)+"-"+getMonthGong(lunar,c)+"-"+getDayGong(lunar)+"-"+getHourGong(lunar));
		double gong=getYearGong(lunar,c)+getMonthGong(lunar,c)+getDayGong(lunar)+getHourGong(lunar);
		// Rounding removes floating error from the sum so the exact equality below can match: year
		// 1.6, month 3.6, day 1.0 and hour 3.2 give 9.4 after HALF_UP rounding.
		gong=new BigDecimal(gong).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
		List<GongInfoDetail> list=new ParseGongDetail(X.Decode(c.getResources().openRawResource(gong_detail),c)).GetList();
		for(int i=0;i<list.size();i++)
		{
			// An entry whose Gong text is not a number throws NumberFormatException here.
			if(Double.parseDouble(list.get(i).Gong)==gong)
			{
				return list.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Looks the month number up by its decimal text; when getMonth returns 0 no row matches and
	 * the result is 0.
	 */
	public static double getMonthGong(Date lunar,Context c)
	{
		String month=String.valueOf(getMonth(lunar,c));
		List<GongData> list=getMonthList();
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).Time.equals(month))
			{
				return list.get(i).Gong;
			}
		}
		return 0d;
	}
	
	public static double getYearGong(Date lunar,Context c)
	{
		String year=getChineseYear(lunar, c);
		List<GongData> list=getYearList();
		for(int i=0;i<list.size();i++)
		{
			// Matches on the end of the era name, e.g. a name ending in 子 gives 3.8; the first
			// matching row wins.
			if(year.endsWith(list.get(i).Time))
			{
				return list.get(i).Gong;
			}
		}
		return 0d;
	}
	
	/**
	 * Day numbers outside 1 to 30 have no row and yield 0.
	 */
	public static double getDayGong(Date lunar)
	{
		String day=String.valueOf(CalUtils.getDay(lunar));
		List<GongData> list=getDayList();
		for(int i=0;i<list.size();i++)
		{
			if(day.equals(list.get(i).Time))
			{
				return list.get(i).Gong;
			}
		}
		return 0d;
	}
	
	public static double getHourGong(Date lunar)
	{
		int hour=CalUtils.getHour(lunar);
		List<GongDataHour> list=getHourList();
		for(int i=0;i<list.size();i++)
		{
			// Hour 23 hits the first row and hour 0 the second; each hour from 0 to 23 falls in
			// exactly one range.
			if(hour>=list.get(i).Start&&hour<list.get(i).End)
			{
				return list.get(i).Gong;
			}
		}
		return 0d;
	}
	
	/**
	 * The weight tables are built as fresh lists on every call, so a caller may change a returned
	 * list without affecting later lookups.
	 */
	public static List<GongDataHour> getHourList()
	{
		List<GongDataHour> list=new ArrayList<GongDataHour>();
		list.add(new GongDataHour(23,24, 3.2));
		list.add(new GongDataHour(0, 1,  1.2));	
		list.add(new GongDataHour(1, 2,  1.2));	
		list.add(new GongDataHour(2, 3,  1.4));	
		list.add(new GongDataHour(3, 4,  1.4));	
		list.add(new GongDataHour(4, 5,  2.0));	
		list.add(new GongDataHour(5, 6,  2.0));	
		list.add(new GongDataHour(6, 7,  1.8));	
		list.add(new GongDataHour(7, 8,  1.8));	
		list.add(new GongDataHour(8, 9,  3.2));	
		list.add(new GongDataHour(9, 10, 3.2));	
		list.add(new GongDataHour(10,11, 1.8));	
		list.add(new GongDataHour(11,12, 1.8));	
		list.add(new GongDataHour(12,13, 1.6));	
		list.add(new GongDataHour(13,14, 1.6));	
		list.add(new GongDataHour(14,15, 1.2));	
		list.add(new GongDataHour(15,16, 1.2));	
		list.add(new GongDataHour(16,17, 1.8));	
		list.add(new GongDataHour(17,18, 1.8));	
		list.add(new GongDataHour(18,19, 1.6));	
		list.add(new GongDataHour(19,20, 1.6));
		list.add(new GongDataHour(20,21, 1.2));	
		list.add(new GongDataHour(21,22, 1.2));
		list.add(new GongDataHour(22,23, 3.2));
		return list;
	}
	
	public static List<GongData> getDayList()
	{
		List<GongData> list=new ArrayList<GongData>();
		list.add(new GongData("1",  1.0));
		list.add(new GongData("2",  2.0));
		list.add(new GongData("3",  1.6));
		list.add(new GongData("4",  3.0));
		list.add(new GongData("5",  3.2));
		list.add(new GongData("6",  3.0));
		list.add(new GongData("7",  1.6));
		list.add(new GongData("8",  3.2));
		list.add(new GongData("9",  1.6));
		list.add(new GongData("10", 3.2));
		list.add(new GongData("11", 1.8));
		list.add(new GongData("12", 3.4));
		list.add(new GongData("13", 1.6));
		list.add(new GongData("14", 3.4));
		list.add(new GongData("15", 2.0));
		list.add(new GongData("16", 1.6));
		list.add(new GongData("17", 1.8));
		list.add(new GongData("18", 3.6));
		list.add(new GongData("19", 1.0));
		list.add(new GongData("20", 3.0));
		list.add(new GongData("21", 2.0));
		list.add(new GongData("22", 1.8));
		list.add(new GongData("23", 1.6));
		list.add(new GongData("24", 1.8));
		list.add(new GongData("25", 2.0));
		list.add(new GongData("26", 3.4));
		list.add(new GongData("27", 1.4));
		list.add(new GongData("28", 1.6));
		list.add(new GongData("29", 3.2));
		list.add(new GongData("30", 1.2));
		return list;
	}
	
	public static List<GongData> getMonthList()
	{
		List<GongData> list=new ArrayList<GongData>();
		list.add(new GongData("1", 1.2));
		list.add(new GongData("2", 1.4));
		list.add(new GongData("3", 3.6));
		list.add(new GongData("4", 1.8));
		list.add(new GongData("5", 1.0));
		list.add(new GongData("6", 3.2));
		list.add(new GongData("7", 1.8));
		list.add(new GongData("8", 3.0));
		list.add(new GongData("9", 3.6));
		list.add(new GongData("10",1.6));
		list.add(new GongData("11",1.8));
		list.add(new GongData("12",1.0));
		return list;
	}
	
	/**
	 * Keys are single branch characters, which getYearGong compares against the end of the era
	 * name.
	 */
	public static List<GongData> getYearList()
	{
		List<GongData> list=new ArrayList<GongData>();
		list.add(new GongData("子", 3.8));
		list.add(new GongData("丑", 1.6));
		list.add(new GongData("寅", 2.0));
		list.add(new GongData("卯", 2.6));
		list.add(new GongData("辰", 1.6));
		list.add(new GongData("巳", 1.6));
		list.add(new GongData("午", 3.2));
		list.add(new GongData("未", 2.4));
		list.add(new GongData("申", 1.2));
		list.add(new GongData("酉", 2.8));
		list.add(new GongData("戌", 3.0));
		list.add(new GongData("亥", 3.4));
		return list;
	}
	
}
