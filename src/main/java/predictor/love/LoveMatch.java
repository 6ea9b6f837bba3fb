/*
 * Scores how well a couple matches, using eight birth strings (year, month, day, hour) for the
 * woman and for the man. The constructor stores these strings in fields that are never changed
 * afterwards. GetDes runs the checks in a fixed priority: first a zodiac clash (IsCong), then
 * element fit (IsFateMatch), then yin-yang balance (IsYingYangOK), then element sameness (IsSame).
 * It turns the outcome into a mark and a description. Each element check calls
 * KeyElement.GetFateKeyInfo again for both people, so one GetDes call can compute the same key
 * info several times.
 */
package predictor.love;

import android.content.Context;

import fate.power.ElementType;
import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.TDReUtils;
import fate.power.TDRelationType;

import java.util.ArrayList;
import java.util.List;

public class LoveMatch {
	/**
	 * Result of GetDes: a mark from 0 to 100 and the matching description text.
	 */
	public static class ResultInfo
	{
		public int mark = 0;
		public String des=null;
	}
	/**
	 * These marks are instance constants, not static, so reading them needs a LoveMatch object.
	 */
	public final  int MARK_FATE_MATCH = 90;
	public  final int MARK_YIN_YANG = 70;
	public  final int MARK_SAME = 80;
	/**
	 * Largest absolute gap between the yang and yin character counts that IsYingYangOK still
	 * accepts.
	 */
	private final  int YIN_YANG_POWER = 3;
	private Context c;
	private String fy=null;
	private String fm=null;
	private String fd=null;
	private String fh=null;
	private String my=null;
	private String mm=null;
	private String md=null;
	private String mh=null;
	public LoveMatch (String femaleYear, String femaleMonth, String femaleDay,
			String femaleHour,
			 String maleYear, String maleMonth, String maleDay,
			String maleHour
			){
		//女方
		fy = femaleYear;
		fm = femaleMonth;
		fd= femaleDay;
		fh = femaleHour;
		//男方
		my = maleYear;
		mm = maleMonth;
		md= maleDay;
		mh = maleHour;
		
		
	}
	
	
	//获取阴阳相合力
	public int GetYinYangPower() {
		// Joins all eight birth strings and classifies each character on its own, so the total
		// count depends on the lengths of the strings.
		String liuWei = fy + fm + fd + fh + my
				+ mm + md + mh;
		int countYang = 0;
		int countYin=0;
		for(int i=0;i<liuWei.length();i++)
		{
			String tempLW = String.valueOf(liuWei.charAt(i));
			
			if(ReUtils.IsPositive(tempLW))
				countYang++;
			else
				countYin++;
		}
		// Positive means more yang than yin. For example, 10 yang and 6 yin characters give 4,
		// while 9 yang and 7 yin give 2.
		return countYang - countYin;
	}
	
	//阴阳是否合格
	public boolean IsYingYangOK()
	{
		int power = GetYinYangPower();
		// With a limit of 3, a power of 2 passes and a power of 4 fails; the sign does not matter.
		if(Math.abs(power)<=YIN_YANG_POWER)
			return true;
		else{
			return  false;
		}
	}
	
	//姻缘合不合，是否男命为重，女命为轻
	public boolean IsFateMatch()
	{
		FateKeyInfo fKeyInfoMen = KeyElement.GetFateKeyInfo(my,mm,md,mh);
		FateKeyInfo fKeyInfoWomen = KeyElement.GetFateKeyInfo(fy,fm,fd,fh);
		
		//男方 的阳五行+矛五行
		List<ElementType> menPositiveElements = new ArrayList<ElementType>();
		menPositiveElements.addAll(fKeyInfoMen.PositiveElements);
		// The man's vital element counts together with his positive elements.
		menPositiveElements.add(fKeyInfoMen.VitalElement);  
		
		
		
		//女方的阴五行
		for(int i=0;i<fKeyInfoWomen.NegativeElements.size();i++)
		{
			// Every one of the woman's negative elements must appear in the man's list; if her
			// negative list is empty, the result is true.
			if(!menPositiveElements.contains(fKeyInfoWomen.NegativeElements.get(i)))
			{
				return false;
			}
		}
		
		return true;
		
	}
	
	
	
	//生辰相冲
	public boolean IsCong()
	{
		// Only the second character of each year string is compared, so fy and my must each have
		// at least two characters.
		String femaleDizi = String.valueOf(fy.charAt(1));
		String maleDizi = String.valueOf(my.charAt(1));
		
		return TDRelationType.ZCong==TDReUtils.GetDiziType(femaleDizi, maleDizi);
	}
	
