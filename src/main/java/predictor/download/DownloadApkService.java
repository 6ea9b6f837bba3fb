/*
 * Downloads APK files in a background Android service, shows their progress in a custom
 * notification, and opens the system installer when a file arrives. The static run overloads are
 * the entry points: the eight-argument one may ask the user to confirm because of the package
 * check, the seven-argument one because of the network type, and on confirmation both reach the
 * five-argument run, which packs a DownloadInfo into an Intent and starts the service. The service
 * keeps its active downloads in a map keyed by URL and mirrors them in SharedPreferences, so a
 * start without an Intent can resume them. Each download runs on its own thread through
 * DownloadTask, whose listener updates the notification, drops finished entries, and after an
 * error while offline waits for the network and restarts the download.
 */
package predictor.download;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

import predictor.util.ImageUtil;
import predictor.util.MD5;
import predictor.util.MyUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.xdream.R;

public class DownloadApkService extends Service {

	/**
	 * Name of the SharedPreferences file holding pending downloads: each key is a download URL and
	 * each value is that DownloadInfo as JSON.
	 */
	private static final String downloadInfoFile = "downloadInfoFile";
	private NotificationManager notificationManager;
	/**
	 * Downloads this service instance is handling, keyed by URL. onStartCommand uses it to ignore
	 * a second request for a URL already present, onProgress only draws while the URL is here, and
	 * onSuccess stops the service once it is empty.
	 */
	private Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();

