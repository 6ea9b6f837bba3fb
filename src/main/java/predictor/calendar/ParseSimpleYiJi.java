/*
 * Collects the yi or ji activity names for one month and day from an XML stream of Item elements.
 * The constructor stores the month, the day and the yi/ji choice in fields before starting the SAX
 * parse, because the handler reads them for every Item. GetList then returns what matched.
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

public class ParseSimpleYiJi {

	private List<String> list = new ArrayList<String>();
	private String diziMonth;
	private String chineseDay;
	private boolean isYi;

	public List<String> GetList() {
		return list;
	}

	class EventHandler extends DefaultHandler {

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item") || qName.equalsIgnoreCase("Item")) {
				String tempMonth = attributes.getValue("Month");
				String tempDay = attributes.getValue("Day");

				// Only Items whose Month and Day both equal the requested values contribute. If
				// several match, all their names are appended in document order.
				if (diziMonth.equals(tempMonth) && chineseDay.equals(tempDay)) {
					if (isYi) {
						// The chosen attribute is a #-separated list, so A#B adds A and B as
						// separate entries.
						String[] yi = attributes.getValue("Yi").split("#");
						for (int i = 0; i < yi.length; i++) {
							list.add(yi[i]);
						}
					} else {
						String[] ji = attributes.getValue("Ji").split("#");
						for (int i = 0; i < ji.length; i++) {
							list.add(ji[i]);
						}
					}
				}
			}
			super.startElement(uri, localName, qName, attributes);
		}

	}

	public ParseSimpleYiJi(String tempDiziMonth, String tempChineseDay, boolean tempIsYi, InputStream is) {
		diziMonth = tempDiziMonth;
		chineseDay = tempChineseDay;
		isYi = tempIsYi;
		try {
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
