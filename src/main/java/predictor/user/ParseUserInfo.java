/*
 * Parses an XML string of user records into a list of UserInfo objects with a SAX parser. The
 * constructor runs the whole parse at once, and the inner handler appends one UserInfo for each
 * Item element it meets, so GetList holds results only after construction. Parse errors are
 * printed and swallowed, which leaves any items added before the failure.
 */
package predictor.user;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.LZCalendar.Lunar;

public class ParseUserInfo {
	/**
	 * Filled by EventHandler in document order; it is assigned before parsing starts, so it is
	 * non-null even when parsing throws.
	 */
	private List<UserInfo> list;
	
	public ParseUserInfo(String xml){
		try{
			list = new ArrayList<UserInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			InputSource source = new InputSource(new StringReader(xml));
			parser.parse(source, new EventHandler());
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public List<UserInfo> GetList(){
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws SAXException {
			// Every external entity resolves to empty content, so the parser reads nothing outside
			// the given string.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// The match ignores case, so "item" also yields a record; all other elements are
			// passed on untouched.
			if(localName.equalsIgnoreCase("Item")){
				UserInfo item = new UserInfo();
				item.User = attributes.getValue("User");
				item.NickName = attributes.getValue("NickName");
				// Birthday text must follow "yyyy-MM-dd HH", e.g. "1990-05-01 08"; a missing or
				// malformed value ends in the catch and leaves the date null.
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
				try{
					item.Birthday = f.parse(attributes.getValue("Birthday"));
					// Birthday keeps the date as converted by Lunar, while solarBirthday, parsed
					// again below, keeps the date exactly as written.
					item.Birthday = new Lunar(item.Birthday).getChineseCalendar();
				}
				catch(Exception e){
					item.Birthday = null;
				}
				try
				{
					item.solarBirthday = f.parse(attributes.getValue("Birthday"));
				}
				catch(Exception e)
				{
					item.solarBirthday = null;
				}
				try{
					item.Gender = Integer.parseInt(attributes.getValue("Gender"));
				}
				catch(Exception e){
					// A missing or non-numeric Gender falls back to GENDER_MALE; Marriage likewise
					// falls back to MARRAIGE_SINGLE below.
					item.Gender = UserInfo.GENDER_MALE;
				}
				item.RealName = attributes.getValue("Name");
				item.QQ = attributes.getValue("QQ");
				try{
					item.Marriage = Integer.parseInt(attributes.getValue("Marriage"));
				}
				catch(Exception e){
					item.Marriage = UserInfo.MARRAIGE_SINGLE;//未婚
				}
				item.Email = attributes.getValue("Email");
				item.Address = attributes.getValue("Address");
				item.Mobile = attributes.getValue("Phone");
				// The attribute is read under the name "Portait" as spelled.
				item.PortraitUrl = attributes.getValue("Portait");
				item.ChatPassword = attributes.getValue("ChatPassword");
				item.ChatUser = attributes.getValue("ChatUser");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
