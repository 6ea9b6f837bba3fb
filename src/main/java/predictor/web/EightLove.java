/*
 * Looks up love-related text for a person's zodiac animal. The constructor works out the animal
 * once from the solar date and keeps it. Each lookup method opens a raw XML resource by id and
 * lets a SAX handler collect every Item element into a list. It then closes the stream and returns
 * the text of the first entry that matches the animal, and for concepts the gender as well. The
 * advice method returns fixed text that has no link to the stored state.
 */
package predictor.web;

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
import predictor.utilies.ConstantData;

public class EightLove {
    private Context c;
    private String animal;
    private boolean isFemale;

    /**
     * The animal is found by locating the branch's index in ConstantData.DI_ZI and reading the
     * same index in ConstantData.ANIMALS, so the two arrays must stay aligned position by
     * position.
     */
    public EightLove(Date solarDate, boolean isFemale, Context c) {
        this.c = c;
        this.isFemale = isFemale;
        // second character of the year pillar is the earthly branch, which maps to the zodiac animal
        String dizi = String.valueOf(XEightUtils.getChineseYear(new XDate(solarDate), c).charAt(1));
        // If no branch matches, animal stays null, and later lookups then match no entry whose
        // animal is set.
        for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
            if (ConstantData.DI_ZI[i].equals(dizi)) {
                animal = ConstantData.ANIMALS[i];
                break;
            }
        }
    }

    /**
     * Holds one Item row from the concept resource. A field stays null when its attribute is
     * absent from the element.
     */
    public static class LoveConceptInfo {
        String animal;
        String gender;
        String concept;
    }

    /**
     * Takes a raw resource id and parses the whole file again on every call. It returns the
     * Concept of the first entry whose Name equals the animal and whose Gender equals the person's
     * gender character. Later duplicates are ignored, and an empty string means no entry matched.
     */
    public String getLoveConcetp(int love_concept) {
        InputStream is = c.getResources().openRawResource(love_concept);
        List<LoveConceptInfo> list = new ParseLoveConcept(is).GetList();
        // Closing here is possible because the parser has already read the stream completely
        // inside its constructor.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Gender is stored in the XML as the single Chinese character for female or male, so
        // isFemale is converted to that same form before comparing.
        String gender = isFemale ? "女" : "男";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).animal.equals(animal) && list.get(i).gender.equals(gender)) {
                return list.get(i).concept;
            }
        }
        return "";
    }

    /**
     * This is an inner, non-static class, so it needs an EightLove instance. All parsing happens
     * in its constructor, which means GetList only returns data after construction.
     */
    public class ParseLoveConcept {
        private List<LoveConceptInfo> list;

        public ParseLoveConcept(InputStream is) {
            try {
                // The list is created before the parser, so if parsing throws, GetList still
                // returns a non-null list holding any items read before the error.
                list = new ArrayList<>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<LoveConceptInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                // The default factory is not namespace aware, so localName is usually empty and
                // qName carries the tag name, which is why both are checked. The localName test
                // ignores case, while qName must be exactly Item.
                if (localName.equalsIgnoreCase("Item") || qName.equals("Item")) {
                    LoveConceptInfo info = new LoveConceptInfo();
                    info.animal = attributes.getValue("Name");
                    info.gender = attributes.getValue("Gender");
                    info.concept = attributes.getValue("Concept");
                    list.add(info);
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }
    }

    /**
     * Holds one row from the current resource, which is keyed only by animal and has no gender.
     */
    public static class LoveCurrentInfo {
        String animal;
        String current;
    }

    public class ParseLoveCurrent {
        private List<LoveCurrentInfo> list;

        public ParseLoveCurrent(InputStream is) {
            try {
                list = new ArrayList<>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<LoveCurrentInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                if (localName.equalsIgnoreCase("Item") || qName.equals("Item")) {
                    LoveCurrentInfo info = new LoveCurrentInfo();
                    info.animal = attributes.getValue("Animal");
                    info.current = attributes.getValue("Current");
                    list.add(info);
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }
    }

    /**
     * Follows the same flow as getLoveConcetp, but matches on the Animal attribute alone. It
     * returns the Current text of the first match, or an empty string if none matches.
     */
    public String getLoveCurrent(int love_current) {
        InputStream is = c.getResources().openRawResource(love_current);
        List<LoveCurrentInfo> list = new ParseLoveCurrent(is).GetList();
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).animal.equals(animal)) {
                return list.get(i).current;
            }
        }
        return "";
    }

    /**
     * Returns the same fixed text on every call, whatever the date, gender or animal. The text
     * contains HTML anchor tags.
     */
    public String getLoveAdvice() {
        String strAdvice = "在2017年，想增加自己的桃花运，都可以通过佩带玛瑙类或者水晶类饰品，推荐佩带星月饰品店中的<a href=http://shop.example/item?id=1001>粉晶手链</a>。" +
                "也可以到星月符店中请<a href=http://shop.example/item?id=1002>爱情成功符</a>，可以非常有效的增强桃花运，遇到正缘，结束单身或者让爱情更加美满幸福。" +
                "想了解更多，可以通过淘宝店联系客服，也可以致电或者加微信咨询。电话13000000000，微信号：example_wechat。";
        return strAdvice;
    }

}
