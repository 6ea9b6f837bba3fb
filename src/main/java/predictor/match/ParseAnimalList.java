/*
 * Reads an XML stream with SAX and collects one AnimalInfo per Item element, taking the Target1,
 * Target2, Attraction and Explain attributes. The list is complete once the constructor returns
 * and is handed out by GetList.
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

public class ParseAnimalList {
	private List<AnimalInfo> list;

	public ParseAnimalList(InputStream is) {
		try {

			// The list is created before parsing, so GetList does not return null; a parse error
			// is printed and keeps the items added before it.
			list = new ArrayList<AnimalInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();

			EventHandler handler = new EventHandler();
			parser.parse(is, handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<AnimalInfo> GetList() {
		return list;
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				AnimalInfo item = new AnimalInfo();
				item.target1 = attributes.getValue("Target1");
				item.target2 = attributes.getValue("Target2");
				// A non-numeric Attraction throws NumberFormatException, which ends the whole
				// parse in the constructor's catch.
				item.attraction = Integer.parseInt(attributes.getValue("Attraction"));
				item.explain = attributes.getValue("Explain");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}



}
