/*
 * Keeps one "show this guide" flag per guide name in a private preferences file named
 * worshipGuide, with the guide constants as keys.
 */
package predictor.ui.worship;

import android.content.Context;
import android.content.SharedPreferences;

public class WorshipGuide {
	public static final String guide1 = "guide1";
	public static final String guide2 = "guide2";
	public static final String guide3 = "guide3";
	public static final String guide4 = "guide4";
	public static final String guide5 = "guide5";
	public static final String guide6 = "guide6";
	public static final String guide7 = "guide7";
	public static final String guide8 = "guide8";
	public static final String guide9 = "guide9";
	public static final String guide10 = "guide10";
	
	private static final String worshipGuide = "worshipGuide";
	
	public static boolean isShowGuide(Context context,String guideName){
		SharedPreferences sp = context.getSharedPreferences(worshipGuide,Context.MODE_PRIVATE);
		// An unknown key defaults to true, so every guide shows until setIsShowGuide stores false
		// for it.
		return sp.getBoolean(guideName, true);
	}
	
	public static void setIsShowGuide(Context context,String guideName,boolean isShow){
		SharedPreferences sp = context.getSharedPreferences(worshipGuide,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(guideName, isShow);
		// commit writes synchronously, so a following isShowGuide call sees the new value.
		ed.commit();
	}
}
