/*
 * Builds the same four lists as the XML-based YiJi, but reads them from the YiJiContent table of a
 * SQLite database opened through Utilities. Yi and Ji are ordered by weights from the NewYiJi
 * table, which are loaded once into this class's own static eventList cache, separate from YiJi's.
 * Entries are sorted as stored, without mapping to short names. An entry therefore gets a real
 * weight only when its stored text equals a short_name value.
 */
package predictor.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import predictor.utilies.Utilities;

public class YiJiCopyOf implements Serializable{
	private List<String> yiList = new ArrayList<>();
	private List<String> jiList = new ArrayList<>();
	private List<String> goodGodList= new ArrayList<>();
	private List<String> badGodList = new ArrayList<>();
	private String diziMonth;
	private String chineseDay;
	/**
	 * Every row matching the month key (argument plus "月") and the day is split on "#" and
	 * appended, so several matching rows merge into one list. Sorting happens after the database
	 * is closed, and it reopens the database when the weight cache is empty. A null column makes
	 * split throw, which skips the remaining steps and leaves what was already added.
	 */
	public YiJiCopyOf(String diziMonth,String chineseDay,Context context){
		this.diziMonth = diziMonth + "月";
		this.chineseDay = chineseDay;
		try{
			SQLiteDatabase db = Utilities.openDatabase(Utilities.GetDBFullName(context),null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String str = "select Month,Day,Yi,Ji,GoodGod,BadGod from YiJiContent where Month=? and day=?";
			Cursor cur = db.rawQuery(str, new String[]{this.diziMonth, this.chineseDay});
			while(cur.moveToNext()){
				String[] yi = cur.getString(cur.getColumnIndex("Yi")).split("#");
				for(int i = 0; i < yi.length; i++){
					yiList.add(yi[i]);
				}
				String[] ji = cur.getString(cur.getColumnIndex("Ji")).split("#");
				for(int i = 0; i < ji.length; i++){
					jiList.add(ji[i]);
				}
				String[] good = cur.getString(cur.getColumnIndex("GoodGod")).split("#");
				for(int i = 0; i < good.length; i++){
					goodGodList.add(good[i]);
				}
				String[] bad = cur.getString(cur.getColumnIndex("BadGod")).split("#");
				for(int i = 0; i < bad.length; i++){
					badGodList.add(bad[i]);
				}
			}
			cur.close();
			Utilities.close(db,Utilities.GetDBFullName(context));
			for(int i = 0; i < yiList.size(); i++){
			}
			for(int i = 0; i < jiList.size(); i++){
			}
			yiList = sortList(yiList,context);
			jiList = sortList(jiList,context);
		}catch (Exception ex){
			ex.printStackTrace();
			System.out.println("错误" + ex.getMessage());
		}

	}
	/**
	 * Cache of NewYiJi rows, filled only while empty, so once loaded it is not reread.
	 */
	private static List<EventInfo> eventList = new ArrayList<EventInfo>();
	public static List<EventInfo> getEventList(Context context){
		// A new list is assigned before querying. If the query fails partway, the rows already
		// added stay cached and the list is no longer empty, so later calls do not reload it.
		if(eventList == null || eventList.size() == 0){
			eventList = new ArrayList<>();
			try{
				SQLiteDatabase db = Utilities.openDatabase(Utilities.GetDBFullName(context),null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				String str = "select event,short_name,weight,popular from NewYiJi";
				Cursor cur = db.rawQuery(str,null);
				while(cur.moveToNext()){
					EventInfo info = new EventInfo();
					info.event = cur.getString(cur.getColumnIndex("event"));
					info.shortName = cur.getString(cur.getColumnIndex("short_name"));
					info.order = cur.getInt(cur.getColumnIndex("weight"));
					info.isPopular = cur.getInt(cur.getColumnIndex("popular"))==1;
					eventList.add(info);
				}
				cur.close();
				Utilities.close(db,Utilities.GetDBFullName(context));

			}catch (Exception ex){
				ex.printStackTrace();
				System.out.println("错误" + ex.getMessage());
			}
		}
		return eventList;
	}
	/**
	 * Returns the weight of the first entry whose short_name equals name, or 100 when none does.
	 * sortList calls this twice per comparison.
	 */
	public static int getOrder(String name,Context context){
		List<EventInfo> list = getEventList(context);
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).shortName.equals(name)){
				return list.get(i).order;
			}
		}
		return 100;
	}
	/**
	 * Same in-place exchange sort as YiJi.sortList, giving ascending weight. Example: weights
	 * 30,10,20 become 10,30,20 at i=0, then 10,20,30 at i=1.
	 */
	public static List<String> sortList(List<String> list,Context context){
		for (int i = 0; i < list.size() - 1; i++) {
			for (int k = i + 1; k < list.size(); k++) {
				int v1 = getOrder(list.get(k),context);
				int v2 = getOrder(list.get(i),context);
				if (v1 < v2) {
					String temp = list.get(k);
					list.set(k, list.get(i));
					list.set(i, temp);
				}
			}
		}
		return list;
	}

	/**
	 * Selects only the Yi column for the given month and day. No matching row yields an empty
	 * list. On failure, the entries gathered so far are still sorted and returned.
	 */
	public static List<String> getYiSimple(String diziMonth,String chineseDay,Context context){
		String dzMonth = diziMonth + "月";
		List<String> list = new ArrayList<>();
		try{
			SQLiteDatabase db = Utilities.openDatabase(Utilities.GetDBFullName(context),null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String str = "select Yi from YiJiContent where Month=? and day=?";
			Cursor cur = db.rawQuery(str, new String[]{dzMonth, chineseDay});
			while(cur.moveToNext()){
				String[] yi = cur.getString(cur.getColumnIndex("Yi")).split("#");
				for(int i = 0; i < yi.length; i++){
					list.add(yi[i]);
				}

			}
			cur.close();
			Utilities.close(db,Utilities.GetDBFullName(context));
			for(int i = 0; i < list.size(); i++){
			}
		}catch (Exception ex){
			ex.printStackTrace();
			System.out.println("错误" + ex.getMessage());
		}
		return sortList(list,context);
	}
	/**
	 * Mirror of getYiSimple for the Ji column.
	 */
	public static List<String> getJiSimple(String diziMonth,String chineseDay,Context context){
		String dzMonth = diziMonth + "月";
		List<String> list = new ArrayList<>();
		try{
			SQLiteDatabase db = Utilities.openDatabase(Utilities.GetDBFullName(context),null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String str = "select Ji from YiJiContent where Month=? and day=?";
			Cursor cur = db.rawQuery(str, new String[]{dzMonth, chineseDay});
			while(cur.moveToNext()){
				String[] ji = cur.getString(cur.getColumnIndex("Ji")).split("#");
				for(int i = 0; i < ji.length; i++){
					list.add(ji[i]);
				}

			}
			cur.close();
			Utilities.close(db,Utilities.GetDBFullName(context));
			for(int i = 0; i < list.size(); i++){
			}
		}catch (Exception ex){
			ex.printStackTrace();
			System.out.println("错误" + ex.getMessage());
		}
		return sortList(list,context);
	}
	public List<String> getYiList(){
		return yiList;
	}
	public List<String> getJiList(){
		return jiList;
	}
	public List<String> getGoodGodList(){
		return goodGodList;
	}
	public List<String> getBadGodList(){
		return badGodList;
	}
	/**
	 * Weight entry built from one NewYiJi row: isPopular is true only when the stored integer is
	 * 1, and compareTo orders entries by ascending order.
	 */
	public static class EventInfo implements Comparable<EventInfo>{
		public String event;
		public String shortName;
		public int order;
		public boolean isPopular;
		@Override
		public int compareTo(EventInfo another) {
			return this.order - another.order;
		}
	}
}
