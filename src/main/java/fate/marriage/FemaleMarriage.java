/*
 * Builds a profile of a woman's future husband from her four pillars (year, month, day, hour),
 * each a two-character stem-plus-branch string. GetHusbandInfo classifies every stem and branch
 * against the day stem and counts grouped types through KeyElement. It then runs a fixed sequence
 * of rules that append tagged phrases to a key list and adjust scores on a FutureMateInfo. Next it
 * picks appearance scores from the day branch and a derived husband element, and fills distance
 * and direction through GetDistanceInfo and GetDirection. GetDes turns the tags and scores into
 * the final text, where "#" phrases describe the husband and "@" phrases describe the woman
 * herself.
 */
package fate.marriage;

import android.content.Context;

import fate.power.ElementType;
import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.fate.EightUtils;
import predictor.utilies.ConstantData;

public class FemaleMarriage {
	
	
	/**
	 * Converts the date into pillar strings through EightUtils and forwards only the numeric month
	 * and day, which the string overload passes to GetDirection.
	 */
	public static FutureMateInfo GetHusbandInfo(Date date, Context context)
	{
		int year = EightUtils.getYear(date, context);
		int month = EightUtils.getMonth(date, context);
		int day = EightUtils.getDay(date);
		int hour = EightUtils.getHour(date);
		
		String y = EightUtils.getChineseYear(date, context);
		String m = EightUtils.getChineseMonth(date, context);
		String d = EightUtils.getChineseDay(date);
		String h = EightUtils.getChineseHour(date);
		
		return GetHusbandInfo(y, m, d, h,month,day);		
	}
	
	
	/**
	 * Each pillar string must hold at least two characters, stem first and branch second, or the
	 * charAt calls throw. birthMonth must be 1 to 12, because GetDirection indexes its month table
	 * with birthMonth - 1.
	 */
	public static FutureMateInfo GetHusbandInfo(String y, String m, String d, String h,int birthMonth,int birthDay)
	{
		List<String> keyList = new ArrayList<String>();
		FutureMateInfo info = new FutureMateInfo();
		
		info.Beauty = info.Skin = 75;
		info.Gentle = 75;
		info.Money = 75;
		info.LiveDistance = FutureMateInfo.NEAR;
		info.LocationDistance = FutureMateInfo.NEAR;
		info.Des = "";
		
		String dayTian="";
		String dayDi="";
		
		ReUtils.GetShiSheng(d.charAt(0), d.charAt(1));		
		
		dayTian = d.charAt(0)+"";
		dayDi = d.charAt(1)+"";
		
		// Every stem and branch, day branch included, is classified relative to the day stem. The
		// day stem itself is not classified, so the array below has seven entries, not eight.
		ShiShengType yearTian =  ReUtils.GetShiSheng(dayTian, y.charAt(0)+"");
		ShiShengType monthTian =  ReUtils.GetShiSheng(dayTian, m.charAt(0)+"");
		ShiShengType hourTian =  ReUtils.GetShiSheng(dayTian, h.charAt(0)+"");
		ShiShengType yearDi =  ReUtils.GetShiSheng(dayTian, y.charAt(1)+"");
		ShiShengType monthDi =  ReUtils.GetShiSheng(dayTian, m.charAt(1)+"");
		ShiShengType dayDiShiSheng =  ReUtils.GetShiSheng(dayTian, d.charAt(1)+"");
		ShiShengType hourDi =  ReUtils.GetShiSheng(dayTian, h.charAt(1)+"");
		
		// The loops over this array count types among these seven visible characters only,
		// independently of the KeyElement counts below.
		ShiShengType[] all = new ShiShengType[]{yearTian,monthTian,hourTian,yearDi,monthDi,dayDiShiSheng,hourDi};
		
		// Each count merges a pair of related types. How the counting is done is decided by
		// KeyElement, not here.
		int bijian = KeyElement.GetTypeCount(y,m,d,h, ShiShengType.BI_JIAN, ShiShengType.JIE_CAI);
		int guanSha = KeyElement.GetTypeCount(y,m,d,h, ShiShengType.PIAN_GUAN, ShiShengType.ZHENG_GUAN);
		int caiXing = KeyElement.GetTypeCount(y,m,d,h, ShiShengType.PIAN_CAI, ShiShengType.ZHENG_CAI);
		int yinXing = KeyElement.GetTypeCount(y,m,d,h, ShiShengType.PIAN_YIN, ShiShengType.ZHENG_YIN);
		int shangGuan = KeyElement.GetTypeCount(y,m,d,h, ShiShengType.SHI_SHEN, ShiShengType.SHANG_GUAN);
		// Only Level and VitalElement are read from keyInfo. Level is tested against thresholds >=
		// 4, > 0 and < 0 to separate strong charts from weak ones.
		FateKeyInfo keyInfo = KeyElement.GetFateKeyInfo(y,m,d,h);
		
		// The two flags record which of the two guan types appear. The "not mixed" tests below are
		// an exclusive-or of them, and "mixed" means both are true.
		boolean guanSha_pian = false;
		boolean guanSha_zheng = false;
		for (int i = 0; i < all.length; i++) {
			if(all[i] == ShiShengType.PIAN_GUAN)
				guanSha_pian = true;
			else if(all[i] == ShiShengType.ZHENG_GUAN)
				guanSha_zheng = true;
		}
		
		//当己方无官杀混杂
		if(guanSha_pian && !guanSha_zheng || !guanSha_pian && guanSha_zheng)
		{
			keyList.add("#身体健康");
			keyList.add("#性情敦厚");
			keyList.add("#与你感情和睦");
		}
		
		//年、月、时柱为十干禄且天干为正官
		if(IsShiGanLu(y) && yearTian == ShiShengType.ZHENG_GUAN)
		{
			// The else-if chain means at most one of the three pillars contributes these tags.
			// Repeated tags from other rules are removed later in GetDes.
			keyList.add("#身体健康");
			keyList.add("#忠实敦厚");
			keyList.add("#性格温和");
		}
		else if(IsShiGanLu(m) && monthTian == ShiShengType.ZHENG_GUAN)
		{
			keyList.add("#身体健康");
			keyList.add("#忠实敦厚");
			keyList.add("#性格温和");
		}
		else if(IsShiGanLu(h) && hourTian == ShiShengType.ZHENG_GUAN)
		{
			keyList.add("#身体健康");
			keyList.add("#忠实敦厚");
			keyList.add("#性格温和");
		}
		
		//己方无官杀混杂，日支为正官，日柱为天乙贵人
		if((guanSha_pian && !guanSha_zheng || !guanSha_pian && guanSha_zheng) && dayDiShiSheng == ShiShengType.ZHENG_GUAN && IsTianYiGuiRen(d))
		{
			keyList.add("#清秀贤明");
			keyList.add("#人品好");
			keyList.add("#遇好运可发财致富");
			
			// Floor pattern: Money is only raised here, never lowered. A chart that already holds
			// 95 keeps 95.
			if(info.Money < 85)
				info.Money = 85;
		}
		
		//年、月、时柱为上神且天干为正官或伤官
		if( isShangShen(y) && (yearTian == ShiShengType.ZHENG_GUAN || yearTian == ShiShengType.SHANG_GUAN))
		{
			keyList.add("#长寿");
		}
		else if( isShangShen(m) && (monthTian == ShiShengType.ZHENG_GUAN || monthTian == ShiShengType.SHANG_GUAN))
		{
			keyList.add("#长寿");
		}
		else if( isShangShen(h) && (hourTian == ShiShengType.ZHENG_GUAN || hourTian == ShiShengType.SHANG_GUAN))
		{
			keyList.add("#长寿");
		}
		
		//日支五行与命局关键五行相同
		if(ReUtils.GetElementType(dayDi) == keyInfo.VitalElement)
		{
			keyList.add("#与你感情和睦");
			keyList.add("#富贵双全");
			
			if(info.Money < 95)
				info.Money = 95;
		}
		
		//官杀三个以上且食伤两个以上
		if(guanSha >= 3 && shangGuan >= 2 )
		{
			if(info.Money < 85)
				info.Money = 85;
			
			keyList.add("#富贵");
		}
		
		//命强且日柱为阳刃
		if(keyInfo.Level >= 4 && IsYangRen(d))
		{
			keyList.add("@有重婚之倾向");			
		}
		
		//日柱为魁罡
		if(IsKuiQi(d))
		{
			keyList.add("@命理中有魁罡，对丈夫不利");			
		}
				
		//命弱，食伤三个以上且印星两个以上
		if(keyInfo.Level < 0 && shangGuan >= 3 && yinXing >= 2)
		{
			keyList.add("#富贵");

			if(info.Money < 90)
				info.Money = 90;
		}
		
		//官杀旺而印星、食伤少
		if(guanSha >= 4 && ((yinXing <= 1 && shangGuan <= 2) ||(yinXing <= 2 && shangGuan <= 1) ))
		{
			keyList.add("@夫妻意见不统一");
			keyList.add("#难成大器");
			
			// Unlike the floors, this assigns outright, so it erases any higher Money set by
			// earlier rules.
			info.Money = 65;
		}
		
		
		//命弱，食伤旺而印星少
		if(keyInfo.Level < 0 && shangGuan >= 4 && yinXing <= 2)
		{
			keyList.add("@难以帮到丈夫");
		}
		
		//命强，食伤旺而财星少
		if(keyInfo.Level > 0 && shangGuan >= 4&& caiXing <= 2)
		{
			keyList.add("#贫困多病");
			
			info.Money = 65;
		}
		
		//日支与时支为辰戌
		if( (d.charAt(1) == '辰'&& h.charAt(1) == '戌') || (h.charAt(1) == '辰'&& d.charAt(1) == '戌') )
		{
			keyList.add("#易生婚外情");			
		}
		
		//官杀混杂
		if(guanSha_pian && guanSha_zheng)
		{
			keyList.add("#心神不定");
			keyList.add("@你本人易有情色之事发生");
		}
		
		// Counts SHANG_GUAN alone among the seven characters, whereas shangGuan above counts two
		// types as one group.
		int shangGuanSize = 0;
		for (int i = 0; i < all.length; i++) {
			if(all[i] == ShiShengType.SHANG_GUAN)
				shangGuanSize++;
		}
		
		if(keyInfo.Level > 0 && shangGuanSize >=4&& yinXing <= 2)
		{
			keyList.add("@多注意婚后两人相处之道");
		}
		
		if(guanSha >= 4)
		{
			keyList.add("@有再嫁之倾向或者晚婚");
		}
		
		if(dayDiShiSheng == ShiShengType.ZHENG_YIN)
		{
			keyList.add("@聪明");
			
			info.Money = 78;
		}
		
		if(dayDiShiSheng == ShiShengType.ZHENG_GUAN)
		{
			keyList.add("@自由恋爱");						
		}
		// Counts PIAN_YIN among the seven characters. The rule below fires only when there is
		// none.
		int temp = 0;
		for (int i = 0; i < all.length; i++) {
			if(all[i] == ShiShengType.PIAN_YIN)
				temp++;
		}
		
		if(dayDiShiSheng == ShiShengType.SHI_SHEN && temp == 0)
		{
			keyList.add("@擅于与丈夫相处");
		}
		
		
		if(keyInfo.Level >= 4 &&guanSha <= 2 && caiXing <= 2)
		{
			keyList.add("@不易找到理想对象");
		}
		 
		// myWuXing is the day stem's element. wuXing is the element standing in the PIAN_YIN
		// relation to it, which is then compared with the chart's vital element.
		ElementType myWuXing = ReUtils.GetElementType(dayTian);
		ElementType wuXing = ReUtils.GetElementTypeByShiSheng(myWuXing, ShiShengType.PIAN_YIN);
		if(wuXing == keyInfo.VitalElement && dayDiShiSheng == ShiShengType.ZHENG_GUAN)
		{
			if(info.Money < 85)
				info.Money = 85;
			
			keyList.add("#富贵");
			keyList.add("#与你想处和睦");
			info.Money = Math.max(info.Money, 85);
		}
		
		// x, y1 and z mark the year, month and hour pillar respectively when that pillar's stem is
		// a yin-type and the whole pillar appears in the isShangShen table.
		boolean x = false;
		boolean y1 = false;
		boolean z= false;
		
		if( (yearTian == ShiShengType.ZHENG_YIN || yearTian == ShiShengType.PIAN_YIN) && isShangShen(y))
			x = true;
		
		if( (monthTian == ShiShengType.ZHENG_YIN || monthTian == ShiShengType.PIAN_YIN) && isShangShen(m))
			y1 = true;
		
		if( (hourTian == ShiShengType.ZHENG_YIN || hourTian == ShiShengType.PIAN_YIN) && isShangShen(h))
			z = true;
		
		
		if(x || y1 || z )
		{
			keyList.add("@必嫁贵夫");
		}
		
		wuXing = ReUtils.GetElementTypeByShiSheng(myWuXing, ShiShengType.PIAN_YIN);		
		ElementType wuXing2 = ReUtils.GetElementTypeByShiSheng(myWuXing, ShiShengType.ZHENG_YIN);
		if((wuXing == keyInfo.VitalElement || wuXing2 == keyInfo.VitalElement) && keyInfo.Level > 0)
		{
			keyList.add("#富贵");
			if(info.Money < 85)
				info.Money = 85;
		}
		
		myWuXing = ReUtils.GetElementType(dayDi);
		if(myWuXing == keyInfo.VitalElement)
		{			
			keyList.add("#与你相处和睦");
		}
		
		//官杀不混杂而印旺时
		if( (guanSha_pian && !guanSha_zheng) || (!guanSha_pian && guanSha_zheng))
		{
			if(yinXing >= 4)
			{
				keyList.add("@所嫁之夫必定高升");
				if(info.Money < 95)
					info.Money = 95;
			}
		}
		
		if(guanSha <= 2 && caiXing >= 3)
		{
			keyList.add("@能帮助丈夫创业");
			if(info.Money < 80)
				info.Money = 80;
		}
		
		if(caiXing == 0 && guanSha >= 4)
		{
			keyList.add("@夫妻易分离");
		}
		
		// Counts SHANG_GUAN among the seven characters again. The rule needs exactly four, so five
		// or more does not match.
		int shild = 0;
		for (int i = 0; i < all.length; i++) {
			
			if(all[i] == ShiShengType.SHANG_GUAN)
				shild++;
			
		}
		
		if(shild == 4)
		{
			keyList.add("@结婚较晚");
			keyList.add("@恋爱不顺");
		}
		
		if(dayDiShiSheng == ShiShengType.SHANG_GUAN)
		{
			keyList.add("@宜远嫁");
		}
		
		// Compares whole pillar strings, so stem and branch must both match.
		if(y.equals(d))
		{
			keyList.add("@有重婚之倾向");
		}
		
		// Joins all eight characters so IsYin can count occurrences across every stem and branch
		// at once.
		String fate2 = y+m+d+h;
		
		if(IsYin(fate2, '己', '甲') || IsYin(fate2, '乙', '庚') || IsYin(fate2, '辛', '丙') || IsYin(fate2, '癸', '戊'))
		{
			keyList.add("@好淫");
		}
		
		//取丈夫五行：有印星时取日干的正财五行，否则取关键五行的正财五行
		ElementType husbandElement;
		// Two overloads are used here: one keyed by an ElementType, the other by the day stem
		// string.
		if(yinXing == 0)
		{
			husbandElement = ReUtils.GetElementTypeByShiSheng(keyInfo.VitalElement, ShiShengType.ZHENG_CAI);
		}
		else
		{
			husbandElement = ReUtils.GetElementTypeByShiSheng(dayTian, ShiShengType.ZHENG_CAI);
		}
		
		//按日支与月支是否相同、日支类别及丈夫五行定外貌
		if(d.charAt(1) != m.charAt(1))
		{		
			// Within each outer case, a day branch in 子午卯酉 falls to the last else-if chain, one in
			// 寅申巳亥 to the middle chain, and one in 辰戌丑未 to the innermost chain. A branch in none
			// of these groups, or a husband element matching none of the five, leaves the
			// appearance scores at their current values.
			if(!dayDi.equals("子")&&!dayDi.equals("午")&&!dayDi.equals("卯")&& !dayDi.equals("酉"))
			{
				if(!dayDi.equals("寅")&&!dayDi.equals("申")&&!dayDi.equals("巳")&&!dayDi.equals("亥"))
				{
					if(dayDi.equals("辰")||dayDi.equals("戌")||dayDi.equals("丑")||dayDi.equals("未"))
					{
						if(husbandElement == ElementType.FIRE)
						{
							keyList.add("#朴素");
							keyList.add("#敦厚");
							keyList.add("#相貌端正");
							info.Beauty = 70;
							info.Skin = 70;
							info.Gentle = 80;
						}
						else if(husbandElement == ElementType.WOOD)
						{
							keyList.add("#较高");
							keyList.add("#发头乌黑");
							keyList.add("#朴素");
							info.Beauty = 65;
							info.Skin = 70;
							info.Gentle = 80;
						}
						else if(husbandElement == ElementType.WATER)
						{
							keyList.add("#微胖");
							keyList.add("#机灵");
							info.Beauty = 60;
							info.Skin = 60;
						}
						else if(husbandElement == ElementType.EARTH)
						{
							keyList.add("#敦厚");
							keyList.add("#朴素");
							keyList.add("#个子不高");
							info.Beauty = 60;
							info.Skin = 70;
							info.Gentle = 85;
						}
						else if(husbandElement == ElementType.GOLDEN)
						{
							keyList.add("#朴素");
							keyList.add("#敦厚");
							info.Beauty = 70;
							info.Skin = 75;
							info.Gentle = 80;
						}
					}
				}
				else if(husbandElement == ElementType.FIRE)
				{
					keyList.add("#为人精明");
					info.Beauty = 80;
					info.Skin = 75;
				}
				else if(husbandElement == ElementType.WOOD)
				{
					keyList.add("#较高");
					keyList.add("#发头乌黑");
					keyList.add("#为人精明");
					info.Beauty = 80;
					info.Skin = 75;
				}
				else if(husbandElement == ElementType.WATER)
				{
					keyList.add("#微胖");
					keyList.add("#圆活");
					keyList.add("#机灵");
					info.Beauty = 70;
					info.Skin = 70;
				}
				else if(husbandElement == ElementType.EARTH)
				{
					keyList.add("#健康");
					keyList.add("#个子不高");
					info.Beauty = 70;
					info.Skin = 70;
				}
				else if(husbandElement == ElementType.GOLDEN)
				{
					keyList.add("#英俊");
					keyList.add("#正直");
					keyList.add("#机灵");
					info.Beauty = 80;
					info.Skin = 85;
				}
			}
			else if(husbandElement == ElementType.FIRE)
			{
				keyList.add("#英俊气色红润");
				keyList.add("#正直有能力");
				info.Beauty = 80;
				info.Skin = 80;
				info.Gentle = 85;
			}
			else if(husbandElement == ElementType.WOOD)
			{
				keyList.add("#较高");
				keyList.add("#发头乌黑");
				keyList.add("#正直有能力");
				info.Beauty = 90;
				info.Skin = 85;
				info.Gentle = 80;
			}
			else if(husbandElement == ElementType.WATER)
			{
				keyList.add("#微胖");
				keyList.add("#圆活");
				keyList.add("#机灵");
				info.Beauty = 70;
				info.Skin = 65;
				info.Gentle = 75;
			}
			else if(husbandElement == ElementType.EARTH)
			{
				keyList.add("#敦厚");
				keyList.add("#健康");
				keyList.add("#个子不高");
				info.Beauty = 75;
				info.Skin = 70;
			}
			else if(husbandElement == ElementType.GOLDEN)
			{
				keyList.add("#肤色白");
				keyList.add("#英俊");
				keyList.add("#正直");
				info.Beauty = 85;
				info.Skin = 90;
			}
		}
		else
		{
			if(!dayDi.equals("子")&&!dayDi.equals("午")&&!dayDi.equals("卯")&&!dayDi.equals("酉"))
			{
				if(!dayDi.equals("寅")&&!dayDi.equals("申")&&!dayDi.equals("巳")&&!dayDi.equals("亥"))
				{
					if(dayDi.equals("辰")||dayDi.equals("戌")||dayDi.equals("丑")||dayDi.equals("未"))
					{
						if(husbandElement == ElementType.FIRE)
						{
							keyList.add("#朴素");
							keyList.add("#敦厚");
							keyList.add("#相貌端正");
							info.Beauty = 70;
							info.Skin = 75;
							info.Gentle = 80;
						}
						else if(husbandElement == ElementType.WOOD)
						{
							keyList.add("#较高");
							keyList.add("#发头乌黑");
							keyList.add("#朴素");
							info.Beauty = 75;
							info.Skin = 80;
							info.Gentle = 85;
						}
						else if(husbandElement == ElementType.WATER)
						{
							keyList.add("#微胖");
							keyList.add("#肤色较黑");
							keyList.add("#机灵");
							info.Beauty = 65;
							info.Skin = 70;
						}
						else if(husbandElement == ElementType.EARTH)
						{
							keyList.add("#敦厚");
							keyList.add("#朴素");
							keyList.add("#个子不高");
							info.Beauty = 65;
							info.Skin = 70;
							info.Gentle = 85;
						}
						else if(husbandElement == ElementType.GOLDEN)
						{
							keyList.add("#英俊");
							keyList.add("#白皙");
							keyList.add("#正直");
							keyList.add("#能干");
							info.Beauty = 85;
							info.Skin = 90;
							info.Gentle = 80;
						}
					}
				}
				else if(husbandElement == ElementType.FIRE)
				{
					keyList.add("#精明能干");
					info.Beauty = 85;
					info.Skin = 75;
				}
				else if(husbandElement == ElementType.WOOD)
				{
					keyList.add("#较高");
					keyList.add("#发头乌黑");
					keyList.add("#能干");
					info.Beauty = 95;
					info.Skin = 80;
				}
				else if(husbandElement == ElementType.WATER)
				{
					keyList.add("#微胖");
					keyList.add("#圆活");
					keyList.add("#能干");
					info.Beauty = 75;
					info.Skin = 65;
				}
				else if(husbandElement == ElementType.EARTH)
				{
					keyList.add("#健康");
					keyList.add("#个子不高");
					info.Beauty = 70;
					info.Skin = 70;
				}
				else if(husbandElement == ElementType.GOLDEN)
				{
					keyList.add("#正直");
					keyList.add("#能干");
					info.Beauty = 85;
					info.Skin = 85;
				}
			}
			else if(husbandElement == ElementType.FIRE)
			{
				keyList.add("#能干");
				info.Beauty = 80;
				info.Skin = 75;
			}
			else if(husbandElement == ElementType.WOOD)
			{
				keyList.add("#较高");
				keyList.add("#发头乌黑");
				keyList.add("#有能力");
				info.Beauty = 90;
				info.Skin = 75;
			}
			else if(husbandElement == ElementType.WATER)
			{
				keyList.add("#微胖");
				keyList.add("#圆活");
				keyList.add("#机灵");
				keyList.add("#可爱");
				info.Beauty = 70;
				info.Skin = 65;
			}
			else if(husbandElement == ElementType.EARTH)
			{
				keyList.add("#敦厚");
				keyList.add("#健康");
				keyList.add("#个子不高");
				info.Beauty = 70;
				info.Skin = 70;
				info.Gentle = 80;
			}
			else if(husbandElement == ElementType.GOLDEN)
			{
				keyList.add("#正直");
				info.Beauty = 85;
				info.Skin = 80;
			}
		}
		
		// Overwrites the NEAR defaults set at the start with values derived from where the spouse
		// stars sit.
		GetDistanceInfo(info, y, m, d, h,true);
		// GetDirection always returns two names joined by "#", so the split yields the two indexes
		// read below.
		String[] direction = GetDirection(birthMonth,birthDay).split("#");
		info.Direction1 = direction[0];
		info.Direction2 = direction[1];
		
		// Must run last, because GetDes reads the final Beauty, Money and Gentle scores, both
		// distances and both directions.
		info.Des = GetDes(keyList,info);
		
		return info;
		
	}
	
