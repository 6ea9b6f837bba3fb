/*
 * Looks up where the 胎神 sits, and in which direction, for a stem-branch day, using two XML raw
 * resources. Each resource is parsed by a SAX parser class into a static list on first use and
 * reused afterwards. getLocation joins the location names for the day's stem and branch.
 * getBabyGodDes splits such a joined name back into its parts, looks up each part's explanation
 * and fills a fixed template. It converts the result to traditional characters when CommonData
 * asks for that. The location list is shared by getLocation and getBabyGodDes, so the resource id
 * passed first decides its contents, and later ids are not read while the list is non-empty.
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

import predictor.ui.CommonData;
import predictor.utilies.Translation;

/**
 * 胎神方位与位置
 * 
 */
public class BabyGod {
	/**
	 * Static caches shared by every call, filled lazily and kept for the life of the class.
	 */
	private static List<BabyGodLocationInfo> staticLocationList = new ArrayList<BabyGodLocationInfo>();
	private static List<BabyGodDirectionInfo> staticDirectionList = new ArrayList<BabyGodDirectionInfo>();

	public static String getDirection(String chineseDay, Context context,
			int resources) {
		String result = null;
		// The list is reloaded only while empty, so a parse that yields nothing is retried on the
		// next call.
		if (staticDirectionList == null || staticDirectionList.size() == 0) {
			// The raw stream is always closed in the finally block, even when parsing fails.
			InputStream in = context.getResources().openRawResource(resources);
			try {
				ParseBabyGodDirection babyGod = new ParseBabyGodDirection(in);
				staticDirectionList = babyGod.GetList();
			} finally {
				closeQuietly(in);
			}
		}
		for (int i = 0; i < staticDirectionList.size(); i++) {
			// The first entry with an equal day wins, and the result is null when none matches.
			if (staticDirectionList.get(i).chineseDay.equals(chineseDay)) {
				result = staticDirectionList.get(i).direction;
				break;
			}
		}
		return result;
	}

	/**
	 * 生成胎神所在位置与方位的说明
	 * 
	 * @param direction
	 *            方位
	 * @param location
	 *            位置
	 * @param resources
	 * @param context
	 * @return
	 */
	public static String getBabyGodDes(String direction, String location,
			int resources, Context context) {
		// The first %s takes the location explanation and the second takes the direction.
		String des = "指的是在%s%s方向处有胎神，不宜在此处动工敲打，或者动刀剪，以免对孕妇和胎儿不利。现代科技发达，孕妇胎儿一般都能健康成长，因此不必太在意此禁忌。";
		if (staticLocationList == null || staticLocationList.size() == 0) {
			InputStream in = context.getResources().openRawResource(resources);
			try {
				ParseBabyGodLocation babyGod = new ParseBabyGodLocation(in);
				staticLocationList = babyGod.GetList();
			} finally {
				closeQuietly(in);
			}
		}
		// 起始字匹配则加#
		for (int i = 0; i < staticLocationList.size(); i++) {
			String temp = staticLocationList.get(i).location;
			// Only a strict prefix qualifies, and only the first such entry is used. For example,
			// with an entry "A", the location "AB" becomes "A#B" and is split into "A" and "B". A
			// location equal to the entry stays whole.
			if (location.startsWith(temp) && (!location.endsWith(temp))) {
				location = location.replace(temp, temp + "#");
				break;
			}
		}
		String[] locations = location.split("#");
		String locationDes;
		// No marker was inserted, so the location is looked up as one name.
		if (locations.length == 1) {
			locationDes = getExplain(locations[0], staticLocationList);
		} else {
			locationDes = getExplain(locations[0], staticLocationList) + "和"
					+ getExplain(locations[1], staticLocationList);
		}
		// The parts are joined with 和 before being placed into the template.
		des = String.format(des, locationDes, direction);
		if (CommonData.isTrandition()) {
			des = Translation.ToTradition(des);
		}
		return des;
	}

