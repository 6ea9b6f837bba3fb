/*
 * Classifies the active network as none (0), Wi-Fi (1) or other (2) through ConnectivityManager. A
 * missing manager or a disconnected network counts as none.
 */
package predictor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetectorUtil {

	public static boolean isNetworkConnected(Context context) {
		return getNetworkType(context) != 0;
	}

	/**
	 * 网络类型：0 无网络，1 Wi-Fi，2 其他网络
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		// Mobile, Ethernet and every other non-Wi-Fi type map to 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
