/*
 * Lists the days of one month that a local SQLite table marks with 嫁娶 and whose CH text contains
 * neither given animal, and pairs each day with its lunar date from ParseCalendar. GetResult opens
 * the database, runs one parameterised query and turns each row into a labelled MarryDayInfo. It
 * then closes the cursor before the database.
 */
package predictor.marry;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import predictor.LZCalendar.LunarInfo;
import predictor.LZCalendar.ParseCalendar;
import predictor.utilies.Utilities;

public class ParseMarry {
	/**
	 * Never throws: any exception, including a non-numeric year or month, is printed, and the rows
	 * gathered so far are returned.
	 */
	public static List<MarryDayInfo> GetResult(Context c,String year, String month,String animal1,String animal2, int easy_yiji) {
		List<MarryDayInfo> list = new ArrayList<MarryDayInfo>();
		try {
               
	           SQLiteDatabase  db = Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	  	     		
	           // Padding turns month 5 into 05, so the pattern becomes year-05-%; the same padded
	           // string is parsed again for the lunar lookup.
	           if (Integer.parseInt(month) < 10) {
	        		month = "0" + month;
	           }	   
	           
         //  #结婚
	  		String sql = "select * from YIJI where YIJIDATE like ? and YI like '%嫁娶%' and CH not like ? and CH not like ?";
	           // Each animal is wrapped in %, so a row is dropped if either animal appears
	           // anywhere in its CH text.
	           String[] args = { year + "-" + month + "-%", "%" + animal1 + "%", "%" + animal2 + "%" };
	       		System.out.println(sql);

	       		Cursor cur = db.rawQuery(sql, args);
	       		while (cur.moveToNext()) {
	       			MarryDayInfo infoTem = new MarryDayInfo();
	       			infoTem.nowDay ="结婚吉日   "+ cur.getString(cur.getColumnIndex("YIJIDATE"));
	       		
	       			// The day is the last two characters of the labelled date, so a date ending in
	       			// -08 gives day 8; this relies on dates that end in a two-digit day.
	       			String day = infoTem.nowDay.substring(infoTem.nowDay.length()-2, infoTem.nowDay.length());
	       			LunarInfo lunarInfo = ParseCalendar.GetResult(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), easy_yiji, c);
	       			
	       			infoTem.oldDay = "【农历】" +lunarInfo.lunarString;
	       			infoTem.animal = "【冲】" + cur.getString(cur.getColumnIndex("CH")); 
	       			infoTem.good = "【宜】" + cur.getString(cur.getColumnIndex("YI"));
	       			infoTem.bad = "【忌】" + cur.getString(cur.getColumnIndex("JI"));
	       			
	       			list.add(infoTem);
	       		}
                 
	       		cur.close();
	       		
	           Utilities.close(db, Utilities.GetDBFullName(c));
	           
	   	} catch (Exception e) {
	   		e.printStackTrace();
	   		System.out.println("错误" + e.getMessage());
	   	}
		return list;
	}
}
