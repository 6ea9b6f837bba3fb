/*
 * Parses an XML stream with SAX into PastLifeInfo entries, one per Item element whose name matches
 * in any letter case. Each entry stores the Poem, Explain and Type attribute strings. All parsing
 * happens in the constructor, and GetList returns the resulting list.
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

public class ParsePastLife {
    private List<PastLifeInfo> list;

    public ParsePastLife(InputStream is) {
        try {
            // The list is assigned before parsing, so a failure, which is only printed, leaves the
            // entries read so far rather than null.
            list = new ArrayList<PastLifeInfo>();
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            parser.parse(is, new EventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PastLifeInfo> GetList() {
        return list;
    }

    class EventHandler extends DefaultHandler {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (localName.equalsIgnoreCase("Item")) {
                PastLifeInfo info = new PastLifeInfo();
                info.poem = attributes.getValue("Poem");
                info.explain = attributes.getValue("Explain");
                // Type is kept as a plain string. A missing attribute is stored as null, and no
                // value is converted, so no attribute can stop the parse.
                info.type = attributes.getValue("Type");
                list.add(info);
            }
            super.startElement(uri, localName, qName, attributes);
        }
    }
}
