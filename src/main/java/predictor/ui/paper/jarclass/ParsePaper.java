/*
 * Parses paper XML with SAX into PaperInfo records during construction, one per Item element in
 * document order. GetList then hands out that same list, optionally dropping its first entry. Any
 * failure is printed and swallowed, so the list holds only the items parsed before it.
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

public class ParsePaper {
	private List<PaperInfo> list;

	public ParsePaper(InputStream is) {
		try {
			list = new ArrayList<PaperInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// hasFirst controls whether the first item is kept
	public List<PaperInfo> GetList(boolean hasFirst) {
		if (hasFirst)
			return list;
		else {
			// This removes from the stored list itself, so each call with false drops one more
			// element. On an empty list it throws IndexOutOfBoundsException.
			list.remove(0);
			return list;
		}
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				PaperInfo item = new PaperInfo();
				item.title = attributes.getValue("Title");
				item.content = attributes.getValue("Content");
				item.method = attributes.getValue("Method");
				item.function = attributes.getValue("Function");
				item.explain = attributes.getValue("Explain");
				item.introduceImg = attributes.getValue("IntroduceImg");
				// A missing or non-numeric id or Category makes parseInt throw
				// NumberFormatException, which ends the parse.
				item.id = Integer.parseInt(attributes.getValue("id"));
				item.category = Integer.parseInt(attributes.getValue("Category"));
				// IsNew must be present, because a null value throws here and stops parsing.
				item.isNew = attributes.getValue("IsNew").equals("1");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
