/*
 * Gathers the festivals for one day. getFestivalByDate merges rows from the festival database
 * table that match the solar or lunar date, adds SpecialFestival results, then adds a solar-term
 * entry described by the jieqi24 XML resource. Static caches fill lazily behind it: festivalDB
 * holds the table rows, festivalSource groups them under "solar-" or "lunar-" keys, jieqiInfoMap
 * holds the term data, and festivalMap keeps each day's result under its yyyyMMdd key. A cached
 * day list is returned itself, so callers that change it must copy it first.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.calendar.SolarTermsUtils;
import predictor.calendar.XDate;
import predictor.calendar.XSolarTermsInfo;
import predictor.utilies.Utilities;
import predictor.xdream.R;

public class FestivalData {

    /**
     * Day results keyed by yyyyMMdd. Each list stored here is the same object handed back to
     * callers.
     */
    public static Map<String, List<MyFestival>> festivalMap = new HashMap<String, List<MyFestival>>();

    private static SimpleDateFormat sdfMMDD = new SimpleDateFormat("MMdd", Locale.getDefault());
    private static SimpleDateFormat sdfYYYYMMDD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Table rows grouped by "solar-" plus the solar column, or by "lunar-" plus the lunar column.
     */
    private static Map<String, List<MyFestival>> festivalSource = new HashMap<String, List<MyFestival>>();
    /**
     * Every row read from the festival table, filled once by getFestivalSource.
     */
    private static List<MyFestival> festivalDB = new ArrayList<MyFestival>();

    /**
     * A cache hit returns at once. On a miss, the empty list is stored first and then filled in
     * this order: solar matches, lunar matches, special festivals, then the solar term.
     */
    public static List<MyFestival> getFestivalByDate(Context context, Date date, XDate xDate) {
        String key = sdfYYYYMMDD.format(date);

        List<MyFestival> list = festivalMap.get(key);//缓存

        if (list != null) {//有缓存数据，直接返回。
            return list;
        } else {
            // Because the list is stored before it is filled, an exception in a later step leaves
            // a partly filled list cached for this day.
            festivalMap.put(key, list = new ArrayList<MyFestival>());
        }


        int month = xDate.getMonth();
        int day = xDate.getDay();

        // Lunar key "MM-dd": lunar month 1 day 15 gives "01-15". It must match the lunar column
        // format in the festival table. Days of a leap month take no lunar festival.
        String lunarKey = (month < 10 ? "0" + month : "" + month) + "-" + (day < 10 ? "0" + day : "" + day);
        // This MM-dd key only matches when the table's solar column uses the same form, for
        // example "01-05".
        String solarKey = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);

        List<MyFestival> list2 = null;
        List<MyFestival> list3 = null;
        // A failure while loading is swallowed, leaving both lists null, so only special festivals
        // and the term are added.
        try {
            list2 = FestivalData.getFestival(context).get("solar-" + solarKey);
            // Days in a leap month skip the lunar lookup completely.
            list3 = xDate.isLeapMonth() ? null : FestivalData.getFestival(context).get("lunar-" + lunarKey);
        } catch (Exception e) {
        }


        // When both match, solar festivals come before lunar ones.
        if (list2 != null || list3 != null) {
            if (list2 != null && list3 == null) {
                list.addAll(list2);
            } else if (list2 == null && list3 != null) {
                list.addAll(list3);
            } else if (list2 != null && list3 != null) {
                list.addAll(list2);
                list.addAll(list3);
            }
        }

        // Whatever SpecialFestival adds comes after the table matches, and the function only adds
        // it when the list is non-null and non-empty.
        List<MyFestival> t = SpecialFestival.getSpecialFestival(date, xDate, lunarKey, context);
        if (t != null && t.size() > 0) {
            list.addAll(t);
        }

        // The solar term, when there is one, is always the last entry.
        MyFestival mf = getTerm(date, xDate, lunarKey, context);
        if (mf != null) {
            list.add(mf);
        }

        return list;
    }

    /**
     * Returns null unless isSolarTerms reports a term with a name. If that name is missing from
     * the jieqi map, get returns null, reading .image throws, and the catch drops the term.
     */
    private static MyFestival getTerm(Date date, XDate lunar, String lunarKey, Context context) {
        MyFestival f = null;
        XSolarTermsInfo term = SolarTermsUtils.isSolarTerms(date, context);
        if (term != null) {//是节气。
            try {
                if ((term != null) && (term.name != null)) { // 输出节气
                    f = new MyFestival();
                    f.name = term.name;
                    // Uses the MMdd form with no dash, unlike the MM-dd keys used for table
                    // lookups.
                    f.solar = sdfMMDD.format(date);
                    f.lunar = lunarKey;
                    f.image = getJieqiInfo(context).get(term.name).image;
                    f.elseStr = getJieqiInfo(context).get(term.name).explain;
                    // A term entry gets kind 5 and common "AL".
                    f.kind = 5;
                    f.common = "AL";
                }
            } catch (Exception e) {
                f = null;
            }
        }

        return f;
    }

    /**
     * 获取节假日。
     */
    private static final synchronized Map<String, List<MyFestival>> getFestival(Context context) {
        // The size check means that an empty table, or a failed load, rebuilds this map on every
        // call.
        if (festivalSource.size() > 0) {//有缓存数据，直接返回。
            return festivalSource;
        }
        List<MyFestival> all = getFestivalSource(context);
        for (MyFestival festival : all) {
            // Rows with a non-empty solar value are filed by solar date; all other rows go by
            // lunar value, so a null lunar value produces the key "lunar-null".
            if (festival.solar != null && !"".equals(festival.solar)) {
                if (festivalSource.containsKey("solar-" + festival.solar)) {
                    festivalSource.get("solar-" + festival.solar).add(festival);
                } else {
                    List<MyFestival> temp = new ArrayList<MyFestival>();
                    temp.add(festival);
                    festivalSource.put("solar-" + festival.solar, temp);
                }
            } else {
                if (festivalSource.containsKey("lunar-" + festival.lunar)) {
                    festivalSource.get("lunar-" + festival.lunar).add(festival);
                } else {
                    List<MyFestival> temp = new ArrayList<MyFestival>();
                    temp.add(festival);
                    festivalSource.put("lunar-" + festival.lunar, temp);
                }
            }
        }

        return festivalSource;
    }

    /**
     * Reads the whole festival table once; the Area column fills area and the changyong column
     * fills common.
     */
    private static final synchronized List<MyFestival> getFestivalSource(Context context) {
        if (festivalDB.size() > 0) {//有缓存数据，直接返回。
            return festivalDB;
        }

        Cursor c = null;
        SQLiteDatabase db = null;
        try {

            // The database is opened with NO_LOCALIZED_COLLATORS and closed through
            // Utilities.close in the finally block.
            db = Utilities.openDatabase(Utilities.GetDBFullName(context), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String[] cols = {"name", "solar", "lunar", "image", "kind", "elseStr", "Area", "changyong"};
            c = db.query("festival", cols, null, null, null, null, null);
            while (c.moveToNext()) {
                MyFestival f = new MyFestival();
                f.name = c.getString(c.getColumnIndex("name"));
                f.solar = c.getString(c.getColumnIndex("solar"));
                f.lunar = c.getString(c.getColumnIndex("lunar"));
                f.image = c.getString(c.getColumnIndex("image"));
                f.kind = c.getInt(c.getColumnIndex("kind"));
                f.area = c.getString(c.getColumnIndex("Area"));
                f.elseStr = c.getString(c.getColumnIndex("elseStr"));
                f.common = c.getString(c.getColumnIndex("changyong"));
                festivalDB.add(f);
            }

        } catch (Exception e) {
            // Rows read before a failure stay in festivalDB. Because the list is then non-empty,
            // later calls return that partial set without retrying.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null && db.isOpen()) {
                Utilities.close(db, Utilities.GetDBFullName(context));
            }
        }
        return festivalDB;
    }

    /*节气图片及解释数据*/
    private static final Map<String, JieqiInfo> jieqiInfoMap = new HashMap<String, JieqiInfo>();

    /**
     * Parses jieqi24 once into a map keyed by each Item's Name attribute, where a later Item with
     * the same name overwrites an earlier one. A failed parse leaves the map empty, so the next
     * call parses again.
     */
    private static final synchronized Map<String, JieqiInfo> getJieqiInfo(Context context) {
        if (jieqiInfoMap.size() > 0) {//有缓存数据，直接返回。
            return jieqiInfoMap;
        }

        try {//用SAX来解析

            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            //创建分析器
            SAXParser parser = spfactory.newSAXParser();
            parser.parse(context.getResources().openRawResource(R.raw.jieqi24),//第一个参数读xml的流
                    new DefaultHandler() {
                        @Override
                        public void startElement(String uri, String localName,
                                                 String qName, Attributes attributes)
                                throws SAXException {
                            // Only Item elements are read; their Name, Image and Explain
                            // attributes give the term name, icon and text.
                            if (localName.equalsIgnoreCase("Item")) {
                                JieqiInfo info = new JieqiInfo();
                                info.name = attributes.getValue("Name");
                                info.image = attributes.getValue("Image");
                                info.explain = attributes.getValue("Explain");
                                jieqiInfoMap.put(info.name, info);
                            }
                            super.startElement(uri, localName, qName, attributes);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
        return jieqiInfoMap;
    }

    /**
     * The fields start as empty strings, but getValue returns null for an absent attribute, so
     * parsed entries can hold null.
     */
    public static class JieqiInfo {
        public String name = "", image = "", explain = "";
    }


}
