/*
 * Looks up the explanation text for a day's ganzhi name in a raw XML resource of Item elements
 * with Name and Explain attributes. getPengZu parses the resource through ParsePengZu on its first
 * call and keeps the list in a static field. Later calls reuse that list and ignore the resource
 * id they are given.
 */
package predictor.calendar;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// 彭祖百忌
public class PengZu {
	private static List<PengZuInfo> staticList = new ArrayList<PengZuInfo>();

	public static String getPengZu(String ganZhiDay, int pengzu, Context c) {
		if (staticList == null || staticList.size() == 0) {
			staticList = new ParsePengZu(c.getResources().openRawResource(pengzu)).GetList();
		}
		// Searches in order and returns the Explain of the first Item whose Name equals the
		// argument, or null when none does, so callers must handle a missing entry.
		for (int i = 0; i < staticList.size(); i++) {
			if (staticList.get(i).name.equals(ganZhiDay)) {
				return staticList.get(i).explain;
			}
		}
		return null;
	}

	public static class PengZuInfo {
		public String name;
		public String explain;
	}

	public static class ParsePengZu {

		private List<PengZuInfo> list;

		public List<PengZuInfo> GetList() {
			return list;
		}

		class EventHandler extends DefaultHandler {

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
				if (localName.equalsIgnoreCase("Item")) {
					PengZuInfo item = new PengZuInfo();
					item.name = attributes.getValue("Name");
					item.explain = attributes.getValue("Explain");
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}

		}

		public ParsePengZu(InputStream is) {
			try {
				// Allocated before parsing because the handler appends to it; a failed parse
				// leaves only the Items read before the error.
				list = new ArrayList<PengZuInfo>();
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
	}
}
