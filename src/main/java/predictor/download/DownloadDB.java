/*
 * Stores resumable-download state in SQLite: a download table with one row per URL, save path and
 * length, and a block table of byte ranges linked to that row's id through parentID. Every static
 * helper opens a fresh instance with open, runs one query or update, and releases it with close in
 * a finally block. open waits on a shared flag, so only one instance is in use at a time.
 * DownloadFileInfo holds a download row with its blocks and derives progress from the ranges still
 * left; initBlocks splits a file into per-thread ranges and stores them.
 */
package predictor.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "download_file.db";
	/**
	 * onCreate runs only when the database does not exist yet and onUpgrade is empty, so raising
	 * this number leaves the existing tables unchanged.
	 */
	private static final int version = 1;

	/**
	 * True means no instance is in use; open flips it to false and close sets it back.
	 */
	private static final AtomicBoolean isOpen = new AtomicBoolean(true);

	// Spins until no other caller holds the database
	public static final synchronized DownloadDB open(Context context) {
		while (!isOpen.compareAndSet(true, false)) {
		}
		return new DownloadDB(context);
	}

	/**
	 * Releases the flag even when db is null, so a caller's finally block always frees the next
	 * open.
	 */
	public static final synchronized void close(DownloadDB db) {
		if (db != null) {
			db.close();
		}
		isOpen.set(true);
	}

	public DownloadDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DownloadDB(Context context) {
		this(context, DB_NAME, null, version);
	}

	/**
	 * Any failure creating the tables is only printed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String sql1 = "CREATE TABLE download(id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT DEFAULT '', fileSavePath TEXT DEFAULT '', fileLength INTEGER DEFAULT 0);";
			String sql2 = "CREATE TABLE block(id INTEGER PRIMARY KEY AUTOINCREMENT, parentID INTEGER DEFAULT 0, start INTEGER DEFAULT 0, end INTEGER DEFAULT 0);";
			db.execSQL(sql1);
			db.execSQL(sql2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static class DownloadFileInfo {

		public int id;
		public String url;
		public String fileSavePath;
		public long fileLength;

		public List<Block> blocks = new ArrayList<Block>();

		public boolean isComplete() {
			// Holds when the remaining ranges sum to zero or less, since getProgress then clamps
			// to fileLength.
			return getProgress() == fileLength;
		}

		// Downloaded bytes: file length minus what the blocks still have to fetch
		public long getProgress() {
			// Example: fileLength 10 with remaining blocks [2,4) and [8,10) gives csum 4 and
			// progress 6; the result is clamped to the range 0 to fileLength.
			long csum = 0;
			for(Block block:blocks){
				csum+=(block.end-block.start);
			}
			long progress = fileLength-csum;
			if(progress<0){
				progress = 0;
			}
			if(progress>fileLength){
				progress = fileLength;
			}
			return progress;
		}

		public void initBlocks(Context context, int parentID, int threadNum, long fileLength) {
			// Example: fileLength 10 and threadNum 3 give blockLen 4 and blocks [0,4), [4,8),
			// [8,12); the line below then trims the last one to [8,10).
			long blockLen = (fileLength / threadNum) + 1;
			blocks.clear();
			for (int i = 0; i < threadNum; i++) {
				Block block = new Block();
				block.start = i * blockLen;
				block.end = block.start + blockLen;
				blocks.add(block);
			}
			// blockLen is rounded up by one, so the last block's end is pulled back to the real
			// file length.
			blocks.get(blocks.size() - 1).end = fileLength;

			// Old ranges for this parent are removed before the new ones are inserted, so each
			// parent keeps only the latest split.
			deleteBlock(context, parentID);
			addBlocks(context, parentID, blocks);

			// Reloading from the database gives each block its generated id, which updateBlock
			// needs to match rows.
			blocks.clear();
			blocks.addAll(getBlocks(context, parentID));
		}

		public static class Block {
			public int id;
			public int parentID;
			public long start;
			public long end;

			public boolean isComplete() {
				// A block is finished when its start has reached its end.
				return start >= end;
			}

		}

	}

	/**
	 * Returns an empty list, never null, when there are no rows or the query fails.
	 */
	public static final synchronized List<DownloadFileInfo.Block> getBlocks(Context context, int parentID) {
		DownloadDB db = open(context);
		List<DownloadFileInfo.Block> blocks = new ArrayList<DownloadFileInfo.Block>();
		Cursor cursor = null;
		try {
			cursor = db.getReadableDatabase().rawQuery("select * from block where parentID=? ", new String[] { parentID + "" });
			while (cursor.moveToNext()) {
				DownloadFileInfo.Block block = new DownloadFileInfo.Block();
				block.id = cursor.getInt(cursor.getColumnIndex("id"));
				block.parentID = cursor.getInt(cursor.getColumnIndex("parentID"));
				block.start = cursor.getLong(cursor.getColumnIndex("start"));
				block.end = cursor.getLong(cursor.getColumnIndex("end"));
				blocks.add(block);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close(db);
		}
		return blocks;
	}

	/**
	 * Matches on block.id alone, so the block must have come from getBlocks; one built in memory
	 * has id 0.
	 */
	public static final synchronized void updateBlock(Context context, DownloadFileInfo.Block block) {
		DownloadDB db = open(context);
		try {
			ContentValues cv = new ContentValues();
			cv.put("start", block.start);
			cv.put("end", block.end);
			String whereClause = "id=?";
			String[] whereArgs = { block.id + "" };
			db.getWritableDatabase().update("block", cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db);
		}
	}

	/**
	 * Removes every block row of this parent.
	 */
	public static final synchronized void deleteBlock(Context context, int parentID) {
		DownloadDB db = open(context);
		try {
			String whereClause = "parentID=?";
			String[] whereArgs = { parentID + "" };
			db.getWritableDatabase().delete("block", whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db);
		}
	}

	/**
	 * Writes parentID from the argument, not from each block, and the ids the database assigns are
	 * not copied back into the objects.
	 */
	public static final synchronized void addBlocks(Context context, int parentID, List<DownloadFileInfo.Block> blocks) {
		DownloadDB db = open(context);
		try {
			for (DownloadFileInfo.Block block : blocks) {
				ContentValues cv = new ContentValues();
				cv.put("parentID", parentID);
				cv.put("start", block.start);
				cv.put("end", block.end);
				db.getWritableDatabase().insert("block", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db);
		}
	}

	/**
	 * Inserts a new row on every call; nothing here checks for an existing row with the same
	 * values.
	 */
	public static final synchronized void add(Context context, String url, String fileSavePath, long fileLength) {
		DownloadDB db = open(context);
		try {
			ContentValues cv = new ContentValues();
			cv.put("url", url);
			cv.put("fileSavePath", fileSavePath);
			cv.put("fileLength", fileLength);
			db.getWritableDatabase().insert("download", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db);
		}
	}

	/**
	 * Matches URL, save path and length together, so a different length gives null; null is also
	 * returned when the query fails.
	 */
	public static final synchronized DownloadFileInfo get(Context context, String url, String fileSavePath, long fileLength) {
		DownloadDB db = open(context);
		DownloadFileInfo downloadInfo = null;
		Cursor cursor = null;
		try {
			cursor = db.getReadableDatabase().rawQuery("select * from download where url=? and fileSavePath=? and fileLength=?",
					new String[] { url, fileSavePath, fileLength + "" });
			if (cursor.moveToFirst()) {
				downloadInfo = new DownloadFileInfo();
				downloadInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
				downloadInfo.url = cursor.getString(cursor.getColumnIndex("url"));
				downloadInfo.fileSavePath = cursor.getString(cursor.getColumnIndex("fileSavePath"));
				downloadInfo.fileLength = cursor.getLong(cursor.getColumnIndex("fileLength"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close(db);
		}
		
		// The first instance is already closed here; getBlocks calls open itself, and open waits
		// until the flag is released.
		if(downloadInfo!=null){
			downloadInfo.blocks.addAll(getBlocks(context, downloadInfo.id));
		}
		
		return downloadInfo;
	}

}
