/*
 * Reads XML Item elements into explanation entries, each holding an integer Start/End range, a
 * Gender code and an Explain text. Parsing happens once in the constructor, and GetList returns
 * the collected entries. Any parse error is printed and swallowed, leaving the items added before
 * the failure.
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

public class ParseBigDataExplain {
	private List<ExplainInfo> list;

	public ParseBigDataExplain(InputStream is) {
		try {
			list= new ArrayList<ExplainInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<ExplainInfo> GetList()
	{
		return this.list;
	}
	
	public class ExplainInfo
	{
		/**
		 * Gender codes as parsed from the Gender attribute: 0 female, 1 male, 2 both.
		 */
		public static final int FEMAEL = 0;
		public static final int MALE = 1;
		public static final int BOTH = 2;
		
		public int start;
		public int end;
		public int gender;
		public String explain;		
	}
	
	class EventHandler extends DefaultHandler {
		public EventHandler() {
			super();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// qName is checked too because localName can be empty when the parser is not
			// namespace-aware.
			if (localName.equalsIgnoreCase("Item")
					|| qName.equalsIgnoreCase("Item")) {
				ExplainInfo item = new ExplainInfo();
				// A missing or non-numeric Start, End or Gender throws, which ends the whole parse
				// in the constructor's catch.
				item.start = Integer.parseInt(attributes.getValue("Start"));
				item.end = Integer.parseInt(attributes.getValue("End"));
				item.gender = Integer.parseInt(attributes.getValue("Gender"));
				item.explain = attributes.getValue("Explain");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
