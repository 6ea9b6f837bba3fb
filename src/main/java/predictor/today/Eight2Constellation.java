/*
 * Turns a date into four pillar strings for year, month, day and hour, counts how many of their
 * characters fall under each of the five elements, and picks a zodiac sign linked to the element
 * that occurs most. The constructor computes the pillars and fills the sign-to-element table, so
 * getConstellation only reads state set up there. Among the signs of the winning element, one
 * whose yin/yang parity matches the day stem is preferred, and the year branch decides whether the
 * first or the last such sign wins.
 */
package predictor.today;

import android.content.Context;

import fate.power.ElementType;
import fate.power.ReUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.utilies.ConstantData;

public class Eight2Constellation {
	
	/**
	 * Sign-to-element pairs; every element has at least one sign, so the filtered list in
	 * getConstellation is never empty.
	 */
	private List<ConstellationInfo> list=new ArrayList<ConstellationInfo>();
	private XDate xdate;
	private String year;
	private String month;
	private String day;
	private String hour;
	
	public Eight2Constellation(Date s,Context context)
	{
		xdate=new XDate(s);
		year=XEightUtils.getChineseYear(xdate,context);
		month=XEightUtils.getChineseMonth(xdate,context);
		day=XEightUtils.getChineseDay(xdate);
		hour=XEightUtils.getChineseHour(xdate);
		// Must run before getConstellation, since otherwise the list is empty and temp.get(0)
		// throws.
		InitConstellation();
		
	}
	
	public Constellation getConstellation()
	{
		String all=year+month+day+hour;
		int golden=getCount(all,ElementType.GOLDEN);
		int wood=getCount(all,ElementType.WOOD);
		int water=getCount(all,ElementType.WATER);
		int fire=getCount(all,ElementType.FIRE);
		int earth=getCount(all,ElementType.EARTH);
		List<ConstellationInfo> temp=new ArrayList<ConstellationInfo>();
		// Ties go to the element listed first in getMax, so equal wood and earth counts give WOOD.
		ElementType maxElement=getMax(golden, wood, water, fire, earth);
		int i;
		for(i=0;i<list.size();i++)
		{
			if(list.get(i).e==maxElement)
				temp.add(list.get(i));
		}
		
		Constellation c=temp.get(0).c;
		// The year-branch test does not depend on the loop, so a yang year returns the first
		// polarity match and a yin year keeps the last; for EARTH with a yang day stem that is
		// aries or libra respectively. If no sign matches the day's polarity, the element's first
		// sign stays.
		for(i=0;i<temp.size();i++)
		{
			// 1. 星座阴阳和生辰天干相同
			if(this.isConstellationPositive(temp.get(i).c)==this.isDayTianGanPositive())
			{
				c=temp.get(i).c;
				// 2. 生年地支阴阳也相同
				if(this.isYearDiziPositive())
					return c;
			}
		}

	    
		return c;
	}
	
	private void InitConstellation()
	{
		list=new ArrayList<ConstellationInfo>();
		
		list.add(new ConstellationInfo(Constellation.aquarius,ElementType.WATER));
		list.add(new ConstellationInfo(Constellation.pisces,ElementType.WATER));
		
		list.add(new ConstellationInfo(Constellation.aries,ElementType.EARTH));
		list.add(new ConstellationInfo(Constellation.taurus,ElementType.GOLDEN));
		list.add(new ConstellationInfo(Constellation.gemini,ElementType.GOLDEN));
		
		list.add(new ConstellationInfo(Constellation.cancer,ElementType.EARTH));
		list.add(new ConstellationInfo(Constellation.leo,ElementType.FIRE));
		list.add(new ConstellationInfo(Constellation.virgo,ElementType.FIRE));
		list.add(new ConstellationInfo(Constellation.libra,ElementType.EARTH));
		
		list.add(new ConstellationInfo(Constellation.scorpio,ElementType.WOOD));
		list.add(new ConstellationInfo(Constellation.sagittarius,ElementType.WOOD));
		list.add(new ConstellationInfo(Constellation.capricorn,ElementType.EARTH));
	}
	
	private int getCount(String all,ElementType e)
	{
		int count=0;
		for(int i=0;i<all.length();i++)
		{
			// Each character is classified on its own through ReUtils, so every character of the
			// joined pillars can add one count.
			if(ReUtils.GetElementType(String.valueOf(all.charAt(i)))==e)
				count++;
		}
		return count;
	}
	
	private ElementType getMax(int golden,int wood,int water,int fire,int earth)
	{
		int[] array={golden,wood,water,fire,earth};
		ElementType[] e={ElementType.GOLDEN,ElementType.WOOD,ElementType.WATER,
				ElementType.FIRE,ElementType.EARTH};
		int max=array[0];
		int max_index=0;
		// Strict greater-than keeps the earliest index on ties.
		for(int i=0;i<array.length;i++)
		{
			if(array[i]>max)
			{
				max=array[i];
				max_index=i;
			}
		}
		return e[max_index];
	}
	
	//生辰天干是否为阳
	private boolean isDayTianGanPositive()
	{
	    // The first character of the day pillar is looked up in TIAN_GAN; even indices count as
	    // yang, and a character not in the table gives false.
	    String s=String.valueOf(day.charAt(0));
	    for (int i=0; i<ConstantData.TIAN_GAN.length;i++)
	    {
	        if(ConstantData.TIAN_GAN[i].equals(s))
	        {
	            return i%2==0;
	            
	        }
	    }
		return false;
	}
	//生年地支是否为阳
	private boolean isYearDiziPositive()
	{
		// Uses the second character of the year pillar against DI_ZI, with the same even-index
		// rule and false when absent.
		String s=String.valueOf(year.charAt(1));
		for (int i=0; i<ConstantData.DI_ZI.length;i++)
	    {
	        if(ConstantData.DI_ZI[i].equals(s))
	        {
	            return i%2==0;
	            
	        }
	    }
		return false;
	}
	// 判断该星座是否为阳
	private boolean isConstellationPositive(Constellation c)
	{
		// The list starts at aries, so even indices mark aries, gemini, leo, libra, sagittarius
		// and aquarius as yang; a name not in the list counts as yang.
		String[] array={"aries","taurus","gemini","cancer","leo","virgo","libra","scorpio","sagittarius",
				"capricorn","aquarius","pisces"};
		for (int i=0; i<array.length;i++)
		{
		    if(array[i].equals(c.toString()))
		    {
		        return i%2==0;
		        
		    }
		}
		
		return true;
	}
	
	/**
	 * Inner non-static class, so each instance is tied to an enclosing Eight2Constellation.
	 */
	public class ConstellationInfo
	{
		public  ElementType e;
		public  Constellation c;
		public ConstellationInfo(Constellation c,ElementType e)
		{
			this.e=e;
			this.c=c;
		}
	}
}
