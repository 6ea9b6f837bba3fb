/*
 * Keeps a per-user local cache of sign-in records and works out the current run of consecutive
 * sign-in days from it. getSignDataService pulls the last month or so of money history from the
 * server, keeps only the three sign-in SKUs and overwrites the cache. addSignDataCache appends one
 * record, and the read methods rebuild the map newest day first. getContinuousSign,
 * isNeedGiveMoney and isTodaySign derive the streak and gift state from that map. All static
 * synchronized methods and the block in getSignDataService lock SignData.class, which also
 * serialises use of the shared SimpleDateFormat, a class that is not thread-safe.
 */
package predictor.ui.sign;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import predictor.money.MoneyServer;
import predictor.money.UserHistoryInfo;
import predictor.user.UserInfo;
import predictor.user.UserLocal;

public class SignData {
	
	/** 本地cache： userName,List(signInfo) JSONObject */
	private static final String signDataCache = "signDataCache_2";
	public static final String sign_today = "sign_today";
	public static final String sign_today_x3 = "sign_today_x3";
	public static final String sign_today_x7 = "sign_today_x7";
	
	/** yyyyMMdd日期格式 */
	private final static SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	/** yyyyMM日期格式 */
	private final static SimpleDateFormat sdfYM = new SimpleDateFormat("yyyyMM", Locale.getDefault());
	
