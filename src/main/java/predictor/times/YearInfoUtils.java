/*
 * Turns a list of ten-god event types with powers into yearly explanations of character, money,
 * career, position and love, each a level from Lucky_1 to Lucky_5 plus a text chosen from a raw
 * resource by level and age range. getDetailDes first merges duplicate types by summing their
 * powers. It then hands the strongest single type to the character and money lookups, and the
 * whole merged lists to the career, position and love lookups, which each sum only their relevant
 * types. ModifyYearInfoByFateStar can run afterward on that result: it scores fate-star groups
 * adjusted by the decade and year names, fills desInfo.more, and may lift the love or career
 * level. Explanation lists are parsed on first use into static caches shared by all later calls.
 */
package predictor.times;

import android.content.Context;

import fate.power.KeyElement;
import fate.power.LuckyLevelType;
import fate.power.ReUtils;
import fate.power.ShiShengType;
import fate.star.FateStar;
import fate.star.FateStarExplainInfo;
import fate.star.FateStarType;
import fate.star.ParseFateStar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.fate.CalUtils;
import predictor.utilies.X;

public class YearInfoUtils {
	/**
	 * Maps a summed power to five bands: at most -5, -4..0, 1..5, 6..10, and above 10. For
	 * example, sum 3 gives Lucky_3 and sum 0 gives Lucky_2.
	 */
	public static LuckyLevelType GetLuckyLevelType(int sum){
		LuckyLevelType temp;
		if(sum<=-5) temp= LuckyLevelType.Lucky_1;
		else if(sum<=0) temp =LuckyLevelType.Lucky_2;
		else if(sum<=5) temp= LuckyLevelType.Lucky_3;
		else if(sum<=10) temp =LuckyLevelType.Lucky_4;
		else temp = LuckyLevelType.Lucky_5;
		return temp;
	}
	
	/**
	 * Uses the same thresholds as GetLuckyLevelType, so the short label for a sum always matches
	 * its level band.
	 */
	public static String GetSimpleDes(int sum) {
		String temp;
		if(sum<=-5) temp= "差运";
		else if(sum<=0) temp ="下运";
		else if(sum<=5) temp= "平运";
		else if(sum<=10) temp ="吉";
		else temp = "大吉";
		return temp;
	}
	
