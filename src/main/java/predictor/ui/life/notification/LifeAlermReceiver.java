/*
 * Turns an incoming broadcast into one status-bar reminder: onReceive hands off to simpleNotify,
 * which builds the notification and attaches a tap action that opens AcLifeWebView. When a locally
 * stored user exists, the tap carries a title and a page address built from that user's name.
 * Otherwise the page opens with no extras.
 */
package predictor.ui.life.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import predictor.ui.life.AcLifeWebView;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class LifeAlermReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		simpleNotify(context);// 发出通知
	}

	private void simpleNotify(Context context) {
		NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setTicker(MyUtil.TranslateChar(context.getResources().getString(R.string.ac_life_pop_remind), context));
		builder.setContentTitle(MyUtil.TranslateChar(context.getResources().getString(R.string.ac_life_pop_remind), context));
		builder.setContentText(MyUtil.TranslateChar("您的慈悲放生时间到了!", context));
		builder.setAutoCancel(true);
		// Lollipop and later get the hollow icon; earlier releases get the regular one.
		builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP?R.drawable.icon_hollow:R.drawable.icon);
		builder.setColor(context.getResources().getColor(R.color.colorPrimary));
		builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.home_ic_release));
		/* 通知消息跳转 */
		UserInfo info = UserLocal.ReadUser(context);
		Intent intentToWeb = new Intent(context, AcLifeWebView.class);
		if (info != null) {
			intentToWeb.putExtra("title", "首页");
			intentToWeb.putExtra("url", "http://www.service.example:8052/fsih/index?User="
					+ Uri.encode(info.User) + "&top=No");
		}
		// The same number is the request code here and the notification id below, so each new
		// alarm replaces the previous reminder instead of adding a second one.
		PendingIntent pIntent = PendingIntent.getActivity(
				context, 1111111, intentToWeb,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(pIntent);

		// 默认效果：指示灯，震动，声音
		builder.setDefaults(Notification.DEFAULT_ALL);

		Notification notification = builder.build();
		mgr.notify(1111111, notification);
	}
}
