/*
 * Reads festival definitions from an XML stream with a SAX parser and turns each element whose
 * local name is "Item" (matched in any case) into a Festival, kept in document order. All parsing
 * happens inside the constructor, so GetList can be called right after construction and returns
 * the finished list. Any parse failure is printed and swallowed, and the list keeps the items read
 * before the error.
 */
package predictor.ui.calendar;

import android.os.Environment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseFestival {
	public static final String LOCAL_FESTIVAL_FILE = "FESTIVAL";
	public static final String FESTIVAL_IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/Predictor/Festival/";
	private List<Festival> list;
	public ParseFestival(InputStream is) {
		try {
			list = new ArrayList<Festival>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public List<Festival> GetList()
	{
		return list;
	}
	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				Festival f=new Festival();
				f.name=attributes.getValue("Name");
				// The attribute is read under the exact name "SloarDate", so an Item that spells
				// it "SolarDate" gets a null solar date.
				f.SolarDate = attributes.getValue("SloarDate");
				f.Lunar=attributes.getValue("lunarDate");				
				// A missing or empty solar date marks the entry as lunar, so SloarDate="" gives
				// isLunarFestival true.
				f.isLunarFestival = (f.SolarDate==null) || "".equals(f.SolarDate);
				f.imgName = attributes.getValue("Image");
				list.add(f);
			}
			super.startElement(uri, localName, qName, attributes);
		}

	}	
	
}
