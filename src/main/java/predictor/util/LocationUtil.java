/*
 * Finds the user's city off the main thread. It takes the newest last-known location from the
 * enabled providers, reverse-geocodes it with a Chinese locale, and matches the locality against
 * LoveMatchCityData.getBaiduMapCity. The listener fires at most once, and only on a match. A
 * missing location, geocoder, address or matching city ends the thread without a callback.
 */
package predictor.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

import predictor.MyApplication;
import predictor.ui.lovematch.LoveMatchCityData;
import predictor.ui.lovematch.LoveMatchCityData.CityInfo;

/**
 * 定位当前城市：取最近的位置，用Geocoder得到城市名，再在同城城市表中找到城市编号
 */
public class LocationUtil {

	public interface OnLocationListener {
		void onLocation(String cityCode, String city);
	}

	/**
	 * 在后台线程定位，找到城市时回调（在该线程中）
	 */
	public static void getLocation(final OnLocationListener listener) {
		final Context context = MyApplication.getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					Location location = null;
					for (String provider : lm.getProviders(true)) {
						Location l = lm.getLastKnownLocation(provider);
						// Keeps the location with the greatest timestamp, so an older reading from
						// one provider loses to a newer one from another.
						if (l != null && (location == null || l.getTime() > location.getTime()))
							location = l;
					}
					if (location == null || !Geocoder.isPresent())
						return;
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list == null || list.isEmpty() || list.get(0).getLocality() == null)
						return;
					// Drops a trailing 市 on both sides of the comparison, so 北京市 and 北京 compare
					// equal.
					String city = list.get(0).getLocality().replaceAll("市$", "");
					for (CityInfo info : LoveMatchCityData.getBaiduMapCity(context)) {
						if (info.name != null && info.name.replaceAll("市$", "").equals(city)) {
							listener.onLocation(info.cityCode, info.name);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
