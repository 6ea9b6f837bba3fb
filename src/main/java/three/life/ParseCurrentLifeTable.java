/*
 * Parses an XML stream with SAX into CurrentLifeInfo entries, one per Item element whose name
 * matches in any letter case. Each entry holds the Poem, Gong and Explain attribute strings. The
 * constructor does all the parsing, and GetList returns the collected list.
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

public class ParseCurrentLifeTable {
    private List<CurrentLifeInfo> list;

    public ParseCurrentLifeTable(InputStream is) {
        try {
            // The list is created before the parser, so a parse failure, which is only printed,
            // still leaves a non-null list.
            list = new ArrayList<CurrentLifeInfo>();
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            parser.parse(is, new EventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<CurrentLifeInfo> GetList() {
        return list;
    }

    class EventHandler extends DefaultHandler {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (localName.equalsIgnoreCase("Item")) {
                CurrentLifeInfo info = new CurrentLifeInfo();
                info.poem = attributes.getValue("Poem");
                // Gong stays a string here, the same type CurrentLifeUtils.getGong returns, so the
                // two can be compared with equals. A missing attribute gives null.
                info.gong = attributes.getValue("Gong");
                info.explain = attributes.getValue("Explain");
                list.add(info);
            }
            super.startElement(uri, localName, qName, attributes);
        }
    }
}
