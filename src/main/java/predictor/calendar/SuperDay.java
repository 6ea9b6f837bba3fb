/*
 * Builds the almanac values for one date inside the constructor, so the getters afterwards only
 * return stored fields. InitAllData first sets the date, its Chinese year, month, day and hour
 * strings, the day's two element types and the lunar month and day. The later steps read
 * chineseYear, chineseMonth and chineseDay, so these must be set first. The remaining fields come
 * from one of two sources: a SQLite query over precomputed rows (MODE_AUTO with a date IsDateInDB
 * accepts), or calls to the calendar helper classes. The database stores lists as '#'-joined
 * strings, which the private parsers split back into lists and arrays.
 */
package predictor.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fate.power.ReUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.fate.CalUtils;
import predictor.utilies.ConstantData;
import predictor.utilies.Utilities;
import predictor.xdream.R;

/**
 * 一天的信息
 * 例如，2015/9/15这一天的各种信息
 * 说明：构造函数中做了所有东西的初始化
 * 其他的getxxx方法直接调用值即可
 */
public class SuperDay implements Serializable
{
	public static final int MODE_CALCULATE = 0;// 全部依靠计算
	public static final int MODE_AUTO = 1;// 如果在数据库中，则用数据，如果不在，则用计算
	/**
	 * Set from fixed literals in InitAllData and only read by getStartDate/getEndDate; both stay
	 * null if parsing throws.
	 */
	private Date START_DATE, END_DATE;
	private static final long serialVersionUID = 1L;
	private Date date;
	/**
	 * Lunar view of date, used for the lunar month and day, the 30-day check and the Chinese hour.
	 */
	private XDate xdate;
	private String chineseYear;// 中国式农历年
	private String animalYear;// 今年生肖
	private String chineseMonth;// 中国式农历月
	private String lunarMonth;// 农历月
	private boolean isMonth30;// 农历月是否为大月，即是否最后一天为三十日
	private String chineseDay;// 中国式农历日
	private String lunarDay;// 农历日
	private String chineseHour;// 中国式农历小时
	/**
	 * Hold short names only; both data paths fill them.
	 */
	private List<String> yiList, jiList;
	private String babyGodLocation;
	private String babyGodDirection;
	private String animal28;
	private String shaDirection;
	/**
	 * zhenCong, shaAge and liuYao are filled only by getDataFromCalculate, so they stay null after
	 * the database path.
	 */
	private String zhenCong;
	private int[] shaAge;
	private String liuYao;
	private String congAnimal1, congAnimal2;
	private String god12;// 十二直神
	private List<String> goodGodList;
	private List<String> badGodList;
	private List<HourUtils.HourInfo> hourList;
	/**
	 * On the database path, each entry's name is taken by position from
	 * LuckyGodDirection.GoodGodName.
	 */
	private LuckyGodDirection.GoodGodExplainInfo[] LuckyGodList;
	private String naYin;
	private String tianGanElement; // 天干的五行属性
	private String diziElement; // 地支的五行属性
	/**
	 * 3x3 grid; the database path fills it row by row from nine '#'-separated numbers.
	 */
	private Star9.StarInfo[][] star9;
	private String yellowBlack;
	private String luckyAnimal6;
	private String[] luckyAnimal3;
	/**
	 * Kept only on the calculate path.
	 */
	private YiJi yiji;
	private String wuHou72;
	private String moon;
	private List<RiLu.RiLuInfo> riLuList;
	private String jinFuJing;
	
	public XDate getXdate()
	{
		return xdate;
	}
	public Date getDate()
	{
		return date;
	}
	
