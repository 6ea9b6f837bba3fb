/*
 * Builds the Yi, Ji, GoodGod and BadGod lists for one month and day by SAX-parsing an XML raw
 * resource. Yi and Ji names are then replaced by short names through NameExplainUtils and ordered
 * by weights read from a second XML resource. That second resource is parsed once into the static
 * eventList cache, which every instance and static helper shares. The static getYiSimple and
 * getJiSimple give one sorted list each without building an instance.
 */
package predictor.calendar;

import android.content.Context;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.utilies.X;

public class YiJi implements Serializable{
	private List<String> yiList = new ArrayList<>();
	private List<String> jiList = new ArrayList<>();
	private List<String> goodGodList= new ArrayList<>();
	private List<String> badGodList = new ArrayList<>();
	private String diziMonth;
	private String chineseDay;
	/**
	 * The month key gets "月" appended so it can match the Month attribute: an argument m is
	 * compared as m + "月". Parsing must finish before the mapping and sorting below, because those
	 * steps work on the lists the parser fills.
	 */
	public YiJi(String diziMonth,String chineseDay,int yiJiRes,int newYiJiRes,Context context){
		this.diziMonth = diziMonth + "月";
		this.chineseDay = chineseDay;
		try{
			// ParseYiJI catches its own parse errors, so this catch sees failures raised before
			// parsing starts, such as opening the resource. In every case the lists stay empty or
			// keep whatever was added before the failure.
			new ParseYiJI(X.Decode(context.getResources().openRawResource(yiJiRes),context));
		}catch (Exception ex){
			ex.printStackTrace();
			System.out.println("错误：" + ex.getMessage());
		}
		// Each raw name is replaced in place by its short name, because getOrder matches on
		// shortName when the list is sorted.
		for(int i = 0; i < yiList.size(); i++){
			yiList.set(i, NameExplainUtils.getYiJiExplain(yiList.get(i),newYiJiRes,context).shortName);
		}
		for(int i = 0; i < jiList.size(); i++){
			jiList.set(i, NameExplainUtils.getYiJiExplain(jiList.get(i),newYiJiRes,context).shortName);
		}
		yiList = sortList(yiList,newYiJiRes,context);
		jiList = sortList(jiList,newYiJiRes,context);

	}
	/**
	 * Once filled, this cache is returned for any later newYiJiRes argument, since getEventList
	 * reloads only when the cache is empty.
	 */
	private static List<EventInfo> eventList = new ArrayList<EventInfo>();
	public static List<EventInfo> getEventList(int newYiJiRes,Context context){
		// The empty check means a failed or empty parse is retried on the next call. The fresh
		// list must be assigned before parsing, because ParseNewYiJI's handler appends straight
		// into eventList.
		if(eventList == null || eventList.size() == 0){
			eventList = new ArrayList<>();
			try{
				new ParseNewYiJI(X.Decode(context.getResources().openRawResource(newYiJiRes),context));

			}catch (Exception ex){
				ex.printStackTrace();
				System.out.println("错误" + ex.getMessage());
			}
		}
		return eventList;
	}
	/**
	 * Linear scan by short name. A name without an entry gets 100, which places it after every
	 * entry weighted below 100.
	 */
	public static int getOrder(String name,int newYiJiRes,Context context){
		List<EventInfo> list = getEventList(newYiJiRes,context);
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).shortName.equals(name)){
				return list.get(i).order;
			}
		}
		return 100;
	}
	/**
	 * Sorts in place by ascending weight and returns the same list: for each slot i, any later
	 * element with a smaller weight is swapped into it. Example with weights A=30, B=10, C=20: i=0
	 * swaps B in, giving B,A,C; i=1 swaps C in, giving B,C,A. Equal weights are never swapped
	 * directly, yet other swaps can still change their relative order.
	 */
	public static List<String> sortList(List<String> list,int newYiJiRes,Context context){
		for (int i = 0; i < list.size() - 1; i++) {
			for (int k = i + 1; k < list.size(); k++) {
				int v1 = getOrder(list.get(k),newYiJiRes,context);
				int v2 = getOrder(list.get(i),newYiJiRes,context);
				if (v1 < v2) {
					String temp = list.get(k);
					list.set(k, list.get(i));
					list.set(i, temp);
				}
			}
		}
		return list;
	}

	/**
	 * Differs from getJiSimple only in passing true instead of false to ParseSimpleYiJi. If
	 * anything throws, the list built so far is still sorted and returned, possibly with some
	 * names not yet mapped.
	 */
	public static List<String> getYiSimple(String diziMonth,String chineseDay,int yiJiRes,int newYiJiRes,Context context){
		String dzMonth = diziMonth + "月";
		List<String> list = new ArrayList<>();
		try{
			list = new ParseSimpleYiJi(dzMonth,chineseDay,true,X.Decode(context.getResources().openRawResource(yiJiRes),context)).GetList();
			for(int i = 0; i < list.size(); i++){
				list.set(i, NameExplainUtils.getYiJiExplain(list.get(i),newYiJiRes,context).shortName);
			}
		}catch (Exception ex){
			ex.printStackTrace();
			System.out.println("错误" + ex.getMessage());
		}
		return sortList(list,newYiJiRes,context);
	}
	public static List<String> getJiSimple(String diziMonth,String chineseDay,int yiJiRes,int newYiJiRes,Context context){
		String dzMonth = diziMonth + "月";
		List<String> list = new ArrayList<>();
		try{
			list = new ParseSimpleYiJi(dzMonth,chineseDay,false,X.Decode(context.getResources().openRawResource(yiJiRes),context)).GetList();
			for(int i = 0; i < list.size(); i++){
				list.set(i, NameExplainUtils.getYiJiExplain(list.get(i),newYiJiRes,context).shortName);
			}
		}catch (Exception ex){
			ex.printStackTrace();
			System.out.println("错误" + ex.getMessage());
		}
		return sortList(list,newYiJiRes,context);
	}
	/**
	 * Non-static so its handler can read the instance's month and day keys and fill the instance's
	 * four lists. Constructing it runs the whole parse.
	 */
	public class ParseYiJI {
		public ParseYiJI(InputStream in) {
			try {
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(in, new EventHandler());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		class EventHandler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				// Both names are checked because a parser that is not namespace-aware, which
				// SAXParserFactory gives by default, may leave localName empty and report the tag
				// only in qName.
				if(localName.equalsIgnoreCase("Item") || qName.equalsIgnoreCase("Item")){
					String m = attributes.getValue("Month");
					String d = attributes.getValue("Day");
					// Every Item matching both keys contributes, so duplicate matches append their
					// entries again. A missing attribute makes getValue return null, and the split
					// then throws, which ends the parse through the constructor's catch.
					if(diziMonth.equals(m) && chineseDay.equals(d)){
						String[] yi = attributes.getValue("Yi").split("#");
						for(int i = 0; i < yi.length; i++){
							yiList.add(yi[i]);
						}
						String[] ji = attributes.getValue("Ji").split("#");
						for(int i = 0; i < ji.length; i++){
							jiList.add(ji[i]);
						}
						String[] good = attributes.getValue("GoodGod").split("#");
						for(int i = 0; i < good.length; i++){
							goodGodList.add(good[i]);
						}
						String[] bad = attributes.getValue("BadGod").split("#");
						for(int i = 0; i < bad.length; i++){
							badGodList.add(bad[i]);
						}
					}

				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
	/**
	 * Static because it fills the static eventList rather than an instance's lists.
	 */
	public static class ParseNewYiJI{
		public ParseNewYiJI(InputStream in){
			try {
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(in, new EventHandler());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		class EventHandler extends DefaultHandler{
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if(localName.equalsIgnoreCase("Item") || qName.equalsIgnoreCase("Item")){
					EventInfo info = new EventInfo();
					info.event = attributes.getValue("Event");
					info.shortName =attributes.getValue("ShortName");
					// Popular is true only for the exact string "1". If Weight does not parse as
					// an int, the NumberFormatException stops the parse, and only items read
					// before it remain in the cache.
					info.isPopular = attributes.getValue("Popular").equals("1")?true:false;
					info.order = Integer.parseInt(attributes.getValue("Weight"));
					eventList.add(info);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
	public List<String> getYiList(){
		return yiList;
	}
	public List<String> getJiList(){
		return jiList;
	}
	public List<String> getGoodGodList(){
		return goodGodList;
	}
	public List<String> getBadGodList(){
		return badGodList;
	}
	/**
	 * One weight entry; compareTo orders entries by ascending order value.
	 */
	public static class EventInfo implements Comparable<EventInfo>{
		public String event;
		public String shortName;
		public int order;
		public boolean isPopular;
		@Override
		public int compareTo(EventInfo another) {
			return this.order - another.order;
		}
	}
}
