/*
 * Returns a color and clothing suggestion for an element and gender. Records come from a raw XML
 * resource parsed once into a static cache; each call filters them by element and gender and
 * chooses between the first two matches by the parity of month and day.
 */
package predictor.today;

import android.content.Context;

import fate.power.ElementType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TodayColor {

	// 从xml文件读取数据
	private static List<ColorInfo> colorInfoList=new ArrayList<ColorInfo>();
	public static ColorInfo getColorInfo(boolean isFemale,int month,int day,ElementType e,int today_color,Context c)
	{
		// Loaded only while the cache is empty; later calls ignore today_color and the context.
		if(colorInfoList.size()==0)
		{
			InputStream is=c.getResources().openRawResource(today_color);
			try {
				colorInfoList=new ParseColor(is,null).GetList();
			} finally {
				try { is.close(); } catch (IOException ex) { }
			}
		}
		
		List<ColorInfo> temp=new ArrayList<ColorInfo>();
		int i;
		for(i=0;i<colorInfoList.size();i++)
		{
			if(colorInfoList.get(i).e==e && colorInfoList.get(i).isFemale==isFemale)
			temp.add(colorInfoList.get(i));
		}
		
		// With no match the message is printed and the get below throws IndexOutOfBoundsException.
		if(temp.size()==0)
			System.out.println("异常");
		
		// An even month takes index day%2, an odd month takes (day+1)%2; month 3, day 5 gives
		// index 0. At least two matching records are needed whenever index 1 is chosen.
		if(month%2==0)
			return temp.get(day%2);
		else
			return temp.get((day+1)%2);		
	}
	public static class ParseColor
	{
		private String c;
		private List<ColorInfo> list;
		
		public ParseColor(InputStream is,String c)
		{
			this.c=c;
			try	{
			list=new ArrayList<TodayColor.ColorInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance(); 			
		  	SAXParser parser = spfactory.newSAXParser (); 
		  	parser.parse(is, new EventHandler());
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		public List<ColorInfo> GetList()
		{
			return list;
		}
		
		class EventHandler extends DefaultHandler
		{
		    @Override 
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException   
			{
		    	// Matches on qName, ignoring case.
		    	if(qName.equalsIgnoreCase("Item"))
				{
		    		try
		    		{
		    		ColorInfo item=new ColorInfo();
		    		item.e=ElementType.parseString(attributes.getValue("Element"));
		    		item.color=attributes.getValue("Color");
		    		item.clothes=attributes.getValue("Clothes");
		    		// Gender "0" means female; a missing Gender throws inside the try, so only
		    		// that item is skipped.
		    		item.isFemale=attributes.getValue("Gender").equals("0")?true:false;
		    		list.add(item);
		    		}catch (Exception e)
		    		{
		    			e.printStackTrace();
		    		}
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
	
	public static class ColorInfo
	{
		public ElementType e;
		public String color;
		public String clothes;
		public boolean isFemale;
	}
}
