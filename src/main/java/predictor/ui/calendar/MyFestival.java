/*
 * Serializable festival record with public fields only: name, area code (ALL_AREA meaning every
 * area), holiday flag, kind, lunar and solar dates with their text, image and extras.
 */
package predictor.ui.calendar;

import java.io.Serializable;
import java.util.Date;

import predictor.calendar.XDate;

public class MyFestival implements Serializable {
	
	/**
	 * A fixed ID keeps stored instances readable across recompiles.
	 */
	private static final long serialVersionUID = 1L;
	
	public final static String ALL_AREA = "AL";//所有地区

	public String name;// 名称
	public String area;// 地区
	public boolean isHoliday;// 是否为节假日
	public int kind;// 种类
	public XDate lunarDate;// 农历
	public String image;// 图片
	public String lunar;// 农历文本
	public Date solarDate;// 阳历
	public String solar;// 阳历文本
	public Integer distance;
	public String common;
	public String elseStr;
}
