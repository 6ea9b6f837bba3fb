/*
 * Looks up the twelve-spirit cycle for days and hours from raw XML tables and says whether a
 * spirit is auspicious. Each table Item lists, under two keys, which branch sits in each of twelve
 * columns. GetList names column k after YellowBlackName[k], so column position decides the spirit
 * and IsYellowBlackGood gives its quality. getDayYellowBlack keys rows by month branch and columns
 * by day branch, while isGoodTime keys them by day branch and hour branch.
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

/**
 * 黄道吉日以及时辰吉凶
 */
public class YellowBlack {
	/**
	 * Holds the day table only, filled on the first getDayYellowBlack call from the id that call
	 * passes. isGoodTime reparses its own table on each call.
	 */
	private  static List<YellowBlackInfo> staticList = new ArrayList<YellowBlack.YellowBlackInfo>();
	
	public static class YellowBlackInfo{
		public String MonthOrDay;
		public YellowBlackSimpleInfo[] SimpleInfo = new YellowBlack.YellowBlackSimpleInfo[12];
		/**
		 * Copies every non-null slot into new objects, so later edits to one row's entries leave
		 * the other row's untouched. Null slots stay null.
		 */
		public YellowBlackInfo  Copy(){
			YellowBlackInfo info = new YellowBlackInfo();
			info.MonthOrDay = this.MonthOrDay;
			for(int i = 0;i < this.SimpleInfo.length;i ++){
				if(this.SimpleInfo[i] != null){
					info.SimpleInfo[i] = new YellowBlackSimpleInfo();
					info.SimpleInfo[i].YellowBlackName = this.SimpleInfo[i].YellowBlackName;
					info.SimpleInfo[i].Dizi = this.SimpleInfo[i].Dizi;
				}
			}
			return info;
		}
	}
	public static class YellowBlackSimpleInfo{
		public String YellowBlackName;
		public String Dizi;
	}
	
	public static final String[] YellowBlackName = new String[]{ "青龙","明堂","金匮","天德","玉堂","司命","天刑","朱雀","白虎","天牢","玄武","勾陈"};	
	/**
	 * Parallel to YellowBlackName: the first six names are good and the last six bad.
	 */
	public static final boolean[] IsYellowBlackGood = new boolean[]{true,true,true,true,true,true,false,false,false,false,false,false };
	
	public static String getDayYellowBlack(String zhengyue,String day,Context c,int yellow_black_day){
		if(staticList == null || staticList.size() == 0){
			staticList = parseRaw(c, yellow_black_day);
		}
		// charAt(1) takes the branch of a two-character stem-branch string, so 丙寅 gives 寅. The
		// method returns null when no row and column match.
		String m = String.valueOf(zhengyue.charAt(1));
		String dayDizi = String.valueOf(day.charAt(1));
		for(int i = 0;i < staticList.size();i ++){
			if(staticList.get(i).MonthOrDay.equals(m)){
				for(int k = 0;k < staticList.get(i).SimpleInfo.length;k ++){
					if(staticList.get(i).SimpleInfo[k].Dizi.equals(dayDizi)){
						return staticList.get(i).SimpleInfo[k].YellowBlackName;
					}
				}
			}
		}
		return null;
	}
	
	public static boolean IsGoodYellowBlack(String name){
		for(int i = 0;i < IsYellowBlackGood.length;i ++){
			// Matches by containment, so a longer label that holds a name counts. The first name
			// found decides, and an unknown label gives false.
			if(name.contains(YellowBlackName[i]))
				return IsYellowBlackGood[i];
		}
		return false;
	}
	
	/**
	 * 判断任意时间输入日期干支时辰
	 * @param day 日干支，取其地支 (子 丑 寅 卯)
	 * @param hour 时辰干支，取其地支  (子 丑 寅 卯)
	 */
	public static boolean isGoodTime(String day,String hour,Context c,int yellow_black_hour){
		List<YellowBlackInfo> list = parseRaw(c, yellow_black_hour);
		
		String dayDizi = String.valueOf(day.charAt(1));
		String hourDizi = String.valueOf(hour.charAt(1));
		String s = null;
		for(int i = 0;i < list.size();i ++){
			if(list.get(i).MonthOrDay.equals(dayDizi)){
				for(int k = 0;k < list.get(i).SimpleInfo.length;k ++){
					if(list.get(i).SimpleInfo[k].Dizi.equals(hourDizi)){
						// The last matching column wins. With no match, s stays null and the
						// result is false.
						s = list.get(i).SimpleInfo[k].YellowBlackName;
					}
				}
			}
		}
		for(int i = 0;i < YellowBlackName.length;i ++){
			if(YellowBlackName[i].equals(s))
				return IsYellowBlackGood[i];
		}
		return false;
	}
	
	/**
	 * The stream is closed here because ParseYellowBlack leaves it open.
	 */
	static List<YellowBlackInfo> parseRaw(Context c, int id){
		InputStream is = c.getResources().openRawResource(id);
		try{
			return new ParseYellowBlack(is).GetList();
		}finally{
			try{
				is.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析吉日、凶日、吉时文件
	 */
	public static class  ParseYellowBlack{
		
		private List<YellowBlackInfo> list;
		
		public ParseYellowBlack(InputStream is){
			try{
				list = new ArrayList<YellowBlackInfo>();
				SAXParserFactory spfactory=SAXParserFactory.newInstance();
				SAXParser parser=spfactory.newSAXParser();
				parser.parse(is, new EventHandler());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		public List<YellowBlackInfo> GetList(){
			for(int i = 0;i < list.size();i ++){
				for(int k = 0;k < YellowBlackName.length;k ++){
					// Overwrites names by position on each call, so the result is the same however
					// often it runs.
					list.get(i).SimpleInfo[k].YellowBlackName = YellowBlackName[k];
				}
			}
			return list;
		}
		
		class EventHandler extends DefaultHandler{
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if(localName.equalsIgnoreCase("Item")){
					YellowBlackInfo item1 = new YellowBlackInfo();
					for(int i = 0;i < item1.SimpleInfo.length;i ++)
						item1.SimpleInfo[i] = new YellowBlackSimpleInfo();
					
					item1.MonthOrDay = attributes.getValue("MonthOrDay1");
					item1.SimpleInfo[0].Dizi =  attributes.getValue("V0");
					item1.SimpleInfo[1].Dizi = attributes.getValue("V1");
					item1.SimpleInfo[2].Dizi = attributes.getValue("V2");
					item1.SimpleInfo[3].Dizi = attributes.getValue("V3");
					item1.SimpleInfo[4].Dizi = attributes.getValue("V4");
					item1.SimpleInfo[5].Dizi = attributes.getValue("V5");
					item1.SimpleInfo[6].Dizi = attributes.getValue("V6");
					item1.SimpleInfo[7].Dizi = attributes.getValue("V7");
					item1.SimpleInfo[8].Dizi = attributes.getValue("V8");
					item1.SimpleInfo[9].Dizi = attributes.getValue("V9");
					item1.SimpleInfo[10].Dizi = attributes.getValue("V10");
					item1.SimpleInfo[11].Dizi = attributes.getValue("V11");
					
					// Both keys of an Item share one branch row, and the copy keeps them as
					// separate objects.
					YellowBlackInfo item2 = item1.Copy();
					item2.MonthOrDay = attributes.getValue("MonthOrDay2");
					
					list.add(item1);
					list.add(item2);
				}
				
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
}
