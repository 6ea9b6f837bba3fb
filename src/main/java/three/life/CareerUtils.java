/*
 * Finds a gong number for a date from a career table stored as an Android raw resource.
 * ParseCareerTable reads the XML with SAX and turns each Item element into twelve CareerTableInfo
 * rows, one for each of G1 to G12. getGong then scans those rows for one whose dizi equals the
 * second character of the date's Chinese year and whose month equals the date's month. The
 * resource is opened, parsed and closed inside getGong, so the table is read again on every call.
 */
package three.life;

import android.content.Context;

import java.io.IOException;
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
 * 功能说明：事业宫算法
 */
public class CareerUtils {
    /**
     * Returns the G column number (1 to 12) of the first matching row, or -1 when no row matches.
     * For example, if an Item with Month="3" holds the year character under G5, a date in month 3
     * of such a year yields 5.
     */
    public static int getGong(Date datetime, int three_life_career_table, Context context) {
        InputStream is = context.getResources().openRawResource(three_life_career_table);
        List<CareerTableInfo> infos;
        try {
            infos = new ParseCareerTable(is).GetList();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String chineseYearDiZi = String.valueOf(XEightUtils.getChineseYear(new XDate(datetime), context).charAt(1));
        int month = new XDate(datetime).getMonth();
        int index;
        for (index = 0; index < infos.size(); index++) {
            // The loop stops at the first match, so if two rows share a dizi and month, the one
            // earlier in document order wins.
            if (infos.get(index).dizi.equals(chineseYearDiZi) && infos.get(index).month == month) {
                break;
            }
        }
        if (index < infos.size()) {
            return infos.get(index).gong;
        } else {
            System.out.println("没有结果");
            return -1;
        }
    }

    public static class ParseCareerTable {
        private List<CareerTableInfo> list;

        public ParseCareerTable(InputStream is) {
            try {
                // The list is created before the parser, so GetList does not return null. If
                // parsing throws, the exception is only printed and the list keeps the rows added
                // before the failure.
                list = new ArrayList<CareerTableInfo>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<CareerTableInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                if (localName.equalsIgnoreCase("Item")) {
                    // Month is parsed before each AddToList call. A missing or non-numeric Month
                    // therefore throws before any row of this Item is added, and the whole parse
                    // ends there; the constructor catches the exception.
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G1"), 1);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G2"), 2);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G3"), 3);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G4"), 4);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G5"), 5);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G6"), 6);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G7"), 7);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G8"), 8);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G9"), 9);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G10"), 10);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G11"), 11);
                    AddToList(Integer.parseInt(attributes.getValue("Month")), attributes.getValue("G12"), 12);
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }

        /**
         * The gong argument is the G column number from the call site, not a value read from the
         * XML.
         */
        public void AddToList(int month, String dizi, int gong) {
            CareerTableInfo info = new CareerTableInfo();
            info.dizi = dizi;
            info.gong = gong;
            info.month = month;
            list.add(info);
        }

    }

    public static class CareerTableInfo {
        public String dizi;
        public int month;
        public int gong;
    }

}
