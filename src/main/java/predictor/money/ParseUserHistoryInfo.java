/*
 * Reads a user's point total and transaction history from one XML string in a SAX pass, run from
 * the constructor and read with GetInfo. History elements become HistoryInfo entries appended to
 * historyList, and an Item element supplies the user name and total.
 */
package predictor.money;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseUserHistoryInfo {
	private UserHistoryInfo info;

	/**
	 * info is created before parsing, so GetInfo returns an object even when the XML fails to
	 * parse.
	 */
	public ParseUserHistoryInfo(String result){
		try {
			this.info = new UserHistoryInfo();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			try {	//不解析外部实体
				// External entities are switched off when the factory supports it; otherwise the
				// default factory is used.
				spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			SAXParser parser = spfactory.newSAXParser();
			InputSource inputSource = new InputSource(new StringReader(result));
			parser.parse(inputSource, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public UserHistoryInfo GetInfo(){
		return info;
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("History")) {
				UserHistoryInfo.HistoryInfo item = new UserHistoryInfo.HistoryInfo();
				// A new formatter per element keeps parsing independent of any other thread's
				// SimpleDateFormat state.
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
				try {
					// The expected form is, for example, 2015-03-02 14:05; a bad or missing date
					// leaves item.date null.
					item.date=df.parse(attributes.getValue("Date"));
				} catch (Exception e) {
					System.out.println("出错："+e.getMessage());
				}
				try {
					// A missing or non-numeric Money becomes 0 instead of ending the parse.
					item.money=Integer.parseInt(attributes.getValue("Money"));
				} catch (Exception e) {
					item.money=0;
				}
				item.sku=attributes.getValue("Sku");
				item.name=attributes.getValue("Log");
				// Entries whose date could not be parsed are dropped rather than stored.
				if (item.date != null) {
					info.historyList.add(item);
				}
			}
			if (localName.equalsIgnoreCase("Item")) {
				info.user=attributes.getValue("User");
				// Money must be an integer here. A later Item element overwrites both user and
				// money.
				info.money=Integer.parseInt(attributes.getValue("Money"));
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