	/**
	 * Always uses MODE_CALCULATE, so this constructor never touches the database.
	 */
	public SuperDay(Date d, int yi_ji_content, int new_yi_ji, int baby_god_direction, int baby_god_location, int ji_shen_direction, int na_yin, int yellow_black_day, int raw_god12, int raw_star9, int hour_yi_ji, int wu_hou_72, int raw_moon, int gong12, int jin_fu_jing, Context c) {
		// 默认为计算模式
		InitAllData(d, MODE_CALCULATE, yi_ji_content, new_yi_ji, baby_god_direction, baby_god_location, ji_shen_direction, na_yin, yellow_black_day, raw_god12, raw_star9, hour_yi_ji, wu_hou_72, raw_moon, gong12, jin_fu_jing, c);
	}
	/**
	 * A mode other than the two constants leaves every field after isMonth30 unset.
	 */
	public SuperDay(Date d, int mode, int yi_ji_content, int new_yi_ji, int baby_god_direction, int baby_god_location, int ji_shen_direction, int na_yin, int yellow_black_day, int raw_god12, int raw_star9, int hour_yi_ji, int wu_hou_72, int raw_moon, int gong12, int jin_fu_jing, Context c) {
		InitAllData(d, mode, yi_ji_content, new_yi_ji, baby_god_direction, baby_god_location, ji_shen_direction, na_yin, yellow_black_day, raw_god12, raw_star9, hour_yi_ji, wu_hou_72, raw_moon, gong12, jin_fu_jing, c);
	}
	/**
	 * The int parameters are passed straight through to the helper classes; the database path uses
	 * only new_yi_ji.
	 */
	public void InitAllData(Date d, int mode, int yi_ji_content, int new_yi_ji, int baby_god_direction, int baby_god_location, int ji_shen_direction, int na_yin, int yellow_black_day, int raw_god12, int raw_star9, int hour_yi_ji, int wu_hou_72, int raw_moon, int gong12, int jin_fu_jing, Context c)
	{
		// INITIAL-DATE
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try
		{
			START_DATE = f.parse("2015-10-01");
			END_DATE = f.parse("2017-12-31");
		}
		catch (Exception e)
		{
		}
		
		date = d;
		xdate = new XDate(d);
		long time = System.currentTimeMillis();
		// The second character of chineseYear is the branch that getAnimalThisYear looks up.
		chineseYear = XEightUtils.getChineseYear(xdate, c);
		chineseMonth = XEightUtils.getChineseMonth(xdate, c);
		chineseDay = XEightUtils.getChineseDay(xdate);
		chineseHour = XEightUtils.getChineseHour(xdate);
		
		// Character 0 of chineseDay gives the tianGan element and character 1 the dizi element, so
		// chineseDay needs at least two characters.
		tianGanElement = ReUtils.GetElementType(String.valueOf(chineseDay.charAt(0))).toString();
		diziElement = ReUtils.GetElementType(String.valueOf(chineseDay.charAt(1))).toString();
		
		animalYear = getAnimalThisYear();
		// 设置成农历月份
		lunarMonth = xdate.getLunarMonth();
		// 设置成农历日
		lunarDay = xdate.getLunarDay();
		// 判断这个农历月是否为30天
		isMonth30 = XDate.isLunarMonth30(xdate.getYear(), xdate.getMonth(), xdate.isLeapMonth());
		// MODE_AUTO falls back to calculation for dates outside the range IsDateInDB accepts.
		if (mode == MODE_AUTO)
		{
			if (IsDateInDB(date))
			{
				getDataFromDB(new_yi_ji, c);
			}
			else
			{
				getDataFromCalculate(yi_ji_content, new_yi_ji, baby_god_direction, baby_god_location, ji_shen_direction, na_yin, yellow_black_day, raw_god12, raw_star9, hour_yi_ji, wu_hou_72, raw_moon, gong12, jin_fu_jing, c);
			}
		}
		else if (mode == MODE_CALCULATE)
		{
			getDataFromCalculate(yi_ji_content, new_yi_ji, baby_god_direction, baby_god_location, ji_shen_direction, na_yin, yellow_black_day, raw_god12, raw_star9, hour_yi_ji, wu_hou_72, raw_moon, gong12, jin_fu_jing, c);
		}
	}
	// 从数据库获取数据
	private void getDataFromDB(int new_yi_ji, Context c)
	{
		// This yyyy-MM-dd text must match the SolarDate column exactly for the row to be found.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = Utilities.openDatabase(Utilities.GetDBFullName(c), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String s = f.format(date);
			// The join pairs YiJiContent with SuperDay on Day and Month, and SolarDate picks the
			// row for this date. The date text is inserted with String.format.
			String sql = "select Yi,Ji,GoodGod,BadGod,Animal28, BabyGodDirection,BabyGodLocation,ShaDirection,ShaAge,CongAnimal1,CongAnimal2,God12,HourIsGood,LuckyGodDirection,NaYin,Star9,YellowBlack,LuckyAnimal6,LuckyAnimal3 from YiJiContent,SuperDay where YiJiContent.[Day]=SuperDay.[Day] and YiJiContent.[Month]=SuperDay.[Month] and SolarDate='%s'";
			sql = String.format(sql, s);
			cursor = db.rawQuery(sql, null);
			// If no row matches, every field stays null; if several match, the last one's values
			// remain.
			while (cursor.moveToNext())
			{
				yiList = YiJiStringToList(cursor.getString(cursor.getColumnIndex("Yi")), new_yi_ji, c);
				jiList = YiJiStringToList(cursor.getString(cursor.getColumnIndex("Ji")), new_yi_ji, c);
				goodGodList = StringToList(cursor.getString(cursor.getColumnIndex("GoodGod")));
				badGodList = StringToList(cursor.getString(cursor.getColumnIndex("BadGod")));
				animal28 = cursor.getString(cursor.getColumnIndex("Animal28"));
				babyGodDirection = cursor.getString(cursor.getColumnIndex("BabyGodDirection"));
				babyGodLocation = cursor.getString(cursor.getColumnIndex("BabyGodLocation"));
				shaDirection = cursor.getString(cursor.getColumnIndex("ShaDirection"));
				congAnimal1 = cursor.getString(cursor.getColumnIndex("CongAnimal1"));
				congAnimal2 = cursor.getString(cursor.getColumnIndex("CongAnimal2"));
				god12 = cursor.getString(cursor.getColumnIndex("God12"));
				hourList = getHourListByString(cursor.getString(cursor.getColumnIndex("HourIsGood")));
				LuckyGodList = getGoodGodExplainInfoByString(cursor.getString(cursor.getColumnIndex("LuckyGodDirection")));
				naYin = cursor.getString(cursor.getColumnIndex("NaYin"));
				star9 = getStar9ByString(cursor.getString(cursor.getColumnIndex("Star9")));
				yellowBlack = cursor.getString(cursor.getColumnIndex("YellowBlack"));
				luckyAnimal6 = cursor.getString(cursor.getColumnIndex("LuckyAnimal6"));
				luckyAnimal3 = cursor.getString(cursor.getColumnIndex("LuckyAnimal3")).split("#");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both handles are released even when the query throws.
			if (db != null)
				Utilities.close(db, Utilities.GetDBFullName(c));
			if (cursor != null)
				cursor.close();
		}
	}
	// 用实时计算的方法获取数据
	private void getDataFromCalculate(int yi_ji_content, int new_yi_ji, int baby_god_direction, int baby_god_location, int ji_shen_direction, int na_yin, int yellow_black_day, int raw_god12, int raw_star9, int hour_yi_ji, int wu_hou_72, int raw_moon, int gong12, int jin_fu_jing, Context c)
	{
		// The second character of chineseMonth, together with the full day string, selects the
		// yi/ji entries.
		yiji = new YiJi(String.valueOf(chineseMonth.charAt(1)), chineseDay, yi_ji_content, new_yi_ji, c);
		yiList = yiji.getYiList();
		jiList = yiji.getJiList();
		goodGodList = yiji.getGoodGodList();
		badGodList = yiji.getBadGodList();
		// Animal 28
		animal28 = Animal28.getAnimal28Name(date);
		babyGodDirection = BabyGod.getDirection(chineseDay, c, baby_god_direction);
		babyGodLocation = BabyGod.getLocation(chineseDay, c, baby_god_location);
		shaDirection = CongSha.getShaDirection(date);
		zhenCong = CongSha.getZhenCong(date);
		shaAge = CongSha.getShaAge(date, c);
		liuYao = LiuYao.getLiuYao(date);
		// getCongInfo is called once per animal with the same input.
		congAnimal1 = CongSha.getCongInfo(chineseDay).animal1;
		congAnimal2 = CongSha.getCongInfo(chineseDay).animal2;
		god12 = God12.getDayGod12(chineseMonth, chineseDay, c, raw_god12);
		// The hour table resource is fixed here; only the other ids come from the caller.
		hourList = HourUtils.getHours(date, R.raw.yellow_black_hour, na_yin, hour_yi_ji, c);
		LuckyGodList = LuckyGodDirection.getLuckyGodInfo(chineseDay, c, ji_shen_direction, 1).goodGods;
		naYin = NaYin.getNaYin(chineseDay, c, na_yin);
		star9 = Star9.get9Star(date, raw_star9, c);
		yellowBlack = YellowBlack.getDayYellowBlack(chineseMonth, chineseDay, c, yellow_black_day);
		luckyAnimal6 = LuckyAnimal.getLuckyAnimal6(chineseDay);
		luckyAnimal3 = LuckyAnimal.getLuckyAnimal3(chineseDay);
		wuHou72 = WuHou72.getWuHou72(date, wu_hou_72, c).hou;
		moon = Moon.getMoon(xdate.getDay(), raw_moon, c);
		riLuList = RiLu.getRiLuInfo(chineseDay, gong12, c);
		jinFuJing = JinFuJing.getJinFuJing(xdate.getMonth(), chineseDay, jin_fu_jing, c);
	}
	/**
	 * The Context argument is unused here, as in the other getters that take one; they return the
	 * values stored at construction.
	 */
	public List<HourUtils.HourInfo> getHours(Context c)
	{
		return hourList;
	}
	public String getTianGanElement()
	{
		return tianGanElement;
	}
	public String getDiziElement()
	{
		return diziElement;
	}
	public String[] getLuckyAnimal3()
	{
		return luckyAnimal3;
	}
	public String getLuckyAnimal6()
	{
		return luckyAnimal6;
	}
	/**
	 * Reads the current clock rather than this object's date, so the result changes between calls.
	 */
	public String getCurrentHour()
	{
		XDate xdate = new XDate(new Date());
		String s = XEightUtils.getChineseHour(xdate);
		return s;
	}
	public String getChineseYear()
	{
		return chineseYear;
	}
	public String getChineseMonth()
	{
		return chineseMonth;
	}
	public String getChineseDay()
	{
		return chineseDay;
	}
	public String getChineseHour()
	{
		return chineseHour;
	}
	public String getAnimalYear()
	{
		return animalYear;
	}
	// 根据年的地支获取今年生肖
	private String getAnimalThisYear()
	{
		String dizi = String.valueOf(chineseYear.charAt(1));
		for (int i = 0; i < ConstantData.DI_ZI.length; i++)
		{
			if (ConstantData.DI_ZI[i].equals(dizi))
			{
				return ConstantData.ANIMALS[i];
			}
		}
		return null;
	}
	public String getLunarMonth()
	{
		return lunarMonth;
	}
	public boolean isMonth30()
	{
		return isMonth30;
	}
	public String getLunarDay()
	{
		return lunarDay;
	}
	public String getGod12(Context c)
	{
		return god12;
	}
	public int[] getShaAge()
	{
		return shaAge;
	}
	public String getZhenCong()
	{
		return zhenCong;
	}
	public String getLiuYao()
	{
		return liuYao;
	}
	// 煞方向
	public String getShaDirection()
	{
		return shaDirection;
	}
	// 冲动物1
	public String getCongAnimal1()
	{
		return congAnimal1;
	}
	// 冲动物 2
	public String getCongAnimal2()
	{
		return congAnimal2;
	}
	public String getAnimal28()
	{
		return animal28;
	}
	// 获取黄黑信息
	public String getDayYellowBlack(Context c)
	{
		return yellowBlack;
	}
	public String getBabyGodLocation(Context c)
	{
		return babyGodLocation;
	}
	public String getBabyGodDirection(Context c)
	{
		return babyGodDirection;
	}
	/**
	 * Computed on each call from the stored direction and location plus the given id.
	 */
	public String getBabyGodDes(int baby_god_location, Context c)
	{
		return BabyGod.getBabyGodDes(babyGodDirection, babyGodLocation, baby_god_location, c);
	}
	
