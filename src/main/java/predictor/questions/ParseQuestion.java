/*
 * Reads a question catalogue from XML with SAX. The constructor parses the whole stream at once.
 * The inner handler turns each Item element into a QuestionInfo, looks up its price by SKU and
 * adds it to the list that GetList returns.
 */
package predictor.questions;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.money.SkuUtils;

public class ParseQuestion {
	
	private List<QuestionInfo> list;
	private Context c;
	
	public ParseQuestion(InputStream is,Context c) {
		
		this.c=c;
		try {
			// The list is created before parsing, so GetList never returns null. After a parse
			// failure it holds the items read before the error.
			list = new ArrayList<QuestionInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			// 不解析外部实体；解析器不支持时照常继续
			try {
				spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<QuestionInfo> GetList()
	{
		return list;
	}
	
	class EventHandler extends DefaultHandler 
	{
		  
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			if(localName.equalsIgnoreCase("Item"))
			{
				 // A bad Item, such as one whose Type attribute is missing or not a number, is
				 // skipped here while parsing continues with the next element.
				 try {
					QuestionInfo item=new QuestionInfo();
					item.type=Integer.parseInt(attributes.getValue("Type"));
					item.sku=attributes.getValue("SKU");
					item.question=attributes.getValue("Question");
					item.price=SkuUtils.GetPriceBySKU(item.sku, c);
					// answer starts as null, and this parser never sets it.
					item.answer=null;
					
					list.add(item);
				 
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
		   }
			  super.startElement(uri, localName, qName, attributes);
		}

			  
	}
}
