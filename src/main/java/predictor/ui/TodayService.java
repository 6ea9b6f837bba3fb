/*
 * Runs a background poller for the app's daily reminders. Once started, one worker thread wakes
 * every 45 seconds and does its tasks in order: it refreshes the paper state and the daily-luck
 * widget, then checks whether a daily-luck, sign-in or prayer notification is due, then asks for
 * an ad fetch. Each reminder check compares the current hour with a stored alert hour and reads a
 * per-day marker. The check writes that marker after notifying, which keeps the reminder from
 * firing again that day. The static thread id ties the worker to the service: onDestroy sets it to
 * -1, and the worker leaves its loop at its next check.
 */
package predictor.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import predictor.money.SkuUtils;
import predictor.ui.dailyluck.AcTodayOption;
import predictor.ui.dailyluck.DailyLuckData;
import predictor.ui.dailyluck.DailyLuckNotification;
import predictor.ui.dailyluck.DailyLuckWidget;
import predictor.ui.online.OnLineUtils;
import predictor.ui.paper.PaperUI;
import predictor.ui.sign.SignAlertSetting;
import predictor.ui.sign.SignData;
import predictor.ui.worship.AcWorship;
import predictor.ui.worship.WorshipData;
import predictor.ui.worship.WorshipPageInfo;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class TodayService extends Service {

	/**
	 * Holds the id of the one worker allowed to keep looping, with -1 meaning no worker. It is
	 * volatile so the worker thread sees the reset made in onDestroy.
	 */
	private static volatile int pushThreadID = -1;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The id is static, so only the first start command after creation spawns a poller; later
		// starts reuse it. A thread keeps running only while its own id equals this value.
		if(pushThreadID==-1){
			pushThreadID = (int) System.nanoTime();
			new PushThread(pushThreadID).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private class PushThread extends Thread{
		private int id;
		
		public PushThread(int id) {
			super();
			this.id = id;
		}

		@Override
		public void run() {
			// The id is checked again right after the 45-second sleep, so a worker whose service
			// was destroyed during the wait stops before running one more round.
			while (id==pushThreadID) {
				try {
					Thread.sleep(45*1000);//45秒
					if (id != pushThreadID)
						break;
					//真正检查耗时操作
					
					try {//添加try catch，防止某个地方java抛出异常这个线程就会意外停止
						PaperUI.startPaperState(TodayService.this, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						DailyLuckWidget.todayUpdate(TodayService.this);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						//每日卦象推送
						dailyLuck();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						//签到提醒
						signAlert();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						//祈祷提醒
						prayRemind();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						OnLineUtils.getInstance(TodayService.this).GetTaobaoAd();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	
	/**
	 * For each worship page that has a second god and a reminder time, a notification is posted
	 * when the current hour equals the reminder's hour and the page's stored remind date is not
	 * today. Minutes are ignored, so it fires on the first poll inside that hour.
	 */
	private void prayRemind() {
		// 检查是否有需要推送的祈祷
		Calendar calendar = Calendar.getInstance();
		int todayHour = calendar.get(Calendar.HOUR_OF_DAY);
		int todayMin = calendar.get(Calendar.MINUTE);
		
		// Today as yyyy-MM-dd text, used as the per-page marker. getAlreadyRemind must return a
		// non-null string for the comparison below.
		SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date nowDate = new Date();
		final String dateString = dfDate.format(nowDate);
		
		List<WorshipPageInfo> list = WorshipData.getWorshipPageData(this);
		for (WorshipPageInfo wp : list) {
			String godName = wp.getGod(this, WorshipPageInfo.God.god2.name());
			if (godName == null || "".equals(godName))
				continue;
			Date dateTmp = wp.getRemindTime(this);
			if (dateTmp == null)
				continue;
			String alreadyRemind = wp.getAlreadyRemind(this);//获取最后一次推送的时间，每天只推送一次
			if(alreadyRemind.equals(dateString))
				continue;
			
			// The calendar is reused here, but the current hour was already read from it, so
			// overwriting it with the reminder time loses nothing needed.
			calendar.setTime(dateTmp);
			int pushH = calendar.get(Calendar.HOUR_OF_DAY);
			if (todayHour != pushH) // 若小时不对
				continue;

			Intent intent = new Intent(this, AcWorship.class);
			intent.putExtra("pageID", wp.id);			
			// A fresh request code per page keeps each PendingIntent separate, so intents that
			// differ only in their pageID extra do not replace one another.
			int reqCode = (int) System.nanoTime();
			PendingIntent pendingIntent = PendingIntent.getActivity(this, reqCode,
				intent, 16);
			
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
					mBuilder.setContentIntent(pendingIntent)
					.setTicker(getString(R.string.pray_now))// 直接显示到状态栏的内容
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true) // 点击后消失
					.setOngoing(false) // 设置它可以清除
					.setDefaults(Notification.DEFAULT_ALL) // 声音闪光震动方式使用默认
					.setContentText(getString(R.string.pray_notice))
					.setContentTitle(getString(R.string.pray_now))
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.pray_notification_icon))
					.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_hollow : R.drawable.icon)
					.setColor(getResources().getColor(R.color.colorPrimary))
			;
			// A new notification id makes each page's reminder a separate notification rather than
			// an update of an earlier one.
			reqCode =  (int) System.nanoTime();
			notificationManager.notify(reqCode, mBuilder.build());
			
			// The marker is stored only after notify. If building or posting throws, the page is
			// tried again on the next poll within the same hour.
			wp.setAlreadyRemind(this, dateString);
		}
	}
	
	
	
	/**
	 * 签到提醒推送
	 */
	private void signAlert() {
		// A notification is posted only if every check passes in this order: the alert is enabled,
		// a user is logged in, the user has not signed in today, nothing was pushed today, and the
		// current hour equals the alert hour. The push date saved at the end makes
		// signIsAlreadyPush true for the rest of the day.
		if (!SignAlertSetting.getIsOpenSignAlert(this))
			return;
		if (!UserLocal.IsLogin(this))
			return;

		UserInfo UI = UserLocal.ReadUser(this);
		// 检查今天是否签到
		boolean hasSign = SkuUtils.IsTodaySign(UI.User, this);
		if (hasSign)
			return;
		// 检查推送
		boolean isAlreadyPush = signIsAlreadyPush(this);
		if (isAlreadyPush)// 是否以及推送过了
			return;
		// 检查推送时间
		Date alertTime = SignAlertSetting.getSignAlertTime(this);
		Calendar calendar = Calendar.getInstance();
		int nowH = calendar.get(Calendar.HOUR_OF_DAY);
		int nowM = calendar.get(Calendar.MINUTE);

		calendar.setTime(alertTime);
		int alertH = calendar.get(Calendar.HOUR_OF_DAY);
		int alertM = calendar.get(Calendar.MINUTE);
		
		if (nowH != alertH)// 若小时不对
			return;

		// 获取连续签到的信息
		Map<String, List<SignData.SignInfo>> signMap = SignData.getContinuousSign(SignData.getSignDataCache(this, UI.User));
		// The number of entries in the continuous-sign map is used as the streak length. Exactly 2
		// or 6 picks a bonus message. Any other count keeps the default text.
		int continuous_day = signMap.size();//连签天数
		String contentTxt = "今天签到就能获得易币哦";
		
		if (continuous_day == 2) {
			//连签2天
			contentTxt = "今天签到就赠送10易币啦，快签到！";
		}
		if (continuous_day == 6) {
			//连签6天
			contentTxt = "今天签到易币就翻倍赠送X2啦，快快签到！";
		}
		int reqCode = (int) System.nanoTime();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, AcMain.class);
		intent.putExtra("sign", "sign");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, reqCode, intent, 16);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentIntent(pendingIntent)
				.setTicker(MyUtil.TranslateChar("签到提醒", this))// 直接显示到状态栏的内容
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true) // 点击后消失
				.setOngoing(false) // 设置它可以清除
				.setDefaults(Notification.DEFAULT_ALL) // 声音闪光震动方式使用默认
				.setSmallIcon(R.drawable.icon)// 设置状态栏小图标
				.setContentTitle(MyUtil.TranslateChar("签到提醒", this))// 在通知面板中显示的标题
				.setContentText(MyUtil.TranslateChar(contentTxt, this))// 在通知面板中显示的文本内容
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
		;

		reqCode = (int) System.nanoTime();
		notificationManager.notify(reqCode, builder.build());
		SignAlertSetting.setPushDate(this, new Date());
	}

	/**
	 * Compares the year, month and day-of-month of the stored push date with today's. A null date
	 * (never pushed) gives false.
	 */
	private boolean signIsAlreadyPush(Context mContext) {
		boolean result = false;

		Calendar calendar = Calendar.getInstance();
		int todayY = calendar.get(Calendar.YEAR);
		int todayM = calendar.get(Calendar.MONTH);
		int todayD = calendar.get(Calendar.DAY_OF_MONTH);

		Date dateTmp = SignAlertSetting.getPushDate(this);// 获取推送时间
		if (dateTmp != null) {
			calendar.setTime(dateTmp);
			int pushY = calendar.get(Calendar.YEAR);
			int pushM = calendar.get(Calendar.MONTH);
			int pushD = calendar.get(Calendar.DAY_OF_MONTH);

			if (todayY == pushY && todayM == pushM && todayD == pushD) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Resetting the id makes the running worker exit after its current sleep, and lets the
		// next onStartCommand start a new one.
		pushThreadID = -1;
		super.onDestroy();
	}

	//-------------------------------------------------
	//卦象推送
	private void dailyLuck() {
		//每日一卦,推送初始化
		SharedPreferences data = getSharedPreferences("file_today_push", Context.MODE_PRIVATE);
		// Pushing is on by default, and the default time is the first entry of
		// AcTodayOption.pushTime.
		boolean isPush = data.getBoolean("key_today_ispush", true);
		String pushTime = data.getString("key_today_push_time", AcTodayOption.pushTime[0]);
		Date nowDate = new Date();
		//读取今天是否已经推送过
		boolean isConsume = ReadPush(nowDate);
		// Only the first two characters are read, as the hour. A stored time beginning "21" gives
		// hour 21. The string must start with two digits, or parseInt throws.
		int alertH = Integer.parseInt(pushTime.substring(0, 2));
		//判断当前时间情况，获取当前的小时
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nowDate);
		int todayHour = calendar.get(Calendar.HOUR_OF_DAY);

		if(isPush && todayHour==alertH && !isConsume){
			System.out.println("显示今日推送");
			//获取所有成员信息，从中得到推送成员，如果没有则推送通知默认名称
			List<DailyLuckData.Member> memberist = DailyLuckData.getMemberAll(this);
			int pushMenberCoun = 0;
			for (DailyLuckData.Member member : memberist) {
				member.getDailyLuckInfo(this, new Date(), 7);
				if(member.isPush){
					pushMenberCoun += 1;
				}
			}
			// If no member is marked for push, one notification shows the first default entry with
			// no name or id. Otherwise each marked member gets its own notification.
			if(pushMenberCoun <= 0){
				DailyLuckNotification.show(this, DailyLuckData.getDefaultData(this).get(0), null, null);
			}else{
				for (DailyLuckData.Member member : memberist) {
					if(member.isPush){
						if(pushMenberCoun==1){
							//推送成员只有一个的时候，通知显示不显示成员名称
							member.name = null;
						}
						DailyLuckNotification.show(this, member.getTodayDailyLuck(this), member.name, member.id);
					}
				}
			}
			// The day marker is written after all notifications. If showing one throws, nothing is
			// recorded and the whole push repeats on the next poll in that hour.
			WritePush(nowDate);
		}
	}
	
	/**
	 * 保存当天是否已经推送通知
	 * @param date 推送的日期
	 */
	public void WritePush(Date date){
        // 获取数据
        SharedPreferences data = getSharedPreferences("file_today_push", Context.MODE_PRIVATE);

        // Locale.US keeps the date text the same on any device locale, so WritePush and ReadPush
        // build identical keys.
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);//可以方便地修改日期格式
        String key = dfDate.format(date);
        // 存入file_today_push文件中
        SharedPreferences.Editor editor = data.edit();//获取编辑器
        // The date text itself is the key, so entries left from earlier days never match today's
        // lookup.
        editor.putBoolean(key, true);
        editor.commit();//提交
        System.out.println("写入："+key+"| true");
    }
	public boolean ReadPush(Date date){
		 // 获取数据
		SharedPreferences data = getSharedPreferences("file_today_push", Context.MODE_PRIVATE);
		// 读取file_today_push文件中以日期为key的字段，读不到则为false
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);//可以方便地修改日期格式
        String key = dfDate.format(date);
        // A missing key means no push has been recorded for that day.
        boolean b = data.getBoolean(key, false);
		return b;
	}
	
}
