/*
 * Builds a lookup from names to explanations: the constructor SAX-parses the stream and, for each
 * "Item" element, stores its Name attribute as key and its Explain attribute as value. GetMap
 * returns that map.
 */
package predictor.ui.calendar;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseJGFX {
	private Map<String,String> map;
	public ParseJGFX(InputStream is) {
		try {
			map = new HashMap<String,String>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Map<String,String> GetMap()
	{
		return map;
	}
	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {	
				// A repeated Name replaces the earlier explanation, and a missing attribute is
				// stored as a null key or value, which HashMap accepts.
				map.put(attributes.getValue("Name"), attributes.getValue("Explain"));
			}
			super.startElement(uri, localName, qName, attributes);
		}

	}	
	
}
