/*
 * Application subclass that also holds the BAIDU base address and builds its search page URL from
 * a URL-encoded keyword.
 */
package predictor.dream;

import android.app.Application;

import java.net.URLEncoder;

public class MyApp extends Application {
	// Internet
	public static final String BAIDU = "https://wapiknow.baidu.com/";

	public static String getFristAnswer(String xml) {
		return "";
	}

	public static String getBaiduUrl(String keyWord) {
		keyWord = URLEncoder.encode(keyWord);
		return BAIDU + "index?word=" + keyWord + "&bd_page_type=0";
	}

}
