/*
 * Computes a chart's ten-year luck periods and a hundred yearly fortune entries from a lunar birth
 * date and sex. GetFateTimeInfo is the entry point. It derives the starting age from the gap to a
 * solar term (IsReverse, GetSolarTerms, GetStartTime), lays out decade ages, years, names and
 * descriptions, then calls GetYearsDes for each requested year. GetYearsDes loads the chart's
 * stems and branches into the static fields and clears the used flags. It then scores the year
 * through CalulateTianGan, CheckThree, CheckFour and CalulateDizi, and all of them add into the
 * same YearInfo and read that shared state.
 */
package predictor.times;

import android.content.Context;

import fate.power.ElementType;
import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.ShiShengType;
import fate.power.TDRePower;
import fate.power.TDReUtils;
import fate.power.TDRelationType;
import fate.star.FateStar;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.fate.EightUtils;
import predictor.fate.SolarTermsInfo;
import predictor.utilies.ConstantData;

public class TimeUtils {
	// -1取全部的
	public final static int ALL_YEARS = -1;
	/**
	 * tg, dz, fateDay and dayType are filled only by GetYearsDes, and every scoring helper below
	 * reads them, so the helpers give meaningful results only after that call.
	 */
	private static String[] tg;//用来保存八字天干
	private static String[] dz;//用来保存八字地支
	private static String fateDay;//用来保存八字的日干
	private static ElementType dayType;//用来保存八字的日干属性
	

