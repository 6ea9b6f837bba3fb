/*
 * Reads mark entries from an XML stream into CommonMarkInfo objects, one for each Item element,
 * copying the Number, Level, Title, Poem and Explain attributes unchanged. The SAX handler fills
 * the list while the constructor parses, and GetList returns it. Any parse error is printed and
 * leaves the items read so far.
 */
package predictor.mark;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseYLMark {
	private List<CommonMarkInfo> list;
	public ParseYLMark(InputStream is){
		try {
		list=new ArrayList<CommonMarkInfo>();
		SAXParserFactory spfactory = SAXParserFactory.newInstance();
		// Do not resolve external entities where the parser supports it
		try {
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		SAXParser parser;
		parser = spfactory.newSAXParser();
		parser.parse(is, new EventHandler());}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public List<CommonMarkInfo> GetList(){return list;}
	class EventHandler extends DefaultHandler {
	    @Override
	    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException 
	    {		        
	    	// Matches on qName, where the other mark parsers match on localName.
	    	if (qName.equalsIgnoreCase("Item")) {
	    		CommonMarkInfo item=new CommonMarkInfo();
    			item.Number=attributes.getValue("Number");
    			item.Level=attributes.getValue("Level");
    			item.Title=attributes.getValue("Title");
    			item.Poem=attributes.getValue("Poem");
    			// No attribute value is dereferenced, so missing attributes leave null fields
    			// instead of ending the parse.
    			item.Explain=attributes.getValue("Explain");
				list.add(item);
			}  
	        super.startElement(uri, localName, qName, attributes);  
	    }  
	  
	}
}
