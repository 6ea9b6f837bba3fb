/*
 * Reads career text entries from an XML stream with SAX into CareerInfo objects, one per Item
 * element. Each entry takes the past and current poem and explanation strings plus an integer
 * Gong. All parsing happens in the constructor, and GetList returns the result.
 */
package three.life;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseCareer {
    private List<CareerInfo> list;

    public ParseCareer(InputStream is) {
        try {
            // The list is assigned before parsing, so GetList returns an empty or partial list
            // rather than null after a failure.
            list = new ArrayList<CareerInfo>();
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            parser.parse(is, new EventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<CareerInfo> GetList() {
        return list;
    }

    class EventHandler extends DefaultHandler {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (localName.equalsIgnoreCase("Item")) {
                CareerInfo info = new CareerInfo();
                info.pastPoem = attributes.getValue("PastPoem");
                info.pastExplain = attributes.getValue("PastExplain");
                info.currentPoem = attributes.getValue("CurrentPoem");
                info.currentExplain = attributes.getValue("CurrentExplain");
                // A missing or non-numeric Gong throws NumberFormatException, which stops the
                // parse. The constructor catches it, and the list keeps only the Items read before
                // it. The int type lets the value be compared with == against
                // CareerUtils.getGong's result.
                info.gong = Integer.parseInt(attributes.getValue("Gong"));
                list.add(info);
            }
            super.startElement(uri, localName, qName, attributes);
        }
    }
}