	/**
	 * Spouse star means the guan types for a woman and the cai types for a man. The result is true
	 * when z's type relative to day stem d is either one of the pair.
	 */
	public static boolean IsFuQiXing(char d,char z,boolean isFemale)
	{
		ShiShengType guanxin,piangxin;
		if(!isFemale)
		{
			guanxin = ShiShengType.ZHENG_CAI;
			piangxin = ShiShengType.PIAN_CAI;
		}
		else
		{
			guanxin = ShiShengType.ZHENG_GUAN;
			piangxin = ShiShengType.PIAN_GUAN;
		}
		return  ReUtils.GetShiSheng(d, z) == guanxin || ReUtils.GetShiSheng(d, z) == piangxin;
	}
	
	/**
	 * Finds the branch's hidden stems through the parallel arrays DI_ZI and CANG_GAN. An unknown
	 * branch leaves cangGan empty, and the method returns false.
	 */
	public static boolean CanGangHasFuQiXing(char day,char dizhi,boolean isFemale)
	{		
		boolean flag = false;
		String cangGan="";
		for (int k = 0; k < ConstantData.DI_ZI.length; k++) {
			if(String.valueOf(dizhi).equals( ConstantData.DI_ZI[k]))
			{
				cangGan = ConstantData.CANG_GAN[k];
				break;
			}
		}
		for (int j = 0; j < cangGan.length(); j++) {
			if(IsFuQiXing(day,cangGan.charAt(j),isFemale))
			{
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	
	public static boolean FateHasFuQiXing(String y,String m,String d,String h,boolean isFemale)
	{
		boolean flag = true;
		// Collects the four branch characters. Their hidden stems are appended first, then the
		// four visible stems, the day stem included.
		String diZhi = y.charAt(1)+""+m.charAt(1)+""+d.charAt(1)+""+h.charAt(1);
		String cangGan="";
		for (int k = 0; k < diZhi.length(); k++) {
			
			for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
				if(String.valueOf(diZhi.charAt(k)).equals( ConstantData.DI_ZI[i]))
				{
					cangGan += ConstantData.CANG_GAN[i];
					break;
				}
			}
		}
		
		cangGan += y.charAt(0)+""+m.charAt(0)+""+d.charAt(0)+""+h.charAt(0);
		
		System.out.println("藏干："+cangGan);
		
		for (int j = 0; j < cangGan.length(); j++) {
			if(IsFuQiXing(d.charAt(0),cangGan.charAt(j),isFemale))
			{
				flag = true;
				return flag;
			}
		}
		
		flag = false;
		return flag;
	}
	
	/**
	 * No spouse star anywhere gives FAR/FAR. A spouse star hidden in the day branch gives
	 * TOO_NEAR/TOO_NEAR. Otherwise LiveDistance is NEAR when the month or hour stem is a spouse
	 * star, else FAR, and LocationDistance is NEAR when the hour or month branch hides one, else
	 * FAR. Example: a spouse star only in the year stem gives FAR/FAR.
	 */
	public static void GetDistanceInfo(FutureMateInfo info,String y,String m,String d,String h,boolean isFemale)
	{
		if(FateHasFuQiXing(y, m, d, h, true))
		{
			//日支藏干有夫妻星
			if(CanGangHasFuQiXing(d.charAt(0), d.charAt(1), isFemale))
			{
				info.LocationDistance = FutureMateInfo.TOO_NEAR;
				info.LiveDistance = FutureMateInfo.TOO_NEAR;
			}
			else
			{
				//月干或时干为夫妻星
				if(IsFuQiXing(d.charAt(0), m.charAt(0), isFemale) || IsFuQiXing(d.charAt(0), h.charAt(0), isFemale))
					info.LiveDistance = FutureMateInfo.NEAR;
				else
				{
					//年干为夫妻星
					if(IsFuQiXing(d.charAt(0), y.charAt(0), isFemale))
						info.LiveDistance = FutureMateInfo.FAR;
					else
						info.LiveDistance = FutureMateInfo.FAR;
				}
				
				//时支或月支藏干有夫妻星
				if(CanGangHasFuQiXing(d.charAt(0),h.charAt(1), isFemale) || CanGangHasFuQiXing(d.charAt(0),m.charAt(1), isFemale))
					info.LocationDistance = FutureMateInfo.NEAR;
				else
				{
					//年支藏干有夫妻星
					if(CanGangHasFuQiXing(d.charAt(0), y.charAt(1), isFemale))
						info.LocationDistance = FutureMateInfo.FAR;
					else
						info.LocationDistance = FutureMateInfo.FAR;
				}
				
			}
		}
		else
		{
			info.LocationDistance = FutureMateInfo.FAR;
			info.LiveDistance = FutureMateInfo.FAR;
		}
	}
	
	/**
	 * Builds at most three sentences. A self sentence appears only if some "@" tag exists, then
	 * comes the husband sentence, then the distance text.
	 */
	public static String GetDes(List<String> listKey,FutureMateInfo info)
	{
		String des="";
		List<String> list2 = new ArrayList<String>();
		String selfDes = "你在婚姻方面是一个";
		String husbandDes = "你的丈夫是一个"+GetApperanceDes(info.Beauty)+"、"+GetMoneyDes(info.Money)+"、"
			+GetGentleDes(info.Gentle)+"、";
		String distance = GetDistanceDes(info.LiveDistance,info.LocationDistance,info.Direction1,info.Direction2);
		
		boolean flag2 = false;
		// Removes duplicate tags while keeping first-occurrence order. For example,
		// ["#A","@B","#A"] becomes ["#A","@B"].
		for (int i = 0; i < listKey.size(); i++) {
			if(!list2.contains(listKey.get(i)))
				list2.add(listKey.get(i));
		}
		
		// Tags starting with neither "#" nor "@" are dropped.
		for (int i = 0; i < list2.size(); i++) {
			
			String temp = list2.get(i);
			
			if(temp.startsWith("#"))
			{
				husbandDes += temp.substring(1) + "、";
			}
			else if(temp.startsWith("@"))
			{
				selfDes += temp.substring(1) + "、";
				flag2 = true;				
			}
		}
		
		// Replaces the trailing separator with "的人". The husband sentence always ends in "、" after
		// its three score words, so it always receives the suffix, while a self sentence with no
		// tags keeps its bare prefix.
		if(selfDes.endsWith("、"))
			selfDes = selfDes.substring(0,selfDes.length()- 1) + "的人";
		
		if(husbandDes.endsWith("、"))
			husbandDes = husbandDes.substring(0,husbandDes.length() - 1) + "的人";
		
		if(flag2)
			des = selfDes + "。\n     " +husbandDes + "。\n     " + distance;
		else
			des = husbandDes + "。\n     " + distance;
		
		return des;
	}
	
	/**
	 * live and location each pick one clause. A value outside TOO_NEAR/NEAR/FAR leaves that clause
	 * empty. The direction clause is always appended.
	 */
	public static String GetDistanceDes(int live,int location,String direction1,String direction2)
	{
		String dis1="",dis2="";
		
		if(live == FutureMateInfo.TOO_NEAR)
		{
			dis1 = "你的丈夫是与你同事、同乡、同学等与你的生活比较密切相关之人，";
		}
		else if(live == FutureMateInfo.NEAR)
		{
			dis1 = "你的丈夫是与你同事、同乡、同学等与你的生活较为密切相关之人，";
		}
		else if(live == FutureMateInfo.FAR)
		{
			dis1 = "你的丈夫并不是来源于身边的人，而是通过人介绍或者是在偶尔的情况下认识，";
		}
		
		if(location == FutureMateInfo.TOO_NEAR)
		{
			dis2 = "与你的出生地并不远，属于同县或者同区，";
		}
		else if(location == FutureMateInfo.NEAR)
		{
			dis2 = "与你的出生地比较远，属于不同市，";
		}
		else if(location == FutureMateInfo.FAR)
		{
			dis2 = "与你的出生地比较远，属于不同市或者不同省，";
		}
		
		String dis3 = "而且你未来的丈夫在"+direction1+"或者"+direction2+"的方向上，如果不是在这两个方向上，婚姻生活容易起波折。";
		
		if((live == FutureMateInfo.TOO_NEAR && location == FutureMateInfo.TOO_NEAR) || (live == FutureMateInfo.NEAR && location == FutureMateInfo.NEAR))
		{
		}
		else if((live == FutureMateInfo.NEAR && location == FutureMateInfo.FAR) || (live == FutureMateInfo.FAR && location == FutureMateInfo.NEAR))
		{
		}
		return dis1+dis2+dis3;
	}
	
	/**
	 * Upper bounds are inclusive. For example, 75 gives "相貌普通", 80 gives "相貌端正" and 95 gives
	 * "英俊非凡".
	 */
	public static String GetApperanceDes(int apperance)
	{
		String des = "";
		
		if(apperance <=70)
			des = "相貌平平";
		else if(apperance <= 75)
			des = "相貌普通";
		else if(apperance <= 80)
			des = "相貌端正";
		else if(apperance <= 85)
			des = "帅气";
		else if(apperance <= 90)
			des = "英俊";
		else
			des = "英俊非凡";
		
		return des;
	}
	

	/**
	 * Inclusive bounds. The baseline of 75 gives "脾气一般", and 85 gives "温和成熟".
	 */
	public static String GetGentleDes(int gentle)
	{
		String des = "";
		
		if(gentle <=70)
			des = "脾气较差";
		else if(gentle <= 75)
			des = "脾气一般";
		else if(gentle <= 80)
			des = "温和易相处";
		else 
			des = "温和成熟";
		
		return des;
	}
	
	
	/**
	 * Scores from 76 to 85 produce the same text through two separate branches.
	 */
	public static String GetSkinDes(int skin)
	{
		String des = "";
		
		if(skin <=70)
			des = "皮肤较黑";
		else if(skin <= 75)
			des = "皮肤中等";
		else if(skin <= 80)
			des = "皮肤较白";
		else if(skin <= 85)
			des = "皮肤较白";
		else if(skin <= 90)
			des = "皮肤很白";
		else
			des = "皮肤非常白";
		
		return des;
	}
	
	
	/**
	 * Inclusive bounds. 65 gives "收入较低", the baseline of 75 gives "收入中等" and 95 gives "非常有钱且有地位".
	 */
	public static String GetMoneyDes(int money)
	{
		String des = "";
		
		if(money <=70)
			des = "收入较低";
		else if(money <= 75)
			des = "收入中等";
		else if(money <= 80)
			des = "收入较高";
		else if(money <= 85)
			des = "有钱人";
		else if(money <= 90)
			des = "富翁";
		else
			des = "非常有钱且有地位";
		
		return des;
	}
	
	/**
	 * One table row: a branch and the two direction names returned for it.
	 */
	public static class DirInfo
	{
		public DirInfo(String z,String d1,String d2)
		{
			diZhi = z;
			s1 = d1;
			s2 = d2;
		}
		public String diZhi;
		public String s1;
		public String s2;
	}
	
	
	
	/**
	 * Maps month m to a branch (month 1 maps to 寅), finds that branch's row in the table, then
	 * moves d rows forward, wrapping modulo 12. Example: m=1 gives 寅, row 2; with d=15,
	 * (2+15)%12=5 lands on row 5 (巳), returning "东南#西北". The offset counts table rows, not the
	 * branch cycle.
	 */
	public static String GetDirection(int m,int d)
	{
		DirInfo[] info = new DirInfo[12];
		
		info[0] = new DirInfo("子","南","北");
		info[1] = new DirInfo("丑","东北","西南");
		info[2] = new DirInfo("寅","东北","西南");
		info[3] = new DirInfo("卯","东","西");
		info[4] = new DirInfo("辰","东南","西北");
		info[5] = new DirInfo("巳","东南","西北");
		info[6] = new DirInfo("午","南","北");
		info[7] = new DirInfo("申","东北","西南");
		info[8] = new DirInfo("未","东北","西南");
		info[9] = new DirInfo("酉","东","西");
		info[10] = new DirInfo("亥","东南","西北");
		info[11] = new DirInfo("戌","东南","西北");
		
		// Indexed with m - 1, so a month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
		String a[] = new String[]{"寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"};
		
		String x = a[m - 1];
		
		int temp = 0;
		for (int i = 0; i < info.length; i++) {
			
			if(x.equals(info[i].diZhi))
			{
				temp = i;
			}
		}
		
		// A negative sum would give a negative index, so d is expected to be non-negative.
		temp = (temp + d) % (info.length);
		
		return "" + info[temp].s1 + "#" + info[temp].s2;
	}
	
	
	
	
	/**
	 * Reads only the first two characters and checks them against ten fixed stem-branch pairs.
	 */
	public static boolean IsShiGanLu(String g)
	{
		String t = String.valueOf(g.charAt(0));
		String d = String.valueOf(g.charAt(1));
		
		if(t.equals("甲") && d.equals("寅") || t.equals("乙") && d.equals("卯") ||t.equals("丙") && d.equals("巳") || t.equals("戊") && d.equals("巳") 
				||t.equals("丁") && d.equals("午") || t.equals("己") && d.equals("午") || t.equals("庚") && d.equals("申") || t.equals("辛") && d.equals("酉")
				||t.equals("壬") && d.equals("亥") || t.equals("癸") && d.equals("子") )
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Checks whether the year branch belongs to one of four triads and whether the day or hour
	 * pillar string contains that triad's paired branch anywhere.
	 */
	public static boolean IsYiMa(String y,String m,String d,String h)
	{
		String x = String.valueOf(y.charAt(1));
		
		if((x.equals("寅") || x.equals("午") || x.equals("戌")) && (d.contains("申") || h.contains("申")))
			return true;
		
		if((x.equals("申") || x.equals("子") || x.equals("辰")) && (d.contains("寅") || h.contains("寅")))
			return true;
		
		if((x.equals("巳") || x.equals("酉") || x.equals("丑")) && (d.contains("亥") || h.contains("亥")))
			return true;
		
		if((x.equals("亥") || x.equals("卯") || x.equals("未")) && (d.contains("巳") || h.contains("巳")))
			return true;
		
		return false;
	}
	
	
	/**
	 * This lookup, and the ones below it, require the whole pillar string to equal a table entry
	 * exactly, so a pillar with extra characters never matches.
	 */
	public static boolean IsYangRen(String jiazi)
	{
		boolean flag = true;
		String[] ss = new String[]{"甲卯","乙寅","丙午","戊午","丁巳","己巳","庚酉","辛申","壬子","癸亥"};
		
		
		for (int i = 0; i < ss.length; i++) {
			if(ss[i].equals(jiazi))
			{
				flag = true;
				return flag;
			}
		}
		
		flag = false;
		return flag;
	}
	
	public static boolean isShangShen(String jiazi)
	{
		boolean flag = true;
		String[] ss = new String[]{"甲亥","丙寅","戊寅","庚巳","壬申","乙午","丁酉","己酉","辛子","癸卯"};
		
		
		for (int i = 0; i < ss.length; i++) {
			if(ss[i].equals(jiazi))
			{
				flag = true;
				return flag;
			}
		}
		
		flag = false;
		return flag;
	}
	
	public static boolean IsMuYu(String jiazi)
	{
		boolean flag = true;
		String[] muyu = new String[]{"甲子","丙卯","戊卯","庚午","壬酉","乙巳","丁申","己酉","辛亥","癸寅"};
		
		
		for (int i = 0; i < muyu.length; i++) {
			if(muyu[i].equals(jiazi))
			{
				flag = true;
				return flag;
			}
		}
		
		flag = false;
		return flag;
	}
	
	public static boolean IsXing(String diZhi1,String diZhi2)
	{
		boolean flag = true;
		String[] fuxing = new String[]{"寅巳","巳申","申寅","未丑","丑戌","戌未","子卯","卯子","辰辰","午午","酉酉","亥亥"};
		
		// Both concatenation orders are tested, so argument order does not matter. Self pairs such
		// as 辰辰 match only when both arguments are equal.
		String word1 = diZhi1 + diZhi2;
		String word2 = diZhi2 + diZhi1;
		
		
		for (int i = 0; i < fuxing.length; i++) {
			if(fuxing[i].equals(word1) || fuxing[i].equals(word2))
			{
				flag = true;
				return flag;
			}
		}
		
		flag = false;
		return flag;
	}
	
	/**
	 * Symmetric like IsXing: 子 with 午 matches in either argument order.
	 */
	public static boolean IsCong(String diZhi1,String diZhi2)
	{
		boolean flag = true;
		String[] chong = new String[]{"子午","丑未","寅申","卯酉","辰戌","巳亥"};
		
		String word1 = diZhi1 + diZhi2;
		String word2 = diZhi2 + diZhi1;
		
		
		for (int i = 0; i < chong.length; i++) {
			if(chong[i].equals(word1) || chong[i].equals(word2))
			{
				flag = true;
				return flag;
			}
		}
		
		flag = false;
		return flag;
	}
	
	/**
	 * Each day stem has exactly two listed branches, and the whole pillar must match one of them.
	 */
	public static boolean IsTianYiGuiRen(String jiazi)
	{
		boolean flag = true;
		String[] muyu = new String[]{"甲丑","甲未","乙申","乙子","丙酉","丙亥","丁酉","丁亥","戊丑","戊未","己申","己子","庚丑","庚未","辛寅","辛午","壬卯","壬巳","癸卯","癸巳"};
		
		
		for (int i = 0; i < muyu.length; i++) {
			if(muyu[i].equals(jiazi))
			{
				flag = true;
				return flag;
			}
		}
		
		flag = false;
		return flag;
	}
	
	/**
	 * Only these four exact pillars count.
	 */
	public static boolean IsKuiQi(String jiazi)
	{
		boolean flag = true;
		String[] kuiqi = new String[]{"庚辰","庚戌","壬辰","戊戌"};
		
		
		for (int i = 0; i < kuiqi.length; i++) {
			if(kuiqi[i].equals(jiazi))
			{
				flag = true;
				return flag;
			}
		}
		
		flag = false;
		return flag;
	}
	
	/**
	 * Counts occurrences of bi and shen across x. Example: "己丑甲子甲寅丙寅" with shen 己 and bi 甲 has two
	 * 甲 and one 己, so it returns true.
	 */
	public static boolean IsYin(String x,char shen,char bi)
	{
		int z = 0;
		int bijian = 0;
		
		for (int i = 0; i < x.length(); i++) {
			
			if(x.charAt(i) == bi)
				bijian++;
			if(x.charAt(i) == shen)
				z++;					
		}
		
		// Returns true only when bi occurs at least twice and shen at least once.
		if(bijian < 2 || z == 0)
			return false;
		
		return true;
	}
}
