/*
 * Builds a map from each "Item" element's Name attribute to its Image attribute. A SAX parser
 * fills the map once in the constructor, and GetList returns it.
 */
package predictor.ui.calendar;

import android.os.Environment;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseJieQi24 {
	public static final String LOCAL_FESTIVAL_FILE = "FESTIVAL";
	public static final String FESTIVAL_IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/Predictor/Festival/";
	private Map<String,String> map;
	public ParseJieQi24(InputStream is) {
		try {
			// The map is created before parsing starts, so if parsing fails the entries already
			// read stay in the map.
			map = new HashMap<String,String>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Map<String,String> GetList()
	{
		return map;
	}
	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {	
				// When a Name appears twice, the later Image value wins.
				map.put(attributes.getValue("Name"), attributes.getValue("Image"));
			}
			super.startElement(uri, localName, qName, attributes);
		}

	}	
	
}
