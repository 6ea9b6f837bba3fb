/*
 * Builds career readings for a birth date. The constructor turns the solar date into year, month,
 * day and hour strings, and takes an animal and an element from the year string. getWorkDirection
 * and getGoodJob fill fixed templates chosen by the vital element that KeyElement computes from
 * those four strings. getCareerQuestionInfo and getAnimalCareerInfo read raw XML resources through
 * the inner SAX parsers, which append one record per Item element. The first answers each question
 * through AnswerUtils, and the second picks the record matching this person's animal and element.
 */
package predictor.web;

import android.content.Context;

import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.calendar.AnimalUtils;
import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.questions.AnswerUtils;
import predictor.utilies.ConstantData;

public class EightCareer
{
	/**
	 * Set from ConstantData.ANIMALS at the index where DI_ZI matches the year's second character;
	 * it stays null when no entry matches.
	 */
	private String animal;
	/**
	 * Text form of the element type of the year's second character, compared against the Element
	 * attribute in getAnimalCareerInfo.
	 */
	private String element;

	private String chineseYear;

	private String chineseMonth;

	private String chineseDay;

	private String chineseHour;	

	/**
	 * Kept for getAnimalCareerInfo, which opens its raw resource through it; getCareerQuestionInfo
	 * takes its own Context instead.
	 */
	private Context c=null;
	
	public EightCareer(Date solarDate,Context c)
	{
		this.c=c;
		String y=XEightUtils.getChineseYear(new XDate(solarDate),c);
		// Only the second character of the year string feeds both the element and the animal, and
		// the loop treats DI_ZI and ANIMALS as parallel arrays, so index i in one pairs with index
		// i in the other.
		String dizi=String.valueOf(y.charAt(1));
		this.element=ReUtils.GetElementType(String.valueOf(y.charAt(1))).toString();
		for(int i=0;i<ConstantData.DI_ZI.length;i++)
		{
			if(ConstantData.DI_ZI[i].equals(dizi)) 
				{
					this.animal=ConstantData.ANIMALS[i];
					break;
				}
		}
		
		// These four strings are what KeyElement.GetFateKeyInfo takes in getWorkDirection and
		// getGoodJob.
		XDate xd=new XDate(solarDate);
		this.chineseYear=XEightUtils.getChineseYear(xd, c);
		this.chineseMonth=XEightUtils.getChineseMonth(xd, c);
		this.chineseDay=XEightUtils.getChineseDay(xd);
		this.chineseHour=XEightUtils.getChineseHour(xd);
	}
	
	//========================================================================================
	public class ParseAnimalFuture
	{
		/**
		 * Filled by EventHandler during the constructor's parse, one entry per Item element in
		 * document order.
		 */
		private List<AnimalCareerInfo> list=null;
	    
		public List<AnimalCareerInfo> GetList()
		{
			return list;
		}
		
		public ParseAnimalFuture(InputStream is)
	    {
	        // Any parse failure is printed and swallowed, so GetList returns whatever records were
	        // added before it, possibly none.
	        try
	        { 
	        	list=new ArrayList<AnimalCareerInfo>();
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
				// A default SAXParserFactory is not namespace aware, so localName can be empty,
				// and the qName check covers that case.
				if (localName.equalsIgnoreCase("Item") || qName.equals("Item"))
				{
					AnimalCareerInfo item=new AnimalCareerInfo();				
					item.animal=attributes.getValue("Animal");
					item.element=attributes.getValue("Element");
					item.career=attributes.getValue("Career");
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}   
		}
	}
	//========================================================================================
	public class ParseCareerQuestionInfo
	{
		private List<CareerQuestionInfo> list=null;
	    
		public List<CareerQuestionInfo> GetList()
		{
			return list;
		}
		
