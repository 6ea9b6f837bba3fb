/*
 * Reads an XML stream of Item elements into a list of months, each with its expanded list of day
 * strings. The constructor runs the whole SAX parse, and GetList then returns the result.
 */
package predictor.calendar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGoodMarryDay {

	private List<GoodDayInfo> list;

	public List<GoodDayInfo> GetList() {
		return list;
	}

	class EventHandler extends DefaultHandler {

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				String days = attributes.getValue("Days");
				// Days holds #-separated groups. Each group's first character is shared by the
				// slash-separated endings that follow it, so AB/C#DE yields AB, AC and DE.
				String[] all = days.split("#");

				GoodDayInfo item = new GoodDayInfo();
				item.month = attributes.getValue("Month");
				item.days = new ArrayList<String>();
				for (int i = 0; i < all.length; i++) {
					String today = String.valueOf(all[i].charAt(0));
					String[] temp = all[i].substring(1).replace("/", "#").split("#");
					for (int k = 0; k < temp.length; k++) {
						item.days.add(today + temp[k]);
					}
				}
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}

	}

	public ParseGoodMarryDay(InputStream is) {
		try {
			// The list is created before parsing because the handler adds to it. If parsing fails
			// partway, GetList returns the items read so far.
			list = new ArrayList<GoodDayInfo>();
			// 创建解析器工厂
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			// 获取解析器实例
			SAXParser parser = spfactory.newSAXParser();

			// 创建事件句柄(Handler)
			EventHandler eventHandler = new EventHandler();

			parser.parse(is, eventHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class GoodDayInfo {
		public String month;
		public List<String> days;
	}
}
