/*
 * Parses an XML stream with SAX into DreamResultInfo items, one for each Item element, copying its
 * KeyWord, Category and Explain attributes. Parsing happens in the constructor, and GetList then
 * returns what was collected, which is partial if the parse failed midway.
 */
package predictor.dream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseDreamList {
	private List<DreamResultInfo> list;

	public ParseDreamList(InputStream is) {
		try {
			list = new ArrayList<DreamResultInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			try {
				// External entity loading is switched off where the parser supports these
				// features.
				spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// The parser does not support these features; keep its defaults.
			}
			SAXParser parser = spfactory.newSAXParser();
			EventHandler eventhandler = new EventHandler();
			parser.parse(is, eventhandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<DreamResultInfo> GetList() {
		return list;
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				DreamResultInfo item = new DreamResultInfo();
				// Attributes.getValue returns null for an absent attribute, so the matching field
				// stays null.
				item.keyWord = attributes.getValue("KeyWord");
				item.category = attributes.getValue("Category");
				item.explain = attributes.getValue("Explain");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
