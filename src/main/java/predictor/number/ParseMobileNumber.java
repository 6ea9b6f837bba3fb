package predictor.number;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads each Item (Score, Explain) of mobile_number in document order. A parse error is printed and
 * leaves the items read so far.
 */
public class ParseMobileNumber {
	private List<MobileNumberInfo> list = new ArrayList<MobileNumberInfo>();

	public ParseMobileNumber(InputStream is) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if (localName.equalsIgnoreCase("Item")) {
						MobileNumberInfo item = new MobileNumberInfo();
						item.Score = attributes.getValue("Score");
						item.Explain = attributes.getValue("Explain");
						list.add(item);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<MobileNumberInfo> GetList() {
		return list;
	}
}
