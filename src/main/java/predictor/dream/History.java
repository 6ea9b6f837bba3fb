/*
 * Keeps app options and the chat history in two private SharedPreferences files. The options file
 * holds a first-run flag, read as 1 until SaveFirst stores 0, and the gender, which defaults to
 * MALE. The history file stores each message under its list index as "Who#Text", and ReadHistory
 * parses those entries back and orders them by index.
 */
package predictor.dream;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class History {
	private static final String FILE_HISTORY = "file_history";
	private static final String FILE_OPTION = "file_option";
	private static final String KEY_FIRST = "key_first";
	private static final String KEY_GENDER = "key_gender";
	private static final String TAG = "#";
	public static final int MALE = 1;
	public static final int FEMALE = 2;

	public static void SaveFirst(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_OPTION,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putInt(KEY_FIRST, 0);
		e.commit();
	}

	public static boolean IsFirst(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_OPTION,
				Context.MODE_PRIVATE);
		int isfirst = pref.getInt(KEY_FIRST, 1);
		return isfirst == 1;
	}

	public static void SaveGender(int gender, Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_OPTION,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putInt(KEY_GENDER, gender);
		e.commit();
	}

	public static int ReadGender(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_OPTION,
				Context.MODE_PRIVATE);
		int gender = pref.getInt(KEY_GENDER, MALE);
		return gender;
	}

	/**
	 * Keys 0 to n − 1 are overwritten, but keys at or above list.size() from an earlier, longer
	 * save are left as they are and ReadHistory returns them too.
	 */
	public static void SaveHistory(List<ChatInfo> list, Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_HISTORY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		for (int i = 0; i < list.size(); i++) {
			e.putString(String.valueOf(i), list.get(i).Who + TAG
					+ list.get(i).Text);
		}
		e.commit();
	}

	public static void ClearHistory(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_HISTORY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.clear();
		e.commit();
	}

	public static List<ChatInfo> ReadHistory(Context c) {
		SharedPreferences pref = c.getSharedPreferences(FILE_HISTORY,
				Context.MODE_PRIVATE);
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		Map<String, ?> map = pref.getAll();
		Set<String> keySet = map.keySet();
		Object[] obj = keySet.toArray();

		for (int i = 0; i < obj.length; i++) {
			// Every key in the history file is parsed as an integer, matching the index keys
			// SaveHistory writes.
			int id = Integer.parseInt(obj[i].toString());
			// Split only at the first separator so the text may contain it too.
			String[] s = pref.getString(obj[i].toString(), "").split(TAG, 2);
			ChatInfo info = new ChatInfo();
			// Who must be the integer before the first separator; the rest of the value becomes
			// Text.
			info.Who = Integer.parseInt(s[0]);
			info.Text = s[1];
			info.State = 5;
			info.id = id;
			list.add(info);
		}
		return Sort(list);
	}

	/**
	 * In-place exchange sort by ascending id that returns the same list. For ids [2, 0, 1], i = 0
	 * gives [0, 2, 1] and i = 1 gives [0, 1, 2].
	 */
	public static List<ChatInfo> Sort(List<ChatInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int k = i; k < list.size(); k++) {
				if (list.get(k).id < list.get(i).id) {
					ChatInfo temp = list.get(k);
					list.set(k, list.get(i));
					list.set(i, temp);

				}
			}
		}
		return list;
	}
}
