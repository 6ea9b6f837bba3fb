/*
 * Turns an XML stream into NameInfo entries with SAX, one per Item element, reading the Sub,
 * Attraction, Conclusion and Explain attributes. Matcher.GetNameResult later picks an entry by its
 * Sub value.
 */
package predictor.match;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseNameList {
private List<NameInfo> list;

	public ParseNameList(InputStream is) {
		try {

			// The list is created up front, so GetList returns an empty or partial list rather
			// than null if parsing fails midway.
			list = new ArrayList<NameInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();

			EventHandler handler = new EventHandler();
			parser.parse(is, handler);            
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<NameInfo> GetList() {
		return list;
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				NameInfo item = new NameInfo();
				// Sub is the key compared with the stroke-difference remainder; a non-numeric
				// value stops the whole parse.
				item.sub = Integer.parseInt(attributes.getValue("Sub"));
				item.attraction = Integer.parseInt(attributes
						.getValue("Attraction"));
				item.conclustion = attributes.getValue("Conclusion");
				item.explain = attributes.getValue("Explain");				
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}


}
