/*
 * Parses an XML stream with SAX inside the constructor, adding one FateStarExplainInfo per Item
 * element to a list that GetList returns. Any parse or setup exception is printed and swallowed,
 * leaving the list with whatever items were read before the failure.
 */
package fate.star;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseFateStar {

	private List<FateStarExplainInfo> list;
	public ParseFateStar(InputStream is){
		try{
			list = new ArrayList<FateStarExplainInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();   
			SAXParser parser  = spfactory.newSAXParser();  
			parser.parse(is, new EventHandler());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public List<FateStarExplainInfo> GetList(){
		return list;
	}
	
    /**
     * Inner class, so each item is appended straight to the enclosing instance's list.
     */
    class  EventHandler  extends  DefaultHandler {  
		  
	    @Override   
	    public   void  startElement(String uri, String localName, String qName,  
	            Attributes attributes)  throws  SAXException {   
          if(localName.equalsIgnoreCase("Item")){
        	  FateStarExplainInfo item = new FateStarExplainInfo();
        	  try{
        		  // valueOf throws for an unknown name or a missing attribute; either way the item
        		  // is still kept but with a null type, which getName in FateStar never matches.
        		  item.type = FateStarType.valueOf(attributes.getValue("StarType"));
        	  }catch(Exception e){
        		  item.type = null;
        	  }
        	  // A missing attribute gives null here and in the level fields.
        	  item.name = attributes.getValue("Name");
        	  item.level1 = attributes.getValue("Level_1");
        	  item.level2 = attributes.getValue("Level_2");
        	  item.level3 = attributes.getValue("Level_3");
        	  item.level4 = attributes.getValue("Level_4");
        	  item.level5 = attributes.getValue("Level_5");
        	  
        	  list.add(item);
          }
          super.startElement(uri, localName, qName, attributes);
	    }   
	}  
}
