/*
 * Static client for a points-and-recharge web service. Each call formats a query from one of the
 * templates below, appends it to SERVER and fetches the body through Internet.GetStringFromServer.
 * The body is then either handed to a Parse* class as XML or read as an integer status code.
 * Goods, duty, recharge-type and history lookups send plain query strings, while recharge, earning
 * and consuming pack their parameters through Crypt into a single p value. A null body is the
 * shared failure signal: lookups return null and the status calls return -1.
 */
package predictor.money;

import android.content.Context;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.utilies.CryptLib;
import predictor.utilies.Internet;

public class MoneyServer {
	public static final String SERVER="http://www.moneyserver.example:7786/XmlSources/";
	/**
	 * String.format fills each %s in order; free text such as the SKU is URL-encoded first so
	 * reserved characters survive in the query.
	 */
	public static final String GET_GOODS_URL = "GetMoney.aspx?SKU=%s&hasName=%s&APPID=%s";	
	public static final String GET_DUTY_URL="GetDuty.aspx?SKU=%s&hasName=%s&APPID=%s";		//扣币列表请求参数
	public static final String GET_RECHARGE_TYPE_URL="GetRechargeType.aspx?TypeID=%s";		//充值类型列表请求参数
	/**
	 * CONSUME_PARAM, MAKE_MONEY_PARAM and RECHARGE_PARAM are never sent directly: once formatted,
	 * they go through Crypt and become the p query value.
	 */
	public static final String CONSUME_PARAM = "User=%s&Password=%s&Sku=%s&APPID=%s";		//消费积分参数
	public static final String MAKE_MONEY_PARAM = "User=%s&SKU=%s&Money=%s&APPID=%s";		//做任务或游戏得币
	public static final String RECHARGE_PARAM="user=%s&TypeID=%s&Money=%s";					//充值参数,加密后发送
	public static final String GET_USER_HISTORY_URL = "GetIntegration.aspx?User=%s&HasHistory=%s&StartIndex=%s&EndIndex=%s&BeginDate=%s&EndDate=%s&APPID=%s";
	/** 请求失败	 */
	public static final int STATE_FAIL=0;
	/** 请求成功 */
	public static final int STATE_OK=1;
	/** 用户不存在*/
	public static final int STATE_NO_USER=2;	
	/** 用户没有密码*/
	public static final int STATE_NO_PASSWORD=3;
	/** 积分负数*/
	public static final int STATE_WRONG_MONEY=4;		
	/** 用户密码错误*/
	public static final int STATE_PASSWORD_ERROR=5;
	/** 用户积分不足*/
	public static final int STATE_NEED_MONEY=6;					
	/**扣除积分的条目不存在*/
	public static final int STATE_NOT_GOODS=7;					
	/** 已经签到过 */
	public static final int STATE_SIGN_MORE=8;
	/** 网络连接失败*/
	public static final int STATE_NET_ERR=-1;					
	/** 网络服务器繁忙*/
	public static final int STATE_NET_BUSY=-2;					
	
	public static final int DEFAULT_RECHARGE_TYPE_ID=1;		//默认充值ID
	/**
	 * getRechargeTypeList checks for this sentinel and sends TypeID with an empty value instead of
	 * -1.
	 */
	public static final int ALL_RECHARGE_TYPE_ID=-1;		//所有充值类型ID
	
	//********************************商品部分***********************************

	public static List<GoodsInfo> getAllGoodsInfo(int appId,boolean hasName,Context context){
		// Passes an empty SKU and returns the whole parsed list, or null if the fetch returned
		// nothing.
		return getGoodsInfoList("",appId, hasName, context);
	}
	
	/**根据商品SKU，取得商品价格信息*/
	public static GoodsInfo getGoodsInfo(String sku,int appId,boolean hasName,Context context){
		// Takes the first parsed item, so the caller expects the reply to hold at least one Item
		// element for this SKU.
		return getGoodsInfoList(sku,appId,hasName,context).get(0);
	}

