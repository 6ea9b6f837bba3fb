/*
 * Builds a four-pillar chart for a solar birth date and sex. The constructor converts the date to
 * an XDate and derives the year, month, day and hour pillar strings. initData fills one seven-slot
 * String array per pillar, indexed by the constants at the end of the class. GetStartTime measures
 * the hours between birth and the neighbouring non-middle solar term chosen by IsReverse and
 * scales them to days. GetDetailStartTime splits those days into years, months and days, which
 * feed startTime, simpleStartTime and the decade table built by GetFateTimeInfo.
 */
package predictor.web;

import android.content.Context;

import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.calendar.ChangSheng12;
import predictor.calendar.NaYin;
import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.calendar.XSolarTermsInfo;
import predictor.fate.CalUtils;
import predictor.fate.EightUtils;
import predictor.utilies.ConstantData;

/**
 * 四柱排盘
 */
public class EightData {
	public String[] years;
	public String[] months;
	public String[] days;
	public String[] hours;
	

	public boolean isFemale;
	public Date solarDate;
	public XDate lunar;
	private int nay_yin;
	private int chang_sheng12;
	private Context c;
	public int[] startTime;
	public int simpleStartTime;
	public DecadeInfo decadeInfo; //起运情况
	public String keyElement;//用神
	/**
	 * constructor
	 * @param solarDate 阳历时间
	 * @param isFemale 是否是女性，false为男
	 * @param na_yin 纳音配置
	 * @param chang_sheng12 长生十二神配置
	 * @param c context
	 */
	public EightData(Date solarDate, boolean isFemale, int na_yin, int chang_sheng12, Context c)
	{
		this.years=new String[DATA_LEN];
		this.months=new String[DATA_LEN];
		this.days=new String[DATA_LEN];
		this.hours=new String[DATA_LEN];
		
		
		// These fields are assigned before the calculations below because IsReverse reads isFemale
		// and initData reads c, nay_yin and chang_sheng12.
		this.solarDate=solarDate;
		this.isFemale=isFemale;
		this.nay_yin=na_yin;
		this.chang_sheng12=chang_sheng12;
		this.c=c;
		this.lunar=new XDate(solarDate);
		this.decadeInfo=GetFateTimeInfo(lunar, c);
		// GetDetailFateTime returns a new array on each call, so the increment inside
		// GetSimpleFateTime does not change startTime.
		this.startTime=GetDetailFateTime(lunar, c);
		this.simpleStartTime=GetSimpleFateTime(this.lunar, c);
		String chineseYear=XEightUtils.getChineseYear(lunar, c);
		String chineseMonth=XEightUtils.getChineseMonth(lunar, c);
		String chineseDay=XEightUtils.getChineseDay(lunar);
		String chineseHour=XEightUtils.getChineseHour(lunar);
		FateKeyInfo info=KeyElement.GetFateKeyInfo(chineseYear, chineseMonth, chineseDay, chineseHour);
		this.keyElement=info.VitalElement.toString();
		
		initData(this.years, chineseYear, chineseDay, false);
		initData(this.months, chineseMonth, chineseDay, false);
		initData(this.days, chineseDay, chineseDay, true);
		initData(this.hours, chineseHour, chineseDay, false);
	}

	/**
	 * The pillar string x is read as two characters, stem then branch; every slot is filled from
	 * it and from the day stem.
	 */
	private void initData(String[] empty,String x, String chineseDay, boolean isDay)
	{
		//四柱数据 天干，地支，十神，六藏干，藏干，纳音，长生
		final String tg=String.valueOf(x.charAt(0));
		final String dz=String.valueOf(x.charAt(1));		
		final String dayTg=String.valueOf(chineseDay.charAt(0));
		// The day pillar's own stem is given a fixed label instead of being compared with itself.
		if(isDay)
		{
			empty[SHI_SHENG]="日元";
		}
		else
		{
			empty[SHI_SHENG]=ShiShengType.getDes(ReUtils.GetShiSheng(dayTg, tg));
		}
		empty[TIAN_GAN]=tg;
		empty[DI_ZI]=dz;
		
		
		// ConstantData.DI_ZI and ConstantData.CANG_GAN are parallel arrays, so the branch's index
		// selects its hidden-stem string.
		for(int i=0;i<ConstantData.DI_ZI.length;i++)
		{
			if(ConstantData.DI_ZI[i].equals(dz))
			{
				empty[CANG_GAN]=ConstantData.CANG_GAN[i];
				break;
			}
		}
		empty[ZHI_SHENG]="";
		// Each hidden-stem character adds its relation descriptor followed by "#", so a
		// three-character hidden-stem string yields three "#"-terminated entries.
		for(int i=0;i<empty[CANG_GAN].length();i++)
		{
			String cang_gan=String.valueOf(empty[CANG_GAN].charAt(i));
			String des=ShiShengType.getDes(ReUtils.GetShiSheng(dayTg, cang_gan));
			empty[ZHI_SHENG]+=des+"#";
		}
		
		empty[ZHI_SHENG]=empty[ZHI_SHENG].substring(0,empty[ZHI_SHENG].length());
		
		empty[NA_YIN]=NaYin.getNaYin(x, this.c, this.nay_yin);
		
		// The growth-stage lookup pairs the day stem with this pillar's branch, not with the
		// pillar's own stem.
		String td=String.valueOf(chineseDay.charAt(0))+String.valueOf(x.charAt(1));
		empty[DI_SHI]=ChangSheng12.getChangSheng12(td, this.c, this.chang_sheng12);
	}
    

