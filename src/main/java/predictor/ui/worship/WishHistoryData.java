/*
 * Keeps the history of finished wishes, both in the "WishHistory" SharedPreferences and on a
 * remote HTTP service. Each wish is a WishInfo, flattened by toString into a '#'-separated string
 * and read back by from. Locally a wish is stored under "pray_" plus its id, which is a
 * millisecond timestamp, and the remote save, delete and get requests use the same key scheme.
 * setWishInfoLocal rewrites every pray_ key, so adding and removing both read the whole list,
 * change it and write it all back. Removed ids are also collected as a JSON array under
 * "deleteID".
 */
package predictor.ui.worship;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.ui.worship.WorshipPageInfo.God;
import predictor.utilies.Internet;

public class WishHistoryData {

	/**
	 * toString and from must keep the same field order: date, gods, wish, name, id, prayDayTotal,
	 * prayDay. The bitmaps and isShowGod are never serialized.
	 */
	public static class WishInfo {
		public String date = "";
		public String gods = "";
		public String wish = "";
		public String name = "";
		public String id = "";
		public int prayDayTotal = 0;
		public int prayDay = 0;
		public Bitmap god1;
		public Bitmap god2;
		public Bitmap god3;
		public boolean isShowGod;

		@Override
		public String toString() {
			return date + "#" + gods + "#" + wish + "#" + name + "#" + id
					+ "#" + prayDayTotal + "#" + prayDay;
		}

