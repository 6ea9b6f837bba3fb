/*
 * Computes the five name grids from per-character stroke counts, grades a count as an element code
 * and as a lucky, unlucky or middle result, and looks up character elements and grid texts. Every
 * stroke lookup passes the fan and jian values set by InitData, so InitData must run first. The
 * parsed detail list is cached in a static field after its first use and shared by later calls.
 */
package predictor.five;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fate.power.ElementType;

import java.util.ArrayList;
import java.util.List;

import predictor.fate.FateDayUtils;
import predictor.utilies.ChineseStroke;
import predictor.utilies.Translation;
import predictor.utilies.Utilities;
import predictor.utilies.X;

public class FiveUtils {
	
	/**
	 * Both stay 0 until InitData sets them, and every stroke lookup in this class passes them on.
	 */
	private static int fan;  //繁体库
	private static int jian; //简体库
	private static final int[] GoodNumbers = new int[]{1,3,5,8,11,13,15,16,21,23,24,25,29,31,32,33,35,37,39,
			                                           41,45,47,48,52,57,63,65,67,68,81};
	private static final int[] BadNumbers = new int[]{2,4,9,10,12,14,19,20,22,26,28,34,36,42,43,44,46,49,50,
			                                          53,56,58,59,60,62,64,66,69,70,71,72,73,74,76,77,78,79,80};
	private static final int[] MiddleNumbers = new int[]{6,7,17,18,27,30,38,40,51,55,61,75};
	
	
	/**
	 * 初始化数据
	 * @param traditional
	 * @param simplified
	 */
	public static void InitData(int traditional,int simplified){
		fan = traditional;
	    jian = simplified;
	}
	
	/**
	 * 天格
	 * @param xing
	 * @param name
	 * @param c
	 * @return
	 */
	public static int getTianGe(String xing,String name,Context c){
		int n = 0;
		if(xing.length() == 1){
			// A single-character surname gets one extra stroke, so 7 strokes gives 8. A compound
			// surname is the plain sum, with each character's count printed to standard output.
			n = ChineseStroke.getStroke(xing.charAt(0),fan,jian,c) + 1;
		}else{
			for(int i = 0;i < xing.length();i++){
				int temp = ChineseStroke.getStroke(xing.charAt(i),fan,jian,c);
				System.out.println(xing.charAt(i) + "-->" + temp);
				n += temp;
			}
		}
		return n;
	}
	
	/**
	 * 人格
	 * @param xing
	 * @param name
	 * @param c
	 * @return
	 */
	public static int getRenGe(String xing,String name,Context c){
		// Adds the last surname character to the first given-name character; an empty xing or name
		// makes charAt throw.
		int n1 = ChineseStroke.getStroke(xing.charAt(xing.length() - 1),fan,jian,c);
		int n2 = ChineseStroke.getStroke(name.charAt(0),fan,jian,c);
		return n1 + n2;
	}
	
	/**
	 * 地格
	 * @param xing
	 * @param name
	 * @param c
	 * @return
	 */
	public static int getDiGe(String xing,String name,Context c){
		int n = 0;
		if(name.length() == 1){
			// Same rule as getTianGe, applied to the given name: one character of 5 strokes gives
			// 6, while two characters of 5 and 9 give 14.
			n = ChineseStroke.getStroke(name.charAt(0),fan,jian,c) + 1;
		}else{
			for(int i = 0;i < name.length();i++){
				n += ChineseStroke.getStroke(name.charAt(i),fan,jian,c);
			}
		}
		return n;
	}
	
	/**
	 * 外格
	 * @param xing
	 * @param name
	 * @param c
	 * @return
	 */
	public static int getWaiGe(String xing,String name,Context c){
		// Derived as the total minus getRenGe plus one: surname 7 with given name 5 and 9 gives
		// total 21 and ren 12, so the result is 10.
		return getZhonGe(xing, name, c) - getRenGe(xing,name,c) + 1;
	}
	
