/*
 * Maps a birth date to an age-ill record through two table lookups over XML raw resources. getType
 * reads the table resource, expands each Item into twelve entries pairing an hour character and a
 * year character with one of twelve stage names, and returns the stage for the birthday's hour and
 * year. getAgeIllInfo then reads the second resource and returns the record whose Type equals that
 * stage. Both resources are parsed in full on each call, and a lookup that finds nothing yields
 * null.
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

/**
 * 年龄的明暗
 */
public class AgeIllUtils
{

	/**
	 * Close failures are only logged, so callers carry on after parsing whether or not closing
	 * worked.
	 */
	private static void closeStream(InputStream is)
	{
		try
		{
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//获得年龄的明暗
	public static AgeIllInfo getAgeIllInfo(Date birthday, int age_ill,
			int age_ill_table, Context context)
	{
		String type = getType(birthday, age_ill_table, context);

		InputStream is = context.getResources().openRawResource(age_ill);
		// Each parser catches its own exceptions, so the stream is still closed when the XML is
		// bad; the list then holds whatever Items were read before the error.
		List<AgeIllInfo> list = new ParseAgeIll(is).GetList();
		closeStream(is);
		for (int i = 0; i < list.size(); i++)
		{
			// If getType returned null no entry matches, and null is returned.
			if (list.get(i).type.equals(type))
			{
				return list.get(i);
			}
		}
		return null;
	}

	//年龄的明暗信息类
	public static class AgeIllInfo 
	{
		public String type;
		public String age1;
		public String age2;
		public String age3;
	}

	//解析年龄的明暗XML
	public static class ParseAgeIll 
	{
		private List<AgeIllInfo> list;
		public ParseAgeIll(InputStream is)
		{
			try
			{
				list = new ArrayList<AgeIllInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(is, new EventHandler());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public List<AgeIllInfo> GetList()
		{
			return list;
		}

		class EventHandler extends DefaultHandler
		{
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException
			{
				if (localName.equalsIgnoreCase("Item"))
				{
					AgeIllInfo item = new AgeIllInfo();
					item.type = attributes.getValue("Type");
					item.age1 = attributes.getValue("Age1");
					item.age2 = attributes.getValue("Age2");
					item.age3 = attributes.getValue("Age3");
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}

	//年龄的明暗表类
	public static class AgeIllTableInfo 
	{
		public String yearDizi;
		public String type;
		public String hourDizi;
	}

	//获取类型
	public static String getType(Date birthday, int age_ill_table,
			Context context)
	{
		InputStream is = context.getResources().openRawResource(age_ill_table);
		List<AgeIllTableInfo> list = new ParseAgeIllTable(is).GetList();
		closeStream(is);
		String year = XEightUtils.getChineseYear(new XDate(birthday), context);
		// Only the second character of the Chinese year string and of the Chinese hour string is
		// used as the lookup key.
		String yearDizi = String.valueOf(year.charAt(1));
		String hour = XEightUtils.getChineseHour(new XDate(birthday));
		String hourDizi = String.valueOf(hour.charAt(1));
		// The first entry with both the same hour key and the same year key wins: an Item with
		// HourDizi X and T3 equal to Y gives the entry (X, 冠带, Y), so a birthday whose keys are X
		// and Y yields 冠带.
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).hourDizi.equals(hourDizi))
			{
				if (list.get(i).yearDizi.equals(yearDizi))
				{
					return list.get(i).type;
				}
			}
		}
		return null;
	}

	//解析年龄的明暗类型的XML
	public static class ParseAgeIllTable
	{
		private List<AgeIllTableInfo> list;

		public ParseAgeIllTable(InputStream is)
		{
			try
			{
				list = new ArrayList<AgeIllTableInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(is, new EventHandler());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public List<AgeIllTableInfo> GetList()
		{
			return list;
		}

		public void AddToList(String hourDizi, String type, String yearDizi)
		{
			AgeIllTableInfo item = new AgeIllTableInfo();
			item.hourDizi = hourDizi;
			item.type = type;
			item.yearDizi = yearDizi;
			list.add(item);
		}

		class EventHandler extends DefaultHandler
		{
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException
			{
				if (localName.equalsIgnoreCase("Item"))
				{
					// Attributes T1 to T12 each give the year key for one stage in fixed order, so
					// one Item adds twelve entries sharing its HourDizi.
					AddToList(attributes.getValue("HourDizi"), "长生",
							attributes.getValue("T1"));
					AddToList(attributes.getValue("HourDizi"), "沐浴",
							attributes.getValue("T2"));
					AddToList(attributes.getValue("HourDizi"), "冠带",
							attributes.getValue("T3"));
					AddToList(attributes.getValue("HourDizi"), "临官",
							attributes.getValue("T4"));
					AddToList(attributes.getValue("HourDizi"), "帝旺",
							attributes.getValue("T5"));
					AddToList(attributes.getValue("HourDizi"), "衰",
							attributes.getValue("T6"));
					AddToList(attributes.getValue("HourDizi"), "病",
							attributes.getValue("T7"));
					AddToList(attributes.getValue("HourDizi"), "死",
							attributes.getValue("T8"));
					AddToList(attributes.getValue("HourDizi"), "墓",
							attributes.getValue("T9"));
					AddToList(attributes.getValue("HourDizi"), "绝",
							attributes.getValue("T10"));
					AddToList(attributes.getValue("HourDizi"), "胎",
							attributes.getValue("T11"));
					AddToList(attributes.getValue("HourDizi"), "养",
							attributes.getValue("T12"));
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
}
