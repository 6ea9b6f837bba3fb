/*
 * Picks a compatibility text for a couple from the five-element types of their day stems.
 * getMixCharacter loads rows of female element, male element and explanation from an XML raw
 * resource through ParseMixCharacter. It derives each partner's ElementType from the first
 * character of their day pillar and returns the first row matching both.
 */
package past.love;

import android.content.Context;

import fate.power.ElementType;
import fate.power.ReUtils;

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

public class MixCharacter {

	public static String getMixCharacter(Date femaleBirthday,
			Date maleBirthday, int past_love_current , Context c) {

		// The stream is closed in the finally block once parsing ends; the parsed list needs no
		// stream afterwards.
		InputStream inputStream = c.getResources().openRawResource(past_love_current);
		List<MixCharacterInfo> list;
		try {
			list = new ParseMixCharacter(inputStream).GetList();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 获取男女的日干
		ElementType femaleElement = ReUtils.GetElementType(String
				.valueOf(XEightUtils.getChineseDay(new XDate(femaleBirthday))
						.charAt(0)));
		ElementType maleElement = ReUtils.GetElementType(String
				.valueOf(XEightUtils.getChineseDay(new XDate(maleBirthday))
						.charAt(0)));
		System.out.println(femaleElement + "---" + maleElement);

		// Fallback text, returned when no row pairs these two elements.
		String explain = "暂无描述";

		for (int i = 0; i < list.size(); i++) {
			// ElementType values are compared with ==, which works because they are enum
			// constants.
			if (list.get(i).female == femaleElement
					&& list.get(i).male == maleElement) {
				return list.get(i).explain;
			}
		}

		return explain;

	}

	public static class MixCharacterInfo {

		public ElementType male;

		public ElementType female;

		public String explain;

	}

	public static class ParseMixCharacter {

		public ParseMixCharacter(InputStream inputStream) {

			try {

				list = new ArrayList<MixCharacterInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(inputStream, new EventHandler());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public List<MixCharacterInfo> GetList() {

			return list;

		}

		private List<MixCharacterInfo> list;

		class EventHandler extends DefaultHandler {

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {

				if (localName.equalsIgnoreCase("Item")) {

					MixCharacterInfo item = new MixCharacterInfo();
					// ElementType.valueOf throws when the attribute is missing or is not an exact
					// constant name. That exception ends the parse and is caught in the
					// constructor, so only the rows before it are kept.
					item.male = ElementType.valueOf(attributes
							.getValue("MaleElement"));
					item.female = ElementType.valueOf(attributes
							.getValue("FemaleElement"));
					item.explain = attributes.getValue("Explain");

					list.add(item);

				}

				super.startElement(uri, localName, qName, attributes);
			}

		}
	}

}
