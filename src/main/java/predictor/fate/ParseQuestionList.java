/*
 * Parses grouped question XML. A Group element starts a new QuestionInfo with its Questions and Id
 * attributes, each nested Item adds an option with Title and Hours, and the group is added to the
 * list when its end tag is seen. The current group lives in the shared info field between
 * callbacks.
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

public class ParseQuestionList {
	private List<QuestionInfo> list;
	private QuestionInfo info;

	public ParseQuestionList(InputStream is) {
		try {
			list = new ArrayList<QuestionInfo>();
			// Gives info a starting value, so Items that come before any Group are added to this
			// entry, which is never put in the list.
			info = new QuestionInfo();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<QuestionInfo> GetList() {
		return this.list;
	}

	class EventHandler extends DefaultHandler {
		public EventHandler() {
			super();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Group")) {
				info = new QuestionInfo();
				info.question = attributes.getValue("Questions");
				info.id=attributes.getValue("Id");

			} else if (localName.equalsIgnoreCase("Item")) {
				QuestionItem item = new QuestionItem();
				item.title = attributes.getValue("Title");
				item.hour = attributes.getValue("Hours");
				// Adds to whichever group opened most recently, so Items belong to the Group that
				// encloses them.
				info.options.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if(localName.equalsIgnoreCase("Group"))
			{
				// Adding at the end tag means a Group whose end is never reached, for example
				// because of a parse error, is left out of the list.
				list.add(info);
			}
			
			super.endElement(uri, localName, qName);
		}
	}
}
