/*
 * Holds a sign's monthly fortune as three Items (overall, love, money), each with a percentage and
 * an explanation. toString prints each as a percent line followed by its indented text.
 */
package predictor.dynamic;

import java.util.Date;

/**
 * 每月运势
 */
public class MonthInfo
{
	public  String star;
	public  Date date;
	public  Item conclusion = null;//整体运势
	public  Item love = null;//爱情运势
	public  Item money = null;//投资理财运
	
	/**
	 * Creating all three Items here lets callers fill a fresh instance's numbers and text
	 * directly.
	 */
	public MonthInfo()
	{
		conclusion = new Item();
		love = new Item();
		money = new Item();
	}
	
	@Override
	public String toString()
	{
		String SAPCE = "   ";
		String s = "";
		s+="整体运势：" + conclusion.number + "%\n";
		s+=SAPCE + conclusion.explain + "\n\n";
		s+="爱情运势：" + love.number + "%\n";
		s+=SAPCE + love.explain + "\n\n";
		s+="投资理财：" + money.number + "%\n";
		s+=SAPCE + money.explain + "\n\n";
		return s;
	}
}
