/*
 * Loads good and bad trait text for each ShiShengType from a raw XML resource and looks it up by
 * type. The SAX handler turns each Item element into a record whose type comes from its Name
 * attribute. getCharacterGoodBadInfo keeps the parsed list in a static field, so the resource is
 * read only while that list is empty.
 */
package predictor.web;

import android.content.Context;

import fate.power.ShiShengType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EightCharacterGoodBad
{
	//==================================================================================
	public static class ParseCharacterGoodBad
	{
		private List<CharacterGoodBadInfo> list=null;
	    
		public List<CharacterGoodBadInfo> GetList()
		{
			return list;
		}
		
		public ParseCharacterGoodBad(InputStream is)
	    {
	        try
	        { 
	        	list=new ArrayList<CharacterGoodBadInfo>();
	        	//创建一个解析xml的工厂对象 
	        	SAXParserFactory spfactory = SAXParserFactory.newInstance(); 
	        	//解析xml
	        	SAXParser parser = spfactory.newSAXParser(); 
	        	parser.parse(is, new EventHandler()); 
	        } 
	        catch (Exception e) 
	        { 
	          e.printStackTrace(); 
	        }  
	    }
	    
	    
	    class EventHandler extends DefaultHandler
		{
	    	@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
			{
				if (localName.equalsIgnoreCase("Item"))
				{
					CharacterGoodBadInfo item=new CharacterGoodBadInfo();				
					item.good=attributes.getValue("Good");
					item.bad=attributes.getValue("Bad");
					// valueOf throws for a Name that is not a ShiShengType constant, and the
					// constructor's catch then ends the parse and keeps the items added so far.
					item.type=ShiShengType.valueOf(attributes.getValue("Name"));
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}   
		}	    
	}
	//==================================================================================
	public static class CharacterGoodBadInfo
	{
		public String good;
		public String bad;
		public ShiShengType type;	
	}
	//==================================================================================
	//存放静态变量,提高查找速度
	private static List<CharacterGoodBadInfo> staticList=new ArrayList<CharacterGoodBadInfo>();
	
	/**
	 * The cached list is shared by all calls, so once it is filled, the character_good_bad
	 * argument of later calls is ignored.
	 */
	public static CharacterGoodBadInfo getCharacterGoodBadInfo(ShiShengType t,Context c,int character_good_bad)
	{
		CharacterGoodBadInfo info=null;
		
		// An empty parse result leaves the cache empty, so the resource is opened and parsed again
		// on the next call.
		if(EightCharacterGoodBad.staticList==null || EightCharacterGoodBad.staticList.size()==0)
		{		
			InputStream is = c.getResources().openRawResource(character_good_bad);
	
			try
			{
				ParseCharacterGoodBad parser = new ParseCharacterGoodBad(is);
				EightCharacterGoodBad.staticList = parser.GetList();
			}
			finally
			{
				try { is.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}

		
	    // Returns the first entry whose type equals t, or null when none does.
	    for(int i=0;i<EightCharacterGoodBad.staticList.size();i++)
	    {
	    	if(EightCharacterGoodBad.staticList.get(i).type.equals(t))
	    	{
	    		info=EightCharacterGoodBad.staticList.get(i);
	    		break;
	    	}
	    }
	 
		return info;
	}
}
