/*
 * Parses XML Item elements into GongInfoDetail records, each pairing a text with an integer score
 * for career, study, children, money and love, plus a poem, a title and decorations. The
 * constructor parses the stream once; exceptions are printed, and the list keeps the items added
 * before the failure.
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

public class ParseGongDetail {
	private List<GongInfoDetail> list;

	public ParseGongDetail(InputStream is) {
		try {
			list = new ArrayList<GongInfoDetail>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<GongInfoDetail> GetList()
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
				GongInfoDetail item = new GongInfoDetail();
				
				item.Gong = attributes.getValue("Gong");
				item.Title = attributes.getValue("Title");
				item.Poem = attributes.getValue("Poem");
				item.Career = attributes.getValue("Career");
				item.CareerTop = Integer.parseInt(attributes.getValue("CareerTop"));
				
				// Study reuses the Career text, but it has its own StudyTop score.
				item.Study = item.Career;
				item.StudyTop = Integer.parseInt(attributes.getValue("StudyTop"));
				
				item.Children = attributes.getValue("Children");
				item.ChildrenTop = Integer.parseInt(attributes.getValue("ChildrenTop"));
				
				item.Money = attributes.getValue("Money");
				item.MoneyTop = Integer.parseInt(attributes.getValue("MoneyTop"));
				
				item.Love = attributes.getValue("Love");
				item.LoveTop = Integer.parseInt(attributes.getValue("LoveTop"));
				
				// The Decoration attribute holds '#'-separated values, so "x#y#z" becomes three
				// decorations.
				item.Decorations =attributes.getValue("Decoration").split("#");
				
				// The item is added only after every Top value has parsed; a missing or bad number
				// stops the parse before this line.
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
