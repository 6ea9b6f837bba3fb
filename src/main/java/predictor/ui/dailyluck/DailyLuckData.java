/*
 * Produces, caches and stores per-day luck readings, and keeps the list of people they are
 * computed for. Readings come from on-device calculation in getLocalDailyLuckData, are saved one
 * JSON string per day in the "dailyLuckData" preferences by setCacheDailyLuckData, and are read
 * back by getCacheDailyLuckData. getData ties these steps together. Members are saved as JSON
 * under their id in the "dailyLuckMember" preferences, and the login helpers create or refresh the
 * logged-in user's entry there. The public data and member methods are static synchronized, so
 * they share one class-wide lock.
 */
package predictor.ui.dailyluck;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import predictor.today.TodayColor;
import predictor.today.TodayNumbers;
import predictor.today.ValueType;
import predictor.ui.EverydayFragment;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.xdream.R;

public class DailyLuckData {
	/**
	 * Shared formatter for day keys and for the "date" JSON field; its day-only precision is why
	 * two readings on the same day collide on one key.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Birthdays are kept only to the hour, so minutes and seconds are lost when a reading is saved
	 * and read back.
	 */
	private static SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
	private static final String baseURL = "http://www.daily-luck.example:8997/xmlsource/GetDays.aspx?StartDate=%s&Gender=%s&Length=%s&Birthday=%s";
	private static final String dailyLuckData = "dailyLuckData";//数据
	private static final String dailyLuckMember = "dailyLuckMember";//成员
	private static final String updateTime = "updateTime";
	
