/*
 * Loads the raw environment XML resource into GeomancyInfo records and returns them ordered by
 * compass direction. getData runs a SAX parse whose handler builds one record per Item element
 * from that element's attributes. It uses getSort to turn the direction text into a rank, and
 * after parsing it sorts the collected list by that rank.
 */
package predictor.ui.fengshui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.xdream.R;

/**
 * 风水方位数据，读取 raw/environment 并按方位排序
 */
public class GeomancyData {
    /**
     * Parses afresh on every call and returns a new list. If the parse fails partway, the records
     * gathered so far are still sorted and returned; if it fails at once, the list is empty.
     */
    public static List<GeomancyInfo> getData(Context mContext) {
        final List<GeomancyInfo> list=new ArrayList<GeomancyInfo>();
        try {
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            // The anonymous handler appends to the final list captured from this method, so
            // results collect there rather than coming back from the parser.
            parser.parse(mContext.getResources().openRawResource(R.raw.environment), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName,
                                         String qName, Attributes attributes)
                        throws SAXException {
                    super.startElement(uri, localName,qName, attributes);
                    // Only Item elements become records, matched on localName without regard to
                    // case; all other elements are passed over.
                    if (localName.equalsIgnoreCase("Item")) {
                        GeomancyInfo info = new GeomancyInfo();
                        try {
                            info.direction = attributes.getValue("Direction");
                            // A missing Direction attribute gives null, which makes getSort throw;
                            // the catch leaves sort at its default 0, so the record is still added
                            // and sorts first.
                            info.sort = getSort(info.direction);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Each remaining attribute is read on its own; an absent one leaves
                            // its field null without stopping the record.
                            info.explain = attributes.getValue("Explain");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.function = attributes.getValue("Function");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.room = attributes.getValue("Room");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.roomDecoration = attributes.getValue("RoomDecoration");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.roomImage = attributes.getValue("RoomImage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.smallRoomImage = attributes.getValue("SmallRoomImage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.smallTableImage = attributes.getValue("SmallTableImage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.table = attributes.getValue("Table");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.tableDecoration = attributes.getValue("TableDecoration");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.tableImage = attributes.getValue("TableImage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.type = attributes.getValue("Type");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Records are appended in document order.
                        list.add(info);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so records with the same rank keep their file order; for
        // example, two unknown directions, both ranked 0, stay in file order ahead of 正北方 at 1.
        Collections.sort(list, new Comparator<GeomancyInfo>() {
            @Override
            public int compare(GeomancyInfo s1, GeomancyInfo s2) {
                return Integer.valueOf(s1.sort).compareTo(s2.sort);
            }
        });
        return list;
    }

    /**
     * Ranks directions clockwise from north: 正北方 1, 东北方 2, 正东方 3, and so on up to 西北方 8; any other
     * text gives 0. A null direction throws here.
     */
    private static int getSort(String direction) {
        return direction.equals("正北方")?1:direction.equals("东北方")?2:direction.equals("正东方")?3
                :direction.equals("东南方")?4:direction.equals("正南方")?5:direction.equals("西南方")?6:direction.equals("正西方")?7
                :direction.equals("西北方")?8:0;
    }

    /**
     * Mutable record for one Item; every field except sort is copied straight from the XML
     * attribute of the same name.
     */
    public static class GeomancyInfo {
        /**
         * Rank derived by getSort, not read from the file; it is 0 when the direction is unknown
         * or missing.
         */
        public int sort;
        public String direction;
        public String explain;
        public String function;
        public String room;
        public String roomDecoration;
        public String roomImage;
        public String smallRoomImage;
        public String smallTableImage;
        public String table;
        public String tableDecoration;
        public String tableImage;
        public String type;

        /**
         * Lists every field except sort.
         */
        @Override
        public String toString() {
            return "GeomancyInfo [direction=" + direction + ", explain=" + explain + ", function=" + function + ", room="
                    + room + ", roomDecoration=" + roomDecoration + ", roomImage=" + roomImage + ", smallRoomImage=" + smallRoomImage
                    + ", smallTableImage=" + smallTableImage + ", table=" + table + ", tableDecoration=" + tableDecoration + ", tableImage="
                    + tableImage + ", type=" + type + "]";
        }
    }
}
