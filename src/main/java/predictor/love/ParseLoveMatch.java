/*
 * Parses a love-match XML reply held in a string into LoveMatchInfo records, one for each element
 * named Item, each carrying a UserInfo built from the element's attributes. Parsing runs entirely
 * in the constructor through the inner SAX handler, which appends to the shared list, and GetList
 * hands that list back. Any failure is printed and swallowed, so callers receive the items read
 * before the failure.
 */
package predictor.love;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.LZCalendar.Lunar;
import predictor.user.UserInfo;

public class ParseLoveMatch {
	private List<LoveMatchInfo> list;
	public ParseLoveMatch(String xml){
		try {
		// Created before anything can throw, so GetList never returns null; a null or malformed
		// xml string gives an empty or partial list.
		list=new ArrayList<LoveMatchInfo>();
		SAXParserFactory spfactory = SAXParserFactory.newInstance();
		// Do not resolve external entities where the parser supports it
		try {
			// If the parser rejects these features, the exception is ignored and parsing continues
			// with the parser's defaults.
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		SAXParser parser;
		parser = spfactory.newSAXParser();
		InputSource source=new InputSource(new StringReader(xml));
		parser.parse(source, new EventHandler());}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public List<LoveMatchInfo> GetList(){return list;}
	class EventHandler extends DefaultHandler {
	    @Override
	    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException 
	    {		        
	    	if (localName.equalsIgnoreCase("Item")) {
	    		LoveMatchInfo item=new LoveMatchInfo();
    			item.userInfo=new UserInfo();
    			item.userInfo.User=attributes.getValue("User");
    			// Birthday must match year-month-day followed by a two-digit hour. The parsed Date
    			// is then replaced by what Lunar.getChineseCalendar returns, and a missing or
    			// mismatched value leaves Birthday null.
    			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH",Locale.US);
    			try {
					item.userInfo.Birthday=f.parse(attributes.getValue("Birthday"));
					item.userInfo.Birthday=new Lunar(item.userInfo.Birthday).getChineseCalendar();
				} catch (Exception e) {
					e.printStackTrace();
					item.userInfo.Birthday=null;
				}
				try {
					// Missing or non-numeric values fall back to defaults: Gender 1 here, and
					// below Marriage 1 and mark 50.
					item.userInfo.Gender=Integer.parseInt(attributes.getValue("Gender"));
				} catch (Exception e) {
					e.printStackTrace();
					item.userInfo.Gender=1;
				}
    			item.userInfo.NickName=attributes.getValue("NickName");
    			item.userInfo.RealName=attributes.getValue("Name");
    			item.userInfo.QQ=attributes.getValue("QQ");
    			try {
					item.userInfo.Marriage=Integer.parseInt(attributes.getValue("Marriage"));
				} catch (Exception e) {
					e.printStackTrace();
					item.userInfo.Marriage=1;
				}	
				item.userInfo.Email=attributes.getValue("Email");
				item.userInfo.Address=attributes.getValue("Address");
				item.userInfo.Mobile=attributes.getValue("Phone");
				item.userInfo.PortraitUrl=attributes.getValue("Portrait");
				try {
					item.mark=Integer.parseInt(attributes.getValue("Mark"));
				} catch (Exception e) {
					e.printStackTrace();
					item.mark=50;
				}
				// A missing ChatUser attribute throws NullPointerException here, which ends the
				// whole parse; items already added stay in the list, but this one and any later
				// ones are lost.
				item.userInfo.ChatUser=attributes.getValue("ChatUser").toLowerCase(Locale.US);
				item.advantage=attributes.getValue("Advantage");
				item.reason=attributes.getValue("Reason");
				item.cityID=attributes.getValue("CityID");
				// addTime records when the reply was parsed, not a time sent by the server.
				item.addTime=new Date();
				list.add(item);
			}  
	        super.startElement(uri, localName, qName, attributes);  
	    }  
	  
	}
}
