/*
 * Maps zodiac animals to years and to related animals through the earthly branches.
 * getAnimal(Integer) works out a year's animal from its offset from 1900, and getAges uses it
 * while scanning backwards from the current year. getSanHe, getLiuHe, getCong and getHai share one
 * pattern. Each turns the animal into its branch with getDizi, finds the fixed group string that
 * holds that branch, and removes the branch. The remaining characters are turned back into animals
 * with getAnimal(String). Both conversions match by index across ConstantData.ANIMALS and
 * ConstantData.DI_ZI.
 */
package predictor.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.utilies.ConstantData;

/**
 * 十二属相工具类
 * 
 */
public class AnimalUtils {
	/**
	 * 得到指定属相对应的出生年与年龄集合
	 * 
	 * @param animal
	 *            指定属相 如：兔
	 * @return 出生年与年龄集合
	 */
	public static List<Integer[]> getAges(String animal) {
		// Each entry is {birth year, age in whole years}, youngest first.
		List<Integer[]> integers = new ArrayList<Integer[]>();
		long currentTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(currentTime));
		int currentYear = calendar.get(Calendar.YEAR);
		// 从当前公元年往前推算各年的属相，找到后跳过一个十二年轮回
		for (int i = 0; i < 120; i++) {
			// `i` counts years back from the current year, so it is also the age.
			if (animal.equals(getAnimal(currentYear - i))) {
				integers.add(new Integer[] { currentYear - i, i });
				// Together with the loop's own increment this adds 12, so a match at age 3 makes
				// the next check at age 15. This gives at most ten entries below 120.
				i = i + 11;
			}
		}
		return integers;
	}

	/**
	 * 获取年对应的属相，1900年以前返回未知
	 * 
	 * @param year
	 * @return
	 */
	public static String getAnimal(Integer year) {
		String animal;
		int start, deta;
		// The year is unboxed here, so a null year throws NullPointerException.
		if (year < 1900) {
			animal = "未知";
		} else {
			start = 1900;// 1900为庚子
			String[] animals = new String[]{ "鼠", "牛", "虎", "兔", "龙", "蛇", "马",
					"羊", "猴", "鸡", "狗", "猪" };
			// Offset 0 (1900) gives 鼠, and 1913 gives 13 % 12 = 1, which is 牛.
			deta = (year - start) % animals.length;
			animal = animals[deta];
		}
		return animal;
	}

	/**
	 * 求出目标属相的三合属相的属相
	 * 
	 * @param animal
	 * @return
	 */
	public static List<String> getSanHe(String animal) {
		List<String> list = new ArrayList<String>();
		// An animal not found in ConstantData.ANIMALS gives a null branch, and the contains call
		// below then throws NullPointerException.
		String dizi = getDizi(animal);
		String[] sanhe = new String[]{ "申子辰", "亥卯未", "寅午戌", "巳酉丑", };
		for (int i = 0; i < sanhe.length; i++) {
			if (sanhe[i].contains(dizi)) {
				// Removing the target branch from a three-branch group leaves the other two, one
				// per character.
				sanhe[i] = sanhe[i].replace(dizi, "");
				String animal1, animal2;
				// String.valueOf makes the String overload of getAnimal handle these calls, not
				// the year-based one.
				animal1 = getAnimal(String.valueOf(sanhe[i].charAt(0)));
				animal2 = getAnimal(String.valueOf(sanhe[i].charAt(1)));
				list.add(animal1);
				list.add(animal2);
				break;
			}
		}
		return list;
	}

	/**
	 * 求出目标属相的六合属相
	 * 
	 * @param animal
	 * @return
	 */
	public static String getLiuHe(String animal) {
		// Stays null when the branch is in no pair.
		String result = null;
		String dizi = getDizi(animal);
		String[] liuhe = new String[]{ "子丑", "寅亥", "卯戌", "辰酉", "巳申", "午未", };
		for (int i = 0; i < liuhe.length; i++) {
			if (liuhe[i].contains(dizi)) {
				// Removing the target from a two-branch pair leaves only its partner.
				liuhe[i] = liuhe[i].replace(dizi, "");
				result = getAnimal(liuhe[i]);
				break;
			}
		}
		return result;
	}

	/**
	 * 求出目标属相的六冲属相的属相
	 * 
	 * @param animal
	 * @return
	 */
	public static String getCong(String animal) {
		String result = null;
		String dizi = getDizi(animal);
		String[] cong = new String[]{ "子午", "丑未", "寅申", "卯酉", "辰戌", "巳亥", };
		for (int i = 0; i < cong.length; i++) {
			if (cong[i].contains(dizi)) {
				cong[i] = cong[i].replace(dizi, "");
				result = getAnimal(cong[i]);
				break;
			}
		}
		return result;
	}

	/**
	 * 求出目标属相的六害属相的属相
	 * 
	 * @param animal
	 * @return
	 */
	public static String getHai(String animal) {
		String result = null;
		String dizi = getDizi(animal);
		String[] hai = new String[]{ "子未", "丑午", "寅巳", "申亥", "卯辰", "酉戌", };
		for (int i = 0; i < hai.length; i++) {
			if (hai[i].contains(dizi)) {
				hai[i] = hai[i].replace(dizi, "");
				result = getAnimal(hai[i]);
				break;
			}
		}
		return result;
	}

	public static String getDizi(String animal) {
		String dizi = null;
		// Only the first match is used, and the result is null when the animal is absent.
		for (int i = 0; i < ConstantData.ANIMALS.length; i++) {
			if (ConstantData.ANIMALS[i].equals(animal)) {
				dizi = ConstantData.DI_ZI[i];
				break;
			}
		}
		return dizi;
	}

	public static String getAnimal(String dizi) {
		String animal = null;
		// This is the reverse of getDizi, and it returns null for an unknown branch.
		for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
			if (ConstantData.DI_ZI[i].equals(dizi)) {
				animal = ConstantData.ANIMALS[i];
				break;
			}
		}
		return animal;
	}

}
