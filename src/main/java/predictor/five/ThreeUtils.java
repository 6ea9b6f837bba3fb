/*
 * Finds the three-element result for a name by turning its first three grids into element
 * characters and matching the joined string against a list parsed from a raw resource.
 */
package predictor.five;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import predictor.utilies.X;

public class ThreeUtils {

	public static List<ThreeInfo> ThreeList = new ArrayList<ThreeInfo>();
	
	/**
	 * 获取三才结果
	 * @param xing
	 * @param name
	 * @param three_detail_list
	 * @param c
	 * @return
	 */
	public static ThreeInfo getResult(String xing,String name,int three_detail_list,Context c){
		
		// The resource is parsed only while the shared list is empty, so an empty parse is retried
		// on the next call.
		if(ThreeList.size() == 0){
			ThreeList = new ParseThreeList(X.Decode(
					c.getResources().openRawResource(three_detail_list), c)).GetList();
		}
		
		int tian = FiveUtils.getTianGe(xing, name, c);
		int ren = FiveUtils.getRenGe(xing, name, c);
		int di = FiveUtils.getDiGe(xing, name, c);
		
		String s1 = FiveUtils.GetStuffDes(FiveUtils.getStuff(tian), c);
		String s2 = FiveUtils.GetStuffDes(FiveUtils.getStuff(ren), c);
		String s3 = FiveUtils.GetStuffDes(FiveUtils.getStuff(di), c);
		// For example tian 8, ren 12 and di 14 give 金, 木 and 火, so the key is 金木火; with no match,
		// the item at index 2 is returned.
		String key = s1 + s2 + s3;
		for(int i = 0;i < ThreeList.size();i++){
			if(ThreeList.get(i).Elements.equals(key))return ThreeList.get(i);
		}
		return ThreeList.get(2);
	}
	
	
}
