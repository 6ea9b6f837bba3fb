/*
 * Maps an earthly branch to its 长生 state name from an XML raw resource. The resource is parsed
 * once into a static list on the first call and reused on later calls. Each Item element lists
 * several branches in its Value attribute, separated by "#". Each of these branches becomes its
 * own entry with the Item's Name, so a lookup just scans for an equal branch.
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
 * 十二长生
 * 
 */
public class ChangSheng12 {
	/**
	 * Static cache shared by all calls, and the resource id given on the first successful load
	 * decides its contents.
	 */
	private static List<ChangSheng12Info> staticList = new ArrayList<ChangSheng12Info>();

	public static String getChangSheng12(String td, Context context,
			int resource) {
		// The list is reloaded only while it is empty, so a parse that produced nothing is tried
		// again on the next call.
		if (staticList == null || staticList.size() == 0) {
			InputStream inputStream = context.getResources().openRawResource(resource);
			try {
				ParseChangSheng12Info parseChangSheng12Info = new ParseChangSheng12Info(
						inputStream);
				staticList = parseChangSheng12Info.GetList();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		for (int i = 0; i < staticList.size(); i++) {
			// The first matching entry wins, and the method returns null when no entry has this
			// branch.
			if (staticList.get(i).td.equals(td)) {
				return staticList.get(i).state;
			}
		}
		return null;
	}

	public static class ChangSheng12Info {
		String td; // 地支
		String state; // 长生状态名
	}

	public static class ParseChangSheng12Info {
		private List<ChangSheng12Info> list;

		/**
		 * Parsing happens in the constructor, and errors are printed rather than thrown. The list
		 * then holds whatever was added before the failure.
		 */
		public ParseChangSheng12Info(InputStream inputStream) {
			try {
				list = new ArrayList<ChangSheng12Info>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser saxParser = spfactory.newSAXParser();
				saxParser.parse(inputStream, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public List<ChangSheng12Info> GetList() {
			return list;
		}

		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("Item")) {
					// A missing Value attribute makes split throw here, and the constructor's
					// catch stops the parse.
					String[] tds = attributes.getValue("Value").split("#");
					for (int i = 0; i < tds.length; i++) {
						// 每个大类有多个小类
						ChangSheng12Info changSheng12Info = new ChangSheng12Info();
						changSheng12Info.td = tds[i];
						changSheng12Info.state = attributes.getValue("Name");
						list.add(changSheng12Info);
					}
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
}
