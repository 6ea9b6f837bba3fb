/*
 * Parses an XML stream of Item elements into ExplainInfo score ranges, each with an inclusive
 * Start and End and its Explain text. SuperLoveMatch scans this list for the range that holds a
 * final mark.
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

public class ParseLoveMatchExplain {
private List<ExplainInfo> list;

	public ParseLoveMatchExplain(InputStream is) {
		try {

			// The list is created first, so errors caught below still leave a non-null list with
			// the items read so far.
			list = new ArrayList<ExplainInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();

			EventHandler handler = new EventHandler();
			parser.parse(is, handler);            
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<ExplainInfo> GetList() {
		return list;
	}

	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Checking qName as well matches Item when the parser reports an empty localName,
			// which SAX parsers that are not namespace-aware may do.
			if (localName.equalsIgnoreCase("Item")||qName.equalsIgnoreCase("Item")) {
				ExplainInfo item  = new ExplainInfo();
				item.start = Integer.parseInt(attributes
						.getValue("Start"));
				item.end= Integer.parseInt(attributes
						.getValue("End"));
				item.explain = attributes.getValue("Explain");				
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}


	/**
	 * Being a non-static inner class, each instance belongs to an enclosing parser; the handler
	 * creates them through that parser.
	 */
	public class ExplainInfo {
		public int start;
		public int end;
		public String explain;
	}	
}
