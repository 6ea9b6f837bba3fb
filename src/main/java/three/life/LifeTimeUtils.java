/*
 * Maps a date to one of eight life-time type labels using a table from an Android raw resource.
 * ParseLifeTimeTable expands each Item into eight LifeTimeTableInfo rows. Each row pairs the
 * Item's YearDizi with the fixed label for one of T1 to T8 and takes its month from that column's
 * value. getType returns the label of the first row that matches the second character of the
 * date's Chinese year and the date's month. When no row matches, it falls back to a row chosen by
 * month alone.
 */
package three.life;

import android.content.Context;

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

/**
 * 功能说明：一生运势算法类
 */
public class LifeTimeUtils {
    public static String getType(Date datetime, int three_life_life_time_table, Context context) {
        List<LifeTimeTableInfo> infos = new ParseLifeTimeTable(context.getResources().openRawResource(three_life_life_time_table)).GetList();

        String chineseYearDiZi = String.valueOf(XEightUtils.getChineseYear(new XDate(datetime), context).charAt(1));
        int month = new XDate(datetime).getMonth();
        int index;
        // The first match ends the scan, so the order of rows in the table decides ties.
        for (index = 0; index < infos.size(); index++) {
            if (infos.get(index).yearDizi.equals(chineseYearDiZi) && infos.get(index).month == month) {
                break;
            }
        }
        // On the fallback path, the index month % 8 counts across the whole flattened list, so it
        // lands among the first Item's rows. For example, month 10 gives index 2, the 福德 row of
        // the first Item. That path needs the list to hold more than month % 8 rows.
        if (index < infos.size()) {
            return infos.get(index).type;
        } else {
            // 未找到时按月份取一项
            return infos.get(month % 8).type;
        }
    }

    public static class ParseLifeTimeTable {
        private List<LifeTimeTableInfo> list;

        public ParseLifeTimeTable(InputStream is) {
            try {
                // The list is created before parsing, so an empty resource or a parse failure
                // leaves an empty or partial list instead of null.
                list = new ArrayList<LifeTimeTableInfo>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<LifeTimeTableInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                if (localName.equalsIgnoreCase("Item")) {
                    // The T values are parsed one at a time. A bad value ends the parse after this
                    // Item's earlier columns have already been added.
                    AddToList(attributes.getValue("YearDizi"), "童限", Integer.parseInt(attributes.getValue("T1")));
                    AddToList(attributes.getValue("YearDizi"), "相貌", Integer.parseInt(attributes.getValue("T2")));
                    AddToList(attributes.getValue("YearDizi"), "福德", Integer.parseInt(attributes.getValue("T3")));
                    AddToList(attributes.getValue("YearDizi"), "官禄", Integer.parseInt(attributes.getValue("T4")));
                    AddToList(attributes.getValue("YearDizi"), "远移", Integer.parseInt(attributes.getValue("T5")));
                    AddToList(attributes.getValue("YearDizi"), "疾厄", Integer.parseInt(attributes.getValue("T6")));
                    AddToList(attributes.getValue("YearDizi"), "夫妻", Integer.parseInt(attributes.getValue("T7")));
                    AddToList(attributes.getValue("YearDizi"), "奴婢", Integer.parseInt(attributes.getValue("T8")));
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }

        public void AddToList(String yearDizi, String type, int month) {
            LifeTimeTableInfo info = new LifeTimeTableInfo();
            info.yearDizi = yearDizi;
            info.type = type;
            info.month = month;
            list.add(info);
        }
    }

    public static class LifeTimeTableInfo{
        public String yearDizi;
        public String type;
        public int month;
    }
}
