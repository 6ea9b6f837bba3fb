/*
 * Receives push messages from the Umeng SDK and forwards the raw payload to NotificationService,
 * which builds the actual notification.
 */
package predictor.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

public class MyPushIntentService extends UmengMessageService {

	private static final String TAG = MyPushIntentService.class.getName();

	public MyPushIntentService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		try {
			// Any exception, such as a failure to start the service, is dropped silently.
			String message = intent.getStringExtra("body");
			
			Intent notificationIntent = new Intent(context,NotificationService.class);
			notificationIntent.putExtra("message", message);
			startService(notificationIntent);
		} catch (Exception e) {
		}
	}
}
