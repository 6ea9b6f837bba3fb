/*
 * Fetches a user's portrait metadata from the server and keeps a per-user "already checked" flag
 * in SharedPreferences. getPortraitInfo formats the request URL, downloads the XML reply through
 * Internet.GetStringFromServer and hands it to ParsePortrait, whose handler fills a PortraitInfo
 * from the Item element. A null result means the request returned nothing or no usable Item was
 * parsed.
 */
package predictor.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.utilies.Internet;

public class PortraitUtils {
	public static final String BASE_URL = "http://www.app-server.example:2048/";
	public static final String GET_PORTRAIT_URL = BASE_URL+"WebXmlSources/GetUserPortrait.aspx?User=%s";
	
	public static PortraitInfo getPortraitInfo(String user,Context c){
		PortraitInfo item = null;
		// The user name is URL-encoded for the query string, e.g. a space becomes "+".
		String url = String.format(GET_PORTRAIT_URL, URLEncoder.encode(user));
		System.out.println("获取图片链接--->"+url);
		String result = Internet.GetStringFromServer(url, c);
		if(result != null){
			try{
				item = new ParsePortrait(result).getPortraitInfo();
			}
			catch(Exception e){
				item = null;
				e.printStackTrace();
			}
		}
		return item;
	}
	
	public static boolean hadCheckPortrait(String user,Context c){
		// Each user gets a separate preferences file named with the user appended, so flags never
		// mix between accounts.
		SharedPreferences pref =c.getSharedPreferences("file_had_check_portrait"+user, Context.MODE_PRIVATE);
		// Reads as true when nothing has been written yet for this user.
		return pref.getBoolean("key_had_check", true);
	}
	
	public static void WriteCheckPortrait(String user,boolean hadCheck,Context c){
		SharedPreferences pref = c.getSharedPreferences("file_had_check_portrait"+user, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean("key_had_check", hadCheck);
		e.commit();
	}
	
	/**
	 * The defaults describe a default portrait with an empty Url; the parser never sets Timestamp.
	 */
	public static class PortraitInfo{
		public String Url = "";
		public boolean IsDefault = true;
		public long Timestamp = 0;
	}
	
	public static class ParsePortrait{
		/**
		 * Stays null unless an Item element was parsed successfully.
		 */
		private PortraitInfo info = null;
		
		public ParsePortrait(String xml){
			try{
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				InputSource source = new InputSource(new StringReader(xml));
				parser.parse(source, new EventHandler());
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		public PortraitInfo getPortraitInfo(){
			return info;
		}
		
		class EventHandler extends DefaultHandler{
			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				try{
					if(localName.equalsIgnoreCase("Item")){
						// A later Item replaces an earlier one, so the last Item in the reply
						// wins.
						info = new PortraitInfo();
						info.Url = attributes.getValue("Url");
						// A missing IsDefault attribute throws a NullPointerException, which the
						// catch turns into a null result for the whole record.
						info.IsDefault = attributes.getValue("IsDefault").equals("1");
					}
				}
				catch(Exception e){
					info = null;
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}

}
