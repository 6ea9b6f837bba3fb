/*
 * Uploads face photos as multipart POSTs and returns the server's reply text. Each public method
 * builds a fresh client through getHttp and attaches the image files under the part names img1 and
 * img2. It then hands the request to getResponse, which executes it, turns failures into null and
 * shuts the client down, so no client is reused across calls. When the first image path is null
 * the POST goes out with no body.
 */
package predictor.ui.faceRecognition.utils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static HttpUtils utils;

	public static HttpUtils getInstance() {
		if (utils == null) {
			synchronized (HttpUtils.class) {
				if (utils == null) {
					utils = new HttpUtils();
				}
			}
		}
		return utils;
	}

	/**
	 * Private constructor; instances come only from getInstance.
	 */
	private HttpUtils() { }
	
	/**
	 * Returns null on a request failure, a non-200 status, a body containing "ResultCode":"500",
	 * or a read error. Otherwise it returns the UTF-8 body, or null without an entity. The
	 * connection manager is shut down before every return.
	 */
	private String getResponse(DefaultHttpClient httpclient,HttpPost httppost) {
		HttpResponse response;
		try {
			response = httpclient.execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			return null;
		}
		HttpEntity resEntity = response.getEntity();
		// Prints the status line for debugging; only status 200 counts as success below.
		System.out.println(response.getStatusLine());//输出状态行，返回200表示请求成功
		if (response.getStatusLine().getStatusCode() != 200) {  
			httpclient.getConnectionManager().shutdown();
			return null;  
		}  
		String result = null;
		if (resEntity != null) {
			try {
				result = EntityUtils.toString(resEntity,"utf-8");
				if (result.contains("\"ResultCode\":\"500\"")) {
					httpclient.getConnectionManager().shutdown();
					return null;
				} else {
					System.out.println("ssssss" + result);
					// Consumes the rest of the entity content before the connection manager is
					// shut down below.
					resEntity.consumeContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
				httpclient.getConnectionManager().shutdown();
				return null;
			}
		}  
		httpclient.getConnectionManager().shutdown();
		return result;
	}
	

	/** 人脸测量 */
	public String FaceMeasure(String url,String ImageFilePath) {
		DefaultHttpClient httpclient = getHttp();
		HttpPost httppost = new HttpPost(url);
		// With a null path no entity is set, so the POST is sent empty.
		if (ImageFilePath != null) {
			MultipartEntity resEntity = new MultipartEntity();
			resEntity.addPart("img1",
					new FileBody(new File(ImageFilePath), "image/*")); 
				httppost.setEntity(resEntity);
		}

		return getResponse(httpclient,httppost);
	}

	/** 人脸-夫妻 */
	public String FaceHusband_Wife(String url,String ImageFilePath,String ImageFilePathTwo) {
		DefaultHttpClient httpclient = getHttp();
		HttpPost httppost = new HttpPost(url);
		if (ImageFilePath != null) {
			MultipartEntity resEntity = new MultipartEntity();
			resEntity.addPart("img1",
					new FileBody(new File(ImageFilePath), "image/*"));
			// The second image sits inside the first one's branch, so it is attached only when the
			// first path is non-null too.
			if (ImageFilePathTwo != null) {
				resEntity.addPart("img2", new FileBody(
						new File(ImageFilePathTwo), "image/*"));
			}
			httppost.setEntity(resEntity);
		}

		return getResponse(httpclient,httppost);
	}

	/** 婚姻配偶 */
	public String FaceMarriage(String url,String ImageFilePath) {
		DefaultHttpClient httpclient = getHttp();
		HttpPost httppost = new HttpPost(url);
		if (ImageFilePath != null) {
			MultipartEntity resEntity = new MultipartEntity();
			resEntity.addPart("img1",
					new FileBody(new File(ImageFilePath), "image/*"));
			httppost.setEntity(resEntity);
		}
		
		return getResponse(httpclient,httppost);
	}
	
	/**
	 * Uses HTTP/1.1 with a 30 s connect timeout and a 60 s socket read timeout; a timeout raises
	 * an exception in execute, which getResponse turns into null.
	 */
	private DefaultHttpClient getHttp() {
		DefaultHttpClient httpclient = new DefaultHttpClient(); 
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);  
		return httpclient;
	}
}
