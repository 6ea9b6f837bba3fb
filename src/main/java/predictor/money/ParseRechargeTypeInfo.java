/*
 * Turns a recharge-type XML string into RechargeTypeInfo objects in one SAX pass, run from the
 * constructor and read with GetList. Each Item element gives one entry; TypeID, Ratio and Present
 * must be integers, while RequestMoney is optional.
 */
package predictor.money;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseRechargeTypeInfo {
	private List<RechargeTypeInfo> list;

	/**
	 * Parse errors are caught and printed, keeping the entries added before the error; the list is
	 * never null.
	 */
	public ParseRechargeTypeInfo(String result) {
		try {
			this.list = new ArrayList<RechargeTypeInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			try {	//不解析外部实体
				// External entities are switched off when the factory allows it; otherwise parsing
				// goes ahead with defaults.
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

	public List<RechargeTypeInfo> GetList() {
		return this.list;
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				RechargeTypeInfo item = new RechargeTypeInfo();
				// A missing or non-numeric TypeID, Ratio or Present throws, ends the parse and
				// drops this item.
				item.typeID=Integer.parseInt(attributes.getValue("TypeID"));
				item.name = attributes.getValue("RechargeName");
				item.ratio = Integer.parseInt(attributes.getValue("Ratio"));
				item.present = Integer.parseInt(attributes.getValue("Present"));
				try {		//该属性可能不存在，此时取0
					// An absent attribute gives null, and Integer.parseInt(null) throws
					// NumberFormatException, which the catch turns into 0.
					item.requestMoney=Integer.parseInt(attributes.getValue("RequestMoney"));
				} catch (Exception e) {
					item.requestMoney=0;
				}
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