    /**
     * Returns null when eventList is empty. eventPowerList must hold a power for every index of
     * eventList, paired by position.
     */
    public static YearDesInfo getDetailDes(List<ShiShengType> eventList,List<Integer> eventPowerList,boolean is_female,int age,int time_character,int time_money,int time_career,int time_position,int time_female_love,int time_male_love,Context c){
    	YearDesInfo info = new YearDesInfo();
    	if(eventList.size()==0) return null;
    	List<ShiShengType> temp1 = new ArrayList<ShiShengType>();
    	List<Integer> temp2 = new ArrayList<Integer>();
    	{
    		int all_power = 0;
	    	// Merges repeats of a type into its first slot, keeping first-appearance order; e.g.
	    	// types [A,B,A] with powers [2,1,-3] become [A,B] with [-1,1].
	    	for(int i=0;i<eventList.size();i++){
	    		ShiShengType t = eventList.get(i);
	    		if(temp1.contains(t)==false){
	    			temp1.add(t);	    			
	    			temp2.add(eventPowerList.get(i));
	    		}
	    		else {
	    			int loc = temp1.indexOf(t);
	    			int powerSum = temp2.get(loc) + eventPowerList.get(i);
	    			temp2.set(loc, powerSum);
	    		}
	    	}
	    	for(int i=0;i<temp2.size();i++) all_power+=temp2.get(i);
	    	// Character and money use only the type with the largest absolute merged power. For
	    	// [A,B] with [-1,1] the tie keeps index 0, so type A is used with power -1.
	    	int loc = GetMaxShiShengIndex(temp1,temp2);
	    	info.character = getCharacterExplain(temp1.get(loc),temp2.get(loc),age,time_character,c);
	    	info.money = getMoneyExplain(temp1.get(loc),temp2.get(loc),age,time_money,c);
	    	// These three receive the full merged lists and filter the types they count
	    	// themselves.
	    	info.career = getCareerExplain(temp1,temp2,age,time_career,c);
	    	info.position = getPositionExplain(temp1,temp2,age,time_position,c);
			info.love = getLoveExplain(temp1,temp2,is_female,age,time_female_love,time_male_love,c);		
			// The merged lists are stored so callers see the same totals the explanations were
			// computed from.
			info.mergeEventList = temp1;
			info.mergeEventPowerList = temp2;
    	}
	    return info;
    }
    /**
     * One entry per fate-star group from FateStar.getAllStar, holding that group's star type and
     * the summed power of its stars.
     */
    static public class FateStarPowerInfo{
    	FateStarType starType;
    	int power;
    }
    /**
     * Mutates the power of the FateStarInfo objects returned by getAllStar before summing them per
     * group.
     */
    public static List<FateStarPowerInfo> getFateStarPowerList(String decade_name,String year_name,Date lunar,String y,String m,String d,String h,Context c){
    	FateStar star = new FateStar(lunar, y, m, d, h, c);
		List<List<FateStar.FateStarInfo>> list = star.getAllStar();
		/** 把吉、凶神，按照大运和流年，进行加强或减弱 **/
		for(int i=0;i<list.size();i++){
			List<FateStar.FateStarInfo> temp = list.get(i);
			for(int k=0;k<temp.size();k++){
				int num;
				// Each star gets +1 or -1 depending on whether KeyElement.GetEffect reports 1 for
				// its element. The step is applied once for the decade and once for the year,
				// matched by substring, so a star named in both with effect 1 gains 2.
				if(KeyElement.GetEffect(ReUtils.GetElementType(temp.get(k).name), y, m, d, h) == 1) num = 1;
				else num =-1;
				if(decade_name.contains(temp.get(k).name)) temp.get(k).power +=num;
				if(year_name.contains(temp.get(k).name)) temp.get(k).power +=num;
			}
		}
		/** 把吉、凶神，按照相同的“神煞 Type”进行合并 **/
		List<FateStarPowerInfo> mergetList = new ArrayList<FateStarPowerInfo>();
		for(int i=0;i<list.size();i++)
		{
			List<FateStar.FateStarInfo> temp = list.get(i);
			int power = 0;
			for(int k=0;k<temp.size();k++)
			{
				power += temp.get(k).power;
			}
			FateStarPowerInfo item = new FateStarPowerInfo();
			// Each group is assumed non-empty and of one type: the first star's type labels the
			// whole group, and an empty group would throw IndexOutOfBoundsException.
			item.starType = temp.get(0).starType;
			item.power = power;
			mergetList.add(item);
		}
		return mergetList;
    }
    /**
     * desInfo must already carry love and career results, as getDetailDes produces, since their
     * levels are read and overwritten here.
     */
    public static void ModifyYearInfoByFateStar(YearDesInfo desInfo,int age,String decade_name,String year_name,boolean is_female,Date lunar,String y,String m,String d,String h,int fate_star_explain,int time_female_love,int time_male_love,int time_career,Context c)
    {
    	/** 更新粗略判断信息 **/
    	List<FateStarPowerInfo> mergeList = getFateStarPowerList(decade_name, year_name, lunar, y, m, d, h, c);
    	// desInfo.more is built from all groups before any level adjustment, so it reflects the
    	// star powers alone.
    	desInfo.more = getStarExplain(mergeList,fate_star_explain,c);
		for(int i=0;i<mergeList.size();i++)
		{
			FateStarPowerInfo temp = mergeList.get(i);
			// A QLTH or QWTH group at star level Lucky_4 or Lucky_5 (power of at least 1) lifts
			// love: Lucky_4 or Lucky_5 becomes Lucky_5, anything lower becomes Lucky_4. For
			// example, love at Lucky_2 with QLTH power 1 ends at Lucky_4, and a second qualifying
			// group then raises it to Lucky_5.
			if((temp.starType == FateStarType.QLTH) || (temp.starType == FateStarType.QWTH))
			{
				LuckyLevelType type = getStarLevel(temp.power);
				if((type == LuckyLevelType.Lucky_4)||(type == LuckyLevelType.Lucky_5))
				{
					if((desInfo.love.level == LuckyLevelType.Lucky_4)||(desInfo.love.level == LuckyLevelType.Lucky_5))
					{
						desInfo.love.level = LuckyLevelType.Lucky_5;
					}
					else desInfo.love.level = LuckyLevelType.Lucky_4;
					// The text is fetched again for the new level so des and level stay
					// consistent.
					desInfo.love.des = YearInfoUtils.getLoveExplain(desInfo.love.level,is_female,age,time_female_love,time_male_love,c);
				}
			}
			// This career lift applies only up to age 18.
			if(((temp.starType == FateStarType.WCGR)||(temp.starType == FateStarType.XTCG))&&(age<=18))
			{
				// Same lift rule as for love, applied to the career result.
				LuckyLevelType type = getStarLevel(temp.power);
				if((type == LuckyLevelType.Lucky_4)||(type == LuckyLevelType.Lucky_5))
				{
					if((desInfo.career.level == LuckyLevelType.Lucky_4)||(desInfo.career.level == LuckyLevelType.Lucky_5))
					{
						desInfo.career.level = LuckyLevelType.Lucky_5;
					}
					else desInfo.career.level = LuckyLevelType.Lucky_4;
					desInfo.career.des = YearInfoUtils.getCareerExplain(desInfo.career.level,age,time_career,c);
				}
			}
		}
    }
    /**
     * Joins one sentence per group as "今年" plus its text plus a comma, then swaps the last comma
     * for a full stop. Groups at Lucky_3 yield null text and are skipped, and when no group yields
     * text the result is "".
     */
    public static String getStarExplain(List<FateStarPowerInfo> mergetList,int fate_star_explain,Context c){
    	String explain = "";
    	for(int i=0;i<mergetList.size();i++){
    		LuckyLevelType lucky_level = getStarLevel(mergetList.get(i).power);
    		String s = getStarExplain(mergetList.get(i).starType, lucky_level, fate_star_explain,c);
    		if(s!=null)	explain += "今年"+s+"，";
    	} 
    	// Every appended piece ends in a comma, so any non-empty result meets this length and its
    	// last character is always that comma.
    	if(explain.length()>=2)  explain = explain.substring(0, explain.length()-1)+"。";
    	return explain;
    }
    
