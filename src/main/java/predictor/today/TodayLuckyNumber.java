/*
 * Maps each of the five elements to a fixed pair of numbers and picks one of the pair from the
 * parity of month and day.
 */
package predictor.today;

import fate.power.ElementType;

import java.util.ArrayList;
import java.util.List;

public class TodayLuckyNumber {
	
	/**
	 * A fresh list is built on every call.
	 */
	public static List<LuckyNumberInfo> getList()
	{
		List<LuckyNumberInfo> temp=new ArrayList<LuckyNumberInfo>();
		temp.add(new LuckyNumberInfo(1,6,ElementType.WATER));
		temp.add(new LuckyNumberInfo(2,7,ElementType.FIRE));
		temp.add(new LuckyNumberInfo(3,8,ElementType.WOOD));
		temp.add(new LuckyNumberInfo(4,9,ElementType.GOLDEN));
		temp.add(new LuckyNumberInfo(5,10,ElementType.EARTH));
		
		return temp;
	}
	
	/**
	 * n1 comes back when month and day share parity and n2 otherwise; FIRE on month 4, day 6 gives
	 * 2. An element absent from the table, such as null, gives 0.
	 */
	public static int getLuckyNumber(int month,int day,ElementType e)
	{
		int result=0;
		
		List<LuckyNumberInfo> list=getList();
		
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).e==e)
			{
				if(month%2==0)
				{
					if(day%2==0)
						return list.get(i).n1;
					else
						return list.get(i).n2;
				}else
				{
					if(day%2==0)
						return list.get(i).n2;
					else
						return list.get(i).n1;
				}
			}
		}
		return result;
	}
	
	public static class LuckyNumberInfo
	{
		public int n1;
		public int n2;
		public ElementType e;
		public LuckyNumberInfo(int n1,int n2,ElementType e)
		{
			this.n1=n1;
			this.n2=n2;
			this.e=e;
		}
	}
	
}
