/*
 * Keeps the current offering choices in the "gf_temp2" preferences file as string names keyed by
 * slot, such as "fruit1", "fruit2", "flower1", "xiang" or "rice". setGFSomthing writes any slot,
 * and the getters read fixed slots with their own defaults. The isPut checks match a GoodsInfo
 * image against all values or against the slot kind+"1" or kind+"2". initGp copies the int
 * resource ids held in the "gf_temp" file into names here, once, guarded by this file's own
 * "isChange" flag.
 */
package predictor.ui.pray;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.Map;

public class GfSharePre {
	private static final String FILE_NAME = "gf_temp2";
	
	//set somthing
	
	public static void setGFSomthing(Context context, String somthing, String imgId) {
		
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(somthing, imgId);
		editor.commit();
	}
	//get fruit1
	public static String getFruit1(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// Unset fruit slots fall back to fixed names ("apple", "peach"), as do "zt" and "xiang"
		// below. Flower, tea, seat, censer, rice and wallpaper return "" when unset.
		return sp.getString("fruit1", "apple");
	}
	//get fruit2
		public static String getFruit2(Context context) {
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
			return sp.getString("fruit2", "peach");
		}
	
	//get Flower1
	public static String getFlower1(Context context) {
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
			return sp.getString("flower1", "");
	}
	//get Flower2
	public static String getFlower2(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("flower2","");
    }
	
	//get zt
	
	public static String getZt(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("zt","candleholder_default");
    }
	
	//get xiang
	public static String getXiang(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("xiang","chenxiang");
    }
	
	//get Tea
	public static String getTea(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("tea","");
    }
	//get Seat
	public static String getSeat(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("seat","");
    }
	//get Censer
	public static String getCenser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("censer","");
    }
	//get Rice
	public static String getRice(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("rice","");
    }
	
	//get Wallpaper
	public static String getWallpaper(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("wallpaper","");
    }
	
	//remove something
	
	public static void removeSomthing(Context context,String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Removing a key that is absent changes nothing.
		editor.remove(key).commit();
	}
	
	//check something  是否存在
	public static boolean isExist(Context context,String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
    	String i = sp.getString(key, "");
    	// A value of "" and an absent key both count as not existing. getString throws
    	// ClassCastException if the key holds a non-string, such as "isChange".
    	boolean isExist =  !"".equals(i); //返回真为存在 返加假不存在	
    	return isExist;
	}
	
	
	//isPut
		public static boolean isPut(Context context, GoodsInfo info) {
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
	  	     Map<String,String> map = (Map<String, String>) sp.getAll();
	  	   // The image counts as placed if any slot of any kind holds it.
	  	   boolean isPut = map.containsValue(info.image); // 判断存不存在  
	  	    return isPut;
		}
	
	//isPutLeft
	public static boolean isPutLeft(Context context, GoodsInfo info) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
  	 
  	   // Example: kind "fruit" and image "apple" compare against "fruit1". An unset "fruit1" reads
  	   // "" here, not getFruit1's default "apple", so the default fruit is not reported as placed.
  	   boolean isPut = sp.getString(info.kind+"1", "").equals(info.image); // 判断左边存不存在  
  	    return isPut;
	}
	
	//isPutRight
		public static boolean isPutRight(Context context, GoodsInfo info) {
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
	  	 
	  	   boolean isPut = sp.getString(info.kind+"2", "").equals(info.image); // 判断右边存不存在  
	  	    return isPut;
		}
	
     //InitGp
	public static void initGp(Context context) {		
			// Runs once per install of this file's data. The flag is written only after every key
			// has been converted.
			if (!isChange(context)) {
				SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
						Context.MODE_PRIVATE);
				SharedPreferences sp1 = context.getSharedPreferences("gf_temp",
						Context.MODE_PRIVATE);
				  Editor editor = sp.edit();
		     	  // Each value in "gf_temp" is taken as an int drawable id. It is rewritten here
		     	  // as its entry name under the same key, with a commit for each key.
		     	  Map<String, Integer> map = (Map<String, Integer>) sp1.getAll();
		     	String key ="";
		     	for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
		     		key = (String) iter.next(); //得到对应键      
		     	    String value = context.getResources().getResourceEntryName(map.get(key));  	   
		     	    editor.putString(key, value);
		     	    editor.commit();
		     	}
		      	// This runs after the loop, so it overrides the converted "rice" value with the
		      	// name "rice". It also drops both fruit slots whenever old data held a rice entry.
		      	if(map.containsKey("rice")){
		      		editor.putString("rice", "rice");
		      		editor.remove("fruit1");
		      		editor.remove("fruit2");
		      		editor.commit();
		      	}		      	
		      	// If getResourceEntryName throws for some id earlier, this line is not reached.
		      	// The flag stays false and the copy runs again on the next call.
		      	editor.putBoolean("isChange", true);
		      	editor.commit();
			}
	}
		
	// isChange 移动数据
			public static boolean isChange(Context context) {
				// This flag lives in "gf_temp2" and is separate from GfGodShare's key of the same
				// name in "gf_god".
				SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
						Context.MODE_PRIVATE);
				return sp.getBoolean("isChange", false);
			}
			
			public static void setChange(Context context) {
				SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putBoolean("isChange", true);
				editor.commit();
			}
			//remove by value
			public static void removeByValue(Context context,String value) {
				SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
						Context.MODE_PRIVATE);
				  Editor editor = sp.edit();
		     	  Map<String,String> map = (Map<String, String>) sp.getAll();
		     	       for(String key : map.keySet()){
		     	    	      // Only the first key found with this value is removed, and the loop
		     	    	      // stops there. Calling this with a null value throws before any
		     	    	      // match.
		     	    	      if(value.equals(map.get(key))){
		     	    	    	    editor.remove(key).commit();
			     	    	    	break;
		     	    	         	}
			     	    	    }
			      	       
			     } 			
	
}
