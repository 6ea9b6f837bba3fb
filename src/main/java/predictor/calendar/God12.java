/*
 * Finds the 建除十二神 for a day from the month branch and the day branch. The table comes from an XML
 * raw resource, parsed once into a static list. Each Item gives a Month and twelve branches, V0 to
 * V11. GetList then names them by position from God12Name, so V0 pairs with 建 and V11 with 闭.
 * IsGoodGod12 uses the same positions to read IsGod12Good.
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
 * 十二建星
 * 
 */
public class God12 {
	private static List<God12Info> staticList = new ArrayList<God12Info>();
	/**
	 * God12Name and IsGod12Good are parallel arrays, and the same index gives a name and whether
	 * it counts as good.
	 */
	public static final String[] God12Name = new String[] { "建", "除", "满", "平",
			"定", "执", "破", "危", "成", "收", "开", "闭" };
	public static final boolean[] IsGod12Good = new boolean[] { false, true,
			false, false, true, true, false, true, true, false, true, false };

	public static String getDayGod12(String yueling, String chineseDay,
			Context context, int resources) {
		// The list is loaded only while it is empty. A parse that yields no items is retried on
		// the next call.
		if (staticList == null || staticList.size() == 0) {
			InputStream inputStream = context.getResources()
					.openRawResource(resources);
			try {
				ParseGod12 parseGod12 = new ParseGod12(inputStream);
				staticList = parseGod12.GetList();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Both lookups use the second character, the branch, of the month pillar and of the day
		// pillar.
		String td1 = String.valueOf(yueling.charAt(1));
		String td2 = String.valueOf(chineseDay.charAt(1));
		for (int i = 0; i < staticList.size(); i++) {
			if (staticList.get(i).Month.equals(td1)) {
				// 每个大类有多个小类
				for (int k = 0; k < staticList.get(i).SimpleInfo.length; k++) {
					if (staticList.get(i).SimpleInfo[k].Dizi.equals(td2)) {
						return staticList.get(i).SimpleInfo[k].God12Name;
					}
				}
			}
		}
		// Returns an empty string, not null, when the month or day branch has no entry.
		return "";
	}

	// 判断名称中所含的建除十二神是否为吉
	public static boolean IsGoodGod12(String name) {
		boolean result = false;
		// The first name in table order that appears anywhere in the text decides the result. For
		// example, "除日" gives true. Text with no name gives false.
		for (int i = 0; i < IsGod12Good.length; i++) {
			if (name.contains(God12Name[i])) {
				result = IsGod12Good[i];
				break;
			}
		}
		return result;
	}

	public static class God12SimpleInfo {
		public String Dizi;
		public String God12Name;
	}

	public static class God12Info {
		public String Month;
		public God12SimpleInfo[] SimpleInfo = new God12SimpleInfo[12];
	}

	public static class ParseGod12 {
		private List<God12Info> list;

		public ParseGod12(InputStream inputStream) {
			try {
				list = new ArrayList<God12Info>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser saxParser = spfactory.newSAXParser();
				saxParser.parse(inputStream, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The names are written by position on every call. Entries built by the handler have no
		 * God12Name until this runs, so callers must use this getter rather than the raw list.
		 */
		public List<God12Info> GetList() {
			for (int i = 0; i < list.size(); i++) {
				for (int k = 0; k < God12Name.length; k++) {
					list.get(i).SimpleInfo[k].God12Name = God12Name[k];
				}
			}
			return list;
		}

		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("Item")) {
					// 每个大类有多个小类
					God12Info item = new God12Info();
					// The array starts with null slots and must be filled before its Dizi fields
					// can be set.
					for (int i = 0; i < item.SimpleInfo.length; i++) {
						item.SimpleInfo[i] = new God12SimpleInfo();
					}
					item.Month = (attributes.getValue("Month"));
					item.SimpleInfo[0].Dizi = (attributes.getValue("V0"));
					item.SimpleInfo[1].Dizi = (attributes.getValue("V1"));
					item.SimpleInfo[2].Dizi = (attributes.getValue("V2"));
					item.SimpleInfo[3].Dizi = (attributes.getValue("V3"));
					item.SimpleInfo[4].Dizi = (attributes.getValue("V4"));
					item.SimpleInfo[5].Dizi = (attributes.getValue("V5"));
					item.SimpleInfo[6].Dizi = (attributes.getValue("V6"));
					item.SimpleInfo[7].Dizi = (attributes.getValue("V7"));
					item.SimpleInfo[8].Dizi = (attributes.getValue("V8"));
					item.SimpleInfo[9].Dizi = (attributes.getValue("V9"));
					item.SimpleInfo[10].Dizi = (attributes.getValue("V10"));
					item.SimpleInfo[11].Dizi = (attributes.getValue("V11"));
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
}
