/*
 * Keeps flags and pending sync key lists for wish records in the "pray_xiangdao" preferences file.
 * "pray" is a boolean that writeRun sets to true and isRun reads. "upload_key" and "del_key" each
 * hold keys joined by '#'. The single-key methods append one key, the list methods replace the
 * whole string, and the getters return it, or "" when nothing is stored.
 */
package predictor.ui.pray;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.List;

public class XiangdaoShare {
	private static final String FILE_NAME = "pray_xiangdao";

	public static boolean isRun(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean("pray", false);
	}

	public static void writeRun(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean("pray", true);
		editor.commit();
	}

	/**
	 * The first key is stored alone, and later keys follow a '#'. Example: old "pray_1" plus
	 * "pray_2" gives "pray_1#pray_2". Duplicates are not checked.
	 */
	public static void saveNeedUploadKey(Context c, String key) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		String old = pref.getString("upload_key", "");
		if (old.equals("")) {
			editor.putString("upload_key", key);
			editor.commit();
		} else {
			editor.putString("upload_key", old + "#" + key);
			editor.commit();
		}
	}

	/**
	 * Example: ["pray_1","pray_2"] builds "pray_1#pray_2#", and the trailing '#' is cut to give
	 * "pray_1#pray_2". An empty list writes "", which clears the pending list.
	 */
	public static void saveNeedUploadKey(Context c, List<String> keys) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		StringBuffer sb = new StringBuffer();
		for (String s : keys) {
			sb.append(s + "#");
		}
		if (sb.toString().endsWith("#")) {
			editor.putString("upload_key", sb.toString().substring(0, sb.toString().length() - 1));
		} else {
			editor.putString("upload_key", sb.toString());
		}
		editor.commit();
	}

	/**
	 * Callers split this string on '#'. "" means nothing is pending.
	 */
	public static String getNeedUploadKey(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String keys = pref.getString("upload_key", "");
		return keys;
	}

	/**
	 * Works like saveNeedUploadKey but on "del_key". The first key is stored alone, and later keys
	 * are appended after a '#'.
	 */
	public static void saveNeedDelKey(Context c, String key) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		String old = pref.getString("del_key", "");
		if (old.equals("")) {
			editor.putString("del_key", key);
			editor.commit();
		} else {
			editor.putString("del_key", old + "#" + key);
			editor.commit();
		}
	}

	/**
	 * Replaces the whole "del_key" list, trimming the final '#'. An empty list writes "".
	 */
	public static void saveNeedDelKey(Context c, List<String> keys) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		StringBuffer sb = new StringBuffer();
		for (String s : keys) {
			sb.append(s + "#");
		}
		if (sb.toString().endsWith("#")) {
			editor.putString("del_key", sb.toString().substring(0, sb.toString().length() - 1));
		} else {
			editor.putString("del_key", sb.toString());
		}
		editor.commit();
	}

	public static String getNeedDelKey(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String keys = pref.getString("del_key", "");
		return keys;
	}
}
