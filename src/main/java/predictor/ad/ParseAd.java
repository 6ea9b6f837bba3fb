/*
 * Parses an ad XML string with SAX into AdInfo records, one per Item element, during construction.
 * GetList then returns a new list holding only the records whose Type equals the requested value.
 * External entities resolve to empty input, so the parser reads nothing beyond the given string. A
 * failure is printed, and the records built before it are kept.
 */
package predictor.ad;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseAd
{
	public ParseAd(String xml)
	{
		try
		{
			list = new ArrayList<AdInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = spfactory.newSAXParser();
			InputSource source=new InputSource(new StringReader(xml));
			
			parser.parse(source, new EventHandler());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private List<AdInfo> list;

	/**
	 * The result is a new list in parse order. The stored list is never null, because it is
	 * created before parsing starts.
	 */
	public List<AdInfo> GetList(int AdType)
	{
		List<AdInfo> x = new ArrayList<AdInfo>();
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).Type == AdType)
			{
				x.add(list.get(i));
			}
		}
		return x;
	}

	class EventHandler extends DefaultHandler
	{

		// 不解析外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException
		{
			// Any external entity reference resolves to empty content instead of being fetched.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException
		{
			if (localName.equalsIgnoreCase("Item"))
			{
				AdInfo item = new AdInfo();
				item.AdName = attributes.getValue("AdName");
				item.Id = attributes.getValue("Id");
				item.TargetUrl = attributes.getValue("TargetUrl");
				item.NewUrl = attributes.getValue("NewURL");

				try
				{
					// A missing or non-numeric Action falls back to 2.
					item.Action = Integer.parseInt(attributes.getValue("Action"));
				}
				catch (Exception e)
				{
					item.Action = 2;
				}

				// ImageUrl may hold several URLs joined by "#". Duration must be present and
				// numeric. Otherwise the exception ends the parse, and this item and every later
				// one are lost.
				item.ImageUrls = attributes.getValue("ImageUrl").split("#");
				item.Duration = Integer.parseInt(attributes.getValue("Duration"));
				// "CoverScreen" maps to Type 1 and every other value maps to 0. A missing Type
				// attribute throws.
				if (attributes.getValue("Type").equals("CoverScreen"))
				{
					item.Type = 1;
				}
				else
				{
					item.Type = 0;
				}

				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}// end of startElement

	}// end of EventHandler定义
}
