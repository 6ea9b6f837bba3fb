/*
 * Picks one random entry from the "Mark" table of the app's SQLite database and copies its columns
 * into a GYMarkInfo, reshaping the story text. Any failure is printed, and the object is returned
 * with only the fields set before the error.
 */
package predictor.mark;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Random;

import predictor.utilies.Utilities;

public class ParseGYMark {
	public static GYMarkInfo GetResult(Context c){
		GYMarkInfo item=new GYMarkInfo();
		try {
		Random r=new Random();
		// nextInt(100) gives 0 to 99, so the queried _id runs from 1 to 100; if no row has that
		// id, reading the empty cursor throws and the exception is caught below.
		int startNumber = r.nextInt(100);
		String number=String.valueOf(startNumber+1);
		SQLiteDatabase db = Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cur = db.query("Mark", new String[] { "name", "type","title","shiyue","jieyue","shiyi","xianji","guishi"}, "_id=?", new String[] { number }, null, null, null);
		cur.moveToFirst();
		item.number = cur.getString(cur.getColumnIndex("name"));
		item.level = cur.getString(cur.getColumnIndex("type"));
		item.title = cur.getString(cur.getColumnIndex("title"));
		item.content = cur.getString(cur.getColumnIndex("shiyue"));
		item.explain = cur.getString(cur.getColumnIndex("jieyue"));
		item.conclusion = cur.getString(cur.getColumnIndex("shiyi"));
		item.chance = cur.getString(cur.getColumnIndex("xianji"));
		item.story = cur.getString(cur.getColumnIndex("guishi"));
		item.story=item.story.replace("\n\n", "　");
		item.story=item.story.replace("　", "，");
		item.story=item.story.replace("，，", "。");
		item.story+="。";
		cur.close();
		Utilities.close(db, Utilities.GetDBFullName(c));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("错误"+e.getMessage());
		}
		return item;
	}
}
