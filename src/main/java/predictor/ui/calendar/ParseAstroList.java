/*
 * Parses an XML stream with SAX inside the constructor into a map from name to AstroInfo, read
 * back through GetAstroMap. Each Item element gives the name, the introduction, and GirlInfo and
 * BoyInfo values split on '#'. A parse error is printed, and the map keeps whatever items were
 * added before it.
 */
package predictor.ui.calendar;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseAstroList {
	private Map<String, AstroInfo> map;

	public ParseAstroList(InputStream is) {
		try {
			this.map = new HashMap<String, AstroInfo>();
			// Turns off the resolution of external general and parameter entities before the
			// parser is built.
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			try {
				spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// parser does not support these features; keep its defaults
			}
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, AstroInfo> GetAstroMap() {
		return this.map;
	}

	class EventHandler extends DefaultHandler {
		EventHandler() {
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				AstroInfo astro = new AstroInfo();
				astro.name = attributes.getValue("Name");
				astro.introduce = attributes.getValue("Introduce");

				// "a#b#c" gives trait a, foible b, love c; BoyInfo is split the same way.
				String[] girlInfo = attributes.getValue("GirlInfo").split("#");
				astro.girl.trait = girlInfo[0];
				astro.girl.foible = girlInfo[1];
				astro.girl.love = girlInfo[2];

				String[] boyInfo = attributes.getValue("BoyInfo").split("#");
				astro.boy.trait = boyInfo[0];
				astro.boy.foible = boyInfo[1];
				astro.boy.love = boyInfo[2];

				// A later Item with the same Name replaces the earlier one.
				ParseAstroList.this.map.put(astro.name, astro);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
