/*
 * Keeps CheckService being started again and again: startAlarm starts it once at once, then
 * registers a one-minute periodic trigger. On Lollipop and later that trigger is a JobScheduler
 * job run by JobSchedulerService; on older releases it is an AlarmManager alarm. A rejected job
 * also falls back to AlarmManager. The battery-optimisation pair is a check that returns a
 * constant and an empty action.
 */
package predictor.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import predictor.util.MyUtil;

public class Alarm {
    /**
     * Period shared by both schedulers: 60 × 1000 = 60,000 ms, one minute.
     */
    private static final int intervalMillis=60*1000;

    @SuppressLint("NewApi")
    public static void startAlarm(Context context) {
        // Returns before any service start or scheduling when MyUtil.isMyProcess reports false, so
        // nothing is registered from such a process.
        if (!MyUtil.isMyProcess(context)) {
            return;
        }
        // 启动CheckService服务（检查并启动需要运行的服务）
        context.startService(new Intent(context, CheckService.class));
        // 使用系统定时任务定期启动CheckService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            jobScheduler(context);
        } else {
            alarmManager(context);
        }
    }

    /**
     * 使用系统提供的AlarmManager定期启动CheckService
     */
    private static void alarmManager(Context context) {
        // The first trigger is the current wall-clock time, so with RTC_WAKEUP the first delivery
        // is due at once and may wake the device.
        long triggerAtTime = System.currentTimeMillis();
        Intent sevice = new Intent(context, CheckService.class);
        // Request code 0 and flags 0 give the same PendingIntent for the same service Intent, so a
        // repeated call replaces the alarm rather than adding a second one.
        PendingIntent sender = PendingIntent.getService(context, 0, sevice, 0);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system batch deliveries, so the one-minute spacing is only
        // approximate.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervalMillis, sender);
    }

    /**
     * 使用JobScheduler定期启动CheckService，调度失败时改用AlarmManager
     */
    @SuppressLint("NewApi")
    private static void jobScheduler(Context context) {
        // A fixed job id means each schedule call replaces the earlier job with this id instead of
        // adding another.
        int id = 1;
        JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context.getPackageName(), JobSchedulerService.class.getName()));
        builder.setPeriodic(intervalMillis);
        //无论设备是否在充电,设置为false
        builder.setRequiresCharging(false);
        //设备重启后是否还有效
        builder.setPersisted(true);
        //不要求设备处于空闲状态
        builder.setRequiresDeviceIdle(false);
        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0); a result of 0 or below
        // switches to the AlarmManager path and shows a long toast.
        int schedule = mJobScheduler.schedule(builder.build());
        if (schedule <= 0) {
            alarmManager(context);
            Toast.makeText(context, "JobScheduler<=0", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 未忽略电池优化时调用isIgnoreBatteryOption
     * @param context 上下文
     */
    public static void setIgnoreBatteryOption(Context context) {
        // 先判断是否已经忽略电池优化
        boolean isIgnoring = isIgnoringBatteryOptimizations(context);
        // isIgnoreBatteryOption is reached only when the check reports false.
        if (!isIgnoring) {
            isIgnoreBatteryOption(context);
        }
    }

    /**
     * 判断是否加入了电池优化白名单
     * @param context 上下文
     * @return 始终返回true
     */
    @SuppressLint("NewApi")
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        return true;
    }

    /**
     * 不执行任何操作
     * @param context 上下文
     */
    @SuppressLint("NewApi")
    public static void isIgnoreBatteryOption(Context context) {
    }


}
