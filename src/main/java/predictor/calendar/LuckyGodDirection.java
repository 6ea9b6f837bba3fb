/*
 * Gives the directions of five named gods for a day. getLuckyGodInfo parses the raw XML resource
 * once into a static cache of LuckyGodInfo rows and closes the stream. It then returns the row
 * whose Day equals the day string's first character. getMoneyGodLocation uses that row to pick the
 * direction of the god named "财神", falling back to "正南".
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

public class LuckyGodDirection {
	/**
	 * The order fixes the goodGods slots filled by the parser: index 2 is "财神", the name
	 * getMoneyGodLocation searches for.
	 */
	public static final String[] GoodGodName = { "喜神", "福神", "财神","阳贵人","阴贵人" };

	private static List<LuckyGodInfo> staticList = new ArrayList<LuckyGodInfo>();

	public static String getMoneyGodLocation(Date date, int ji_shen_direction,
			Context c) {
		String god = "正南";

		String chineseDay = XEightUtils.getChineseDay(new XDate(date));
		// The result is used directly, so a day whose first character has no row throws
		// NullPointerException here.
		LuckyGodInfo info = getLuckyGodInfo(chineseDay, c, ji_shen_direction, 1);
		GoodGodExplainInfo[] god2s = info.goodGods;
		for (int i = 0; i < god2s.length; i++) {
			if (god2s[i].name.equals("财神")) {
				god = god2s[i].direction;
				break;
			}
		}

		return god;
	}

	public static LuckyGodInfo getLuckyGodInfo(String chineseDay, Context c,
			int ji_shen_direction,int ji_shen_explain) {
		// The cache is built from the first resource id passed and reused afterwards; an empty
		// result is parsed again on the next call.
		if (staticList == null || staticList.size() == 0) {
			InputStream in = c.getResources().openRawResource(
					ji_shen_direction);
			try {
				staticList = new ParseGoodGod(in).GetList();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String tianGan = String.valueOf(chineseDay.charAt(0));

		// Returns the first row whose Day matches, or null when none does.
		for (int i = 0; i < staticList.size(); i++) {
			LuckyGodInfo info = staticList.get(i);
			if (info.day.equals(tianGan))
				return info;
		}

		return null;
	}

	public static class GoodGodExplainInfo implements Serializable {
		public String name;
		public String direction;
	}

	public static class LuckyGodInfo {
		public String day;
		/**
		 * Sized from GoodGodName (five slots). The constructor fills every slot with an empty
		 * object, so the parser can set the fields directly.
		 */
		public GoodGodExplainInfo[] goodGods = new GoodGodExplainInfo[GoodGodName.length];

		public LuckyGodInfo() {
			for (int i = 0; i < goodGods.length; i++) {
				goodGods[i] = new GoodGodExplainInfo();
			}
		}
	}

	public static class ParseGoodGod {
		private List<LuckyGodInfo> list;

		public ParseGoodGod(InputStream rawResource) {
			try {
				list = new ArrayList<LuckyGodInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(rawResource, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public List<LuckyGodInfo> GetList() {
			return list;
		}

		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("Item")) {
					LuckyGodInfo it = new LuckyGodInfo();
					it.day = attributes.getValue("Day");
					// Each XML attribute goes to a fixed slot paired with the name at the same
					// GoodGodName index.
					it.goodGods[0].direction = attributes.getValue("XiShen");
					it.goodGods[0].name = GoodGodName[0];
					it.goodGods[1].direction = attributes.getValue("FuShen");
					it.goodGods[1].name = GoodGodName[1];
					it.goodGods[2].direction = attributes.getValue("CaiShen");
					it.goodGods[2].name = GoodGodName[2];
					it.goodGods[3].direction = attributes.getValue("YangGuiRen");
					it.goodGods[3].name = GoodGodName[3];
					it.goodGods[4].direction = attributes.getValue("YinGuiRen");
					it.goodGods[4].name = GoodGodName[4];

					list.add(it);
				}
				super.startElement(uri, localName, qName, attributes);
			}

		}

	}

}
