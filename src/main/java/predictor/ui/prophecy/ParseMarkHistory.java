/*
 * Parses the history service's XML with SAX inside the constructor. It collects MarkInfoKey
 * entries from Item elements whose Key attribute starts with "markHistory", and GetMarkHistoryList
 * returns them. A parse error is printed and keeps whatever entries were collected before it.
 */
package predictor.ui.prophecy;

import android.content.Context;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseMarkHistory {
	private Context c;
	private List<MarkInfoKey> list;
	public ParseMarkHistory(Context c,InputStream is) {
		this.c = c;
		try {
			list = new ArrayList<MarkInfoKey>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<MarkInfoKey> GetMarkHistoryList() {
		return list;
	}

	class EventHandler extends DefaultHandler {
		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// External entities resolve to empty input, so the parser never loads them.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				String key = attributes.getValue("Key");
				System.out.println("key:=======>" + key);
				// 解析签历史数据
				if (key.startsWith("markHistory")) {
					String his = attributes.getValue("Value");
					if(!"".equals(his)){				
						// The value is split on "##" into entries first and then on "#" into
						// fields, matching what MarkHistoryNetUtil.saveMarkHistory sends.
						String[] hiss = his.split("##");
						for(String s:hiss){
							try{
								String[] myHis = s.split("#");
								// Fields arrive as num, type, date, level, tag and are reordered
								// for the constructor; for example "7#GY#d#上上#t" gives num 7, type
								// GY, date d, level 上上 and tag t. An entry with a non-numeric
								// number or fewer than five fields throws and is skipped.
								MarkInfoKey myKey = new MarkInfoKey(Integer.parseInt(myHis[0]), myHis[1], myHis[4], myHis[2], myHis[3]);
								list.add(myKey);
							}catch(Exception e){
								
							}
						}
					}
				}
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}

}
