/*
 * Looks up one Chinese character in the Dictionary table of the app database and fills a WordInfo
 * with its pinyin, stroke count, radical and explanation. The WordInfo is always returned; when no
 * row matches, Stroke stays 0 and every field but Word stays null.
 */
package predictor.ui.name;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import predictor.utilies.Utilities;

public class WordDictionary {

	public static class WordInfo {
		public String Word;
		public String Py;

		public String Bushou;
		public int Stroke = 0;

		public String Explain = null;

	}

	/**
	 * 汉字在字典库表中获取解释信息
	 */
	public static WordInfo GetWordInfo(String str, Context context) {
		WordInfo item = new WordInfo();
		item.Word = str;

		SQLiteDatabase sqlorder = null;
		Cursor cur = null;
		try {
			String sql = "select bushou,bihua,pinyin,jijie from Dictionary where zi=?";

			sqlorder = Utilities.openDatabase(
					Utilities.GetDBFullName(context), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			cur = sqlorder.rawQuery(sql,
					new String[] { String.valueOf(str) });
			// Each matching row overwrites the fields, so the last row wins.
			while (cur.moveToNext()) {

				item.Py = cur.getString(cur.getColumnIndex("pinyin"));
				// Drops the text from the last comma on, so "a,b,c" becomes "a,b"; a comma at
				// index 0 is left alone.
				if (item.Py.indexOf(",") > 0) {
					item.Py = item.Py.substring(0, item.Py.lastIndexOf(","));
				}
				item.Stroke = Integer.parseInt(cur.getString(cur
						.getColumnIndex("bihua")));
				item.Explain = cur.getString(cur.getColumnIndex("jijie"));
				item.Bushou = cur.getString(cur.getColumnIndex("bushou"));
				// Keeps the text before the last 。; with no 。 the substring throws, and the catch
				// leaves Explain as the full text.
				item.Explain = item.Explain.substring(0,
						item.Explain.lastIndexOf("。"));

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("错误" + ex.getMessage());

		} finally {
			// Closes the cursor before the database, on success or failure.
			if (cur != null) {
				cur.close();
			}
			if (sqlorder != null) {
				Utilities.close(sqlorder, Utilities.GetDBFullName(context));
			}
		}
		return item;
	}
}
