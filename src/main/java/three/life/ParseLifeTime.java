/*
 * Parses an XML stream with SAX into LifeTimeInfo entries, one per Item element whose name matches
 * in any letter case. Each entry records the Type, PastYang, PastYin and Current attribute
 * strings. The constructor does all the parsing, and GetList returns the collected entries.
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

public class ParseLifeTime {

    private List<LifeTimeInfo> list;

    public ParseLifeTime(InputStream is) {
        try {
            // The list is created before the parser runs, so GetList returns a list, possibly
            // empty or partial, even when parsing throws.
            list = new ArrayList<LifeTimeInfo>();
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            parser.parse(is, new EventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<LifeTimeInfo> GetList() {
        return list;
    }

    class EventHandler extends DefaultHandler {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (localName.equalsIgnoreCase("Item")) {
                LifeTimeInfo info = new LifeTimeInfo();
                // Type is stored as a string, the same type LifeTimeUtils.getType returns. Absent
                // attributes become null.
                info.type = attributes.getValue("Type");
                info.pastYang = attributes.getValue("PastYang");
                info.pastYin = attributes.getValue("PastYin");
                info.current = attributes.getValue("Current");
                list.add(info);
            }
            super.startElement(uri, localName, qName, attributes);
        }
    }
}
