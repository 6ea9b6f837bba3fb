/*
 * Opens the app database, looks up the history text for the surname after passing it through
 * Translation.ToSimple, and closes the database in finally. Any exception is printed and yields
 * null, the same result as a missing row.
 */
package predictor.name;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import predictor.utilies.Translation;
import predictor.utilies.Utilities;

/**
 * 姓氏历史：查数据库 FirstName 表（name, history）；表名与列名为推定，原库的表不在源码中
 */
public class NameUtils {

	/** 找不到返回 null */
	public static String GetFirstNameHistory(String firstName, Context context) {
		String history = null;
		SQLiteDatabase db = null;
		try {
			db = Utilities.openDatabase(Utilities.GetDBFullName(context), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// The name is bound as a query parameter, not concatenated into the SQL, and only the
			// first matching row is read.
			Cursor cur = db.rawQuery("select history from FirstName where name=?", new String[] { Translation.ToSimple(firstName) });
			if (cur.moveToFirst())
				history = cur.getString(0);
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				Utilities.close(db, Utilities.GetDBFullName(context));
		}
		return history;
	}
}
