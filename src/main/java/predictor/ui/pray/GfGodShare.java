/*
 * Keeps god images for named slots in the "gf_god" preferences file. Each image is stored as its
 * drawable entry name, not as a numeric resource id. setGFGod turns an id into that name and
 * stores it under the caller's key. getGfGod turns the name back into an id, and getGfGodImgName
 * returns the raw name. isAdd and removeGFGodByName search every stored value for a name.
 * initGodId copies ids saved under god1 to god3 through SPUtils into this file as names, once,
 * guarded by the "isChange" flag that isChange and setChange also use.
 */
package predictor.ui.pray;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.Map;

public class GfGodShare {
	private static final String FILE_NAME = "gf_god";
	
	//set GodImg
	
	public static void setGFGod(Context context, String somthing, int imgId) {
		// An id of 0 means no image and is ignored, because getResourceEntryName throws
		// Resources.NotFoundException for an id it cannot resolve.
		if(imgId==0){
			return;
		}
		String imgStr =context.getResources().getResourceEntryName(imgId);
		
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(somthing, imgStr);
		editor.commit();
	}
	//delete god 按图片名删除
		public static void removeGFGodByName(Context context, int godImage) {	
			if(godImage==0){
				return ;
			}
			String GodName =context.getResources().getResourceEntryName(godImage);
					
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// getAll also returns non-string entries such as the "isChange" boolean and the
			// "soundState" int. The unchecked cast does not convert them, and they can never equal
			// a String name, so they never match.
			Map<String, String> map = (Map<String, String>) sp.getAll();
			Iterator<String> iterator = map.keySet().iterator();
			String key = "";
			while(iterator.hasNext()){
			key = iterator.next();
			// Only the first key holding the name is removed. The order of getAll's map is not
			// defined, so if several slots hold the same name, which one goes is not fixed.
			if(GodName.equals(map.get(key))){
				editor.remove(key);
				editor.commit();
				return;
				}
			}
		}
	
	//get god
	public static int getGfGod(Context context, String witch) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// A missing key gives "", and getIdentifier returns 0 for a name it cannot find, so an
		// empty slot reads as 0, the same value setGFGod ignores.
		return context.getResources().getIdentifier(sp.getString(witch, ""), "drawable", context.getPackageName());
	}
	
	//get god imgName
	public static String getGfGodImgName(Context context, String witch) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(witch, "");
	}
	
	//get sound state
	public static int getSound(Context context, String soundState) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// Any key can be read here, but setSoundState writes only "soundState". An unset key reads
		// as 0.
		return sp.getInt(soundState,0);
	}
	
	//set soundState
	public static void setSoundState(Context context, int soundState) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("soundState", soundState);
		editor.commit();
	}
	
	//check god 是否加入
		public static boolean isAdd(Context context,int imgId) {
			if(imgId==0){
				return false;
			}
			String imgStr =context.getResources().getResourceEntryName(imgId);
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
	  	    Map<String,String> map = (Map<String, String>) sp.getAll();
	  	    
	  	    // containsValue looks at every entry, so the name counts as added whichever slot key
	  	    // holds it.
	  	    return map.containsValue(imgStr);
		}
	
	//isCHange 数据是否更换
	
	public static boolean isChange(Context context) {
		SharedPreferences  sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return  sp.getBoolean("isChange", false);
	}
	
	public static void setChange(Context context) {
		SharedPreferences  sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isChange", true);
		editor.commit();
	}
	
	//initGodId 将SPUtils中旧的资源id转为资源名保存
	public static void initGodId (Context context){	
		// The converted names and the flag go out in one commit, so later calls skip the
		// migration.
		if (!isChange(context)) {
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			
			// SPUtils.get returns an Object holding the stored int id, with 0 as the default. A 0
			// leaves that slot unset here.
			int g1 = (Integer) SPUtils.get(context,"god1", 0);
			if(g1!=0){
				String god1 = context.getResources().getResourceEntryName(g1);
				editor.putString("god1", god1);
			}
			int g2 = (Integer) SPUtils.get(context,"god2", 0);
			if(g2!=0){
				String god2 = context.getResources().getResourceEntryName((Integer) SPUtils.get(context,"god2", 0));
				editor.putString("god2", god2);
			}
			int g3 = (Integer) SPUtils.get(context,"god3", 0);
			if(g3!=0){
				String god3 = context.getResources().getResourceEntryName((Integer) SPUtils.get(context,"god3", 0));
				editor.putString("god3", god3);
			}
			editor.putBoolean("isChange", true);
			editor.commit();
		}
	}
	

}