		public ParseCareerQuestionInfo(InputStream is)
	    {
	        try
	        { 
	        	list=new ArrayList<CareerQuestionInfo>();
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
				if (localName.equalsIgnoreCase("Item") || qName.equals("Item"))
				{
					CareerQuestionInfo item=new CareerQuestionInfo();				
					item.sku=attributes.getValue("SKU");
					item.question=attributes.getValue("Question");
					// answer starts empty and is filled afterwards by getCareerQuestionInfo.
					item.answer="";
					list.add(item);
				}
				super.startElement(uri, localName, qName, attributes);
			}   
		}	    
	}
	//========================================================================================
	public class CareerQuestionInfo
	{
		public String sku;
		public String question;
		public String answer;	
	}
	//========================================================================================
	public static class AnimalCareerInfo
	{
		public String animal;
		public String element;
		public String career;
	}
	//========================================================================================
	public String getHelper()
	{
		// The first %s receives the two three-harmony animals joined with no separator, and the
		// second receives the six-harmony animal.
		String s="在事业遇到困难需要帮助的时候，你可以优先找属相是%s的人，他们能够帮助你解决困难和问题。另外还可以找生肖属%s的人，其生肖与你生肖是六合，属于能暗中帮助到你的贵人，或者在你意想不到的时候给到你重要的帮助。";

		String a1=AnimalUtils.getLiuHe(this.animal);
		List<String> list=AnimalUtils.getSanHe(this.animal);
		// Requires getSanHe to return at least two entries for this animal.
		String a2=list.get(0)+list.get(1);
		String des=String.format(s,a2, a1);
		return des;
	}
	//========================================================================================	
	public String getWorkDirection()
	{
		String s1="根据你的八字喜用神分析，最合适于你发展事业的方向是在%s方(以出生地为中心判断的方向)，在选择工作时，不妨多考虑这个方向，这样会更有利于你事业的长足发展，让自己的人生走向成功。";
		String s2="根据你的八字喜用神分析，最合适于你发展事业的方向是在%s或%s方向(以出生地为中心判断的方向)，在选择工作时，不妨多考虑这个方向，这样会更有利于你事业的长足发展，让自己的人生走向成功。";
		
		// Each direction list holds one or two names separated by '#', and the count picks the
		// one-direction or the two-direction template below.
		String golden="西#西北";		//金
		String wood="东#东南";		//木
		String water="北"; 		//水
		String fire="南"; 			//火
		String earth="东北#西南"; 	//土
		

		FateKeyInfo info=KeyElement.GetFateKeyInfo(this.chineseYear, this.chineseMonth, this.chineseDay, this.chineseHour);
		String temp="";
		switch(info.VitalElement)
		{
		case GOLDEN:temp=golden;break;
		case WOOD:temp=wood;break;
		case WATER:temp=water;break;
		case FIRE:temp=fire;break;
		case EARTH:temp=earth;break;
		}

		// Example: GOLDEN gives a two-element array and template s2 with both names, while WATER
		// gives one name and s1. If no case matched, temp stays empty, split returns a single
		// empty element, and s1 is filled with empty text.
		String[] a=temp.split("#");
		String des="";
		if(a.length==2) 
			des=String.format(s2, a[0],a[1]);
		else
			des=String.format(s1, a[0]);	
		return des;
	}
	//========================================================================================
	public String getGoodJob()
	{
		String s="你%s，在这些行业中，你容易出人头地，得到很好的发展。";
		String golden="可从事精纤材或金属工具材料, 坚硬, 决断, 武术, 鉴定,总管, 汽车, 交通, 金融, 工程, 种子, 开矿, 民意代表, 伐木, 机械等方面的经营和工作";
		String wood="可从事木材, 木器, 家具, 装潢, 木成品, 纸业, 种植,养花, 育树苗, 敬神物品, 香料, 植物性素食品等经营和事业";		
		String water="可从事航海, 冰水, 鱼类, 水产, 水利,冷藏, 冷冻, 打捞, 洗洁, 扫除, 流水, 港口, 泳池, 湖池塘, 浴池, 冷食物买卖, 音响性质, 清洁性质, 海上作业, 迁旅, 特技表演, 运动, 导游, 旅行, 玩具, 魔术, 记者, 侦探, 旅社,灭火器具, 钓鱼器具, 医疗业, 药物经营, 医生, 护士, 占卜等方面的经营和工作";
		String fire=" 可从事放光, 照明, 光学, 高热, 易燃, 油类, 酒精类,热饮食, 食品, 理发, 化妆品, 人身装饰品, 文艺, 文学, 文具, 文化学生, 文人, 作家, 写作, 撰文, 教员, 校长, 秘书, 出版, 公务,政界等方面的事业";
		String earth="可从事土产, 地产, 农村, 畜牧, 布匹, 服装,纺织, 石料, 石灰, 山地, 水泥, 建筑, 房产买卖, 雨衣, 雨伞, 筑堤, 容水物品, 当铺, 古董, 中间人, 律师, 管理, 买卖, 设计, 顾问, 丧业, 筑墓, 墓地管理, 僧尼等等一切和土有关之行业";

		FateKeyInfo info=KeyElement.GetFateKeyInfo(this.chineseYear, this.chineseMonth, this.chineseDay, this.chineseHour);
		String des="";
		// Each case fills the same template with the trade list for the vital element; a value
		// that matches no case leaves des empty.
		switch(info.VitalElement)
		{
		case GOLDEN:des=String.format(s, golden);break;
		case WOOD:des=String.format(s, wood);break;
		case WATER:des=String.format(s, water);break;
		case FIRE:des=String.format(s, fire);break;
		case EARTH:des=String.format(s, earth);break;
		}
		return des;
	}
	//========================================================================================
	public List<CareerQuestionInfo> getCareerQuestionInfo(Date lunar,boolean isFemale,
			int fate_star_explain,  
			int  time_character,                                                                                                              
			int time_money,
			int time_career,                                                  
			int  time_position,   
			int  time_female_love,                                             
			int  time_male_love,
			int  success_character,
			int eight_career_question,
			Context c)
	{
		List<CareerQuestionInfo> questionList=new ArrayList<CareerQuestionInfo>();		
        // eight_career_question is a raw resource id whose Item elements carry SKU and Question
        // attributes.
        InputStream is = c.getResources().openRawResource(eight_career_question);    

        // The empty list built above is replaced by the parser's list, and the stream is closed
        // only after parsing has finished.
        questionList=new ParseCareerQuestionInfo(is).GetList();
        try { is.close(); } catch (Exception e) { e.printStackTrace(); }
        
        // Each question's SKU selects its answer, and the int arguments are passed through
        // unchanged to AnswerUtils.
        for(int i=0;i<questionList.size();i++)
        {
        	//事业成功的问题
			String anwser=AnswerUtils.getSuccessAnswer(
					lunar,
					isFemale, //男女
					questionList.get(i).sku,
					fate_star_explain,	
					time_character,
					time_money,
					time_career,
					time_position,
					time_female_love,
					time_male_love,
					success_character,
					c);
			
			questionList.get(i).answer=anwser;
        }	
        
		return questionList;
	}
	//========================================================================================
	public AnimalCareerInfo getAnimalCareerInfo(int career_life)
	{
		List<AnimalCareerInfo> list=null;
		AnimalCareerInfo info=null;

		// career_life is a raw resource id, and the file is parsed again on every call.
		InputStream is = c.getResources().openRawResource(career_life);    
		ParseAnimalFuture parser = new ParseAnimalFuture(is);   
		try { is.close(); } catch (Exception e) { e.printStackTrace(); }
		list = parser.GetList();

	    // Returns the first record whose Animal and Element attributes equal the fields set in the
	    // constructor, or null when none match.
	    for(int i=0;i<list.size();i++)
	    {
	    	if(list.get(i).animal.equals(this.animal) && list.get(i).element.equals(this.element) )
	    	{
	    		info=list.get(i);
	    		break;
	    	}
	    }

		return info;
	}
}
