/*
 * Maps a date to a future-life type label through a table read from an Android raw resource.
 * ParsePastTable reads each Item with SAX and expands it into twelve PastTableInfo rows. Each row
 * pairs the Item's YearDizi with one fixed label, in the order T1 to T12, and takes its month from
 * that T attribute. getType returns the label of the first row whose yearDizi equals the second
 * character of the date's Chinese year and whose month equals the date's month. The table is
 * parsed again on every call.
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
 * 功能说明：未来命运算法
 */
public class FutureLifeUtils {

    /**
     * Returns "" when no row matches. For example, an Item whose YearDizi equals the year
     * character and whose T4="7" makes a date in month 7 return 乾, the label tied to T4.
     */
    public static String getType(Date datetime, int three_life_future_life_table, Context context) {
        List<PastTableInfo> infos = new ParsePastTable(context.getResources().openRawResource(three_life_future_life_table)).GetList();

        String chineseYearDiZi = String.valueOf(XEightUtils.getChineseYear(new XDate(datetime), context).charAt(1));
        int month = new XDate(datetime).getMonth();
        int index;
        for (index = 0; index < infos.size(); index++) {
            // equals is called on the stored yearDizi, so every Item in the table needs a YearDizi
            // attribute. The first match is printed and ends the scan, so later duplicates are
            // ignored.
            if (infos.get(index).yearDizi.equals(chineseYearDiZi) && infos.get(index).month == month) {
                System.out.println(infos.get(index).yearDizi + "--" + infos.get(index).month);
                break;
            }
        }
        if (index < infos.size()) {
            return infos.get(index).type;
        } else {
            System.out.println("没有结果");
            return "";
        }
    }


    public static class ParsePastTable {
        private List<PastTableInfo> list;

        public ParsePastTable(InputStream is) {
            try {
                // The list is assigned before the parser is built, so a failed parse leaves an
                // empty or partial list rather than null.
                list = new ArrayList<PastTableInfo>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<PastTableInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                if (localName.equalsIgnoreCase("Item")) {
                    // Each T value is parsed just before its own row is added. A bad T value
                    // therefore keeps the rows from this Item's earlier T columns and ends the
                    // parse at that point.
                    AddToList(attributes.getValue("YearDizi"), "泰", Integer.parseInt(attributes.getValue("T1")));
                    AddToList(attributes.getValue("YearDizi"), "大壮", Integer.parseInt(attributes.getValue("T2")));
                    AddToList(attributes.getValue("YearDizi"), "诀", Integer.parseInt(attributes.getValue("T3")));
                    AddToList(attributes.getValue("YearDizi"), "乾", Integer.parseInt(attributes.getValue("T4")));
                    AddToList(attributes.getValue("YearDizi"), "始", Integer.parseInt(attributes.getValue("T5")));
                    AddToList(attributes.getValue("YearDizi"), "貌", Integer.parseInt(attributes.getValue("T6")));
                    AddToList(attributes.getValue("YearDizi"), "否", Integer.parseInt(attributes.getValue("T7")));
                    AddToList(attributes.getValue("YearDizi"), "观", Integer.parseInt(attributes.getValue("T8")));
                    AddToList(attributes.getValue("YearDizi"), "剥", Integer.parseInt(attributes.getValue("T9")));
                    AddToList(attributes.getValue("YearDizi"), "坤", Integer.parseInt(attributes.getValue("T10")));
                    AddToList(attributes.getValue("YearDizi"), "复", Integer.parseInt(attributes.getValue("T11")));
                    AddToList(attributes.getValue("YearDizi"), "临", Integer.parseInt(attributes.getValue("T12")));
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }

        /**
         * The month argument comes from the XML, while the type label is fixed by the calling
         * line.
         */
        public void AddToList(String yearDizi, String type, int month) {
            PastTableInfo info = new PastTableInfo();
            info.yearDizi = yearDizi;
            info.type = type;
            info.month = month;
            list.add(info);
        }
    }

    public static class PastTableInfo {
        public String yearDizi;
        public String type;
        public int month;
    }
}
