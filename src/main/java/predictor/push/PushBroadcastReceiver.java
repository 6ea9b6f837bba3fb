/*
 * Handles the broadcasts fired when a push notification is tapped or swiped away. It reports the
 * event to Umeng's tracker and, on a tap, acts by message type: it starts a background download,
 * opens a download prompt or opens a web page.
 */
package predictor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import predictor.download.DownloadApkService;
import predictor.ui.AcAppDownload;
import predictor.ui.AcWebView;

public class PushBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The action is the class's full name, matching the intents built in NotificationService.
	 */
	public static final String action = PushBroadcastReceiver.class.getName(); 
	/** Held only by this app's own builds, so no other app's broadcast reaches the receiver */
	public static final String permission = "predictor.ui.permission.PUSH_MESSAGE";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PushMessage pushMessage= (PushMessage) intent.getSerializableExtra("pushMessage");
		// A missing flag defaults to false and is treated as a dismissal.
		boolean isClickOrDismissed=intent.getBooleanExtra("isClickOrDismissed", false);
		
		// Without the original payload nothing can be tracked, so the broadcast is ignored.
		if(pushMessage==null || pushMessage.message==null||pushMessage.message.equals("")){
			return;
		}
		
		if(isClickOrDismissed){
			UMessage message=pushMessage.getUMessage();
			UTrack.getInstance(context.getApplicationContext()).trackMsgClick(message);
			
			if(pushMessage.type.equals(PushMessage.APP_DOWNLOAD_STRICT)){
				Intent downloadIntent=new Intent(context,DownloadApkService.class);
				DownloadApkService.DownloadInfo downloadInfo=new DownloadApkService.DownloadInfo();
				downloadInfo.title=pushMessage.title;
				downloadInfo.content=pushMessage.content;
				downloadInfo.url=pushMessage.url;
				downloadInfo.icon=pushMessage.icon;
				
				downloadIntent.putExtra("downloadInfo", downloadInfo);
				context.startService(downloadIntent);
			}
			
			if(pushMessage.type.equals(PushMessage.APP_DOWNLOAD_LENIENCY)){
				final Intent dialogIntent=new Intent(context,AcAppDownload.class);
				// Starting an activity from a receiver's non-activity context needs a new task.
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dialogIntent.putExtra("pushMessage", pushMessage);
				context.startActivity(dialogIntent);
			}
			
			if(pushMessage.type.equals(PushMessage.WEB)){
				AcWebView.open(context,pushMessage.title,pushMessage.url);
			}
		}else{
			// Dismissals are only tracked; no action follows.
			UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(pushMessage.getUMessage());
			
		}
	}
}