	/**
	 * 同步本地签到数据
	 */
	public static void loadSignData(final Context context) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs the network fetch off the calling thread; failures are only printed
					// inside getSignDataService.
					getSignDataService(context);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void getSignDataService(Context context) {
		try {
			if (UserLocal.IsLogin(context)) {
				UserInfo userInfo = UserLocal.ReadUser(context);
				// 获取之前一个月的签到数据
				Calendar calendar = Calendar.getInstance();
				Date endDate = calendar.getTime();
				// The window runs from the first day of the previous month up to now, so a run on
				// the 15th starts on the 1st of last month.
				calendar.add(Calendar.MONTH, -1);
				calendar.set(Calendar.DATE, 1);
				Date startDate = calendar.getTime();
				UserHistoryInfo userHistoryInfo = MoneyServer.GetUserHistoryInfo(0, userInfo.User, true, 0, -1,
						startDate, endDate, context);
				if (userHistoryInfo != null) {
					List<UserHistoryInfo.HistoryInfo> historyInfos = userHistoryInfo.historyList;
					if (historyInfos != null && historyInfos.size() > 0) {
						// 获取符合sku
						for (int i = 0; i < historyInfos.size(); i++) {
							UserHistoryInfo.HistoryInfo historyInfo = historyInfos.get(i);
							// 筛选签到记录
							if(!historyInfo.sku.equalsIgnoreCase(sign_today)) {
								if(!historyInfo.sku.equalsIgnoreCase(sign_today_x3)) {
									if(!historyInfo.sku.equalsIgnoreCase(sign_today_x7)) {
										historyInfos.remove(i);
										i--;
									}
								}
							}
						}
						// A default TreeMap sorts days ascending here; readers re-sort descending
						// when they load the cache.
						Map<String, List<SignInfo>> signInfoMap = new TreeMap<String, List<SignInfo>>();
						for (UserHistoryInfo.HistoryInfo historyInfo : historyInfos) {
							String key;
							// Locks the class so this formatting cannot overlap the synchronized
							// static methods that use the same formatter.
							synchronized (SignData.class) {
								key = sdfYMD.format(historyInfo.date);
							}
							List<SignInfo> signInfos = signInfoMap.get(key);
							if(signInfos == null) {
								signInfos = new ArrayList<SignData.SignInfo>();
								signInfoMap.put(key, signInfos);
							}
							signInfos.add(new SignInfo(historyInfo.date, historyInfo.sku, historyInfo.name, historyInfo.money));
						}
				
						// Replaces the user's whole cache entry, so local records outside the
						// fetched window are dropped.
						setSignDataCache(context, signInfoMap, userInfo.User);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 增加签到本地数据
	 * @param context Application
	 * @param date 签到日期
	 * @param sku sku
	 * @param name sku名称
	 * @param money 易币
	 * @param user 用户名
	 */
	public static final synchronized Map<String, List<SignInfo>> addSignDataCache(Context context, Date date, String sku,
				String name, int money, String user) {
		// Reads, appends and writes back under one class lock, so concurrent adds cannot lose each
		// other's record.
		Map<String, List<SignInfo>> signInfoMap = getSignDataCache(context, user);
		String key = sdfYMD.format(date);
		List<SignInfo> signInfos = signInfoMap.get(key);
		if(signInfos == null) {
			signInfos = new ArrayList<SignInfo>();
			signInfoMap.put(key, signInfos);
		}
		signInfos.add(new SignInfo(date, sku, name, money));
		setSignDataCache(context, signInfoMap, user);
		return signInfoMap;
	}
	
	/**
	 * 保存签到本地数据
	 * @param context Application
	 * @param signInfoMap 签到数据
	 * @param user 用户名
	 */
	public final static synchronized void setSignDataCache(Context context, Map<String, List<SignInfo>> signInfoMap, String user) {
		SharedPreferences sp = context.getSharedPreferences(signDataCache, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		JSONObject jsonObject = new JSONObject();
		for(Map.Entry<String, List<SignInfo>> entry : signInfoMap.entrySet()) {
			try {
				String key = entry.getKey();
				List<SignInfo> signInfo = entry.getValue();
				JSONArray signJsonArray = new JSONArray();
				for (SignInfo s : signInfo) {
						JSONObject signJsonObject = new JSONObject();
						signJsonObject.put("date", s.date.getTime());
						signJsonObject.put("sku", s.sku);
						signJsonObject.put("name", s.name);
						signJsonObject.put("money", s.money);
						signJsonArray.put(signJsonObject);
				}
				jsonObject.put(key, signJsonArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		editor.putString(user, jsonObject.toString());
		// commit writes synchronously, so a following getSignDataCache on this thread sees the new
		// data.
		editor.commit();
	}
	
	/**
	 * 获取签到数据
	 * @param context Application
	 * @param user 用户名
	 */
	public static final synchronized Map<String, List<SignInfo>> getSignDataCache(Context context, String user) {
		// Reversed comparator: iteration starts at the newest day, which getContinuousSign and
		// isNeedGiveMoney depend on.
		Map<String, List<SignInfo>> signInfoMap = new TreeMap<String, List<SignInfo>>(new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return rhs.compareTo(lhs);
			}
		});
		try {
			String today = sdfYMD.format(new Date());
			SharedPreferences sp = context.getSharedPreferences(signDataCache, Context.MODE_PRIVATE);
			String jsonString = sp.getString(user, null);
			// A missing or empty entry gives an empty map, never null.
			if(jsonString != null && !"".equals(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					JSONArray signJsonArray = jsonObject.getJSONArray(key);
					List<SignInfo> signInfo = new ArrayList<SignInfo>();
					for(int i = 0; i < signJsonArray.length(); i++) {
						JSONObject signJsonObject = signJsonArray.optJSONObject(i);
						Date date = new Date(signJsonObject.optLong("date"));
						String sku = signJsonObject.optString("sku");
						String name = signJsonObject.optString("name");
						int money = signJsonObject.optInt("money");
						signInfo.add(new SignInfo(date, sku, name, money));
					}
					// 过滤今天以后的数据
					if(key.compareTo(today) <= 0) {
						signInfoMap.put(key, signInfo);
					}
				}
			} else {
				return signInfoMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signInfoMap;
	}
	
	/**
	 * 获取连续签到数据
	 */
	public static final synchronized Map<String, List<SignInfo>> getContinuousSign(Map<String, List<SignInfo>> signInfoMap) {
		Map<String, List<SignInfo>> map = new TreeMap<String, List<SignInfo>>(new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return rhs.compareTo(lhs);
			}
		});
		if(signInfoMap != null && signInfoMap.size() > 0) {
			if(signInfoMap.entrySet().iterator().hasNext()) {
				Calendar calendar = Calendar.getInstance();
				String today = sdfYMD.format(calendar.getTime());
				calendar.add(Calendar.DATE, -1);
				String yesterday = sdfYMD.format(calendar.getTime());
				String oneKey = signInfoMap.entrySet().iterator().next().getKey();
				// 连续是指：从最近的一次签到开始向前连续
				if(today.equals(oneKey) || yesterday.equals(oneKey)) {
					if(signInfoMap.get(today) != null) {
						// 排除今天签到
						signInfoMap.remove(today);
					}
					if(signInfoMap.get(yesterday) != null) {
						int i = 0;
						for(Map.Entry<String, List<SignInfo>> entry : signInfoMap.entrySet()) {
							String key = entry.getKey();
							List<SignInfo> signInfos = entry.getValue();
							if(i == 0) {
								// Seeds the calendar from yesterday's first record, since after
								// removing today the first entry is yesterday.
								calendar.setTime(signInfos.get(0).date);// 获取签到时间
							}
							if(i < 6) {
								if(key.equals(sdfYMD.format(calendar.getTime()))) {
									boolean isFlag = false;
									for (SignInfo signInfo : signInfos) {
										// 已领取连续签到7天礼包的不再累积，退出循环
										if(sign_today_x7.equals(signInfo.sku)) {
											isFlag = true;
										}
									}
									if(!isFlag) {
										map.put(key, signInfos);
										calendar.add(Calendar.DATE, -1);// 继续减一天
										i++;
										continue;
									} else {
										break;
									}
								} else {
									break;
								}
							}
							// Reached once 6 days are collected, capping the streak there.
							break;
						}
					}
				}
			}
			System.out.println("=====连续签到："+map.size());
		}
		return map;
	}
	
	/**
	 * 获取未领取的签到礼包数据
	 */
	public static final synchronized boolean isNeedGiveMoney(Context context) {
		if(UserLocal.IsLogin(context)){
			UserInfo userInfo = UserLocal.ReadUser(context);
			Map<String, List<SignInfo>> map = getContinuousSign(getSignDataCache(context, userInfo.User));
			// 获取可赠送的礼包sku
			String giveSku = null;
			if(map.size() == 2) {
				giveSku = sign_today_x3;
			} else if (map.size() == 6) {
				giveSku = sign_today_x7;
			}
			if(giveSku != null) {
				// 并获取今天已签到数据
				Iterator<Map.Entry<String, List<SignInfo>>> iterator = getSignDataCache(context, userInfo.User).entrySet().iterator();
				Map.Entry<String, List<SignInfo>> next = null;
				if(iterator.hasNext()) {
					next = iterator.next();
					boolean isFlag = true;
					for (SignInfo signInfo : next.getValue()) {
						if(giveSku.equals(signInfo.sku)) {
							isFlag = false;
						}
					}
					// 没有获取该礼包
					if(isFlag) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断当前用户今天是否已签到
	 * @param context Application
	 */
	public static final synchronized boolean isTodaySign(Context context) {
		try {
			if(UserLocal.IsLogin(context)) {
				UserInfo userInfo = UserLocal.ReadUser(context);
				if (userInfo != null) {
					Map<String, List<SignInfo>> map = getSignDataCache(context, userInfo.User);
					String today = sdfYMD.format(new Date());
					// With no entry for today, the list is null, the loop throws, and the catch
					// makes the method return false.
					List<SignInfo> list = map.get(today);
					for (SignInfo signInfo : list) {
						if (signInfo.sku.equals(sign_today)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 签到数据结构
	 */
	public static class SignInfo {
		/** 签到日期 */
		public Date date;
		/** sku */
	    public String sku;
	    /** sku名称 */
	    public String name;
	    /** 易币 */
	    public int money;
		public SignInfo(Date date, String sku, String name, int money) {
			super();
			this.date = date;
			this.sku = sku;
			this.name = name;
			this.money = money;
		}
		@Override
		public String toString() {
			return "SignInfo [date=" + date + ", sku=" + sku + ", name=" + name + ", money=" + money + "]";
		}
		
	}
}
