/*
 * Works out which elements help or hurt the day master of a chart given as four pillar strings.
 * GetFateKeyInfo first scores strength with IsDayStrong, which also consults IsDayStrongInMonth,
 * and counts relation groups with GetTypeCount. From these it picks one vital element, then fills
 * negative and positive lists, keeping only elements that HasElements finds in the chart.
 * GetEffect reruns that whole analysis on every call and reduces one element to POSITIVE, NEGATIVE
 * or NEUTRAL. Every method takes the same four strings and reads the day master from the first
 * character of day.
 */
package fate.power;

public class KeyElement {
	/**
	 * The three results GetEffect can return; they are plain ints, not an enum.
	 */
	public final static int POSITIVE = 1; //. 为正
	public final static int NEGATIVE = 2; //. 为负
	public final static int NEUTRAL = 3; //. 中和
	
	public static FateKeyInfo GetSpeciallFateKeyInfo(String year, String month, String day,String hour){
		FateKeyInfo keyInfo = null;
		
		return keyInfo;
	}
	
	public static FateKeyInfo GetFateKeyInfo(String year, String month, String day,String hour){
		// A non-null result here is returned unchanged and skips the whole computation below.
		FateKeyInfo keyInfo = GetSpeciallFateKeyInfo(year, month, day,hour);
		if(keyInfo != null)
			return keyInfo;
		
		keyInfo = new FateKeyInfo();
		keyInfo.Level = IsDayStrong(year, month, day,hour);
		// The first character of day is the reference point for every relation lookup, so day must
		// be non-empty or charAt throws.
		String ownDayCharacter = String.valueOf(day.charAt(0));
		ElementType ownStrongEle = ReUtils.GetElementType(ownDayCharacter);
		
		ElementType[] types = new ElementType[]{ElementType.EARTH,ElementType.FIRE,ElementType.GOLDEN,ElementType.WATER,ElementType.WOOD};		
		
		//比劫
		int biCnt = GetTypeCount(year,month,day,hour,ShiShengType.BI_JIAN,ShiShengType.JIE_CAI);
		//七杀-偏官
		int guanCnt = GetTypeCount(year,month,day,hour,ShiShengType.PIAN_GUAN,ShiShengType.ZHENG_GUAN);
		//财星 - 偏财
		int caiCnt = GetTypeCount(year,month,day,hour,ShiShengType.PIAN_CAI,ShiShengType.ZHENG_CAI);
		//印星 - 偏印
		int yinCnt = GetTypeCount(year,month,day,hour,ShiShengType.PIAN_YIN,ShiShengType.ZHENG_YIN);		
		//伤官 - 食神
		int shangShenCnt = GetTypeCount(year,month,day,hour,ShiShengType.SHI_SHEN,ShiShengType.SHANG_GUAN);
		
		// Positive Level means the day master leans strong. When companions plus resources reach
		// 8, and the four pillars hold eight characters, the whole chart supports the day master,
		// so the companion element itself becomes vital and the chart is marked special.
		if(keyInfo.Level > 0 ){   //偏旺
			if(biCnt + yinCnt == 8){
				keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.BI_JIAN);
				keyInfo.IsSpcial = true;
			}
			else if(biCnt > yinCnt){
				// Companions outnumber resources, so the order tried is officer, then output, then
				// wealth as the fallback.
				if(guanCnt > 0)
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_GUAN);
				else if(shangShenCnt > 0){
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.SHANG_GUAN);
				}				
				else
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_CAI);
			}				
			else{
				// Resources are at least as many as companions, including a tie, so wealth is
				// tried first, then output, then officer.
				if(caiCnt > 0){
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_CAI);
				}
				else if(shangShenCnt > 0){
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.SHANG_GUAN);
				}
				else{
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_GUAN);
				}				
			}
		}								
		else{			
			// Weak day master: the strictly largest draining group picks the branch. Ties fall
			// through; for example guan 3, cai 3, shang 1 fails both tests and lands in the final
			// else.
			if(guanCnt > caiCnt && guanCnt > shangShenCnt){  
				// Resource is preferred, then a rob element when more than one companion exists.
				// Only when neither helps is the officer itself taken and the chart marked
				// special.
				if(yinCnt > 0){
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_YIN);
				}
				else if(biCnt > 1){
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.JIE_CAI);
				}
				else{
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_GUAN);
					keyInfo.IsSpcial = true;
				}
			}
			else if(caiCnt > guanCnt && caiCnt > shangShenCnt){
				// The dominant group is wealth. Here a rob element is tried before resource, which
				// reverses the order used in the officer branch.
				if(biCnt > 1){
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.JIE_CAI);
				}
				else if(yinCnt > 0){
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_YIN);
				}
				else{					
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_CAI);
					keyInfo.IsSpcial = true;
				}
			}
			else{
				// Output dominates or no group is strictly largest; resource, then rob, otherwise
				// output as a special chart.
				if(yinCnt > 0){ 
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_YIN);
				}
				else if(biCnt > 1){
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.JIE_CAI);
				}
				else{
					keyInfo.VitalElement = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.SHANG_GUAN);
					keyInfo.IsSpcial = true;
				}					
			}						
		}
		
		ElementType posEle1,posEle2,posEle3;
		ElementType negEle1,negEle2,negEle3;
		// Negative elements depend on both strength and IsSpcial. Strong normal and weak special
		// charts share one set, resource and rob. Strong special and weak normal charts share the
		// other set, output, officer and wealth. An element is added only if some chart character
		// carries it. VitalElement is not excluded here.
		if(keyInfo.Level > 0){			
			if(keyInfo.IsSpcial){
				negEle1 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.SHANG_GUAN);
				negEle2 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_GUAN);
				negEle3 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_CAI);	
				if(HasElements(negEle1,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle1);
				if(HasElements(negEle2,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle2);
				if(HasElements(negEle3,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle3);						
			}
			else{
				negEle1 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_YIN);
				negEle2 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.JIE_CAI);
				if(HasElements(negEle1,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle1);
				if(HasElements(negEle2,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle2);
			}			
		}
		else{		
			if(keyInfo.IsSpcial){
				negEle1 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_YIN);
				negEle2 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.JIE_CAI);	
				if(HasElements(negEle1,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle1);
				if(HasElements(negEle2,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle2);				
			}
			else{
				negEle1 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.SHANG_GUAN);
				negEle2 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_GUAN);		
				negEle3 =  ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_CAI);	
				if(HasElements(negEle1,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle1);
				if(HasElements(negEle2,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle2);	
				if(HasElements(negEle3,year, month, day,hour))
					keyInfo.NegativeElements.add(negEle3);		
			}			
		}
				
		//喜用与忌神相反
		if(keyInfo.Level > 0){				
			// These are the mirror sets of the negative ones above. Unlike the negative lists, an
			// element equal to VitalElement is skipped, so the vital element is never duplicated
			// in PositiveElements.
			if(keyInfo.IsSpcial){
				posEle1 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_YIN);
				posEle2 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.JIE_CAI);
				if(posEle1 != keyInfo.VitalElement && HasElements(posEle1,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle1);
				if(posEle2 != keyInfo.VitalElement && HasElements(posEle2,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle2);
			}
			else{
				posEle1 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.SHANG_GUAN);
				posEle2 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_GUAN);
				posEle3 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_CAI);
				if(posEle1 != keyInfo.VitalElement && HasElements(posEle1,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle1);
				if(posEle2 != keyInfo.VitalElement && HasElements(posEle2,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle2);
				if(posEle3 != keyInfo.VitalElement && HasElements(posEle3,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle3);
			}
		}
		else{
			if(keyInfo.IsSpcial){
				posEle1 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.SHANG_GUAN);
				posEle2 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_GUAN);
				posEle3 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_CAI);
				if(posEle1 != keyInfo.VitalElement && HasElements(posEle1,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle1);
				if(posEle2 != keyInfo.VitalElement && HasElements(posEle2,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle2);
				if(posEle3 != keyInfo.VitalElement && HasElements(posEle3,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle3);
			}
			else{
				posEle1 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.ZHENG_YIN);
				posEle2 = ReUtils.GetElementTypeByShiSheng(String.valueOf(day.charAt(0)),ShiShengType.JIE_CAI);
				if(posEle1 != keyInfo.VitalElement && HasElements(posEle1,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle1);
				if(posEle2 != keyInfo.VitalElement && HasElements(posEle2,year, month, day,hour))
					keyInfo.PositiveElements.add(posEle2);
			}			
		}
		
		return keyInfo;
	}
	
	/**
	 * Each character of the four concatenated pillars, including the day master itself, counts
	 * once if its relation to the day master is either type. For example, a chart with two
	 * characters matching type1 and one matching type2 gives 3.
	 */
	public static int GetTypeCount(String year, String month, String day,String hour,ShiShengType type1,ShiShengType type2){
		int count = 0;
		String allPerson = year + month + day + hour;
		for(int i=0;i<allPerson.length();i++){	
			String tmp = String.valueOf(allPerson.charAt(i));
			ShiShengType shiShengType = ReUtils.GetShiSheng(String.valueOf(day.charAt(0)), tmp);
			if(shiShengType == type1 || shiShengType == type2)
				count++;
		}
		
		return count;
	}
		
	//日主旺衰程度，正数为偏旺，负数为偏弱
	public static double IsDayStrong(String year, String month, String day,String hour){		
		// Resource and companion relations count as support; every other relation, whatever
		// GetShiSheng returns, counts against.
		int positiveCnt = 0;
		int negativeCnt = 0;
		String allPerson = year + month + day + hour;
		for(int i=0;i<allPerson.length();i++){	
			String tmp = String.valueOf(allPerson.charAt(i));
			ShiShengType shiShengType = ReUtils.GetShiSheng(String.valueOf(day.charAt(0)), tmp);
			if(shiShengType == ShiShengType.ZHENG_YIN || shiShengType == ShiShengType.PIAN_YIN || shiShengType == ShiShengType.BI_JIAN || shiShengType == ShiShengType.JIE_CAI){
				positiveCnt++;
			}
			else{
				negativeCnt++;
			}
		}				
		
		double result;
		// The two unequal cases compute the same thing. For example, 5 supporting and 3 opposing
		// gives 2, or 2.5 if the day master holds the month; 3 and 5 gives -2, or -1.5 with the
		// month.
		if(positiveCnt > negativeCnt){			
			result = positiveCnt - negativeCnt;
			if(IsDayStrongInMonth(day,month))
				result+=0.5;
		}
		else if(positiveCnt < negativeCnt){
			result = positiveCnt - negativeCnt;
			if(IsDayStrongInMonth(day,month))
				result+=0.5;
		}
		else{
			// On a tie the month alone decides the sign, so the score is never exactly 0 and the
			// Level > 0 tests elsewhere always pick a side.
			boolean isStrong = IsDayStrongInMonth(day,month);
			if(isStrong)
				result = 0.5;
			else
				result = -0.5;
		}
		
		return result;
	}
	
	//日主是否得月令
	public static boolean IsDayStrongInMonth(String day, String month){
		// Matching uses contains on the whole strings, not fixed positions. Any listed stem
		// anywhere in day pairs with any listed branch anywhere in month. For example, day "甲子"
		// with month "丙寅" is true because month contains "寅".
		if((day.contains("甲") && (month.contains("寅") || month.contains("卯") || month.contains( "亥") || month.contains( "子")))      //月令支
		    ||(day.contains("乙") && (month.contains("寅") || month.contains("卯") || month.contains( "亥") || month.contains( "子")))
		    ||(day.contains("丙") && (month.contains("巳") || month.contains("午") || month.contains( "寅") || month.contains( "卯")))
		    ||(day.contains("丁") && (month.contains("巳") || month.contains("午") || month.contains( "寅") || month.contains( "卯")))
		    ||(day.contains("戊") && (month.contains("辰") || month.contains("戌") || month.contains( "丑") || month.contains( "未") || month.contains("巳") || month.contains( "午")))
		    ||(day.contains("己") && (month.contains("辰") || month.contains("戌") || month.contains( "丑") || month.contains( "未") || month.contains("巳") || month.contains( "午")))
		    ||(day.contains("庚") && (month.contains("申") || month.contains("酉") || month.contains( "辰") || month.contains( "戌") || month.contains("丑") || month.contains( "未")))
		    ||(day.contains("辛") && (month.contains("申") || month.contains("酉") || month.contains( "辰") || month.contains( "戌") || month.contains("丑") || month.contains( "未")))
		    ||(day.contains("壬") && (month.contains("亥") || month.contains("子") || month.contains( "申") || month.contains( "酉")))
		    ||(day.contains("癸") && (month.contains("亥") || month.contains("子") || month.contains( "申") || month.contains( "酉")))
		)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Stops at the first character whose element equals ele. It returns false when the
	 * concatenated pillars are empty.
	 */
	public static boolean HasElements(ElementType ele,String year, String month, String day,String hour){
		boolean hasElement = false;
		String allPerson = year + month + day + hour;
		for(int i=0;i<allPerson.length();i++){	
			String tmp = String.valueOf(allPerson.charAt(i));
			ElementType eleType = ReUtils.GetElementType(tmp);			
			if(ele == eleType){
				hasElement = true;
				break;
			}
		}
		
		return hasElement;
	}
	
	public static int GetEffect(ElementType ele, String year, String month, String day,String hour){
		FateKeyInfo fateKeyInfo = GetFateKeyInfo(year, month, day, hour);
		// Positive and vital are checked first, so an element that appears in both the positive
		// and negative lists, or is vital and negative, reads as POSITIVE.
		if(fateKeyInfo.PositiveElements.contains(ele) || fateKeyInfo.VitalElement == ele){
			return KeyElement.POSITIVE;
		}
		else{
			if(fateKeyInfo.NegativeElements.contains(ele)){
				return KeyElement.NEGATIVE;
			}
			else{
				return KeyElement.NEUTRAL;
			}
		}
		
	}
	
}