    /**
     * Parsed star explanations, shared across calls and reloaded only while null or empty. The
     * first resource id used decides their content.
     */
    private static List<FateStarExplainInfo> starList = null;
    
	/**
	 * If several entries share the type, the last one wins. Lucky_3 has no case, so it returns
	 * null.
	 */
	public static String getStarExplain(FateStarType type,LuckyLevelType ll,int fate_star_explain,Context c) {
		if(starList == null || starList.size()==0){
			InputStream is = c.getResources().openRawResource(fate_star_explain);
			ParseFateStar parse = new ParseFateStar(is);
			starList = parse.GetList();
		}
		String explain = null;
		for(int i=0;i<starList.size();i++){
			FateStarExplainInfo temp = starList.get(i);
			if(temp.type == type){
				switch(ll){
				case Lucky_5: explain = temp.level5;break;
				case Lucky_4: explain = temp.level4;break;
				case Lucky_2: explain = temp.level2;break;
				case Lucky_1: explain = temp.level1;break;
				default: break;
				}
			}
		}
		return explain;
	}

	/**
	 * For example, power 3 gives Lucky_5, 0 gives Lucky_3 and -4 gives Lucky_1. This scale is far
	 * narrower than GetLuckyLevelType's.
	 */
	public static LuckyLevelType  getStarLevel(int power) {
		if(power>=2) return LuckyLevelType.Lucky_5;
		else if(power==1) return LuckyLevelType.Lucky_4;
		else if(power==0) return LuckyLevelType.Lucky_3;
		else if (power==-1) return LuckyLevelType.Lucky_2;
		else return LuckyLevelType.Lucky_1;
	}
	
