/*
 * Looks up a gong string for a date from a current-life table stored as an Android raw resource.
 * ParseGong reads the XML with SAX into one GongInfo per Item, holding its Hour value and its M1
 * to M12 values. getGong picks the first GongInfo whose hour value equals the second character of
 * the date's Chinese hour, then indexes that entry by the date's month.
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
 * 功能说明：当今命运算法
 */
public class CurrentLifeUtils {
    /**
     * Returns "" when no row has a matching hour. The month must lie in 1 to 12 because it is used
     * as months[month - 1]: month 4 reads months[3], which holds the M4 attribute. A row without
     * that attribute yields null.
     */
    public static String getGong(Date datetime, int three_life_currrent_life_table, Context context) {
        // The raw resource stream goes straight to the parser and is read fully in the ParseGong
        // constructor, before GetList is called.
        List<GongInfo> infos = new ParseGong(context.getResources().openRawResource(three_life_currrent_life_table)).GetList();

        String chineseHourDizi = String.valueOf(XEightUtils.getChineseHour(new XDate(datetime)).charAt(1));
        int month = new XDate(datetime).getMonth();
        System.out.println("月份：" + month + "  时辰地支：" + chineseHourDizi);

        int index;
        for (index = 0; index < infos.size(); index++) {
            // Only the hour is compared here; the month is used afterwards to select a column, not
            // to choose a row.
            if (infos.get(index).chineseHourDizi.equals(chineseHourDizi)) {
                break;
            }
        }
        if (index < infos.size()) {
            return infos.get(index).months[month - 1];
        } else {
            return "";
        }
    }

    public static class ParseGong {
        private List<GongInfo> list;

        public ParseGong(InputStream is) {
            try {
                // The list is created before parsing begins, so GetList returns an empty or
                // partial list rather than null when the parser throws.
                list = new ArrayList<GongInfo>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<GongInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                if (localName.equalsIgnoreCase("Item")) {
                    GongInfo info = new GongInfo();
                    info.chineseHourDizi = attributes.getValue("Hour");
                    info.months[0] = attributes.getValue("M1");
                    info.months[1] = attributes.getValue("M2");
                    info.months[2] = attributes.getValue("M3");
                    info.months[3] = attributes.getValue("M4");
                    info.months[4] = attributes.getValue("M5");
                    info.months[5] = attributes.getValue("M6");
                    info.months[6] = attributes.getValue("M7");
                    info.months[7] = attributes.getValue("M8");
                    info.months[8] = attributes.getValue("M9");
                    info.months[9] = attributes.getValue("M10");
                    info.months[10] = attributes.getValue("M11");
                    info.months[11] = attributes.getValue("M12");
                    list.add(info);
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }
    }

    public static class GongInfo {
        /**
         * The array is fixed at twelve slots, indexed by month - 1. Each slot stays null until an
         * Item fills it.
         */
        public String[] months = new String[12];
        public String chineseHourDizi;
    }
}
