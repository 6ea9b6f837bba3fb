/*
 * Works out the favourable element for a solar birth date and builds advice text around it. The
 * constructor derives the four pillar strings through XEightUtils and asks KeyElement for the
 * vital element. getAdvice parses an XML raw resource with ParseAdviceInfo, whose SAX handler
 * collects one AdviceInfo per Item element from its Element and Advice attributes. It then formats
 * the text for the matching element.
 */
package predictor.web;

import android.content.Context;

import fate.power.FateKeyInfo;
import fate.power.KeyElement;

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

public class EightElementAdvice {
	
	private String chineseYear;
	private String chineseMonth;
	private String chineseDay;
	private String chineseHour;
	private String element;
	private Context c;
	
	public EightElementAdvice(Date solarDate, Context c)
	{
		this.c=c;
		XDate xd=new XDate(solarDate);
		chineseYear= XEightUtils.getChineseYear(xd, c);
		chineseMonth=XEightUtils.getChineseMonth(xd, c);
		chineseDay=XEightUtils.getChineseDay(xd);
		chineseHour=XEightUtils.getChineseHour(xd);
		FateKeyInfo info=KeyElement.GetFateKeyInfo(chineseYear, chineseMonth, chineseDay,chineseHour);
		element=info.VitalElement.toString();		
	}
	
	public String getElementImportance()
	{ 
		// This is fixed explanatory text and does not depend on the birth date.
		final String importance="人的生辰八字，是以天干地支来组成的，这些干支的每个字，都有显明的五行属性，有的属金，有的属木，有的属水，有的属火，有的属土；有强有弱，会对人的命运五行产生重要影响。在这五行中，一般存在的一个对命理正面影响最大的五行，此五行用专业术语而言即“喜用神”，找到喜用神，便可知人最需要哪种五行并找到，这样才能在社会上找到合适的位置,谋求进展，避开不利的时间和空间，在这个大千世界上大展宏图，财运亨通，创造一个辉煌的人生。";
		return importance;
	}
	
	public String getAdvice(int element_advice)
	{
		final String advice="根据八字仔细分析，可以得出你的喜用神为%s，这意味着您的在生活中工作，应该多接近五行属性为%s的事或者物。 具体的建议如下：#%s";		
		String temp="";
		// The resource is opened and parsed again on every call; nothing is cached.
		InputStream is=c.getResources().openRawResource(element_advice);
		List<AdviceInfo> list=(new ParseAdviceInfo(is)).GetList();
		try { is.close(); } catch (Exception e) { e.printStackTrace(); }
	    // The first entry whose element equals the computed one supplies the text. With no match,
	    // temp stays empty and the sentence ends after its lead-in.
	    for(int i=0;i<list.size();i++)
	    {
	    	if(list.get(i).element.equals(this.element))
	    	{
	    		temp=list.get(i).advice;
	    		break;
	    	}   		
	    }			
		// The template has three %s slots: the element fills the first two and the matched advice
		// fills the third.
		return String.format(advice,this.element, this.element, temp);
	}

    public static class AdviceInfo
    {
    	public String element;
    	public String advice;
    }
    
	public class CareerQuestionInfo
	{
		public String question;
		public String answer;
		public String sku;
	}	

	
    /**
     * It is declared as an inner class, so creating one needs an enclosing EightElementAdvice
     * instance, which getAdvice has.
     */
    public class ParseAdviceInfo
    {
    	  private List<AdviceInfo> list;
    	  public ParseAdviceInfo(InputStream is){    
    	 	    
    	      try {     
    	          list=new ArrayList<AdviceInfo>();
    	          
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
    	  
    	  public List<AdviceInfo> GetList()
    	  {
    		  return this.list;
    	  }
    	  
    	  class EventHandler extends DefaultHandler   
    	  {
    	      @Override   
    	      public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    	      {    	  
    	    	  // qName is also accepted so that matching still works when the parser reports an
    	    	  // empty localName, as a SAX parser without namespace awareness may.
    	    	  if(localName.equalsIgnoreCase("Item") || qName.equals("Item"))
    	    	  {
    	    		  AdviceInfo item=new AdviceInfo();
    	    		  item.element=attributes.getValue("Element");
    	    		  item.advice=attributes.getValue("Advice");
    	    		  list.add(item);    	    		  
    	    	  }   	    	      	 
    	    	  super.startElement(uri, localName, qName, attributes);   
    	      }
    	  }	  
    }
}
