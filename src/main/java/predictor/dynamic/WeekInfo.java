/*
 * Holds one week's reading for a sign as paired score-and-text items, and toString renders them as
 * a Chinese text report, with percentages for scores and month-day text for the two day items.
 */
package predictor.dynamic;

import java.util.Date;

public class WeekInfo
{
	public String star; //星座
	public Date date;   //日期
	
	public Item conclusion;  //整体运势
	public Item goodLove;    //有对象的爱情运势
	public Item badLove;     //没对象的爱情运势
	public Item health;      //健康
	public Item job;         //工作学业
	public Item sex;         //性欲指数
	public Item goodDay;     //红心日
	public Item badDay;      //黑梅日
	
    /**
     * Every item is created up front so toString can read number and explain without null checks
     * on the items themselves.
     */
    public WeekInfo()
	{
		conclusion = new Item();
		goodLove = new Item();
		badLove = new Item();
		health = new Item();
		job = new Item();
		sex = new Item();
		goodDay = new Item();
		badDay = new Item();
	}
    
    @Override
    public String toString()
    {
    	String s = "";
		String SAPCE = "   ";
		
		s = s+"整体运势："+conclusion.number+"%\n";
		s = s+SAPCE+conclusion.explain+"\n\n";
		
		s = s+"爱情运势：\n";
		s = s+SAPCE+"有对象："+goodLove.number+"%\n";
		s = s+SAPCE+goodLove.explain+"\n\n";
		s = s+SAPCE+"没对象："+badLove.number+"%\n";
		s = s+SAPCE+badLove.explain+"\n\n";
		
		s = s+"工作学业："+job.number+"%\n";
		s = s+SAPCE+job.explain+"\n\n";
		
		s = s+"性欲指数："+sex.number+"%\n";
		s = s+SAPCE+sex.explain+"\n\n";
			
		s = s+"红心日："+NumberToString(goodDay.number)+"\n";
		s = s+SAPCE+goodDay.explain+"\n\n";
		
		s = s+"黑梅日："+NumberToString(badDay.number)+"\n";
		s = s+SAPCE+badDay.explain+"\n\n";
		
		return s;
    }
    
    //日期转字符串
    public String NumberToString(int number)
	{
		// Reads the number as month digits followed by two day digits: 315 gives "3月15日" and 1225
		// gives "12月25日"; numbers of any other length come back unchanged.
		String temp = String.valueOf(number);
		if(temp.length() == 3)
		{
			temp = temp.substring(0,1)+"月"+temp.substring(1)+"日";
		}
		else if(temp.length() == 4)
		{
			temp = temp.substring(0,2)+"月"+temp.substring(2)+"日";
		}
		return temp;
	}
}
