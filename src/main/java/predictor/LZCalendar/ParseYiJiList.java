/*
 * Parses an XML stream with SAX into EasyInfo items, one per Item element, filled from its Key,
 * Level and Explain attributes. All parsing runs in the constructor, so GetList returns the
 * finished list. A parse failure is only printed, and the list keeps the items added before the
 * failure.
 */
package predictor.LZCalendar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseYiJiList
{
	public ParseYiJiList(InputStream is)
	{
		try
		{
			list = new ArrayList<EasyInfo>();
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

	private List<EasyInfo> list;

	public List<EasyInfo> GetList()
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
				EasyInfo item = new EasyInfo();
				item.key = attributes.getValue("Key");
				// Only a Level of exactly "1" marks the item as used. A missing Level gives null,
				// and the equals call then throws, which ends the whole parse in the constructor's
				// catch.
				item.isUse = attributes.getValue("Level").equals("1");
				item.des = attributes.getValue("Explain");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}// end of startElement

	}// end of EventHandler定义

}
