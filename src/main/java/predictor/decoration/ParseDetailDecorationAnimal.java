/*
 * SAX-parses an XML stream in the constructor into a list of DecorationAnimalInfo, one per Item
 * element, each with the four string attributes Key, Name, Good and Bad. GetList returns that
 * list. A parse failure is printed, and the items already added stay in the list.
 */
package predictor.decoration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseDetailDecorationAnimal {
	private List<DecorationAnimalInfo> list;
	
	public ParseDetailDecorationAnimal(InputStream is){
		
		try
		{
			list = new ArrayList<DecorationAnimalInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser=spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public List<DecorationAnimalInfo> GetList()
	{
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		
		public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException
		{
			// The tag match ignores case, and other elements are passed to DefaultHandler
			// unchanged.
			if(localName.equalsIgnoreCase("Item"))
			{
				DecorationAnimalInfo item = new DecorationAnimalInfo();
				item.Key = attributes.getValue("Key");
				item.Name = attributes.getValue("Name");
				// Good and Bad are stored raw with no # replacement, and a missing attribute
				// simply leaves the field null.
				item.Good = attributes.getValue("Good");
				item.Bad = attributes.getValue("Bad");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
			
		}
	}
}
