/*
 * Builds the twelve two-hour periods of one day and fills each with its table-driven attributes.
 * getHours passes the date through SolarTermsUtils.RemoveDetail, computes the day string once,
 * then steps a Calendar forward two hours at a time, filling each HourInfo from YellowBlack,
 * CongSha, NaYin, HOUR_DIRECTION and a cached yi/ji table. That table is parsed from an XML raw
 * resource by ParseHourYiJI on first use and kept in the shared staticList. InitYiJiGoodGodBadGod1
 * is a separate path that dumps the HourYiJi database table as the same Item lines the parser
 * reads.
 */
package predictor.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.fate.CalUtils;
import predictor.utilies.LocalFile;
import predictor.utilies.Utilities;

public class HourUtils {
	/**
	 * 步骤：
	 * 1、先把传进来的日期细化
	 * 2、初始化黄道黑道
	 * 3、初始化是否是吉时
	 * 4、初始化时间的开始和结束
	 * 5、初始化纳音
	 * 6、初始化吉时的方向
	 * 7、初始化每个时辰的宜忌
	 * 8、加入list
	 */
	public static List<HourInfo> getHours(Date date,int yellow_black_hour,int na_yin,int hour_yi_ji,Context c) {
		List<HourInfo> list = new ArrayList<HourInfo>();
		date = SolarTermsUtils.RemoveDetail(date);
		
		// Computed once outside the loop, so all twelve periods carry the same day string even as
		// the Calendar advances; later lookups read its second character, so it needs at least two
		// characters.
		String chineseDay = XEightUtils.getChineseDay(new XDate(date));
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Twelve steps of two hours cover 24 hours from the starting time, e.g. 00:00, 02:00 …
		// 22:00.
		for (int i = 0 ; i < 12 ; i++){
			HourInfo info = new HourInfo();
			Date dt = cal.getTime();
			XDate xdt = new XDate(dt);
			
			String chineseHour = XEightUtils.getChineseHour(xdt);
			info.isGoodTime = YellowBlack.isGoodTime(chineseDay, chineseHour, c,yellow_black_hour);
			
			info.chineseDay = chineseDay;
			info.chineseHour = chineseHour;
			info.start = CalUtils.getHour(dt);

			info.yellowBlack = getYellowBlack(chineseDay,chineseHour,c,yellow_black_hour);
			info.congAnimal = CongSha.getCongInfo(chineseHour).animal2;
			info.naYin = NaYin.getNaYin(chineseHour, c,na_yin);
			// Indexed by loop position rather than by the computed hour, so the direction table is
			// aligned with the order of periods counted from the start time.
			info.luckyDirection = HourInfo.HOUR_DIRECTION[i];
			
			//结束的时间比最近的时间多两个小时
			cal.add(Calendar.HOUR_OF_DAY, 2);
			info.end = CalUtils.getHour(cal.getTime());
			// Gets the stripped start date, not the period time, so every period is matched
			// against the starting day.
			InitYiJiGoodGodBadGod(date,info,hour_yi_ji,c);
			list.add(info);
		}
		return list;
	}
	
	
	/**
	 * Calls YellowBlack.parseRaw on every call, keeps rows whose MonthOrDay equals the day's
	 * second character, then entries whose Dizi equals the hour's second character. The loops
	 * never break, so the last match wins; returns null when nothing matches.
	 */
	private static String getYellowBlack(String chineseDay,String chineseHour,Context c,int yellow_black_hour) {
		String yellowBlack = null;
		List<YellowBlack.YellowBlackInfo> list = YellowBlack.parseRaw(c, yellow_black_hour);

		String day = String.valueOf(chineseDay.charAt(1));
		String hour = String.valueOf(chineseHour.charAt(1));
		
		for (int i = 0 ; i < list.size() ; i++){
			if(list.get(i).MonthOrDay.equals(day)){
				for (int j = 0; j < list.get(i).SimpleInfo.length; j++) {
					if(list.get(i).SimpleInfo[j].Dizi.equals(hour)){
						yellowBlack = list.get(i).SimpleInfo[j].YellowBlackName;
					}
				}
			}
		}
		
		return yellowBlack;
	}
	
	/**
	 * Filled lazily from the first resource id passed in; once non-empty, later calls with a
	 * different id reuse it, and an empty result from a failed parse triggers another parse next
	 * time.
	 */
	public static List<HourInfo> staticList = new ArrayList<HourInfo>();
	public static void InitYiJiGoodGodBadGod(Date date, HourInfo hourInfo,int hour_yi_ji,Context c) {
		// The day is compared as the whole string, while the hour is reduced to its second
		// character, so the table's Hour attribute is expected to hold a single character.
		String day = XEightUtils.getChineseDay(new XDate(date));
		String hour =  String.valueOf(hourInfo.chineseHour.charAt(1));
		
		if(staticList == null || staticList.size() == 0)
			staticList = new ParseHourYiJI(c.getResources().openRawResource(hour_yi_ji),c).GetList();
		
		for (int i = 0 ; i < staticList.size() ; i++){
			if(staticList.get(i).chineseDay.equals(day) && staticList.get(i).chineseHour.equals(hour)){
				// The cached lists are assigned by reference, so changing a HourInfo's lists also
				// changes staticList. Without a match, the HourInfo keeps its empty lists; with
				// several matches, the last one wins.
				hourInfo.yiList = staticList.get(i).yiList;
				hourInfo.jiList = staticList.get(i).jiList;
				hourInfo.goodGodList = staticList.get(i).goodGodList;
				hourInfo.badGodList = staticList.get(i).badGodList;
			}
		}
	}
	
