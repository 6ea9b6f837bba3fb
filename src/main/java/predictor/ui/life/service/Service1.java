/*
 * On each start, reads the reminder settings and, if reminders are on, parses the "HH:mm" time and
 * finds its next occurrence. It then sets a daily repeating wake-up alarm that broadcasts to
 * LifeAlermReceiver, and stops itself. Because the request code and intent stay the same with
 * FLAG_UPDATE_CURRENT, a new alarm replaces the earlier one instead of adding another.
 */
package predictor.ui.life.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import predictor.ui.life.LifePreferenceUtils;
import predictor.ui.life.notification.LifeAlermReceiver;

/**
 * 按设置的放生提醒时间（HH:mm）每天定时发出提醒
 */
public class Service1 extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LifePreferenceUtils pref = LifePreferenceUtils.getInstance(this);
		if (pref.getNeedNoti()) {
			try {
				String[] time = pref.getNotiTime().split(":");
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0].trim()));
				c.set(Calendar.MINUTE, Integer.parseInt(time[1].trim()));
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				// If today's time has passed, the alarm starts tomorrow: at 21:00 with a setting
				// of "20:30", the first alarm fires at 20:30 the next day.
				if (c.getTimeInMillis() <= System.currentTimeMillis())
					c.add(Calendar.DAY_OF_MONTH, 1);
				PendingIntent pi = PendingIntent.getBroadcast(this, 456789, new Intent(this, LifeAlermReceiver.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Nothing is left running after scheduling, and START_NOT_STICKY keeps the system from
		// restarting the service.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
