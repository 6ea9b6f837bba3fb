/*
 * Picks the year animal for a solar birth date and reads that animal's entries from an XML raw
 * resource. The constructor takes the branch character of the year pillar and maps it to an animal
 * name through parallel arrays. getAnimalFutureInfo opens the resource, parses it with
 * ParseAnimalFuture and closes the stream. The parser's SAX handler keeps only Item elements whose
 * Name equals that animal, each becoming an AnimalFutureInfo with Month and Des.
 */
package predictor.web;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.utilies.ConstantData;

public class EightFuture {
	
	private Context c;
	private String animal;
	public EightFuture(Date solarDate, Context c)
	{
		this.c=c;
		XDate lunar=new XDate(solarDate);
		String chineseYear=XEightUtils.getChineseYear(lunar, c);
		String dizi=String.valueOf(chineseYear.charAt(1));		
		// ConstantData.DI_ZI and ConstantData.ANIMALS are matched by index; if the branch is not
		// found, animal stays null.
		for(int i=0;i<ConstantData.DI_ZI.length;i++)
		{
			if(ConstantData.DI_ZI[i].equals(dizi))
			{
				this.animal=ConstantData.ANIMALS[i];
				break;
			}
		}
	}
	
	public List<AnimalFutureInfo> getAnimalFutureInfo(int animal_future)
	{ 	  
		InputStream is=c.getResources().openRawResource(animal_future);
		List<AnimalFutureInfo> list;
		try {
			// Parse errors are printed inside the parser, so the caller may get an empty or
			// partial list instead of an exception.
			list=(new ParseAnimalFuture(is,animal)).GetList();
		} finally {
			try {
				is.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	

	
    public static class AnimalFutureInfo
    {
    	public String animal;
    	public String month;
    	public String des;
    }
    public class ParseAnimalFuture
    {
    	  private List<AnimalFutureInfo> list;
    	  private String animal;
    	  public ParseAnimalFuture(InputStream is,String animal){    
    	 	    // This is set before parsing starts because the handler compares each Item's Name
    	 	    // against it.
    	 	    this.animal=animal;
    	      try {     
    	          list=new ArrayList<AnimalFutureInfo>();
    	          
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
    	  
    	  public List<AnimalFutureInfo> GetList()
    	  {
    		  return this.list;
    	  }
    	  
    	  class EventHandler extends DefaultHandler   
    	  {
    	      @Override   
    	      public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    	      {    	    	  
    	    	  if(localName.equalsIgnoreCase("Item") || qName.equals("Item"))
    	    	  {
    	    		  AnimalFutureInfo item=new AnimalFutureInfo();     	    		  
    	    		  // Items with any other Name still create an object, but it is discarded.
    	    		  if(attributes.getValue("Name").equals(animal))
    	    		  {
        	    		  // Any "#" in the stored name becomes a line break plus a tab for
        	    		  // display.
        	    		  item.animal=attributes.getValue("Name").replace("#", "\n\t");
        	    		  item.month=attributes.getValue("Month");
        	    		  item.des=attributes.getValue("Des");
        	    		  list.add(item);      	    			  
    	    		  }   	    		  
    	    	  }   	    	      	 
    	    	  super.startElement(uri, localName, qName, attributes);   
    	      }
    	  }	  
    }
}
