/*
 * Reads mark entries from an XML stream into CommonMarkInfo objects, one for each Item element,
 * turning "#" separators in the poem and explanation into line breaks. The SAX handler fills the
 * list while the constructor parses, and GetList returns it. A parse error is printed and leaves
 * whatever items were read before it.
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

public class ParseGGMark {
	private List<CommonMarkInfo> list;
	public ParseGGMark(InputStream is){
		try {
		list=new ArrayList<CommonMarkInfo>();
		SAXParserFactory spfactory = SAXParserFactory.newInstance();
		// Do not resolve external entities where the parser supports it
		try {
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		SAXParser parser= spfactory.newSAXParser();	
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
	    	if (localName.equalsIgnoreCase("Item")) {
	    		CommonMarkInfo item=new CommonMarkInfo();
    			item.Number=attributes.getValue("Number");
    			item.Level=attributes.getValue("Level");
    			item.Title=attributes.getValue("Title");
    			// The attribute is read as "Peom", spelled as written; if it is absent, endsWith
    			// throws and parsing stops at this item.
    			item.Poem=attributes.getValue("Peom");
    			// The trailing "#" is dropped first so it does not become a final blank line:
    			// "a#b#" becomes "a\nb".
    			if(item.Poem.endsWith("#")){
    				item.Poem=item.Poem.substring(0,item.Poem.length()-1);
    			}
    			item.Poem=item.Poem.replace("#", "\n");
    			// A missing Explain attribute also throws here, after Poem has been handled, and
    			// ends the parse.
    			item.Explain=attributes.getValue("Explain").replace("#", "\n");
				list.add(item);
			}  
	        super.startElement(uri, localName, qName, attributes);  
	    }  
	  
	}
}
