/*
 * SAX-parses an XML stream in the constructor into a list of DecorationAdviceInfo, one per Item
 * element, each holding two attribute strings. GetList returns the list that was filled. A parse
 * failure is printed, and any items added before it are kept.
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

public class ParseAdviceDecoration {
	private List<DecorationAdviceInfo> list;
	
	public ParseAdviceDecoration(InputStream is){
		
		try
		{
			list = new ArrayList<DecorationAdviceInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser=spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public List<DecorationAdviceInfo> GetList()
	{
		return list;
	}
	
	class EventHandler extends DefaultHandler{
	
		public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException
		{
			if(localName.equalsIgnoreCase("Item"))
			{
				DecorationAdviceInfo item = new DecorationAdviceInfo();
				// The attribute is read under the name "Decoratoin" exactly, so the XML must use
				// that spelling for KeyWord to be filled; otherwise getValue gives null.
				item.KeyWord = attributes.getValue("Decoratoin");
				// Explain is stored as given, with no # replacement.
				item.Explain = attributes.getValue("Explain");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
