/*
 * Reads an XML stream with SAX into a list of ThreeLifeAnimalInfo, one entry for each element
 * whose local name is Item in any letter case. Each entry copies the element's Past, Current, Poem
 * and Explain attributes as strings. All parsing runs in the constructor, and GetList returns the
 * list that was built.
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

public class ParseAnimal {
    private List<ThreeLifeAnimalInfo> list;

    public ParseAnimal(InputStream is) {
        try {
            // The list is created before the parser, so if parsing fails and the exception is only
            // printed, GetList returns the entries read so far instead of null.
            list = new ArrayList<ThreeLifeAnimalInfo>();
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            parser.parse(is, new EventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ThreeLifeAnimalInfo> GetList() {
        return list;
    }

    class EventHandler extends DefaultHandler {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (localName.equalsIgnoreCase("Item")) {
                ThreeLifeAnimalInfo info = new ThreeLifeAnimalInfo();
                // Absent attributes are stored as null. Nothing here is parsed as a number, so one
                // odd Item cannot stop the parse.
                info.pastAnimal = attributes.getValue("Past");
                info.currentAnimal = attributes.getValue("Current");
                info.poem = attributes.getValue("Poem");
                info.explain = attributes.getValue("Explain");
                list.add(info);
            }
            super.startElement(uri, localName, qName, attributes);
        }
    }
}
