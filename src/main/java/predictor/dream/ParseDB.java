/*
 * Loads every row of the Dream table from the app's SQLite database into DreamInfo objects,
 * splitting the keyword column on "、" into alternatives. getExplain reloads the whole table on
 * each call and scans it linearly.
 */
package predictor.dream;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import predictor.utilies.Utilities;

public class ParseDB {
	/**
	 * Returns the Explain of the first row, in query order, with an alternative that contains the
	 * keyword as a substring, or null when none matches or the load failed and left the list
	 * empty.
	 */
	public static String getExplain(String keyword, Context context) {
		List<DreamInfo> Dreamlist = getDreamList(context);
		for (int i = 0; i < Dreamlist.size(); i++) {
			DreamInfo info = Dreamlist.get(i);
			for (int k = 0; k < info.Keywords.length; k++) {
				if (info.Keywords[k].contains(keyword)) {
					return info.Explain;
				}
			}
		}
		return null;
	}

	public static List<DreamInfo> getDreamList(Context context) {
		SQLiteDatabase db = null;
		List<DreamInfo> list = new ArrayList<DreamInfo>();
		try {
			String dbpath = Utilities.GetDBFullName(context);
			db = Utilities.openDatabase(dbpath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "select sort,keyword,desc from Dream";
			Cursor cur = db.rawQuery(sql, null);
			while (cur.moveToNext()) {
				DreamInfo info = new DreamInfo();
				info.Keywords = cur.getString(
						cur.getColumnIndex("keyword")).split("、");
				info.Explain = cur.getString(cur.getColumnIndex("desc"));
				info.Category = cur.getInt(cur.getColumnIndex("sort"));
				list.add(info);
			}
			cur.close();
		} catch (Exception e) {
			// A failure is only printed, so callers get whatever rows were read before it; the
			// database is still closed in finally.
			e.printStackTrace();
		} finally {
			if (db != null) {
				Utilities.close(db, Utilities.GetDBFullName(context));
			}
		}
		return list;
	}

}
