/*
 * Wraps the JDK's default SAX parser factory and turns namespace awareness on by default. It
 * forwards namespace awareness, parser creation and feature settings to the wrapped factory.
 */
package predictor.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host setting (-Djavax.xml.parsers.SAXParserFactory): Android's SAX parser processes namespaces
 * unless told otherwise, so handlers get the element's localName; the JDK's default does not.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
	/**
	 * Each wrapper owns a separate default factory, so settings made on one wrapper never reach
	 * another.
	 */
	private final SAXParserFactory f = SAXParserFactory.newDefaultInstance();

	public AndroidSaxParserFactory() {
		// This runs before any parser is made, so every parser is namespace aware unless a caller
		// later calls setNamespaceAware(false), which is forwarded and overrides it.
		f.setNamespaceAware(true);
	}

	@Override
	public void setNamespaceAware(boolean awareness) {
		f.setNamespaceAware(awareness);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return f.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		f.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return f.getFeature(name);
	}
}
