/*
 * Builds the nine-star grid for a date. The latest of six start terms before the date, paired with
 * the date's full Chinese day, picks a row of an XML raw resource that gives the central star's
 * number. get9Star then flies the numbers 1 to 9 outward from that centre and names each cell.
 * Parsed rows sit in a static list shared by all calls, which is loaded on the first call that
 * finds it empty, and the stream is closed afterwards.
 */
package predictor.calendar;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.fate.CalUtils;

public class Star9 {

	/**
	 * Collected by getTime alongside START_TERMS, but getStartEnd only ever returns a name from
	 * START_TERMS.
	 */
	public static final String[] END_TERMS = new String[] { "立春", "清明", "芒种", "立秋", "寒露", "大雪" };
	public static final String[] START_TERMS = new String[] { "冬至", "雨水", "谷雨", "夏至", "处暑", "霜降" };
	public static final String[] STAR_NAMES = new String[] { "一白贪狼星", "二黑巨门星", "三碧禄存星", "四绿文曲星", "五黄廉贞星", "六白武曲星",
			"七赤破军星", "八白左辅星", "九紫右弼星" };
	public final static boolean[] STAR_PROPERTY = new boolean[] { true, false, false, true, false, true, false, true, true };

	/**
	 * Cache of parsed resource rows; the resource id passed on the call that fills it decides its
	 * content for all later calls.
	 */
	private static List<Star9Info> staticList = new ArrayList<Star9Info>();

	/**
	 * Same lookup as SkyGate.getStart over this file's six start terms: December to February also
	 * scan the neighbouring years, and end terms in the list are passed over. Returns null when no
	 * start term precedes the date.
	 */
	public static String getStartEnd(Date solarDate, Context c) {
		boolean isMoreYear;
		String start = null;
		if (CalUtils.getMonth(solarDate) == 1 || CalUtils.getMonth(solarDate) == 2 || CalUtils.getMonth(solarDate) == 12) {
			isMoreYear = true;
		} else {
			isMoreYear = false;
		}
		List<XSolarTermsInfo> list = getTime(CalUtils.getYear(solarDate), isMoreYear, c);
		for (int i = list.size() - 1; i >= 0; i--) {
			String name = list.get(i).name;
			if (list.get(i).getSolarDate(true).compareTo(solarDate) < 0 && isStart(list.get(i).name)) {
				start = list.get(i).name;
				break;
			}
		}
		return start;
	}

