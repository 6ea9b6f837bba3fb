/*
 * Wraps the love-match server endpoints: each method fills a URL template with URL-encoded
 * arguments, makes a blocking request through Internet.GetStringFromServer, and turns the text
 * reply into a result. Write operations report success only when the reply is exactly "1". List
 * replies go to parser classes, while single values are cut out of the XML by locating an
 * attribute marker. Photo lists and self-introductions fall back to PhotoUtil's local cache when
 * isNetworkConnected reports no network. Photo deletion removes the matching files under
 * PHOTO_PATH after the server confirms.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import predictor.love.LoveMatchInfo;
import predictor.utilies.Internet;

public class LoveUtil {
	
	
	public static final String BASE_URL = "http://www.predictor.example:2048/";
	
	/**
	 * Each template's %s slots are filled by String.format in argument order, with every value
	 * passed through URLEncoder.encode first.
	 */
	public static final String GET_INTRODUCE_URL = BASE_URL + "WebXmlSources/GetIntroduceMyself.aspx?User=%s"; 
	
	public static final String SAVE_INTRODUCE_URL = BASE_URL + "WebXmlSources/IntroduceMyself.aspx?User=%s&Introduce=%s"; 
	
	public static final String UPLOAD_USER_PHOTO = BASE_URL + "WebXmlSources/UploadPhoto.aspx?User=%s&PhoneType=%s";
	
	public static final String GET_USER_PHOTO = BASE_URL + "WebXmlSources/GetUserPhoto.aspx?User=%s";
	
	public static final String DEL_USER_PHOTO = BASE_URL + "WebXmlSources/DelUserPhoto.aspx?user=%s&ImgIDs=%s";
	
	public static final String DEL_COLLECT_URL = BASE_URL + "WebXmlSources/DeleteLover.aspx?User=%s&Lover=%s";
	
	public static final String SAVE_COLLECT_URL = BASE_URL + "WebXmlSources/SaveLover.aspx?User=%s&Type=%s&Lover=%s";
	
	public static final String GET_COLLECT_URL = BASE_URL + "WebXmlSources/GetUserLover.aspx?user=%s";
	
	public static final String LOCAL_MATCH_URL = BASE_URL + "WebXmlSources/GetLoveMatchResult.aspx?male=%s&female=%s";
	
	/**
	 * Local photo files sit in a per-user folder under this path, addressed as PHOTO_PATH +
	 * username + "/" + file name.
	 */
	private static final String PHOTO_PATH = Environment.getExternalStorageDirectory().getPath()+"/Predictor/Photo/";
	/**
	 * 获得相册列表
	 */
	public static List<UserPhoto> getPhotoList(Context c, String username){
		List<UserPhoto> list = null;
		// Online the list comes from the server and stays null if no reply arrives; offline it is
		// read from the local cache instead.
		if(isNetworkConnected(c)){
			String url = String.format(GET_USER_PHOTO, URLEncoder.encode(username));
			System.out.println("请求匹配链接："+url);
			String xml = Internet.GetStringFromServer(url, c);
			if(xml != null){
				ParseUserPhoto parse =  new ParseUserPhoto(c, new ByteArrayInputStream(xml.getBytes()),username);
		    	list = parse.GetList();
			}
		}else{
			list = PhotoUtil.getCaschPhoto(c, username);
		}
		return list;
	}
	
	/**
	 * 删除照片
	 */
	public static boolean delPhoto(Context c, String username, List<String> photosId){
		StringBuffer ids = new StringBuffer();
		StringBuffer names = new StringBuffer();
		for(String photoId : photosId){
			// Entries missing from the local cache or lacking an imgId are skipped, so neither
			// their id is sent nor their file deleted.
			UserPhoto photo =  PhotoUtil.getCaschPhotoByPath(c, photoId, username);
			if(photo == null || photo.imgId==null){
				continue;
			}
			String[] files = photo.path.split("/");
			
			// With an empty imgId the id is taken from the file name: the segment after the first
			// "_", up to its first "."; for example "p_123.jpg" gives "123".
			if("".equals(photo.imgId)){
				ids.append(files[files.length-1].split("_")[1].split("\\.")[0]+"#");
			}else{
				ids.append(photo.imgId+"#");
			}
			names.append(files[files.length-1]+"#");
		}
		String did = "";
		// Ids are joined with "#" and the trailing separator cut, so ids 12 and 34 become "12#34".
		if(ids.length() > 0){
			did = ids.toString();
			did = did.substring(0, did.lastIndexOf("#"));
		}
		
		String dname = "";
		if(names.length() > 0){
			dname = names.substring(0, names.toString().lastIndexOf("#"));
		}
		boolean result = false;
		// Without a network nothing is sent, no file is deleted and false is returned.
		if(isNetworkConnected(c)){
			String url = String.format(DEL_USER_PHOTO, URLEncoder.encode(username),URLEncoder.encode(did));
			System.out.println("请求匹配链接："+url);
			String xml = Internet.GetStringFromServer(url, c);
			if("1".equals(xml)){
				result = true;
				// Local files are removed only after the server confirms, so a failed request
				// leaves the cache intact.
				delLocalPhoto(username, dname.split("#"));
			}
		}
		return result;
	}
	
	private static void delLocalPhoto(String username, String[] picNames){
		
		for(String name : picNames){
			File file = new File(PHOTO_PATH+username+"/"+name);
			// The result of each delete is ignored, so a file that is already gone is passed over
			// silently.
			file.delete();
		}
	}
	
	/**
	 * 照片上传
	 */
	public static Map<String, Object> uploadPhoto(Context c, String userName,LinkedList<String> photos){
		int all = photos.size();
		int right = 0;
		int error = 0;
		StringBuffer sb = new StringBuffer();
		for(String path : photos){
			String url = String.format(UPLOAD_USER_PHOTO, URLEncoder.encode(userName),URLEncoder.encode("android"));
			System.out.println("请求匹配链接："+url);
			// A return of 0 is counted as a failure; any other value is kept as that photo's code.
			int code = PhotoUtil.uploadPhoto(c, path,url);
			
			if(code != 0){
				right++;
				sb.append(code+"@"+path+"#");
			}else{
				error++;
			}
			
		}
		// Successful uploads are joined as code@path separated by "#", for example codes 5 and 7
		// give "5@/a.jpg#7@/b.jpg"; with no successes the string stays empty.
		String rightPath = sb.toString();
		if(rightPath.length() > 0){
			rightPath = rightPath.substring(0, rightPath.lastIndexOf("#"));
		}
		// The map carries counts under "right", "error" and "all" plus the joined string under
		// "paths"; each photo raises exactly one of right or error, so their sum equals all.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("right", right);
		map.put("error", error);
		map.put("all", all);
		map.put("paths", rightPath);
		return map;
	}
	
	/**
	 * 获得收藏的匹配列表
	 */
	public static List<LoveMatchInfo> getCollectList(String name,Context c){
		 String url = String.format(GET_COLLECT_URL, URLEncoder.encode(name));
		System.out.println("请求匹配链接："+url);
		String xml = Internet.GetStringFromServer(url, c);
		List<LoveMatchInfo> list = null;
		if(xml != null){
			// Sends the same request as getChatList; only the flag passed to the parser differs,
			// "1" here and "0" there.
			ParseCollectMatchInfo parse = new ParseCollectMatchInfo(new ByteArrayInputStream(xml.getBytes()),"1");
		    list = parse.GetList();
		}
		return list;
	}
	
	/**
	 * 获得互动聊天列表
	 */
	public static List<LoveMatchInfo> getChatList(String name, Context c){
		List<LoveMatchInfo> list = null;
		String url = String.format(GET_COLLECT_URL, URLEncoder.encode(name));
		System.out.println("请求匹配链接："+url);
		String xml = Internet.GetStringFromServer(url, c);
		if(xml != null){
			ParseCollectMatchInfo parse = new ParseCollectMatchInfo(new ByteArrayInputStream(xml.getBytes()),"0");
		    list = parse.GetList();
		}
		return list;
	}
	/**
	 * 获得匹配来由
	 */
	public static String getMatchReason(String male,String female,Context c){
		// Missing names return the indented placeholder without any request.
		if(male == null || "".equals(male) || female == null || "".equals(female)){
			return "　　暂无内容";
		}
		String result = "";
		String url = String.format(LOCAL_MATCH_URL, URLEncoder.encode(male),URLEncoder.encode(female));
		System.out.println("请求匹配链接："+url);
		String xml = Internet.GetStringFromServer(url, c);
		int start = 0, end = 0;
		if(xml != null){
			// The reason is the text between the last Reason=" marker and the last closing
			// quote-slash; for a reply <r Reason="good" /> start is 3, end is 15 and the result is
			// "good".
			start = xml.lastIndexOf("Reason=\"");
			end = xml.lastIndexOf("\" />");
		}
		// A marker found at index 0 is treated like no match, so the placeholder is used.
		if(start >0 && end > 0){
			result = xml.substring(start+"Reason=\"".length(), end);
		}
		if(result.equals("")){
			result = "暂无内容";
		}
		// Prefixes two full-width spaces as a paragraph indent, applied to both real text and
		// placeholder.
		result = "　　"+result;
		return result;
	}
	
	/**
	 * 保存用户匹配信息
	 */
	public static boolean saveMachUser(String myName,String userName,String type,Context c){
		String url = String.format(SAVE_COLLECT_URL, URLEncoder.encode(myName),URLEncoder.encode(type),URLEncoder.encode(userName));
		System.out.println("请求匹配链接："+url);
		String isOk = Internet.GetStringFromServer(url, c);
		// Also false when no reply arrives, since "1".equals(null) is false.
		return "1".equals(isOk);
	}
	
	/**
	 * 删除用户匹配信息
	 */
	public static boolean delMachUser(String myName,String userNames,Context c){
		String url = String.format(DEL_COLLECT_URL, URLEncoder.encode(myName),URLEncoder.encode(userNames));
		System.out.println("请求匹配链接："+url);
		String isOk = Internet.GetStringFromServer(url, c);
		return "1".equals(isOk);
	}
	
	/**
	 * 获得自我介绍
	 */
	public static String getIntroduce(String userName,Context c){
		String content = "";
		if(isNetworkConnected(c)){
			String url = String.format(GET_INTRODUCE_URL, URLEncoder.encode(userName));
			System.out.println("请求匹配链接："+url);
			String xml = Internet.GetStringFromServer(url, c);
			int start = 0, end = 0;
			if(xml != null && !"".equals(xml)){
				
				// Parsed the same way as getMatchReason, but a missing marker leaves an empty
				// string rather than a placeholder.
				start = xml.lastIndexOf("Introduce=\"");
				end = xml.lastIndexOf("\" />");
			}else{
				content = "";
			}
			if(start >0 && end > 0){
				content = xml.substring(start+"Introduce=\"".length(), end);
			}
		}else{
			// Offline the text comes from PhotoUtil's locally kept copy for this user.
			content = PhotoUtil.getIntroduce(c, userName);
		}
		return content;
	}
	
	/**
	 * 保存自我介绍
	 */
	public static boolean SaveIntroduce(String userName,String introduce,Context c){
		String url = String.format(SAVE_INTRODUCE_URL, URLEncoder.encode(userName),URLEncoder.encode(introduce));
		System.out.println("请求匹配链接："+url);
		String xml = Internet.GetStringFromServer(url, c);
		return "1".equals(xml);
	}
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network both count as disconnected; otherwise the active
		// network's availability flag decides.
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
