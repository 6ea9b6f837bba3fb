/*
 * SAX-parses an XML stream in the constructor into a list of DecorationDetailInfo, one per Item
 * element, with the same fields as the Buddha parser except the animal list. GetList returns the
 * filled list. Failures are printed, and items parsed before them remain.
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

public class ParseDetailDecoration {
	
private List<DecorationDetailInfo> list;
	
	public ParseDetailDecoration(InputStream is){
		
		try
		{
			list = new ArrayList<DecorationDetailInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser=spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public List<DecorationDetailInfo> GetList()
	{
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		
		public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException
		{
			if(localName.equalsIgnoreCase("Item"))
			{
				DecorationDetailInfo item = new  DecorationDetailInfo();
				item.Name=attributes.getValue("Name");
				item.Key=attributes.getValue("Key");
				// Icon and Image are kept as raw attribute strings, and nothing here checks them.
				item.Icon = attributes.getValue("Icon");
				item.Image = attributes.getValue("Image");
				item.ShortIntroduce = attributes.getValue("ShortIntroduce");
				// Each # becomes a line break plus four spaces, for example "a#b" turns into "a",
				// a new line, then four spaces and "b". A missing attribute throws
				// NullPointerException and ends the parse.
				item.Introduce= attributes.getValue("Introduce").replace("#", "\n    ");
				item.Function = attributes.getValue("Function").replace("#", "\n    ");
				item.Method= attributes.getValue("Method").replace("#", "\n    ");
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
			
		}
	}
}
