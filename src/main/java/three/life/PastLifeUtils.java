/*
 * Maps a birth date to a past-life type label using an XML table read from a raw Android resource.
 * getType opens the resource, lets ParsePastTable's SAX handler turn each Item element into twelve
 * PastTableInfo rows, and closes the stream. It then takes the year branch and month of the birth
 * date and returns the label of the first row matching both.
 */
package three.life;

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

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;

public class PastLifeUtils {
	
	/**
	 * 获取前世的状态
	 */
	public static String getType(Date birthday, int three_life_past_table, Context c) {
		InputStream is = c.getResources().openRawResource(three_life_past_table);
		List<PastTableInfo> list;
		try {
			list = new ParsePastTable(is).GetList();
		} finally {
			// The stream is closed here whether or not parsing succeeded, and a failure to close
			// is only printed.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The year branch is the second character of the string from getChineseYear. It must equal
		// the YearDizi attribute text exactly, because the match uses equals.
		String yearDizi = String.valueOf(XEightUtils.getChineseYear(
				new XDate(birthday), c).charAt(1));
		int month = new XDate(birthday).getMonth();

		// The first match wins, so if one branch and month appear under two labels, the earlier
		// column (T1 before T12) is returned. With no match the method prints a message and
		// returns an empty string, not null.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).yearDizi.equals(yearDizi)
					&& list.get(i).month == month) {
				return list.get(i).type;
			}
		}
		System.out.println("没有结果");
		return "";
	}
	public static class PastTableInfo{
		public String yearDizi;
		public String type;
		public int month;
	}
	
	/**
	 * Each row pairs a year branch and a fixed label with a month number. The lookup in getType
	 * reads this mapping backwards, finding the label whose month equals the birth month.
	 */
	public static class ParsePastTable {
		private List<PastTableInfo> list;

		/**
		 * All parsing happens in this constructor. Any exception is printed and swallowed, so the
		 * list keeps only the rows added before the failure and may be empty.
		 */
		public ParsePastTable(InputStream is) {
			try {
				list = new ArrayList<PastTableInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(is, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes)
					throws SAXException {
				// Each Item yields twelve rows in column order, all with the same YearDizi.
				// Integer.parseInt throws if a T attribute is missing or not numeric, which ends
				// parsing in the constructor's catch.
				if (localName.equalsIgnoreCase("Item")) {
					AddToList(attributes.getValue("YearDizi"), "建禄",
							Integer.parseInt(attributes.getValue("T1")));
					AddToList(attributes.getValue("YearDizi"), "除禄",
							Integer.parseInt(attributes.getValue("T2")));
					AddToList(attributes.getValue("YearDizi"), "满禄",
							Integer.parseInt(attributes.getValue("T3")));
					AddToList(attributes.getValue("YearDizi"), "平禄",
							Integer.parseInt(attributes.getValue("T4")));
					AddToList(attributes.getValue("YearDizi"), "定禄",
							Integer.parseInt(attributes.getValue("T5")));
					AddToList(attributes.getValue("YearDizi"), "执禄",
							Integer.parseInt(attributes.getValue("T6")));
					AddToList(attributes.getValue("YearDizi"), "破禄",
							Integer.parseInt(attributes.getValue("T7")));
					AddToList(attributes.getValue("YearDizi"), "危禄",
							Integer.parseInt(attributes.getValue("T8")));
					AddToList(attributes.getValue("YearDizi"), "成禄",
							Integer.parseInt(attributes.getValue("T9")));
					AddToList(attributes.getValue("YearDizi"), "收禄",
							Integer.parseInt(attributes.getValue("T10")));
					AddToList(attributes.getValue("YearDizi"), "开禄",
							Integer.parseInt(attributes.getValue("T11")));
					AddToList(attributes.getValue("YearDizi"), "闭禄",
							Integer.parseInt(attributes.getValue("T12")));
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}

		public void AddToList(String yearDizi, String type, int month) {
			PastTableInfo item = new PastTableInfo();
			item.yearDizi = yearDizi;
			item.type = type;
			item.month = month;
			list.add(item);
		}

		public List<PastTableInfo> GetList() {
			return list;
		}
	}
}
