/*
 * Maps a stem-branch string to its nayin type through an XML table. getNaYin parses the raw
 * resource with ParseNaYin on first use into a static cache and returns the Type of the first
 * entry whose td equals the whole argument, or null. The parser expands each Item's "#"-separated
 * TD list into one entry per value.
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

public class NaYin {
	/**
	 * Built from the first resource id passed; an empty list, e.g. after a failed parse, is parsed
	 * again on the next call.
	 */
	private static List<NaYinInfo> staticList = new ArrayList<NaYin.NaYinInfo>();
	public static String getNaYin(String td, Context c,int na_yin) {
		if(staticList == null || staticList.size() == 0)
			staticList = new ParseNaYin(c.getResources().openRawResource(na_yin)).GetList();
		
		for (int i = 0 ; i < staticList.size() ; i++){
			// Exact whole-string match; HourUtils passes the full hour string here.
			if(staticList.get(i).td.equals(td))
				return staticList.get(i).type;
		}
		return null;
	}
	
	//属性
	public static class NaYinInfo{
		//天地
		String td;
		//类型
		String type;
	}
	
	public static class ParseNaYin {
		private List<NaYinInfo> list;
		
		public ParseNaYin(InputStream raw) {
			try {
				list = new ArrayList<NaYinInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(raw, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public List<NaYinInfo> GetList() {
			return list;
		}
		
		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if(localName.equalsIgnoreCase("Item")){
					String tds = attributes.getValue("TD");
					// E.g. TD="A#B" with Type="X" adds two entries, (A, X) and (B, X), so each
					// single value can be looked up directly; a missing TD attribute throws and
					// ends the parse.
					String[] temp = tds.split("#");
					for (int i = 0 ; i < temp.length ; i++){
						NaYinInfo it = new NaYinInfo();
						it.td = temp[i];
						it.type = attributes.getValue("Type");
						list.add(it);	
					}
				}
				super.startElement(uri, localName, qName, attributes);
			}	
		}
	}
}
