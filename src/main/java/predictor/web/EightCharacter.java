/*
 * Computes the year, month, day and hour strings of a birth date and looks up character text from
 * them. The main character is keyed by the year string, and the good and bad traits are keyed by
 * the dominant ShiShengType that getShiShengType counts out of the eight characters of the four
 * strings.
 */
package predictor.web;

import android.content.Context;

import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;

public class EightCharacter
{
	private String chineseYear;
	private String chineseMonth;
	private String chineseDay;
	private String chineseHour;
	
	private XDate lunar=null;
	
	public EightCharacter(Date solarDate,Context c)
	{
		lunar=new XDate(solarDate);	
		
		this.chineseYear=XEightUtils.getChineseYear(lunar,c);
		this.chineseMonth=XEightUtils.getChineseMonth(lunar,c);
		this.chineseDay=XEightUtils.getChineseDay(lunar);
		this.chineseHour=XEightUtils.getChineseHour(lunar);
	}

	//===========================================================================================================
	public String getMainCharacter(int character_main,Context c)
	{
		EightCharacterMain.CharacterMainInfo info=EightCharacterMain.getCharacterMainInfo(this.chineseYear, c,character_main);
		return info.character;
	}
	
	
	public EightCharacterGoodBad.CharacterGoodBadInfo getGoodBadCharacter(int character_good_bad,Context c)
	{
		EightCharacterGoodBad.CharacterGoodBadInfo info=
				EightCharacterGoodBad.getCharacterGoodBadInfo(this.getShiShengType(), c,character_good_bad);
		return info;
	}
	
	
	public ShiShengType getShiShengType()
	{
		// Returns null when none of the eight characters falls in the group selected by the vital
		// element.
		ShiShengType t=null;
		FateKeyInfo info=KeyElement.GetFateKeyInfo(this.chineseYear, this.chineseMonth, this.chineseDay, this.chineseHour);
		
		// The two characters of the year, month, day and hour strings, in that order.
		String []s=new String[8];
		s[0]=String.valueOf(chineseYear.charAt(0));
		s[1]=String.valueOf(chineseYear.charAt(1));
		s[2]=String.valueOf(chineseMonth.charAt(0));
		s[3]=String.valueOf(chineseMonth.charAt(1));
		s[4]=String.valueOf(chineseDay.charAt(0));
		s[5]=String.valueOf(chineseDay.charAt(1));
		s[6]=String.valueOf(chineseHour.charAt(0));
		s[7]=String.valueOf(chineseHour.charAt(1));
		
		List<ElementInfo> keys=new ArrayList<ElementInfo>();
		
		// simple is a group type from the element of the day string's first character and the
		// vital element. detail relates each of the eight characters to that same first character,
		// and only details inside simple's group are counted.
		ShiShengType simple=ReUtils.GetShiSheng(ReUtils.GetElementType(String.valueOf(chineseDay.charAt(0))), info.VitalElement);
		for(int i=0;i<s.length;i++)
		{
			ShiShengType detail=ReUtils.GetShiSheng(String.valueOf(chineseDay.charAt(0)), s[i]);
			if(isSame(simple,detail))
			{
				addElement(keys,detail);		
			}
		}
		
		if(keys.size()==0)
			System.out.println(lunar.getSolarCalendar()+" 不正常");
		else
			t=getMaxShiShengType(keys);
		return t;
	}
	
	private ShiShengType getMaxShiShengType(List<ElementInfo> list)
	{
		// The strict comparison keeps the earliest-added type on a tie. Example: ZHENG_CAI 2 and
		// PIAN_CAI 2, with ZHENG_CAI added first, return ZHENG_CAI. The list must not be empty.
		ElementInfo max=list.get(0);
		
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).count>max.count)
				max=list.get(i);
		}
		return max.t;
	}
	
	/**
	 * Increments the count of an existing entry for detail or appends a new entry with count 1, so
	 * each type appears at most once.
	 */
	private void addElement(List<ElementInfo> list,ShiShengType detail)
	{
		boolean hasFound=false;
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).t==detail)
			{
				list.get(i).count++;
				hasFound=true;
				break;
			}
		}
		
		if(!hasFound)
		{
			ElementInfo info=new ElementInfo();
			info.t=detail;
			info.count++;
			list.add(info);
		}
	}
	
	//两个时性是否相同
	private boolean isSame(ShiShengType simple,ShiShengType detail)
	{
		// Each group type accepts exactly its two listed member types, and every other pairing
		// returns false.
		if((simple==ShiShengType.YIN_XING && (detail==ShiShengType.ZHENG_YIN || detail==ShiShengType.PIAN_YIN  ))
		
		|| (simple==ShiShengType.SHI_SHANG && (detail==ShiShengType.SHI_SHEN  || detail==ShiShengType.SHANG_GUAN ))
		
		|| (simple==ShiShengType.GUAN_SHA && (detail==ShiShengType.ZHENG_GUAN || detail==ShiShengType.PIAN_GUAN ))
		
		|| (simple==ShiShengType.BI_JIE && (detail==ShiShengType.BI_JIAN || detail==ShiShengType.JIE_CAI ))
		
		|| (simple==ShiShengType.CAI_XING && (detail==ShiShengType.ZHENG_CAI || detail==ShiShengType.PIAN_CAI ))
		)
			return true;
		else
			return false;		
	}
	
	class ElementInfo
	{
		ShiShengType t=null;
		int count=0;
	}	
}
