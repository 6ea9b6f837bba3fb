/*
 * Process-wide singleton that fetches key/value parameters from the server. It caches the ad
 * switch, the ad link and the fetch time in PreferenceUtils. GetTaobaoAd refetches only after a
 * day has passed, then reads the cached values.
 */
package predictor.ui.online;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Date;

import predictor.util.ConfigId;
import predictor.util.PreferenceUtils;
import predictor.utilies.Internet;

/**
 * 在线参数：是否显示淘宝广告及其链接，存入 PreferenceUtils
 */
public class OnLineUtils {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static OnLineUtils instance;
	private final Context context;

	private OnLineUtils(Context context) {
		// Holds the application context, so the singleton does not keep an Activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized OnLineUtils getInstance(Context context) {
		if (instance == null)
			instance = new OnLineUtils(context);
		return instance;
	}

	/**
	 * 取回在线参数 &lt;R&gt;&lt;Item Key=".." Value=".."/&gt;&lt;/R&gt; 并保存，成功返回true
	 */
	public boolean getOnLineData() {
		String xml = Internet.GetStringFromServer(ConfigId.GetOnlineUrl, context);
		if (xml == null)
			return false;
		PreferenceUtils pref = PreferenceUtils.getInstance(context);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// Only Item start tags are read; all other tags and text are skipped.
				if (type != XmlPullParser.START_TAG || !"Item".equalsIgnoreCase(parser.getName()))
					continue;
				String key = parser.getAttributeValue(null, "Key");
				String value = parser.getAttributeValue(null, "Value");
				// Items without a Value are ignored, and so are keys other than the two known
				// ones; a reply with no Items still returns true.
				if (value == null)
					continue;
				if ("OpenTaoBaoAD".equals(key))
					pref.setOpenTaoBaoAD(value);
				else if ("TaoBaoADUrl".equals(key))
					pref.setTaoBaoADUrl(value);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 记下取得淘宝链接的时间
	 */
	public void setTaobaoTime() {
		PreferenceUtils.getInstance(context).setTaobaoTime(new Date());
	}

	/**
	 * 距上次取得超过一天时重新取在线参数；返回开启时的淘宝广告链接，否则null
	 */
	public String GetTaobaoAd() {
		PreferenceUtils pref = PreferenceUtils.getInstance(context);
		// DAY is 86,400,000 ms. The fetch runs only when that much time has passed, and the time
		// is stamped only if the fetch succeeded, so a failed fetch is retried on the next call.
		if (System.currentTimeMillis() - pref.getTaobaoTime().getTime() >= DAY && getOnLineData())
			setTaobaoTime();
		// The switch is compared ignoring case, so "TRUE" also enables the link; any other value
		// returns null.
		return "true".equalsIgnoreCase(pref.getOpenTaoBaoAD()) ? pref.getTaoBaoADUrl() : null;
	}
}
