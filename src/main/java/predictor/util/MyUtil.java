/*
 * Assorted app helpers. They convert text and whole view trees to traditional Chinese when
 * CommonData asks for it, check for and launch other installed apps by package name, read the
 * UMENG_CHANNEL manifest value, and tell whether the running process is the app's main one.
 */
package predictor.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class MyUtil {

	/**
	 * 繁体环境下把简体字转成繁体，否则原样返回
	 */
	public static String TranslateChar(String s, Context context) {
		if (!CommonData.isTrandition())
			return s;
		if (context != null)
			Translation.InitDictionary(R.raw.fan, R.raw.jian, context);
		return Translation.ToTradition(s);
	}

	/**
	 * 繁体环境下把布局中写定的文字和提示转成繁体
	 */
	public static void TranslateView(View v) {
		if (v == null || !CommonData.isTrandition())
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// Only plain String text is converted; Spanned text is skipped, because toString would
			// drop its styling.
			if (tv.getText() instanceof String)
				tv.setText(TranslateChar(tv.getText().toString(), v.getContext()));
			if (tv.getHint() instanceof String)
				tv.setHint(TranslateChar(tv.getHint().toString(), v.getContext()));
		}
		// Visits every child recursively, so one call on a layout's root converts the whole tree.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				TranslateView(((ViewGroup) v).getChildAt(i));
	}

	/**
	 * 是否安装了指定包名的应用
	 */
	public static boolean checkPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开指定包名的应用
	 */
	public static void startAPP(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null)
			context.startActivity(intent);
	}

	/**
	 * 清单中 meta-data UMENG_CHANNEL 的值，没有则为""
	 */
	public static String getUmengChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.get returns an Object because a manifest value may be numeric, so it is
			// turned into a string rather than read with getString.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null)
				return info.metaData.get("UMENG_CHANNEL").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 当前进程是否为应用的主进程
	 */
	public static boolean isMyProcess(Context context) {
		String name = null;
		// From Android P, Application.getProcessName gives the name directly. Earlier versions
		// search the running processes for this pid. If none matches, name stays null and the
		// result is false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			name = Application.getProcessName();
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am.getRunningAppProcesses() != null)
				for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
					if (p.pid == Process.myPid())
						name = p.processName;
		}
		return context.getPackageName().equals(name);
	}
}
