/*
 * Parses an XML list of gods from a stream into GodInfo objects in one pass inside the
 * constructor, so GetList only has data after construction. A SAX handler turns each Item
 * element's attributes into a GodInfo and appends it to the shared list. Any parse or I/O failure
 * is printed, and the list keeps whatever items were read before it.
 */
package predictor.pray;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGodList {
	 private List<GodInfo> list;
	 private Context context;

	 public ParseGodList(InputStream in,Context context) {
		try {
			this.context=context;
			list = new ArrayList<GodInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(in, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 public List<GodInfo> GetList(){
		 return list;
	 }

	class EventHandler extends DefaultHandler {

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				GodInfo item=new GodInfo();
				item.name = attributes.getValue("Name");
				item.Id=attributes.getValue("Key");
				item.introduce=attributes.getValue("Introduce");
				// getIdentifier yields 0 when no drawable has that name.
				item.image =context.getResources().getIdentifier(attributes.getValue("Image"),"drawable",context.getPackageName());
				item.keywords=new ArrayList<String>();
				// Keywords are '#'-separated, so "a#b" gives two entries.
				String[] keyword = attributes.getValue("Keyword").split("#");
				 for(int i=0;i<keyword.length;i++ ){
					 item.keywords.add(keyword[i]);
				 }
				 
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
