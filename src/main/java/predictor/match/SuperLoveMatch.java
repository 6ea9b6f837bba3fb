/*
 * Scores a couple by blending five readings: a LoveMatch result from both birthdays' Chinese year,
 * month, day and hour, and Matcher lookups for blood types, star signs, animals and name strokes.
 * getConclusionInfo stores the raw results in public fields and sets the weights through
 * InitPerValue. It then combines the adjusted copies from the get...Info methods into one mark
 * capped at 100 and picks that mark's explanation. Those getters read fields that
 * getConclusionInfo fills, so it must run first.
 */
package predictor.match;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.fate.CalUtils;
import predictor.love.LoveMatch;
import predictor.utilies.ConstantData;
import predictor.utilies.X;

public class SuperLoveMatch {
	public static enum BloodType {
		A, B, O, AB, UNKNOW
	}
	
	/**
	 * This bonus is added to every component score before weighting; each boosted score is still
	 * capped at 100.
	 */
	private static final int MINI_MARK = 5;
	
	static class StarTimeInfo {
		public String name;
		public Date start;
		public Date end;
	
		public StarTimeInfo(String name, Date start, Date end) {
			this.name = name;
			this.start = start;
			this.end = end;
		}
	}
	
	private Date maleBirthday;
	private Date femaleBirthday;
	private String maleName;
	private String femaleName;
	
	private BloodType maleBloodType;
	private BloodType femaleBloodType;
	
	public LoveMatch.ResultInfo eightInfo;
	public BloodInfo bloodInfo;
	public StarInfo starInfo;
	
	public AnimalInfo animalInfo;
	public NameInfo nameInfo;

	public int eightPer;
	public int bloodPer;
	public int starPer;
	public int animalPer;
	public int namePer;
	
	
	
	public SuperLoveMatch(Date maleBirthday, Date femaleBirthday,
			String maleName, String femaleName, BloodType maleBloodType,
			BloodType femaleBloodType) {
		super();
		this.maleBirthday = maleBirthday;
		this.femaleBirthday = femaleBirthday;
		this.maleName = maleName;
		this.femaleName = femaleName;
		this.maleBloodType = maleBloodType;
		this.femaleBloodType = femaleBloodType;
	}

	/**
	 * The int arguments are raw resource ids for the explanation, blood, star, animal and name
	 * lists, except fan and jian, which go straight to ChineseStroke.
	 */
	public ConclusionInfo getConclusionInfo(int love_match_conclusion,int blood_list,int star_list,int animal_list,int fan,int jian,int name_list,Context c){
		ConclusionInfo conclusionInfo = new ConclusionInfo();
		XDate femaleDate = new XDate(femaleBirthday);
		XDate maleDate = new XDate(maleBirthday);
		eightInfo = new LoveMatch(XEightUtils.getChineseYear(femaleDate,c), XEightUtils.getChineseMonth(femaleDate,c), XEightUtils.getChineseDay(femaleDate), XEightUtils.getChineseHour(femaleDate), XEightUtils.getChineseYear(maleDate,c), XEightUtils.getChineseMonth(maleDate,c), XEightUtils.getChineseDay(maleDate), XEightUtils.getChineseHour(maleDate)).GetDes(false);
		// An unknown blood type on either side skips the blood lookup and selects the weights that
		// have no blood share.
		if (maleBloodType == BloodType.UNKNOW || femaleBloodType == BloodType.UNKNOW) {
			bloodInfo = null;
			InitPerValue(false);			
		}else{
			// Blood and animal keys get a 男 or 女 prefix, while star keys are the bare sign names.
			bloodInfo = Matcher.GetBloodResult("男" + maleBloodType.toString(), "女" + femaleBloodType.toString(),blood_list, c);
			InitPerValue(true);			
		}
		starInfo = Matcher.GetStarResult(geStar(maleBirthday), geStar(femaleBirthday), star_list,c);
		animalInfo = Matcher.GetAnimalResult("男"+getAnimal(maleBirthday,c),"女"+getAnimal(femaleBirthday,c),animal_list,c);
		nameInfo = Matcher.GetNameResult(maleName, femaleName, fan, jian,name_list, c);
		//总分=(八字*八字%+血型*血型%+星座*星座%+生肖*生肖%+姓名*姓名%)*0.01
		
		if(getBloodInfo()==null){
			// Without blood the blood term is dropped and the eight value weighs 50. The weights
			// still total 100, so multiplying by 0.01 gives a weighted average.
			conclusionInfo.mark=(int) ((getEightInfo().mark*eightPer
					+getStarInfo().attraction*starPer
					+getAnimalInfo().attraction*animalPer
					+getNameInfo().attraction*namePer)*0.01);
			
		}else{
			// Example: 81*45 + 65*5 + 75*10 + 60*20 + 55*10 = 6470; times 0.01 that is 64.7, and
			// the int cast truncates it to 64.
			conclusionInfo.mark=(int) ((getEightInfo().mark*eightPer
					+getBloodInfo().attraction*bloodPer
					+getStarInfo().attraction*starPer
					+getAnimalInfo().attraction*animalPer
					+getNameInfo().attraction*namePer)*0.01);
			
		}
		if(conclusionInfo.mark>100){
			conclusionInfo.mark=100;
		}
		conclusionInfo.explain=getConclusionExplain(conclusionInfo.mark,love_match_conclusion,c);
		return conclusionInfo;
	}
	public static class ConclusionInfo {
		public int mark;
		public String explain;
	}
	
