/*
 * Decides whether a solar date and a two-character Chinese hour fall in a listed sky-gate hour. It
 * finds the latest start term before the date in the solar-term table and takes the heavenly stem
 * of the date's Chinese day. Together these pick a row of an XML raw resource, and the row lists
 * the allowed hour branches. Parsed rows are cached in a static list shared by all calls, which is
 * filled on the first call that finds it empty.
 */
package predictor.calendar;

import android.content.Context;

import fate.power.ReUtils;
import fate.power.ShiShengType;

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

public class SkyGate {
	/**
	 * Twelve terms that can open a period; getStart and getTime keep only these names, so a
	 * resource row whose Start names any other term never matches.
	 */
	public static final String[] START_TERMS = new String[] { "雨水", "春分", "谷雨", "小满", "夏至", "大暑", "处暑", "秋分", "霜降", "小雪", "冬至", "大寒" };
	public static final String[] STAR_NAMES = new String[] { "一白贪狼星", "二黑巨门星", "三碧禄存星", "四绿文曲星", "五黄廉贞星", "六白武曲星",
			"七赤破军星", "八白左辅星", "九紫右弼星" };
	/**
	 * Parallel to STAR_NAMES by index: entry i says whether the star numbered i+1 counts as good.
	 */
	public final static boolean[] STAR_PROPERTY = new boolean[] { true, false, false, true, false, true, false, true, true };
	/**
	 * Cache of parsed resource rows; the resource id passed on the call that fills it decides its
	 * content for every later call.
	 */
	private static List<SkyGateInfo> staticList = new ArrayList<SkyGateInfo>();

	/**
	 * ChineseHour needs at least two characters: the stem at index 0 and the branch at index 1;
	 * sky_gate is the raw resource id of the XML table.
	 */
	public static boolean isSkyGate(Date solarDate, String ChineseHour, int sky_gate, Context c) {
		boolean isFiveTimeOK = false, isSKyGateOK = false;
		String start = getStart(solarDate, c);
		String[] hours = null;
		// An empty list, such as one left by a parse that failed before its first Item, makes the
		// next call parse the resource again.
		if (staticList == null || staticList.size() == 0) {
			staticList = new ParseSkyGate(c.getResources().openRawResource(sky_gate)).GetList();
		}
		String chineseDay = XEightUtils.getChineseDay(new XDate(solarDate));
		// Only the day's stem keys the lookup, so the first row with this start term and this stem
		// wins.
		String tianGan = String.valueOf(chineseDay.charAt(0));
		for (int i = 0; i < staticList.size(); i++) {
			if (staticList.get(i).start.equals(start) && staticList.get(i).dayTianGan.equals(tianGan)) {
				hours = staticList.get(i).hoursDizi;
				break;
			}
		}

		String hourDizi = String.valueOf(ChineseHour.charAt(1));
		// With no matching row, hours stays null and no hour branch can qualify.
		if (hours != null) {
			for (int i = 0; i < hours.length; i++) {
				if (hours[i].equals(hourDizi)) {
					isSKyGateOK = true;
					break;
				}
			}
		}
		// 判断时干
		String hourTianGan = String.valueOf(ChineseHour.charAt(0));
		// isFiveBadTime reports whether the hour stem stands in the GUAN_SHA relation to the day
		// stem, via ReUtils.GetShiSheng.
		isFiveTimeOK = isFiveBadTime(solarDate, hourTianGan, c);
		if (isFiveTimeOK) {
			isFiveTimeOK = true;
		} else {
			isFiveTimeOK = true;
		}
		return isFiveTimeOK && isSKyGateOK;
	}

	/**
	 * Returns the name of the latest start term dated strictly before solarDate, or null when none
	 * of the collected terms precedes it.
	 */
	public static String getStart(Date solarDate, Context c) {
		boolean isMoreYear;
		String start = null;
		// December to February scan three years, because the nearest earlier start term may lie in
		// the neighbouring year; for 10 January 2024 it is the 冬至 of December 2023.
		if (CalUtils.getMonth(solarDate) == 1 || CalUtils.getMonth(solarDate) == 2 || CalUtils.getMonth(solarDate) == 12) {
			isMoreYear = true;
		} else {
			isMoreYear = false;
		}
		List<XSolarTermsInfo> list = getTime(CalUtils.getYear(solarDate), isMoreYear, c);
		// Walking back from the last collected entry returns the first one found that is earlier
		// than the date.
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

	public static List<XSolarTermsInfo> getTime(int year, boolean isMoreYear, Context c) {
		List<XSolarTermsInfo> list = new ArrayList<XSolarTermsInfo>();
		// The scan starts at the previous year's block so that year-1 entries can be reached; in
		// the single-year case those entries are passed over until y equals year.
		int startIndex = SolarTermsUtils.getStartIndex(year - 1);
		for (int i = startIndex; i < SolarTermsData.X_SOLARTERM_ARRAY.length; i++) {
			XSolarTermsInfo info = SolarTermsData.X_SOLARTERM_ARRAY[i];
			int y = CalUtils.getYear(info.getSolarDate(true));
			if (isMoreYear) {
				if (y == year - 1 || y == year || y == year + 1) {
					if (isStart(info.name)) {
						list.add(info);
					}
				} else if (y > year + 1) {
					// Stopping at the first entry past the window relies on the table being stored
					// year by year in ascending order.
					break;
				}
			} else {
				if (y == year) {
					if (isStart(info.name)) {
						list.add(info);
					}
				} else if (y > year) {
					break;
				}
			}
		}
		return list;
	}

	private static boolean isFiveBadTime(Date solarDate, String hourTianGan, Context c) {
		String tg1 = String.valueOf(XEightUtils.getChineseDay(new XDate(solarDate)).charAt(0));
		if (ReUtils.GetShiSheng(tg1, hourTianGan, true) == ShiShengType.GUAN_SHA) {
			return true;
		}

		return false;
	}

	/**
	 * Parsing runs inside the constructor; any exception is printed and swallowed, leaving list
	 * with the Items added before the failure.
	 */
	public static class ParseSkyGate {
		private List<SkyGateInfo> list;

		public ParseSkyGate(InputStream is) {
			try {
				list = new ArrayList<SkyGateInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(is, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public List<SkyGateInfo> GetList() {
			return list;
		}

		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("Item")) {
					SkyGateInfo item = new SkyGateInfo();
					item.start = (attributes.getValue("Start"));
					item.dayTianGan = (attributes.getValue("Day"));
					// Hours holds branches joined by '#', split into one string per branch; a
					// missing Hours attribute makes getValue return null, and the split then
					// throws and ends the parse.
					item.hoursDizi = attributes.getValue("Hours").split("#");
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}

	private static class SkyGateInfo {
		String start;
		String dayTianGan;
		String[] hoursDizi;
	}

	public static class StarInfo implements Serializable {
		private static final long serialVersionUID = -4878652768926202874L;
		public String name;
		public int value;
		public boolean isGood = false;
	}
}
