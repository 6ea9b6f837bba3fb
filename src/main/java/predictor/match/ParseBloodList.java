/*
 * Builds a list of BloodInfo from XML with a SAX handler, one entry per Item element. It reads the
 * Target1, Target2, Attraction, Conclusion and Explain attributes, and the result is ready from
 * GetList once the constructor returns.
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

public class ParseBloodList {
private List<BloodInfo> list;

	public ParseBloodList(InputStream is) {
		try {

			// The list is assigned before the parser is built, so a failure anywhere leaves an
			// empty or partial list instead of null.
			list = new ArrayList<BloodInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();

			EventHandler handler = new EventHandler();
			parser.parse(is, handler);            
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<BloodInfo> GetList() {
		return list;
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				BloodInfo item = new BloodInfo();
				item.target1 = attributes.getValue("Target1");
				item.target2 = attributes.getValue("Target2");
				item.attraction = Integer.parseInt(attributes
						.getValue("Attraction"));
				// The Conclusion attribute is stored in the field spelled conclustion.
				item.conclustion = attributes.getValue("Conclusion");
				item.explain = attributes.getValue("Explain");				
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}


}
