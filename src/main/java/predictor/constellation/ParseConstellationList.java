/*
 * Builds a list of ConstellationResultInfo by SAX-parsing an XML stream inside the constructor,
 * turning each Item element into one entry read from its attributes. Parsing is complete when the
 * constructor returns, and GetList hands back the same list the inner handler filled. A parse or
 * I/O failure is only printed, so the list keeps whatever items were added before the failure.
 */
package predictor.constellation;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseConstellationList {
	
	private List<ConstellationResultInfo> list;
	
	public ParseConstellationList(InputStream is){
		
		try
		{
			// The list is created before parsing starts, so it is non-null even when the parser
			// cannot be built.
			list = new ArrayList<ConstellationResultInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser=spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public List<ConstellationResultInfo> GetList()
	{
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		
		public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException
		{
			// The tag match ignores case, and every other element is just passed on to
			// DefaultHandler.
			if(localName.equalsIgnoreCase("Item"))
			{
				SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
				ConstellationResultInfo item = new  ConstellationResultInfo();
				item.keyWord = attributes.getValue("KeyWord");
				// A missing or non-numeric value makes parseInt throw NumberFormatException here.
				// Nothing catches it in this method, so it ends the whole parse and reaches the
				// constructor's catch.
				item.jealousness=Integer.parseInt(attributes.getValue("Jealousness"));
				item.focus=Integer.parseInt(attributes.getValue("Focus"));
				item.friend=Integer.parseInt(attributes.getValue("Friend"));
				// Each # in Explain becomes a line break followed by five spaces of indent.
				item.explain = attributes.getValue("Explain").replace("#","\n     ");
				try
				{
					// If Start fails to parse, End is not read either. The item is still added
					// below with the unparsed fields left unset.
					item.start = formate.parse(attributes.getValue("Start"));
					item.end=formate.parse(attributes.getValue("End"));
				}catch(ParseException e)
				{
					e.printStackTrace();
					System.out.println("出错了："+e.getMessage());
				}
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
