/*
 * Looks up age-specific text from an XML raw resource. On first use getFaceAgeInfo parses the
 * resource with ParseFaceExplain and caches the Item ranges in the static staticList. It then
 * scans them for a range holding the given age and returns the female or male text. The SAX
 * EventHandler turns the Start, End, FemaleExplain and MaleExplain attributes of each Item element
 * into a FaceExplainInfo.
 */
package predictor.test;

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

public class FaceAge {
    public static class FaceAgeInfo {
        public int age;
        public String explain;
    }

    public static class FaceExplainInfo {
        public int start;
        public int end;
        public String femaleExplain;
        public String maleExplain;
    }

    /**
     * Cache shared across calls; an empty list triggers a reparse, so a resource that yields no
     * items is read again on every call.
     */
    public static List<FaceAge.FaceExplainInfo> staticList = new ArrayList<>();

    /**
     * 获取面相说
     *
     * @param isFemale 是否为女性
     * @param age 年龄
     * @param face_age_explain 解释数据的raw资源id
     * @param c 上下文
     * @return 匹配的信息，未匹配时age为-1
     */
    public static FaceAgeInfo getFaceAgeInfo(boolean isFemale, int age, int face_age_explain, Context c) {
        FaceAgeInfo info = new FaceAgeInfo();
        // -1 marks that no range matched; explain stays null in that case.
        info.age = -1;

        if (staticList.size() == 0) {
            // The stream is closed in finally even if parsing ends early.
            InputStream is = c.getResources().openRawResource(face_age_explain);
            try {
                staticList = new ParseFaceExplain(is).GetList();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // No break: when ranges overlap the last match wins, so age 25 with items 20–30 then 25–35
        // returns the 25–35 text. Both bounds are inclusive.
        for (int i = 0; i < staticList.size(); i++) {
            if (age >= staticList.get(i).start &&
                    age <= staticList.get(i).end) {
                info.age = age;
                info.explain = isFemale ?
                        staticList.get(i).femaleExplain :
                        staticList.get(i).maleExplain;
            }
        }
        return info;
    }

    public static class ParseFaceExplain {

        private List<FaceExplainInfo> list;

        public ParseFaceExplain(InputStream is) {
            try {
                list = new ArrayList<FaceExplainInfo>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                // Any parse failure is printed and swallowed, leaving list with the items read
                // before the error.
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<FaceExplainInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            public void startElement(String uri, String localName, String qName,
                                     Attributes attributes) throws SAXException {
                // Checks both names, ignoring case, because a parser that is not namespace-aware
                // may leave localName empty and report the tag only in qName.
                if (localName.equalsIgnoreCase("Item") || qName.equalsIgnoreCase("Item")) {
                    FaceExplainInfo item = new FaceExplainInfo();
                    // A missing or non-numeric Start or End throws NumberFormatException, which
                    // ends the parse and is caught in the constructor.
                    item.start = Integer.parseInt(attributes.getValue("Start"));
                    item.end = Integer.parseInt(attributes.getValue("End"));

                    item.femaleExplain = attributes.getValue("FemaleExplain");
                    item.maleExplain = attributes.getValue("MaleExplain");

                    list.add(item);
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }
    }
}
