/*
 * Wraps the SharedPreferences file "calendar_data" and stores the reminder time string and the
 * on/off flag. A single shared instance is created from the application context. Until a value is
 * saved, the time reads as "11:00" and the flag reads as true.
 */
package predictor.ui.life;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LifePreferenceUtils {
	private static LifePreferenceUtils instance = null;
	private static final String LIFE_NOTI_TIME = "life_noti_time";
	private static final String LIFE_NEED = "life_need";

	private Editor mSPeditor;
	private Context mParamContext;
	private SharedPreferences mSPpreferences;

	public LifePreferenceUtils(Context paramContext) {

		mSPpreferences = paramContext.getSharedPreferences("calendar_data",
				Context.MODE_PRIVATE);
		mParamContext = paramContext;

	}

	public static LifePreferenceUtils getInstance(Context paramContext) {
		if (instance == null)
			instance = new LifePreferenceUtils(paramContext.getApplicationContext());
		return instance;
	}

	/**
	 * 获取放生提醒的时间
	 */
	public String getNotiTime() {
		return mSPpreferences.getString(LIFE_NOTI_TIME, "11:00");
	}

	/**
	 * 设置放生提醒的时间
	 */
	public void setNotiTime(String time) {
		mSPeditor = mSPpreferences.edit();
		mSPeditor.putString(LIFE_NOTI_TIME, time);
		// commit writes the change synchronously before it returns.
		mSPeditor.commit();
	}

	/**
	 * 获取是否需要放生提醒
	 */
	public boolean getNeedNoti() {
		// Reminders count as enabled until the user turns them off.
		return mSPpreferences.getBoolean(LIFE_NEED, true);
	}

	/**
	 * 设置是否需要放生提醒
	 */
	public void setNeedNoti(boolean need) {
		mSPeditor = mSPpreferences.edit();
		mSPeditor.putBoolean(LIFE_NEED, need);
		mSPeditor.commit();
	}

}