	/**
	 * Shared by both goods lookups. A null body gives null; otherwise it returns the parser's
	 * list, which is empty when the XML has no Item elements.
	 */
	private static List<GoodsInfo> getGoodsInfoList(String sku,int appId,boolean hasName,Context context) {
		List<GoodsInfo> list=new ArrayList<>();
		// Example: sku "a b", hasName true and appId 3 give
		// GetMoney.aspx?SKU=a+b&hasName=true&APPID=3, since URLEncoder turns the space into +.
		String params=String.format(GET_GOODS_URL, URLEncoder.encode(sku),String.valueOf(hasName),String.valueOf(appId));
		String url=SERVER+params;
		System.out.println(url);
		String xml=Internet.GetStringFromServer(url, context);
		if(xml==null)
			return null;
		// ParseGoodsInfo negates each Money attribute, so goods prices come back negative.
		ParseGoodsInfo parse=new ParseGoodsInfo(xml);
		list=parse.GetList();
		return list;
	}
	
	//********************************扣分部分***********************************
	
	     	/**获取所有扣分信息*/
			public static List<DutyInfo> getAllDutyInfo(int appId,boolean hasName,Context context){
				return getDutyInfoList("", appId, hasName, context);
			}
			
			/**根据扣分SKU,取得扣分信息*/
			public static DutyInfo getDutyInfo(int appId,String sku,boolean hasName,Context context){
				List<DutyInfo> list=getDutyInfoList(sku,appId,hasName,context) ;
				// Like getGoodsInfo, this reads the first entry and expects the reply to contain
				// one.
				return list.get(0);
			}

			/**
			 * Follows the same flow as getGoodsInfoList, but uses GET_DUTY_URL and ParseDutyInfo,
			 * which keeps the server's sign on amounts.
			 */
			private static List<DutyInfo> getDutyInfoList(String sku,int appId,boolean hasName,Context context) {
				List<DutyInfo> list=new ArrayList<DutyInfo>();
				String params=String.format(GET_DUTY_URL, URLEncoder.encode(sku), String.valueOf(hasName),String.valueOf(appId));
				String url=SERVER+params;
				System.out.println(url);
				String xml=Internet.GetStringFromServer(url, context);
				if(xml==null)
					return null;
				ParseDutyInfo parse=new ParseDutyInfo(xml);
				list=parse.GetList();
				return list;
			}

	//********************************充值相关***********************************
	
	/**获取所有充值类型*/
	public static List<RechargeTypeInfo>  getAllRechargeType(Context context) {
		return getRechargeTypeList(ALL_RECHARGE_TYPE_ID,context);
	}

	/**获取某一充值类型*/
	public static List<RechargeTypeInfo> getRechargeType(int typeID, Context context) {
		return getRechargeTypeList(typeID,context);
	}

	private static List<RechargeTypeInfo> getRechargeTypeList(int typeID,Context context) {
		List<RechargeTypeInfo> list=new ArrayList<RechargeTypeInfo>();
		String params;
		// Example: typeID -1 yields GetRechargeType.aspx?TypeID= and typeID 2 yields
		// GetRechargeType.aspx?TypeID=2.
		if(typeID==ALL_RECHARGE_TYPE_ID)
			params=String.format(GET_RECHARGE_TYPE_URL,"") ;
		else
			params=String.format(GET_RECHARGE_TYPE_URL,String.valueOf(typeID)) ;
		String url=SERVER+params;
		System.out.println(url);
		String xml=Internet.GetStringFromServer(url, context);
		if(xml==null)
			return null;
		ParseRechargeTypeInfo parse=new ParseRechargeTypeInfo(xml);
		list=parse.GetList();
		return list;
	}

	//********************************历史记录相关***********************************
	/**获取用户积分数及2015-01-01至今的记录*/
	public static UserHistoryInfo GetUserHistoryInfo(int appId,String user,
			boolean hasHistory,Context context){
		//默认为2015-1-1到当前时间
		Date endDate=new Date();
		Date startDate=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		try {
			// If this parse fails, startDate keeps the current time, so start and end then fall on
			// the same day.
			startDate=sdf.parse("2015-01-01");
		} catch (Exception e) {
			
		}
		// startIndex 0 and endIndex -1 are sent unchanged as query values.
		return GetUserHistoryInfo(appId, user, hasHistory, 0, -1, startDate, endDate, context);
	}
	
