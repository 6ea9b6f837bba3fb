/*
 * Names the moon phase for a day number by range lookup in an XML table. getMoon parses the raw
 * resource with ParseMoon on first use into a static cache. It then returns the name of the first
 * row whose inclusive Start–End range contains the day, or null.
 */
package predictor.calendar;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Moon {
	/**
	 * Built from the first resource id passed; later ids are ignored while it is non-empty.
	 */
	private static List<MoonInfo> staticList = new ArrayList<MoonInfo>();
	public static String getMoon(int day, int moon,Context c) {
		if(staticList == null || staticList.size() == 0)
			staticList = new ParseMoon(c.getResources().openRawResource(moon)).GetList();
		
		for (int i = 0 ; i < staticList.size() ; i++){
			// Both bounds are inclusive, e.g. a row with Start 1 and End 3 matches day 3; with
			// overlapping rows, the earlier one wins.
			if(staticList.get(i).start <= day && staticList.get(i).end >= day)
				return staticList.get(i).name;
		}
		return null;
	}
	
	//属性
	public static class MoonInfo{
		//月相名称
		String name;
		//开始时间
		int start;
		//结束时间
		int end;
	}
	
	public static class ParseMoon {
		private List<MoonInfo> list;
		
		public ParseMoon(InputStream raw) {
			try {
				list = new ArrayList<MoonInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(raw, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public List<MoonInfo> GetList() {
			return list;
		}
		
		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if(localName.equalsIgnoreCase("Item")){
					MoonInfo it = new MoonInfo();
					it.name = attributes.getValue("Name");
					String s = attributes.getValue("Start");
					// A missing or non-numeric Start or End throws NumberFormatException, which
					// stops the parse with the earlier rows kept.
					it.start = Integer.parseInt(s);
					s = attributes.getValue("End");
					it.end = Integer.parseInt(s);
					
					list.add(it);	
				}
				super.startElement(uri, localName, qName, attributes);
			}	
		}
	}
}
