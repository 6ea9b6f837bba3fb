/*
 * Parses the accessory XML into AccessoryDetailInfo records, doing all the work in the
 * constructor. GetList then returns the result. Each Item element becomes one record, built from
 * its attributes by the SAX handler.
 */
package predictor.ui.accessory;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// 解析 吉祥饰物
public class ParseAccessoryList
{
	private List<AccessoryDetailInfo> list;
	private Context context;
	// 构造函数
	public ParseAccessoryList(InputStream inStream, Context context)
	{
		try
		{
			this.context = context;
			list = new ArrayList<AccessoryDetailInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(inStream, new EventHandler());
		}
		catch (Exception e)
		{
			// Any parse error, including a missing attribute that makes split throw, stops parsing
			// here. The list keeps the items added before it.
			e.printStackTrace();
		}
	}
	// 返回
	public List<AccessoryDetailInfo> GetList()
	{
		return list;
	}

	// 事件
	class EventHandler extends DefaultHandler
	{		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// The element name is compared ignoring case; all other elements are skipped.
			if (localName.equalsIgnoreCase("Item"))
			{
				AccessoryDetailInfo item = new AccessoryDetailInfo();
				
				// Multiple product keys are joined with "#", so "a#b" gives two keys; split drops
				// trailing empty pieces.
				String[] keys = attributes.getValue("Key").split("#");
				for (String x : keys) item.Keys.add(x);
				
				item.Name = attributes.getValue("Name");
				item.Attribute = attributes.getValue("Attribute");
				
				String icon = "decoration_" + attributes.getValue("Icon");
				// The Icon attribute names a drawable with the prefix "decoration_"; getIdentifier
				// returns 0 when no such drawable exists.
				item.Icon = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
				
				item.Introduce = attributes.getValue("Introduce");
				
				item.Function = attributes.getValue("Function");
				item.Method = attributes.getValue("Method");
				
				String[] imgs = attributes.getValue("Image").split("#");
				for (int i = 0; i < imgs.length; i++)
				{
					// Each "#"-separated image name is resolved the same way as the icon, keeping
					// its position so it lines up with ImageName and Keys.
					int imgId = context.getResources().getIdentifier("decoration_" + imgs[i], "drawable", context.getPackageName());
					item.Images.add(imgId);
				}
				item.ImageName.addAll(Arrays.asList(attributes.getValue("ImageName").split("#")));
				
				list.add(item);
			}
			
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
