/*
 * Holds one worship page's id and sort order and reads and writes the rest of its data in the
 * shared worshipData preferences file. Each key is a field prefix followed by the id, so pages
 * keep separate values. Only id and sort go through toJson and fromJson, so the id must be
 * restored before any getter or setter is used. Preview images are kept as JPEG files in the app's
 * files directory plus a static in-memory cache shared by every instance. setPreviewImage fills
 * the cache and writes the file on a background thread, and getPreviewImage tries cache, then
 * file, then a default image.
 */
package predictor.ui.worship;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import predictor.xdream.R;

public class WorshipPageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static enum Tribute{flower1,flower2,fruit1,fruit2,rice,tea,zt,xiang,seat,censer,wallpaper,table}
	public static enum God{god1,god2,god3}
	private static SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	/**
	 * Suffix of every preference key and preview file name. While it is null, string concatenation
	 * makes the keys end in the text "null".
	 */
	public String id;
	public int sort;
	/**
	 * These string fields are key prefixes, not data: for id "7" the wish is stored under "wish7".
	 */
	private String previewImage = "previewImage";
	private String isIncense = "isIncense";
	private String worshipCount = "worshipCount";
	private String remindTime = "remindTime";
	private String prayDayTotal = "prayDayTotal";
	private String wish = "wish";
	private String wishDate = "wishDate";
	private String prayDay = "prayDay";
	
	/**
	 * tribute is the key prefix; returns "" when nothing is stored for this page.
	 */
	public String getTribute(Context context,String tribute){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		return sp.getString(tribute+id, "");
	}
	
	public void setTribute(Context context,String tribute,String value){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(tribute+id, value);
		ed.commit();
	}
	
	public String getGod(Context context,String god){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		return sp.getString(god+id, "");
	}
	
	public void setGod(Context context,String god,String value){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(god+id, value);
		ed.commit();
	}
	
	public boolean getIsIncense(Context context){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		return sp.getBoolean(isIncense+id, false);
	}
	
	public void setIsIncense(Context context,boolean value){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(isIncense+id, value);
		ed.commit();
	}
	
	/**
	 * Counts are kept per calendar day. The key is worshipCount, then the date as yyyy-MM-dd in
	 * the default time zone, then the id, so each new day starts at 0.
	 */
	public int getWorshipCount(Context context,Date date){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		return sp.getInt(worshipCount+sdfYMD.format(date)+id, 0);
	}
	
	public void setWorshipCount(Context context,Date date,int count){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(worshipCount+sdfYMD.format(date)+id, count);
		ed.commit();
	}
	
	/**
	 * A stored 0, which setRemindTime writes for null, reads back as null, so null means no
	 * reminder is set.
	 */
	public Date getRemindTime(Context context){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		long time = sp.getLong(remindTime+id, 0);
		if(time==0){
			return null;
		}else{
			return new Date(time);
		}
	}
	
	public void setRemindTime(Context context,Date time){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		long value = time==null?0:time.getTime();
		ed.putLong(remindTime+id, value);
		ed.commit();
	}
	
	/**
	 * Stored as a plain string under "alreadyRemind" plus the id; getAlreadyRemind returns "" when
	 * unset.
	 */
	public void setAlreadyRemind(Context context,String value){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("alreadyRemind"+id, value);
		ed.commit();
	}
	
	public String getAlreadyRemind(Context context){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		return sp.getString("alreadyRemind"+id, "");
	}
	
	/**
	 * Returns -1 when no total has been stored, which tells "never set" apart from a stored 0.
	 */
	public int getPrayDayTotal(Context context){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		return sp.getInt(prayDayTotal+id, -1);
	}
	
	public void setPrayDayTotal(Context context,int  total){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(prayDayTotal+id, total);
		ed.commit();
	}
	
	public String getWish(Context context){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		return sp.getString(wish+id, "");
	}
	
	public void setWish(Context context,String w){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(wish+id, w);
		ed.commit();
	}
	
	/**
	 * As with getRemindTime, an absent value (0) reads back as null.
	 */
	public Date getWishDate(Context context){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		long time = sp.getLong(wishDate+id, 0);
		if(time==0){
			return null;
		}else{
			return new Date(time);
		}
	}
	
	/**
	 * date must not be null, since getTime is called on it directly; unlike setRemindTime there is
	 * no null-to-0 mapping.
	 */
	public void setWishDate(Context context,Date date){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(wishDate+id, date.getTime());
		ed.commit();
	}
	
	/**
	 * Read-modify-write of the whole set. The day is added as yyyyMMdd, which differs from the
	 * count keys' format, and a day already present leaves the set unchanged before it is saved
	 * again.
	 */
	public void addPrayDay(Context context,Date date){
		Set<String> set = getPrayDay(context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
		set.add(sdf.format(date));
		setPrayDay(context, set);
	}
	
	public Set<String> getPrayDay(Context context){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		String date = sp.getString(prayDay+id, "");
		Set<String> set = new HashSet<String>();
		// An empty or malformed stored string makes the JSONArray constructor throw. The catch
		// leaves the set empty, so a page with no pray days gets a fresh empty set rather than an
		// error.
		try {
			JSONArray json = new JSONArray(date);
			for(int i=0;i<json.length();i++){
				set.add(json.optString(i));
			}
		} catch (Exception e) {
		}
		return set;
	}
	
	/**
	 * Replaces the stored value with the set as one JSON array string; the order is the set's
	 * iteration order.
	 */
	public void setPrayDay(Context context,Set<String> set){
		SharedPreferences sp = context.getSharedPreferences("worshipData", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		JSONArray json = new JSONArray();
		for(String str : set){
			json.put(str);
		}
		ed.putString(prayDay+id, json.toString());
		ed.commit();
	}
	
	/**
	 * Static, so every instance shares one default bitmap, decoded on first use.
	 */
	private static Bitmap previewDefaultImageBitmap;
	/**
	 * Keyed by absolute file path and synchronized because setPreviewImage writes into it from a
	 * background thread while other code reads it.
	 */
	private static Map<String,Bitmap> previewImageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	
	/**
	 * Memory lookup only: returns null if this page's image has not been loaded or set in this
	 * process, and never reads the disk.
	 */
	public Bitmap getPreviewImageCache(Context context){
		Bitmap bitmap= null;
			String path = getPreviewImagePath(context).getAbsolutePath();
			bitmap = previewImageMap.get(path);
			return bitmap;
	}

	public Bitmap getPreviewImage(Context context){
		Bitmap bitmap= null;
			String path = getPreviewImagePath(context).getAbsolutePath();
			bitmap = previewImageMap.get(path);
			// On a cache miss the file is decoded as RGB_565, two bytes per pixel with no alpha.
			// If the file is absent, decodeFile returns null, that null goes into the map, and the
			// next call tries the file again.
			if(bitmap==null){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(path,opt);
				previewImageMap.put(path, bitmap);
			}
		// Falls back to the shared default, so a page with no saved preview still gets a bitmap
		// unless the default resource also fails to decode.
		if(bitmap==null){
			bitmap = getPreviewDefaultImage(context);
		}
			return bitmap;
	}
	
	/**
	 * Creates the worshipPreviewImage directory under the files directory if needed, so callers
	 * can write straight away. For id "7" the file is previewImage7.jpg.
	 */
	private File getPreviewImagePath(Context context ){
		File dir = new File(context.getFilesDir(), "/worshipPreviewImage");
		if(!dir.exists())dir.mkdirs();
		return new File(dir, previewImage+id+".jpg");
	}
	
	public Bitmap getPreviewDefaultImage(Context context){
		if(previewDefaultImageBitmap==null){
			previewDefaultImageBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.worship_preview_default);
		}
		return previewDefaultImageBitmap;
	}
	
	/**
	 * Returns at once. The worker puts the bitmap in the cache before writing the file, so
	 * getPreviewImage returns the new bitmap even before the write finishes. Errors are only
	 * printed.
	 */
	public void setPreviewImage(final Context context, final Bitmap bitmap){
		new Thread(new Runnable() {
			public void run() {
				try {
					File file = getPreviewImagePath(context);
					previewImageMap.put(file.getAbsolutePath(), bitmap);
					saveBitmap(bitmap, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/**
	 * Compresses to JPEG at quality 100 in memory first, then writes the bytes in one call. The
	 * file stream is closed in finally even when the write fails, and failures are printed, not
	 * thrown.
	 */
	private void saveBitmap(Bitmap bitmap, File file) {
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		 try {
			 baos.flush();
			 baos.close();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
		 byte[] bitmapBytes = baos.toByteArray();
		 FileOutputStream fos = null;
		 try {
			fos = new FileOutputStream(file);
		    fos.write(bitmapBytes, 0, bitmapBytes.length);
		 } catch (Exception e) {
			 e.printStackTrace();
		 } finally {
			 if(fos!=null)try{fos.close();}catch(IOException e){e.printStackTrace();}
		 }	 
	} 
	
	/**
	 * Builds a new object on each call; a put failure is printed and the object built so far is
	 * still returned.
	 */
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("sort", sort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Missing fields become "" for id and 0 for sort, so keys then consist of the prefix alone.
	 */
	public void fromJson(JSONObject json){
		id = json.optString("id");
		sort = json.optInt("sort",0);
	}
}