	//男方女方五行简洁后，相同或不同
	public boolean IsSame()
	{
		FateKeyInfo fKeyInfoMen = KeyElement.GetFateKeyInfo(my,mm,md,mh);
		FateKeyInfo fKeyInfoWomen = KeyElement.GetFateKeyInfo(fy,fm,fd,fh);
		
		//男方 的阳五行+矛五行
		List<ElementType> menPositiveElements = new ArrayList<ElementType>();
		menPositiveElements.addAll(fKeyInfoMen.PositiveElements);
		menPositiveElements.add(fKeyInfoMen.VitalElement);  
		
		
		List<ElementType> femalePositiveElements = new ArrayList<ElementType>();
		femalePositiveElements.addAll(fKeyInfoWomen.PositiveElements);
		femalePositiveElements.add(fKeyInfoWomen.VitalElement);
		
		
		// Lists match when they have equal size and each of the man's entries appears in the
		// woman's list, in any order; with duplicates, [A, A] and [A, B] also count as the same.
		if(menPositiveElements.size()==femalePositiveElements.size())
		{
			for(int i=0;i<menPositiveElements.size();i++)
			{
				if(!femalePositiveElements.contains(menPositiveElements.get(i)))
				{
					return false;
				}
			}
			return true;
			
		}
		
		return false;
	}
	
	public ResultInfo GetDes()
	{
		// Defaults to showing everything, so a clash gives a mark of 0.
		return GetDes(true);
	}
	
	public ResultInfo GetDes(boolean canShowAll) {
		ResultInfo resultInfo = new ResultInfo();
		
		//两个人是生辰相冲
		if(IsCong())
		{
			// When canShowAll is false, a clash is hidden: the result is the neutral mark of 70
			// and the same text as the no-match fallback.
			if (canShowAll) {
				resultInfo.mark = 0;
				resultInfo.des = "生肖相冲，在一起并非最佳之选";
			} else {
				resultInfo.mark = MARK_YIN_YANG;
				resultInfo.des = "从两人的命理上分析，虽然没有特别相互吸引之处，但也没有特别相克之处，因此两个人只要情投意合，则必定能够在一起长相厮守。总的来说，两人八字是比较相合的。";
			}
			
		}else{
			
			
				// Marks: 100 when elements fit and yin-yang is balanced; 90 when elements fit
				// alone, or when yin-yang is balanced and elements are the same; 80 when elements
				// are only the same; otherwise 70.
				if(IsFateMatch())
				{
					if(IsYingYangOK())
					{
						resultInfo.des="从二人命理来看，二人的五行相补相互促进，而且阴阳调和得当，不偏不倚，生肖上也并无相冲，两人在一起能相互进步，彼此之间能相敬如宾，白头偕老，女方亦能帮助男方在事业上进步，财源不断，男方也能照顾谦让女方。二人在一起，是不可多得之良缘。";
						resultInfo.mark = 100;
					}else{
						
						resultInfo.des="从二人命理来看，二人的五行相补相互促进，生肖上也并无相冲，两人在一起能相互进步，彼此之间能相敬如宾，白头偕老，女方亦能帮助男方在事业上进步，财源不断，男方也能照顾谦让女方。二人在一起，可成就一段良缘。";
						resultInfo.mark = MARK_FATE_MATCH;
					}
					
					
				}else{
					//阴阳是否合适
					if(IsYingYangOK())
					{
						
						if(IsSame())
						{
							resultInfo.mark = MARK_FATE_MATCH;
							resultInfo.des="从二人命理来看，二人的阴阳调和得当，不偏不倚，生肖上也并无相冲，两人在一起能相敬如宾，白头偕老，双方在未来能有相同的兴趣爱好，可以有共同的奋斗目标，女方亦能帮助男方在事业上进步，有所成就，男方也能照顾谦让女方。二人在一起，可成就一段良缘。";
						}else{
							resultInfo.des="从二人命理来看，二人的阴阳调和得当，不偏不倚，生肖上也并无相冲，两人在一起能相敬如宾，白头偕老，女方亦能帮助男方在事业上进步，有所成就，男方也能照顾谦让女方。二人在一起，可成就一段良缘。";
							resultInfo.mark = MARK_YIN_YANG;
						}
						
					}else{
						//情趣爱好是否一样或者互补
						if(IsSame())
						{
							resultInfo.mark = MARK_SAME;
							resultInfo.des="从二人命理来看，双方在未来能有相同的喜好，能够互相扶持，互相理解，能够为共同的理想与事业奋斗，并最终有所成就。二人在一起，不仅仅有爱情，也会有共同奋斗。";
						
						}else{
							resultInfo.mark = MARK_YIN_YANG;
							resultInfo.des="从两人的命理上分析，虽然没有特别相互吸引之处，但也没有特别相克之处，因此两个人只要情投意合，则必定能够在一起长相厮守。总的来说，两人八字是比较相合的。";
						}
					}
					
						
				}
		}
		
		return resultInfo;
	}
	

}
