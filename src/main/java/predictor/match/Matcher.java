/*
 * Answers compatibility lookups for animal, blood, star and name pairs against lists parsed from
 * raw resources. Each Get method first calls its Init method, which fills a shared static list
 * only while that list is empty. The resource id passed on the first call that yields items
 * therefore stays cached for the process. Lookups then scan the cached list for the first matching
 * entry.
 */
package predictor.match;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import predictor.constellation.ConstellationResultInfo;
import predictor.constellation.ParseConstellationList;
import predictor.utilies.ChineseStroke;
import predictor.utilies.X;

public class Matcher {	
	public static List<ConstellationResultInfo> ConstellationResultList = new ArrayList<ConstellationResultInfo>(); 	
	public static List<AnimalInfo> AnimalResultList = new ArrayList<AnimalInfo>();
	public static List<BloodInfo> BloodResultList = new ArrayList<BloodInfo>();
	public static List<StarInfo> StarResultList = new ArrayList<StarInfo>();	
	public static List<NameInfo> NameResultList = new ArrayList<NameInfo>();

	/**
	 * Matches target1 and target2 only in the given order. When no entry matches, it returns the
	 * entry at index 1 rather than null.
	 */
	public static AnimalInfo GetAnimalResult(String target1,String target2,int animal_list,Context c){
		InitAnimalData(animal_list, c);			
		for(int i=0;i<AnimalResultList.size();i++){
			AnimalInfo info = AnimalResultList.get(i);			
			if(info.target1.equals(target1)&&info.target2.equals(target2)){
				return info;
			}
		}	
		return AnimalResultList.get(1);
	}	
	
	/**
	 * Unlike the star and animal lookups, a pair matches in either order, so the arguments (男A,
	 * 女B) also find an entry stored as (女B, 男A). Returns null when nothing matches.
	 */
	public static BloodInfo GetBloodResult(String target1,String target2, int blood_list,Context c){
		InitBloodData(blood_list, c);
		BloodInfo infoT = null;
		for(int i=0;i<BloodResultList.size();i++){
			BloodInfo info = BloodResultList.get(i);
			boolean result1 = info.target1.equals(target1)&&info.target2.equals(target2)?true:false;
			boolean result2 = info.target1.equals(target2)&&info.target2.equals(target1)?true:false;
			if(result1||result2){
				infoT = info;
				return infoT;
			}
		}	
		return infoT;
	}

	public static StarInfo GetStarResult(String target1,String target2,int star_list,Context c){
		InitStarData(star_list, c);
		StarInfo infoT = null;
		for(int i=0;i<StarResultList.size();i++){
			StarInfo info = StarResultList.get(i);			
			if(info.target1.equals(target1)&&info.target2.equals(target2)){			
				infoT = info;
				return infoT;
			}
		}
		return infoT;
				
	}
	
	/**
	 * Sums the ChineseStroke counts for each name, then picks the entry whose sub equals the
	 * absolute remainder of the difference divided by the list size. Example with 10 entries: sums
	 * 20 and 33 give (20-33)%10 = -3 in Java, Math.abs makes it 3, and the entry with sub 3 is
	 * returned. Returns null if no entry has that sub.
	 */
	public static NameInfo GetNameResult(String name1, String name2,int fan,int jian,int name_list,Context c){
		int maleSum = 0;
		int femaleSum = 0;
		InitNameData(name_list, c);
		for(int i=0;i<name1.length();i++){
			char key = name1.charAt(i);
			maleSum+=ChineseStroke.getStroke(key, fan, jian, c);
		}
		for(int i=0;i<name2.length();i++){
			char key = name2.charAt(i);
			femaleSum+=ChineseStroke.getStroke(key, fan, jian, c);
		}
		int fu = Math.abs((maleSum-femaleSum)%NameResultList.size());
		for(int i=0;i<NameResultList.size();i++){
			NameInfo info = NameResultList.get(i);
			if(info.sub==fu){
				return info;
			}
			
		}
		return null;
	}
	public static void InitStarData(int star_list,Context c){
		// Because this tests size rather than null, a parse that produced no items is tried again
		// on the next call.
		if(StarResultList.size()==0){
			ParseStarList parser = new ParseStarList(X.Decode( c.getResources().openRawResource(star_list),c));
			StarResultList = parser.GetList();
		}
	}
	
	public static void InitBloodData(int blood_list,Context c){
		if(BloodResultList.size()==0){
			ParseBloodList parser = new ParseBloodList(X.Decode( c.getResources().openRawResource(blood_list),c));
			BloodResultList = parser.GetList();
		}
	}
	
	public static void InitAnimalData(int animal_list, Context c){
		if(AnimalResultList.size()==0){
			ParseAnimalList parser = new ParseAnimalList(X.Decode( c.getResources().openRawResource(animal_list),c));
			AnimalResultList = parser.GetList();
		}
	}
	public static void InitNameData(int name_list, Context c){
		if(NameResultList.size()==0){
			ParseNameList parser = new ParseNameList(X.Decode( c.getResources().openRawResource(name_list),c));
			NameResultList = parser.GetList();
		}
	}

	public static void InitConstellationData(int constellation_list,Context c){
		if(ConstellationResultList.size()==0){
			ParseConstellationList parser = new ParseConstellationList(X.Decode( c.getResources().openRawResource(constellation_list),c));
			ConstellationResultList = parser.GetList();
		}
	}
	
}
