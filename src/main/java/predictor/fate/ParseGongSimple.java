/*
 * Parses XML Item elements into GongInfoSimple records holding the Name, Poem, Job, Health and
 * Explain attribute texts. The constructor parses the stream once, and GetList returns the result.
 * Every field is read as a string without parsing, so a missing attribute leaves that field null
 * instead of stopping the parse.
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

public class ParseGongSimple {
	private List<GongInfoSimple> list;

	public ParseGongSimple(InputStream is) {
		try {
			list = new ArrayList<GongInfoSimple>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<GongInfoSimple> GetList()
	{
		return this.list;
	}
	
	class EventHandler extends DefaultHandler {
		public EventHandler() {
			super();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				GongInfoSimple item = new GongInfoSimple();
				
				item.Name = attributes.getValue("Name");
				item.Poem = attributes.getValue("Poem");
				item.Job = attributes.getValue("Job");
				item.Health = attributes.getValue("Health");
				item.Explain =attributes.getValue("Explain");
				
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
