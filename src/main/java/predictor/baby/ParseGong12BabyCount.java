/*
 * Parses an XML stream with SAX into Gong12BabyCountInfo entries, one per Item element, each
 * pairing a Type with an integer Count. BabyUtils.getChildren finds the Type chosen from the
 * gong12 table here and takes its Count, and the last matching entry wins. The parse runs entirely
 * in the constructor, and failures are only printed.
 */
package predictor.baby;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGong12BabyCount
{
	public ParseGong12BabyCount(InputStream is)
	{
		try
		{
			list = new ArrayList<Gong12BabyCountInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private List<Gong12BabyCountInfo> list;

	/**
	 * Returns the internal list itself rather than a copy.
	 */
	public List<Gong12BabyCountInfo> GetList()
	{
		return list;
	}

	class EventHandler extends DefaultHandler
	{

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException
		{
			if (localName.equalsIgnoreCase("Item"))
			{
				Gong12BabyCountInfo item = new Gong12BabyCountInfo();
				// Count must be a decimal integer. A missing or non-numeric value throws
				// NumberFormatException, which ends the parse: earlier items stay and later ones
				// are dropped.
				item.Count = Integer.parseInt(attributes.getValue("Count"));
				item.Type = attributes.getValue("Type");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}// end of startElement

	}// end of EventHandler定义

}
