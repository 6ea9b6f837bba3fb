/*
 * Turns a goods-list XML string into GoodsInfo objects in one SAX pass, run from the constructor
 * and read with GetList. Each Item element yields one entry, taking its Sku, Goods and negated
 * Money attributes.
 */
package predictor.money;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGoodsInfo {
	private List<GoodsInfo> list;
	
	/**
	 * Parse errors are caught and printed, and the list keeps the items added before the error;
	 * GetList never returns null.
	 */
	public ParseGoodsInfo(String result) {
		
		try {
			this.list = new ArrayList<GoodsInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance(); 
			try {	//不解析外部实体
				// External entities are switched off where the factory supports it; otherwise the
				// default factory is used.
				spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			SAXParser parser = spfactory.newSAXParser();
			InputSource inputSource = new InputSource(new StringReader(result));
	    	parser.parse(inputSource, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public List<GoodsInfo> GetList() {
		return this.list;
	}
	
	class EventHandler extends DefaultHandler
	{
		@Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
			if(localName.equalsIgnoreCase("Item")){
				GoodsInfo item=new GoodsInfo();
				item.sku=attributes.getValue("Sku");
				item.name=attributes.getValue("Goods");
				// Example: Money="30" gives money -30. A missing value throws and stops the parse.
				item.money=-Integer.parseInt(attributes.getValue("Money"));
				list.add(item);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
