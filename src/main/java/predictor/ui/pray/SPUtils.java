/*
 * Reads one value from the "share_data" preferences; the default's runtime type picks the getter.
 */
package predictor.ui.pray;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 旧版的SharedPreferences工具，按默认值的类型读取
 */
public class SPUtils {
	public static final String FILE_NAME = "share_data";

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		// Any other default, including null, returns null without reading; e.g. get(ctx, "k", 0)
		// reads an int, but a Long default returns null.
		return null;
	}
}
