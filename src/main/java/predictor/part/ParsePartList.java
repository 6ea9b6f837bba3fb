package predictor.part;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads each Item (Hour, Explain) of a body-sign list (eye, sneeze, ...) in document order. A parse
 * error is printed and leaves the items read so far.
 */
public class ParsePartList {
	private List<PartInfo> list = new ArrayList<PartInfo>();

	public ParsePartList(InputStream is) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if (localName.equalsIgnoreCase("Item")) {
						PartInfo item = new PartInfo();
						item.hour = attributes.getValue("Hour");
						item.explain = attributes.getValue("Explain");
						list.add(item);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<PartInfo> GetList() {
		return list;
	}
}
