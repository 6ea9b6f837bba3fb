/*
 * Parses an XML colour table with SAX inside the constructor. It collects one ColorInfo per Item
 * element from its Color, Female, Male and Season attributes. GetList returns the collected list.
 * Parse errors are only printed, so the list holds whatever entries were read before the failure.
 */
package predictor.dynamic;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseColorList
{
	private List<ColorInfo> list;

	public ParseColorList(InputStream is)
	{
		try
		{
			// The list is created before the factory or parser, so GetList returns a list,
			// possibly empty, even when parsing fails.
			list = new ArrayList<ColorInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public List<ColorInfo> GetList()
	{
		return list;
	}

	
	class EventHandler extends DefaultHandler
	{
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// The element name is matched case-insensitively on localName. Attributes.getValue
			// yields null for any attribute an Item lacks.
			if ((localName.equalsIgnoreCase("Item")))
			{
				ColorInfo item = new ColorInfo();
				item.Color = attributes.getValue("Color");
				item.Female = attributes.getValue("Female");
				item.Male = attributes.getValue("Male");
				item.Season = attributes.getValue("Season");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
