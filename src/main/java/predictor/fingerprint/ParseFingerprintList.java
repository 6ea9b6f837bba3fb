/*
 * Parses an XML stream with SAX in the constructor. Each element named Item, in any letter case,
 * becomes a FingerprintInfo holding its Type and Result attributes, kept in document order, and
 * the inner handler appends straight into the outer list.
 */
package predictor.fingerprint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseFingerprintList {
	
	private List<FingerprintInfo> list;
	
	public ParseFingerprintList(InputStream is){
		try {
			// The list is created before parsing starts, so a failure logged below leaves the
			// items read so far rather than null.
			list = new ArrayList<FingerprintInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();  
            SAXParser parser = spfactory.newSAXParser();  
            parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<FingerprintInfo> GetList(){
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		
		@Override  
        public void startElement(String uri, String localName, String qName,  
                Attributes attributes) throws SAXException {  
            if(localName.equalsIgnoreCase("Item")){  
				FingerprintInfo item = new FingerprintInfo();		
				// An absent attribute yields null here.
				item.Type = attributes.getValue("Type");
				item.Result = attributes.getValue("Result");
				list.add(item);
            }  
            super.startElement(uri, localName, qName, attributes);  
        }
	}
}
