/*
 * Writes one row per day into the SuperDay table of a database file on external storage. For each
 * date it constructs a SuperDay in calculate mode and turns its values into an insert statement.
 * getSql flattens lists and arrays with '#', and RiLu entries use '$' between items, matching how
 * SuperDay's database path splits the '#' fields back. The table is cleared first, so a rerun
 * replaces the rows instead of adding duplicates.
 */
package predictor.calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.xdream.R;

//写入数据库工具：用于将所有的数据写入数据库，以便下次不用再计算
//思路：先将所有的数据转化为字符串，所有的List，改成用#号隔开字符串
public class WriteSuperDay
{
	/**
	 * Walks one day at a time from 1905-01-01 up to but not including 2046-01-01. A failed insert
	 * stops the loop, keeps the rows already written, and still closes the database.
	 */
	public static void WriteToDB(Context c)
	{
		try
		{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date start = f.parse("1905-01-01");
			Date end = f.parse("2046-01-01");
			String path = "/sdcard/SuperDay.db";
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			try
			{
			Calendar cal = Calendar.getInstance();
			cal.setTime(start);
			SuperDay sd;
			String sql;
			// 先清空
			sql = "delete from SuperDay";
			db.execSQL(sql);
			while (cal.getTime().compareTo(end) < 0)
			{
				Date d = cal.getTime();
				// This constructor forces calculate mode, so building a row never reads from the
				// table being written.
				sd = new SuperDay(d, R.raw.yi_ji_content, R.raw.new_yi_ji, R.anim.ease_fade_out, R.anim.ease_head_in, R.anim.slide_out_to_right, R.raw.na_yin, R.raw.yellow_black_day, R.anim.push_top_in2, R.raw.star9, R.anim.slide_in_from_left, R.raw.wu_hou_72, R.raw.moon, R.anim.push_top_out2, R.anim.voice_from_icon, c);
				sql = getSql(sd, f.format(d), c);
				System.out.println(sql);
				db.execSQL(sql);
				cal.add(Calendar.DATE, 1);
			}
			}
			finally
			{
				db.close();
			}
			// 写入完成
			System.out.println("写入完成");
		}
		catch (Exception e)
		{
			System.out.println("错误：" + e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * The 22 placeholders follow the table's column order, and each value is inserted verbatim
	 * between single quotes. The month column is the second character of chineseMonth followed by
	 * 月.
	 */
	public static String getSql(SuperDay sd, String s, Context c)
	{
		String sql = "insert into SuperDay values(" + 
				"'%s','%s','%s','%s','%s','%s','%s','%s','%s'" + 
				",'%s','%s','%s','%s','%s','%s','%s','%s','%s'" + 
				",'%s','%s','%s','%s')";
		String solarDay = s;
		String month = sd.getChineseMonth().charAt(1) + "月";
		String day = sd.getChineseDay();
		String animal28 = sd.getAnimal28();
		String babyGodDirection = sd.getBabyGodDirection(c);
		String babyGodLocation = sd.getBabyGodLocation(c);
		String shaDirection = sd.getShaDirection();
		String shaAge = ShaAgeToString(sd.getShaAge());
		String animal1 = sd.getCongAnimal1();
		String animal2 = sd.getCongAnimal2();
		String god12 = sd.getGod12(c);
		String hourIsGood = ToString(sd.getHours(c));
		String luckyGodDirection = ToString(sd.getLuckyGodInfo(c));
		String NaYin = sd.getNaYin(c);
		String star9 = ToString(sd.getStar9(c));
		String yellowBlack = sd.getDayYellowBlack(c);
		String luckyAnimal6 = sd.getLuckyAnimal6();
		// Only the first two lucky animals are stored; the array needs at least two entries.
		String luckyAnimal3 = sd.getLuckyAnimal3()[0] + "#" + sd.getLuckyAnimal3()[1];
		String moon = sd.getMoon();
		String wuHou72 = sd.getWuHou72();
		String jinFuJing = sd.getJinFuJing();
		String riLuList = RiLuToString(sd.getRiLuList());
		try
		{
			sql = String.format(sql, solarDay, month, day, animal28, babyGodDirection, babyGodLocation, shaDirection, shaAge, animal1, animal2, god12, hourIsGood, luckyGodDirection, NaYin, star9, yellowBlack, luckyAnimal6, luckyAnimal3, moon, wuHou72, jinFuJing, riLuList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.out.println(sql);
		return sql;
	}
	/**
	 * Joins the good flags with '#' and drops the trailing separator; for example, good, bad, good
	 * gives "1#0#1". Every helper here trims the last character, so each input must be non-empty.
	 */
	public static String ToString(List<HourUtils.HourInfo> list)
	{
		String s = "";
		for (int i = 0; i < list.size(); i++)
		{
			s += (list.get(i).isGoodTime ? "1" : "0") + "#";
		}
		return s.substring(0, s.length() - 1);
	}
	/**
	 * Each entry becomes name#explain, and entries are separated by '$', for example "a#x$b#y".
	 */
	public static String RiLuToString(List<RiLu.RiLuInfo> list)
	{
		String s = "";
		for (int i = 0; i < list.size(); i++)
		{
			String item = list.get(i).name + "#" + list.get(i).explain;
			s += item + "$";
		}
		return s.substring(0, s.length() - 1);
	}
	public static String ToString(LuckyGodDirection.GoodGodExplainInfo[] a)
	{
		String s = "";
		for (int i = 0; i < a.length; i++)
			s += a[i].direction + "#";
		return s.substring(0, s.length() - 1);
	}
	/**
	 * Row-major order, matching the i/3, i%3 placement in SuperDay.getStar9ByString.
	 */
	public static String ToString(Star9.StarInfo[][] a)
	{
		String s = "";
		for (int i = 0; i < a.length; i++)
			for (int k = 0; k < a[i].length; k++)
				s += a[i][k].value + "#";
		return s.substring(0, s.length() - 1);
	}
	public static String ShaAgeToString(int[] a)
	{
		String s = "";
		for (int i = 0; i < a.length; i++)
		{
			s += a[i] + "#";
		}
		return s.substring(0, s.length() - 1);
	}
}
