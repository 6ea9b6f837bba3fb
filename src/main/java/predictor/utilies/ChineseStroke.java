/*
 * Looks up stroke counts in the app's SQLite database, opening and closing the database again for
 * each query.
 */
package predictor.utilies;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 汉字笔画数（姓名五格、名字配对用）：先查数据库 Stroke 表的 num，查不到再查 Dictionary 表繁体字的 bihua，都查不到为 0
 */
public class ChineseStroke {

	public static int getStroke(char c, int fan, int jian, Context context) {
		Translation.InitDictionary(fan, jian, context);
		String word = String.valueOf(c);
		// The hanzi column is matched with LIKE and wildcards on both sides, so the first row
		// whose hanzi contains the simplified character supplies the count.
		int num = query(context, "select num from Stroke where hanzi like ?", "%" + Translation.ToSimple(word) + "%");
		if (num == 0)
			num = query(context, "select bihua from Dictionary where zi=?", Translation.ToTradition(word));
		return num;
	}

	private static int query(Context context, String sql, String arg) {
		int num = 0;
		SQLiteDatabase db = null;
		try {
			db = Utilities.openDatabase(Utilities.GetDBFullName(context), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			Cursor cur = db.rawQuery(sql, new String[] { arg });
			if (cur.moveToFirst())
				num = Integer.parseInt(cur.getString(0).trim());
			cur.close();
		} catch (Exception e) {
			System.out.println("查找不到汉字笔画：" + arg + "--" + e.getMessage());
		} finally {
			if (db != null)
				Utilities.close(db, Utilities.GetDBFullName(context));
		}
		return num;
	}
}
