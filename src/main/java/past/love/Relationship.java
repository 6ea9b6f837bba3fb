/*
 * Produces relationship labels and descriptions for the past and future partner readings.
 * getRelationshipType derives a label from the year stem of one partner. getPastRelationshipDes
 * and getFutureRelationshipDes look up text for a label in XML raw resources parsed by
 * ParsePastRelationship and ParseFutureRelationship. The past lookup is also keyed on both
 * partners' identity labels and returns one of two explanations depending on viewpoint. Each
 * lookup opens, parses and closes its resource on every call.
 */
package past.love;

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

public class Relationship {

	/**
	 * Get Future EX relationship
	 * 
	 * @return String
	 */
	public static String getFutureRelationshipDes(String relationship, int past_love_future_relationship, Context c) {

		InputStream in = c.getResources().openRawResource(past_love_future_relationship);
		List<FutureRelationshipInfo> list;
		try {
			list = new ParseFutureRelationship(in).GetList();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The first row whose Type attribute equals relationship wins; an empty string signals
		// that no row matched.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).relationship.equals(relationship)) {
				return list.get(i).explain;
			}
		}

		return "";
	}

	/**
	 * Get Past Ex relationship
	 * 
	 * @param isFemaleViewpoint
	 *            If true,return explain2,other wise explain1
	 * @return String
	 */
	public static String getPastRelationshipDes(String femaleIdentity,
			String maleIdentity, String relationship, int past_love_relationship,
			boolean isFemaleViewpoint, Context c) {

		InputStream in = c.getResources().openRawResource(past_love_relationship);
		List<PastRelationshipInfo> list;
		try {
			list = new ParsePastRelationship(in).GetList();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String s = "";
		for (int i = 0; i < list.size(); i++) {
			PastRelationshipInfo info = list.get(i);
			// All three keys must match exactly, and the loop stops at the first full match.
			if (info.female.equals(femaleIdentity)
					&& info.male.equals(maleIdentity)
					&& info.relationship.equals(relationship)) {
				s = isFemaleViewpoint ? list.get(i).explain2
						: list.get(i).explain1;
				break;
			}
		}

		// An empty s normally means no row matched, and callers then receive the empty string.
		if (s.equals(""))
			System.out.println("没有结果");
		return s;

	}

	/**
	 * get relationship type
	 * 
	 * @param isPast
	 *            if is past ex relationship
	 */

	public static String getRelationshipType(Date maleBirthday,
			Date femaleBirthday, boolean isPast, Context c) {

		String pastRelationship[] = { "陌生人", "青梅竹马", "恋人", "夫妻" };
		String pastTianGan[] = { "丙癸甲", "己", "乙庚丁戊", "壬辛" };
		String futureRelationship[] = { "陌生人", "青梅竹马", "恋人", "夫妻", "同学",
				"同事", "朋友" };
		String futureTianGan[] = { "癸戊", "丙", "戊甲", "乙", "辛丁", "己", "庚壬" };
		String relationship = "";

		XDate xd1 = new XDate(maleBirthday);
		XDate xd2 = new XDate(femaleBirthday);
		xd1.getMonth();
		xd2.getMonth();

		// The year pillar comes from whichever partner has the larger month value; when the months
		// are equal, the female partner's year is used because the comparison is strict.
		String year = xd1.getMonth() > xd2.getMonth() ? XEightUtils
				.getChineseYear(xd1, c) : XEightUtils.getChineseYear(xd2, c);
		// Only the first character of the year pillar, the year stem, decides the label.
		String tianGanYear = String.valueOf(year.charAt(0));

		String r[] = isPast ? pastRelationship : futureRelationship;
		String tianGan[] = isPast ? pastTianGan : futureTianGan;

		// Each index pairs a label in r with a group of stems in tianGan, and every group is
		// checked. When a stem appears in two groups the later one wins; in the future tables a
		// stem found in both the first and third groups yields the third label. If no group
		// contains the stem, the empty string is returned.
		for (int i = 0; i < r.length; i++) {

			if (tianGan[i].contains(tianGanYear)) {
				relationship = r[i];
			}
		}

		return relationship;

	}

	/**
	 * One row of the future table, keyed on its Type attribute.
	 */
	private static class FutureRelationshipInfo {

		public String relationship;
		public String explain;

	}

	public static class ParseFutureRelationship {

		public ParseFutureRelationship(InputStream inputStream) {

			try {

				// The list exists before parsing, so GetList returns whatever rows were read even
				// if parsing fails.
				list = new ArrayList<FutureRelationshipInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(inputStream, new EventHandler());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public List<FutureRelationshipInfo> GetList() {

			return list;

		}

		private List<FutureRelationshipInfo> list;

		class EventHandler extends DefaultHandler {

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {

				if (localName.equalsIgnoreCase("Item")) {

					FutureRelationshipInfo item = new FutureRelationshipInfo();
					item.explain = attributes.getValue("Explain");
					item.relationship = attributes.getValue("Type");

					list.add(item);

				}

				super.startElement(uri, localName, qName, attributes);
			}

		}
	}

	/**
	 * One row of the past table; explain1 and explain2 hold the male and female viewpoints of the
	 * same pairing.
	 */
	private static class PastRelationshipInfo {

		public String relationship;
		public String female;
		public String male;
		public String explain1;
		public String explain2;

	}

	public static class ParsePastRelationship {

		public ParsePastRelationship(InputStream inputStream) {

			try {

				list = new ArrayList<PastRelationshipInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(inputStream, new EventHandler());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public List<PastRelationshipInfo> GetList() {

			return list;

		}

		private List<PastRelationshipInfo> list;

		class EventHandler extends DefaultHandler {

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {

				// Each Item element, matched case-insensitively on its local name, adds one row;
				// absent attributes leave null fields.
				if (localName.equalsIgnoreCase("Item")) {

					PastRelationshipInfo item = new PastRelationshipInfo();
					item.relationship = attributes.getValue("Relationship");
					item.female = attributes.getValue("Female");
					item.male = attributes.getValue("Male");
					item.explain1 = attributes.getValue("Explain1");
					item.explain2 = attributes.getValue("Explain2");

					list.add(item);
				}

				super.startElement(uri, localName, qName, attributes);
			}

		}
	}

}
