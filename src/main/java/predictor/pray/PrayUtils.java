/*
 * Static helpers that keep prayer state in private SharedPreferences: the chosen god's id, a
 * per-day prayer count, a push on/off flag and a day counter, the last two in the same file.
 * getCurrentGodInfo matches the stored id against the god list read from a raw resource.
 */
package predictor.pray;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import predictor.utilies.X;

public class PrayUtils {

	public static void WriteCurrentId(String id, Context context) {
		SharedPreferences pref = context.getSharedPreferences("current_god",
				context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("godId", id);
		edit.commit();
	}

	public static String ReadCurrentId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("current_god",
				context.MODE_PRIVATE);
		// Returns an empty string when no id has been written.
		String godId = pref.getString("godId", "");
		return godId;
	}

	/***
	 * 获取当前选中的神的信息
	 * 
	 * @param god_list
	 *            R.raw文件资源
	 * @param context
	 *            context
	 * @return
	 */
	public static  GodInfo getCurrentGodInfo(int god_list,Context context){
		String godId = ReadCurrentId(context);
		// The whole resource is parsed again on every call; nothing is cached.
		ParseGodList parse = new ParseGodList(
				X.Decode(
						context.getResources().openRawResource(god_list),context),
				context);
		List<GodInfo> godlist = parse.GetList();
		GodInfo currentGod = null;
		// Linear search: the first item whose Key equals the stored id wins, and null is returned
		// when none does.
		for (int i = 0; i < godlist.size(); i++) {
			if (godlist.get(i).Id.equals(godId)) {
				currentGod = godlist.get(i);
				break;
			}
		}
		return currentGod;
	}
	

	public static void WritePrayCount(Date date, int count, Context context) {
		// The key is the date formatted in the default time zone, so each calendar day keeps its
		// own count and a new day starts from the 0 default in ReadPrayCount.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String format = df.format(date);

		SharedPreferences pref = context.getSharedPreferences("pray_count",
				context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(format, count);
		edit.commit();
	}

	public static int ReadPrayCount(Date date, Context context) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String format = df.format(date);

		SharedPreferences pref = context.getSharedPreferences("pray_count",
				context.MODE_PRIVATE);
		int count = pref.getInt(format, 0);
		return count;
	}

	public static void WriteState(boolean flag, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"file_pray_push", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("isOn", flag);
		edit.commit();
	}

	public static boolean ReadState(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"file_pray_push", context.MODE_PRIVATE);
		// Off unless WriteState has stored true.
		boolean flag = pref.getBoolean("isOn", false);
		return flag;
	}
	
	
	public static int ReadPrayDay(Context context){
		// -1 means no day count has been written yet.
		return  context.getSharedPreferences("file_pray_push", context.MODE_PRIVATE).getInt("key_pray_day_count", -1);
	}
	
	public static void  WritePrayDay(int day,Context context){
		SharedPreferences pref = context.getSharedPreferences("file_pray_push", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("key_pray_day_count", day);
		edit.commit();
	}

}
