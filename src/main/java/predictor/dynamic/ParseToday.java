/*
 * Looks up one day's reading for a sign in an XML raw resource whose name equals the sign, and
 * exposes it through getDayInfo. The constructor does all the work: it resolves the resource,
 * streams it through a SAX handler, and the handler fills the shared info object from an Item
 * whose Star and Date attributes equal the requested ones. The hadFound flag, shared by the outer
 * object and the handler, stops later matches from overwriting that record.
 */
package predictor.dynamic;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseToday
    {
		private String constellation;     //星座
		private String date; //日期
		private DayInfo info;  //结果
		
	    private boolean hadFound = false;
	    
		//构造函数
	    public ParseToday(String _constellation,String _date,Context context)
	    {
	    	try
	    	{
		    	constellation = _constellation;
		    	date = _date;
		    	Resources res = context.getResources();
		    	String packageName = context.getPackageName();
				// The resource is found by the sign name; if none exists, the exception from
				// opening it is caught below before info is created, so getDayInfo returns null.
				int rawID = res.getIdentifier(constellation, "raw", packageName);
				InputStream is = res.openRawResource(rawID);
				try
				{
				
				// Created before parsing, so a file with no matching Item yields an empty DayInfo
				// rather than null.
				info = new DayInfo();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(is,new EventHandler());
				}
				finally
				{
					is.close();
				}
			}
	    	catch (Exception e)
	    	{
				e.printStackTrace();
			}
	    }
	    
	    public DayInfo getDayInfo()
	    {
	    	return info;
	    }
		
	    //解析XML文件
		class EventHandler extends DefaultHandler 
		{
			@Override
			public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException
			{
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
				if(localName.equalsIgnoreCase("Item"))
				{
					if(hadFound == false)
					{
						// Date is compared as raw text, so the caller's date must be in the same
						// yyyyMMdd form the file uses, e.g. "20140105".
						if(attributes.getValue("Star").equals(constellation) 
								&& attributes.getValue("Date").equals(date))
						{//同一星座,同一日期，返回一条记录
							try
							{
								info.star = attributes.getValue("Star");
								info.date = f.parse(attributes.getValue("Date"));
								info.conclusion = Integer.parseInt(attributes.getValue("Conclusion"));
								info.love = Integer.parseInt(attributes.getValue("Love"));
								info.job = Integer.parseInt(attributes.getValue("Job"));
								info.money = Integer.parseInt(attributes.getValue("Money"));
								info.health= Integer.parseInt(attributes.getValue("Health"));
								info.bussiness = Integer.parseInt(attributes.getValue("Business"));
								info.luckyColor = attributes.getValue("LuckyColor");
								info.luckyNumber = Integer.parseInt(attributes.getValue("LuckyNumber"));
								info.lover = attributes.getValue("Lover");
								info.explain = attributes.getValue("Explain");
								// Set only after every field has parsed; if a number fails to
								// parse, the record is left partly filled and a later matching
								// Item can still fill it.
								hadFound = true;
							}
							catch (Exception e)
							{e.printStackTrace();}
						}
					}
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
    }
