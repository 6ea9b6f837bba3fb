/*
 * Finds famous people whose computed fate weight equals that of a given birth moment. GetResult
 * loads fate data, computes the target weight, then scans every History row, derives each person's
 * lunar date and weight, and keeps the matches. Rows missing a Lunar value get it computed and
 * written back to the table during the scan.
 */
package predictor.era;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.fate.FateWeight;
import predictor.utilies.ConstantData;
import predictor.utilies.Utilities;

/**
 * 名人库
 */
public class ParseHistory
{

	public static List<PeopleInfo> GetResult(int year, int month, int day,
			float hour, int fate_weight_result_list, Context context)
	{
		//根据命局得到目标重量
		ConstantData.InitFateData(fate_weight_result_list, context);
		int weight = new FateWeight(year, month, day, hour).GetWeight();
		System.out.println("目标重量：" + weight);

		//遍历名人库，取重量相同的结果
		List<PeopleInfo> list = new ArrayList<PeopleInfo>();
		SQLiteDatabase db=null;
		try
		{
			db = Utilities.openDatabase(Utilities.GetDBFullName(context), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String sql = "select * from History";
			Cursor cur = db.rawQuery(sql, null);
			while (cur.moveToNext())
			{
				// Each row is handled in its own try, so one malformed row is logged and skipped
				// without ending the scan.
				try
				{
					PeopleInfo info = new PeopleInfo();
					info.Name = cur.getString(cur.getColumnIndex("Name"));
					info.Eight = cur.getString(cur.getColumnIndex("Eight"));
					info.isMale = cur.getString(cur.getColumnIndex("Gender")).equals("男");
					String birthday = cur.getString(cur.getColumnIndex("Birthday"));
					SimpleDateFormat f = new SimpleDateFormat("yyyy MM dd");
					// parse reads only the leading date, so trailing text after the day in
					// Birthday is allowed; the last character of that text is used as the hour
					// further down.
					info.Birthday = f.parse(birthday);
					String lunar = cur.getString(cur.getColumnIndex("Lunar"));
					if(lunar!=null&&!lunar.equals(""))
					{
						SimpleDateFormat f2 = new SimpleDateFormat("yyyy年M月d日");
						info.Lunar =  f2.parse(lunar);
					}
					else
					{
						// A missing Lunar value is derived from the solar birthday and saved back,
						// keyed by Name, so later calls parse the stored text instead.
						info.Lunar = new Lunar(info.Birthday).getChineseCalendar();
						String lunarText=CalUtils.getYear(info.Lunar)+"年"+CalUtils.getMonth(info.Lunar)+"月"+CalUtils.getDay(info.Lunar)+"日";
						String update="update History set Lunar=? where Name=?";
						db.execSQL(update, new Object[] { lunarText, info.Name });
					}
					info.Era = cur.getString(cur.getColumnIndex("Era"));
					FateWeight fate = new FateWeight();
					String h = birthday.substring(birthday.length() - 1);
					int w = fate.GetTotalWeight(CalUtils.getYear(info.Lunar), CalUtils.getMonth(info.Lunar), CalUtils.getDay(info.Lunar), h);
					if (w == weight)
					{
						list.add(info);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.out.println("错误" + e.getMessage());
				}
			}
			cur.close();
			Utilities.close(db,Utilities.GetDBFullName(context));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("错误" + e.getMessage());
			// db is still null if opening failed, so close is attempted only for a database that
			// was actually opened.
			if(db!=null)
			{
				Utilities.close(db, Utilities.GetDBFullName(context));
			}
		}
		
		return list;
	}

}
