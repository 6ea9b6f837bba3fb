/*
 * Parses an XML stream with SAX in the constructor and builds one FiveGeInfo per element named
 * Item, in any letter case, from its num, title, conclusion, type, career, family, health and
 * explain attributes. AddEnter is a separate text helper that breaks an explanation onto new lines
 * before its section labels.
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

public class ParseFiveList {

	private List<FiveGeInfo> list;
	
	public ParseFiveList(InputStream is){
		try {
			// The list is created before parsing, so a failure logged below leaves the items read
			// so far.
			list = new ArrayList<FiveGeInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();  
            SAXParser parser = spfactory.newSAXParser();  
            parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<FiveGeInfo> GetList(){
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		@Override  
        public void startElement(String uri, String localName, String qName,  
                Attributes attributes) throws SAXException {  
            if(localName.equalsIgnoreCase("Item")){  
				FiveGeInfo item = new FiveGeInfo();		
				try{
					// A missing or non-numeric num makes parseInt throw, which sends control to
					// the fallback.
					item.Num = Integer.parseInt(attributes.getValue("num"));
				}catch(Exception e){
					item.Num = 13;//默认是以13号数字作为默认结果
				}
				item.Title = attributes.getValue("title");
				item.Conclusion = attributes.getValue("conclusion");
				item.Type = attributes.getValue("type");
				item.Career = attributes.getValue("career");
				item.Family = attributes.getValue("family");
				item.Health = attributes.getValue("health");
				item.Explain = attributes.getValue("explain");
				list.add(item);
            }  
            super.startElement(uri, localName, qName, attributes);  
        }
	}
	
	public String AddEnter(String explain){
		// Each label gets a newline before it wherever it occurs, including one at the very start
		// of the text.
		explain = explain.replace("基业：", "\n基业：");
		explain = explain.replace("家庭：", "\n家庭：");
		explain = explain.replace("健康：", "\n健康：");
		explain = explain.replace("含义：", "\n含义：");
		return explain;
	}
	
}