    private DecadeInfo GetFateTimeInfo(XDate lunar, Context c)
    {
    	DecadeInfo info=new DecadeInfo();    	
    	boolean isReverse=IsReverse(lunar, c);
    	int start=this.GetSimpleFateTime(lunar, c);
    	// len becomes the smallest i from 1 to 12 for which start+10*i is above 100. For start 3
    	// that is 10, giving ages 3 to 93; for start 0 it is 11. len stays 9 only if no i
    	// qualifies.
    	int len=9;
    	for(int i=1;i<=12;i++)
    	{
    		if(i*10+start>100)
    		{
    			len=i;
    			break;
    		}
    	}
    	info.decadeAges=new int[len];    	 
    	info.decadeAges[0]=start;
    	info.decadeYears=new int[len]; 
    	info.decadeYears[0]=lunar.getYear()+start;
    	info.decadeNames=new String[len];  
    	
    	for(int i=1;i<len;i++)
    	{    		
    		info.decadeAges[i]=info.decadeAges[i-1]+10;
    		info.decadeYears[i]=info.decadeYears[i-1]+10;
    	}
    	
    	//月柱在六十甲子中的位置
    	String month=XEightUtils.getChineseMonth(lunar, c);
    	// If the month pillar is not found in ChineseEra, index stays 0.
    	int index=0;
    	for(int i=0;i<ConstantData.ChineseEra.length;i++)
    	{
    		if(ConstantData.ChineseEra[i].equals(month))
    		{
    			index=i;
    			break;
    		}
    	}    	
    	
    	int k=0;
    	if(isReverse)
    	{
    		// Counting backwards, the len entries before index are written from the end, so
    		// decadeNames[0] is the entry just before the month pillar; adding the array length
    		// keeps negative positions in range.
    		for(int i=index-len;i<index;i++)
    		{
    			int next=((i+ConstantData.ChineseEra.length)%ConstantData.ChineseEra.length);
    			info.decadeNames[len-k-1]=ConstantData.ChineseEra[next];
    			k++;
    		}
    	}
    	else
    	{
    		// Counting forwards, the len entries after the month pillar are taken in order,
    		// wrapping modulo the array length.
    		for(int i=index+1;i<index+len+1;i++)
    		{
    			int next=(i%ConstantData.ChineseEra.length);
    			info.decadeNames[k]=ConstantData.ChineseEra[next];
    			k++;
    		}
    	}
    	
    	
    	return info;
    }

	/**
	 * 是否逆序起运
	 * @param lunar 农历
	 * @param c context
	 * @return true 逆序 false 顺序
	 */
	private boolean IsReverse(XDate lunar, Context c)
	{
		final String year=XEightUtils.getChineseYear(lunar, c);
		final String t=year.substring(0,1);
    	// If the year stem sits at an even position in ConstantData.TIAN_GAN, counting is reverse
    	// for females and forward for males. An odd position swaps this.
    	for(int i=0;i<ConstantData.TIAN_GAN.length;i++)
    	{
    		if(t.equals(ConstantData.TIAN_GAN[i]))
    		{
    			//年干为偶数
    			if((i%2)==0)
    			{
    				//男性为顺，女性为逆
    				if(this.isFemale)
    					return true;
    				else
    					return false;
    			}
    			//年干为奇数
    			else
    			{
    				//男性为逆，女性为顺
    				if(this.isFemale)
    					return false;
    				else
    					return true;
    			}
    		}
    	}
    	return false;//默认为顺
	}

