/*
 * Builds a LunarInfo for one Gregorian date by reading its row from the YIJI table of the app's
 * SQLite database and adding values computed by CalendarUtils. The zero-padded date text is the
 * lookup key. The row's CH, PZBJ, YI and JI columns fill the bad animal, bad position, pzbj and
 * good and bad event lists, and both event lists are then reshaped by CalendarUtils.getEasyList
 * using easy_yiji. Any exception is printed and the partly filled LunarInfo is still returned,
 * while the finally block closes the cursor and the database.
 */
package predictor.LZCalendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import predictor.utilies.Utilities;

public class ParseCalendar
{
	public static LunarInfo GetResult(int year, int month, int day, int easy_yiji, Context c)
	{
		LunarInfo info = new LunarInfo();

		// Padding month and day to two digits turns 2024, 3, 7 into "2024-03-07", the text form
		// the query compares against.
		String m = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
		String d = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
		String date = year + "-" + m + "-" + d;

		SQLiteDatabase db = null;
		String sql = "";
		Cursor cur = null;
		try
		{
			db = Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// The pattern has no wildcards, so LIKE acts as a text match on the whole date.
			sql = "select YIJIDATE,CH,PZBJ,YI,JI from YIJI where YIJIDATE like '" + date + "'";

			cur = db.rawQuery(sql, null);
			// When no row matches, the getString calls below throw and control goes to the catch,
			// so info keeps only modernString and lunarString.
			cur.moveToFirst();

			info.modernString = date;
			info.lunarString = CalendarUtils.getLunar(year, month, day);
			String ch = cur.getString(cur.getColumnIndex("CH"));
			// CH is read by position: its second character becomes the animal and its last
			// character the position, so it needs at least two characters.
			info.badAnimal = String.valueOf(ch.charAt(1));
			info.badPosition = String.valueOf(ch.charAt(ch.length() - 1));
			info.pzbj = cur.getString(cur.getColumnIndex("PZBJ"));

			// YI and JI are space-separated. Each token becomes one EventInfo that holds only its
			// description before getEasyList reshapes the list.
			String[] yi = cur.getString(cur.getColumnIndex("YI")).split(" ");
			info.goodList = new ArrayList<EventInfo>();
			for (int i = 0; i < yi.length; i++)
			{
				EventInfo ei = new EventInfo();
				ei.des = yi[i];
				info.goodList.add(ei);
			}
			info.goodList = CalendarUtils.getEasyList(info.goodList,easy_yiji, c);

			String[] ji = cur.getString(cur.getColumnIndex("JI")).split(" ");
			info.badList = new ArrayList<EventInfo>();
			for (int i = 0; i < ji.length; i++)
			{
				EventInfo ei = new EventInfo();
				ei.des = ji[i];
				info.badList.add(ei);
			}
			info.badList = CalendarUtils.getEasyList(info.badList, easy_yiji, c);

			String[] luckTime = CalendarUtils.getLuckTime(year, month, day);
			info.luckyTime = new ArrayList<String>();
			for (int i = 0; i < luckTime.length; i++)
			{
				info.luckyTime.add(luckTime[i]);
			}

			String temp = CalendarUtils.getOldDay(year, month, day);

			info.luckyPosition = CalendarUtils.getLuckPosition(temp);

			cur.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(sql + "错误" + e.getMessage());
		}
		finally
		{
			if (cur != null && !cur.isClosed())
				cur.close();
			// The database is released through Utilities.close, using the same full name it was
			// opened with.
			if (db != null)
				Utilities.close(db, Utilities.GetDBFullName(c));
		}
		return info;

	}

}
