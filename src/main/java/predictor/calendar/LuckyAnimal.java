/*
 * Finds the animals paired with a stem-branch string's second character through TDReUtils relation
 * types. The three-way method tests every ordered pair of DI_ZI entries for a ZShanhe type, and
 * the six-way method tests each single DI_ZI entry for a ZLiuhe type. ANIMALS is read at the same
 * index as DI_ZI.
 */
package predictor.calendar;

import fate.power.TDReUtils;
import fate.power.TDRelationType;

import predictor.utilies.ConstantData;

public class LuckyAnimal {
	public static String[] getLuckyAnimal3(String chinese){
		// Stays {null, null} if no pair matches; the loops never break, so the last matching pair
		// in loop order is returned.
		String[] luckyanimal3 = new String[2];
		for (int i = 0 ; i < ConstantData.DI_ZI.length ; i++){
			for (int j = 0 ; j < ConstantData.DI_ZI.length ; j++){
				TDRelationType tdr3 = TDReUtils.GetDiziType(String.valueOf(chinese.charAt(1)), ConstantData.DI_ZI[i],ConstantData.DI_ZI[j]); 
				if(tdr3 == TDRelationType.ZShanhe_Earth || tdr3 == TDRelationType.ZShanhe_Fire || tdr3 == TDRelationType.ZShanhe_Golden || tdr3 == TDRelationType. ZShanhe_Water || tdr3 == TDRelationType.ZShanhe_Wood) {
					luckyanimal3[0] =  ConstantData.ANIMALS[i];
					luckyanimal3[1]= ConstantData.ANIMALS[j];
				}
			}
		}
		
		return luckyanimal3;
	}
	
	public static String getLuckyAnimal6(String chinese){
		// Returns "" when no branch matches; otherwise the last match in DI_ZI order.
		String luckyanimal6 = "";
		for (int i = 0 ; i < ConstantData.DI_ZI.length ; i++){
			TDRelationType tdr6 = TDReUtils.GetDiziType(String.valueOf(chinese.charAt(1)), ConstantData.DI_ZI[i]);
			if(tdr6 == TDRelationType.ZLiuhe_Earth || tdr6 == TDRelationType.ZLiuhe_Fire || tdr6 == TDRelationType.ZLiuhe_Golden || tdr6 == TDRelationType.ZLiuhe_Water || tdr6 == TDRelationType. ZLiuhe_Wood) {
				luckyanimal6 = ConstantData.ANIMALS[i];
			}
		}
		
		return luckyanimal6;
	}
}
