/*
 * Provides one shared instance that picks a working folder for face images and builds request URLs
 * for three services. getFilePath uses external storage when it is mounted and the app cache
 * folder otherwise, and each image path adds a name from IDClass to that folder. Each URL method
 * adds a type code and the caller's text to a string decoded from IDClass.array_, encrypts the
 * result with that same decoded string as the key, URL-encodes it and adds it as the p parameter.
 */
package predictor.ui.faceRecognition.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.net.URLEncoder;

import predictor.utilies.CryptLib;
import predictor.xdream.R;

public class IDUtils {

	private static IDUtils utils;

	// 接口
	private String MARR_URL = "http://api.example:8025/Handler.ashx?";
	private String MEA_URL = "http://api.example:8025/Handler.ashx?";
	public String HUS_URL = "http://api.example:8025/Handler.ashx?";

	/**
	 * Checks utils twice so that only the first caller holding the class lock creates the
	 * instance, while later calls skip the lock.
	 */
	public static IDUtils getInstance() {
		if (utils == null) {
			synchronized (IDUtils.class) {
				if (utils == null) {
					utils = new IDUtils();
				}
			}
		}
		return utils;
	}

	private IDUtils() {

	}

	/**
	 * 是否有SD卡
	 */
	public boolean getSD() {

		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否有SD卡
	 */
	public void ifHasSd(Context c) {
		if (!getSD()) {
			Toast.makeText(
					c.getApplicationContext(),
					c.getResources().getString(R.string.face_nosd),
					Toast.LENGTH_LONG).show();
		}
	}

	private String GetCameraUriSD() {
		String storage_ext = Environment.getExternalStorageDirectory()
				.getPath();
		// Both folders end with a slash, so the image names from IDClass are added directly with
		// no separator.
		storage_ext += "/" + ".Face" + "/";
		return storage_ext;
	}

	private String GetCameraUriMemory(Context c) {
		String storage = c.getCacheDir().getAbsolutePath();
		storage += "/" + ".Face" + "/";
		return storage;
	}

	public String getFilePath(Context c) {
		String SAVE_DIR = null;
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			SAVE_DIR = GetCameraUriSD();
		} else {
			SAVE_DIR = GetCameraUriMemory(c);
		}

		return SAVE_DIR;
	}

	/**
	 * 获得图片存放地址 ----------夫妻相----------
	 */
	public String getFuQiPathMin(Context c) {
		return getFilePath(c) + IDClass.FaceHusbandImgNameMin;
	}

	public String getFuQiPathLarge(Context c) {
		return getFilePath(c) + IDClass.FaceHusbandImgName;
	}

	public String getFuQiPathMin_W(Context c) {
		return getFilePath(c) + IDClass.FaceWifeImgNameMin;
	}

	public String getFuQiPathLarge_W(Context c) {
		return getFilePath(c) + IDClass.FaceWifeImgName;
	}

	/**
	 * The more text is added after the type code without escaping, so a value such as "&a=1" gives
	 * "...&type=DXYC&a=1" before encryption.
	 */
	public String getMd5Url_Marr(Context c, String more) {

		String te = DataUtils.getInstance(c).asciiToString(IDClass.array_);
		te += "&type=DXYC" + more;
		return MARR_URL + getMd5(c, te);
	}

	public String getMd5Url_Mea(Context c, String more) {
		String te = DataUtils.getInstance(c).asciiToString(IDClass.array_);
		te += "&type=MLYC" + more;
		return MEA_URL + getMd5(c, te);
	}

	public String getMd5Url_Hus(Context c, String more) {
		String te = DataUtils.getInstance(c).asciiToString(IDClass.array_);
		te += "&type=FQXYC" + more;
		return HUS_URL + getMd5(c, te);
	}

	private String getMd5(Context c, String te) {
		String url = "";
		try {
			CryptLib _crypt = new CryptLib();
			String data = _crypt.encrypt(te,
					DataUtils.getInstance(c).asciiToString(IDClass.array_), "IV_PLACEHOLDER");
			System.out.println("code\t\t\t\t\t" + data);
			url = URLEncoder.encode(data, "UTF-8");
			System.out.println("code\t\t\t\t\t" + url);

			// Removes every encoded line feed (%0A) from the encoded text.
			url = url.replace("%0A", "");
		} catch (Exception e) {
			// On any failure url stays empty, so the method returns only "p=".
			e.printStackTrace();
		}
		return "p=" + url;
	}
}
