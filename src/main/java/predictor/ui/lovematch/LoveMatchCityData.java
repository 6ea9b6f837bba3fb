/*
 * Reads city records from a SQLite database bundled as a raw resource and copied into the cache
 * directory on first use. All city rows are loaded once into a static list, and a code-to-city map
 * is built from them on the first lookup by code. Both caches are guarded by the synchronized
 * static methods. Callers receive clones, so reassigning their fields leaves the caches untouched.
 * Province queries bypass the caches and match city names against the MyCity table through
 * parentName.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.xdream.R;

public class LoveMatchCityData {
	/**
	 * Filled once by the full-list query and reused afterward; stays empty if that query fails, so
	 * the next call retries.
	 */
	private static List<CityInfo> citys = new ArrayList<CityInfo>();
	/**
	 * Keyed by cityCode; built lazily from the sorted clone list.
	 */
	private static Map<String, CityInfo> cityMap = new HashMap<String, CityInfo>();

	/**
	 * 返回全国所有地点
	 * @param context
	 * @return
	 */
	public final synchronized static List<CityInfo> getBaiduMapCity(Context context) {		
		// Rows that fail to read are skipped individually; a failure in opening or querying leaves
		// the cache partly or wholly empty.
		if (citys.size() <= 0) {
			SQLiteDatabase db = null;
			try {
				db = opensqlDatabase(context);				
				String[] columns = { "area_id","name", "pinyin_first" };
				Cursor cur = db.query("BaiduMapCity", columns, null, null,
						null, null, null);
				while (cur.moveToNext()) {
					try {
						CityInfo city=new CityInfo();
						city.cityCode=cur.getString(cur.getColumnIndex("area_id"));						
						city.name=cur.getString(cur.getColumnIndex("name"));
						city.pinyin_first=cur.getString(cur.getColumnIndex("pinyin_first"));			
						citys.add(city);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			if (db != null && db.isOpen())
				db.close();
		}
		// Returns fresh clones sorted by pinyin_first on every call, so callers may reorder or
		// edit the result freely.
		List<CityInfo> result=new ArrayList<CityInfo>();
		for(CityInfo baiduMapCity:citys){
			CityInfo cityInfo=(CityInfo) baiduMapCity.clone();
			result.add(cityInfo);
		}
		Collections.sort(result, new Comparator<CityInfo>() {

			@Override
			public int compare(CityInfo lhs, CityInfo rhs) {
				return lhs.pinyin_first.compareTo(rhs.pinyin_first);
			}
		});
		return result;
	}
	
	public final synchronized static CityInfo getBaiduMapCity(Context context,String cityCode) {		
		// Reentrant locking lets this call the other synchronized method while holding the class
		// lock.
		if (cityMap.size() <= 0) {
			List<CityInfo> cityInfos=getBaiduMapCity(context);
			for(CityInfo cityInfo:cityInfos){
				cityMap.put(cityInfo.cityCode, cityInfo);
			}
		}
		CityInfo cityInfo=cityMap.get(cityCode);
		if(cityInfo!=null){
			return (CityInfo) cityInfo.clone();
		}
		return null;
	}
	
	/**
	 * Copies the raw database only when the cache file is absent, so an existing copy is reused
	 * across calls; the database is opened read-write.
	 */
	private static SQLiteDatabase opensqlDatabase(Context context){
		File dir = context.getCacheDir();
		if (!dir.exists())
			dir.mkdirs();
		File filepath = new File(dir, "lovematchcity");
		
		if (!filepath.exists()) {//复制sql文件到系统缓存目录下			
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				inputStream = context.getResources().openRawResource(
						R.raw.lovematchcity);
				fileOutputStream = new FileOutputStream(
						filepath);
				byte[] buff = new byte[1024];
				while (true) {
					int len = inputStream.read(buff);
					// read returns -1 at end of stream, which ends the copy loop.
					if (len <= 0)
						break;
					fileOutputStream.write(buff, 0, len);
				}
				fileOutputStream.close();
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Deleting the partial file on failure makes the next call copy again instead of
				// opening a truncated database.
				filepath.delete();
			} finally {
				try {
					if (fileOutputStream != null)
						fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		SQLiteDatabase database = SQLiteDatabase.openDatabase(
				filepath.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		return database;

	}

	/**
	 * 返回与给定城市同省份的城市
	 * @param context
	 * @param cityInfos
	 * @return
	 */
	public final synchronized static List<CityInfo> getProvinceCity(Context context,List<CityInfo> cityInfos){
        List<CityInfo> result=new ArrayList<CityInfo>();
        // An empty input returns an empty list without opening the database.
        if(cityInfos.size()>0){
        	 SQLiteDatabase db = null;
             try {   		
             	String cityNames="";
             	List<String> args=new ArrayList<String>();
             	for(CityInfo cityInfo:cityInfos){
             		// Names are bound as LIKE parameters, so each city contributes one placeholder
             		// and one "%name%" argument.
             		cityNames+=" OR  name LIKE ? ";
             		args.add("%"+cityInfo.name+"%");
             	}
             	// Drops the leading OR, e.g. two cities give " OR name LIKE ? OR name LIKE ?",
             	// which becomes "  name LIKE ? OR name LIKE ?".
             	cityNames=cityNames.replaceFirst("OR", "");
             	
             	// Innermost query finds the non-empty parent names of matching cities, the middle
             	// one finds every MyCity name under those parents, and the outer one returns the
             	// BaiduMapCity rows with those names.
             	StringBuffer sql =new StringBuffer();
             	sql.append("SELECT * FROM BaiduMapCity WHERE name IN (");
             	sql.append("SELECT name FROM MyCity WHERE parentName IN (");
             	sql.append("SELECT parentName FROM MyCity WHERE parentName <>'' AND ("+cityNames+")");
             	sql.append(")");
             	sql.append(")");

             	System.out.println("======"+sql);

             	db = opensqlDatabase(context);

             	Cursor cur = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            	
             	while (cur.moveToNext()) {
             		try {
             			CityInfo city=new CityInfo();
             			city.cityCode=cur.getString(cur.getColumnIndex("area_id"));					
             			city.name=cur.getString(cur.getColumnIndex("name"));
             			city.pinyin_first=cur.getString(cur.getColumnIndex("pinyin_first"));	
             			result.add(city);
             		} catch (Exception e) {
             			e.printStackTrace();
             		}
             	}
             	cur.close();
             } catch (Exception e) {
             	e.printStackTrace();
             } 
             if (db != null && db.isOpen())
             	db.close();
        }
      
        return result;
	}
	
	/**
	 * 返回省份名称
	 * @param context
	 * @param cityInfos
	 * @return
	 */
	public final synchronized static List<String> getProvinceName(Context context,List<CityInfo> cityInfos){
        List<String> result=new ArrayList<String>();
        if(cityInfos.size()>0){
        	 SQLiteDatabase db = null;
             try {   		
             	String cityNames="";
             	List<String> args=new ArrayList<String>();
             	for(CityInfo cityInfo:cityInfos){
             		cityNames+=" OR  name LIKE ? ";
             		args.add("%"+cityInfo.name+"%");
             	}
             	cityNames=cityNames.replaceFirst("OR", "");
             	
             	// One parentName is returned per matching row, so cities in the same province give
             	// repeated names.
             	String sql ="SELECT parentName FROM MyCity WHERE parentName <>'' AND ("+cityNames+")";

             	System.out.println("======"+sql);

             	db = opensqlDatabase(context);

             	Cursor cur = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            	
             	while (cur.moveToNext()) {
             		try {
             			result.add(cur.getString(cur.getColumnIndex("parentName")));
             		} catch (Exception e) {
             			e.printStackTrace();
             		}
             	}
             	cur.close();
             } catch (Exception e) {
             	e.printStackTrace();
             } 
             if (db != null && db.isOpen())
             	db.close();
        }
      
        return result;
	}
	
	/**
	 * Shallow clones are enough to shield the caches because every field is a String.
	 */
	public static class CityInfo implements Cloneable, Serializable{
		private static final long serialVersionUID = 7932991190461962118L;
		public String cityCode;
		public String name;
		public String pinyin_first;
		public String groupName;
	
		public CityInfo(){
		
		}		
		/**
		 * Unknown codes leave name and pinyin_first null while keeping the given code.
		 */
		public CityInfo(Context context,String cityCode){
			this.cityCode=cityCode;
			CityInfo cityInfo=LoveMatchCityData.getBaiduMapCity(context, cityCode);
			if(cityInfo!=null){
				this.name=cityInfo.name;
				this.pinyin_first=cityInfo.pinyin_first;
			}
		}
		
		/**
		 * Returns null if cloning throws.
		 */
		protected Object clone() {
			Object o = null;
			try {
				o = super.clone();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return o;
		}
	}
}