	/**
	 * Separate caches per gender, each filled from its own resource on first use and then reused
	 * whatever id is passed later.
	 */
	private static List<YearExplainInfo> femaleLoveList = null;
	private static List<YearExplainInfo> maleLoveList = null;
	
	/**
	 * Picks the text for the level from entries whose inclusive age range holds age, with the last
	 * match winning. Returns "" when no range matches.
	 */
	public static String  getLoveExplain(LuckyLevelType loveLevel,boolean is_female,int age,int time_female_love,int time_male_love,Context c){
		List<YearExplainInfo> lovelist;	
		InputStream is = null ;
		if(is_female){
			if(femaleLoveList == null || femaleLoveList.size()==0){
				is = c.getResources().openRawResource(time_female_love);
				ParseYearExplain info = new ParseYearExplain(X.Decode(is, c));
				femaleLoveList= info.GetList();
			}
			lovelist = femaleLoveList;
		}
		else {
			if(maleLoveList == null || maleLoveList.size()==0){
				is = c.getResources().openRawResource(time_male_love);
				ParseYearExplain info = new ParseYearExplain(X.Decode(is, c));
				maleLoveList=info.GetList();
			}
			lovelist = maleLoveList;
		}
		
		String des ="";
		for(int i=0;i<lovelist.size();i++){
			YearExplainInfo yearInfo = lovelist.get(i);
			if(age>=yearInfo.startAge&&age<=yearInfo.endAge){
				switch(loveLevel){
				case Lucky_5:des=yearInfo.level5;break;
				case Lucky_4:des=yearInfo.level4;break;
				case Lucky_3:des=yearInfo.level3;break;
				case Lucky_2:des=yearInfo.level2;break;
				case Lucky_1:des=yearInfo.level1;break;
				default: break;
				}
			}
		}
		return des;
	}
	
	/**
	 * Women count ZHENG_GUAN, PIAN_GUAN and GUAN_SHA powers; men count ZHENG_CAI, PIAN_CAI and
	 * CAI_XING. All other types are ignored.
	 */
	public static ResultInfo getLoveExplain(List<ShiShengType> typeList,List<Integer> powerList,boolean is_female,int age,int time_female_love,int time_male_love,Context c){
		ResultInfo info = new ResultInfo();
		int sum=0;
		for(int i=0;i<typeList.size();i++){
			ShiShengType t = typeList.get(i);
			if(is_female){
				if(t==ShiShengType.ZHENG_GUAN||t==ShiShengType.PIAN_GUAN||t==ShiShengType.GUAN_SHA) sum+=powerList.get(i);
			}
			else{
				if(t==ShiShengType.ZHENG_CAI||t==ShiShengType.PIAN_CAI||t==ShiShengType.CAI_XING) sum+=powerList.get(i);
			}
		}
		// A zero sum, including when no relevant type is present, is forced to Lucky_1, although
		// GetLuckyLevelType(0) would give Lucky_2. A sum of -2, by contrast, lands on Lucky_2.
		if(sum==0) {
			info.level = LuckyLevelType.Lucky_1;
			info.des= getLoveExplain(LuckyLevelType.Lucky_1,is_female,age,time_female_love,time_male_love,c);
		}
		else{
			LuckyLevelType ll = GetLuckyLevelType(sum);
			info.level = ll;
			info.des=getLoveExplain(ll,is_female,age,time_female_love,time_male_love,c);
		}
		return info;
	}

