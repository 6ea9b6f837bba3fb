/*
 * Holds a birth date and an Android context and answers several lookups. Each lookup parses an XML
 * raw resource into a list and returns the first entry whose key matches a value derived from the
 * birth date, or null when nothing matches. The year branch is computed once in the constructor
 * and reused by the life-time and animal lookups. The other keys come from helper utilities that
 * read a separate table resource.
 */
package three.life;

import android.content.Context;

import java.util.Date;
import java.util.List;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.utilies.ConstantData;

public class ThreeLife {
	public Date birthday;
	public String yearDizi;
	public Context c;

	public ThreeLife(Date birthday, Context c) {
		this.birthday = birthday;
		this.c = c;
		yearDizi = String.valueOf(XEightUtils.getChineseYear(new XDate(birthday), c)
				.charAt(1));
		
	}

	
	/**
	 * 返回现世表现
	 */
	public CurrentLifeInfo getCurrentLife(int three_life_currrent_life_table, int three_life_current_life) {
		// Argument order differs between methods here. The first id is the table passed to
		// CurrentLifeUtils and the second is parsed for details, while getPastLife and
		// getFutureLife take the detail resource first.
		List<CurrentLifeInfo> list = new ParseCurrentLifeTable(
				c.getResources().openRawResource(three_life_current_life))
				.GetList();
		String gong = CurrentLifeUtils.getGong(birthday, three_life_currrent_life_table, c);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).gong.equals(gong)) {
				return list.get(i);
			}
		}
		return null;
	}
	
	public LifeTimeInfo getLifeTimeInfo(int three_life_life_time_table, int three_life_life_time) {
		List<LifeTimeInfo> list = new ParseLifeTime(
				c.getResources().openRawResource(three_life_life_time))
				.GetList();
		String type = LifeTimeUtils.getType(birthday, three_life_life_time_table, c);
		// index stays -1 if yearDizi is not in DI_ZI, and since -1 % 2 is -1 in Java that case
		// counts as not yang. Otherwise even positions (0, 2, …) are yang and odd ones (1, 3, …)
		// are not.
		int index = -1;
		for(int i = 0; i < ConstantData.DI_ZI.length; i++){
			if(ConstantData.DI_ZI[i].equals(yearDizi)){
				index = i;
				break;
			}
		}
		boolean isYang;
		if(index%2==0){
			isYang = true;
		}else{
			isYang = false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type.equals(type)) {
				//设置阴阳
				list.get(i).isYang = isYang;
				return list.get(i);
			}
		}
		return null;
	}
	public ThreeLifeAnimalInfo getAnimalInfo(int three_life_animal) {
		List<ThreeLifeAnimalInfo> list = new ParseAnimal(
				c.getResources().openRawResource(three_life_animal))
				.GetList();
		String animal = "";
		// The animal is taken from ANIMALS at the same position as the branch in DI_ZI, so both
		// arrays must be in the same order. If the branch is not found, animal keeps its initial
		// value.
		for(int i = 0; i < ConstantData.DI_ZI.length; i++){
			if(ConstantData.DI_ZI[i].equals(yearDizi)){
				animal = ConstantData.ANIMALS[i];
				break;
			}
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).currentAnimal.equals(animal)) {
				return list.get(i);
			}
		}
		return null;
	}

	public PastLifeInfo getPastLife(int three_life_past_life,  int three_life_past_life_table) {
		String type = PastLifeUtils.getType(birthday, three_life_past_life_table, c);
		List<PastLifeInfo> list = new ParsePastLife(
				c.getResources().openRawResource(three_life_past_life))
				.GetList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type.equals(type)) {
				return list.get(i);
			}
		}
		return null;
	}
	public FutureLifeInfo getFutureLife(int three_life_future_life, int three_life_future_life_table) {
		String type = FutureLifeUtils.getType(birthday, three_life_future_life_table, c);
		List<FutureLifeInfo> list = new ParseFutureLife(
				c.getResources().openRawResource(three_life_future_life))
				.GetList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type.equals(type)) {
				return list.get(i);
			}
		}
		return null;
	}

	public CareerInfo getCareer(int three_life_career, int three_life_career_table) {
		// Career entries are keyed by an int compared with ==, unlike the string keys compared
		// with equals in the other lookups.
		int gong = CareerUtils.getGong(birthday, three_life_career_table, c);
		List<CareerInfo> list = new ParseCareer(
				c.getResources().openRawResource(three_life_career))
				.GetList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).gong == gong) {
				return list.get(i);
			}
		}
		return null;
	}
}
