/*
 * Exercises the app's almanac, fate, love-match, user and encryption helpers from an Android
 * Activity and prints what they return, mostly to standard output and partly to the screen.
 * onCreate inflates the layout, binds the TextView that Println appends to, hands fifteen raw
 * resources to Utilities.CopyDB and then runs only TestFaceAge; every other test method runs only
 * when something calls it. Most tests parse a fixed "yyyy-MM-dd HH" start time, load it into a
 * Calendar, and in a loop build a helper for the current date, print its fields and advance the
 * calendar. The tv field and the enclosing instance are the only shared state; MySuperDayThread
 * reaches TestSuperDayDB through the enclosing AcTest.
 */
package predictor.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import fate.power.ShiShengType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import past.love.IdentityUtils;
import past.love.MixCharacter;
import past.love.Relationship;

import predictor.LZCalendar.Lunar;
import predictor.calendar.AnimalUtils;
import predictor.calendar.HourUtils;
import predictor.calendar.JinFuJing;
import predictor.calendar.LuckyGodDirection;
import predictor.calendar.Moon;
import predictor.calendar.NameExplainUtils;
import predictor.calendar.PengZu;
import predictor.calendar.RiLu;
import predictor.calendar.ShareCard;
import predictor.calendar.Star9;
import predictor.calendar.SuperDay;
import predictor.calendar.WuHou72;
import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.calendar.YellowBlack;
import predictor.chooseday.ChooseCommonHour;
import predictor.fate.BigDataUtils;
import predictor.fate.FateWeight;
import predictor.fate.GongInfoDetail;
import predictor.fate.GongUtils;
import predictor.fate.HouseUtils;
import predictor.fate.IllUtils;
import predictor.fate.ParseIllList;
import predictor.love.LoveMatch;
import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchServer;
import predictor.match.AnimalInfo;
import predictor.match.BloodInfo;
import predictor.match.Matcher;
import predictor.match.NameInfo;
import predictor.match.StarInfo;
import predictor.match.SuperLoveMatch;
import predictor.questions.AnswerUtils;
import predictor.today.TodayColor;
import predictor.today.TodayNumbers;
import predictor.today.ValueType;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserUtils;
import predictor.utilies.ConstantData;
import predictor.utilies.CryptLib;
import predictor.utilies.Utilities;
import predictor.web.EightCareer;
import predictor.web.EightCharacter;
import predictor.web.EightCharacterGoodBad;
import predictor.web.EightData;
import predictor.web.EightElementAdvice;
import predictor.web.EightFuture;
import predictor.web.EightLove;
import predictor.web.EightMoney;
import predictor.xdream.R;

import three.life.CareerInfo;
import three.life.CurrentLifeInfo;
import three.life.FutureLifeInfo;
import three.life.LifeTimeInfo;
import three.life.PastLifeInfo;
import three.life.ThreeLife;
import three.life.ThreeLifeAnimalInfo;

/**
 * Each public method is a separate scenario. Apart from the output helpers Println, PrintUserInfo
 * and ShowBigData and the per-date bodies TestSuperDay(Date) and TestSuperDayDB, no test method
 * calls another.
 */
public class AcTest extends Activity
{

