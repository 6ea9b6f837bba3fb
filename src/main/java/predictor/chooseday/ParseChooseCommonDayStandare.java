/*
 * Reads an XML stream with SAX into a list of StandareInfo records, one per element named Item
 * (any case), taking Type, Mark1, Mark2, Explain1 and Explain2 from its attributes. Parsing runs
 * entirely in the constructor, and GetList returns the result.
 */
package predictor.chooseday;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseChooseCommonDayStandare {

	public static class StandareInfo implements Serializable{
		public String type;
		public int mark1;
		public int mark2;
		public String explain1="";
		public String explain2="";
	}
	private List<StandareInfo> list;
	/**
	 * The list is created before parsing, so any exception leaves the Items read so far; errors
	 * are printed, not thrown.
	 */
	public ParseChooseCommonDayStandare(InputStream is ) {
		try {
			list = new ArrayList<StandareInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public List<StandareInfo> GetList()
	{
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			if(localName.equalsIgnoreCase("Item")){
				StandareInfo info = new StandareInfo();
				info.type=attributes.getValue("Type");
				// A missing or non-numeric Mark attribute makes parseInt throw, which ends parsing
				// at that Item.
				info.mark1 = Integer.parseInt(attributes.getValue("Mark1"));
				info.mark2 = Integer.parseInt(attributes.getValue("Mark2"));
				// An absent attribute returns null here, replacing the empty-string default.
				info.explain1 = attributes.getValue("Explain1");
				info.explain2 = attributes.getValue("Explain2");
				list.add(info);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