	private static List<YearExplainInfo> positionList = null;
	/**
	 * Counts only ZHENG_GUAN, PIAN_GUAN and GUAN_SHA powers, regardless of gender, with the same
	 * zero-sum rule as love.
	 */
	public static ResultInfo getPositionExplain(List<ShiShengType> typeList,List<Integer> powerList,int age,int time_position,Context c){
		ResultInfo info = new ResultInfo();
		int sum=0;
		for(int i=0;i<typeList.size();i++){
			ShiShengType t = typeList.get(i);
			if(t==ShiShengType.ZHENG_GUAN||t==ShiShengType.PIAN_GUAN||t==ShiShengType.GUAN_SHA) sum+=powerList.get(i);
		}
		if(sum==0) {
			info.des=getPositionExplain(LuckyLevelType.Lucky_1,age,time_position,c);
			info.level = LuckyLevelType.Lucky_1;
		}
		else {
			LuckyLevelType ll = GetLuckyLevelType(sum);
			info.des = getPositionExplain(ll,age,time_position,c);
			info.level = ll;
		}
		return info;
	}
	
	/**
	 * Unlike the love and career lookups, this returns null rather than "" when no age range
	 * matches.
	 */
	public static String getPositionExplain(LuckyLevelType ll,int age,int time_position,Context c){
		if(positionList == null || positionList.size()==0){
			InputStream is = c.getResources().openRawResource(time_position);
			ParseYearExplain info = new ParseYearExplain(X.Decode(is, c));
			positionList = info.GetList();
		}
		
		String des =null;
		for(int i=0;i<positionList.size();i++){
			YearExplainInfo yearInfo = positionList.get(i);
			if(age>=yearInfo.startAge&&age<=yearInfo.endAge){
				switch(ll){
				case Lucky_5:des=yearInfo.level5;break;
				case Lucky_4:des=yearInfo.level4;break;
				case Lucky_3:des=yearInfo.level3;break;
				case Lucky_2:des=yearInfo.level2;break;
				case Lucky_1:des=yearInfo.level1;break;
				default: break;
				}
			}
		}
		return des;
	}
	
	/**
	 * Shared by both getCareerExplain overloads; whichever runs first loads it.
	 */
	private static List<YearExplainInfo> careerList = null;
	
	public static String getCareerExplain(LuckyLevelType ll,int age,int time_career,Context c){
		if(careerList == null || careerList.size()==0){
			InputStream is = c.getResources().openRawResource(time_career);
			ParseYearExplain info = new ParseYearExplain(X.Decode(is, c));
			careerList = info.GetList();
		}
		String des ="";
		for(int i=0;i<careerList.size();i++){
			YearExplainInfo yearInfo = careerList.get(i);
			if(age>=yearInfo.startAge&&age<=yearInfo.endAge){
				switch(ll){
				case Lucky_5:des=yearInfo.level5;break;
				case Lucky_4:des=yearInfo.level4;break;
				case Lucky_3:des=yearInfo.level3;break;
				case Lucky_2:des=yearInfo.level2;break;
				case Lucky_1:des=yearInfo.level1;break;
				default: break;
				}
			}
		}
		return des;
	}
	
	/**
	 * Sums ZHENG_YIN, PIAN_YIN and YIN_XING powers. It performs the same cache load as the level
	 * overload, so either entry point fills careerList.
	 */
	public static ResultInfo getCareerExplain(List<ShiShengType> typeList,List<Integer> powerList,int age,int time_career,Context c){
		ResultInfo info = new ResultInfo();
		if(careerList == null || careerList.size()==0){
			InputStream is = c.getResources().openRawResource(time_career);
			ParseYearExplain parse = new ParseYearExplain(X.Decode(is, c));
			careerList = parse.GetList();
		}
		
		int sum=0;
		for(int i=0;i<typeList.size();i++){
			ShiShengType t = typeList.get(i);
			if(t==ShiShengType.ZHENG_YIN||t==ShiShengType.PIAN_YIN||t==ShiShengType.YIN_XING) sum+=powerList.get(i);
		}
		if(sum==0) {
			info.des = getCareerExplain(LuckyLevelType.Lucky_1,age,time_career,c);
			info.level = LuckyLevelType.Lucky_1;
		}
		else{
			LuckyLevelType ll = GetLuckyLevelType(sum);
			info.des = getCareerExplain(ll,age,time_career,c);
			info.level = ll;
		}
		return info;
	}

