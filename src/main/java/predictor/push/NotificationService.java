/*
 * Turns a forwarded push payload into a system notification. onStartCommand parses the payload
 * into a PushMessage and hands it to a worker thread, because building the notification downloads
 * images synchronously. startNotification filters by type, Wi-Fi requirement, install state and a
 * per-package day interval. notification then builds a custom-layout notification whose tap and
 * swipe-away both broadcast back to PushBroadcastReceiver, which this service registers for its
 * lifetime.
 */
package predictor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import predictor.util.ImageUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.xdream.R;

public class NotificationService  extends Service{
	
	private static final String xmlName = "PushNotificationTime";
	
	private PushBroadcastReceiver receiver;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		IntentFilter intentFilter=new IntentFilter(PushBroadcastReceiver.action);
		this.receiver=new PushBroadcastReceiver();
		
		// Only broadcasts from senders holding this permission are delivered to the receiver.
		registerReceiver(receiver, intentFilter, PushBroadcastReceiver.permission, null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if(intent==null){
				// A null intent, as when the system restarts the service, carries no message, so
				// nothing is shown.
				return super.onStartCommand(intent, flags, startId);
			}
			
			final String message = intent.getStringExtra("message");
			final PushMessage pushMessage = new PushMessage(message);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					startNotification(pushMessage);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void startNotification(PushMessage pushMessage){
		// Messages without a type are ignored, as are types other than the three handled below.
		if(pushMessage.type==null || pushMessage.type.equals("")){
			return;
		}
		
		// Wi-Fi-only messages are dropped, not queued, when the current network is anything else.
		if(pushMessage.wifi){
			int type = NetworkDetectorUtil.getNetworkType(this);
			if(type!=ConnectivityManager.TYPE_WIFI){
				return;
			}
		}
		
		if(pushMessage.type.equals(PushMessage.WEB)){
			notification(this,pushMessage);
		}
		
		if(pushMessage.type.equals(PushMessage.APP_DOWNLOAD_LENIENCY)||pushMessage.type.equals(PushMessage.APP_DOWNLOAD_STRICT)){
			// Download offers are shown only for apps not yet installed, and then at most once per
			// the message's day interval.
			if(!this.checkPackage(pushMessage.packageName)){//app未安装
				if(checkDay(pushMessage)){
					notification(this,pushMessage);
				}
			}
		}
	}
	
	private void notification(Context context,PushMessage pushMessage){
		ImageUtil.loadImageSync(pushMessage.icon);
		if(pushMessage.img!=null && pushMessage.img.length>0){
			for (String string : pushMessage.img) {
				ImageUtil.loadImageSync(string);
			}
		}
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		
		RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.push_notification);
		remoteViews.setTextViewText(R.id.content, pushMessage.content);
		
		// getImageBitmap serves the image from memory, from the file cache, or by downloading it,
		// and may return null.
		Bitmap bitmap1=pushMessage.getImageBitmap(context, pushMessage.icon);
		remoteViews.setImageViewBitmap(R.id.icon, bitmap1);
		
		if(pushMessage.img!=null){
			for (String imageurl : pushMessage.img) {
				Bitmap bitmap = pushMessage.getImageBitmap(context, imageurl);
				
			}
		}
		
		NotificationCompat.Builder builder=new android.support.v4.app.NotificationCompat.Builder(context).setContent(remoteViews);
		android.app.Notification notification = builder.build();
		notification.contentView = remoteViews;
		
		notification.icon = R.drawable.ic_push;
		notification.tickerText = pushMessage.title;
		
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		//default（设置默认震动或闪光）
		notification.defaults=Notification.DEFAULT_ALL;
		
		Intent contentIntent=new Intent(PushBroadcastReceiver.action);
		contentIntent.putExtra("pushMessage", pushMessage);
		contentIntent.putExtra("isClickOrDismissed", true);
		//当点击消息时就会向系统发送一个action为PushBroadcastReceiver.action的广播
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,(int)System.nanoTime(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		
		Intent deleteIntent=new Intent(PushBroadcastReceiver.action);
		deleteIntent.putExtra("pushMessage", pushMessage);
		deleteIntent.putExtra("isClickOrDismissed", false);
		PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, (int)System.nanoTime(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.deleteIntent=deletePendingIntent;
		
		// A time-based id gives each push its own notification instead of replacing the previous
		// one.
		notificationManager.notify((int) System.currentTimeMillis(), notification);
	}
	
	public boolean checkPackage(String packageName){
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// getApplicationInfo throws for an unknown package, which is read as not installed.
			ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	private boolean checkDay(PushMessage pushMessage) {
		SharedPreferences sharedPreferences=getSharedPreferences(xmlName, MODE_PRIVATE);
		
		// A package never shown before reads 0, the epoch, so its distance is large and the first
		// offer passes.
		long time= sharedPreferences.getLong(pushMessage.packageName+"_time", 0);
		Date beforeDate=new Date(time);
		
		int distance = daysBetween(beforeDate,new Date());
		// Passes when enough whole days have elapsed or the clock went backwards. For example,
		// days=3 and last shown two days ago gives 2<3, so nothing is shown. Passing also records
		// now as the new start.
		if(distance>=pushMessage.days ||distance<0){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(pushMessage.packageName+"_time", new Date().getTime());
			editor.commit();
			return true;
		}else{
			return false;
		}
	}

	public static int daysBetween(Date smdate, Date bdate) {
		int betweenDays=0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			// Formatting and reparsing drops the time of day, so 23:00 and 01:00 the next day
			// count as one day apart.
			Date date1 = sdf.parse(sdf.format(smdate));  
			Date date2 = sdf.parse(sdf.format(bdate));  
			
			Calendar cal = Calendar.getInstance();    
			cal.setTime(date1);    
			long time1 = cal.getTimeInMillis();                 
			cal.setTime(date2);    
			long time2 = cal.getTimeInMillis();         
			long between_days=(time2-time1)/(1000*3600*24);
			
			return  Integer.parseInt(String.valueOf(between_days));   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return betweenDays;
	}  

}
