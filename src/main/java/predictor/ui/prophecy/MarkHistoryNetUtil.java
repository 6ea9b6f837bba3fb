/*
 * Syncs the user's mark history with a remote key-value service over HTTP GET. The whole history
 * is stored as one value under the key "markHistory", read back as XML that ParseMarkHistory
 * parses, or deleted by key. Every method checks connectivity first and, when offline, returns an
 * empty list or 0 without sending a request. Responses come back synchronously from
 * Internet.GetStringFromServer.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import predictor.utilies.Internet;

/**
 * 历史签数据工具类
 * 
 */
public class MarkHistoryNetUtil {
	/**
	 * 根节点
	 */
	public static final String BASE_URL = "http://www.history-sync.example:2048/WebXmlSources/";
	/**
	 * 存储数据
	 */
	public static final String SAVE_DATA = BASE_URL
			+ "SaveData.aspx?User=%s&Key=%s&Value=%s";
	/**
	 * 删除数据
	 */
	public static final String DELETE_DATA = BASE_URL
			+ "DeleteData.aspx?User=%s&Key=%s";
	/**
	 * 获取数据
	 */
	public static final String GET_DATA = BASE_URL + "GetData.aspx?User=%s";
	/**
	 * The storage key for history; ParseMarkHistory accepts any key that starts with this text.
	 */
	private static final String HistoryKey = "markHistory";

	/**
	 * 获取服务器上存储的签历史
	 * 
	 * @param c
	 * @param User
	 * @return
	 */
	public static List<MarkInfoKey> getMarkHistoryData(Context c, String User) {
		List<MarkInfoKey> list = new ArrayList<MarkInfoKey>();
		if (isNetworkConnected(c)) {
			// The single-argument URLEncoder.encode uses the platform default charset.
			String url = String.format(MarkHistoryNetUtil.GET_DATA,
					URLEncoder.encode(User));
			System.out.println("请求匹配链接：" + url);
			String xml = Internet.GetStringFromServer(url, c);
			// A null or "0" response counts as no data and leaves the list empty.
			if (xml != null && !"0".equals(xml)) {
				list.addAll(new ParseMarkHistory(c, new ByteArrayInputStream(
						xml.getBytes())).GetMarkHistoryList());
			}
		}
		return list;
	}

	/**
	 * 添加签条目
	 * 
	 * @param c
	 * @param User
	 * @param info
	 * @return 0-未请求成功，1-保存成功，2-保存失败
	 */
	private static int saveMarkHistory(Context c, String User, MarkInfoKey info) {
		// Returns 0 when offline, 1 when the server replies "1", and 2 for any other reply or
		// null.
		int res = 0;
		if (isNetworkConnected(c)) {
			String url = String.format(SAVE_DATA, URLEncoder.encode(User),
					URLEncoder.encode(HistoryKey),
					URLEncoder.encode(info.toString()));
			System.out.println("请求匹配链接：" + url);
			String xml = Internet.GetStringFromServer(url, c);
			if (xml != null) {
				if ("1".equals(xml)) {
					res = 1;
				} else {
					res = 2;
				}
			} else {
				res = 2;
			}
		}
		return res;
	}

	/**
	 * 保存集合
	 * 
	 * @param c
	 * @param User
	 * @param list
	 * @return
	 */
	public static int saveMarkHistory(Context c, String User, List<MarkInfoKey> list){
		// Unlike the single-entry variant, any failure here returns 0, so 0 means either offline
		// or not saved. Entries are joined with "##" while each entry uses "#" inside it, so two
		// keys give "num#type#date#level#tag##num#type#date#level#tag".
		int res = 0;
		if (isNetworkConnected(c)) {
			StringBuffer sb = new StringBuffer();
			for(MarkInfoKey k:list){
				sb.append(k.toString()+"##");
			}
			String re = sb.toString();
			// Removes the trailing separator; an empty list sends an empty value.
			if(re.endsWith("##")){
				re = re.substring(0, re.length()-2);
			}
			String url = String.format(SAVE_DATA, URLEncoder.encode(User),
					URLEncoder.encode(HistoryKey),
					URLEncoder.encode(re));
			System.out.println("请求匹配链接：" + url);
			String xml = Internet.GetStringFromServer(url, c);
			if (xml != null) {
				if ("1".equals(xml)) {
					res = 1;
				} else {
					res = 0;
				}
			} else {
				res = 0;
			}
		}
		return res;
	}
	public static int delEntryData(Context c, String User, String key) {
		// Returns 0 when offline, 1 when the server replies "1", and 2 otherwise.
		int re = 0;
		if (isNetworkConnected(c)) {
			String url = String.format(DELETE_DATA, URLEncoder.encode(User),
					URLEncoder.encode(key));
			System.out.println("请求匹配链接：" + url);
			String xml = Internet.GetStringFromServer(url, c);
			if (xml != null) {
				if ("1".equals(xml)) {
					re = 1;
				} else {
					re = 2;
				}
			} else {
				re = 2;
			}
		}
		return re;
	}

	/**
	 * Checks that a network is available, not that it is connected; a null context counts as
	 * offline.
	 */
	private static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
