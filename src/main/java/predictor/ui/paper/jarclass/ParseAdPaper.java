/*
 * Parses ad XML with SAX into a list of PaperAdInfo. Each constructor runs the whole parse at
 * once, and the inner handler appends one entry per Item element in document order, so GetList
 * just returns what was collected. The list is created before parsing starts, so it is never null.
 * Any parse error is printed and swallowed, leaving only the items read before it.
 */
package predictor.ui.paper.jarclass;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseAdPaper {
	private List<PaperAdInfo> list;

	public ParseAdPaper(InputStream is) {
		try {
			list = new ArrayList<PaperAdInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ParseAdPaper(String xml) {
		try {
			list = new ArrayList<PaperAdInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			// SAX treats this String as a URI to fetch, not as XML text.
			parser.parse(xml, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<PaperAdInfo> GetList() {
		return list;
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				PaperAdInfo item = new PaperAdInfo();
				// getValue returns null for an absent attribute, and that null is stored as is.
				item.title = attributes.getValue("Title");
				item.id = attributes.getValue("id");
				item.question = attributes.getValue("Question");
				item.answer = attributes.getValue("Answer");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
