/*
 * Reads an XML stream with SAX and builds one record per Item element, holding a sign, a date and
 * an explanation text. All parsing happens in the constructor; GetList then returns the collected
 * records, which can be partial because any parse error is printed and swallowed.
 */
package predictor.today;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseConstellationExplain {
	private List<ConstellationExlainInfo> list;
	public ParseConstellationExplain(InputStream is)
	{
		try	{
		list=new ArrayList<ConstellationExlainInfo>();
		SAXParserFactory spfactory = SAXParserFactory.newInstance(); 			
	  	SAXParser parser = spfactory.newSAXParser (); 
	  	// The handler appends into list, so the list must exist before parse runs.
	  	parser.parse(is, new EventHandler());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public List<ConstellationExlainInfo> GetList()
	{
		return list;
	}

	class EventHandler extends DefaultHandler
	{
	    @Override 
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException   
		{
	    	SimpleDateFormat sf=new SimpleDateFormat("yyyyMMdd");
	    	if(localName.equalsIgnoreCase("Item"))
			{
	    		
	    		ConstellationExlainInfo item=new ConstellationExlainInfo();
	    		
	    		// An unknown Star name makes valueOf throw, which ends the parse; items already
	    		// added stay in the list.
	    		item.c=Constellation.valueOf(attributes.getValue("Star"));
	    		try {
					// An unparseable Date leaves date null while the item is still added.
					item.date=sf.parse(attributes.getValue("Date"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
	    		item.explain=attributes.getValue("Explain");
	    		list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
	public static class ConstellationExlainInfo
	{
		public Constellation c;
		public Date date;
		public String explain;
	}
}