	/**
	 * 简单计时法计算起运时间
	 * 将几时几分化为起运岁数
	 * @param lunar 农历时间
	 * @param c context
	 * @return 起运岁数
	 */
	private int GetSimpleFateTime(XDate lunar, Context c)
    {
    	int[] a= GetDetailFateTime(lunar,c);
    	// Six or more leftover months round the year count up: 900 days splits into 2 years and 6
    	// months, so this returns 3.
    	if(a[1]>=6)
    	{
    		a[0]++;
    	}
    	return a[0];
    }

	/**
	 * 根据出生农历时间，获取起运时间的，年，月，日
	 * @param lunar 农历
	 * @param c context
	 * @return int[]，包括年、月、日
	 */
	private int[] GetDetailFateTime(XDate lunar, Context c)
	{
		int day=GetStartTime(lunar, c);
		
    	//获取年，月，日的起运时间
    	return GetDetailStartTime(day);
	}
	
	 /**
     * 根据农历时间，计算起运时间 
     * @param lunar XDate
     * @param c Context
     * @return int 天数
     */
    private int GetStartTime(XDate lunar, Context c)
    {
    	//判断顺逆行
    	boolean isReverse=IsReverse(lunar, c);
    	//获取节气的阳历时间
    	Date simple=RemoveMinute(GetSolarTerms(lunar, isReverse, c).getSolarDate(false));
    	//获取时间差
    	long diff= java.lang.Math.abs(simple.getTime()-lunar.getSolarCalendar().getTime());//ms
    	
    	//转化为小时
    	final double hour=diff/(1000.0*60*60);
    	//转化为天，1小时等于5天
    	return (int) (hour*5);
    }
    
    /**
     * 去除时间的分
     * @param d Date
     * @return Date
     */
    private Date RemoveMinute(Date d)
    {
    	int minute=CalUtils.getMinute(d);   	
    	
    	Calendar cal=Calendar.getInstance();
    	cal.setTime(d);
    	// Only minutes are subtracted, so the seconds and milliseconds of d are kept.
    	cal.add(Calendar.MINUTE, -minute);
    	Date x=cal.getTime();
    	return x;
    }

	/**
	 * 获取上一个节气或者下一个节气(不含中气)
	 * @param lunar XDate农历日期
	 * @param isReverse true 上一个 false 下一个
	 * @return XSolarTermsInfo节气对象，阳历
	 */
	private XSolarTermsInfo GetSolarTerms(XDate lunar, boolean isReverse, Context c)
    {
		List<XSolarTermsInfo> list= XEightUtils.getSortedList(lunar.getYear(), c);
		//找到上一个或下一个节气
		XSolarTermsInfo info=null;
		
		// The scan stops at the first non-middle term after birth. Counting backwards, it returns
		// the list entry just before that term instead. It yields null if no such term lies
		// between the second and the second-to-last entries.
		for(int i=1;i<list.size()-1;i++)
		{
			if(EightUtils.IsMiddleSolarTerms(list.get(i).name))
				continue;
			Date temp=list.get(i).getSolarDate(false);
			if(lunar.getSolarCalendar().compareTo(temp)<0)
			{
				if(isReverse)
				{
					info=list.get(i-1);
				}
				else
					info=list.get(i);
				return info;
			}			
		}
		return info;
    }

	private static int[] GetDetailStartTime(int day)
    {
    	int[] a= new int[3];
    	// Uses a 360-day year of twelve 30-day months: 180 days gives {0, 6, 0} and 400 days gives
    	// {1, 1, 10}.
    	a[0]= day/360;
    	a[1]=(day%360)/30;
    	a[2]=(day%360)%30;
    	return a;
    }
	
	public class DecadeInfo
	{
		public int[] decadeAges; //大运岁数
		public int[] decadeYears; //大运年份
		public String[] decadeNames;//大运名称
	}
	
	//四柱数据 天干，地支，十神，六藏干，藏干，地势，纳音
	private final int DATA_LEN=7;	
	//数据类型
	public static final int SHI_SHENG=0;
	public static final int TIAN_GAN=1;
	public static final int DI_ZI=2;
	public static final int CANG_GAN=3;
	public static final int ZHI_SHENG=4;
	public static final int NA_YIN=5;
	public static final int DI_SHI=6;
}
