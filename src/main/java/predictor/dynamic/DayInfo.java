/*
 * Serializable holder for one sign's daily fortune: percentage indices, lucky colour and number,
 * matching sign, clothing advice and free text. toString renders it as labelled lines.
 */
package predictor.dynamic;

import java.io.Serializable;
import java.util.Date;

/**
 * 每日运势
 */
public class DayInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public  String star = "";
	public  Date date = new Date();
	public  int conclusion = 0;
	public  int love = 0;
	public  int job = 0;
	public  int money = 0;
	public  int health = 0;
	public  int bussiness = 0;
	public  String luckyColor = "";
	public  int luckyNumber = 0;
	public  String lover = "";
	public  String colorExplain = "";
	public  String explain = "";
	
	/**
	 * Builds one labelled line per field, then a blank line and the indented explain text. The
	 * date comes from the deprecated Date.toLocaleString, so its format follows the device locale.
	 */
	@Override
	public String toString()
	{
		String s = "";
		s+="日期：" + date.toLocaleString() + "\n";
		s+="星座：" + star + "\n";
		s+="综合指数：" + conclusion + "%\n";
		s+="恋爱指数：" + love + "%\n";
		s+="工作指数：" + job + "%\n";
		s+="理财指数：" + money + "%\n";
		s+="健康指数：" + health + "%\n";
		s+="谈判指数：" + bussiness + "%\n";
		s+="幸运颜色：" + luckyColor + "\n";
		s+="幸运数字：" + luckyNumber + "\n";
		s+="速配星座：" + lover + "\n";
		s+="衣着建议：" + colorExplain  + "\n";
		s+="\n";
		s+="     " + explain;
		return s;
	}
}
