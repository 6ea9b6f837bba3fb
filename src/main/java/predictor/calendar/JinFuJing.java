/*
 * Looks up a value by month number and day string in an XML table. On first use, getJinFuJing
 * opens the raw resource, parses it with ParseJinFuJing into the static cache and closes the
 * stream; later calls scan the cache. The parser turns each Item's "#"-separated Month attribute
 * into an int array, so one row can cover several months.
 */
package predictor.calendar;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.utilies.ConstantData;

public class JinFuJing {
	/**
	 * Shared by every call; only the first non-empty parse is kept, so later resource ids are
	 * ignored.
	 */
	private static List<JingInfo> staticList = new ArrayList<JinFuJing.JingInfo>();
	/**
	 * Returns the value of the first item whose months contain month and whose tianGan equals
	 * chineseDay, or "" if none matches. The table is cached from the first resource id passed.
	 */
	public static String getJinFuJing(int month,String chineseDay,int jin_fu_jing,Context c){
		String jing = "";
		
		// An empty cache, e.g. after a failed parse, is reloaded on the next call.
		if(staticList == null || staticList.size() == 0){
			InputStream is = c.getResources().openRawResource(jin_fu_jing);
			try {
				staticList = new ParseJinFuJing(is).GetList();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Stops at the first matching row, so when rows overlap, the one earlier in the XML wins.
		for (int i = 0 ; i < staticList.size() ; i++){
			for (int j = 0 ; j < staticList.get(i).months.length ; j++){
				if(staticList.get(i).months[j] == month && staticList.get(i).tianGan.equals(chineseDay)){
					jing = staticList.get(i).value;
					return jing;
				}
			}
		}
		
		return jing;
	}
	
	//属性
	public static class JingInfo{
		//x月
		int months[];
		//用的天干
		String tianGan;
		//值
		String value;
	}
	
	public static class ParseJinFuJing {
		private List<JingInfo> list;
		
		public ParseJinFuJing(InputStream rawResource) {
			try {
				list = new ArrayList<JingInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(rawResource, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public List<JingInfo> GetList() {
			return list;
		}
		
		class EventHandler extends DefaultHandler {

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if(localName.equalsIgnoreCase("Item")){
					JingInfo it = new JingInfo();
					String mon = attributes.getValue("Month");
					// E.g. Month="1#4#7" becomes {1, 4, 7}; a non-numeric part throws
					// NumberFormatException, which ends the parse in the constructor's catch with
					// the earlier items kept.
					String[] temp = mon.split("#");
					it.months = new int[temp.length];
					for (int i = 0 ; i < temp.length ; i++){
						it.months[i] = Integer.parseInt(temp[i]);
					}
					it.tianGan = attributes.getValue("TianGan");
					it.value = attributes.getValue("Value");
					list.add(it);
				}
				super.startElement(uri, localName, qName, attributes);
			}
			
			/**
			 * Prints s with a not-found message when it equals no ConstantData.TIAN_GAN entry, and
			 * does nothing otherwise.
			 */
			public void isRight2(String s){
				String[] str = {"妖星","惑星","禾刀","煞贡","直星","卜木","角己","人专","立早"};
				boolean is = false;
				for (int i = 0 ; i < ConstantData.TIAN_GAN.length ; i++){
					if(s.equals(ConstantData.TIAN_GAN[i]))
						is = true;
				}
					
				if(!is){
					System.out.println(s+"没有找到！！");
				}
			}	
		}
	}
}
