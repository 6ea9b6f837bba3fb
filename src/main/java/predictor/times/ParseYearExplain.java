/*
 * SAX-parses an XML stream into YearExplainInfo records, one for each Item element, and GetList
 * returns them once the constructor has finished. Each record holds a ShiShengType taken from
 * TypeName, an age span from StartAge and EndAge, and five level strings.
 */
package predictor.times;

import fate.power.ShiShengType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseYearExplain {

    private List<YearExplainInfo> list;

    public ParseYearExplain(InputStream is) {
        try {
            list = new ArrayList<YearExplainInfo>();
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            // Parsing runs inside the constructor; a failure is printed and list keeps whatever
            // was collected before it.
            parser.parse(is, new EventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<YearExplainInfo> GetList() {
        return list;
    }

    class EventHandler extends DefaultHandler {
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // Matches the element by localName only, ignoring case.
            if (localName.equalsIgnoreCase("Item")) {
                YearExplainInfo item = new YearExplainInfo();

                try {
                    // valueOf throws for a null TypeName or one that is no ShiShengType constant.
                    // The catch also covers ages that can't be parsed, and in each such case the
                    // item is still added, with type null.
                    item.type = ShiShengType.valueOf(attributes.getValue("TypeName"));
                    item.startAge = Integer.parseInt(attributes.getValue("StartAge"));
                    item.endAge = Integer.parseInt(attributes.getValue("EndAge"));
                } catch (Exception e) {
                    item.type = null;
                    System.out.println("#解析出错！" + attributes.getValue("TypeName"));
                    e.printStackTrace();
                }

                // An EndAge of -1 means no upper limit and is widened to 10000, so StartAge 60
                // with EndAge -1 becomes 60 to 10000.
                if (item.endAge == -1) {
                    item.endAge = 10000;
                }

                // Level attributes are copied as given; an absent one is null.
                item.level1 = attributes.getValue("Level_1");
                item.level2 = attributes.getValue("Level_2");
                item.level3 = attributes.getValue("Level_3");
                item.level4 = attributes.getValue("Level_4");
                item.level5 = attributes.getValue("Level_5");

                list.add(item);
            }
            super.startElement(uri, localName, qName, attributes);
        }
    }
}