	/**
	 * Ignores its date and info arguments. It reads every HourYiJi row, turns null text columns
	 * into "", and formats each row with the attribute names ParseHourYiJI expects. The joined
	 * text is written to a file and printed. Errors are printed and swallowed.
	 */
	public static void InitYiJiGoodGodBadGod1(Date date, HourInfo info,Context c) {
		String s = "";
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String sql = "select Day,Hour,Yi,Ji,GoodGod,BadGod from HourYiJi";
			cursor = db.rawQuery(sql, null);
			
			String format = "<Item Day=\"%s\" Hour=\"%s\" Yi=\"%s\" Ji=\"%s\" GoodGod=\"%s\" BadGod=\"%s\" />\n";
			
			while(cursor.moveToNext()){
				String day = cursor.getString(cursor.getColumnIndex("Day"));
				String hour = cursor.getString(cursor.getColumnIndex("Hour"));
				String yi = cursor.getString(cursor.getColumnIndex("Yi"));
				if(yi == null)
					yi = "";
				String ji = cursor.getString(cursor.getColumnIndex("Ji"));
				if(ji == null)
					ji = "";
				String goodGod = cursor.getString(cursor.getColumnIndex("GoodGod"));
				if(goodGod == null)
					goodGod = "";
				String badGod = cursor.getString(cursor.getColumnIndex("BadGod"));
				if(badGod == null)
					badGod = "";
				
				String ss = String.format(format, day,hour,yi,ji,goodGod,badGod);
				s += ss;
			}
			
			// getBytes() uses the platform default charset.
			byte[] buffer = s.getBytes();
			String path = "/sdcard/hour.txt"; 
			LocalFile.WriteFile(path, buffer);
			System.out.println(s);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("错误："+e.getMessage());
		}	
		finally{
			if(db != null)
				Utilities.close(db, Utilities.GetDBFullName(c));
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Cuts everything from the first "@", splits on "#" and drops "无" entries; e.g. "A#无#B@C"
	 * gives [A, B] and "" gives an empty list. A missing attribute arrives as null and throws
	 * here, so Yi and Ji are required.
	 */
	private static List<String> YiJiStringToList(String strYiJi,Context c){
		if(strYiJi.contains("@"))
			strYiJi = strYiJi.substring(0, strYiJi.indexOf("@"));
		List<String> list = new ArrayList<String>(); 
		if(!strYiJi.equals("")){
			String[] strings = strYiJi.split("#");
			for (int i = 0 ; i < strings.length ; i++){
				String s = strings[i];
				if(!s.equals("无"))
					list.add(s);
			}
		}
		return list;
	}
	
	//按#拆分成列表
	private static List<String> StringToList(String strYiJi){
		// Unlike YiJiStringToList, this keeps "无" and "@" text, and an empty string yields [""]
		// rather than an empty list.
		String[] strings = strYiJi.split("#");
		List<String> list = new ArrayList<String>(); 
		for (int i = 0 ; i < strings.length ; i++){
			list.add(strings[i]);
		}
		return list;
	}
	
	/**
	 * 时辰属性
	 *
	 */
	public static class HourInfo implements Serializable{
	    private static final long serialVersionUID = 1L;
		
	    //时辰的时间
	    public String chineseDay;
	    /**
	     * Only the second character is used for the yi/ji and yellow/black lookups, while NaYin
	     * receives the whole string.
	     */
	    public String chineseHour;
	    //开始与结束时间
		public int start;
		public int end;
		//是否是好时辰
		public boolean isGoodTime;
		public String naYin;
		public String congAnimal;
		//宜忌
		public List<String> yiList = new ArrayList<String>();
		public List<String> jiList = new ArrayList<String>();
		//吉神方位
		public List<String> goodGodList = new ArrayList<String>();
		public List<String> badGodList = new ArrayList<String>();
		//黄道黑道
		public String yellowBlack;
		//方位
		public String luckyDirection;
		
		/**
		 * Holds exactly twelve entries, one per period position in getHours.
		 */
		public static final String[] HOUR_DIRECTION = {"西南","西北","四方","南","北","西南","北","西北","东南西","四方","西北","亥"};
	}
	
	/**
	 * Parses the whole stream in the constructor; an exception is printed and leaves the list
	 * holding whatever items were added before it.
	 */
	public static class ParseHourYiJI {
		private List<HourInfo> list;
		/**
		 * Kept so the inner handler can pass it to YiJiStringToList.
		 */
		public Context c;
		
		public ParseHourYiJI(InputStream rawResource,Context c) {
			try {
				this.c = c;
				list = new ArrayList<HourInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(rawResource, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public List<HourInfo> GetList() {
			return list;
		}
		
		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				// Each element named Item, in any letter case, becomes one HourInfo; other
				// elements are ignored.
				if(localName.equalsIgnoreCase("Item")){
					HourInfo it = new HourInfo();
					it.chineseDay = attributes.getValue("Day");
					it.chineseHour = attributes.getValue("Hour");
					//YiJiStringToList会去掉@之后的内容和“无”
					it.yiList = YiJiStringToList(attributes.getValue("Yi"),c);
					it.jiList = YiJiStringToList(attributes.getValue("Ji"),c);
					
					it.goodGodList = StringToList(attributes.getValue("GoodGod"));
					it.badGodList = StringToList(attributes.getValue("BadGod"));
					
					list.add(it);
				}
				super.startElement(uri, localName, qName, attributes);
			}	
		}
	}
}