		/**
		 * Each field is read in its own try, so a short string fills the leading fields and leaves
		 * the rest untouched. For example, "a#b#c" sets date, gods and wish, while name, id and
		 * the counts keep their defaults. A count that is not a number keeps its previous value.
		 */
		public void from(String string) {
			try {
				String[] strings = string.split("#");
				try {
					date = strings[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					gods = strings[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					wish = strings[2];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					name = strings[3];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					id = strings[4];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					prayDayTotal = Integer.parseInt(strings[5]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					prayDay = Integer.parseInt(strings[6]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The gods string is split on '、', and a name's position, 0 to 2, picks the bitmap slot.
		 * Names from a fourth position on, and names matching no GodInfo entry, leave the slots
		 * null.
		 */
		public void initGodImage(Context context) {
			String[] gods = this.gods.split("、");
			List<GodInfo> list = GodInfo.getGod(context);
			for (GodInfo godInfo : list) {
				for (int i = 0; i < gods.length; i++) {
					String g = gods[i];
					if (godInfo.name.equals(g)) {
						if (i == 0) {
							god1 = GodInfo.getGodImageBitmap(context,
									godInfo.image);
						}
						if (i == 1) {
							god2 = GodInfo.getGodImageBitmap(context,
									godInfo.image);
						}
						if (i == 2) {
							god3 = GodInfo.getGodImageBitmap(context,
									godInfo.image);
						}
					}
				}
			}
		}

	}

	/**
	 * A page with no wish text adds nothing to the history.
	 */
	public static void addWishInfoLocal(Context context,
			WorshipPageInfo worshipPageInfo) {
		List<WishInfo> wishInfos = getWishInfoLocal(context);

		WishInfo info = new WishInfo();

		info.wish = worshipPageInfo.getWish(context);
		if (info.wish == null || "".equals(info.wish))
			return;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.getDefault());
		// If formatting the stored wish date throws, for instance because there is no date,
		// today's date is used.
		try {
			info.date = simpleDateFormat.format(worshipPageInfo
					.getWishDate(context));
		} catch (Exception e) {
			info.date = simpleDateFormat.format(new Date());
		}

		List<String> godImages = new ArrayList<String>();
		for (God god : God.values()) {
			String image = worshipPageInfo.getGod(context, god.name());
			if (image != null && !"".equals(image))
				godImages.add(image);
		}
		// Names are appended in GodInfo list order, not slot order, each with a leading '、', and
		// the first separator is then stripped. For example, matches A and B give "、A、B", which
		// becomes "A、B".
		List<GodInfo> list = GodInfo.getGod(context);
		for (GodInfo godInfo : list) {
			for (String string : godImages) {
				if (string.equals(godInfo.image)) {
					info.gods += "、" + godInfo.name;
				}
			}
		}
		info.gods = info.gods.replaceFirst("、", "");

		// The millisecond timestamp serves as the storage key suffix and as the sort key in
		// getWishInfoLocal.
		info.id = String.valueOf(System.currentTimeMillis());
		info.prayDayTotal = worshipPageInfo.getPrayDayTotal(context);
		// Only the number of pray days is kept, not the days themselves.
		info.prayDay = worshipPageInfo.getPrayDay(context).size();

		wishInfos.add(info);

		setWishInfoLocal(context, wishInfos);
	}

	/**
	 * Removes the first entry with a matching id. The id is added to the delete set even when no
	 * entry matched.
	 */
	public static void removeWishInfoLocal(Context context, String id) {
		List<WishInfo> wishInfos = getWishInfoLocal(context);
		for (int i = 0; i < wishInfos.size(); i++) {
			WishInfo info = wishInfos.get(i);
			if (info.id.equals(id)) {
				wishInfos.remove(i);
				break;
			}
		}

		addDeleteID(context, id);

		setWishInfoLocal(context, wishInfos);
	}

	public static List<WishInfo> getWishInfoLocal(Context context) {
		List<WishInfo> wishInfos = new ArrayList<WishInfo>();

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"WishHistory", context.MODE_PRIVATE);
		Map<String, ?> map = sharedPreferences.getAll();
		for (Entry<String, ?> entry : map.entrySet()) {
			// Other keys in the same file, such as "deleteID", are skipped. A non-String value
			// fails the cast, is caught and is left out.
			if (entry.getKey().startsWith("pray_")) {
				try {
					WishInfo wishInfo = new WishInfo();
					wishInfo.from((String) entry.getValue());
					wishInfos.add(wishInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Ids are compared as strings in descending order. For ids with the same number of digits
		// this puts the newest wish first.
		Collections.sort(wishInfos, new Comparator<WishInfo>() {

			@Override
			public int compare(WishInfo lhs, WishInfo rhs) {
				return rhs.id.compareTo(lhs.id);
			}
		});

		return wishInfos;
	}

	/**
	 * Removing every pray_ key before writing the list, all in one commit, makes the stored
	 * entries match the list exactly. The deleteID key is left alone.
	 */
	public static void setWishInfoLocal(Context context,
			List<WishInfo> wishInfos) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"WishHistory", context.MODE_PRIVATE);
		Map<String, ?> map = sharedPreferences.getAll();

		Editor editor = sharedPreferences.edit();

		for (Entry<String, ?> entry : map.entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("pray_")) {
				editor.remove(key);
			}
		}

		for (WishInfo wishInfo : wishInfos) {
			String key = "pray_" + wishInfo.id;
			String value = wishInfo.toString();
			editor.putString(key, value);
		}

		editor.commit();
	}

	public static final String BASE_URL = "http://www.wish-sync.example:2048/WebXmlSources/";
	/**
	 * Format templates: callers URL-encode the user, the key and the value before filling them in.
	 */
	public static final String GET_DATA = BASE_URL + "GetData.aspx?User=%s";
	public static final String SAVE_DATA = BASE_URL
			+ "SaveData.aspx?User=%s&Key=%s&Value=%s";
	public static final String DELETE_DATA = BASE_URL
			+ "DeleteData.aspx?User=%s&Key=%s";

	/**
	 * Any failure, whether in the request or mid-parse, returns whatever Items were collected so
	 * far, possibly none. Ids in the local delete set are not filtered out here.
	 */
	public static List<WishInfo> getWishInfo(Context context, String user) {
		List<WishInfo> wishInfos = new ArrayList<WishHistoryData.WishInfo>();
		try {
			byte[] bs = Internet.GetDataFromServer(
					String.format(GET_DATA, URLEncoder.encode(user)), context);
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			// Do not resolve external entities from server data; not every parser knows these features
			try {
				spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (Exception ignored) {
			}
			try {
				spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(new ByteArrayInputStream(bs), new handler(wishInfos));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wishInfos;
	}

	public static void setWishInfo(Context context, String user,
			List<WishInfo> wishInfos) {
		// One request per wish. A failure on one is logged and the loop moves on to the rest.
		for (WishInfo wishInfo : wishInfos) {
			try {
				String url = String.format(SAVE_DATA, URLEncoder.encode(user),
						URLEncoder.encode("pray_" + wishInfo.id),
						URLEncoder.encode(wishInfo.toString()));
				Internet.GetDataFromServer(url, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteWishInfo(Context context, String user, String id) {
		try {
			Internet.GetDataFromServer(
					String.format(DELETE_DATA, URLEncoder.encode(user),
							URLEncoder.encode("pray_" + id)), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A read-modify-write of the stored set. Adding an id already present changes nothing.
	 */
	public static void addDeleteID(Context context, String id) {
		Set<String> ids = getDeleteID(context);
		ids.add(id);
		setDeleteID(context, ids);
	}

	public static void setDeleteID(Context context, Set<String> ids) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"WishHistory", context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();

		JSONArray jsonArray = new JSONArray();
		for (String string : ids) {
			jsonArray.put(string);
		}

		String string = jsonArray.toString();
		editor.putString("deleteID", string);
		editor.commit();
	}

	public static Set<String> getDeleteID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"WishHistory", context.MODE_PRIVATE);
		String string = sharedPreferences.getString("deleteID", "");

		Set<String> ids = new HashSet<String>();
		try {
			// If the stored text is not a JSON array, the exception is caught and an empty set is
			// returned.
			JSONArray jsonArray = new JSONArray(string);
			for (int i = 0; i < jsonArray.length(); i++) {
				ids.add(jsonArray.optString(i, ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ids;
	}

	/**
	 * Turns each Item element whose Key attribute starts with "pray_" into a WishInfo parsed from
	 * its Value attribute, appending it to the shared list.
	 */
	private static class handler extends DefaultHandler {

		private List<WishInfo> list;

		public handler(List<WishInfo> wishInfos) {
			this.list = wishInfos;
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equalsIgnoreCase("Item")) {
				try {
					// An Item with no Key gives null, which throws on startsWith. The exception is
					// caught and that element is skipped.
					String value = attributes.getValue("Key");
					if (value.startsWith("pray_")) {
						WishInfo wishInfo = new WishInfo();
						wishInfo.from(attributes.getValue("Value"));
						list.add(wishInfo);
					}
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

}
