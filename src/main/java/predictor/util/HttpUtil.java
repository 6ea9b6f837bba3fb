/*
 * Sends form-encoded GET or POST requests through HttpURLConnection and returns the response body
 * as one string with line breaks removed. A single cookie is carried between requests in a static
 * field: setSession adds it before each request, and saveSession replaces it after a body is read.
 * Failures are printed, and whatever text was read before the failure is returned, which is empty
 * when connecting fails.
 */
package predictor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	/**
	 * Holds the name=value part of the last Set-Cookie header. It is shared by every call, because
	 * each static entry point builds a new instance.
	 */
	private static String sessionid;

	public static String get(String url, Map<String, String> param) {
		return new HttpUtil().requestGet(url, param);
	}

	public static String post(String url, Map<String, String> param) {
		return new HttpUtil().requestPost(url, param);
	}

	private String requestGet(String url, Map<String, String> param) {
		BufferedReader bufferedReader = null;
		StringBuilder result = new StringBuilder();
		try {
			if (param != null && param.size() > 0) {
				String paramStr = "";
				for (Map.Entry<String, String> entry : param.entrySet()) {
					// Each key and value is encoded as UTF-8, and a null value is sent as the text
					// "null" by String.valueOf.
					paramStr += "&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
				}
				// Strips the leading separator, so {a=1, b=2} becomes "&a=1&b=2" and then
				// "a=1&b=2". Pair order follows the map's iteration order.
				paramStr = paramStr.replaceFirst("&", "");
				url += "?" + paramStr;
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

			setSession(conn);

			conn.setRequestMethod("GET");

			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();

			bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;

			// readLine drops line terminators, so the lines of a multi-line body are joined
			// without separators.
			while ((line = bufferedReader.readLine()) != null) {
				result.append(line);
			}

			// Runs only after the body was read, so a failed request leaves the stored cookie
			// unchanged.
			saveSession(conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally
		{
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result.toString();
	}

	private String requestPost(String url, Map<String, String> param) {
		OutputStreamWriter outputStreamWriter = null;
		BufferedReader bufferedReader = null;
		StringBuilder result = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

			setSession(conn);

			conn.setRequestMethod("POST");

			conn.setDoOutput(true);

			conn.setDoInput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);

			// Getting the output stream opens the connection, which is why there is no explicit
			// connect call.
			outputStreamWriter = new OutputStreamWriter(conn.getOutputStream());

			if (param != null && param.size() > 0) {
				String paramStr = "";
				for (Map.Entry<String, String> entry : param.entrySet()) {
					paramStr += "&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
				}
				paramStr = paramStr.replaceFirst("&", "");

				outputStreamWriter.write(paramStr);
			}

			outputStreamWriter.flush();
			// The body must be finished before getInputStream, which sends the request and waits
			// for the response.
			outputStreamWriter.close();

			bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				result.append(line);
			}

			saveSession(conn);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStreamWriter != null) {
					outputStreamWriter.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	private void setSession(HttpURLConnection conn) {
		try {
			// A null or empty stored value sends no Cookie header.
			if (sessionid != null && !"".equals(sessionid)) {
				conn.setRequestProperty("Cookie", sessionid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveSession(HttpURLConnection conn) {
		try {
			String cookie = conn.getHeaderField("Set-Cookie");
			// "sid=abc; Path=/" is stored as "sid=abc". A missing header or a value without ";"
			// throws here, and the catch leaves the previous value in place.
			sessionid = cookie.substring(0, cookie.indexOf(";"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