	/**
	 * Returns a copy and leaves eightInfo unchanged: it adds MINI_MARK plus each birthday's
	 * CalUtils.getDay value modulo 5. Example: a raw mark of 70 with getDay values 17 and 9 gives
	 * 70 + 5 + 2 + 4 = 81.
	 */
	public LoveMatch.ResultInfo getEightInfo(){
		LoveMatch.ResultInfo infoTem = new LoveMatch.ResultInfo();
		int day = CalUtils.getDay(femaleBirthday)%5+CalUtils.getDay(maleBirthday)%5;
		infoTem.mark=eightInfo.mark+MINI_MARK+day;
		if(infoTem.mark>100){
			infoTem.mark=100;
		}
		infoTem.des=eightInfo.des;
		return infoTem;
	}
	/**
	 * A skipped blood reading stays null so callers can detect it. Otherwise the copy raises
	 * attraction by MINI_MARK and carries over only explain, so conclustion is left unset.
	 */
	public BloodInfo getBloodInfo(){
		if(bloodInfo==null){
			return null;
		}
		BloodInfo infoTem = new BloodInfo();
		infoTem.attraction=bloodInfo.attraction+MINI_MARK;
		if(infoTem.attraction>100){
			infoTem.attraction=100;
		}
		infoTem.explain=bloodInfo.explain;
		return infoTem;
	}
	/**
	 * Attraction plus MINI_MARK, capped at 100, with explain copied and the target fields left
	 * unset.
	 */
	public StarInfo getStarInfo(){
		StarInfo infoTem = new StarInfo();
		infoTem.attraction=starInfo.attraction+MINI_MARK;
		if(infoTem.attraction>100){
			infoTem.attraction=100;
		}
		infoTem.explain=starInfo.explain;
		return infoTem;
	}
	public AnimalInfo getAnimalInfo(){
		AnimalInfo infoTem = new AnimalInfo();
		infoTem.attraction=animalInfo.attraction+MINI_MARK;
		if(infoTem.attraction>100){
			infoTem.attraction=100;
		}
		infoTem.explain=animalInfo.explain;
		return infoTem;
	}
	public NameInfo getNameInfo(){
		NameInfo infoTem = new NameInfo();
		infoTem.attraction=nameInfo.attraction+MINI_MARK;
		if(infoTem.attraction>100){
			infoTem.attraction=100;
		}
		infoTem.explain=nameInfo.explain;
		return infoTem;
	}
	/**
	 * Parses the explanation resource again on every call. Returns the text of the first range
	 * whose inclusive Start..End holds the mark, or null when no range covers it.
	 */
	public String getConclusionExplain(int mark,int love_match_conclusion,Context c){
		String explain=null;
		ParseLoveMatchExplain parser = new ParseLoveMatchExplain(X.Decode( c.getResources().openRawResource(love_match_conclusion),c));
		List<ParseLoveMatchExplain.ExplainInfo> list = parser.GetList();
		for(int i=0;i<list.size();i++){
			if (mark>=list.get(i).start&&mark<=list.get(i).end) {
				explain=list.get(i).explain;
				break;
			}
		}
	
		return explain;
	}

