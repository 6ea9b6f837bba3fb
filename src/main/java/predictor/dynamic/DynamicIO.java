/*
 * Caches day, week and month fortunes in one private SharedPreferences file. Each entry is a
 * single '#'-joined string, keyed by sign name, a date fragment and a period suffix. Each Write
 * method builds the key and value and commits. The matching Read method rebuilds the same key from
 * sign and date, splits the value by position, and returns null when the key is absent or any
 * field fails to parse. A Write and Read pair must agree on key format and field order, or stored
 * entries become unreadable.
 */
package predictor.dynamic;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DynamicIO
{
	/**
	 * Used both to join fields and as the regex passed to split. A '#' inside any stored text adds
	 * extra pieces and moves every later field.
	 */
	public static final String TAG = "#"; 
	public static final String FILE_DYNIMAC = "file_dynamic";
	public static final String KEY_DAY = "key_day";
	public static final String KEY_WEEK = "key_week";
	public static final String KEY_MONTH = "key_month";
	
	public WeekInfo ReadWeekInfo(Context c)
	{
		return null;
	}
	
	public static void WriteDayInfo(DayInfo info, Context c)
	{
		// The key format yyMMdd allows one entry per sign per calendar day. Writing the same sign
		// and day again overwrites the entry.
		SimpleDateFormat f = new SimpleDateFormat("yyMMdd");
		String key = info.star + f.format(info.date) + KEY_DAY;
		// Field 0 repeats the key, and ReadDayInfo skips it. bussiness and colorExplain are not
		// stored, so a read-back DayInfo keeps 0 and "" for them.
		String value = key + TAG + info.conclusion + TAG + info.love + TAG + info.job + TAG + info.money + TAG + info.health + TAG + info.luckyColor + TAG + info.luckyNumber + TAG + info.lover + TAG + info.explain;
		
		SharedPreferences pref = c.getSharedPreferences(FILE_DYNIMAC, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();		
		e.putString(key, value);
		// commit writes synchronously and blocks the calling thread until the file is stored.
		e.commit();
	}
	
	public static DayInfo ReadDayInfo(String starName, Date date, Context c)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyMMdd");
		String key = starName + f.format(date) + KEY_DAY;
		
		DayInfo info = new DayInfo();
		info.date = date;
		
		// The empty default marks a missing entry. An entry stored as "" is treated the same way.
		String value = c.getSharedPreferences(FILE_DYNIMAC, Context.MODE_PRIVATE).getString(key, "");
		if(value.equals(""))
		{
			info = null;
		}
		else
		{
			info.date = date;
			info.star = starName;
			
			try
			{
				// s[1]..s[9] follow WriteDayInfo's order after the key at s[0].
				String[] s = value.split(TAG);
				info.conclusion = Integer.parseInt(s[1]);
				info.love = Integer.parseInt(s[2]);
				info.job = Integer.parseInt(s[3]);
				info.money = Integer.parseInt(s[4]);
				info.health = Integer.parseInt(s[5]);
				info.luckyColor = s[6];
				info.luckyNumber = Integer.parseInt(s[7]);
				info.lover = s[8];
				info.explain = s[9];
			}
			catch(Exception e )
			{
				// A number that won't parse or an array shorter than expected is logged and
				// treated like a missing entry.
				e.printStackTrace();
				info = null;
			}
		}		
		return info;
	}
	
	
	public static void WriteWeekInfo(WeekInfo info, Context c)
	{
		// Uses Calendar in the default locale. MONTH is zero-based, and WEEK_OF_MONTH depends on
		// the locale's first day of the week. The parts are joined with no separator, so month 2
		// (March) with week 1 appends "21" after the year.
		Calendar cal = Calendar.getInstance();
		cal.setTime(info.date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int week = cal.get(Calendar.WEEK_OF_MONTH);
		String key = info.star + year + month + week + KEY_WEEK;
		// Each Item adds two fields, number then explain, so the value has 14 fields. ReadWeekInfo
		// reads them back as pairs s[0..13]. health is not stored.
		String value = stringOfItem(info.conclusion) + TAG
				+ stringOfItem(info.goodLove) + TAG
				+ stringOfItem(info.badLove) + TAG
				+ stringOfItem(info.job) + TAG
				+ stringOfItem(info.sex) + TAG
				+ stringOfItem(info.goodDay) + TAG
				+ stringOfItem(info.badDay);
		
		SharedPreferences pref = c.getSharedPreferences(FILE_DYNIMAC, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();		
		e.putString(key, value);
		e.commit();
	}
	
	/**
	 * Rebuilds WriteWeekInfo's key from star and date, so any date in the same locale week maps to
	 * the same entry.
	 */
	public static WeekInfo ReadWeekInfo(String star, Date date, Context c)
	{
		WeekInfo info = new WeekInfo();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int week = cal.get(Calendar.WEEK_OF_MONTH);
		String key = star + year + month + week + KEY_WEEK;
		String value = c.getSharedPreferences(FILE_DYNIMAC, Context.MODE_PRIVATE).getString(key, "");
		if(value.equals(""))
		{//不存在
			info = null;
		}
		else
		{
			info.date = date;
			info.star = star;
			
			try
			{
				String[] s = value.split(TAG);
				info.conclusion = parseItem(s[0], s[1]);
				info.goodLove = parseItem(s[2], s[3]);
				info.badLove = parseItem(s[4], s[5]);
				info.job = parseItem(s[6], s[7]);
				info.sex = parseItem(s[8], s[9]);
				info.goodDay = parseItem(s[10], s[11]);
				info.badDay = parseItem(s[12], s[13]);
			}
			catch(Exception e )
			{
				e.printStackTrace();
				info = null;
			}
		}	
		
		return info;
	}
	
	
	public static void WriteMonthInfo(MonthInfo info, Context c)
	{
		// The monthly key uses yyMM. The value holds three Item pairs, six fields in all.
		SimpleDateFormat f = new SimpleDateFormat("yyMM");
		String key = info.star + f.format(info.date) + KEY_MONTH;
		String value = stringOfItem(info.conclusion) + TAG
				+ stringOfItem(info.love) + TAG
				+ stringOfItem(info.money);
		
		SharedPreferences pref = c.getSharedPreferences(FILE_DYNIMAC, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();		
		e.putString(key, value);
		e.commit();
	}
	
	public static MonthInfo ReadMonthInfo(String star, Date date, Context c)
	{
		MonthInfo info = new MonthInfo();
		SimpleDateFormat f = new SimpleDateFormat("yyMM");
		String key = star + f.format(date) + KEY_MONTH;
		String value = c.getSharedPreferences(FILE_DYNIMAC, Context.MODE_PRIVATE).getString(key, "");
		if(value.equals(""))
		{
			info = null;
		}
		else
		{
			info.date = date;
			info.star = star;
			
			try
			{
				String[] s = value.split(TAG);
				info.conclusion = parseItem(s[0], s[1]);
				info.love = parseItem(s[2], s[3]);
				info.money = parseItem(s[4], s[5]);
			}
			catch(Exception e )
			{
				e.printStackTrace();
				info = null;
			}
		}	
		return info;
	}
	
	/**
	 * Writes the number and the explanation with TAG between them, so one Item always takes two
	 * positions after split.
	 */
	private static String stringOfItem(Item item)
	{		
		return item.number+TAG+item.explain;
	}
	/**
	 * parseInt throws NumberFormatException on a non-numeric field. Every Read caller catches it
	 * and returns null.
	 */
	private static Item parseItem(String s1, String s2)
	{
		Item item = new Item();
		item.number = Integer.parseInt(s1);
		item.explain = s2;
		return item;
	}
}
