package predictor.ui.animal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 生肖数据
 * 一个生肖有很多属性，动物名字，年份，等级，做有名，好有名，运势，月象，蓝图
 */
public class Animal implements Serializable
{
	/**
	 * Passed between activities as a Serializable extra, so every nested type must be Serializable
	 * too.
	 */
	private static final long serialVersionUID = 1L;
	public String name;			//动物名字
	/**
	 * Created eagerly so the parser can assign fields without null checks. Lists stay empty when
	 * the XML has no such elements.
	 */
	public Auspicious auspicious = new Auspicious();	//做有名，好有名
	/**
	 * Numeric fields remain 0 when their attribute was missing or failed to parse.
	 */
	public int grade;			//等级
	public int mark;			//分数
	public Luck luck = new Luck();					//运势
	public List<Birth> births = new ArrayList<Birth>();	//蓝图
	public List<Month> months = new ArrayList<Month>();	//月象
	
	public static class Birth implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int year;			//年
		public String ageString;	//年龄
		public String ganzhi;		//干支
		public String birthTime;	//出生时辰
		public String explain;		//解说
	}
	
	public static class Month implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String monthName;	//月名
		public String ganzhiMonth;	//阴历日期
		public String timeRange;	//时间范围
		public String ganzhi;		//干支
		public String tiangan;		//天干
		public String tezheng;		//特征
		public String dizhi;		//地支
		public String taisuiyun;	//太岁运
		public String explain;		//说明
		public String formula;		//公式
	}
	
	public static class Auspicious implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String lucky;		//好有名
		public String ominous;		//坏有名
	}
	
	public static class Luck implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String money;		//财运
		public int moneyIndex;		//财运（星数）
		public String cause;		//事业
		public int causeIndex;		//事业（星数）
		public String love;			//婚恋
		public int loveIndex;		//婚恋（星数）
		public String health;		//健康
		public int healthIndex;		//健康（星数）
	}
}