	/**
	 * 总格
	 * @param xing
	 * @param name
	 * @param c
	 * @return
	 */
	public static int getZhonGe(String xing,String name,Context c){
		int n1 = 0;
		int n2 = 0;
		// A straight sum of every character in both parts, without the single-character extra
		// stroke.
		for(int i = 0;i < name.length();i++){
			n1 += ChineseStroke.getStroke(name.charAt(i),fan,jian,c);
		}
		for(int i = 0;i < xing.length();i++){
			n2 += ChineseStroke.getStroke(xing.charAt(i),fan,jian,c);
		}
		return n1+n2;
	}
	
	
	/**
	 * 获取五格详情
	 * @param count
	 */
	public static FiveGeInfo getFiveResultInfo(int count,int five_detail_list,Context c){
		// Parsed once from the raw resource and kept in the static FiveList, so five_detail_list
		// matters only on the first call.
		if(FiveList == null){
			FiveList = new ParseFiveList(X.Decode(
					c.getResources().openRawResource(five_detail_list), c)).GetList();
		}
		for(int i = 0;i < FiveList.size();i++){
			if(FiveList.get(i).Num == count){
				return FiveList.get(i);
			}
		}
		// With no matching Num, the item at index 13 is returned, and it need not have Num 13; a
		// list shorter than 14 items makes this throw.
		return FiveList.get(13);
	}
	
	
	/**
	 * 计算五行
	 * @param count
	 * @return
	 */
	public static int getStuff(int count){
		//五行  0-金 1-木 2-水 3-土 4-火
		int stuff = 2;
		// Only the last decimal digit counts: 23 gives 3, so 4. A negative count falls to the else
		// branch and gives 2.
		int n = count % 10;
		if(n == 1 || n == 2){
			stuff = 1;
		}else if(n == 3 || n == 4){
			stuff = 4;
		}else if(n == 5 || n == 6){
			stuff = 3;
		}else if(n == 7 || n == 8){
			stuff = 0;
		}else{
			stuff = 2;
		}
		return stuff;
	}
	
	/**
	 * 数理以81为循环,取余数后判断吉凶:5-吉 6-凶 7-中,不在任何表中的按吉处理
	 * @param count
	 * @return
	 */
	public static int getResult(int count){
		int result = 5;
		// For a non-negative count the remainder is 0 to 80; 82 gives 1, which is found in
		// GoodNumbers, so the result is 5.
		int remainder = count % 81;
		//吉利数
		
		for(int k = 0; k < GoodNumbers.length;k++){
			if(GoodNumbers[k] == remainder){
				return result;
			}
		}
		//凶
		for(int k = 0;k < BadNumbers.length;k++){
			if(BadNumbers[k] == remainder){
				return 6;
			}
		}
		//中
		for(int k = 0;k < MiddleNumbers.length;k++){
			if(MiddleNumbers[k] == remainder){
				return 7;
			}
		}
		return result;
	}
	
	
	/**
	 * 获取五格的五行
	 * @param stuff
	 * @param c
	 * @return
	 */
	public static String GetStuffDes(int stuff,Context c){
		String des = "";
		switch(stuff){
		case 0:
			des = "金";
			break;
		case 1:
			des = "木";
			break;
		case 2:
			des = "水";
			break;
		case 3:
			des = "土";
			break;
		case 4:
			des = "火";
			break;
		}
		return des;
	}
	
	
	private static List<FiveGeInfo> FiveList = null;
	