	public static boolean isStart(String s) {
		for (int i = 0; i < START_TERMS.length; i++) {
			if (START_TERMS[i].equals(s)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEnd(String s) {
		for (int i = 0; i < END_TERMS.length; i++) {
			if (END_TERMS[i].equals(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the row's center value, or 0 when no row has both this start term and this Chinese
	 * day.
	 */
	public static int getCenterNumber(Date solarDate, int star9, Context c) {
		int center = 0;
		String start = getStartEnd(solarDate, c);
		if (staticList == null || staticList.size() == 0) {
			InputStream is = c.getResources().openRawResource(star9);
			try {
				staticList = new ParseStar9(is).GetList();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String chineseDay = XEightUtils.getChineseDay(new XDate(solarDate));
		for (int i = 0; i < staticList.size(); i++) {
			// Unlike SkyGate, the whole Chinese day (stem and branch) must match, not only its
			// first character.
			if (staticList.get(i).start.equals(start) && staticList.get(i).chineseDay.equals(chineseDay)) {
				center = staticList.get(i).center;
				break;
			}
		}
		return center;
	}

	public static StarInfo[][] get9Star(Date solarDate, int star9, Context c) {
		// 九宫飞星顺序：中宫起，依次飞入各宫
		int[] loc = new int[] { 4, 8, 5, 6, 1, 7, 2, 3, 0 };
		StarInfo[][] infos = new StarInfo[3][3];
		int center = getCenterNumber(solarDate, star9, c);
		int[] cells = new int[9];
		// With center 5, the cells fill as 4,8,5,6,1,7,2,3,0 ← 5,6,7,8,9,1,2,3,4, giving the rows
		// 4 9 2 / 3 5 7 / 8 1 6.
		for (int i = 0; i < loc.length; i++) {
			cells[loc[i]] = center;
			// Numbers run from 1 to 9 and wrap back to 1: 8 becomes 9 through the zero check, and
			// 9 becomes 10 % 9 = 1.
			center = (center + 1) % 9;
			if (center == 0) {
				center = 9;
			}
		}
		int[][] result = new int[][] { { cells[0], cells[1], cells[2] }, { cells[3], cells[4], cells[5] }, { cells[6], cells[7], cells[8] } };
		for (int i = 0; i < infos.length; i++) {
			for (int k = 0; k < infos[i].length; k++) {
				infos[i][k] = new StarInfo();
				infos[i][k].value = result[i][k];
				// Requires a cell value from 1 to 9; a center of 0 from a failed lookup puts 0 in
				// the middle cell, and STAR_NAMES[-1] then throws ArrayIndexOutOfBoundsException.
				infos[i][k].name = STAR_NAMES[infos[i][k].value - 1];
				infos[i][k].isGood = isGood(infos[i][k].name);
			}
		}
		return infos;
	}

	/**
	 * Reads STAR_PROPERTY at the name's index; a name not in STAR_NAMES counts as good.
	 */
	public static boolean isGood(String name) {
		for (int i = 0; i < STAR_NAMES.length; i++) {
			if (STAR_NAMES[i].equals(name)) {
				return STAR_PROPERTY[i];
			}
		}
		return true;
	}

	/**
	 * Accepts 0 to 9, with 0 taken as 9, so getName(0) returns 九紫右弼星; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getName(int n) {
		if (n == 0) {
			n = 9;
		}
		return STAR_NAMES[n - 1];
	}

	public static List<XSolarTermsInfo> getTime(int year, boolean isMoreYear, Context c) {
		List<XSolarTermsInfo> list = new ArrayList<XSolarTermsInfo>();
		int startIndex = SolarTermsUtils.getStartIndex(year - 1);
		for (int i = startIndex; i < SolarTermsData.X_SOLARTERM_ARRAY.length; i++) {
			XSolarTermsInfo info = SolarTermsData.X_SOLARTERM_ARRAY[i];
			int y = CalUtils.getYear(info.getSolarDate(true));
			if (isMoreYear) {
				if (y == year - 1 || y == year || y == year + 1) {
					// End terms are collected here too, so the list holds both kinds of boundary
					// in table order.
					if (isStart(info.name) || isEnd(info.name)) {
						list.add(info);
					}
				} else if (y > year + 1) {
					break;
				}
			} else {
				if (y == year) {
					if (isStart(info.name) || isEnd(info.name)) {
						list.add(info);
					}
				} else if (y > year) {
					break;
				}
			}
		}
		return list;
	}

	public static class StarInfo implements Serializable {
		public String name;
		public int value;

		public boolean isGood = false;
	}

	public static class ParseStar9 {
		private List<Star9Info> list;

		/**
		 * Parsing runs in the constructor; exceptions are printed and swallowed, leaving list with
		 * the Items parsed before the failure.
		 */
		public ParseStar9(InputStream is) {
			try {
				list = new ArrayList<Star9Info>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(is, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public List<Star9Info> GetList() {
			return list;
		}

		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("Item")) {
					Star9Info item = new Star9Info();
					item.start = (attributes.getValue("Start"));
					item.chineseDay = (attributes.getValue("Day"));
					// Integer.parseInt throws on a missing or non-numeric Center, which ends the
					// parse and keeps only the rows added before it.
					item.center = Integer.parseInt(attributes.getValue("Center"));
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
	private static class Star9Info {
		String start;
		String chineseDay;
		int center;
	}
}
