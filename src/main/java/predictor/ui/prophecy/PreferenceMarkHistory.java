/*
 * Keeps drawn-lot history, pending deletions, lot tags and two flags in the private "mark_history"
 * preferences file. History and pending deletions are each one string of MarkInfoKey.toString()
 * values joined by "##", and each entry is split on "#" when read back. Tags are one "#"-joined
 * string. delHistory removes an entry from history and appends it to the pending list, which
 * getNeedDelete reads and delNeedDelete empties. Every write uses commit, so it is stored
 * synchronously before the method returns.
 */
package predictor.ui.prophecy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import predictor.xdream.R;

public class PreferenceMarkHistory {

	private static final String file_name = "mark_history";
	private static final String history_key = "history";
	/**
	 * Holds keys removed from history, in the same "##" format, until delNeedDelete empties it.
	 */
	private static final String need_delete = "delete";
	private static final String mark_tag = "tag";
	private static final String isAutoSync = "isAutoSync";

	/**
	 * Appends at the end, so history keeps save order; the first entry is stored without a
	 * separator.
	 */
	public static void saveHistory(Context c, MarkInfoKey key,boolean isUpload) {
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		String old = sp.getString(history_key, "");
		if ("".equals(old)) {
			editor.putString(history_key, key.toString());
		} else {
			editor.putString(history_key, old + "##" + key.toString());
		}
		editor.commit();
	}
	
	/**
	 * A single flag, false until addSmoke sets it and false again after hideSmoke.
	 */
	public static boolean hasSmoke(Context c){
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		return sp.getBoolean("hasSmoke", false);
	}
	
	public static void addSmoke(Context c){
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("hasSmoke", true);
		editor.commit();
	}
	
	public static void hideSmoke(Context c){
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("hasSmoke", false);
		editor.commit();
	}

	/**
	 * 用给定列表覆盖保存全部历史
	 */
	public static void saveHistorys(Context c, List<MarkInfoKey> keys) {
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		StringBuffer sb = new StringBuffer();
		for (MarkInfoKey k : keys) {
			// Joining with a trailing "##" and then cutting it off gives "A##B" for keys A and B,
			// and an empty string for an empty list.
			sb.append(k.toString() + "##");
		}
		String re = sb.toString();
		if (re.endsWith("##"))
			re = re.substring(0, re.length() - 2);

		editor.putString(history_key, re);
		editor.commit();
	}

	/**
	 * 记录一条待删除的数据
	 */
	public static void saveNeedDelete(Context c, MarkInfoKey key) {
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		String old = sp.getString(need_delete, "");
		if ("".equals(old)) {
			editor.putString(need_delete, key.toString());
		} else {
			editor.putString(need_delete, old + "##" + key.toString());
		}
		editor.commit();
	}

	public static void delHistory(Context c, MarkInfoKey key,boolean isAync) {
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String old = sp.getString(history_key, "");
		if ("".equals(old)) {
		} else {
			// String.replace removes every occurrence of the key text. Removing B from "A##B##C"
			// leaves "A####C", which the collapse below turns into "A##C"; removing A leaves
			// "##B##C", which loses its leading separator instead.
			String neStr = old.replace(key.toString(), "");
			if (neStr.startsWith("##"))
				neStr = neStr.substring(2);
			else if (neStr.endsWith("##"))
				neStr = neStr.substring(0, neStr.length() - 2);
			else
				neStr = neStr.replaceAll("####", "##");
			editor.putString(history_key, neStr);
			editor.commit();
			
			// Only reached when history was non-empty, so a key is queued for deletion only in
			// that case.
			saveNeedDelete(c, key);
		}
	}
	
	public static List<MarkInfoKey> getNeedDelete(Context c) {
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		String his = sp.getString(need_delete, "");
		
		List<MarkInfoKey> list = new ArrayList<MarkInfoKey>();
		if (!"".equals(his)) {
			String[] hiss = his.split("##");
			for (String s : hiss) {
				try {
					// An entry needs at least five "#" fields with an integer first, and the
					// fields go to the constructor in the order 0, 1, 4, 2, 3. Entries that fail
					// to parse are skipped after their stack trace is printed.
					String[] myHis = s.split("#");
					MarkInfoKey myKey = new MarkInfoKey(
							Integer.parseInt(myHis[0]), myHis[1], myHis[4], myHis[2], myHis[3]);
					list.add(myKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	public static void delNeedDelete(Context c){
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(need_delete, "");
		editor.commit();
	}
	
	public static List<MarkInfoKey> getHistory(Context c) {
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		String his = sp.getString(history_key, "");
		
		List<MarkInfoKey> list = new ArrayList<MarkInfoKey>();
		if (!"".equals(his)) {
			String[] hiss = his.split("##");
			for (String s : hiss) {
				try {
					// Same parsing as getNeedDelete, but malformed entries are dropped silently.
					String[] myHis = s.split("#");
					MarkInfoKey myKey = new MarkInfoKey(
							Integer.parseInt(myHis[0]), myHis[1], myHis[4], myHis[2], myHis[3]);
					list.add(myKey);
				} catch (Exception e) {
				}
			}
		}
		return list;
	}
	
	public static List<String> getTags(Context c){
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		String tags = sp.getString(mark_tag, "");
		// On first use the stored tags are seeded from the mark_tags array resource, joined with
		// "#".
		if("".equals(tags)){
			SharedPreferences.Editor editor = sp.edit();
			String[] tagss = c.getResources().getStringArray(R.array.mark_tags);
			StringBuffer sb = new StringBuffer();
			for(String ss:tagss){
				sb.append(ss+"#");
			}
			String re = sb.toString();
			if(re.endsWith("#")) re = re.substring(0, re.length()-1);
			
			editor.putString(mark_tag, re);
			editor.commit();
		}
		String[] tagArray =  sp.getString(mark_tag, "").split("#");
		List<String> tagList = new ArrayList<String>();
		for(String t:tagArray){
			tagList.add(t);
		}
		// "自定义" is appended to every returned list but is never stored.
		tagList.add("自定义");
		return tagList;
	}
	
	public static void saveTag(Context c,String tag){
		SharedPreferences sp = c.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String oldTags = sp.getString(mark_tag,"");
		// With no stored tags yet, the new tag is stored after three fixed tags rather than after
		// the resource array.
		if("".equals(oldTags)){
			editor.putString(mark_tag,"求财签#求学签#姻缘签#"+tag);
			editor.commit();
		}else{
			editor.putString(mark_tag,oldTags+"#"+tag);
			editor.commit();
		}
	}
	
	public static boolean isAutoSync(Context context){
		SharedPreferences sp = context.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		return sp.getBoolean(isAutoSync,false);
	}
	
	public static void setIsAutoSync(Context context, boolean isAuto){
		SharedPreferences sp = context.getSharedPreferences(file_name,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(isAutoSync,isAuto);
		editor.commit();
	}
	
}
