/*
 * Parses an XML stream with SAX into Gong12Info entries, one per Item element, with Name taken
 * from the Key attribute and Type from the Type attribute. BabyUtils.getChildren looks up a built
 * stem and branch key in Name and uses the matching Type to choose a row of the baby-count table.
 * Parsing runs in the constructor, and errors are printed while the items read so far are kept.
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

public class ParseGong12
{
	public ParseGong12(InputStream is)
	{
		try
		{
			list = new ArrayList<Gong12Info>();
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

	private List<Gong12Info> list;

	public List<Gong12Info> GetList()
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
				Gong12Info item = new Gong12Info();
				// A missing Key leaves Name null. BabyUtils calls equals on Name, so such an entry
				// throws during lookup.
				item.Name = attributes.getValue("Key");
				item.Type = attributes.getValue("Type");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}// end of startElement

	}// end of EventHandler定义

}
