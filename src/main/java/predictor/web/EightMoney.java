/*
 * Looks up money-related data for a person's zodiac animal. The constructor works out the animal
 * from the solar date by mapping the year pillar's earthly branch. Each lookup opens a raw XML
 * resource by id and parses all Item elements into a list through a SAX handler. It then closes
 * the stream and returns the first entry whose Animal equals the stored animal, or null if none
 * does. The advice method returns fixed text that does not depend on that state.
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

public class EightMoney {

    /**
     * The branch's index in ConstantData.DI_ZI selects the entry at the same index in
     * ConstantData.ANIMALS, so both arrays must keep the same order.
     */
    public EightMoney(Date solarDate, Context c) {
        this.c = c;
        // second character of the year pillar is the earthly branch, which maps to the zodiac animal
        String dizi = String.valueOf(XEightUtils.getChineseYear(new XDate(solarDate), c).charAt(1));
        for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
            if (ConstantData.DI_ZI[i].equals(dizi)) {
                animal = ConstantData.ANIMALS[i];
                break;
            }
        }
    }

    /**
     * Both fields are set only by the constructor. The animal stays null if the branch is missing
     * from DI_ZI, and then no entry whose Animal is set can match.
     */
    private Context c;
    private String animal;

    /**
     * Holds one Item row. Its fields are public so callers can read the entry that the lookup
     * returns.
     */
    public static class AnimalMoneyConceptInfo {
        public String animal;
        public String concept;
    }

    /**
     * This is an inner class tied to an EightMoney instance. Its constructor parses the whole
     * stream before GetList is called.
     */
    public class ParseAnimalMoneyConcept {
        private List<AnimalMoneyConceptInfo> list;

        public ParseAnimalMoneyConcept(InputStream is) {
            try {
                // Because the list exists before parsing starts, a failed parse still leaves a
                // non-null list with any items read up to the error.
                list = new ArrayList<>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<AnimalMoneyConceptInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                // localName is usually empty when the parser is not namespace aware, so qName,
                // which must be exactly Item, is the test that normally matches.
                if (localName.equalsIgnoreCase("Item") || qName.equals("Item")) {
                    AnimalMoneyConceptInfo info = new AnimalMoneyConceptInfo();
                    info.animal = attributes.getValue("Animal");
                    info.concept = attributes.getValue("Concept");
                    list.add(info);
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }
    }

    /**
     * Reparses the resource on every call and returns the whole matching object rather than just
     * its text. When no entry matches, the caller receives null and has to handle it.
     */
    public AnimalMoneyConceptInfo getAnimalMoneyConceptInfo(int money_concept) {
        InputStream is = c.getResources().openRawResource(money_concept);
        List<AnimalMoneyConceptInfo> list = new ParseAnimalMoneyConcept(is).GetList();
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scan stops at the first match, so a duplicate animal further down the file is never
        // returned.
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).animal.equals(animal)) {
                return list.get(i) ;
            }
        return null;
    }

    /**
     * Holds one row from the current resource. Its Current text is read directly by the caller
     * from the returned object.
     */
    public static class AnimalMoneyCurrentInfo {
        public String animal;
        public String current;
    }

    public class ParseAnimalMoneyCurrent {
        private List<AnimalMoneyCurrentInfo> list;

        /**
         * Parses the same way as ParseAnimalMoneyConcept, except that the handler reads the Animal
         * and Current attributes.
         */
        public ParseAnimalMoneyCurrent(InputStream is) {
            try {
                list = new ArrayList<>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<AnimalMoneyCurrentInfo> GetList() {
            return list;
        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                if (localName.equalsIgnoreCase("Item") || qName.equals("Item")) {
                    AnimalMoneyCurrentInfo info = new AnimalMoneyCurrentInfo();
                    info.animal = attributes.getValue("Animal");
                    info.current = attributes.getValue("Current");
                    list.add(info);
                }
                super.startElement(uri, localName, qName, attributes);
            }
        }
    }

    /**
     * Follows the same steps as getAnimalMoneyConceptInfo: parse, close, then return the first
     * entry with an equal Animal, or null.
     */
    public AnimalMoneyCurrentInfo getAnimalMoneyCurrentInfo(int money_current) {
        InputStream is = c.getResources().openRawResource(money_current);
        List<AnimalMoneyCurrentInfo> list = new ParseAnimalMoneyCurrent(is).GetList();
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).animal.equals(animal)) {
                return list.get(i);
            }

        return null;
    }


    /**
     * Returns constant text with embedded HTML anchor tags. It is independent of the date and the
     * animal.
     */
    public String getMoneyAdvice() {
        String strAdvice = "在2017年，想增加自己的财运，都可以通过放置貔貅饰品招财，吸纳财气。推荐佩带星月饰品店中开光的<a href=http://shop.example/item?id=2001>黑曜貔貅吊坠</a>或者<a href=http://shop.example/item?id=2002>黄玉貔貅摆件</a>。" +
                "也可以到星月符店中请<a href=http://shop.example/item?id=2003>偏财符</a>，可以非常有效的增强偏财运，或者请<a href=http://shop.example/item?id=2004>生意兴隆符</a>让自己的生意兴隆，从而财源滚滚而来。" +
                "想了解更多，可以通过淘宝店联系客服，也可以致电或者加微信咨询。电话13000000000，微信号：example_wechat。";
        return strAdvice;
    }

}
