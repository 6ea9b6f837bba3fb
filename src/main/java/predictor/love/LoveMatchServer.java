/*
 * Builds request URLs for a remote love-match service, sends them, and turns the XML replies into
 * lists of LoveMatchInfo through ParseLoveMatch. getMatchList and getSender fetch with
 * Internet.GetStringFromServer. getMatchListPower posts its own request through getLoveMatchXml
 * and retries once with the URL passed through Internet.getIpAddress. Failures in getLoveMatchXml
 * are reported by the sentinel string "#" rather than by exceptions, and every method is static
 * with no shared state.
 */
package predictor.love;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

import predictor.utilies.Internet;

public class LoveMatchServer {
	/**
	 * Every request URL is a format string on this base: the %s slots take URL-encoded text and
	 * searchcount takes an int through %d.
	 */
	public static final String BASE_URL="http://www.fortune.example:2048/";
	public static final String GET_MATCH_URL=BASE_URL+"WebXmlSources/GetMachResult.aspx?user=%s&searchcount=%d&nocontains=%s&CityIDs=%s";
	public static final String GET_SENDER_URL=BASE_URL+"WebXmlSources/GetMatchByChatUser.aspx?user=%s&chatuser=%s";
	public static final String EXIT_LOVE_MATCH_URL=BASE_URL+"WebXmlSources/IsJoinLoveMatch.aspx?Join=%s&User=%s";
	
	/**
	 * Sent as the Join query value by isJoinPlan: JOIN when isJoin is true, EXIT otherwise.
	 */
	public static final int JOIN=1;
	public static final int EXIT=2;
	public static List<LoveMatchInfo> getMatchList(String user,int Count, List<String> expectList, List<String> CityIDs,Context c){
		// The exclusion and city lists are joined by getExpectString, whose entries are already
		// encoded, and then encoded again, so ["a b","c"] becomes "a+b|c" and then "a%2Bb%7Cc" in
		// the URL. A reply that fails to parse gives an empty or partial list, not an exception.
		String url = String.format(GET_MATCH_URL, URLEncoder.encode(user),Count,URLEncoder.encode(getExpectString(expectList)),URLEncoder.encode(getExpectString(CityIDs)));
		System.out.println("请求匹配链接："+url);
		String xml = Internet.GetStringFromServer(url, c);
		List<LoveMatchInfo> list=(new ParseLoveMatch(xml)).GetList();
		return list;
	}
	public static List<LoveMatchInfo> getMatchListPower(String user,int Count, List<String> expectList, List<String> CityIDs,Context c){
		List<LoveMatchInfo> list = new ArrayList<LoveMatchInfo>();
		String xml=getLoveMatchXml(user, Count, expectList, CityIDs,false, c);
		// A "#" from the first attempt triggers exactly one retry with useIp set; if that also
		// returns "#", the empty list created above is returned.
		if(xml.equals("#"))
			xml=getLoveMatchXml(user, Count, expectList, CityIDs,true, c);
		if(!xml.equals("#"))
			list=(new ParseLoveMatch(xml)).GetList();
		return list;
	}
	
	
	/**
	 * Returns the response body as a UTF-8 string whatever the HTTP status, or "#" when the
	 * request throws, the response has no entity, or reading the body fails. The connection
	 * manager is shut down on each of these paths, so the client is never reused.
	 */
	public static String getLoveMatchXml(String user,int Count, List<String> expectList, List<String> CityIDs,boolean useIp,Context c) {
		String url = String.format(GET_MATCH_URL, URLEncoder.encode(user),Count,URLEncoder.encode(getExpectString(expectList)),URLEncoder.encode(getExpectString(CityIDs)));
		if(useIp)
			url=Internet.getIpAddress(url, c);
		HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(url);
        MultipartEntity mpEntity = new MultipartEntity(); 
        try {
			// The exclusion list also goes in the POST body as the "ExceptList" part, encoded the
			// same way as in the query string; if building the part fails, the request is still
			// sent without it.
			mpEntity.addPart("ExceptList", new StringBody(URLEncoder.encode(getExpectString(expectList)),Charset.forName("UTF-8")));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        httppost.setEntity(mpEntity);
        HttpResponse response=null;
        try {
        	response = httpclient.execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();	
			return "#";
		}
        HttpEntity resEntity = response.getEntity();

        // Only the status line is logged; a non-200 status does not change the return value.
        System.out.println(response.getStatusLine());
        if (resEntity != null) {
        	String reStr="#";
			try {
				reStr = EntityUtils.toString(resEntity, "utf-8");
				resEntity.consumeContent();
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
				httpclient.getConnectionManager().shutdown();	
				reStr="#";
			}
            return reStr;
        }
        httpclient.getConnectionManager().shutdown();
        return "#";
	}
	public static void isJoinPlan(String user,boolean isJoin,Context c){
		// The server reply is fetched and discarded, so the caller learns nothing about whether
		// the join or exit took effect.
		String url = String.format(EXIT_LOVE_MATCH_URL, String.valueOf(isJoin?JOIN:EXIT), URLEncoder.encode(user));
		System.out.println("退出链接："+url);
		Internet.GetStringFromServer(url, c);
	}
	public static List<LoveMatchInfo> getSender(String user,String chatUser,Context c){
		String url = String.format(GET_SENDER_URL, URLEncoder.encode(user),URLEncoder.encode(chatUser));
		System.out.println("请求发送者链接："+url);
		String xml = Internet.GetStringFromServer(url, c);
		List<LoveMatchInfo> list=(new ParseLoveMatch(xml)).GetList();
		return list;
	}
	/**
	 * Joins URL-encoded entries with "|", so ["x","y z"] gives "x|y+z". An empty list returns "",
	 * and the size check stops substring(0,-1) from running; a null list throws
	 * NullPointerException.
	 */
	public static String getExpectString(List<String> expectList){
		String str="";
		for (int i = 0; i < expectList.size(); i++) {
			str+=URLEncoder.encode(expectList.get(i))+"|";  
		}
		if(expectList.size()>0)
			str=str.substring(0,str.length()-1);       
		return str;
	}
	/**
	 * Same joining as getExpectString; the match methods in this class use getExpectString for
	 * city IDs as well.
	 */
	public static String getCityIDsString(List<String> ciytIDs){
		String str="";
		for (int i = 0; i < ciytIDs.size(); i++) {
			str+=URLEncoder.encode(ciytIDs.get(i))+"|";  
		}
		if(ciytIDs.size()>0)
			str=str.substring(0,str.length()-1);       
		return str;
	}
	
}
