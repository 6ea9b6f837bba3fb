/*
 * Works out which of the three five-day periods of its solar term a Gregorian date falls in, and
 * returns that period's name from a raw XML table. ParseWuHou72 reads the table with SAX, making
 * one WuHouDataInfo per Item element that holds a term name and its three period names. getWuHou72
 * loads the table once into staticList, locates the term by scanning
 * SolarTermsData.X_SOLARTERM_ARRAY, and picks one of the three names. getXXWuHou72 parses a fresh
 * copy and prints each period name with its NameExplainUtils explanation.
 */
package predictor.calendar;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.fate.CalUtils;

public class WuHou72 {
	/**
	 * Shared by every getWuHou72 call and filled on first use from the resource id that call
	 * passes, so ids passed later are ignored.
	 */
	private static List<WuHouDataInfo> staticList = new ArrayList<WuHou72.WuHouDataInfo>();
	
	public static void getXXWuHou72(Date d,int wu_hou_72,Context c){
		List<WuHouDataInfo> list = new ParseWuHou72(c.getResources().openRawResource(wu_hou_72)).GetList();
		for(int i = 0;i < list.size();i ++){
			System.out.println(list.get(i).one +"-->"+NameExplainUtils.getTermExplain(list.get(i).one,c).explain);
			System.out.println(list.get(i).two +"-->"+NameExplainUtils.getTermExplain(list.get(i).two,c).explain);
			System.out.println(list.get(i).three +"-->"+NameExplainUtils.getTermExplain(list.get(i).three,c).explain);
		}
	}
	//阳历时间转五候
	public static WuHouInfo getWuHou72(Date d,int wu_hou_72,Context c){
		// getSolarDate(true) reduces term dates the same way, so both sides of the comparisons
		// below match alike.
		Date simple = SolarTermsUtils.RemoveDetail(d);
		
		if(staticList == null || staticList.size() == 0){
			staticList = new ParseWuHou72(c.getResources().openRawResource(wu_hou_72)).GetList();
		}
		WuHouInfo info = new WuHouInfo();
		//找到指定日期,在哪个节气和哪一天
		//第一步找到在哪个节总
		int startYear  = CalUtils.getYear(d)-1;
		// Scanning starts at the previous year's first index, so an early-January date still finds
		// the term that began late in the prior year. The match is the term just before the first
		// one dated after the day.
		int index = SolarTermsUtils.getStartIndex(startYear);
		
		int targetIndex = -1;
		for(int i = index;i < SolarTermsData.X_SOLARTERM_ARRAY.length;i ++){
			Date temp = SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(true);
			if(temp.compareTo(simple) > 0){
				targetIndex = (i-1);
				break;
			}
		}
		
		//计算指定日期在哪天
		//找到指定日期所在节气的日期

		Date lastDate = SolarTermsData.X_SOLARTERM_ARRAY[targetIndex].getSolarDate(true);
		
		//用指定日期减去节气日期，得到天数（进行简化），除以5（五候时间） 结果取整
		int x = (int)((simple.getTime()-lastDate.getTime())/86400000L/5);
		//结果为3时归入第三候，所以减一
		if(x == 3)
			x = x-1;
		// Example: 12 days after the term gives 12/5 = 2, the third period. 16 days gives 3, which
		// the clamp above folds into the third period.
		info.index = x;
		info.solarTerm = SolarTermsData.X_SOLARTERM_ARRAY[targetIndex].name;
		//根据x在二十四个节气候列表中找到结果候
		
		for(int j = 0;j < staticList.size();j ++){
			// If several rows share the term name, the last one wins. If none does, hou stays
			// null.
			if(staticList.get(j).solarTerm.equals(info.solarTerm)){
				if(x == 0)
					info.hou = staticList.get(j).one;
				else if(x == 1)
					info.hou = staticList.get(j).two;
				else
					info.hou = staticList.get(j).three;
			}
		}
		
		return info;
	}
	
	public static class  ParseWuHou72{
		private List<WuHouDataInfo> list;
		public ParseWuHou72(InputStream is){
			try{
				list = new ArrayList<WuHouDataInfo>();
				SAXParserFactory spfactory=SAXParserFactory.newInstance();
				SAXParser parser=spfactory.newSAXParser();
				parser.parse(is, new EventHandler());
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(is != null){
					try{
						is.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}
		
		public List<WuHouDataInfo> GetList(){
			return list;
		}
		
		class EventHandler extends DefaultHandler{
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if(localName.equalsIgnoreCase("Item")){
					WuHouDataInfo item = new WuHouDataInfo();
					item.solarTerm = attributes.getValue("SolarTerm");
					item.one = attributes.getValue("One");
					item.two = attributes.getValue("Two");
					item.three = attributes.getValue("Three");
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
	
	public static class WuHouDataInfo{
		public String solarTerm;
		public String one;
		public String two;
		public String three;
	}
	
	public static class WuHouInfo{
		public String solarTerm;
		/**
		 * 第几候（0，1，2）
		 */
		public int index;
	
		public String hou;
	}
}
