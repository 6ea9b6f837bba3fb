/*
 * Looks up a CharacterMainInfo by its chineseYear string in an XML raw resource.
 * getCharacterMainInfo loads the resource once into the static staticList through
 * ParseCharacterMain. The SAX EventHandler in ParseCharacterMain turns each Item element's Name
 * and Character attributes into one entry. The cached list is then scanned linearly.
 */
package predictor.web;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EightCharacterMain {
	
	public static class CharacterMainInfo
	{
		public String chineseYear;
		public String character;
	}
	
    public static class ParseCharacterMain
    {
    	  /**
    	   * Created before parsing starts, so GetList returns a list even when parsing throws;
    	   * that list then holds the items read before the failure.
    	   */
    	  private List<CharacterMainInfo> list;
    	  public ParseCharacterMain(InputStream is){    
    	 	    
    	      try {     
    	          list=new ArrayList<CharacterMainInfo>();
    	          
    	          /* 创建工厂变量 */
    	          SAXParserFactory spfactory = SAXParserFactory.newInstance();   
    	          
    	          /* 创建语法文件变量 */
    	          SAXParser parser = spfactory.newSAXParser();     
    	          
    	          EventHandler handler = new EventHandler();   
    	          
    	          /* 开始解析 */
    	          parser.parse(is,handler);	    
    	      }   
    	      catch(Exception e)   
    	      {    
    	          e.printStackTrace();
    	      }	 	     
    	  }
    	  
    	  public List<CharacterMainInfo> GetList()
    	  {
    		  return this.list;
    	  }
    	  
    	  class EventHandler extends DefaultHandler   
    	  {
    	      @Override   
    	      public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    	      {
    	    	  // Only localName is compared here, ignoring case.
    	    	  if(localName.equalsIgnoreCase("Item"))
    	    	  {
    	    		  CharacterMainInfo item=new CharacterMainInfo();
    	    		  item.chineseYear=attributes.getValue("Name");
    	    		  item.character=attributes.getValue("Character");
    	    		  list.add(item);
    	    	  }
    	    	 
    	    	  super.startElement(uri, localName, qName, attributes);   
    	      }
    	  }	  
    }
    
    /**
     * Shared by all calls. It is refilled only while empty, so once it holds items the resource id
     * and Context passed on later calls are ignored. A resource that yields no items is reparsed
     * on every call.
     */
    private static List<CharacterMainInfo> staticList=new ArrayList<CharacterMainInfo>();
    public static CharacterMainInfo getCharacterMainInfo(String chineseYear, Context c, int character_main)
    {
    	if(staticList==null || staticList.size()==0)
    	{
    		InputStream is=c.getResources().openRawResource(character_main);
    		try
    		{
    			staticList=new ParseCharacterMain(is).GetList();
    		}
    		finally
    		{
    			// The stream is closed whether or not parsing succeeded; a failure to close is
    			// only printed.
    			try
    			{
    				is.close();
    			}
    			catch(IOException e)
    			{
    				e.printStackTrace();
    			}
    		}
    	}
    	        
        for(int i=0;i<staticList.size();i++)
        {
     	   // The first match wins, so later items with the same Name are never returned; no match
     	   // falls through to null.
     	   if(staticList.get(i).chineseYear.equals(chineseYear))
     	   {
     		   return staticList.get(i);
     	   }
        }
        
    	return null;
    }
}
