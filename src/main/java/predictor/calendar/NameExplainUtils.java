/*
 * Supplies explanation records for calendar terms and for yi/ji activity names, each held in a
 * static list that is filled on the first lookup and then reused. Terms come from the TermExplain
 * table of the app database. Yi/ji items come from a raw resource whose stream goes through
 * X.Decode and is then SAX-parsed, and the handler appends each Item straight into yiJiList.
 * Lookups scan the list in order and return the first match, or a new record holding the queried
 * name and placeholder text when nothing matches.
 */
package predictor.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.utilies.Utilities;
import predictor.utilies.X;

public class NameExplainUtils {
	/**
	 * Filled by ParseNewYiJI's handler rather than from a returned value, so it only grows during
	 * a parse and is reloaded only while it is empty.
	 */
	public static List<YiJiInfo> yiJiList = new ArrayList<YiJiInfo>();
	public static List<TermInfo> termList = new ArrayList<TermInfo>();

	public static void InitTermList(Context c) {
		try {
			// A fresh list replaces the old one, so a repeat call reloads the rows instead of
			// appending duplicates.
			termList = new ArrayList<TermInfo>();
			SQLiteDatabase db = Utilities.openDatabase(Utilities.GetDBFullName(c), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String sql = "select Name,Explain from TermExplain";
			Cursor cur = db.rawQuery(sql, null);
			while (cur.moveToNext()) {
				TermInfo info = new TermInfo();
				info.name = cur.getString(cur.getColumnIndex("Name"));
				info.explain = cur.getString(cur.getColumnIndex("Explain"));
				termList.add(info);
			}
			cur.close();
			Utilities.close(db, Utilities.GetDBFullName(c));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("错误" + e.getMessage());
		}
	}

	/**
	 * Parses the resource only when the cache is empty. If parsing throws, the error is printed
	 * and whatever was added is returned, so a later call retries only if nothing was added.
	 */
	public static List<YiJiInfo> getYiJiList(int new_yi_ji, Context c) {
		try {
			if (yiJiList == null || yiJiList.size() == 0) {
				// The new parser object is discarded; its only effect is the items its handler
				// adds to yiJiList.
				new ParseNewYiJI(X.Decode(c.getResources().openRawResource(new_yi_ji), c));
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("错误" + e.getMessage());
		}

		return yiJiList;
	}

	public static YiJiInfo getYiJiExplain(String name, int new_yi_ji, Context c) {
		if (yiJiList == null || yiJiList.size() == 0) {
			getYiJiList(new_yi_ji, c);
		}
		for (int i = 0; i < yiJiList.size(); i++) {
			// A query matches either the full Event name or the ShortName, and the first item in
			// file order wins.
			if (yiJiList.get(i).name.equals(name) || yiJiList.get(i).shortName.equals(name)) {
				return yiJiList.get(i);
			}
		}
		// Unmatched names get a record that echoes the query with 无 in both text fields, category
		// 0 and isPopular false, so callers always receive an object.
		YiJiInfo info = new YiJiInfo();
		info.name = name;
		info.shortName = "无";
		info.explain = "无";
		return info;
	}

	public static TermInfo getTermExplain(String name, Context c) {
		if (termList == null || termList.size() == 0) {
			InitTermList(c);
		}
		for (int i = 0; i < termList.size(); i++) {
			if (termList.get(i).name.equals(name)) {
				return termList.get(i);
			}
		}
		TermInfo info = new TermInfo();
		info.name = name;
		// Unknown terms return 暂无 as the explanation instead of null.
		info.explain = "暂无";
		return info;
	}

	public static class TermInfo {
		public String explain;
		public String name;
	}

	public static class ParseNewYiJI {
		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
				// Either name form is accepted, so an Item is recognised whether or not the parser
				// fills localName.
				if (localName.equalsIgnoreCase("Item") || qName.equalsIgnoreCase("Item")) {
					YiJiInfo info = new YiJiInfo();
					info.name = attributes.getValue("Event");
					info.shortName = attributes.getValue("ShortName");
					info.explain = attributes.getValue("Explain");
					// Category must parse as an int, and Popular is true only for the exact text
					// 1.
					info.category = Integer.parseInt(attributes.getValue("Category"));
					info.isPopular = attributes.getValue("Popular").equals("1");
					yiJiList.add(info);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}

		public ParseNewYiJI(InputStream is) {
			try {
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				EventHandler eventHandler = new EventHandler();
				parser.parse(is, eventHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class YiJiInfo {
		public String name;
		public int category;
		public String shortName;
		public boolean isPopular;
		public String explain;
	}
}