	/**
	 * Both weight sets total 100 (5+10+10+20+45 and 0+10+10+20+50); when blood is unknown, its
	 * share moves to the eight-value weight.
	 */
	public void InitPerValue(boolean isHasBlood){
		if(isHasBlood){
			bloodPer=5;
			starPer=10;
			namePer=10;
			animalPer=20;
			eightPer=45;
		}else{
			bloodPer=0;
			starPer=10;
			namePer=10;
			animalPer=20;
			eightPer=50;
		}
	}
	//获取属相
	public String getAnimal(Date date,Context c){
		
		String xDate = XEightUtils.getChineseYear(new XDate(date),c);
		// The second character of the Chinese year text is looked up in ConstantData.DI_ZI, and
		// the ANIMALS entry at the same index is returned, or null if DI_ZI has no match.
		String dizhi = String.valueOf(xDate.charAt(1));
		for(int i=0;i<ConstantData.DI_ZI.length;i++){
			if(ConstantData.DI_ZI[i].equals(dizhi)){
				return ConstantData.ANIMALS[i];
			}
		}
		return null;
	}
	
	/**
	 * Every range uses the year 2016, so only month and day matter. 摩羯座 needs two ranges because
	 * it spans the year end, and as a leap year 2016 lets 2-29 fall inside the 双鱼座 range.
	 */
	public List<StarTimeInfo> getStarList(){
		List<StarTimeInfo> list = new ArrayList<SuperLoveMatch.StarTimeInfo>();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-M-d");
		try {
			list.add(new StarTimeInfo("白羊座",sf.parse("2016-3-21"),sf.parse("2016-4-19")));
			list.add(new StarTimeInfo("金牛座",sf.parse("2016-4-20"),sf.parse("2016-5-20")));
			list.add(new StarTimeInfo("双子座",sf.parse("2016-5-21"),sf.parse("2016-6-21")));
			list.add(new StarTimeInfo("巨蟹座",sf.parse("2016-6-22"),sf.parse("2016-7-22")));
			list.add(new StarTimeInfo("狮子座",sf.parse("2016-7-23"),sf.parse("2016-8-22")));
			list.add(new StarTimeInfo("处女座",sf.parse("2016-8-23"),sf.parse("2016-9-22")));
			list.add(new StarTimeInfo("天秤座",sf.parse("2016-9-23"),sf.parse("2016-10-23")));
			list.add(new StarTimeInfo("天蝎座",sf.parse("2016-10-24"),sf.parse("2016-11-22")));
			list.add(new StarTimeInfo("射手座",sf.parse("2016-11-23"),sf.parse("2016-12-21")));
			list.add(new StarTimeInfo("摩羯座",sf.parse("2016-12-22"),sf.parse("2016-12-31")));
			list.add(new StarTimeInfo("摩羯座",sf.parse("2016-1-1"),sf.parse("2016-1-19")));
			list.add(new StarTimeInfo("水瓶座",sf.parse("2016-1-20"),sf.parse("2016-2-18")));
			list.add(new StarTimeInfo("双鱼座",sf.parse("2016-2-19"),sf.parse("2016-3-20")));
		

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
				
	}
	/**
	 * Moves the birthday's month and day into 2016 and returns the first range that holds it.
	 * Every parsed Date is midnight, so both bounds are inclusive: 10-23 maps to 天秤座 and 10-24 to
	 * 天蝎座.
	 */
	public String geStar(Date date){
		String name=null;
		 Date nowDate = null;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-M-d");
		try {
			 nowDate = sf.parse("2016-"+CalUtils.getMonth(date)+"-"+CalUtils.getDay(date));
		} catch (Exception e) {
		}
		List<StarTimeInfo> list = getStarList();
		for(int i=0;i<list.size();i++){
			if(nowDate.compareTo(list.get(i).start)>=0&&nowDate.compareTo(list.get(i).end)<=0){
				name=list.get(i).name;
				break;
			}
		}
		
		return name;
	}
}