	/**
	 * Set in onCreate and read only by Println. It is null until onCreate has run, and Println
	 * dereferences it without a check, so Println may only be used after onCreate.
	 */
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The base onCreate has to run first, and setContentView has to come before findViewById,
		// because the lookup searches the view hierarchy that setContentView inflated.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_about);
		tv=(TextView) findViewById(R.xml.alifb_provider_paths);
		//初始化数据库
		Utilities.CopyDB(new int[] {R.raw.one1,R.raw.one2,R.raw.one3,R.raw.one4,R.raw.one5,R.raw.one6,R.raw.one7,R.raw.one8,R.raw.one9,R.raw.one10,R.raw.one11,R.raw.one12,R.raw.one13,R.raw.one14,R.raw.one15 }, this);
		// Runs synchronously inside onCreate after CopyDB, so the screen is not shown until all
		// hundred lookups have finished.
		TestFaceAge();
	}
	
	/**
	 * Calls FaceAge.getFaceAgeInfo once for each value from 1 to 100 inclusive, always with the
	 * flag true and the same resource id, and prints each result as "age-->explain".
	 */
	public void TestFaceAge()
	{
		for (int i = 1; i <= 100; i++)
		{
			FaceAge.FaceAgeInfo info=FaceAge.getFaceAgeInfo(true, i, R.anim.pop_enter, this);
			System.out.println(info.age+"-->"+info.explain);
		}
	}
	/**
	 * Encrypts a fixed Chinese string with CryptLib using the key and IV strings below, and prints
	 * the result twice: once inside the try and once after it.
	 */
	public void TestEncrypt()
	{
		String data;
		String content="世界和平";
		try
		{
			CryptLib _crypt = new CryptLib();
			String startkey="KEY_PLACEHOLDER";
			String iv="IV_PLACEHOLDER";
			data=_crypt.encrypt(content, startkey, iv);
			System.out.println(data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// data must be definitely assigned on both paths for the final print to compile. On
			// failure it becomes the empty string, so an empty line follows the error message.
			data="";
			System.out.println("出错："+e.getMessage());
		}
		System.out.println(data);
	}
	/**
	 * Scores one fixed pair of zodiac labels through Matcher.GetAnimalResult and prints both
	 * targets, the attraction value and the explanation on one line.
	 */
	public void AnimalMatchTest()
	{
		AnimalInfo info=Matcher.GetAnimalResult("男羊", "女猪", R.anim.date_select_pop_show, this);
		System.out.println(info.target1+" "+info.target2+"  "+info.attraction+"  "+info.explain);
	}
	
	/**
	 * Appends x to the TextView as a new line and echoes it to standard output, so the screen and
	 * the log carry the same text. The view's whole text is rebuilt on each call: with "a" on
	 * screen, Println("b") sets "a\nb".
	 */
	public void Println(String x)
	{
		String temp="";
		// When getText returns null, temp stays empty and the view shows a newline followed by x.
		if(tv.getText()!=null)
		{
			temp=tv.getText().toString();
		}
		tv.setText(temp+"\n"+x);
		System.out.println(x);
	}
	
	/**
	 * Walks ten dates five days apart, starting at 2017-08-07 00. For each date it prints the
	 * WuHou72 solar term and index, plus the explanation looked up by that entry's hou name.
	 */
	public void TestWuHou72()
	{
		try
		{
			// "HH" is the 0–23 hour field, and Locale.US fixes the format's symbols, so the
			// literal strings below parse the same on any device locale. Every date-driven test in
			// this class uses this pattern.
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("2017-08-07 00");
			// The formatter and Calendar.getInstance both use the device's default time zone, so
			// each Date handed to a helper is that wall-clock hour in local time.
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 10; i++)
			{
				Date date= cal.getTime();
				WuHou72.WuHouInfo info= WuHou72.getWuHou72(date, R.raw.wu_hou_72, this);
				System.out.println(f.format(date)+":"+info.solarTerm+"--->"+info.index);
				System.out.println(info.hou+"--->"+NameExplainUtils.getTermExplain(info.hou, this).explain);
				// The five-day step comes after the lookup, so pass i uses the start plus 5·i
				// days; the tenth pass uses 2017-09-21.
				cal.add(Calendar.DATE, 5);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Compares two fixed names through Matcher.GetNameResult, which takes two animation ids plus
	 * the name_list raw resource. Prints the attraction, conclusion and explanation.
	 */
	public void TestNameMatch()
	{
		NameInfo info= Matcher.GetNameResult("孙丙", "测试", R.anim.pop_exit, R.anim.slide_out_to_top,R.raw.name_list, this);
		System.out.println(info.attraction);
		System.out.println(info.conclustion);
		System.out.println(info.explain);
	}
	/**
	 * Prints past-life, present-life and future-life relationship texts for one fixed pair of
	 * birth times: 1990-01-10 10 and 1990-11-10 10. The calendar cal is not passed to any lookup.
	 */
	public void TestPastLove()
	{
		try
		{
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		Date d= f.parse("1990-08-01 00");
		Calendar cal=Calendar.getInstance();
		cal.setTime(d);
		// Runs exactly once; the month and year added at the end of the pass are never read
		// afterwards.
		for (int i = 0; i < 1; i++)
		{
			System.out.println("-----------前世---------------");
			cal.getTime();
			Date male=f.parse("1990-01-10 10");
			Date female=f.parse("1990-11-10 10");
			// In every identity call here, the second argument is false for the male date and true
			// for the female date. The third argument is true in the past-life block and false in
			// the future-life block.
			String maleIdentity= IdentityUtils.getIdentityType(male, false, true, this);
			//具体身份描述
			String maleIdentityExplain=IdentityUtils.getIdentityDes(male, false, true,  R.raw.past_love_identity, this);
			System.out.println("男身份："+maleIdentity);
			System.out.println("男身份介绍："+maleIdentityExplain);
			String femaleIdentity=IdentityUtils.getIdentityType(female, true, true,  this);
			String femaleIdentityExplain=IdentityUtils.getIdentityDes(female, true, true,  R.raw.past_love_identity, this);
			System.out.println("女身份："+femaleIdentity);
			System.out.println("女身份介绍："+femaleIdentityExplain);
			String type= Relationship.getRelationshipType(male, female, true, this);
			System.out.println("关系："+type);
			boolean isFemaleViewpoint=true;
			// The female identity goes first and the male identity second, with isFemaleViewpoint
			// passed as true.
			String pastLove= Relationship.getPastRelationshipDes(femaleIdentity, maleIdentity, type, R.raw.past_love_relationship, isFemaleViewpoint, this);
			System.out.println("前世姻缘描述："+pastLove);
			
			
			System.out.println("-----------今生---------------");
			//缘分
			String mixCharacter= MixCharacter.getMixCharacter(female, male, R.raw.past_love_current, this);
			System.out.println("今生缘份："+mixCharacter);
			
			
			System.out.println("-----------来世---------------");
			String futureMale= IdentityUtils.getIdentityType(male, false, false, this);
			System.out.println("男身份："+futureMale);
			//具体身份描述
			System.out.println("男身份介绍："+IdentityUtils.getIdentityDes(male, false, false,  R.raw.past_love_identity, this));
			String futureFemale=IdentityUtils.getIdentityType(female, true, false,  this);
			System.out.println("女身份："+futureFemale);
			System.out.println("女身份介绍："+IdentityUtils.getIdentityDes(female, true, false,  R.raw.past_love_identity, this));
			// type is recomputed with the flag false, so the future-life description gets its own
			// relationship type rather than the one printed in the past-life block.
			type= Relationship.getRelationshipType(male, female, false, this);
			System.out.println("关系："+type);
			String love= Relationship.getFutureRelationshipDes(type, R.raw.past_love_future_relationship, this);
			System.out.println("来世姻缘描述："+love);
			
			cal.add(Calendar.MONTH, +1);
			cal.add(Calendar.YEAR, +1);
		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the three-life poems, careers, lifespans and zodiac texts for three birth dates:
	 * 1988-08-01, 1989-09-01 and 1990-10-01, each at hour 00.
	 */
	public void TestThreeLifeGong()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date start= f.parse("1988-08-01 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(start);
			for (int i = 0; i < 3; i++)
			{
				// A fresh ThreeLife is built for each date and every getter below reads from it,
				// so the birth date is fixed at construction.
				ThreeLife tl=new ThreeLife(cal.getTime(), this);
				//前世
				System.out.println("------------前世------------");
				// The raw ids are not passed in one order. getPastLife, getFutureLife and
				// getCareer take the text resource before the table, while getCurrentLife and
				// getLifeTimeInfo take the table first, so check the signature before adding a
				// call.
				PastLifeInfo pastLifeInfo=tl.getPastLife(R.raw.three_life_past_life,R.raw.three_life_past_life_table);
				System.out.println("诗："+pastLifeInfo.poem+"\n解释："+pastLifeInfo.explain);
				//今生
				System.out.println("------------今生------------");
				CurrentLifeInfo currentLifeInfo=tl.getCurrentLife(R.raw.three_life_currrent_life_table, R.raw.three_life_current_life);
				System.out.println("诗："+currentLifeInfo.poem+"\n解释："+currentLifeInfo.explain);
				//来世
				System.out.println("------------来世------------");
				FutureLifeInfo futureLifeInfo=tl.getFutureLife(R.raw.three_life_future_life, R.raw.three_life_future_life_table);
				System.out.println("诗："+futureLifeInfo.poem+"\n解释："+futureLifeInfo.explain);
				//前世职业
				System.out.println("------------前世职业------------");
				// One CareerInfo supplies both the past-life and the present-life career lines
				// printed below.
				CareerInfo careerInfo=tl.getCareer(R.raw.three_life_career, R.raw.three_life_career_table);
				System.out.println("前世职业："+careerInfo.pastPoem+"\n解释："+careerInfo.pastExplain);
				//今生职业
				System.out.println("------------今生职业------------");
				System.out.println("今生职业："+careerInfo.currentPoem+"\n解释："+careerInfo.currentExplain);
				//寿命属性
				System.out.println("------------前世寿命------------");
				LifeTimeInfo lifeTimeInfo=tl.getLifeTimeInfo(R.raw.three_life_life_time_table, R.raw.three_life_life_time);
				// isYang chooses which of the two past lifespans is printed; the present lifespan
				// has a single field.
				System.out.println("前世寿命："+(lifeTimeInfo.isYang?lifeTimeInfo.pastYang:lifeTimeInfo.pastYin) );
				System.out.println("------------前世寿命------------");
				System.out.println("今生寿命："+  lifeTimeInfo.current);
				//生肖托化
				System.out.println("------------生肖托化------------");
				ThreeLifeAnimalInfo animalInfo=tl.getAnimalInfo(R.raw.three_life_animal);
				System.out.println("诗："+animalInfo.poem+"\n解释："+animalInfo.explain);
				// Adding one month and then one year per pass moves 1988-08-01 to 1989-09-01, and
				// then to 1990-10-01.
				cal.add(Calendar.MONTH, +1);
				cal.add(Calendar.YEAR, +1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Round-trips a nickname change in this order: fetch the account through UserUtils, set
	 * NickName, save with ModifyUser, fetch again, store that copy with UserLocal.WriteUser, then
	 * read it back.
	 */
	public void TestUserNickName()
	{
		UserInfo userInfo= UserUtils.GetUserInfo("demo_user", "PASSWORD_PLACEHOLDER", AcTest.this).userInfo;
		System.out.println(userInfo.User+" | "+userInfo.NickName);
		userInfo.NickName="张三";
		// ModifyUser is given null as its first argument. Only the second fetch shows whether the
		// change was kept, because the local userInfo already holds the new value.
		UserUtils.ModifyUser(null, userInfo, AcTest.this);
		UserInfo userInfo2=UserUtils.GetUserInfo("demo_user", "PASSWORD_PLACEHOLDER", AcTest.this).userInfo;
		System.out.println(userInfo2.User+" | "+userInfo2.NickName);
		// WriteUser must come before ReadUser. The printed nickname then comes from local storage,
		// not from the object in memory.
		UserLocal.WriteUser(userInfo2, AcTest.this);
		UserInfo info=UserLocal.ReadUser(AcTest.this);
		System.out.println("写入的昵称："+info.NickName);
	}
	
	/**
	 * Requests a match list from LoveMatchServer for one account, with two expected names and two
	 * city id strings, and prints only the number of entries returned.
	 */
	public void TestServerLoveMatch()
	{
		List<String> expectList=new ArrayList<String>();
		expectList.add("示例用户一");
		expectList.add("示例用户二");
		List<String> cityIds=new ArrayList<String>();
		cityIds.add("340");
		cityIds.add("257");
		List<LoveMatchInfo> list= LoveMatchServer.getMatchListPower("demo_user", 5, expectList, cityIds, this);
		// size() is called without a null check, so getMatchListPower must return a list even when
		// nothing matches.
		System.out.println(list.size());
	}
	
	/**
	 * Updates the account's solar birthday, address and mobile, saves, reloads and prints the
	 * profile. It then writes the profile locally and prints the locally read copy, so the two
	 * printouts can be compared.
	 */
	public void TestUser()
	{
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		UserUtils.LoginUserInfo info= UserUtils.GetUserInfo("demo_user", "PASSWORD_PLACEHOLDER", this);
		try
		{
			// The parse error is swallowed. If parsing fails, solarBirthday keeps whatever
			// GetUserInfo returned and the method carries on.
			info.userInfo.solarBirthday=f.parse("1987-08-08 00");
		}
		catch (Exception e)
		{
		}
		info.userInfo.Address="深圳布吉";
		info.userInfo.Mobile="13800000000";
		UserUtils.ModifyUser(null, info.userInfo, this);
		// info is replaced by a fresh fetch, so the profile printed next is what GetUserInfo
		// returns after ModifyUser, not the locally edited object.
		info=UserUtils.GetUserInfo("demo_user", "PASSWORD_PLACEHOLDER", this);
		PrintUserInfo(info.userInfo);
		UserLocal.WriteUser(info.userInfo, this);
		UserInfo temp=UserLocal.ReadUser(this);
		
		PrintUserInfo(temp);
	}
	
	/**
	 * Prints one profile field per line. The password field is never read; six asterisks are
	 * always printed in its place.
	 */
	public void PrintUserInfo(UserInfo userInfo)
	{
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		System.out.println("用户名："+userInfo.User);
		System.out.println("密码："+"******");
		System.out.println("真名："+userInfo.RealName);
		// Gender 0 prints 女 and every other value prints 男. In the same way, Marriage 1 prints 单身
		// and every other value prints 非单身.
		System.out.println("性别："+(userInfo.Gender==0?"女":"男"));
		// Both birthdays are formatted without a null check, so they must be set before this
		// method is called.
		System.out.println("农历生日："+f.format(userInfo.Birthday));
		System.out.println("阳历生日："+f.format(userInfo.solarBirthday));
		System.out.println("感情："+(userInfo.Marriage==1?"单身":"非单身"));
		System.out.println("QQ:"+userInfo.QQ);
		System.out.println("邮箱："+userInfo.Email);
		System.out.println("地址："+userInfo.Address);
		System.out.println("手机："+userInfo.Mobile);
	}
	
	
	/**
	 * Looks up the gong detail for the fixed time 1987-08-18 10 and prints its Gong value. Any
	 * failure, including a parse error, is swallowed and nothing is printed.
	 */
	public void TestIOS()
	{
		try
		{
			GongInfoDetail info= GongUtils.getGongInfoDetail(new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).parse("1987-08-18 10"), R.anim.sign_gif, this);
			System.out.println("宫度："+info.Gong);
		}
		catch (Exception e)
		{
		}
	}
	/**
	 * For forty consecutive days from 2018-02-01 00 (that is, through 2018-03-12), prints the
	 * traditional description, the solar date and the year, month, day and hour pillars.
	 */
	public void TestChineseMonth()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH",Locale.US);
			Date d= f.parse("2018-02-01 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 40; i++)
			{
				XDate temp=new XDate(cal.getTime());
				// The year and month pillars take the Context, while the day and hour pillars come
				// from the XDate alone. The four parts are joined with two spaces.
				String eight= XEightUtils.getChineseYear(temp,this)+"  "+XEightUtils.getChineseMonth(temp,this)+"  "+XEightUtils.getChineseDay(temp)+"  "+XEightUtils.getChineseHour(temp);
				String explain=temp.getTraditionalDes();
				System.out.println(explain+"("+f.format(cal.getTime())+")"+"--->"+eight);
				cal.add(Calendar.DATE, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Same lookup as TestIOS: one gong detail for 1987-08-18 10, with any exception discarded
	 * silently.
	 */
	public void TestGong()
	{
		try
		{
			GongInfoDetail info= GongUtils.getGongInfoDetail(new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).parse("1987-08-18 10"), R.anim.sign_gif, this);
			System.out.println("宫度："+info.Gong);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Builds one ShareCard from a male birth, a female birth and a wedding date. It prints the
	 * betrothal, gift and wedding dates and hours, with the zodiac signs to avoid.
	 */
	public void TestCard()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			SimpleDateFormat f2=new SimpleDateFormat("yyyy年M月d日", Locale.US);
			Date mDate=f.parse("1990-12-03 22");
			Date fDate=f.parse("1989-03-09 12");
			Date marryDate= f.parse("2016-12-29 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(marryDate);
			List<ChooseCommonHour.ChooseHourInfo> resultList=new ArrayList<ChooseCommonHour.ChooseHourInfo>();
			// resultList is passed in empty. The long run of resource ids must match the order of
			// the ShareCard constructor's parameters exactly.
			ShareCard sc=new ShareCard(mDate, fDate, marryDate, resultList, R.anim.fade_out_pop, R.raw.yi_ji_content, R.raw.new_yi_ji, R.anim.push_top_in2, R.raw.yellow_black_day, R.anim.fire_gif, R.raw.yellow_black_hour, R.raw.na_yin, R.raw.sky_gate, R.anim.slide_in_from_left, R.anim.slide_out_to_right,this);
			List<Date> dateList=new ArrayList<Date>();
			for (int i = 0; i < 10; i++)
			{
				dateList.add(cal.getTime());
				// The step grows with i, so the ten listed dates are the wedding date plus 0, 0,
				// 1, 3, 6, 10, 15, 21, 28 and 36 days, and cal ends 45 days after it.
				cal.add(Calendar.DATE, i);
			}
			// Runs once. sc is not rebuilt and getMarryCardInfo takes no date, so the random shift
			// of cal at the end of the pass reaches none of the printed values.
			for (int j = 0; j < 1; j++)
			{
				ShareCard.MarryCardInfo info= sc.getMarryCardInfo();
				// f2 renders dates such as 2016年12月29日, and each hour string is followed by 时.
				System.out.println("纳采时间(订婚)："+f2.format(info.askDate)+info.askHour+"时，属相"+info.askAnimal+"回避");
				System.out.println("纳征时间(送聘)："+f2.format(info.giftDate)+info.giftHour+"时，属相"+info.giftAnimal+"回避");
				System.out.println("亲迎时间(迎亲)："+f2.format(info.marryDate)+info.marryHour+"时，车轿方向:"+info.carDirection+",生肖"+info.marryAnimal+"勿挡轿前。");
				Random rnd=new Random();
				cal.add(Calendar.DATE, rnd.nextInt(100));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Runs 120 combined love matches between two birth times. Both start at 1990-12-27 10 and
	 * drift apart by independent random steps. Each pass prints the overall score and each
	 * component score with its weight.
	 */
	public void TestAllLoveMatch()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date male= f.parse("1990-12-27 10");
			// The result of this second parse is not stored, so both calendars start from the male
			// date.
			f.parse("1989-01-22 20");
			Calendar cal1=Calendar.getInstance();
			cal1.setTime(male);
			Calendar cal2=Calendar.getInstance();
			cal2.setTime(male);
			for (int i = 0; i < 120; i++)
			{
				Date d1= cal1.getTime();
				Date d2=cal2.getTime();
				// The names and blood types stay the same on every pass; only the two dates
				// change. The second blood type is UNKNOW.
				SuperLoveMatch lm = new SuperLoveMatch(d1, d2,"赵甲","钱乙",SuperLoveMatch.BloodType.A,SuperLoveMatch.BloodType.UNKNOW);
				//综合测算
				SuperLoveMatch.ConclusionInfo conclusionInfo= lm.getConclusionInfo(R.raw.love_match_conclusion, R.anim.ease_push_top_out2, R.raw.star_list, R.anim.date_select_pop_show, R.anim.pop_exit,  R.anim.slide_out_to_top, R.raw.name_list, this);
				//八字合婚
				LoveMatch.ResultInfo eightInfo=lm.getEightInfo();
				//生肖
				AnimalInfo animalInfo=lm.getAnimalInfo();
				//名字
				NameInfo nameInfo=lm.getNameInfo();
				//星座
				StarInfo starInfo=lm.getStarInfo();
				//血型
				BloodInfo bloodInfo=lm.getBloodInfo();
				// The component results are read from lm after getConclusionInfo has run on the
				// same instance. The weights printed beside them come from lm's eightPer,
				// animalPer, namePer, starPer and bloodPer fields.
				System.out.println("-------综合得分："+conclusionInfo.mark+"--------\n"+conclusionInfo.explain);
				System.out.println("-------八字得分："+eightInfo.mark+"(占综合分数比重"+lm.eightPer+"%)--------\n"+eightInfo.des);
				System.out.println("-------生肖得分："+animalInfo.attraction+"(占综合分数比重"+lm.animalPer+"%)--------\n"+animalInfo.explain);
				System.out.println("-------名字得分："+nameInfo.attraction+"(占综合分数比重"+lm.namePer+"%)--------\n"+nameInfo.explain);
				System.out.println("-------星座得分："+starInfo.attraction+"(占综合分数比重"+lm.starPer+"%)--------\n"+starInfo.explain);
				// The check uses the field lm.bloodInfo, not the local bloodInfo. When the field
				// is null, the blood section is reported as absent instead of printed.
				if(lm.bloodInfo!=null)
				{
					System.out.println("-------血型得分："+bloodInfo.attraction+"(比重"+lm.bloodPer+"%)--------\n"+bloodInfo.explain);
				}
				else
				{
					System.out.println("没有血型检测这一项");
				}
				
				Random rnd=new Random();
				// nextInt(1000) yields 0 to 999, so each calendar moves up to 999 days per pass,
				// and a step of 0 repeats the date. The two steps are drawn separately.
				cal1.add(Calendar.DATE, rnd.nextInt(1000));
				cal2.add(Calendar.DATE, rnd.nextInt(1000));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the health and house big-data texts for a birth time starting at 1910-10-10 10, once
	 * ConstantData.InitFateData has been called.
	 */
	public void TestBigData()
	{
		try
		{
			// Called once before the loop, ahead of every fate lookup below.
			ConstantData.InitFateData(R.anim.push_bottom_in, this);
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date male=f.parse("1910-10-10 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(male);
			boolean isMale=true;
			for (int i = 0; i < 120; i++)
			{
				male=cal.getTime();
				// The gong lookup receives the date from Lunar.getChineseCalendar, while the
				// illness, house and XDate calls receive the solar date male.
				Date gongDate=new Lunar(male).getChineseCalendar();
				GongInfoDetail info= GongUtils.getGongInfoDetail(gongDate, R.anim.sign_gif, this);
				XDate d=new XDate(male);
				//命理五行相关
				FateWeight fateWeight=new FateWeight(d.getYear(), d.getMonth(), d.getDay(), d.getHour());
				fateWeight.GetResult(!isMale,  R.anim.push_bottom_in, this);
				//健康
				ParseIllList.IllInfo illInfo=IllUtils.getIllInfo(male, R.anim.slide_out_to_bottom,   R.anim.activity_enter,R.anim.activity_exit,this);
				System.out.println("-------------------健康----------------");
				System.out.println("发病概率："+illInfo.top+"%");
				System.out.println(illInfo.ill);
				System.out.println("具体疾病："+illInfo.detail);
				System.out.println("大数据分析："+IllUtils.getTopDes(male, R.anim.slide_out_to_bottom,this));
				System.out.println("-------------------房屋----------------");
				HouseUtils.HouseInfo houseInfo=HouseUtils.getHouseInfo(male, R.anim.slide_in_from_right, R.anim.slide_in_from_top, this);
				// The ranking text and the 高于全国 figure both come from the gong detail's MoneyTop,
				// not from houseInfo.
				String topDes=HouseUtils.getTopDes(info.MoneyTop,R.anim.ease_push_bottom_out, this);
				System.out.println("高于全国："+HouseUtils.getTop(info.MoneyTop));
				System.out.println("大数据分析："+topDes);
				System.out.println("内容描述："+houseInfo.explain);
				// Prints a 1-based progress counter, so a crash shows how many passes finished.
				System.out.println("运行到第"+(i+1)+"条");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Prints one big-data section: a header with type, then the friendly percentage from
	 * getFriendlyTop next to the raw value, then the getGongBigDataExplain text and explain. For
	 * example, top 73 prints "高于全国：X%(真实数据是73%)", where X is getFriendlyTop(73).
	 */
	public void ShowBigData(String type,int top,String explain,boolean isFemale,int explainId,Context ctx)
	{
		System.out.println("-------------------"+type+"----------------");
		System.out.println("高于全国："+BigDataUtils.getFriendlyTop(top)+"%"+"(真实数据是"+top+"%)");
		System.out.println("大数据分析："+BigDataUtils.getGongBigDataExplain(top, isFemale, explainId, ctx));
		System.out.println(explain);
	}
	
	/**
	 * Timing run of 500 passes. Each pass builds a new TodayNumbers and computes the seven daily
	 * values and the explanation for one day; the total elapsed time is printed in seconds at the
	 * end.
	 */
	public void TestToday2()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date process=f.parse("2017-09-01 13");
			String birthDate="1990-01-01 00";
			Calendar cal=Calendar.getInstance();
			cal.setTime(process);
			long s1=new Date().getTime();
			for (int i = 0; i < 500; i++)
			{
				// tn is built from birthDate before the shift below, so pass 1 uses 1990-01-01 00
				// and pass 2 uses 1990-02-02 01.
				TodayNumbers tn=new TodayNumbers(birthDate, false, this);
				Calendar temp=Calendar.getInstance();
				temp.setTime(f.parse(birthDate));
				// One day, one hour and one month are added per pass: 1990-01-01 00 becomes
				// 1990-01-02 00, then 1990-01-02 01, then 1990-02-02 01.
				temp.add(Calendar.DATE, 1);
				temp.add(Calendar.HOUR_OF_DAY, 1);
				temp.add(Calendar.MONTH, 1);
				birthDate=f.format(temp.getTime());
				Date today=cal.getTime();
				int money =tn.getTodayValue(today, ValueType.money);
				int career=tn.getTodayValue(today, ValueType.career);
				int health=tn.getTodayValue(today, ValueType.health);
				int love=tn.getTodayValue(today, ValueType.love);
				int safe=tn.getTodayValue(today, ValueType.safe);
				int sex=tn.getTodayValue(today, ValueType.sex);
				int study=tn.getTodayValue(today, ValueType.study);
				int[] arrays= {money,career,health,love,safe,sex,study};
				tn.getExplain(today);
				// today starts at 2017-09-01 13 and moves forward one day per pass, independently
				// of the birth-date shifts.
				cal.add(Calendar.DATE, 1);
			}
			// Dividing milliseconds by 1000d gives seconds with a fraction; for example, 2345 ms
			// prints 2.345.
			System.out.println("总共花费时间："+(new Date().getTime()-s1)/1000d+"秒");
		}
		catch (Exception e)
		{
			// Only the message is printed, and because the try wraps the loop, the first exception
			// ends the run.
			System.out.println("出错"+e.getMessage());
		}
	}
	
	/**
	 * Prints a full daily fortune for one birth time over seven consecutive days from 2017-09-01
	 * 13, followed by the total run time.
	 */
	public void TestToday()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date process=f.parse("2017-09-01 13");
			String birthDate="1990-01-01 00";
			Calendar cal=Calendar.getInstance();
			cal.setTime(process);
			// One TodayNumbers is reused for all seven days; only the date passed to each getter
			// changes.
			TodayNumbers tn=new TodayNumbers(birthDate, false, this);
			long start=new Date().getTime();
			for (int i = 0; i < 7; i++)
			{
				Date today=cal.getTime();
				System.out.println("-------------"+f.format(today)+"------------");
				int money =tn.getTodayValue(today, ValueType.money);
				int career=tn.getTodayValue(today, ValueType.career);
				int health=tn.getTodayValue(today, ValueType.health);
				int love=tn.getTodayValue(today, ValueType.love);
				int safe=tn.getTodayValue(today, ValueType.safe);
				int sex=tn.getTodayValue(today, ValueType.sex);
				int study=tn.getTodayValue(today, ValueType.study);
				// getConlusion receives the values in this array order: money, career, health,
				// love, safe, sex, study.
				int[] arrays= {money,career,health,love,safe,sex,study};
				System.out.println("综合："+tn.getConlusion(arrays));
				System.out.println("财运："+money);
				// These lines call getTodayValue again instead of printing the locals, so each of
				// these values is computed twice per pass.
				System.out.println("事业："+tn.getTodayValue(today, ValueType.career));
				System.out.println("健康："+tn.getTodayValue(today, ValueType.health));
				System.out.println("桃花："+tn.getTodayValue(today, ValueType.love));
				System.out.println("安全："+tn.getTodayValue(today, ValueType.safe));
				System.out.println("情欲："+tn.getTodayValue(today, ValueType.sex));
				System.out.println("学业："+tn.getTodayValue(today, ValueType.study));
				System.out.println("速配星座："+tn.getLover(today));
				TodayColor.ColorInfo info=tn.getColorInfo(today, R.raw.today_color);
				System.out.println("幸运颜色："+info.color);
				System.out.println("幸运衣着："+info.clothes);
				System.out.println("幸运数字："+tn.getLuckyNumber(today));
				System.out.println("财运方位："+tn.getLocation(today));
				String explain=tn.getExplain(today);
				System.out.println(f.format(today)+"每日运势分析："+explain);
				cal.add(Calendar.DATE, 1);
			}
			System.out.println("总共花费时间："+(new Date().getTime()-start)/1000d+"秒");
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Prints the four pillars for 2016-12-29 00; the loop runs once.
	 */
	public void TestEight()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("2016-12-29 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 1; i++)
			{
				XDate xd=new XDate(cal.getTime());
				String y= XEightUtils.getChineseYear(xd,this);
				String m= XEightUtils.getChineseMonth(xd,this);
				String day= XEightUtils.getChineseDay(xd);
				String h=XEightUtils.getChineseHour(xd);
				System.out.println(y+"  "+m+"  "+day+"  "+h);
				cal.add(Calendar.DATE, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("出错啦");
		}
	}
	
	/**
	 * For 1000 consecutive days from 1990-01-13 10, prints three PengZu entries. They are keyed by
	 * the day's twelve-god name, by the first character of the day pillar and by the second
	 * character of the hour pillar.
	 */
	public void TestPengZu()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 1000; i++)
			{
				// SuperDay takes a fixed run of raw and animation ids in this exact order, and
				// every SuperDay construction in this class passes the same run.
				SuperDay sd=new SuperDay(cal.getTime(), R.raw.yi_ji_content, R.raw.new_yi_ji,R.anim.ease_fade_out,R.anim.ease_head_in,R.anim.slide_out_to_right, R.raw.na_yin, R.raw.yellow_black_day, R.anim.push_top_in2, R.raw.star9, R.anim.slide_in_from_left, R.raw.wu_hou_72, R.raw.moon,R.anim.push_top_out2,R.anim.voice_from_icon,this );
				System.out.println("建除十二神中的彭祖百忌："+PengZu.getPengZu(sd.getGod12(this), R.raw.pengzu, this));
				// charAt(0) and charAt(1) need pillar strings of at least one and two characters.
				// A shorter string throws, and because the try wraps the loop, all remaining days
				// are skipped.
				System.out.println("日天干中的彭祖百忌："+PengZu.getPengZu(String.valueOf( sd. getChineseDay().charAt(0)), R.raw.pengzu, this));
				System.out.println("时地支中的彭祖百忌："+PengZu.getPengZu(String.valueOf(sd. getChineseHour().charAt(1)), R.raw.pengzu, this));
				cal.add(Calendar.DATE, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("出错啦");
		}
	}
	
	/**
	 * Prints the complete report for birth time 1990-01-13 10 with the flag true. It covers the
	 * lunar date, the four pillars with seven attributes each, the key element, luck start, decade
	 * luck, character, money, love, career, element advice and the monthly outlook.
	 */
	public void EightAllTest()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 14; i++)
			{
				EightData data=new EightData(cal.getTime(), true, R.raw.na_yin, R.anim.fade_in, this);
				// The lunar header comes from data.lunar; 闰 is inserted before 月 only for a leap
				// month.
				System.out.println("农历："+data.lunar.getYear()+"年"+data.lunar.getMonth()+((data.lunar.isLeapMonth())?"闰":"")+"月"+data.lunar.getDay()+"日"+data.lunar.getHour()+"时");
				//年
				System.out.println("------年份------");
				// Each of years, months, days and hours is read at indices 0 to 6, so every pillar
				// array must hold at least seven entries, in the order the labels give.
				System.out.println("十神："+data.years[0]);
				System.out.println("天干："+data.years[1]);
				System.out.println("地支："+data.years[2]);
				System.out.println("藏干："+data.years[3]);
				System.out.println("支神："+data.years[4]);
				System.out.println("纳音："+data.years[5]);
				System.out.println("地势："+data.years[6]);
				//月
				System.out.println("------月份------");
				System.out.println("十神："+data.months[0]);
				System.out.println("天干："+data.months[1]);
				System.out.println("地支："+data.months[2]);
				System.out.println("藏干："+data.months[3]);
				System.out.println("支神："+data.months[4]);
				System.out.println("纳音："+data.months[5]);
				System.out.println("地势："+data.months[6]);
				//日
				System.out.println("------日------");
				System.out.println("十神："+data.days[0]);
				System.out.println("天干："+data.days[1]);
				System.out.println("地支："+data.days[2]);
				System.out.println("藏干："+data.days[3]);
				System.out.println("支神："+data.days[4]);
				System.out.println("纳音："+data.days[5]);
				System.out.println("地势："+data.days[6]);
				//时
				System.out.println("------时------");
				System.out.println("十神："+data.hours[0]);
				System.out.println("天干："+data.hours[1]);
				System.out.println("地支："+data.hours[2]);
				System.out.println("藏干："+data.hours[3]);
				System.out.println("支神："+data.hours[4]);
				System.out.println("纳音："+data.hours[5]);
				System.out.println("地势："+data.hours[6]);
				//喜用神
				System.out.println("喜用神："+data.keyElement);
				//大运
				int[] detailAge=data.startTime;
				// startTime is read as years, months and days after birth, so it needs three
				// entries; simpleStartTime is printed as the age in whole years.
				int simpleAge=data.simpleStartTime;
				System.out.println("命主从出生后"+detailAge[0]+"年"+detailAge[1]+"月"+detailAge[2]+"日"+"开始起大运,即"+simpleAge+"岁开始走大运");
				//十年大运
				EightData.DecadeInfo info=data.decadeInfo;
				// decadeAges, decadeNames and decadeYears are parallel arrays walked by
				// decadeAges.length, so the other two must be at least that long.
				for (int j = 0; j < info.decadeAges.length; j++)
				{
					System.out.println("年龄："+info.decadeAges[j]+",大运名字："+info.decadeNames[j]+",年份（农历）："+info.decadeYears[j]);
				}
				//八字性格
				EightCharacter c=new EightCharacter(cal.getTime(),this);
				System.out.println(c.getMainCharacter(R.anim.fade_out, this));
				EightCharacterGoodBad.CharacterGoodBadInfo characterInfo=c.getGoodBadCharacter(R.anim.fade_in_pop, this);
				System.out.println("优点："+characterInfo.good);
				System.out.println("缺点："+characterInfo.bad);
				//八字财运
				EightMoney money=new EightMoney(cal.getTime(), this);
				System.out.println(money.getAnimalMoneyConceptInfo(R.raw.money_concept).concept);
				System.out.println(money.getAnimalMoneyCurrentInfo(R.raw.money_current).current);
				System.out.println(money.getMoneyAdvice());
				//八字感情
				EightLove l=new EightLove(cal.getTime(), true, this);
				System.out.println(l.getLoveConcetp(R.raw.love_concept));
				System.out.println(l.getLoveCurrent(R.raw.love_current));
				System.out.println(l.getLoveAdvice());
				//八字事业
				EightCareer career=new EightCareer(cal.getTime(), this);
				System.out.println("今年事业运分析:"+career.getAnimalCareerInfo(R.anim.ease_slide_out_to_right).career);
				System.out.println("建议从事行业:"+career.getGoodJob());
				System.out.println("建议从事行业:"+career.getWorkDirection());
				System.out.println("建议从事行业:"+career.getHelper());
				// The career questions reuse the birth date and the flag true, together with the
				// same time_* and success_character raw resources that TestSuccess passes to
				// AnswerUtils.getAnswer.
				List<EightCareer.CareerQuestionInfo> questionList=career.getCareerQuestionInfo(cal.getTime(), true,R.anim.popu,R.raw.time_character, R.raw.time_money, R.raw.time_career, R.raw.time_position, R.raw.time_female_love, R.raw.time_male_love, R.raw.success_character,R.anim.hold,  this);
				for (int j = 0; j < questionList.size(); j++)
				{
					System.out.println(questionList.get(j).question+"---->"+questionList.get(j).answer);
				}
				//五行建议
				EightElementAdvice advice=new EightElementAdvice(cal.getTime(), this);
				System.out.println("命理中五行重要性"+advice.getElementImportance());
				System.out.println("补其所缺五行的方法:"+advice.getAdvice(R.anim.local_love_match));
				//逐年未来
				EightFuture futureList = new EightFuture(cal.getTime(), this);
				// Each entry is printed as its month followed by its description.
				List<EightFuture.AnimalFutureInfo> animalList=futureList.getAnimalFutureInfo(R.anim.date_select_pop_dismis);
				for (int j = 0; j < animalList.size(); j++)
				{
					System.out.println(animalList.get(j).month+":"+animalList.get(j).des);
				}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Prints element advice for ten birthdays one year apart, from 1990-01-13 10 through
	 * 1999-01-13 10.
	 */
	public void TestAdvice()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 10; i++)
			{
				EightElementAdvice ch=new EightElementAdvice(cal.getTime(), this);
				System.out.println(ch.getAdvice(R.anim.local_love_match));
				cal.add(Calendar.YEAR, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Prints the current money text for the same ten yearly birthdays that TestAdvice uses.
	 */
	public void TestMoney()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 10; i++)
			{
				EightMoney ch=new EightMoney(cal.getTime(), this);
				System.out.println(ch.getAnimalMoneyCurrentInfo(R.raw.money_current).current);
				cal.add(Calendar.YEAR, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Prints the getHelper text from EightCareer for the same ten yearly birthdays.
	 */
	public void TestCareer()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 10; i++)
			{
				EightCareer ch=new EightCareer(cal.getTime(), this);
				System.out.println(ch.getHelper());
				cal.add(Calendar.YEAR, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * For 100 yearly birthdays from 1990-01-13 10 (through 2089), prints the zodiac, month and
	 * description of every future entry.
	 */
	public void TestFuture()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 100; i++)
			{
				EightFuture ch=new EightFuture(cal.getTime(), this);
				List<EightFuture.AnimalFutureInfo> list=ch.getAnimalFutureInfo(R.anim.date_select_pop_dismis);
				for (int k = 0; k < list.size(); k++)
				{
					System.out.println("生肖："+list.get(k).animal);
					System.out.println("月份："+list.get(k).month);
					System.out.println("描述："+list.get(k).des);
				}
				cal.add(Calendar.YEAR, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * For 100 yearly birthdays from 1990-01-13 10, prints the love concept and the current love
	 * outlook, with false as the second constructor argument.
	 */
	public void TestLoveConcept()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 100; i++)
			{
				//第二个参数是性别，第一个参数是生日日期
				EightLove ch=new EightLove(cal.getTime(), false, this);
				System.out.println("主要爱情观："+ch.getLoveConcetp(R.raw.love_concept));
				System.out.println("今年爱情运势："+ch.getLoveCurrent(R.raw.love_current));
				cal.add(Calendar.YEAR, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Derives today's zodiac from the current day pillar, then prints its three-harmony,
	 * six-harmony, clash and harm partners and its ages.
	 */
	public void TestAnimal()
	{
		Date d=new Date();
		XDate xd=new XDate(d);
		String dayAnimal = XEightUtils.getChineseDay(xd);
		// The day pillar's second character is mapped by AnimalUtils.getAnimal to the zodiac label
		// that every call below uses.
		String todayAnimal=AnimalUtils.getAnimal(String.valueOf(dayAnimal.charAt(1)));
		System.out.println("今日生肖："+todayAnimal);
		List<String> list=AnimalUtils.getSanHe(todayAnimal);
		// Indices 0 and 1 are read, so getSanHe must return at least two entries.
		System.out.println("三合生肖:"+todayAnimal+"VS"+list.get(0)+list.get(1));
		System.out.println("六合生肖:"+todayAnimal+"VS"+AnimalUtils.getLiuHe(todayAnimal));
		System.out.println("生肖相冲:"+todayAnimal+"VS"+AnimalUtils.getCong(todayAnimal));
		System.out.println("生肖相害:"+todayAnimal+"VS"+AnimalUtils.getHai(todayAnimal));
		List<Integer[]> ageList=AnimalUtils.getAges(todayAnimal);
		System.out.println("属"+todayAnimal+"的生肖岁数（周岁）：");
		for (int i = 0; i < ageList.size(); i++)
		{
			// Each age entry is an Integer pair printed without a newline; the println after the
			// loop ends the line.
			System.out.print(ageList.get(i)[0]+"  "+ageList.get(i)[1]);
		}
		System.out.println("");
	}
	
	/**
	 * Scores every hour of 2016-05-12 for one person born 1987-10-01 and the activity 剪发. Prints
	 * each hour, then the type, mark and explanation of each of its standards.
	 */
	public void TestHour()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d1=f.parse("1987-10-01 00");
			List<Date> people=new ArrayList<Date>();
			people.add(d1);
			Date solarDate= f.parse("2016-05-12 00");
			// ChooseCommonHour is built once before the loop, and the loop runs once, so the
			// advance of cal at the end of the pass never reaches getAllHours.
			ChooseCommonHour ch=new ChooseCommonHour(solarDate, people, "剪发", R.anim.fire_gif,R.raw.yellow_black_hour,R.raw.na_yin, R.raw.sky_gate, R.anim.slide_in_from_left, this);
			Calendar cal=Calendar.getInstance();
			cal.setTime(solarDate);
			for (int i = 0; i < 1; i++)
			{
				
				List<ChooseCommonHour.ChooseHourInfo> list=ch.getAllHours(this);
				for (int k = 0; k < list.size(); k++)
				{
					ChooseCommonHour.ChooseHourInfo info=list.get(k);
					System.out.println(info.hour);
					for (int m = 0; m < info.standareList.size(); m++)
					{
						System.out.println(info.standareList.get(m).type+"  "+info.standareList.get(m).mark+"  "+info.standareList.get(m).explain);
					}
				}
				cal.add(Calendar.DATE, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * For 100 consecutive days from 1991-03-13 10, fetches the answers to question ids
	 * question_success_001 to question_success_006 and prints each on its own line.
	 */
	public void TestSuccess()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1991-03-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 100; i++)
			{
				// All six calls pass the flag true, the number 8 and the same resource ids; only
				// the question id differs. The four leading spaces indent each printed answer.
				String answer1="    "+AnswerUtils.getAnswer(cal.getTime(), true, "question_success_001", 8, R.anim.push_top_out2, R.anim.rotate_translate_anim, R.anim.popu, R.raw.time_character, R.raw.time_money, R.raw.time_career, R.raw.time_position, R.raw.time_female_love, R.raw.time_male_love, R.raw.success_character, this);
				String answer2="    "+AnswerUtils.getAnswer(cal.getTime(), true, "question_success_002", 8, R.anim.push_top_out2, R.anim.rotate_translate_anim, R.anim.popu, R.raw.time_character, R.raw.time_money, R.raw.time_career, R.raw.time_position, R.raw.time_female_love, R.raw.time_male_love, R.raw.success_character, this);
				String answer3="    "+AnswerUtils.getAnswer(cal.getTime(), true, "question_success_003", 8, R.anim.push_top_out2, R.anim.rotate_translate_anim, R.anim.popu, R.raw.time_character, R.raw.time_money, R.raw.time_career, R.raw.time_position, R.raw.time_female_love, R.raw.time_male_love, R.raw.success_character, this);
				String answer4="    "+AnswerUtils.getAnswer(cal.getTime(), true, "question_success_004", 8, R.anim.push_top_out2, R.anim.rotate_translate_anim, R.anim.popu, R.raw.time_character, R.raw.time_money, R.raw.time_career, R.raw.time_position, R.raw.time_female_love, R.raw.time_male_love, R.raw.success_character, this);
				String answer5="    "+AnswerUtils.getAnswer(cal.getTime(), true, "question_success_005", 8, R.anim.push_top_out2, R.anim.rotate_translate_anim, R.anim.popu, R.raw.time_character, R.raw.time_money, R.raw.time_career, R.raw.time_position, R.raw.time_female_love, R.raw.time_male_love, R.raw.success_character, this);
				String answer6="    "+AnswerUtils.getAnswer(cal.getTime(), true, "question_success_006", 8, R.anim.push_top_out2, R.anim.rotate_translate_anim, R.anim.popu, R.raw.time_character, R.raw.time_money, R.raw.time_career, R.raw.time_position, R.raw.time_female_love, R.raw.time_male_love, R.raw.success_character, this);
				
				System.out.println(answer1);
				System.out.println(answer2);
				System.out.println(answer3);
				System.out.println(answer4);
				System.out.println(answer5);
				System.out.println(answer6);
				cal.add(Calendar.DATE, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * For 1000 consecutive days from 1990-01-13 10, prints the main character text. When a
	 * ShiShengType is found, it also prints the strengths and weaknesses for that type.
	 */
	public void TestCharacter()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 1000; i++)
			{
				new XDate(cal.getTime());
				EightCharacter ch=new EightCharacter(cal.getTime(), this);
				System.out.println("主要性格："+ch.getMainCharacter(R.anim.fade_out, this));
				ShiShengType t=ch.getShiShengType();
				// getShiShengType can return null. That day is then printed as 不正常 with its date
				// instead of being looked up, and the loop continues.
				if(t!=null)
				{
				EightCharacterGoodBad.CharacterGoodBadInfo info=EightCharacterGoodBad.getCharacterGoodBadInfo(t, this, R.anim.fade_in_pop);
				System.out.println("优点："+info.good);
				System.out.println("缺点："+info.bad);
				}
				else
				{
					System.out.println("不正常"+cal.getTime());
				}
				cal.add(Calendar.DATE, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the full pillar table, the key element and the luck timing for the single time
	 * 2016-03-02 03.
	 */
	public void TestEightData()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("2016-03-02 03");
			// The lunar header here comes from a separate XDate built from the same date, not from
			// data.lunar as in EightAllTest.
			XDate lunar=new XDate(d);
			EightData data=new EightData(d, true, R.raw.na_yin, R.anim.fade_in, this);
			System.out.println("农历："+lunar.getYear()+"年"+lunar.getMonth()+((lunar.isLeapMonth())?"闰":"")+"月"+lunar.getDay()+"日"+lunar.getHour()+"时");
			//年
			System.out.println("------年份------");
			System.out.println("十神："+data.years[0]);
			System.out.println("天干："+data.years[1]);
			System.out.println("地支："+data.years[2]);
			System.out.println("藏干："+data.years[3]);
			System.out.println("支神："+data.years[4]);
			System.out.println("纳音："+data.years[5]);
			System.out.println("地势："+data.years[6]);
			//月
			System.out.println("------月份------");
			System.out.println("十神："+data.months[0]);
			System.out.println("天干："+data.months[1]);
			System.out.println("地支："+data.months[2]);
			System.out.println("藏干："+data.months[3]);
			System.out.println("支神："+data.months[4]);
			System.out.println("纳音："+data.months[5]);
			System.out.println("地势："+data.months[6]);
			//日
			System.out.println("------日------");
			System.out.println("十神："+data.days[0]);
			System.out.println("天干："+data.days[1]);
			System.out.println("地支："+data.days[2]);
			System.out.println("藏干："+data.days[3]);
			System.out.println("支神："+data.days[4]);
			System.out.println("纳音："+data.days[5]);
			System.out.println("地势："+data.days[6]);
			//时
			System.out.println("------时------");
			System.out.println("十神："+data.hours[0]);
			System.out.println("天干："+data.hours[1]);
			System.out.println("地支："+data.hours[2]);
			System.out.println("藏干："+data.hours[3]);
			System.out.println("支神："+data.hours[4]);
			System.out.println("纳音："+data.hours[5]);
			System.out.println("地势："+data.hours[6]);
			//喜用神
			System.out.println("喜用神："+data.keyElement);
			//大运
			int[] detailAge=data.startTime;
			int simpleAge=data.simpleStartTime;
			System.out.println("命主从出生后"+detailAge[0]+"年"+detailAge[1]+"月"+detailAge[2]+"日"+"开始起大运,即"+simpleAge+"岁开始走大运");
			//十年大运
			EightData.DecadeInfo info=data.decadeInfo;
			for (int i = 0; i < info.decadeAges.length; i++)
			{
				System.out.println("年龄："+info.decadeAges[i]+",大运名字："+info.decadeNames[i]+",年份（农历）："+info.decadeYears[i]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Three times, on consecutive days from 1990-01-13 10, measures how long building a SuperDay
	 * and computing its hours takes. Each time is shown on screen and in the log, followed by the
	 * average in milliseconds.
	 */
	public void TestSuperDayTime()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1990-01-13 10");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			int testCount=3;
			List<Long> list=new ArrayList<Long>();
			for (int i = 0; i < testCount; i++)
			{
				// The timed span covers both the SuperDay constructor and getHours.
				long start=new Date().getTime();
				SuperDay sd=new SuperDay(cal.getTime(), R.raw.yi_ji_content, R.raw.new_yi_ji,R.anim.ease_fade_out,R.anim.ease_head_in,R.anim.slide_out_to_right, R.raw.na_yin, R.raw.yellow_black_day, R.anim.push_top_in2, R.raw.star9, R.anim.slide_in_from_left, R.raw.wu_hou_72, R.raw.moon,R.anim.push_top_out2,R.anim.voice_from_icon,this );
				sd.getHours(this);
				long end = new Date().getTime();
				long dis=end-start;
				list.add(dis);
				Println("单个时间： "+dis);
				cal.add(Calendar.DATE, 1);
			}
			
			long total=0;
			for (int i = 0; i < list.size(); i++)
			{
				total+=list.get(i);
			}
			// Multiplying by 1.0 makes the division floating point: times of 120, 80 and 101 give
			// 301/3.0 = 100.33 rather than 100. The list always holds testCount entries here,
			// because any exception in the loop jumps straight to the catch and skips this step.
			double average=total/(1.0*testCount);
			Println("平均每个初始化消耗时间:"+average);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks 20 dates from 2017-10-14, adding one day and one month per pass. For each date it
	 * prints the XDate month, the day pillar and the JinFuJing result for that pair.
	 */
	public void TestJinFuJing()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("2017-10-14 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 20; i++)
			{
				Date date = cal.getTime();
				XDate xd=new XDate(date);
				String day= XEightUtils.getChineseDay(xd);
				// The month passed to JinFuJing is xd.getMonth() from the XDate, not the Calendar
				// month.
				int month= xd.getMonth();
				String jinFuJing= JinFuJing.getJinFuJing(month, day, R.anim.voice_from_icon, this);
				Println(month+"-->"+day+"--->"+jinFuJing);
				cal.add(Calendar.DATE, 1);
				// With both additions, 2017-10-14 is followed by 2017-11-15 and then 2017-12-16.
				cal.add(Calendar.MONTH, +1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * For 20 consecutive days from 2017-09-24, prints the date as a header and then every RiLu
	 * entry returned for that day pillar.
	 */
	public void TestRiLu()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("2017-09-24 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 20; i++)
			{
				Date date = cal.getTime();
				XDate xd=new XDate(date);
				List<RiLu.RiLuInfo> list= RiLu.getRiLuInfo(XEightUtils.getChineseDay(xd), R.anim.push_top_out2, this);
				Println("====="+f.format(date)+"======");
				for (int k = 0; k < list.size(); k++)
				{
					Println(list.get(k).name+"--->"+list.get(k).explain);
				}
				cal.add(Calendar.DATE, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up and prints the moon name for each day number from 1 to 30 inclusive.
	 */
	public void TestMoon()
	{
		for (int i = 1; i <= 30; i++)
		{
			String name=Moon.getMoon(i, R.raw.moon, this);
			System.out.println(name);
		}
	}
	
	/**
	 * Prints the LiuYao value for 1 January of each year from 2017 through 2026.
	 */
	public void TestLiuYao()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("2017-01-01 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			
			for (int i = 0; i < 10; i++)
			{
				Date date= cal.getTime();
				SuperDay sd=new SuperDay(date, R.raw.yi_ji_content, R.raw.new_yi_ji,R.anim.ease_fade_out,R.anim.ease_head_in,R.anim.slide_out_to_right, R.raw.na_yin, R.raw.yellow_black_day, R.anim.push_top_in2, R.raw.star9, R.anim.slide_in_from_left, R.raw.wu_hou_72, R.raw.moon,R.anim.push_top_out2,R.anim.voice_from_icon,this );
				String liuYao=sd.getLiuYao();
				Println(f.format(date)+"今日六曜："+liuYao);
				cal.add(Calendar.YEAR, +1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * For 100 yearly dates from 1950-01-01 (through 2049), prints the day's ZhenCong value
	 * followed by the ShaAge ages joined with 虚岁与.
	 */
	public void TestCongAge()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("1950-01-01 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			for (int i = 0; i < 100; i++)
			{
				Date date= cal.getTime();
				SuperDay sd=new SuperDay(date, R.raw.yi_ji_content, R.raw.new_yi_ji,R.anim.ease_fade_out,R.anim.ease_head_in,R.anim.slide_out_to_right, R.raw.na_yin, R.raw.yellow_black_day, R.anim.push_top_in2, R.raw.star9, R.anim.slide_in_from_left, R.raw.wu_hou_72, R.raw.moon,R.anim.push_top_out2,R.anim.voice_from_icon,this );
				int[] ages=sd.getShaAge();
				String ageDes="";
				for (int k = 0; k < ages.length; k++)
				{
					ageDes+=ages[k]+"虚岁与";
				}
				// substring drops only the last character, so "30虚岁与90虚岁与" becomes "30虚岁与90虚岁".
				// With an empty ages array, ageDes is "" and substring(0, -1) throws, which ends
				// the loop through the catch.
				ageDes=ageDes.substring(0, ageDes.length()-1);
				Println(f.format(date)+"今日正冲："+sd.getZhenCong()+ageDes);
				cal.add(Calendar.YEAR, +1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts four threads that each build SuperDay objects for ten days from now, so four
	 * constructions run at once. The method returns without waiting for them, and their output
	 * interleaves.
	 */
	public void TestSuperDayDBThread()
	{
		for (int i = 0; i < 4; i++)
		{
			System.out.println("线程"+i+"开始了……");
			// Each thread receives its index i, which prefixes its output lines.
			new MySuperDayThread(i).start();
		}
	}
	
	/**
	 * Builds a SuperDay for each of ten consecutive days from the current time and prints the size
	 * of each day's yi list, prefixed by x.
	 */
	public void TestSuperDayDB(int x)
	{
		Calendar cal=Calendar.getInstance();
		cal.setTime(new Date());
		for (int i = 0; i < 10; i++)
		{
			// The try sits inside the loop, so a failure on one day prints its trace and the next
			// day is still tried; cal advances in either case.
			try
			{
				Date d=cal.getTime();
				SuperDay sd=new SuperDay(d, R.raw.yi_ji_content, R.raw.new_yi_ji,R.anim.ease_fade_out,R.anim.ease_head_in,R.anim.slide_out_to_right, R.raw.na_yin, R.raw.yellow_black_day, R.anim.push_top_in2, R.raw.star9, R.anim.slide_in_from_left, R.raw.wu_hou_72, R.raw.moon,R.anim.push_top_out2,R.anim.voice_from_icon,this );
				System.out.println(x+"-------------今日宜"+(sd.getYiList().size())+"----------------");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			cal.add(Calendar.DATE, 1);
		}
	}
	
	/**
	 * Runs the full daily report TestSuperDay(Date) for 100 consecutive days from 2017-12-13 00.
	 */
	public void TestSuperDay()
	{
		try
		{
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d= f.parse("2017-12-13 00");
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			
			for (int i = 0; i < 100; i++)
			{
				Date date= cal.getTime();
				TestSuperDay(date);
				cal.add(Calendar.DATE, +1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints every SuperDay field for one date. That covers the lunar conversion checks, the
	 * pillars, clash ages and directions, twelve gods, the star grid and lucky gods, the per-hour
	 * lists, the daily yi/ji and god lists, and the moon, phenology and JinFuJing explanations.
	 */
	public void TestSuperDay(Date d)
	{
		// The three conversions below use fixed dates, so they print the same lines on every call,
		// including each of the hundred calls from TestSuperDay(). The first two differ only in
		// the last flag, which the output labels 有闰月 and 没闰月.
		try
        {
			//测试农历转阳历的正确性
            Date myDate1= XDate.getSolarDate(2014, 9, 7, 0, true);
            Date myDate2= XDate.getSolarDate(2014, 9, 7, 0, false);
            System.out.println("有闰月转换后阳历："+myDate1.toLocaleString());
            System.out.println("没闰月转换后阳历："+myDate2.toLocaleString());
            Date myDate3= XDate.getSolarDate(2014, 9, 31, 0, false);
            // A null result is treated as a lunar date that does not exist; day 31 lies past the
            // end of any lunar month, which has at most 30 days.
            if(myDate3==null)
            {
                System.out.println("这一天的农历不存在");
            }
            SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
        	System.out.println("#================"+f.format(d)+"===============");
            XDate xdate=new XDate(d);
            System.out.println("阳历："+xdate.getSolarCalendar().toGMTString());
            System.out.println("农历："+xdate.getYear()+"年"+((xdate.isLeapMonth())?"闰":"")+xdate.getMonth()+"月"+xdate.getDay()+"日"+xdate.getHour()+"时");
            // isLunarMonth30 gets fixed arguments, so this line does not depend on d.
            System.out.println("是否农历大月份(月份30天算大，其他算小)："+XDate.isLunarMonth30(2015, 6, false));
            SuperDay sd=new SuperDay(d, R.raw.yi_ji_content, R.raw.new_yi_ji,R.anim.ease_fade_out,R.anim.ease_head_in,R.anim.slide_out_to_right, R.raw.na_yin, R.raw.yellow_black_day, R.anim.push_top_in2, R.raw.star9, R.anim.slide_in_from_left, R.raw.wu_hou_72, R.raw.moon,R.anim.push_top_out2,R.anim.voice_from_icon,this );
           
            Intent intent=new Intent();
            // putExtra accepts sd only through its Serializable or Parcelable overload, so
            // SuperDay must implement one of them.
            intent.putExtra("superDay", sd);
            // A leap-month value of 0 is printed as 无; any other value is printed as the month
            // number.
            int x=XDate.getLeapMonth(xdate.getYear());
            System.out.println(xdate.getYear()+"闰月："+((x==0)?"无":x));
            // getLuckyAnimal3 is read at indices 0 and 1, so it must return at least two entries.
            System.out.println("今日幸运生肖:"+sd.getLuckyAnimal6()+"(六合),"+sd.getLuckyAnimal3()[0]+""+sd.getLuckyAnimal3()[1]+"(后两个是三合)");
            System.out.println("当前时辰："+sd.getCurrentHour());
            System.out.println("今日八字："+sd.getChineseYear()+" "+sd.getChineseMonth()+" "+sd.getChineseDay()+ " "+ sd.getChineseHour());
            int[] ages=sd.getShaAge();
            String ageDes="";
            for (int i = 0; i < ages.length; i++)
            {
                ageDes+=ages[i]+"虚岁与";
            }
            // Same trim as in TestCongAge: the trailing 与 is removed. An empty ages array makes
            // substring throw, which ends this date's report through the catch.
            ageDes=ageDes.substring(0, ageDes.length()-1);
            System.out.println("今日正冲："+sd.getZhenCong()+ageDes);
            System.out.println("今日煞方向："+sd.getShaDirection());
            System.out.println("今日："+sd.getCongAnimal1()+"冲"+sd.getCongAnimal2());
            System.out.println("今日建除十二神："+sd.getGod12(this));
            System.out.println("廿八宿："+sd.getAnimal28());
            String dayYellowBlack=sd.getDayYellowBlack(this);
            // IsGoodYellowBlack classifies the day's yellow-black name as 吉 or 凶.
            System.out.println("今日黄黑道(今日星神)："+dayYellowBlack+"("+ (YellowBlack.IsGoodYellowBlack(dayYellowBlack)?"吉":"凶")+")");
            System.out.println("今日胎神位置："+sd.getBabyGodLocation(this));
            System.out.println("今日胎神方向："+sd.getBabyGodDirection(this));
            System.out.println("今日胎神描述："+sd.getBabyGodDes(R.anim.ease_head_in,this));
            System.out.println("今日纳音五行："+sd.getNaYin(this));
            System.out.println("九宫飞星图如下：");
            // The star grid is printed row by row, each cell as its name, value and 吉/凶, with a
            // newline after each row.
            Star9.StarInfo[][] list= sd.getStar9(this);
            for (int i = 0; i < list.length; i++)
            {
            	for (int j2 = 0; j2 < list[i].length; j2++)
				{
            		System.out.print(list[i][j2].name+"("+list[i][j2].value+")"+"【"+(list[i][j2].isGood?"吉":"凶")+"】，");
				}
            	System.out.println();
			}
            System.out.println("今日吉神方位:");
            LuckyGodDirection.GoodGodExplainInfo[] list2=sd.getLuckyGodInfo( this);
            for (int i = 0; i < list2.length; i++)
			{
            	System.out.println(list2[i].name+":"+list2[i].direction);
			}
            // HourUtils.getHours works from d and its own resource ids, not from sd.
            List<HourUtils.HourInfo> hList= HourUtils.getHours(d, R.raw.yellow_black_hour, R.raw.na_yin, R.anim.slide_in_from_left, this);
            for (int i = 0; i < hList.size(); i++)
			{
            	HourUtils.HourInfo info=hList.get(i);
				System.out.println("***"+info.chineseHour+":"+(info.isGoodTime?"吉":"凶")+"***");
				System.out.println("\n时辰吉如下：");
				for (int j = 0; j < info.yiList.size(); j++)
				{
					System.out.print(info.yiList.get(j)+" ");
				}
				System.out.println("\n时辰忌如下：");
				for (int j = 0; j < info.jiList.size(); j++)
				{
					System.out.print(info.jiList.get(j)+" ");
				}
				System.out.println("\n时辰吉神如下：");
				for (int j = 0; j < info.goodGodList.size(); j++)
				{
					System.out.print(info.goodGodList.get(j)+" ");
				}
				System.out.println("\n时辰凶神如下：");
				for (int j = 0; j < info.badGodList.size(); j++)
				{
					System.out.print(info.badGodList.get(j)+" ");
				}
				System.out.println();
			}
			System.out.println();
			
            System.out.println("今日宜：");
            // The getter is called again on every loop test and print. Each of the four daily
            // lists is printed on one line with two-space separators.
            for (int i = 0; i < sd.getYiList().size(); i++)
			{
				System.out.print(sd.getYiList().get(i)+"  ");
			}
            System.out.println();
            System.out.println("今日忌：");
            for (int i = 0; i < sd.getJiList().size(); i++)
			{
				System.out.print(sd.getJiList().get(i)+"  ");
			}
            System.out.println();
            System.out.println("吉神：");
            for (int i = 0; i < sd.getGoodGodList().size(); i++)
			{
				System.out.print(sd.getGoodGodList().get(i)+"  ");
			}
            System.out.println();
            System.out.println("凶神：");
            for (int i = 0; i < sd.getBadGodList().size(); i++)
			{
				System.out.print(sd.getBadGodList().get(i)+"  ");
			}
            System.out.println();
            //月相
            System.out.println("#月相："+sd.getMoon()+"-->"+NameExplainUtils.getTermExplain(sd.getMoon(), this).explain);
            // Each name from sd also serves as the key for NameExplainUtils.getTermExplain, whose
            // explain field is printed next to it.
            System.out.println("#72物候："+sd.getWuHou72()+"-->"+NameExplainUtils.getTermExplain(sd.getWuHou72(), this).explain);
            System.out.println("#金符经："+sd.getJinFuJing()+"-->"+NameExplainUtils.getTermExplain(sd.getJinFuJing(), this).explain);
            List<RiLu.RiLuInfo> rlList=sd.getRiLuList();
            for (int i = 0; i < rlList.size(); i++)
			{
				System.out.println("#日禄1："+rlList.get(i).name+"-->"+rlList.get(i).explain);
			}
        }
        catch (Exception e)
        {
            // The catch covers the whole report, so one failing lookup skips every line after it
            // for that date.
            System.out.println("出错了："+e.getMessage());
            e.printStackTrace();
        }
	}
	
	/**
	 * A non-static inner class, so each instance holds the enclosing AcTest, calls TestSuperDayDB
	 * on it and shares the activity as Context across all four threads.
	 */
	class MySuperDayThread extends Thread
	{
		/**
		 * The thread's index, passed through to TestSuperDayDB to tag that thread's output.
		 */
		public int x;
		public MySuperDayThread(int x)
		{
			this.x=x;
		}
		@Override
		public void run()
		{
			AcTest.this.TestSuperDayDB(x);
		}
	}
}
