/*
 * Parses an XML stream with SAX in the constructor and builds one ThreeInfo per element named
 * Item, in any letter case. The key attribute becomes Elements, the string that ThreeUtils matches
 * against, and type and explain are copied unchanged.
 */
package predictor.five;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseThreeList {

	private List<ThreeInfo> list;
	
	public ParseThreeList(InputStream is){
		try {
			// The list is created before parsing, so a failure logged below leaves the items read
			// so far.
			list = new ArrayList<ThreeInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();  
            SAXParser parser = spfactory.newSAXParser();  
            parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<ThreeInfo> GetList(){
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		@Override  
        public void startElement(String uri, String localName, String qName,  
                Attributes attributes) throws SAXException {  
            if(localName.equalsIgnoreCase("Item")){  
				ThreeInfo item = new ThreeInfo();		
				item.Elements = attributes.getValue("key");
				item.Type = attributes.getValue("type");
				item.Explain = attributes.getValue("explain");
				
				list.add(item);
            }  
            super.startElement(uri, localName, qName, attributes);  
        }
	}
}
