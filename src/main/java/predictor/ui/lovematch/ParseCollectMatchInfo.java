/*
 * Reads an XML stream with SAX and builds a list of LoveMatchInfo records from "Item" elements
 * whose LoveType attribute equals the requested type. Each record gets a UserInfo filled from the
 * element's attributes. The whole parse runs in the constructor, and GetList only returns the
 * result.
 */
package predictor.ui.lovematch;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.LZCalendar.Lunar;
import predictor.love.LoveMatchInfo;
import predictor.user.UserInfo;

public class ParseCollectMatchInfo {
	private List<LoveMatchInfo> list;
	private String type = "";
	/**
	 * Every exception is caught and logged here. The list then keeps whatever items were added
	 * before the failure and is never null.
	 */
	public ParseCollectMatchInfo(InputStream is,String type ){
		try {
			this.type = type;
			list  = new ArrayList<LoveMatchInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			try {
				// 不加载外部实体
				spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	public List<LoveMatchInfo> GetList() { 
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")){		
				// Compares against the requested type, so items without a LoveType attribute never
				// match and are skipped.
				if (!type.equals(attributes.getValue("LoveType"))){
					return;
				}
				
				LoveMatchInfo item  = new LoveMatchInfo();
				UserInfo info = new UserInfo();
				info.User = attributes.getValue("Lover");
				
				// Birthday must read like "1985-01-01 23" in the default locale and is converted to
				// lunar, as ParseLoveMatch does. An unparseable value leaves Birthday null, but the
				// item is still added.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
				Date date = null;
				try {
					date = sdf.parse(attributes.getValue("Birthday"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				info.Birthday = date == null ? null : new Lunar(date).getChineseCalendar();
				// A missing ChatUser attribute throws here, and the exception ends the whole parse
				// through the constructor's catch.
				info.ChatUser  = attributes.getValue("ChatUser").toLowerCase(Locale.US);
				// Gender, Marriage and Mark must be integers. A non-numeric value throws
				// NumberFormatException and stops the parse, keeping earlier items.
				info.Gender = Integer.parseInt(attributes.getValue("Gender"));
				info.PortraitUrl = attributes.getValue("Portrait");
				info.Marriage = Integer.parseInt(attributes.getValue("Marriage"));
				info.NickName = attributes.getValue("NickName");
				info.RealName = attributes.getValue("Name");
				info.QQ = attributes.getValue("QQ");
				info.Mobile = attributes.getValue("Phone");
				info.Email = attributes.getValue("Email");
				info.Address = attributes.getValue("Address");
				
				// The time is taken at parse time, not read from the XML.
				item.addTime = new Date();
				item.advantage = attributes.getValue("Advantage");
				item.mark = Integer.parseInt(attributes.getValue("Mark"));
				item.reason = attributes.getValue("Reason");
				item.userInfo = info;
				list.add(item);
			}		
			super.startElement(uri, localName, qName, attributes);
		}
	}	
}
