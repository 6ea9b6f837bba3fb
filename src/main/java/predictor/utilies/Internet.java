/*
 * Fetches a URL with a plain HttpURLConnection GET, using a 15 s connect and a 30 s read timeout,
 * and buffers the whole body in memory. GetStringFromServer decodes that body as UTF-8. Any error,
 * including an HTTP error status raised by getInputStream, becomes null.
 */
package predictor.utilies;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * HTTP GET 工具
 */
public class Internet {

	/**
	 * 取回网址的内容（UTF-8），失败返回null
	 */
	public static String GetStringFromServer(String url, Context c) {
		byte[] data = GetDataFromServer(url, c);
		if (data == null)
			return null;
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取回网址的内容，失败返回null
	 */
	public static byte[] GetDataFromServer(String url, Context c) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs after the return value is built, on success and on failure alike.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 把网址中的主机名换成它的IP地址，解析失败时原样返回
	 */
	public static String getIpAddress(String url, Context c) {
		try {
			String host = new URL(url).getHost();
			return url.replaceFirst(java.util.regex.Pattern.quote(host), InetAddress.getByName(host).getHostAddress());
		} catch (Exception e) {
			e.printStackTrace();
			return url;
		}
	}
}