	private static List<YearExplainInfo> moneyList = null;
	
	public static ResultInfo getMoneyExplain(ShiShengType t,int sum,int age,int time_money,Context c){
		ResultInfo info = new ResultInfo();		
		if(moneyList == null || moneyList.size()==0){
			InputStream is = c.getResources().openRawResource(time_money);
			ParseYearExplain parse = new ParseYearExplain(X.Decode(is, c));
			moneyList = parse.GetList();
		}

		String des =null;
		for(int j=0;j<moneyList.size();j++){
			YearExplainInfo yearInfo = moneyList.get(j);
			// For each entry matching both type and age, the first non-empty field from level1 up
			// to level5 decides both text and level, and continue moves to the next entry. A later
			// matching entry overrides an earlier one.
			if(yearInfo.type ==t &&(age>=yearInfo.startAge&&age<=yearInfo.endAge)){	
				if(!yearInfo.level1.equals("")){
					des=yearInfo.level1;
					info.level = LuckyLevelType.Lucky_1;
					continue;
				}
				if(!yearInfo.level2.equals("")){
					des=yearInfo.level2;
					info.level = LuckyLevelType.Lucky_2;
					continue;
				}
				if(!yearInfo.level3.equals("")){
					des=yearInfo.level3;
					info.level = LuckyLevelType.Lucky_3;
					continue;
				}
				if(!yearInfo.level4.equals("")){
					des=yearInfo.level4;
					info.level = LuckyLevelType.Lucky_4;
					continue;
				}
				if(!yearInfo.level5.equals("")){
					des=yearInfo.level5;
					info.level = LuckyLevelType.Lucky_5;
					continue;
				}
			}
		}
		// des stays null when no entry matches. In that case a marker line is printed and this
		// method never assigns info.level.
		if(des==null) System.out.println("空");
		info.des=des;
		return info;
	}
	
	private static List<YearExplainInfo> characterList = null;
	/**
	 * The level comes from the sum via GetLuckyLevelType and is set either way. The text comes
	 * from the last entry matching both type and inclusive age range, or is null if none matches.
	 */
	public static ResultInfo getCharacterExplain(ShiShengType t,int sum,int age,int time_character,Context c){
		ResultInfo info = new ResultInfo();
		if(characterList == null || characterList.size()==0){
			
			InputStream is = c.getResources().openRawResource(time_character);
			ParseYearExplain info2 = new ParseYearExplain(X.Decode(is, c));
			characterList =info2.GetList();
		}
		LuckyLevelType ll = GetLuckyLevelType(sum);
		String des =null;
		for(int i=0;i<characterList.size();i++){
			YearExplainInfo yearInfo = characterList.get(i);
			if(yearInfo.type ==t &&(age>=yearInfo.startAge&&age<=yearInfo.endAge)){
					switch(ll){
					case Lucky_5:des=yearInfo.level5;break;
					case Lucky_4:des=yearInfo.level4;break;
					case Lucky_3:des=yearInfo.level3;break;
					case Lucky_2:des=yearInfo.level2;break;
					case Lucky_1:des=yearInfo.level1;break;
					default: break;
					} 
			}
		}
		info.level = ll;
		info.des=des;
		return info;
	}
	
	/**
	 * Returns the index of the largest absolute power, keeping the earliest on ties because the
	 * comparison is strict; e.g. [3,-5,5] gives 1. An empty list gives -1.
	 */
	private static int GetMaxShiShengIndex(List<ShiShengType> TypeList,List<Integer> PowerList) {
		if(PowerList.size() ==0) return -1;
		int[] result = new int[PowerList.size()];
		for(int i=0;i<PowerList.size();i++){
			int x = Math.abs(PowerList.get(i));
			result[i]= x;
		}
		int max = result[0];
		int i1 =0;
		for(int i=1;i<result.length;i++){
			if(max<result[i]) {
				max=result[i];
				i1= i;
			}
		}
		return i1;
	}
}
