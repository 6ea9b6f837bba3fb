/*
 * Static date helpers. They convert between solar and lunar dates through XDate, build Chinese
 * description strings passed through MyUtil.TranslateChar, do Calendar arithmetic, and read the
 * time from a server's HTTP Date header. Each method builds its own Calendar in the default time
 * zone and shares no state. Lunar dates are carried as ordinary Date objects whose fields hold
 * lunar values, which toSolarDate reads back.
 */
package predictor.util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;

public class DateUtils
{
	 public static Date toLunarDate(Date solarDate)
	 {
		 Calendar solarCalendar = Calendar.getInstance();
		 solarCalendar.setTime(solarDate);
		 XDate lunarCalendar = new XDate(solarDate); 
		 Calendar calendar= Calendar.getInstance();
		 // Stores the lunar year, month, day and hour in Gregorian Calendar fields, taking minute
		 // and second from the solar input. XDate months are 1-based, so one is subtracted. The
		 // result is a carrier for lunar fields, not a real instant.
		 calendar.set(lunarCalendar.getYear(), lunarCalendar.getMonth()-1, lunarCalendar.getDay(),lunarCalendar.getHour(),solarCalendar.get(Calendar.MINUTE),solarCalendar.get(Calendar.SECOND) );
		 return calendar.getTime();
	 }
	 
	 public static Date toSolarDate(Date lunarDate)
	 {
		 return toSolarDate(lunarDate,false);
	 }
	 
	 /**
	  * ifLeapMonth selects the leap copy of a month, and the one-argument overload passes false.
	  * Any exception returns the input unchanged.
	  */
	 public static Date toSolarDate(Date lunarDate,boolean ifLeapMonth)
	 {
		 Date solarDate = lunarDate;
		 try
		 {
			 Calendar calendar= Calendar.getInstance();
			 calendar.setTime(lunarDate);
			 solarDate = XDate.getSolarDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),ifLeapMonth);
		 }
		 catch (Exception e)
		 {
		 }
		 
		 return solarDate;
	 }
	 
	public static String getDesDate(Context c, Date date) {
		if (date == null)
		{
			return "";
		}
		
		// "HH:00" drops the minutes, so 14:37 prints as "14:00". The second character of
		// XEightUtils' hour name is then appended before "时".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:00", Locale.getDefault());

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);

		String time =  calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日 "					 				
				+ sdf.format(date) + XEightUtils.getChineseHour(new XDate(date)).charAt(1) + "时";

		return MyUtil.TranslateChar(time, c);
	}
	
	public static String getDesLunarDate(Context c, XDate chinaDate) {
		if (chinaDate == null)
		{
			return "";
		}
		
		String month = chinaDate.getLunarMonth();
		
		// The first lunar month is written as "正" rather than "一".
		if(month.equals("一"))
		{
			month = "正";
		}
		
		String tmp = XEightUtils.getChineseHour(chinaDate).charAt(1)+"时";
		
		int hour = chinaDate.getHour();
		
		// The hour is zero-padded by hand, so 7 becomes "07:00".
		String time =  chinaDate.getYear() + "年"
				+ month + "月"
				+ chinaDate.getLunarDay() + " "			
				+ (hour < 10 ? "0"+hour : hour) + ":00"
				+ tmp;

		return MyUtil.TranslateChar(time, c);
	}
	 
	public static String getDesLunarDate(Context c, Date date) {
		if (date == null)
		{
			return "";
		}
		
		XDate chinaDate = new XDate(date);

		return getDesLunarDate(c,chinaDate);
	}
	
	public static Date getDefaultBirthday()
	{	
		Calendar calendar = Calendar.getInstance();
		
		// Month 0 is January, which gives 27 January 1990 at 00:00:00.
		calendar.set(1990, 0, 27, 0, 0, 0);
		
		Date result = calendar.getTime();
		
		return result;
	}
	
	public static int daysBetween(Date earlyDate, Date lateDate)
	{	
		long betweenDays = 0;
		try
		{				
			long between=(lateDate.getTime()-earlyDate.getTime());
			// Milliseconds are divided by 86,400,000 and rounded half-up. For example, 36 hours
			// gives 1.5, which rounds to 2, and a 23-hour day gives about 0.96, which rounds to 1.
			// The result is negative when lateDate is earlier, and a null date is caught,
			// returning 0.
			float value = between/(24*3600*1000.0f);		
			betweenDays = new BigDecimal(value).setScale(0, RoundingMode.HALF_UP).longValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}				
		return (int) betweenDays;
	}
	/**
	 * 日期加上天数
	 */
	public static Date addDays(Date startDate,int day)
	{
		// Stays null when startDate is null, because setTime throws and the exception is caught.
		Date result = null;
		try
		{				
			Calendar c1 = Calendar.getInstance();
			c1.setTime(startDate);
			c1.add(Calendar.DAY_OF_MONTH, day);
			result = c1.getTime();
		} 
		catch (Exception e)
		{			
			e.printStackTrace();
		}	
			
			
		return result;
	}
	public static int getYear(Date date)
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		int year = ca.get(Calendar.YEAR);
		return year;
	}
	public static int getMonth(Date date)
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		int month = ca.get(Calendar.MONTH);
		// Calendar months are 0-based, so the +1 yields 1 to 12.
		return month+1;
	}
	/**
	 * 获取一个月中第几天
	 */
	public static int getDay(Date date)
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		int day = ca.get(Calendar.DATE);
		return day;
	}
	public static int[] getYMD(Date date)
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		// Returns {year, month 1-12, day of month}.
		int[] ymd = new  int[]{ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,ca.get(Calendar.DATE)};
		return ymd;
	}
	/**
	 * 获取网络时间
	 */
	public  static Date getServiceDate()
	{
		URL url;
		Date date=null;
		URLConnection uc = null;
		try {
			url = new URL("http://www.fortune-service.example:8882");
		     uc = url.openConnection();
		     // Ten-second connect and read timeouts keep an unreachable server from blocking
		     // indefinitely.
		     uc.setConnectTimeout(10000);
		     uc.setReadTimeout(10000);
		     uc.connect(); 
		     // getDate returns 0 when the Date header is absent, which yields the epoch. Any
		     // exception leaves the result null.
		     date=new Date(uc.getDate());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (uc instanceof HttpURLConnection) {
				((HttpURLConnection) uc).disconnect();
			}
		}
			
	    return date;
	}
}