	private static String getExplain(String location,
			List<BabyGodLocationInfo> list) {
		// Returns an empty string, not null, when no entry has this exact location.
		String explain = "";
		for (int i = 0; i < list.size(); i++) {
			String temp = list.get(i).location;
			if (location.equals(temp)) {
				explain = list.get(i).explain;
				break;
			}
		}
		return explain;
	}

	/**
	 * Logs the IOException instead of throwing it, so a failed close inside a finally block cannot
	 * hide the result or an earlier exception.
	 */
	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getLocation(String chineseDay, Context context,
			int resources) {
		String result = "";
		if (staticLocationList == null || staticLocationList.size() == 0) {
			InputStream in = context.getResources().openRawResource(resources);
			try {
				ParseBabyGodLocation babyGod = new ParseBabyGodLocation(in);
				staticLocationList = babyGod.GetList();
			} finally {
				closeQuietly(in);
			}
		}
		String td1, td2; // 日柱的天干与地支
		// chineseDay must have at least two characters: the stem first and the branch second.
		td1 = String.valueOf(chineseDay.charAt(0));
		td2 = String.valueOf(chineseDay.charAt(1));
		for (int i = 0; i < staticLocationList.size(); i++) {
			// Every entry matching either character appends its location in list order with no
			// separator. getBabyGodDes later splits the joined text by prefix. The result is an
			// empty string when nothing matches.
			if (staticLocationList.get(i).td.equals(td1)
					|| staticLocationList.get(i).td.equals(td2)) {
				result += staticLocationList.get(i).location;
			}
		}
		return result;
	}

	/**
	 * One entry per day, created by ParseBabyGodDirection.
	 */
	public static class BabyGodDirectionInfo {
		String direction; // 方位
		String chineseDay; // 干支日
	}

	/**
	 * One entry per stem or branch, so several entries can share a location and explanation.
	 */
	public static class BabyGodLocationInfo {
		String location; // 位置
		String explain; // 说明
		String td;// 干支
	}

	public static class ParseBabyGodDirection {
		private List<BabyGodDirectionInfo> list;

		/**
		 * The whole stream is parsed inside the constructor. Any exception is printed, and the
		 * list keeps the entries added before the failure.
		 */
		public ParseBabyGodDirection(InputStream inputStream) {
			try {
				list = new ArrayList<BabyGodDirectionInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser saxParser = spfactory.newSAXParser();
				saxParser.parse(inputStream, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public List<BabyGodDirectionInfo> GetList() {
			return list;
		}

		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("Item")) {
					// An Item's ChineseDay holds several days joined by "#", and each day becomes
					// its own entry with the same Direction. A missing attribute throws here, and
					// the constructor catches it.
					String[] chineseDays = attributes.getValue("ChineseDay")
							.split("#");
					for (int i = 0; i < chineseDays.length; i++) {
						BabyGodDirectionInfo item = new BabyGodDirectionInfo();
						item.chineseDay = chineseDays[i];
						item.direction = attributes.getValue("Direction");
						list.add(item);
					}
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}

	public static class ParseBabyGodLocation {
		private List<BabyGodLocationInfo> list;

		public ParseBabyGodLocation(InputStream inputStream) {
			try {
				list = new ArrayList<BabyGodLocationInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser saxParser = spfactory.newSAXParser();
				saxParser.parse(inputStream, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public List<BabyGodLocationInfo> GetList() {
			return list;
		}

		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("Item")) {
					// The TD attribute is split the same way, and each part gets the Item's
					// Location and Explain.
					String[] tds = attributes.getValue("TD").split("#");
					for (int i = 0; i < tds.length; i++) {
						BabyGodLocationInfo item = new BabyGodLocationInfo();
						item.td = tds[i];
						item.location = attributes.getValue("Location");
						item.explain = attributes.getValue("Explain");
						list.add(item);
					}
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
}