	/**上面的函数加上更精确条件*/
	public static UserHistoryInfo GetUserHistoryInfo(int appId,String user,
			boolean hasHistory,  int startIndex, int endIndex, Date startDate,
			Date endDate,Context context){
		UserHistoryInfo info=new UserHistoryInfo();
		// Locale.US keeps the digits ASCII whatever the device locale, so dates go out as, for
		// example, 2015-01-01.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		String start=sdf.format(startDate);
		String end=sdf.format(endDate);
		// Only user is URL-encoded; the formatted dates hold just digits and hyphens.
		String Params=String.format(GET_USER_HISTORY_URL, URLEncoder.encode( user),
				String.valueOf( hasHistory), String.valueOf( startIndex), 
				String.valueOf( endIndex), start,end,String.valueOf( appId));
		String url=SERVER+Params;
		System.out.println(url);
		String xml=Internet.GetStringFromServer(url, context);
		if(xml==null)
			return null;		
		ParseUserHistoryInfo parse=new ParseUserHistoryInfo(xml);
		info=parse.GetInfo();
		// ParseUserHistoryInfo creates its info object before parsing, so info is non-null here
		// even when parsing failed.
		System.out.println(info.user+":总易币数"+info.money);
		return info;
	}

	//********************************充值功能***********************************		
	
	/**充值，返回服务器状态码，网络失败时返回-1*/
	public static int Recharge(String user,int typeID,int money,Context context){
		
		// The user is URL-encoded before encryption, and Crypt URL-encodes the ciphertext again
		// for the query.
		String param=String.format(RECHARGE_PARAM,URLEncoder.encode(user),String.valueOf(typeID),String.valueOf(money));
		String url=SERVER+"ReCharge.aspx?p="+Crypt(param);
		System.out.println(url);
		String xml=Internet.GetStringFromServer(url, context);
		// A null body yields -1. A non-numeric body makes Integer.parseInt throw
		// NumberFormatException to the caller, because no catch surrounds it here.
		int result=-1;
		if(xml!=null)
			result=Integer.parseInt(xml);
		System.out.println("充值结果："+result);
		return result;
	}

	//********************************得币部分***********************************		

	public static int MakeMoney(int appId,String user,String sku,int money,Context context){

		String param=String.format(MAKE_MONEY_PARAM,URLEncoder.encode(user),URLEncoder.encode(sku),String.valueOf(money),String.valueOf(appId));
		String url=SERVER+"MakeMoney.aspx?p="+Crypt(param);
		System.out.println(url);
		String xml=Internet.GetStringFromServer(url,context);
		int result=-1;
		if(xml!=null){
			// -2 marks a reply that arrived but was not a number, so it can be told apart from -1
			// for no reply. These values equal STATE_NET_BUSY and STATE_NET_ERR.
			result=-2;
			try {
				result=Integer.parseInt(xml);
			} catch (Exception e) {
				
			}
		}
		System.out.println("做任务结果："+result);
		return result;
	}	
	
	//********************************扣币部分***********************************		

	/**消费积分,返回服务器状态码，失败时返回-1 */
	public static  int Consume(int appId,String user,String password,String sku,Context context){
		// The password travels only inside the encrypted p value; sku is inserted as given.
		String param=String.format(CONSUME_PARAM,URLEncoder.encode(user),URLEncoder.encode(password),sku,String.valueOf(appId));
		String url=SERVER+"CostIntegration.aspx?p="+Crypt(param);
		System.out.println(url);
		String xml=Internet.GetStringFromServer(url, context);
		// Here -1 covers both no reply and a non-numeric reply, since the parse exception is
		// swallowed.
		int result=-1;
		if(xml!=null)
			try {
				result=Integer.parseInt(xml);
			} catch (Exception e) {
				
			}
		System.out.println("消费积分结果："+result);
		return result;
	}
	
	/**
	 * Returns false for any sku; it is the only instance member of the class.
	 */
	public boolean IsUserConsume(String sku) {
		return false;
	}
	
	/**
	 * Encrypts with CryptLib using a key produced by CryptLib.SHA256 and a fixed initialization
	 * vector. It then strips newline characters from the ciphertext and URL-encodes it for use as
	 * a query value.
	 */
	public static String Crypt(String param) {
		// Fallback: if any step below throws, the caller gets the uppercased plain text instead of
		// ciphertext.
		String result=param.toUpperCase(Locale.US);
		try {
			CryptLib crypt=new CryptLib();
			final String key = CryptLib.SHA256("KEY_PLACEHOLDER", 32);
			String initVector="IV_PLACEHOLDER00";
			result=crypt.encrypt(param, key, initVector).replace("\n", "");
			result=URLEncoder.encode(result,"utf-8");
			// Decoding here only serves the printout; the returned value stays URL-encoded.
			String aa=URLDecoder.decode(result,"utf-8");
			System.out.println(aa);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("出错："+e.getMessage());
		}
		return result;
	}
}
