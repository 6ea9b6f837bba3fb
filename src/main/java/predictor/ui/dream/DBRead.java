/*
 * Reads dream records from the "Dream" table of the SQLite database at the path
 * Utilities.GetDBFullName gives. Each method opens the database, runs one query, copies columns
 * into DreamDetail objects or a String, then closes the cursor and the database through
 * Utilities.close, so no connection is held between calls. The list methods fill only tag and
 * keyword, both from the tag column, while getDreamByTag fills the text columns too.
 */
package predictor.ui.dream;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import predictor.utilies.Utilities;

public class DBRead {
	/**
	 * Used only to resolve the database path.
	 */
	private Context myContext;

	public DBRead(Context context) {
		myContext = context;
	}

	public List<DreamDetail> getCurDreamList(String kind) {
		SQLiteDatabase db = Utilities.openDatabase(
				Utilities.GetDBFullName(myContext), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		List<DreamDetail> list = new ArrayList<DreamDetail>();
		String[] arg = new String[] { kind };
		// The kind is bound as a query argument rather than spliced into the SQL text.
		Cursor c = db.query("Dream", null, "kind=?", arg, null, null, null);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				DreamDetail d = new DreamDetail();
				d.tag = c.getString(c.getColumnIndex("tag"));
				// keyword starts as a copy of tag; callers may rewrite keyword while tag stays the
				// lookup key.
				d.keyword = c.getString(c.getColumnIndex("tag"));
				list.add(d);
				c.moveToNext();
			}
		}
		// The cursor is closed before the database.
		if (db != null) {
			c.close();
			Utilities.close(db, Utilities.GetDBFullName(myContext));
		}
		return list;
	}

	public DreamDetail getDreamByTag(String tag) {
		SQLiteDatabase db = Utilities.openDatabase(
				Utilities.GetDBFullName(myContext), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		String[] arg = new String[] { tag };
		// Exact match; only the first row is read if several share the tag.
		Cursor c = db.query("Dream", null, "tag=?", arg, null, null, null);
		// Stays null when no row matches.
		DreamDetail detail = null;
		if (c.moveToFirst()) {
			detail = new DreamDetail();
			detail.keyword = c.getString(c.getColumnIndex("tag"));
			detail.baihua = c.getString(c.getColumnIndex("baihua"));
			detail.yuanban = c.getString(c.getColumnIndex("yuanban"));
			detail.zhouyi = c.getString(c.getColumnIndex("zhouyi"));
			detail.gushi = c.getString(c.getColumnIndex("gushi"));
			detail.xinli = c.getString(c.getColumnIndex("xinli"));
			detail.anli = c.getString(c.getColumnIndex("anli"));
			String xiangguan = c.getString(c.getColumnIndex("xiangguan"));
			// Split on '#': "a#b#c" gives three entries; a null column leaves xiangguan null.
			if (xiangguan != null)
				detail.xiangguan = xiangguan.split("#");
		}
		if (db != null) {
			c.close();
			Utilities.close(db, Utilities.GetDBFullName(myContext));
		}
		return detail;
	}

	public String getExplain(String tag) {
		SQLiteDatabase db = Utilities.openDatabase(
				Utilities.GetDBFullName(myContext), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// The tag is wrapped in % so any tag containing it matches, and only the first returned
		// row is used; % or _ inside the tag also act as wildcards.
		String[] arg = new String[] { "%" + tag + "%" };
		Cursor c = db.query("Dream", null, "tag like ?", arg, null, null, null);
		String explain = null;
		if (c.moveToFirst()) {
			explain = c.getString(c.getColumnIndex("baihua"));
		}
		if (explain != null && explain.length() > 0) {
			// '#' separators become line breaks, so "x#y" turns into two lines.
			explain = explain.replaceAll("#", "\n");
		}
		if (db != null) {
			c.close();
			Utilities.close(db, Utilities.GetDBFullName(myContext));
		}
		return explain;
	}

	public List<DreamDetail> getAllDreamList() {
		SQLiteDatabase db = null;
		List<DreamDetail> list = null;
		// Any exception closes the database and returns the list built so far, or null if it fails
		// before the list is created.
		try {
			db = Utilities.openDatabase(Utilities.GetDBFullName(myContext),
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			list = new ArrayList<DreamDetail>();
			// Only the tag column is fetched, since list entries need nothing more.
			String[] coulums = { "tag" };
			Cursor c = db
					.query("Dream", coulums, null, null, null, null, null);
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					DreamDetail d = new DreamDetail();
					d.tag = c.getString(c.getColumnIndex("tag"));
					d.keyword = c.getString(c.getColumnIndex("tag"));
					list.add(d);
					c.moveToNext();
				}
			}
			if (db != null) {
				c.close();
				Utilities.close(db, Utilities.GetDBFullName(myContext));
			}
		} catch (Exception e) {
			if (db != null) {
				Utilities.close(db, Utilities.GetDBFullName(myContext));
			}
		}

		return list;
	}
}
