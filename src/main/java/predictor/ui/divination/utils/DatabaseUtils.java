/*
 * Reads a single divination record from the ZhouYi table of the app's SQLite database. openDB
 * opens the database file at the path that Utilities supplies. getDivinationItemById opens its own
 * connection, queries by the Code column and copies the first matching row into a DivinationItem
 * column by column. It then closes the cursor and the database, so no connection is shared between
 * calls.
 */
package predictor.ui.divination.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import predictor.ui.divination.model.DivinationItem;
import predictor.utilies.Utilities;

public class DatabaseUtils {
	
	/** 
	 *   打开数据库
	 */
	public static SQLiteDatabase openDB(Context c) {
	    return Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/** 
	 *   根据ID获取卦象描述 
	 *   ID:卦象ID
	 */
	public static DivinationItem getDivinationItemById(Context c,String ID) {
		// Stays null when the database cannot be opened or no row has a matching Code, so callers
		// get null in both cases.
		DivinationItem result = null;
		SQLiteDatabase sdb = openDB(c);	
		if(sdb != null)
		{
		    // ID is bound as the parameter for Code=?, so for example ID "011" matches only rows
		    // whose Code is exactly that string. Number is requested but never read below.
		    Cursor cursor = sdb.query("ZhouYi", new String[] {"Number", "Code",//""Code":ID;"Name":卦象名;"FullName":卦象签言;"Level":卦象等级;
		        "FullName","Name","Level","Peom","Meaning","Explain","Career","Business","Famous","Love","Decide","Lucky","Home",
		        "Sick","Baby","Home","Childern","Turnover","Wait","Search","Lose","Test","Lawsuit","ChangeJob","StartBusiness"//"Peom":卦象原诗句;"Meaning":卦象详情
		        }, "Code=?", 
		        new String[] {ID + ""}, null, null, null);
		    if (cursor != null) {
		        // Only the first matching row is read, and any further rows with the same Code are
		        // ignored.
		        if (cursor.moveToNext()) {
		        	result = new DivinationItem();
		        	result.ID = cursor.getString(cursor.getColumnIndex("Code"));
		        	result.Name = cursor.getString(cursor.getColumnIndex("Name"));
		        	result.FullName = cursor.getString(cursor.getColumnIndex("FullName")); 
		        	result.Level = cursor.getString(cursor.getColumnIndex("Level")); 
		        	result.Peom = cursor.getString(cursor.getColumnIndex("Peom")); 
		        	result.Meaning = cursor.getString(cursor.getColumnIndex("Meaning")); 
		        	result.Explain = cursor.getString(cursor.getColumnIndex("Explain")); 
		        	result.Career = cursor.getString(cursor.getColumnIndex("Career")); 
		        	result.Business = cursor.getString(cursor.getColumnIndex("Business")); 
		        	result.Famous = cursor.getString(cursor.getColumnIndex("Famous")); 
		        	result.Love = cursor.getString(cursor.getColumnIndex("Love")); 
		        	result.Decide = cursor.getString(cursor.getColumnIndex("Decide")); 
		        	result.Lucky = cursor.getString(cursor.getColumnIndex("Lucky")); 
		        	result.Home = cursor.getString(cursor.getColumnIndex("Home")); 
		        	result.Sick = cursor.getString(cursor.getColumnIndex("Sick")); 
		        	result.Baby = cursor.getString(cursor.getColumnIndex("Baby")); 
		        	result.Childern = cursor.getString(cursor.getColumnIndex("Childern"));        
			        result.Turnover = cursor.getString(cursor.getColumnIndex("Turnover"));
			        // Only the Wait column is guarded: if reading it throws, the field gets a
			        // fixed label followed by the exception message instead of the stored value.
			        try{result.Wait = cursor.getString(cursor.getColumnIndex("Wait"));}catch(Exception e){result.Wait = "【等人】"+e.getMessage();}
			        result.Search = cursor.getString(cursor.getColumnIndex("Search"));
			        result.Lose = cursor.getString(cursor.getColumnIndex("Lose"));
			        result.Test = cursor.getString(cursor.getColumnIndex("Test"));
			        result.Lawsuit = cursor.getString(cursor.getColumnIndex("Lawsuit"));
			        result.ChangeJob = cursor.getString(cursor.getColumnIndex("ChangeJob"));
			        result.StartBusiness = cursor.getString(cursor.getColumnIndex("StartBusiness"));
		        }
		    }
		    // The cursor is closed before the database it was read from.
		    cursor.close();
		    sdb.close();
		}
		return result;
	}
}
