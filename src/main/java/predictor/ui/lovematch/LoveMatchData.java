/*
 * Keeps the love-match location settings in one private SharedPreferences file: the device's
 * located city code, a per-user city code, and an ordered list of chosen match cities stored as a
 * JSON array of codes. location() drives the flow. Once a non-empty city arrives, it records the
 * code and seeds an empty city list with a catch-all entry. For a logged-in user with no saved
 * city, it reports the code to the server on a background thread and caches it locally only after
 * the server confirms. The list helpers each read the whole list, edit it in memory, then rewrite
 * it through setMatchCitys.
 */
package predictor.ui.lovematch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import predictor.ui.lovematch.LoveMatchCityData.CityInfo;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.LocationUtil;
import predictor.util.MyUtil;
import predictor.utilies.Internet;

public class LoveMatchData {

	private static final String fileName = "loveMatchData";
	
	public static void location(final Context context){
		  LocationUtil.getLocation(new LocationUtil.OnLocationListener() {
			  @Override
			  public void onLocation(final String cityCode, final String city){
				  if(cityCode != null && !cityCode.equals("") && city != null && !city.equals("")){
					  setLocationCityCode(context, cityCode);
					  // Seeding happens only when the list is empty, so the placeholder with an
					  // empty cityCode is added once and sits first.
					  if(getMatchCitys(context).size() <= 0){
						  CityInfo cityInfo = new CityInfo();
						  cityInfo.name = "所有城市";
						  cityInfo.cityCode = "";
						  addUserCity(context, cityInfo);
					  }
					  if (UserLocal.IsLogin(context)){
						  final UserInfo userInfo = UserLocal.ReadUser(context);
						  String userCity = getUserCity(context, userInfo.User);
						  // The server call happens until it succeeds for a user: after success
						  // the saved user city is non-empty and later locations skip this branch,
						  // while a failure stores nothing so the next location retries.
						  if(userCity == null || "".equals(userCity)){
							  // 网络请求设置用户 城市
							  new Thread(new Runnable() {
								  
								  @Override
								  public void run() {
									  try{
										  // Runs off the main thread because
										  // setUserLocationCityServer makes a blocking network
										  // request.
										  if(setUserLocationCityServer(context, userInfo.User, cityCode)){
											  System.out.println("========="+ city + " " + cityCode);
											  setUserCity(context, userInfo.User, cityCode);
										  }
									  }catch(Exception e){
										  e.printStackTrace();
									  }
								  }
							}).start();
						  }
					  }
				  }
			  }
		  });
	  }
	
	/**
	 * Returns true only when the server replies with exactly "1"; any other reply, a null reply or
	 * any exception gives false.
	 */
	public static boolean setUserLocationCityServer(Context context, String user, String cityCode){
		 boolean result = false;
		 try{
			 String url = "http://www.predictor.example:2048/WebXmlSources/setUserLocation.aspx?User=" + URLEncoder.encode(user, "UTF-8") + "&CityID=" + cityCode;
			 String o = Internet.GetStringFromServer(url, context);
			 if("1".equals(o)){
				result = true; 
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 return result;
	}
	
	static void setLocationCityCode(Context context,String cityCode){
		SharedPreferences settings = context.getSharedPreferences(fileName,Activity.MODE_PRIVATE);
		Editor e = settings.edit();
		e.putString("locationCityCode", cityCode);
		e.commit();
	}
	
	public static String getLocationCityCode(Context context){
		SharedPreferences settings = context.getSharedPreferences(fileName,Activity.MODE_PRIVATE);
		String cityCode = settings.getString("locationCityCode","");
		return cityCode;
	}
	
	public static String getUserCity(Context context,String user){
		SharedPreferences settings = context.getSharedPreferences(fileName,Activity.MODE_PRIVATE);
		// The key is suffixed with the user name, so each account on the device keeps its own
		// city.
		String city = settings.getString("userCity" + user,"");
		return city;
	}
	
	public static void setUserCity(Context context,String user,String cityCode){
		SharedPreferences settings = context.getSharedPreferences(fileName,Activity.MODE_PRIVATE);
		Editor e = settings.edit();
		e.putString("userCity" + user, cityCode);
		e.commit();
	}
	
	public static void addUserCity(Context context,CityInfo CityInfo){
		List<CityInfo> CityInfos = getMatchCitys(context);
		// The limit is checked before duplicates are removed, so with 12 cities stored even
		// re-adding an existing one is refused with a toast and nothing is saved.
		if(CityInfos.size() < 12){
			// Drops every entry with the same code, stepping i back after each removal so the
			// shifted element is not skipped; the re-added city therefore moves to the end.
			for (int i = 0; i < CityInfos.size(); i++) {
				if(CityInfo.cityCode.equals(CityInfos.get(i).cityCode)){
					CityInfos.remove(i);
					i--;
				}
			}
			CityInfos.add(CityInfo);
		}else{
			Toast.makeText(context, MyUtil.TranslateChar("最多只能添加12个城市", context), Toast.LENGTH_SHORT).show();
			return;
		}
		setMatchCitys(context, CityInfos);
	}
	
	public static void removeUserCity(Context context,CityInfo CityInfo){
		List<CityInfo> CityInfos = getMatchCitys(context);
		for (int i = 0; i < CityInfos.size(); i++) {
			if(CityInfo.cityCode.equals(CityInfos.get(i).cityCode)){
				CityInfos.remove(i);
				i--;
			}
		}
		setMatchCitys(context, CityInfos);
	}
	
	public static void removeAllUserCity(Context context){
		List<CityInfo> CityInfos = new ArrayList<CityInfo>();
		setMatchCitys(context, CityInfos);
	}
	
	public static List<CityInfo> getMatchCitys(Context context){
		List<CityInfo> citys = new ArrayList<CityInfo>();
	    try{
	    	SharedPreferences settings = context.getSharedPreferences(fileName,Activity.MODE_PRIVATE);
	    	String json = settings.getString("citys", "");
	    	// With nothing stored the string is empty, so JSONArray throws and the catch returns
	    	// the empty list.
	    	JSONArray array = new JSONArray(json);
	    	for (int i = 0; i < array.length(); i++) {
	    		String cityCode = array.optString(i, null);
	    		if(cityCode != null){
	    			// Only codes are persisted, so each CityInfo is rebuilt from its code and the
	    			// context.
	    			citys.add(new CityInfo(context, cityCode));
	    		}
			}
	    	return citys;
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    return citys;
	}
	
	/**
	 * Synchronized on the class so concurrent calls are serialized; only each entry's cityCode is
	 * written, so names passed in are not kept.
	 */
	private static final synchronized void setMatchCitys(Context context, List<CityInfo> cityCodes){
		try{
		    SharedPreferences settings = context.getSharedPreferences(fileName,Activity.MODE_PRIVATE);
			Editor e = settings.edit();
			JSONArray array = new JSONArray();
			for(CityInfo cityCode : cityCodes){
				array.put(cityCode.cityCode);
			}
			e.putString("citys", array.toString());
			e.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