	/**复姓**/
	private static final String[] DOUBLE_NAME = { "欧阳","太史","端木","上官",
		"司马","东方","独孤","南宫","万俟","闻人","夏侯","诸葛","尉迟","公羊",
		"赫连","澹台","皇甫","宗政","濮阳","公冶","太叔","申屠","公孙","慕容",
		"仲孙","钟离","长孙","宇文","司徒","鲜于","司空","闾丘","子车","亓官",
		"司寇","巫马","公西","颛孙","壤驷","公良","漆雕","乐正","宰父","谷梁",
		"拓跋","夹谷","轩辕","令狐","段干","百里","呼延","东郭","南门","羊舌",
		"微生","公户","公玉","公仪","梁丘","公仲","公上","公门","公山","公坚",
		"左丘","公伯","西门","公祖","第五","公乘","贯丘","公皙","南荣","东里",
		"东宫","仲长","子书","子桑","即墨","达奚","褚师","吴铭"
	 };
	
	
	/**
	 * 分离姓名
	 * @param name
	 * @return
	 */
	public static String[] SplitName(String name){
		String[] names = new String[2];
		// Prefixes are tried in array order and the first match wins; a name that is only a
		// compound surname yields an empty given name.
		for(int i = 0;i < DOUBLE_NAME.length;i++){
			if(name.startsWith(DOUBLE_NAME[i])){
				names[0] = DOUBLE_NAME[i];
				names[1] = name.substring(name.indexOf(DOUBLE_NAME[i]) + DOUBLE_NAME[i].length());
				return names;
			}
		}
		names[0] = name.substring(0, 1);
		names[1] = name.substring(1);
		return names;
	}
	
	/**
	 * 姓名元素是否良好
	 * @param nameList
	 * @param positiveList
	 * @param vital
	 * @param c
	 * @return
	 */
	public static boolean IsElementsRight(List<ElementType> nameList,List<ElementType> positiveList,ElementType vital,Context c){
		List<ElementType> tempList = new ArrayList<ElementType>();
		boolean isFateHas = false;//姓名元素中是否含有喜用元素
		boolean hasNeagtive = false;
		// Every name element must pass FateDayUtils.IsHelp against vital, and one failure settles
		// the result as false.
		for(int i = 0;i < nameList.size();i++){ //遍历姓名格元素
			if(!FateDayUtils.IsHelp(vital.toString(), nameList.get(i).toString())){
				hasNeagtive = true;
				break;
			}
		}
		
		// Favoured elements are positiveList plus vital itself, copied so the caller's list is
		// untouched.
		for(int i = 0;i < positiveList.size();i++){
			tempList.add(positiveList.get(i));
		}
		tempList.add(vital);
		
		if(!hasNeagtive){
			for(int k = 0;k < nameList.size();k++){
				if(tempList.contains(nameList.get(k))){
					isFateHas = true;
				}
			}
		}
		
		// True only when no element failed and at least one is favoured; an empty nameList gives
		// false.
		if(!hasNeagtive && isFateHas){
			return true;
		}
		return false;
	}
	
	/**
	 * 汉字及其五行
	 */
	public static class NameElementInfo{
		public String word;
		public ElementType e;
	}
	
	/**
	 * 从数据库中获取汉字的五行属性
	 * @param word
	 * @return
	 */
	public static ElementType getWordElement(String word,Context context){
		// The dictionary is initialised and the database opened and closed on every call.
		Translation.InitDictionary(fan,jian,context);
		String simple = Translation.ToSimple(word);
		// Stays FIRE when no row matches or the query fails.
		ElementType el = ElementType.FIRE;
		SQLiteDatabase db = null;
		String sql = "select attribute from Stroke where hanzi like ?";
		try{
			db = Utilities.openDatabase(Utilities.GetDBFullName(context), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// The word is matched as a substring with LIKE, and when several rows match, the last
			// row read decides the element.
			Cursor cur = db.rawQuery(sql,new String[]{"%" + simple + "%"});
			while(cur.moveToNext()){
				String s = cur.getString(cur.getColumnIndex("attribute"));
				el = ElementType.parseString(s);
			}
			cur.close();
		}catch(Exception e){
			e.printStackTrace();
			String err = "查找不到汉字 ：" + word + "--" + e.getMessage();
			System.out.println(err);
		}finally{
			if(db != null)Utilities.close(db,Utilities.GetDBFullName(context));
		}
		return el;
	}

}
