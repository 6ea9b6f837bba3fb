/*
 * Identifies one drawn mark by its number and type, and carries the date, level and user tag shown
 * in history. toString writes it as five "#"-separated fields that ParseMarkHistory reads back, so
 * no field may contain "#".
 */
package predictor.ui.prophecy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *标记签的关键字
 */
public class MarkInfoKey {
	public int num;//签号
	public String type;//签筒类型 
	public String date;//日期
	public String level;//上上下等
	public String tag;//标签
	/**
	 * yyyy年MM月dd日
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault());
	
	public MarkInfoKey(int num, String type,String level,String tag) {
		this.num = num;
		this.type = type;
		this.level = level;
		this.tag = tag;
		// Stamps the current day in the yyyy年MM月dd日 pattern.
		this.date = sdf.format(new Date());
	}
	/**
	 * The argument order differs from the other constructor: tag comes before date and level.
	 */
	public MarkInfoKey(int num, String type, String tag,String date,String level) {
		this.num = num;
		this.type = type;
		this.tag = tag;
		this.date = date;
		this.level = level;
	}
	@Override
	public String toString() {
		// For example, num 7, type "GY" and an empty level give "7#GY#<date>#无#<tag>".
		return num+"#"+converStr(type)+"#"+converStr(date)+"#"+converStr(level)+"#"+converStr(tag);
	}
	private String converStr(String old){
		// A null or empty value becomes "无", so entries read back from the server carry "无"
		// instead of an empty value.
		if(old==null || "".equals(old)){
			return "无";
		}
		return old;
	}
	@Override
	public boolean equals(Object o) {
		int num = ((MarkInfoKey)o).num;
		String type = ((MarkInfoKey)o).type;
		if(this.num == num && this.type.equals(type)){
			return true;
		}
		return false;
	}
	
	
}