	/**
	 * One day's reading for one birthday and gender; gradeMap maps each EverydayFragment.attribute
	 * name to its score.
	 */
	public static class DailyLuckInfo{
		public Date birthday;
		public int gender;
		public Date date;
		public Map<String,Integer> gradeMap = new HashMap<String, Integer>();
		public String lover;
		public int number;
		public String location;
		public String clothes;
		public String color;
		public String explain;
		public DailyLuckInfo(){
			
		}
		/**
		 * Rebuilds a reading from the string made by toJson. Any parse failure is printed and
		 * stops filling, so later fields keep their defaults; attributes missing from "gradeMap"
		 * become 0 through optInt.
		 */
		public DailyLuckInfo(String json){
			try {
				JSONObject obj = new JSONObject(json);
				this.birthday = birthdayFormat.parse(obj.optString("birthday"));
				this.gender = obj.optInt("gender");
				this.date = dateFormat.parse(obj.optString("date"));
				JSONObject gradeJSON = obj.getJSONObject("gradeMap");
				for(EverydayFragment.attribute a : EverydayFragment.attribute.values()){
					this.gradeMap.put(a.name(), gradeJSON.optInt(a.name()));
				}
				this.lover = obj.optString("lover");
				this.number = obj.optInt("number");
				this.location = obj.optString("location");
				this.clothes = obj.optString("clothes");
				this.color = obj.optString("color");
				this.explain = obj.optString("explain");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public String toJson(){
			JSONObject obj = new JSONObject();
			try {
				obj.put("birthday", birthdayFormat.format(this.birthday));
				obj.put("gender", this.gender);
				obj.put("date", dateFormat.format(this.date));
				
				JSONObject gradeJSON = new JSONObject();
				for(EverydayFragment.attribute a : EverydayFragment.attribute.values()){
					gradeJSON.put(a.name(), this.gradeMap.get(a.name()));
				}
				obj.put("gradeMap", gradeJSON);
				
				obj.put("lover", this.lover);
				obj.put("number", this.number);
				obj.put("location", this.location);
				obj.put("clothes", this.clothes);
				obj.put("color", this.color);
				obj.put("explain", this.explain);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj.toString();
		}
	}
	
	/**
	 * A person whose readings are shown; its birthday and gender are what select the cached
	 * readings.
	 */
	public static class Member implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public Date birthday;
		public int gender;
		public String portraitUrl;
		public boolean isLunar;
		public boolean isPush;
		public List<DailyLuckInfo> getDailyLuckInfo(Context context, Date startDate, int length){
			return getData(context, startDate, birthday, gender, length);
		}
		public List<DailyLuckInfo> getCacheDailyLuckData(Context context, Date date, int length){
			return DailyLuckData.getCacheDailyLuckData(context, date, gender, birthday, length);
		}
		/**
		 * Asks getData for one day starting now; returns null when nothing could be produced.
		 */
		public DailyLuckInfo getTodayDailyLuck(Context context){
			List<DailyLuckInfo> list = getDailyLuckInfo(context, new Date(), 1);
			return list.size() <= 0 ? null : list.get(0);
		}
		public DailyLuckInfo getCacheTodayDailyLuck(Context context){
			List<DailyLuckInfo> list = getCacheDailyLuckData(context, new Date(),1);
			return list.size() <= 0 ? null : list.get(0);
		}
	}
	
	/**
	 * Builds seven sample days starting today for the demo member, with random grades from 50 to
	 * 99 ((int)(random*50)+50). colors holds exactly seven entries, so the loop count of 7 is also
	 * the most it can take.
	 */
	public static List<DailyLuckInfo> getDefaultData(Context context){
		Member member = getDefaultMember();
		Date date = new Date();
		List<DailyLuckInfo> list = new ArrayList<DailyLuckInfo>();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String[] lovers = new String[]{"白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","魔羯座","水瓶座","双鱼座",};
		String[] locations = new String[]{"东","南","西","北","东","南","西","北"};
		String[] colors = new String[]{"粉红色","红色","紫色","深红色","桔红色","黄色","柠檬黄"};
		String clothes = "人气运散发出金光，人际关系圆满，你的发言轻易地改变他人原先的想法。不过众人的意见也是你该听取并虚心求教的。由朋友引发的兴趣中意外发觉出以往未发掘的天份呢！还有感情上原本并不觉得来电的人却可能意外的有著速配的地方。";
		String explain = "杏黄色给人感觉很温暖，是典型的暖色系色彩元素，最早的时候还是骑士的颜色，衣着杏黄色服饰能充分体现你温暖勇敢的一面，安全感瞬间爆表。";
		for (int i = 0; i < 7; i++) {
			DailyLuckInfo info = new DailyLuckInfo();
			list.add(info);
			info.birthday = member.birthday;
			info.gender = member.gender;
			info.date = c.getTime();
			for(EverydayFragment.attribute a : EverydayFragment.attribute.values()){
				info.gradeMap.put(a.name(), (int)(Math.random() * 50) + 50);
			}
			info.lover = lovers[i];
			info.number = i+1;
			info.location = locations[i];
			info.color = colors[i];
			info.clothes = clothes;
			info.explain = explain;
			// Advance one day only after the reading is filled, so the first entry is today.
			c.add(Calendar.DATE, 1);
		}
		return list;
	}
	
	public static Member getDefaultMember(){
		Member m = new Member();
		m.id = null;
		m.name = "每日运势示范";
		m.birthday = DateUtils.getDefaultBirthday();;
		m.gender = 1;
		return m;
	}
	
	/**
	 * Serves readings from the cache and recomputes only when the cache does not hold exactly
	 * length days. It then computes length+7 days so that the next week's requests hit the cache.
	 * It saves them all and re-reads the requested span, so the result always comes back in the
	 * cached form.
	 */
	public static final synchronized List<DailyLuckInfo> getData(Context context, Date startDate, Date birthday, int gender, int length){
		List<DailyLuckInfo> list = getCacheDailyLuckData(context, startDate, gender, birthday, length);
		if(list == null || list.size() != length){
			List<DailyLuckInfo> infoList = null;
			int l = length + 7;
			try {
				infoList = getLocalDailyLuckData(context, startDate, gender, birthday, l);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(infoList != null && infoList.size() >= length){
				// list is the cache result here, which is never null, so clearing it is allowed;
				// it is then replaced by the cache re-read below.
				list.clear();
				list.addAll(infoList);
				setCacheDailyLuckData(context, list, birthday, gender);
				list = getCacheDailyLuckData(context, startDate, gender, birthday, length);
			}
		}
		return list;
	}
	
	/**获取键*/
	private static String getKey(Date date, int gender, Date birthday){
		// The key has the form "<yyyy-MM-dd>,<gender>,<yyyy-MM-dd HH>,2", so each day, gender and
		// birthday hour gets its own entry.
		return dateFormat.format(date)+ "," +gender + "," + birthdayFormat.format(birthday) + ",2";
	}
	
	/**
	 * Reads up to length consecutive days and skips days with no entry. If the first found entry
	 * is not for the requested start day, the whole result is emptied. For example, with length 3,
	 * if only days 2 and 3 are cached, the result is empty, and getData then recomputes.
	 */
	public static final synchronized List<DailyLuckInfo> getCacheDailyLuckData(Context context, Date date, int gender,Date birthday, int length){
		List<DailyLuckInfo> list = new ArrayList<DailyLuckInfo>();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		for (int i = 0; i < length; i++) {
			SharedPreferences pre = context.getSharedPreferences(dailyLuckData, Context.MODE_PRIVATE);
			String key = getKey(c.getTime(), gender, birthday);
			String jsonStr = pre.getString(key, "");
			if(jsonStr != null && !jsonStr.equals("")){
				list.add(new DailyLuckInfo(jsonStr));
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Compared as formatted days, so the time of day in date does not matter.
		if(list.size() > 0 && !dateFormat.format(list.get(0).date).equals(dateFormat.format(date))){
			list.clear();
		}
		return list;
	}
	
	/**从本地获取*/
	private static List<DailyLuckInfo> getLocalDailyLuckData(Context context, Date startDate, int gender, Date birthday, int length){
		List<DailyLuckInfo> list = new ArrayList<DailyLuckInfo>();
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);
		for (int i = 0; i < length; i++) {
			DailyLuckInfo info = new DailyLuckInfo();
			list.add(info);
			Date date = c.getTime();
			// TodayNumbers takes the birthday string and a flag that is true when gender is 0; it
			// is rebuilt for each day.
			TodayNumbers tn = new TodayNumbers(birthdayFormat.format(birthday), gender == 0, context);
			info.birthday = birthday;
			info.gender = gender;
			info.date = date;
			int value_money = tn.getTodayValue(date, ValueType.money);
			int value_career = tn.getTodayValue(date, ValueType.career);
			int value_health = tn.getTodayValue(date, ValueType.health);
			int value_love = tn.getTodayValue(date, ValueType.love);
			int value_safe = tn.getTodayValue(date, ValueType.safe);
			int value_sex = tn.getTodayValue(date, ValueType.sex);
			int value_study = tn.getTodayValue(date, ValueType.study);
			// The array order (money, career, health, love, safe, sex, study) is the order
			// getConlusion receives.
			int conclusion = tn.getConlusion(new int[]{
					value_money,
					value_career,
					value_health,
					value_love,
					value_safe,
					value_sex,
					value_study
			});
			info.gradeMap.put(EverydayFragment.attribute.conclusion.name(), conclusion);
			info.gradeMap.put(EverydayFragment.attribute.money.name(), value_money);
			info.gradeMap.put(EverydayFragment.attribute.career.name(), value_career);
			info.gradeMap.put(EverydayFragment.attribute.health.name(), value_health);
			info.gradeMap.put(EverydayFragment.attribute.love.name(), value_love);
			info.gradeMap.put(EverydayFragment.attribute.safe.name(), value_safe);
			info.gradeMap.put(EverydayFragment.attribute.sex.name(), value_sex);
			info.gradeMap.put(EverydayFragment.attribute.study.name(), value_study);
			TodayColor.ColorInfo colorInfo = tn.getColorInfo(date, R.raw.today_color);
			info.clothes = colorInfo.clothes;
			info.explain = tn.getExplain(date);
			info.lover = tn.getLover(date);
			info.number = tn.getLuckyNumber(date);
			info.location = tn.getLocation(date);
			info.color = colorInfo.color;
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}
	
	/**
	 * Writes each reading under the key for its own date, in one editor committed synchronously.
	 */
	private static void setCacheDailyLuckData(Context context, List<DailyLuckInfo> list, Date birthday, int gender){
		SharedPreferences pre = context.getSharedPreferences(dailyLuckData, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		for(DailyLuckInfo info : list){
			String jsonStr = info.toJson();
			String key = getKey(info.date, gender, birthday);
			editor.putString(key, jsonStr);
		}
		editor.commit();
	}
	
	/**
	 * Saves or replaces a member under String.valueOf(id), so saving the same id again overwrites
	 * it. The birthday is stored in epoch milliseconds. Any failure, such as a null birthday, is
	 * caught and nothing is written.
	 */
	public static final synchronized void addOrUpdateMember(Context context, Member member){
		try {
			SharedPreferences pre = context.getSharedPreferences(dailyLuckMember, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			JSONObject obj = new JSONObject();
			obj.put("id", member.id);
			obj.put("name", member.name);
			obj.put("birthday", member.birthday.getTime());
			obj.put("gender", member.gender);
			obj.put("portraitUrl", member.portraitUrl);
			obj.put("isLunar", member.isLunar);
			obj.put("isPush", member.isPush);
			editor.putString(String.valueOf(member.id), obj.toString());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses every stored member, filling defaults for missing fields (gender 1, isPush true,
	 * birthday 0 ms). If one entry fails to parse, the loop stops, and the members read so far are
	 * returned.
	 */
	public static final synchronized List<Member> getMemberAll(Context context){
		List<Member> list = new ArrayList<DailyLuckData.Member>();
		try {
			SharedPreferences pre = context.getSharedPreferences(dailyLuckMember, Context.MODE_PRIVATE);
			for (Map.Entry<String, ?> entry : pre.getAll().entrySet()) {
				JSONObject obj = new JSONObject(entry.getValue().toString());
				Member member = new Member();
				member.id = obj.optString("id", "");
				member.name = obj.optString("name","");
				member.birthday = new Date(obj.optLong("birthday",0));
				member.gender = obj.optInt("gender", 1);
				member.portraitUrl = obj.optString("portraitUrl","");
				member.isLunar = obj.optBoolean("isLunar", false);
				member.isPush = obj.optBoolean("isPush", true);
				list.add(member);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Removes by the same String.valueOf(id) key that addOrUpdateMember writes.
	 */
	public static final synchronized void removeMember(Context context, Member member){
		SharedPreferences pre = context.getSharedPreferences(dailyLuckMember, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.remove(String.valueOf(member.id));
		editor.commit();
	}
	/**初始化自己*/
	public static void initFirstMember(Context context){
		try {
			SharedPreferences pre = context.getSharedPreferences("initFirstMember",
					Context.MODE_PRIVATE);
			boolean flag = pre.getBoolean("initFirstMember", true);
			if(flag && UserLocal.IsLogin(context)){
				UserInfo userInfo = UserLocal.ReadUser(context);
				List<DailyLuckData.Member> membersList = getMemberAll(context);
				boolean isFlag = false;
				for(DailyLuckData.Member m : membersList){
					// No break, so the whole list is scanned even after a match.
					if(userInfo.User.equals(m.id)){
						isFlag = true;
					}
				}
				if(!isFlag){
					DailyLuckData.Member member = new DailyLuckData.Member();
					member.id = userInfo.User;
					if(userInfo.NickName != null && !"".equals(userInfo.NickName)){
						member.name = userInfo.NickName;
					}else{
						member.name = userInfo.User;
					}
					member.gender = userInfo.Gender;
					// The user's birthday is treated as lunar and converted to solar, falling back
					// to now when it is absent.
					member.birthday = DateUtils.toSolarDate(userInfo.Birthday == null ? new Date() : userInfo.Birthday);
					member.portraitUrl = userInfo.PortraitUrl;
					member.isLunar = true;
					member.isPush = true;
					DailyLuckData.addOrUpdateMember(context, member);
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("initFirstMember", false);
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**登录初始化*/
	public static void loginInit(final Context context, final UserInfo userInfo){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<DailyLuckData.Member> membersList = DailyLuckData.getMemberAll(context);
					boolean isFlag = false;
					for(DailyLuckData.Member m : membersList){
						if(userInfo.User.equals(m.id)){
							isFlag = true;
						}
					}
					if(!isFlag){
						DailyLuckData.Member member = new DailyLuckData.Member();
						member.id = userInfo.User;
						if(userInfo.NickName != null && !"".equals(userInfo.NickName)){
							member.name = userInfo.NickName;
						}else{
							member.name = userInfo.User;
						}
						member.gender = userInfo.Gender;
						member.birthday = userInfo.solarBirthday != null ? userInfo.solarBirthday : DateUtils.toSolarDate(userInfo.Birthday == null ? new Date() : userInfo.Birthday);
						member.portraitUrl = userInfo.PortraitUrl;
						member.isLunar = true;
						member.isPush = true;
						DailyLuckData.addOrUpdateMember(context, member);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Always overwrites the user's member entry, even if none existed. It uses solarBirthday when
	 * set and otherwise converts Birthday or now.
	 */
	public static void updateLoginUserInfo(Context context, UserInfo userInfo){
		DailyLuckData.Member member = new DailyLuckData.Member();
		member.id = userInfo.User;
		if(userInfo.NickName != null && !"".equals(userInfo.NickName)){
			member.name = userInfo.NickName;
		}else{
			member.name = userInfo.User;
		}
		member.gender = userInfo.Gender;
		if (userInfo.solarBirthday == null) {
			member.birthday = DateUtils.toSolarDate(userInfo.Birthday == null ? new Date() : userInfo.Birthday);
		} else {
			member.birthday = userInfo.solarBirthday;
		}
		member.portraitUrl = userInfo.PortraitUrl;
		member.isLunar = true;
		member.isPush = true;
		DailyLuckData.addOrUpdateMember(context, member);
	}
}