	public String getNaYin(Context c)
	{
		return naYin;
	}
	public Star9.StarInfo[][] getStar9(Context c)
	{
		return star9;
	}
	public LuckyGodDirection.GoodGodExplainInfo[] getLuckyGodInfo(Context c)
	{
		return LuckyGodList;
	}
	/**
	 * 宜获取
	 */
	public List<String> getYiList()
	{
		return yiList;
	}
	/**
	 * 忌获取
	 */
	public List<String> getJiList()
	{
		return jiList;
	}
	/**
	 * 吉神获取
	 */
	public List<String> getGoodGodList()
	{
		return goodGodList;
	}
	/**
	 * 凶煞获取
	 */
	public List<String> getBadGodList()
	{
		return badGodList;
	}
	/**
	 * Splits on '#', keeping empty pieces between separators. An empty string yields one empty
	 * element.
	 */
	private List<String> StringToList(String s)
	{
		String[] a = s.split("#");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < a.length; i++)
			list.add(a[i]);
		return list;
	}
	// 仅仅获取了短句名
	private List<String> YiJiStringToList(String s, int new_yi_ji, Context c)
	{
		String[] a = s.split("#");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < a.length; i++)
		{
			String shortName = NameExplainUtils.getYiJiExplain(a[i], new_yi_ji, c).shortName;
			list.add(shortName);
		}
		return list;
	}
	/**
	 * Builds twelve consecutive two-hour slots, starting from the time
	 * SolarTermsUtils.RemoveDetail returns for date. Slot i takes its good/bad flag from entry i,
	 * so the string needs at least twelve '#'-separated entries.
	 */
	private List<HourUtils.HourInfo> getHourListByString(String hourIsGood)
	{
		String[] a = hourIsGood.split("#");
		List<HourUtils.HourInfo> list = new ArrayList<HourUtils.HourInfo>();
		Date d = SolarTermsUtils.RemoveDetail(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		for (int i = 0; i < 12; i++)
		{
			HourUtils.HourInfo info = new HourUtils.HourInfo();
			Date temp = cal.getTime();
			XDate xtemp = new XDate(temp);
			String h = XEightUtils.getChineseHour(xtemp);
			// Only the exact text "1" marks a good slot; anything else is treated as not good.
			info.isGoodTime = a[i].equals("1") ? true : false;
			info.chineseDay = chineseDay;
			info.chineseHour = h;
			info.start = CalUtils.getHour(temp);
			// Advancing between reading start and end makes each slot's end equal to the next
			// slot's start, for example start 0 and end 2, then start 2 and end 4.
			cal.add(Calendar.HOUR_OF_DAY, 2);
			info.end = CalUtils.getHour(cal.getTime());
			list.add(info);
		}
		return list;
	}
	/**
	 * Places entry i at row i/3, column i%3; for example, i=5 goes to row 1, column 2. More than
	 * nine entries overflow the grid, and fewer leave null cells.
	 */
	private Star9.StarInfo[][] getStar9ByString(String star9)
	{
		String[] all = star9.split("#");
		Star9.StarInfo[][] stars = new Star9.StarInfo[3][3];
		for (int i = 0; i < all.length; i++)
		{
			int m = i / 3;
			int n = i % 3;
			int value = Integer.parseInt(all[i]);
			stars[m][n] = new Star9.StarInfo();
			stars[m][n].value = value;
			stars[m][n].name = Star9.getName(value);
			stars[m][n].isGood = Star9.isGood(stars[m][n].name);
		}
		return stars;
	}
	/**
	 * Only directions are stored, so the column's order must match GoodGodName's order; more
	 * entries than that array holds would overflow it.
	 */
	private LuckyGodDirection.GoodGodExplainInfo[] getGoodGodExplainInfoByString(String luckyGod)
	{
		String[] a = luckyGod.split("#");
		LuckyGodDirection.GoodGodExplainInfo[] result = new LuckyGodDirection.GoodGodExplainInfo[a.length];
		for (int i = 0; i < result.length; i++)
		{
			// 设置吉神名称、方向
			result[i] = new LuckyGodDirection.GoodGodExplainInfo();
			result[i].direction = a[i];
			result[i].name = LuckyGodDirection.GoodGodName[i];
		}
		return result;
	}
	// 七十二候
	public String getWuHou72()
	{
		return wuHou72;
	}
	public List<RiLu.RiLuInfo> getRiLuList()
	{
		return riLuList;
	}
	public String getMoon()
	{
		return moon;
	}
	public String getJinFuJing()
	{
		return jinFuJing;
	}
	public Date getStartDate()
	{
		return START_DATE;
	}
	public Date getEndDate()
	{
		return END_DATE;
	}
	// 判断日期是否在数据库中
	public static boolean IsDateInDB(Date d)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date start = null;
		Date end = null;
		try
		{
			start = f.parse("2015-10-01");
			end = f.parse("2018-01-01");
			if (d.compareTo(start) >= 0 && d.compareTo(end) < 0)
			{
				return true;
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}
}
