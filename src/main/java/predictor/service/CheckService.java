/*
 * Runs as a one-shot watchdog, started by Alarm directly, by the alarm's PendingIntent and by
 * JobSchedulerService. Each start walks serviceClasses and starts every listed service that
 * ActivityManager does not report as running, then stops itself. It offers no binding.
 */
package predictor.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Iterator;
import java.util.List;

import predictor.ui.TodayService;

public class CheckService extends Service {
    /**
     * Services to keep alive; here only TodayService.
     */
    private final static Class<?>[] serviceClasses = {TodayService.class};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务
        for (Class<?> cls : serviceClasses) {
            if (!isServiceRunning(cls.getName())) {
                startService(new Intent(this, cls));
            }
        }
        // Stopping right after the check keeps this service from lingering between periodic
        // triggers.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 判断服务是否正在运行
     * @param serviceClassName 服务名
     * @return 返回是否正在运行（出错时返回true）
     */
    private boolean isServiceRunning(String serviceClassName) {
        // Starts as true so that an exception while querying leaves the result true and no start
        // is attempted.
        boolean isRunning = true;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(Integer.MAX_VALUE);
            Iterator<ActivityManager.RunningServiceInfo> l = servicesList.iterator();
            ActivityManager.RunningServiceInfo si;
            while (l.hasNext()) {
                si = l.next();
                // Matches by fully qualified class name, the same form cls.getName() gives in
                // onStartCommand.
                if (si.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
            isRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRunning;
    }
}