	//判断顺逆数，逆为真，顺为假
	public static boolean IsReverse(Date lunarCalendar,boolean isFemale,Context c){
		// The first character of the year pillar is its stem. The parity of that stem's index in
		// TIAN_GAN decides yang (even) or yin (odd).
		String year = EightUtils.getChineseYear(lunarCalendar,c);
		String yearTg = year.substring(0, 1);
		for(int i=0;i<ConstantData.TIAN_GAN.length;i++){
			if(yearTg.equals(ConstantData.TIAN_GAN[i])){
				// Even index means a yang year. For example, index 0 returns true for a female and
				// false for a male; index 1 reverses that.
				if(i%2==0){
					/**
					 * 阳年：男顺，女逆
					 */
					if(isFemale){
						return true;
					}
					else{
						return false;
					}
				}
				else{
					/**
					 * 阴年：女顺，男逆
					 */
					if(isFemale){
						return false;
					}
					else{
						return true;
					}
				}
			}
		}
		// Reached only when the stem is not in TIAN_GAN, and then the count runs forward.
		return false;
	}
	public static SolarTermsInfo GetSolarTerms(Date LunarCalendar,boolean isReverse,Context c){
		// The loop starts at 1 and stops before the last entry, so both info.get(i-1) and
		// info.get(i) always exist.
		List<SolarTermsInfo> info = EightUtils.getSortedList(CalUtils.getYear(LunarCalendar),c);
		SolarTermsInfo sol = null;
		for(int i=1;i<info.size()-1;i++){
			if(!EightUtils.IsMiddleSolarTerms(info.get(i).name)){//忽略中气
				Date solarlunar =new Lunar(info.get(i).timeDate).getChineseCalendar();
				// The first non-middle term whose lunar date falls after the birth date is the
				// next solar term. A reverse count takes the entry just before it instead.
				if(LunarCalendar.compareTo(solarlunar)<0){//比较两个阴历日期的早晚
					if(isReverse){
						sol = info.get(i-1);
						break;
					}
					else{
						sol = info.get(i);
						break;
					}
				}
			}
		}
		//将节气时间减去分钟数
		int m = CalUtils.getMinute(sol.timeDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(sol.timeDate);
		cal.add(Calendar.MINUTE, -m);
		sol.timeDate = cal.getTime();
		sol.lunarDate = new Lunar(sol.timeDate).getChineseCalendar();
		return sol;
	}
	/**
	 * 
	 * @lunarCalendar 阳历出生日期
	 * @return 返回大运起运时间
	 */
	public static int GetStartTime(Date lunarCalendar,boolean isFemale,Context c){
		// The direction from IsReverse picks which solar term the gap is measured to.
		SolarTermsInfo info = GetSolarTerms(lunarCalendar,IsReverse(lunarCalendar, isFemale, c), c);
		Lunar.getWesternCalendar(lunarCalendar);
		long date = info.timeDate.getTime();
		long now = Lunar.getWesternCalendar(lunarCalendar).getTime();
		// The gap in milliseconds divided by 3.6E06 gives hours, and five days are counted per
		// hour. A 72-hour gap gives 72 × 5 = 360 days, one year of age. The fraction is dropped by
		// the int cast.
		long dat = Math.abs(date-now);
		double temp = dat/3.6E06;
		int day = (int)(5*temp);
		return day;
	}
	//	获取起运时间
	public static int[] GetDetailStartTime(int startDays){
		// With 360-day years and 30-day months, 1000 days gives 1000/360 = 2 years, 280/30 = 9
		// months and 280%30 = 10 days, so the result is {2, 9, 10}.
		int[] tim = new int[3];
		//按一年12个月，一个月30天计算
		tim[0] = startDays/360;//岁
		tim[1] = (startDays%360)/30;//月
		tim[2] = (startDays%360)%30;//天
		return tim;
	}
	public static int GetSimpleFateTime(Date lunarCalendar,boolean isFemale,Context c){
		int[] time = GetDetailFateTime(lunarCalendar,isFemale,c);
		//满6个月进一岁
		if(time[1]>=6){
			time[0] = time[0]+1;
		}
		return time[0];
	}
	//按一年12个月，一个月30天计算
	public static int[] GetDetailFateTime(Date lunarCalendar,boolean isFemale,Context c){
		// Chains the day count from GetStartTime into the year/month/day split.
		int startTime = GetStartTime(lunarCalendar,isFemale,c);
		return GetDetailStartTime(startTime);
	}
	//算大运
	/**
	 * @param lunarCalendar 出生的阴历日期
	 * @param isFemale 是否是女性
	 * @return 返回大运信息
	 */
	public static FateTimeInfo GetFateTimeInfo(Date lunarCalendar,boolean isFemale,
		int needYear,
		int fate_star_explain,
		int time_character,
		int time_money,
		int time_career,
		int time_position,
		int time_female_love,
		int time_male_love,Context c){
		FateTimeInfo Info = new FateTimeInfo();
		String year = EightUtils.getChineseYear(lunarCalendar,c);
		String month = EightUtils.getChineseMonth(lunarCalendar,c);
		String day = EightUtils.getChineseDay(lunarCalendar);
		String hour = EightUtils.getChineseHour(lunarCalendar);

		//逆数是真，顺数是假
		boolean IsReverse = IsReverse(lunarCalendar,isFemale,c);
		/**
		 * 获取起运时间
		 */
		int time = GetSimpleFateTime(lunarCalendar,isFemale,c);
		
		// fateCount becomes the smallest i with time+10i > 110. Start age 3 gives 11 periods,
		// start age 0 gives 12, and start age 11 gives 10.
		int fateCount = 9;
		for(int i=1;i<=12;i++)
		{
			int tm = time+10*i ;
			if(tm>110){
				fateCount = i;
				break;
			}
		}
		/**
		 * 初始化数组的值
		 */
		Info.decadeAges = new int[fateCount];
		// Ages step by 10 from the start age. decadeYears starts at the birth year, not the start
		// year, and also steps by 10.
		Info.decadeAges[0] = time;
		Info.decadeYears = new int[fateCount];
		Info.decadeYears[0] = CalUtils.getYear(lunarCalendar);
		Info.decadeNames = new String[fateCount];
		Info.decadeDes = new String[fateCount];
		
		for(int i=1;i<fateCount;i++){
			Info.decadeAges[i] = Info.decadeAges[i-1]+10;
			Info.decadeYears[i] = Info.decadeYears[i-1]+10;
		}
		
		/**
		 * 获取大运名称
		 */
		String cMonth = EightUtils.getChineseMonth(lunarCalendar,c);
		// Position of the month pillar in ChineseEra. If it is not found, the index stays 0.
		int cMonth_index = 0;
		for(int i=0;i<ConstantData.ChineseEra.length;i++){
			if(ConstantData.ChineseEra[i].equals(cMonth)){
				cMonth_index = i;
				break;
			}
		}
		int i= 0;
		if(IsReverse){
			// Reverse order walks backwards from the month pillar and fills the array from its
			// end. With cMonth_index 0 and fateCount 3, j runs -3, -2, -1. That maps to len-3,
			// len-2, len-1, stored in slots 2, 1, 0, so slot 0 holds the pillar just before the
			// month.
			for(int j=cMonth_index-fateCount;j<cMonth_index;j++){
				int temp = (j+ConstantData.ChineseEra.length)%ConstantData.ChineseEra.length;
				Info.decadeNames[fateCount-i-1] = ConstantData.ChineseEra[temp];
				i++;
			}
		}
		else{
			// Forward order takes the pillars after the month pillar, wrapping past the end of
			// ChineseEra.
			for(int j=cMonth_index+1;j<cMonth_index+fateCount+1;j++){
				int temp = j%ConstantData.ChineseEra.length;
				Info.decadeNames[i] = ConstantData.ChineseEra[temp];
				i++;
			}
		}

		/**
		 * 大运运势描述
		 */
		for(int pos =0;pos<fateCount;pos++){
			// Each decade's text depends only on its own pillar against the chart's key elements.
			Info.decadeDes[pos] = GetDecadeDes(year, month, day, hour, Info.decadeNames[pos],c);
		}

		/**
		 * 算流年
		 */
		int yearCount = 100;//表示要推测100年的运势
		Info.yearInfo = new YearInfo[yearCount];
		Calendar cal = Calendar.getInstance();
		cal.setTime(lunarCalendar);
		// All 100 entries get an age and a year. Only the year equal to needYear, or every year
		// with ALL_YEARS, gets a name and descriptions. cal advances one year per entry, so entry y
		// is named from the birth date plus y years.
		for(int y = 0;y<yearCount;y++){
			Info.yearInfo[y] = new YearInfo();
			Info.yearInfo[y].age = y;
			// age and year are set for every entry. Only matching entries get a yearName, so the
			// others keep the YearInfo defaults.
			Info.yearInfo[y].year = CalUtils.getYear(lunarCalendar)+y;
			if(needYear==ALL_YEARS||Info.yearInfo[y].year==needYear){
				Info.yearInfo[y].yearName = EightUtils.getChineseYearNormal(cal.getTime(), c);
				//获取大运情况
				String decadeName = GetDecadeName(Info.yearInfo[y].age, Info.decadeAges, Info.decadeNames);
				
				// decadeName comes from GetDecadeName and can be "NO" past the last period.
				// GetYearsDes reads its second character.
				GetYearsDes(lunarCalendar,decadeName, Info.yearInfo[y],year,month,day,hour,isFemale,
					fate_star_explain,
					time_character,
					time_money,
					time_career,
					time_position,
					time_female_love,
					time_male_love,c);
			}
			// cal advances once per entry whether or not the entry was scored, so entry y always
			// uses the birth date plus y years.
			cal.add(Calendar.YEAR, 1);
		}


		return Info;
	}
	/**
	 * 根据年龄获取所在大运的名称
	 * @param age
	 * @param fateTime
	 * @param fateName
	 * @return
	 */
	public static String GetDecadeName(int age,int[] fateTime,String[] fateName){
		// Finds the first start age greater than the given age and returns the period before it.
		// With ages {3, 13, 23}, age 15 gives fateName[1]. Age 0 gives fateName[0], because ages
		// before the first period use the first name.
		for(int i=0;i<fateTime.length;i++){
			if(age<fateTime[i]){
				if(i==0){
					return fateName[i];
				}
				else{
					return fateName[i-1];
				}
			}
		}
		// Returned when the age reaches or passes the last period's start age.
		return "NO";
	}
	/**==============================
						  开始算流年
	 ==========================**/
	//是否可以使用，数组0~3代表天干，数组4~7代表地支
	private static boolean used[] = new boolean[8];
	/**
	 * yearInfo.yearName must already be set, because both its characters are read. The pillars
	 * year, month, day and hour must each have at least two characters.
	 */
	public static void GetYearsDes(Date lunarCalendar,String decadeName,YearInfo yearInfo,String year,String month,String day,String hour,boolean isFemale,
		int fate_star_explain,
		int time_character,
		int time_money,
		int time_career,
		int time_position,
		int time_female_love,
		int time_male_love,Context c)
	{
		// These static fields and the used array are overwritten on every call and read by the helpers
		// below, so calls must not run at the same time.
		fateDay = String.valueOf(day.charAt(0));
		dayType = ReUtils.GetElementType(String.valueOf(day.charAt(0)));
		//初始化used的值
		for(int i=0;i<used.length;i++){
			used[i] = false;
		}
		
		// Stem of each pillar (first character) in year, month, day, hour order. Index 0 to 3
		// matches the stem slots in used.
		tg = new String[4];
		tg[0] =  String.valueOf(year.charAt(0));
		tg[1] =  String.valueOf(month.charAt(0));
		tg[2] =  String.valueOf(day.charAt(0));
		tg[3] =  String.valueOf(hour.charAt(0));
		
		dz = new String[4];
		// Branch of each pillar (second character). Index 0 to 3 matches used slots 4 to 7.
		dz[0] = String.valueOf(year.charAt(1));
		dz[1] = String.valueOf(month.charAt(1));
		dz[2] = String.valueOf(day.charAt(1));
		dz[3] = String.valueOf(hour.charAt(1));
		/**
		 * 以下为流年天干
		 */
		//以年干算
		CalulateTianGan(yearInfo,String.valueOf(yearInfo.yearName.charAt(0)),year,month,day,hour);

		/**
		 * 以下为流年地支
		 */
		//先检测流年地支的三合、三会、四库，都不成立时再逐个计算
		if(!CheckThree(1,true,decadeName,yearInfo,year,month,day,hour))
			if(!CheckThree(2,true,decadeName,yearInfo,year,month,day,hour))
				if(!CheckThree(2,false,decadeName,yearInfo,year,month,day,hour))
					if(!CheckFour(2,true,decadeName,yearInfo,year,month,day,hour))
						if(!CheckFour(3,true,decadeName,yearInfo,year,month,day,hour))
							if(!CheckFour(3,false,decadeName,yearInfo,year,month,day,hour))
							{
								//以流年地支与命局八字进行计算
								CalulateDizi(yearInfo,String.valueOf(yearInfo.yearName.charAt(1)),year,month,day,hour);
								//以运地支与命局八字地支进行计算
								CalulateDizi(yearInfo,String.valueOf(decadeName.charAt(1)),year,month,day,hour);
							}
			

		// By now luckyLevel holds the stem pass plus the branch pass. The branch pass comes from
		// the first check in the cascade that returned true, or from both per-branch passes when
		// none did. The level then selects the short text and type.
		yearInfo.simpleDes = YearInfoUtils.GetSimpleDes(yearInfo.luckyLevel);
		yearInfo.type = YearInfoUtils.GetLuckyLevelType(yearInfo.luckyLevel);
		yearInfo.desInfo = YearInfoUtils.getDetailDes(yearInfo.eventList,yearInfo.eventPowerList,isFemale,yearInfo.age,
				time_character,
				time_money,
				time_career,
				time_position,
				time_female_love,
				time_male_love,c);
		
		/**
		 * 以下再处理流年属性信息
		 */
		YearInfoUtils.ModifyYearInfoByFateStar(yearInfo.desInfo, yearInfo.age, decadeName, yearInfo.yearName, isFemale,lunarCalendar,year,month,day,hour,
				fate_star_explain,time_female_love,time_male_love,time_career,c);
	}
	/**
	 * 检测三个地支的变化
	 * @param eightCount 表示取八字中几个地支进行运算，1表示运地支、流年地支与八字中的一个地支，2表示八字中的两个地支与流年或运地支
	 * @param useYear 是否以流年为动支
	 * @return 是否有三合或三会成功
	 */
	public static boolean CheckThree(int eightCount,boolean useYear,String decadeName,YearInfo yearInfo,String year,String month,String day,String hour){
		//现进行三合计算
		String msg = "";
		// Each CombineInfo holds eightCount natal branches in elements and their positions in dz
		// in indexs.
		boolean isChecked = false;
		List<TDReUtils.CombineInfo> com = TDReUtils.Combine(dz, eightCount);
		for(int i=0;i<com.size();i++){
			TDRelationType t = null;
			// With one natal branch, the decade branch is always passed first and the year branch
			// second.
			if(eightCount==1){
				//写死了的，第一个运，第二个流年
				t = TDReUtils.GetDiziType(String.valueOf(decadeName.charAt(1)), String.valueOf(yearInfo.yearName.charAt(1)), com.get(i).elements.get(0));
			}
			else{
				if(useYear)
					t = TDReUtils.GetDiziType(com.get(i).elements.get(0), com.get(i).elements.get(1), String.valueOf(yearInfo.yearName.charAt(1)));
				else
					t = TDReUtils.GetDiziType(com.get(i).elements.get(0), com.get(i).elements.get(1), String.valueOf(decadeName.charAt(1)));
			}

			// A three-meeting is accepted without the clash test that three-combinations go
			// through.
			if(IsThreeHui(t)){
				if(eightCount==1){
					Use(com.get(i).indexs.get(0),true);
				}
				else{
					Use(com.get(i).indexs.get(0),true);
					Use(com.get(i).indexs.get(1),true);
					if(useYear)//如果以流年为动支判断，由于流年从八字的判断中去掉，则需要检查其他运地支
						CalulateDizi(yearInfo,String.valueOf(decadeName.charAt(1)),year,month,day,hour);
					else//如果以运地支，则需要检查流年的地支
						CalulateDizi(yearInfo,String.valueOf(yearInfo.yearName.charAt(1)),year,month,day,hour);
				}

				// The combined element's effect sets the sign: 1 adds the power, 2 subtracts it,
				// and any other value records nothing but still counts as success.
				if(KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour)==1){
					yearInfo.luckyLevel += TDRePower.GetPower(t);
					yearInfo.eventPowerList.add(TDRePower.GetPower(t));
					yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, TDReUtils.GetElementType(t)));
				}
				else 
				if(KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour)==2){
					yearInfo.luckyLevel += -TDRePower.GetPower(t);
					yearInfo.eventPowerList.add(-TDRePower.GetPower(t));
					yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, TDReUtils.GetElementType(t)));
				}
				msg = "三会成功";
				isChecked = true;
			}
			else if(IsThreeHe(t)){
				// A three-combination holds only if none of its natal branches clashes with its
				// next neighbour outside the group.
				boolean isOK = false;
				if(eightCount==1){
					isOK = isNotCong(com.get(i).indexs.get(0), -1, -1);
				}
				else{
					// Each position is tested with its partner excluded, so a clash between the
					// two grouped branches does not break the combination.
					isOK = isNotCong(com.get(i).indexs.get(0), com.get(i).indexs.get(1), -1) && isNotCong(com.get(i).indexs.get(1), com.get(i).indexs.get(0), -1);
				}
				if(isOK){
					if(eightCount==1){
						Use(com.get(i).indexs.get(0),true);
					}else{
						Use(com.get(i).indexs.get(0),true);
						Use(com.get(i).indexs.get(1),true);
						if(useYear)//如果以流年为动支判断，由于流年从八字的判断中去掉，则需要检查其他运地支
							CalulateDizi(yearInfo,String.valueOf(decadeName.charAt(1)),year,month,day,hour);
						else//如果以运地支，则需要检查流年的地支
							CalulateDizi(yearInfo,String.valueOf(yearInfo.yearName.charAt(1)),year,month,day,hour);
						
					}

					if(KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour)==1){
						yearInfo.luckyLevel += TDRePower.GetPower(t);
						yearInfo.eventPowerList.add(TDRePower.GetPower(t));
						yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, TDReUtils.GetElementType(t)));
					}
					else 
						if(KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour)==2){
						yearInfo.luckyLevel += -TDRePower.GetPower(t);
						yearInfo.eventPowerList.add(-TDRePower.GetPower(t));
						yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, TDReUtils.GetElementType(t)));
					}
					msg = "三合成功";
					isChecked = true;
				}
				else
					msg = "三合不成功";
			}
			else if(IsThreeXing(t)){
				// The sign depends only on whether the chart has the noble star. The event is
				// always recorded as ShanXing.
				if(FateStar.IsTianYiGuiRen(year, month, day, hour)){//天乙贵人抵销刑的负面作用
					yearInfo.luckyLevel += TDRePower.GetPower(t);
					yearInfo.eventPowerList.add(TDRePower.GetPower(t));
					yearInfo.eventList.add(ShiShengType.ShanXing);
				}else{
					yearInfo.luckyLevel += -TDRePower.GetPower(t);
					yearInfo.eventPowerList.add(-TDRePower.GetPower(t));
					yearInfo.eventList.add(ShiShengType.ShanXing);
				}

				if(eightCount==2)
				{
					if(useYear)//如果以流年为动支判断，由于流年从八字的判断中去掉，则需要检查其他运地支
						CalulateDizi(yearInfo,String.valueOf(decadeName.charAt(1)),year,month,day,hour);
					else//如果以运地支，则需要检查流年的地支
						CalulateDizi(yearInfo,String.valueOf(yearInfo.yearName.charAt(1)),year,month,day,hour);
				}
				// A three-punishment adds its score but does not count as success, so a later
				// match in the loop or the cascade can still apply. An earlier success is kept.
				msg = "三刑成功";
			}
		}
		//表示有运地支被三合等组合到了，流年也就不需要与八字的进行相互计算
		if(isChecked)
			return isChecked;
		// No three-combination or three-meeting was accepted, so the caller moves on to the next
		// check.
		return false;
	}
	/**
	 * 检测四个地支的变化
	 * @param eightCount 表示取八字中几个地支进行运算，2表示运地支、流年地支与八字中的两个地支，3表示八字中的三个地支与流年或运地支
	 * @param useYear 是否以流年为动支
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @return 是否有四库成功
	 */
	public static boolean CheckFour(int eightCount,boolean useYear,String decadeName,YearInfo yearInfo,String year,String month,String day,String hour) {
		boolean isChecked = false;
		// With eightCount 2, both the decade and year branches join two natal branches. With 3,
		// one moving branch joins three natal branches.
		List<TDReUtils.CombineInfo> com = TDReUtils.Combine(dz, eightCount);
		for(int i=0;i<com.size();i++){
			TDRelationType t = null;
			if(eightCount==2)
				t = TDReUtils.GetDiziType(String.valueOf(decadeName.charAt(1)), String.valueOf(yearInfo.yearName.charAt(1)), com.get(i).elements.get(0),com.get(i).elements.get(1));
			else
			{
				if(useYear)
					t = TDReUtils.GetDiziType(com.get(i).elements.get(0), com.get(i).elements.get(1), com.get(i).elements.get(2),String.valueOf(yearInfo.yearName.charAt(1)));
				else
					t = TDReUtils.GetDiziType(com.get(i).elements.get(0), com.get(i).elements.get(1), com.get(i).elements.get(2),String.valueOf(decadeName.charAt(1)));
			}
			
			// Only the earth four-store pattern is scored here. Every other type returned for four
			// branches is ignored.
			if(t==TDRelationType.ZShanhe_Earth){
				//四库时，三刑和三刑的运类型先不考虑
				boolean isOK = false;
				if(eightCount==2){
					isOK = isNotCong(com.get(i).indexs.get(0), com.get(i).indexs.get(1), -1);
				}
				else{
					// Each of the three positions is tested against its neighbour with the other
					// two excluded.
					isOK = 
						isNotCong(com.get(i).indexs.get(0), com.get(i).indexs.get(1), com.get(i).indexs.get(2))
						&& isNotCong(com.get(i).indexs.get(1), com.get(i).indexs.get(0), com.get(i).indexs.get(2))
						&& isNotCong(com.get(i).indexs.get(2), com.get(i).indexs.get(0), com.get(i).indexs.get(1));
				}
				if(isOK){
					if(eightCount==2){
						Use(com.get(i).indexs.get(0),true);
						Use(com.get(i).indexs.get(1),true);
					}
					else{
						Use(com.get(i).indexs.get(0),true);
						Use(com.get(i).indexs.get(1),true);
						Use(com.get(i).indexs.get(2),true);
						if(useYear)//如果以流年为动支判断，由于流年从八字的判断中去掉，则需要检查其他运地支
							CalulateDizi(yearInfo,String.valueOf(decadeName.charAt(1)),year,month,day,hour);
						else
							CalulateDizi(yearInfo,String.valueOf(yearInfo.yearName.charAt(1)),year,month,day,hour);
					}
					// The power is looked up once and reused for both signs.
					int power = 0;
					power = TDRePower.GetPower(t);
					if(KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour)==1){
						yearInfo.luckyLevel += power;
						yearInfo.eventPowerList.add(power);
						yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, TDReUtils.GetElementType(t)));
					}
					else
						if(KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour)==2){
						yearInfo.luckyLevel += -power;
						yearInfo.eventPowerList.add(-power);
						yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, TDReUtils.GetElementType(t)));
					}
					isChecked = true;
				}
			}
		}
		// true means a four-store pattern was scored, which stops the cascade in GetYearsDes.
		return isChecked;
	}
	/**
	 * 检测八字中某地支是否与其后相邻的地支相冲（已参与组合的地支除外）
	 * @param index 要检测的地支位置
	 * @param exceptIndex1 除外的地支位置，-1表示无
	 * @param exceptIndex2 除外的地支位置，-1表示无
	 * @return 不相冲时为真
	 */
	public static boolean isNotCong(int index,int exceptIndex1,int exceptIndex2){
		// Only the next position is checked, so a clash with an earlier branch is not seen. With
		// dz[0] clashing dz[1] and exceptIndex1 = 1, the result stays true.
		boolean isOK = true;
		if(index==0){
			if(TDReUtils.GetDiziType(dz[index], dz[1])==TDRelationType.ZCong){
				if(exceptIndex1 != 1 && exceptIndex2 != 1){
					isOK = false;
				}
			}
		}
		else if(index==1){
			if(TDReUtils.GetDiziType(dz[index], dz[2])==TDRelationType.ZCong){
				if(exceptIndex1 != 2 && exceptIndex2 != 2){
					isOK = false;
				}
			}
		}
		else if(index==2){
			if(TDReUtils.GetDiziType(dz[index], dz[3])==TDRelationType.ZCong){
				if(exceptIndex1 != 3 && exceptIndex2 != 3){
					isOK = false;
				}
			}

		}
		// Index 3 has no following branch, so it always passes.
		return isOK;
	}
	/**
	 * 判断某个天干或地支是否已被利用
	 * @param index 0-3，地支时在used中的位置再加4
	 */
	private static boolean IsUse(int index,boolean isDizi){
		// Stems use slots 0 to 3 and branches use slots 4 to 7, so branch index 2 maps to used[6].
		int temp = -1;
		if(isDizi)
			temp = index+4;
		else
			temp = index;
		return used[temp];
	}
	private static void Use(int index,boolean isDizi){
		int temp = -1;
		if(isDizi)
			temp = index+4;
		else
			temp = index;
		used[temp] = true;
	}
	/**
	 * 是否为5种三合
	 */
	private static boolean IsThreeHe(TDRelationType t){
		// The earth three-combination matches here as well, so CheckThree accepts it through this
		// branch.
		return (t==TDRelationType.ZShanhe_Golden||t==TDRelationType.ZShanhe_Wood||t==TDRelationType.ZShanhe_Water
				||t==TDRelationType.ZShanhe_Fire||t==TDRelationType.ZShanhe_Earth);
	}

	/**
	 * 是否为5种三会
	 */
	private static boolean IsThreeHui(TDRelationType t){
		return (t==TDRelationType.ZShanhui_Golden||t==TDRelationType.ZShanhui_Wood||t==TDRelationType.ZShanhui_Water
				||t==TDRelationType.ZShanhui_Fire||t==TDRelationType.ZShanhui_Earth);
	}

	private static boolean IsThreeXing(TDRelationType t){
		return ( t == TDRelationType.ZShanXing );
	}
	private static void CalulateDizi(YearInfo yearInfo,String dizi,String year,String month,String day,String hour){
		// Branches already consumed by a combination are skipped, so each takes part in at most
		// one combination per year.
		for(int i=0;i<dz.length;i++){
			if(IsUse(i,true))
				continue;
			boolean Reversed = false;
			// The relation is first looked up with the moving branch first. If none is found, the
			// reversed order is tried and Reversed is set.
			TDRelationType t = TDReUtils.GetType(dizi, dz[i], null);
			if(t == TDRelationType.NONE){ 
				Reversed = true;
				t=TDReUtils.GetType(dz[i], dizi, null);
			}
			int power = TDRePower.GetPower(t);
			int effect = KeyElement.GetEffect(ReUtils.GetElementType(dz[i]),year,month,day,hour);
			// Harm, punishment, clash and control invert the effect: a helpful element (1) loses
			// power and a harmful one (2) gains it.
			if(t==TDRelationType.Zhai||t==TDRelationType.ZXing||t==TDRelationType.ZCong||t==TDRelationType.ZKe){
				if(effect == 1){
					yearInfo.luckyLevel += -power;
					yearInfo.eventPowerList.add(-power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(fateDay, dizi));
				}
				else if(effect == 2){
					yearInfo.luckyLevel += power;
					yearInfo.eventPowerList.add(power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(fateDay, dizi));
				}
			}
			else if(t == TDRelationType.SAME_ELEMENT || t== TDRelationType.ZSheng ){
				// With the same element or generation, the direction matters. When the natal
				// branch acts on the moving branch, the sign flips before the effect is applied.
				if(Reversed)
					power = -power;
				if(effect == 1){
					yearInfo.luckyLevel += power;
					yearInfo.eventPowerList.add(power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(fateDay, dizi));
				}
				else if(effect == 2){
					yearInfo.luckyLevel += -power;
					yearInfo.eventPowerList.add(-power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(fateDay, dizi));
				}
			}
			else if(t == TDRelationType.ZLiuhe_Golden 
					|| t== TDRelationType.ZLiuhe_Wood
					|| t == TDRelationType.ZLiuhe_Water
					|| t == TDRelationType.ZLiuhe_Fire
					|| t == TDRelationType.ZLiuhe_Earth
					){
				// Six-combinations and half three-combinations consume the natal branch. They are
				// scored by the combined element, not by the natal branch's own element.
				Use(i,true);
				if((KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour))==1){
					yearInfo.luckyLevel += power;
					yearInfo.eventPowerList.add(power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, ReUtils.GetElementType(dizi)));
				}
				else
					if(KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour)==2){
					yearInfo.luckyLevel += -power;
					yearInfo.eventPowerList.add(-power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, ReUtils.GetElementType(dizi)));
				}
			}
			else if(t == TDRelationType.ZShanhe_Half_Golden 
					|| t== TDRelationType.ZShanhe_Half_Wood
					|| t == TDRelationType.ZShanhe_Half_Water
					|| t == TDRelationType.ZShanhe_Half_Fire
					|| t == TDRelationType.ZShanhe_Half_Earth
					){
				Use(i,true);
				if((KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour))==1){
					yearInfo.luckyLevel += power;
					yearInfo.eventPowerList.add(power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, ReUtils.GetElementType(dizi)));
				}
				else
					if((KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour))==2){
					yearInfo.luckyLevel += -power;
					yearInfo.eventPowerList.add(-power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, ReUtils.GetElementType(dizi)));
				}
			}
		}
	}
	/**
	 * 计算流年天干时的和其他天干的关系计算
	 * @param yearInfo
	 * @param tianGan
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 */
	private static void CalulateTianGan(YearInfo yearInfo,String tianGan,String year,String month,String day,String hour){
		// Applies the same rules to the four natal stems against the year stem. The month pillar
		// is passed into every relation lookup.
		for(int i=0;i<tg.length;i++){
			if(IsUse(i,false))
				continue;//已使用的天干不处理
			boolean Reversed = false;
			// Reversed works as in CalulateDizi: it is set when only the natal-to-year order gives
			// a relation.
			TDRelationType t = TDReUtils.GetType(tianGan, tg[i], month);
			if(t == TDRelationType.NONE){ 
				Reversed = true;
				t=TDReUtils.GetType(tg[i], tianGan, month);
			}
			int power = TDRePower.GetPower(t);
			int effect = KeyElement.GetEffect(ReUtils.GetElementType(tg[i]),year,month,day,hour);
			if(t==TDRelationType.GHe_Golden||t==TDRelationType.GHe_Wood||t==TDRelationType.GHe_Water||t==TDRelationType.GHe_Fire||t==TDRelationType.GHe_Earth){
				// A stem combination consumes the natal stem and replaces the element-based effect
				// with the combined element's effect.
				Use(i,false);
				//下面是利用关键元素的强弱算作用的强弱
				effect = KeyElement.GetEffect(TDReUtils.GetElementType(t),year,month,day, hour);
				if(effect==1){
					yearInfo.luckyLevel += power;
					yearInfo.eventPowerList.add(power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, TDReUtils.GetElementType(t)));
				}
				else 
				if(effect==2){
					yearInfo.luckyLevel += -power;
					yearInfo.eventPowerList.add(-power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(dayType, TDReUtils.GetElementType(t)));
				}
				// Skips the generate and control tests, because the combination has already been
				// scored.
				continue;
			}
			// A reversed generation or same-element relation subtracts power when the effect is 1.
			if(t==TDRelationType.GSheng||t == TDRelationType.SAME_ELEMENT){
				if(Reversed)
					power = -power;
				if(effect == 1){
					yearInfo.luckyLevel += power;
					yearInfo.eventPowerList.add(power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(fateDay, tianGan));
				}
				else
					if(effect == 2){
					yearInfo.luckyLevel += -power;
					yearInfo.eventPowerList.add(-power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(fateDay, tianGan));
				}
			}
			else
				if(t==TDRelationType.GKe||t==TDRelationType.GCong){
				if(effect == 1){
					yearInfo.luckyLevel += -power;
					yearInfo.eventPowerList.add(-power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(fateDay, tianGan));
				}
				else
					if(effect == 2){
					yearInfo.luckyLevel += power;
					yearInfo.eventPowerList.add(power);
					yearInfo.eventList.add(ReUtils.GetShiSheng(fateDay, tianGan));
				}
			}
		}
	}
	//获取大运的简单描述
	private static String GetDecadeDes(String year,String month,String day,String hour,String decadeName,Context c){
		// The decade's stem (first character) and branch (second character) are judged against the
		// chart's vital and positive elements.
		FateKeyInfo fateInfo = KeyElement.GetFateKeyInfo(year, month, day, hour);
		String de = "";
		String y1 = decadeName.substring(0,1);
		String y2 = decadeName.substring(1,2);
		ElementType e1 = ReUtils.GetElementType(y1);
		ElementType e2 = ReUtils.GetElementType(y2);
		boolean canUse1 = false;
		boolean canUse2 = false;
		// An element counts as usable when it equals the vital element or appears among the
		// positive elements.
		if(fateInfo.VitalElement == e1)
			canUse1 = true;
		if(fateInfo.VitalElement == e2)
			canUse2 = true;

		for(int i=0;i<fateInfo.PositiveElements.size();i++){
			if(e1 == fateInfo.PositiveElements.get(i)){
				canUse1 = true;
				break;
			}
		}

		for(int i=0;i<fateInfo.PositiveElements.size();i++){
			if(e2 == fateInfo.PositiveElements.get(i)){
				canUse2 = true;
				break;
			}
		}

		// Good stem and good branch gives "all favourable". Only the stem good gives "high then
		// low", and only the branch good gives "low then high".
		if(canUse1 && canUse2){
			de = "大运运势主吉，诸事顺利";
		}
		else if(canUse1 && !canUse2){
			de = "大运运势主先高后低";
		}
		else if(!canUse1 && canUse2){
			de = "大运运势主先低后高";
		}
		else if(!canUse1 && !canUse2){
			de = "大运运势偏低，诸事需谨慎";
		}
		else{
			de = "大运运势平平，不吉不凶";
		}
		return de;
	}
}
