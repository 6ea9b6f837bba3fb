/*
 * Reads mark records from the local SQLite table ComplexMark and turns each row into a MyMarkInfo;
 * getQuestionList splits the row's QuestionList text into MyQuestion pairs. getMarkInfos loads
 * every row of one type, and getMarkInfoById loads the row that matches a MarkInfoKey's num and
 * type. Both query methods get a fresh handle from openDB and close the cursor and the database
 * once the rows are read. getVersion separately reads the app's versionCode from the package
 * manager.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import predictor.utilies.Utilities;

/**
 * 签库工具类
 */
public class MarkDatabaseUtil {
	/**
	 * 打开签库
	 * @param c
	 * @return
	 */
	public static SQLiteDatabase openDB(Context c){
		// Each call opens a new handle, so the caller owns it and must close it, as both query
		// methods do.
		return Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	/**
	 * 获取签库中签筒中所有的签
	 * 
	 * @param c
	 * @param type
	 * @return
	 */
	public static List<MyMarkInfo> getMarkInfos(Context c, String type) {
		SQLiteDatabase db = openDB(c);
		Cursor cursor = null;
		if (db != null) {
			// SQLite column names are case-insensitive, so the selection "type=?" filters on the
			// Type column.
			cursor = db.query("ComplexMark", new String[] { "Number", "Name", "Level", "Poem", "PoemExplain", "Story", "Explain", "QuestionList", "Type" }, "type=?", new String[] { type }, null, null, null);
		}
		// Returns null only when the database could not be opened; an open database with no
		// matching rows gives an empty list.
		if (cursor != null) {
			List<MyMarkInfo> list = new ArrayList<MyMarkInfo>();
			while (cursor.moveToNext()) {
				MyMarkInfo info = new MyMarkInfo();
				info.number = cursor.getInt(cursor.getColumnIndex("Number"));
				info.name = cursor.getString(cursor.getColumnIndex("Name"));
				info.level = cursor.getString(cursor.getColumnIndex("Level"));
				info.poem = cursor.getString(cursor.getColumnIndex("Poem"));
				info.poemExplain = cursor.getString(cursor
						.getColumnIndex("PoemExplain"));
				info.story = cursor.getString(cursor.getColumnIndex("Story"));
				info.explain = cursor.getString(cursor.getColumnIndex("Explain"));
				// The type passed here is the query argument, which equals the row's Type because
				// of the filter above.
				info.queList = getQuestionList(cursor.getString(cursor
						.getColumnIndex("QuestionList")), type);
				info.type = cursor.getString(cursor.getColumnIndex("Type"));
				list.add(info);
			}
			cursor.close();
			db.close();
			return list;
		}
		return null;
	}

	/**
	 * 解析签的问题
	 * 
	 * @param queStr
	 * @param type
	 * @return 问题列表
	 */
	private static List<MyQuestion> getQuestionList(String queStr, String type) {
		// A null column gives a null list, so MyMarkInfo.queList may be null.
		if (queStr == null) {
			return null;
		}
		// Entries are separated by "$", and each entry is question#answer; for example "a#b$c#d"
		// yields the pairs (a,b) and (c,d).
		String[] ques = queStr.split("\\$");
		System.out.println(ques);
		// Only a string made entirely of "$" characters, such as "$$", splits into zero parts.
		if (ques.length == 0) {
			return null;
		}
		List<MyQuestion> list = new ArrayList<MyQuestion>();
		for (String str : ques) {
			try {
				// An entry without a second field throws and is skipped silently. For example, "x"
				// and "a#" are both dropped, "a#b#c" keeps (a,b), and "#b" gives an empty question
				// that MyQuestionItemView hides.
				MyQuestion que = new MyQuestion(str.split("#")[0],
						str.split("#")[1]);
				list.add(que);
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * 根据id和type搜索匹配的签信息
	 * 
	 * @param c
	 * @param key
	 * @return
	 */
	public static MyMarkInfo getMarkInfoById(Context c, MarkInfoKey key) {
		SQLiteDatabase db = openDB(c);
		// key.num + "" turns the number into the string form that selection arguments require.
		Cursor cursor = db.query("ComplexMark", new String[] { "Number",
				"Name", "Level", "Poem", "PoemExplain", "Story", "Explain",
				"QuestionList", "Type" }, "Number=? and Type=?",
				new String[] { key.num + "", key.type }, null, null, null);
		MyMarkInfo info = null;
		// Only the first matching row is read; when no row matches, info stays null and null is
		// returned.
		if (cursor != null && cursor.moveToNext()) {
			info = new MyMarkInfo();
			info.number = cursor.getInt(cursor.getColumnIndex("Number"));
			info.name = cursor.getString(cursor.getColumnIndex("Name"));
			info.level = cursor.getString(cursor.getColumnIndex("Level"));
			info.poem = cursor.getString(cursor.getColumnIndex("Poem"));
			info.poemExplain = cursor.getString(cursor
					.getColumnIndex("PoemExplain"));
			info.story = cursor.getString(cursor.getColumnIndex("Story"));
			info.explain = cursor.getString(cursor.getColumnIndex("Explain"));
			info.type = cursor.getString(cursor.getColumnIndex("Type"));
			// Here the row's own Type column is passed rather than a query argument.
			info.queList = getQuestionList(cursor.getString(cursor
					.getColumnIndex("QuestionList")), info.type);
		}
		cursor.close();
		db.close();
		return info;
	}
	
	/**
	 * 获取版本号
	 * @param c
	 * @return
	 */
	public static int getVersion(Context c){
		// Stays 0 when the package lookup throws, so 0 means the version is unknown.
		int version = 0;
		try{
			PackageManager packageManager = c.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
			version = packageInfo.versionCode;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
