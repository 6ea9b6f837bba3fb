/*
 * Lazily creates one instance over the "kefu" shared preferences and supplies the visitor account
 * name and password. Each value is generated on its first request and stored, so later calls and
 * later runs return the same value. Synchronized methods keep two threads from generating
 * different values.
 */
package predictor.ui.kefu;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import predictor.MyApplication;

/** 客服访客账号和密码：首次使用时生成并保存，以后一直沿用 */
public class Preferences {

	private static Preferences instance;
	private final SharedPreferences sp;

	private Preferences() {
		sp = MyApplication.getInstance().getSharedPreferences("kefu", Context.MODE_PRIVATE);
	}

	public static synchronized Preferences getInstance() {
		if (instance == null) instance = new Preferences();
		return instance;
	}

	public synchronized String getUserName() {
		String name = sp.getString("username", null);
		if (name == null) {
			// Gives "visitor" plus the first 12 hex digits of a random UUID with its dashes
			// removed, 19 characters in all.
			name = "visitor" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			// commit writes synchronously, so the value is stored before it is returned.
			sp.edit().putString("username", name).commit();
		}
		return name;
	}

	public synchronized String getPassword() {
		String password = sp.getString("password", null);
		if (password == null) {
			password = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("password", password).commit();
		}
		return password;
	}
}