	/**
	 * When MyUtil.checkPackage returns true for packageName, the user must confirm in a dialog
	 * before the network-checking overload runs; the negative button has no listener, so
	 * cancelling does nothing.
	 */
	public static void run(
			final Activity activity, 
			final String dialogTitle, final String dialogContent, 
			final String title, final String content, 
			final String url, final String icon, final String packageName) {
		if (MyUtil.checkPackage(activity, packageName)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			AlertDialog alertDialog = builder.setTitle(MyUtil.TranslateChar("提示", activity)).setMessage(MyUtil.TranslateChar("此应用已经安装，是否重新下载安装？", activity))
					.setPositiveButton(MyUtil.TranslateChar("确定", activity), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming continues with the same arguments minus packageName.
							run(activity, dialogTitle, dialogContent, title, content, url, icon);
						}
					}).setNegativeButton(MyUtil.TranslateChar("取消", activity), null).create();
			alertDialog.show();
		} else {
			run(activity, dialogTitle, dialogContent, title, content, url, icon);
		}
	}

	/**
	 * dialogTitle and dialogContent are used only for the dialog shown when the network type is
	 * not 1; title and content go on to the notification.
	 */
	public static void run(
			final Activity activity, 
			final String dialogTitle, final String dialogContent, 
			final String title, final String content, 
			final String url, final String icon) {
		// Network type 1 starts the download at once; otherwise the user is asked first
		if(NetworkDetectorUtil.getNetworkType(activity)==1){
			run(activity, title, content, url, icon);
			Toast.makeText(activity, MyUtil.TranslateChar("开始下载...", activity), Toast.LENGTH_SHORT).show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			AlertDialog alertDialog = builder.setTitle(MyUtil.TranslateChar(dialogTitle, activity)).setMessage(MyUtil.TranslateChar(dialogContent, activity))
					.setPositiveButton(MyUtil.TranslateChar("确定", activity), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							run(activity, title, content, url, icon);
							Toast.makeText(activity, MyUtil.TranslateChar("开始下载...", activity), Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton(MyUtil.TranslateChar("取消", activity), null).create();
			alertDialog.show();
		}
	}

	/**
	 * Serializable so it can travel as an Intent extra; toJson and fromJson give the form stored
	 * in SharedPreferences.
	 */
	public static class DownloadInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		
		public String title;
		public String content;
		public String url;
		public String icon;

		/**
		 * optString yields an empty string for a missing key; malformed JSON only prints a stack
		 * trace and leaves the fields as they were, which is null on a new instance.
		 */
		public void fromJson(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				title = jsonObject.optString("title");
				content = jsonObject.optString("content");
				url = jsonObject.optString("url");
				icon = jsonObject.optString("icon");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns null if building the JSON fails.
		 */
		public String toJson() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("title", title);
				jsonObject.put("content", content);
				jsonObject.put("url", url);
				jsonObject.put("icon", icon);
				return jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	/**
	 * Only builds and sends the start request; onStartCommand decides whether the URL is new and
	 * actually starts a download.
	 */
	public static void run(Context context, String title, String content, String url, String icon) {
		Intent downloadIntent = new Intent(context, DownloadApkService.class);
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.title = title;
		downloadInfo.content = content;
		downloadInfo.url = url;
		downloadInfo.icon = icon;
		downloadIntent.putExtra("downloadInfo", downloadInfo);
		context.startService(downloadIntent);
	}
	
	private boolean requestReadWrite(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
			if (permission != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, "请允许存储权限，否则无法下载", Toast.LENGTH_LONG).show();
				int REQUEST_READ_WRITE = 1;
				String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
				ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_READ_WRITE);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Fetched once here; every notify and cancel in the download listener uses this manager.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Restarted by the system: resume every download still stored in preferences
		if (intent == null) {
			// Clearing first makes the map match exactly what is stored in preferences.
			map.clear();
			map.putAll(getDownloadInfo());
			for (Entry<String, DownloadInfo> entry : map.entrySet()) {
				final DownloadInfo downloadInfo = entry.getValue();
				startDownloadThread(downloadInfo);
			}
			// START_REDELIVER_INTENT asks the system to restart the service and hand back the last
			// Intent if the process is killed.
			return START_REDELIVER_INTENT;
		}
		
		final DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("downloadInfo");
		// A URL already in the map is ignored, so one thread at most downloads it. It is written
		// to preferences before the thread starts, so a restart can resume it.
		if (map.get(downloadInfo.url) == null) {
			saveDownloadInfo(downloadInfo);
			map.put(downloadInfo.url, downloadInfo);
			startDownloadThread(downloadInfo);
		}
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * Runs startDownload off the thread that called onStartCommand, since it loads the icon and
	 * starts DownloadTask.
	 */
	private void startDownloadThread(final DownloadInfo downloadInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				startDownload(downloadInfo);
			}
		}).start();
	}

	private void startDownload(final DownloadInfo downloadInfo) {
		// Derived from the URL, so each request for the same URL reuses the same notification
		// slot.
		final int notifyId = getNotifyId(downloadInfo.url);
		Bitmap bitmap = null;
		try {
			// A numeric icon string is read as a drawable resource id; anything else goes to
			// ImageUtil.loadImageSync. If either fails or gives null, R.drawable.icon is used.
			if (isInt(downloadInfo.icon)) {
				bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(downloadInfo.icon));
			} else {
				bitmap = ImageUtil.loadImageSync(downloadInfo.icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		}
		final Notification notification = getNotification(notifyId, downloadInfo.title, downloadInfo.content, R.drawable.ic_push, bitmap);
		// The listener keeps changing these same views and re-posts the notification under
		// notifyId.
		final RemoteViews remoteViews = notification.contentView;

		DownloadTask.startDownload(this, downloadInfo.url, "apk", new DownloadTask.DownloadListener() {
			@Override
			public void onSuccess(File result) {
				// Removing the entry from preferences and the map before starting the installer
				// keeps this URL from being resumed later.
				deleteDownloadInfo(downloadInfo);
				notificationManager.cancel(notifyId);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				// The service stops only when no other download is left in the map.
				if(map.size()<=0){
					stopSelf();
				}
			}

			@Override
			public void onProgress(long count, long current, long speed) {
				// onError removes the URL from the map, so progress callbacks that arrive after it
				// do not re-post the notification.
				if (map.get(downloadInfo.url) != null) {
					// Example: count 2097152 and current 524288 give progress 25 and the text
					// "0.50MB/2.00MB"; a negative count is shown as 0.00MB. Speed 150000 shows as
					// "146KB/s" through integer division.
					int progress = (int) (current * 100 / count);
					DecimalFormat df = new DecimalFormat("0.00");
					String currentSize = df.format(current / 1024f / 1024f);
					String size = df.format((count < 0 ? 0 : count) / 1024f / 1024f);
					String progressText = currentSize + "MB" + "/" + size + "MB";
					remoteViews.setProgressBar(R.id.downloadFile_pb, 100, progress, false);
					remoteViews.setTextViewText(R.id.speed, (speed / 1024) + "KB/s");
					remoteViews.setTextViewText(R.id.progress, progressText);
					// Hides the resume view that onError may have shown while offline.
					remoteViews.setViewVisibility(R.id.resume_download, View.GONE);
					remoteViews.setViewVisibility(R.id.speed, View.VISIBLE);
					notification.contentView = remoteViews;
					notificationManager.notify(notifyId, notification);
				}
			}

			@Override
			public void onError(int statusCode) {
				// Dropped from the map but kept in preferences, so a restart without an Intent
				// still resumes it and a new start request for the URL is accepted.
				map.remove(downloadInfo.url);
				// While connected the notification is just cancelled with no retry; only when
				// offline is the resume view shown and a wait started.
				if (NetworkDetectorUtil.isNetworkConnected(DownloadApkService.this)) {
					notificationManager.cancel(notifyId);
				} else {
					remoteViews.setViewVisibility(R.id.resume_download, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.speed, View.GONE);
					notification.contentView = remoteViews;
					notificationManager.notify(notifyId, notification);
					// Wait for the network to come back, then restart the download
					new Thread(new Runnable() {
						@Override
						public void run() {
							do {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} while(!NetworkDetectorUtil.isNetworkConnected(DownloadApkService.this));
							// Then sends a fresh start request with the same DownloadInfo, which
							// onStartCommand accepts because the URL was removed from the map
							// above.
							stopSelf();
							Intent downloadIntent = new Intent(DownloadApkService.this, DownloadApkService.class);
							downloadIntent.putExtra("downloadInfo", downloadInfo);
							startService(downloadIntent);
						}
					}).start();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onRetry(int retryCount) {
			}

			@Override
			public void onWaiting() {				
			}
		});

	}
	
	/**
	 * True for any string Integer.parseInt accepts; null, empty or out-of-range values throw and
	 * give false.
	 */
	private boolean isInt(String value){
        try {
        	Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
	}

	// Notification id: the last eight digits of the URL's MD5, letters removed
	private int getNotifyId(String url) {
		// The zero prefix guarantees at least eight characters, so the substring cannot fail, and
		// the result stays within 0 to 99999999. Example: a hash whose digits are "123" gives
		// "00000000123", whose last eight characters are "00000123", so the id is 123.
		String value = "00000000" + MD5.getMD5(url).replaceAll("[a-zA-Z]", "");
		return Integer.parseInt(value.substring(value.length() - 8, value.length()));
	}

	@SuppressWarnings("deprecation")
	private Notification getNotification(int notifyId, String title, String text, int defaultIcon, Bitmap largeIcon) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setContentTitle(MyUtil.TranslateChar(title, this)).setContentText(MyUtil.TranslateChar(text, this))
				.setContentIntent(PendingIntent.getActivity(this, notifyId, new Intent(), 16))
				.setTicker(MyUtil.TranslateChar(title, this)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false).setLargeIcon(largeIcon);
		notificationBuilder.setSmallIcon(defaultIcon);
		RemoteViews remoteViews = getRemoteViews(this, text, defaultIcon, largeIcon);
		notificationBuilder.setContent(remoteViews);

		Notification notification = notificationBuilder.build();

		return notification;
	}

	/**
	 * The layout starts at progress 0 of 100 with the resume view hidden; the bitmap is set inside
	 * a try, so a failure only leaves the image unset.
	 */
	private RemoteViews getRemoteViews(Context context, String content, int defaultIcon, Bitmap largeIcon) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.downloadfile_layout);
		remoteViews.setProgressBar(R.id.downloadFile_pb, 100, 0, false);

		remoteViews.setViewVisibility(R.id.resume_download, View.GONE);
		remoteViews.setTextViewText(R.id.content, content);
		try {
			remoteViews.setImageViewBitmap(R.id.icon, largeIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return remoteViews;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void saveDownloadInfo(DownloadInfo downloadInfo) {
		// The key is the URL, so saving the same URL again overwrites its entry; commit writes
		// synchronously before returning.
		SharedPreferences pre = getSharedPreferences(downloadInfoFile, MODE_MULTI_PROCESS | MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString(downloadInfo.url, downloadInfo.toJson());
		edit.commit();
	}
	
	/**
	 * The local map shadows the field; each stored JSON value is parsed and re-keyed by the URL it
	 * contains. The String cast relies on saveDownloadInfo being the only writer.
	 */
	public Map<String, DownloadInfo> getDownloadInfo() {
		SharedPreferences pre = getSharedPreferences(downloadInfoFile, MODE_MULTI_PROCESS | MODE_PRIVATE);
		Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
		Map<String, ?> all = pre.getAll();
		Set<? extends Entry<String, ?>> entrySet = all.entrySet();
		for (Entry<String, ?> entry : entrySet) {
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.fromJson((String) entry.getValue());
			map.put(downloadInfo.url, downloadInfo);
		}
		return map;
	}

	/**
	 * Clears the entry from both preferences and the in-memory map.
	 */
	public void deleteDownloadInfo(DownloadInfo downloadInfo) {
		SharedPreferences pre = getSharedPreferences(downloadInfoFile, MODE_MULTI_PROCESS | MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.remove(downloadInfo.url);
		edit.commit();
		if (map != null) {
			map.remove(downloadInfo.url);
		}
	}

}
