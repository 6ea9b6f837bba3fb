/*
 * Parses ill-list XML Item elements into IllInfo entries that IllUtils looks up by their tianGan
 * character. The constructor parses the stream once; errors are printed and swallowed, keeping the
 * entries added before.
 */
package predictor.fate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseIllList {
	private List<IllInfo> list;

	public ParseIllList(InputStream is) {
		try {
			list = new ArrayList<IllInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<IllInfo> GetList()
	{
		return this.list;
	}
	
	public class IllInfo
	{
		/**
		 * Read from an integer Top attribute but kept as double, because IllUtils overwrites it
		 * with an age-scaled fraction such as 15.0.
		 */
		public double top;
		public String tianGan;
		public String detail;
		public String ill;
	}
	
	class EventHandler extends DefaultHandler {
		public EventHandler() {
			super();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// qName is checked too because localName can be empty from a parser that is not
			// namespace-aware.
			if (localName.equalsIgnoreCase("Item")
					|| qName.equalsIgnoreCase("Item")) {
				IllInfo item = new IllInfo();
				item.top = Integer.parseInt(attributes.getValue("Top"));
				item.tianGan = attributes.getValue("TianGan");
				item.detail = attributes.getValue("Detail");
				item.ill = attributes.getValue("Ill");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
