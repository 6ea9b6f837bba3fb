/*
 * Keeps wish records in the "pray_temp" preferences file, each under "pray_"+id as
 * PrayWish.toString. getPrayWishs reads every entry and parses the five-field form. It converts
 * the old three-field form (wish#name#date), rewrites each converted record, and queues its key
 * through XiangdaoShare.saveNeedUploadKey. It then sorts newest id first with PrayWishCompare.
 * Records whose old date cannot be parsed get ids just below the smallest, so they end up last.
 */
package predictor.ui.pray;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WishSharePrefent {
	private static final String FILE_NAME = "pray_temp";
	public static String[] getWishByGod(Context c, String god) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// With no entry, "##".split("#") yields an empty array, because split drops trailing empty
		// strings.
		String wishs = pref.getString(god, "##");
		return wishs.split("#");
	}
	public static void savePrayWish(Context c, PrayWish wish,boolean isNeedUpload) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// Saving a wish with an id already stored overwrites that record.
		editor.putString("pray_" + wish.id, wish.toString());
		editor.commit();
		if (isNeedUpload) {
			XiangdaoShare.saveNeedUploadKey(c, "pray_" + wish.id);
		}
	}

	
	public static void savePrayWish(Context c, List<PrayWish> wishs) {
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// The clear is committed before the puts, so the file then holds only the given list,
		// without "content" or any other key. Nothing is queued for upload here.
		editor.clear();
		editor.commit();
		for (PrayWish w : wishs) {
			editor.putString("pray_" + w.id, w.toString());
			editor.commit();
		}
	}
		public static List<PrayWish> getPrayWishs(Context c, String gods) {
			List<PrayWish> list = new ArrayList<PrayWish>();
			if(c==null){
				return list;
			}
			
			SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			// Every key is read, including "content", which is stored as "". "".split gives one
			// element, so it fails both parses and is skipped at the length check. A non-string
			// value fails the cast and is skipped by the outer catch.
			Map<String, ?> map = pref.getAll();
			String wish = "";
			List<PrayWish> pps = new ArrayList<PrayWish>();
			for (String k : map.keySet()) {
				try {
					wish = (String) map.get(k);
					PrayWish p = new PrayWish();
					String[] w = wish.split("#");
					// The new form needs at least five parts. Fewer parts throw
					// ArrayIndexOutOfBoundsException and fall through to the old-format path.
					try {
						p.date = w[0];
						p.gods = w[1];
						p.wish = w[2];
						p.name = w[3];
						p.id = w[4];
					} catch (Exception e) {
						// 旧格式: wish#name#date, 转为新格式保存
						try {
							if (w.length != 3) {
								continue;
							}
							System.out.println(wish);
							// The pattern ends with an hour field, so " 00" is appended to the
							// date text before parsing.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH");
							Date date = null;
							p.wish = w[0];
							p.name = w[1];
							// The first two characters of the old date field are dropped before
							// parsing.
							p.date = w[2].substring(2);
							p.gods = gods;
							try{
							         date = sdf.parse(p.date + " 00");
						
							         String[] ds = p.date.replaceAll("[\u4E00-\u9FA5]","#").split("#");
							          System.out.println(ds);
							          }catch(Exception e2){
							        	  // 日期解析失败, 排序后放到最后
							        	  pps.add(p);
							        	  continue;
							          }
							if (date != null) {
								// The id becomes the epoch milliseconds of that day at hour 0 in
								// the default time zone.
								p.id = date.getTime() + "";
								
							} else {
								p.id = "10000";
							
							}
							
							// The converted record is added under its new key. The old entry is
							// left in place.
							Editor edit = pref.edit();
							edit.putString("pray_" + p.id, p.toString());
							edit.putString("content","");
							edit.commit();
							XiangdaoShare.saveNeedUploadKey(c, "pray_" + p.id);
						} catch (Exception e1) {

						}
					}
					list.add(p);
				} catch (Exception e) {

				}
			}
			Collections.sort(list, new PrayWishCompare());
			// After sorting, the last element holds the smallest id, which seeds t. If there are
			// no held records or the list is empty, t starts at 10000.
			long t = pps.isEmpty() || list.isEmpty() ? 10000 : Long.parseLong(list.get(list.size()-1).id);
			for (PrayWish pp : pps) {
				        // Each held record takes one less than the current smallest id so it sorts last.
				        // For example, a last id of 1000 gives 999.
				        t = t - 1;
				        pp.id = t+"";
				         list.add(pp);
				         // Each held record is saved under its new id and queued for upload, the
				         // same as a converted record.
				         Editor edit = pref.edit();
						edit.putString("pray_" + pp.id, pp.toString());
						edit.putString("content","");
						edit.commit();
						XiangdaoShare.saveNeedUploadKey(c, "pray_" + pp.id);
					}
			return list;
		}
	public static String getPray(Context c,String key){
		SharedPreferences pref = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// An absent key reads as "".
		String val = pref.getString(key,"");
		return val;
	}
}
