/*
 * Finds a house type for a birthday and its explanation, using two XML raw resources parsed with
 * SAX. getType reads a table that pairs each YearDizi value and month with one of twelve type
 * names, takes the second character of the birthday's year name and the birthday's month, and
 * returns the first matching type. getHouseInfo then looks that type up in a second resource of
 * type and explanation pairs. getTop and getTopDes turn a money score into a shifted score and its
 * description through BigDataUtils.
 */
package predictor.fate;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;

public class HouseUtils {
    public static class HouseInfo{
    	//类型
  	  public String type;
  	  //描述
  	  public String explain;
    }
	public static int getTop(int moneyTop)
	{
		// The house score is the friendly score for moneyTop shifted down by 5; e.g. a friendly
		// score of 80 gives 75.
		int houseTop=-5+BigDataUtils.getFriendlyTop(moneyTop);
		return houseTop;
	}
	public static String getTopDes(int moneyTop, int big_data_conclusion_house, Context c)
	{
		int top=getTop(moneyTop);
		// The description is chosen for the shifted score, not for moneyTop itself.
		String des=BigDataUtils.getGongBigDataExplain(top, true, big_data_conclusion_house, c);
		return des;
	}
	/**
	 * Returns null when getType finds no row or when the type has no entry in the house resource.
	 */
	public static HouseInfo getHouseInfo(Date birthday,int house,int house_table,Context c)
	{
		String type=getType(birthday,house_table,c);
	    List<HouseInfo> list=new ParseHouseSimple(c.getResources().openRawResource(house)).GetList();
	    for(int i=0;i<list.size();i++)
	    {
	    	if(list.get(i).type.equals(type))
	    	{
	    		return list.get(i);
	    	}
	    }
	    return null;
	}
	
	public static String getType(Date birthday,int house_table,Context c)
	{
			List<HouseTableInfo> list=new ParseHouseTable(c.getResources().openRawResource(house_table)).GetList();
		    // This character is compared with the YearDizi attribute, so the table must hold the
		    // second character of the year name.
		    String yearDizi=String.valueOf(XEightUtils.getChineseYear(new XDate(birthday), c).charAt(1));
		    int month=new XDate(birthday).getMonth();
		    for(int i=0;i<list.size();i++)
		    {
		    	if(list.get(i).yearDizi.equals(yearDizi)&&list.get(i).month==month)
		    	{
		    		return list.get(i).type;
		    	}
		    }
		    return null;
	}




	/**
	 * One expanded row: a YearDizi value, a type name and the month number it applies to.
	 */
	public static class HouseTableInfo {
	     public String yearDizi;
		 public String type;
		 public int month;
	}
	public static class ParseHouseTable
	{
	    private List<HouseTableInfo> list;
	    /**
	     * Parses the whole stream in the constructor; on any error, such as a non-numeric T
	     * attribute, parsing stops and the rows read so far are kept.
	     */
	    public ParseHouseTable(InputStream inputStream){
	    	try{
	    		list=new ArrayList<HouseTableInfo>();
	       		SAXParserFactory spfactory=SAXParserFactory.newInstance();
				SAXParser parser=spfactory.newSAXParser();
		        parser.parse(inputStream, new EventHandler());
	    	}catch (Exception e){
	    		e.printStackTrace();
	    	}
	    } 
	    public List<HouseTableInfo> GetList(){
			 return list; 
	    } 
	    public void AddToList(String yearDizi,String type,int month){
	       	HouseTableInfo item=new HouseTableInfo();
	       	item.yearDizi=yearDizi;
	       	item.type=type;
	       	item.month=month;
	       	list.add(item);
	    }
	   class EventHandler extends DefaultHandler{
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
			{
				if(localName.equalsIgnoreCase("Item")){	
					
					// Each Item expands into twelve rows, attributes T1 to T12 giving the month
					// number for each type name in turn, so a table with n Items yields 12n rows.
					AddToList(attributes.getValue("YearDizi"), "建宅", Integer.parseInt(attributes.getValue( "T1")));
					AddToList(attributes.getValue("YearDizi"), "除宅", Integer.parseInt(attributes.getValue( "T2")));
					AddToList(attributes.getValue("YearDizi"), "满宅", Integer.parseInt(attributes.getValue( "T3")));
					AddToList(attributes.getValue("YearDizi"), "平宅", Integer.parseInt(attributes.getValue( "T4")));
					AddToList(attributes.getValue("YearDizi"), "定宅", Integer.parseInt(attributes.getValue( "T5")));
					AddToList(attributes.getValue("YearDizi"), "执宅", Integer.parseInt(attributes.getValue( "T6")));
					AddToList(attributes.getValue("YearDizi"), "破宅", Integer.parseInt(attributes.getValue( "T7")));
					AddToList(attributes.getValue("YearDizi"), "危宅", Integer.parseInt(attributes.getValue( "T8")));
					AddToList(attributes.getValue("YearDizi"), "成宅", Integer.parseInt(attributes.getValue( "T9")));
					AddToList(attributes.getValue("YearDizi"), "收宅", Integer.parseInt(attributes.getValue( "T10")));
					AddToList(attributes.getValue("YearDizi"), "开宅", Integer.parseInt(attributes.getValue( "T11")));
					AddToList(attributes.getValue("YearDizi"), "闭宅", Integer.parseInt(attributes.getValue( "T12")));
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
	
	
	
	public static class ParseHouseSimple
	{
		private List<HouseInfo> list;
		/**
		 * As in ParseHouseTable, an error stops parsing and leaves the rows read before it.
		 */
		public ParseHouseSimple(InputStream inputStream){
			try{
				list=new ArrayList<HouseInfo>();
				SAXParserFactory spfactory=SAXParserFactory.newInstance();
				SAXParser parser=spfactory.newSAXParser();
				parser.parse(inputStream, new EventHandler());
			}catch (Exception e){
				e.printStackTrace();
			}
		} 
		public List<HouseInfo> GetList(){
			 return list; 
		}
		
		class EventHandler extends DefaultHandler{
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
			{
				if(localName.equalsIgnoreCase("Item")){	
					// Each Item becomes one HouseInfo built from its Type and Explain attributes.
					HouseInfo item=new HouseInfo();
					item.type=attributes.getValue("Type");
					item.explain=attributes.getValue( "Explain");
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
}
