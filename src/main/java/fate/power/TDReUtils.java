/*
 * Classifies the relation between two, three or four single-character strings using fixed lookup
 * tables, and returns a TDRelationType. GetType sends a pair either to the stem-pair table or to
 * the two-argument GetDiziType. The stem-pair table is GetTianGanType, which first tries
 * GetTianGanHe with a character taken from a time string. GetType returns NONE when ReUtils.IsDizi
 * disagrees on the two inputs. The three- and four-argument GetDiziType overloads ignore argument
 * order: GetAll and Arrange build every permutation in the shared static list all, and each
 * permutation is matched against fixed strings.
 */
package fate.power;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TDReUtils
{
	/**
	 * The time string is read only when neither input is judged dizhi. It then needs at least two
	 * characters, because its second character is passed on as the qualifying dizhi; a shorter
	 * string throws StringIndexOutOfBoundsException.
	 */
	public static TDRelationType GetType(String main, String other, String time)
	{
		TDRelationType type;
		boolean is_main_dizhi = ReUtils.IsDizi(main);
		boolean is_other_dizhi = ReUtils.IsDizi(other);
		// A mixed pair, where one input is judged dizhi and the other is not, has no relation
		// here, so neither table is consulted.
		if (is_main_dizhi != is_other_dizhi)
		{
			type = TDRelationType.NONE;
			return type;

		}
		if (is_main_dizhi) 
			type = GetDiziType(main, other);
		else {
			type = GetTianGanType(main, other, String.valueOf(time.charAt(1)));
		}

		return type;
	}

	/**
	 * Rules are tested top to bottom and the first match wins. The GSheng and GKe rows depend on
	 * direction: main 甲 with other 丙 gives GSheng, but main 丙 with other 甲 matches none of those
	 * rows and falls through to the element comparison. The GCong rows test both orders.
	 */
	public static TDRelationType GetTianGanType(String main, String other, String dizhi)
	{
		// GetTianGanHe calls equals on dizhi once a pair matches, so a null dizhi skips that check
		// entirely. A He pair whose dizhi does not qualify gets NONE and drops through: 甲 with 己
		// under 子 ends up as GKe below.
		if (dizhi != null) {
			TDRelationType type = GetTianGanHe(main, other, dizhi);
			if (type != TDRelationType.NONE) {
				return type;
			}
		}

		TDRelationType type;
		if (((main.equals("甲")) || (main.equals("乙"))) && ((other.equals("丙")) || 
				(other.equals("丁")))) {
			type = TDRelationType.GSheng;
		}
		else if (((main.equals("丙")) || (main.equals("丁"))) && ((other.equals("戊")) || 
				(other.equals("己")))) {
			type = TDRelationType.GSheng;
		}
		else if (((main.equals("戊")) || (main.equals("己"))) && ((other.equals("庚")) || 
				(other.equals("辛")))) {
			type = TDRelationType.GSheng;
		}
		else if (((main.equals("庚")) || (main.equals("辛"))) && ((other.equals("壬")) || 
				(other.equals("癸")))) {
			type = TDRelationType.GSheng;
		}
		else if (((main.equals("壬")) || (main.equals("癸"))) && ((other.equals("甲")) || 
				(other.equals("乙")))) {
			type = TDRelationType.GSheng;
		}
		else if (((main.equals("甲")) || (main.equals("乙"))) && ((other.equals("戊")) || 
				(other.equals("己")))) {
			type = TDRelationType.GKe;
		}
		else if (((main.equals("丙")) || (main.equals("丁"))) && ((other.equals("庚")) || 
				(other.equals("辛")))) {
			type = TDRelationType.GKe;
		}
		else if (((main.equals("戊")) || (main.equals("己"))) && ((other.equals("壬")) || 
				(other.equals("癸")))) {
			type = TDRelationType.GKe;
		}
		else if (((main.equals("庚")) || (main.equals("辛"))) && ((other.equals("甲")) || 
				(other.equals("乙")))) {
			type = TDRelationType.GKe;
		}
		else if (((main.equals("壬")) || (main.equals("癸"))) && ((other.equals("丙")) || 
				(other.equals("丁")))) {
			type = TDRelationType.GKe;
		}
		else if (((main.equals("甲")) && (other.equals("庚"))) || 
				((other.equals("甲")) && (main.equals("庚")))) {
			type = TDRelationType.GCong;
		}
		else if (((main.equals("乙")) && (other.equals("辛"))) || 
				((other.equals("乙")) && (main.equals("辛")))) {
			type = TDRelationType.GCong;
		}
		else if (((main.equals("丙")) && (other.equals("壬"))) || 
				((other.equals("丙")) && (main.equals("壬")))) {
			type = TDRelationType.GCong;
		}
		else if (((main.equals("丁")) && (other.equals("癸"))) || 
				((other.equals("丁")) && (main.equals("癸")))) {
			type = TDRelationType.GCong;
		}
		else if (ReUtils.GetElementType(main) == ReUtils.GetElementType(other)) {
			type = TDRelationType.SAME_ELEMENT;
		}
		else {
			type = TDRelationType.NONE;
		}

		return type;
	}

	/**
	 * Each pair is symmetric and yields its He type only when dizhi is in the listed set. For
	 * example, 乙 and 庚 with 申 give GHe_Golden, and with 午 give NONE. Any other pair returns NONE
	 * without reading dizhi.
	 */
	public static TDRelationType GetTianGanHe(String main, String other, String dizhi)
	{
		TDRelationType type;
		if (((main.equals("甲")) && (other.equals("己"))) || 
				((other.equals("甲")) && (main.equals("己")))) {
			if ((dizhi.equals("辰")) || (dizhi.equals("戌")) || (dizhi.equals("丑")) || (dizhi.equals("未"))) type = TDRelationType.GHe_Earth; else
				type = TDRelationType.NONE;
		}
		else if (((main.equals("乙")) && (other.equals("庚"))) || 
				((other.equals("乙")) && (main.equals("庚")))) {
			if ((dizhi.equals("申")) || (dizhi.equals("酉"))) type = TDRelationType.GHe_Golden; else
				type = TDRelationType.NONE;
		}
		else if (((main.equals("丙")) && (other.equals("辛"))) || 
				((other.equals("丙")) && (main.equals("辛")))) {
			if ((dizhi.equals("亥")) || (dizhi.equals("子")) || (dizhi.equals("申")) || (dizhi.equals("酉"))) type = TDRelationType.GHe_Water; else
				type = TDRelationType.NONE;
		}
		else if (((main.equals("丁")) && (other.equals("壬"))) || 
				((other.equals("丁")) && (main.equals("壬")))) {
			if ((dizhi.equals("寅")) || (dizhi.equals("卯"))) type = TDRelationType.GHe_Wood; else
				type = TDRelationType.NONE;
		}
		else if (((main.equals("戊")) && (other.equals("癸"))) || 
				((other.equals("戊")) && (main.equals("癸")))) {
			if ((dizhi.equals("巳")) || (dizhi.equals("午"))) type = TDRelationType.GHe_Fire; else
				type = TDRelationType.NONE;
		}
		else type = TDRelationType.NONE;

		return type;
	}

	/**
	 * Every table row tests both orders, so the table part is symmetric, and the first matching
	 * row wins. The identical pairs 辰, 午, 酉 and 亥 are caught as ZXing before the SAME_ELEMENT
	 * fallback can see them.
	 */
	public static TDRelationType GetDiziType(String main, String other)
	{
		TDRelationType type;
		if (((main.equals("子")) && (other.equals("丑"))) || 
				((other.equals("子")) && (main.equals("丑")))) {
			type = TDRelationType.ZLiuhe_Earth;
		}
		else if (((main.equals("寅")) && (other.equals("亥"))) || 
				((other.equals("寅")) && (main.equals("亥")))) {
			type = TDRelationType.ZLiuhe_Wood;
		}
		else if (((main.equals("卯")) && (other.equals("戌"))) || 
				((other.equals("卯")) && (main.equals("戌")))) {
			type = TDRelationType.ZLiuhe_Fire;
		}
		else if (((main.equals("辰")) && (other.equals("酉"))) || 
				((other.equals("辰")) && (main.equals("酉")))) {
			type = TDRelationType.ZLiuhe_Golden;
		}
		else if (((main.equals("巳")) && (other.equals("申"))) || 
				((other.equals("巳")) && (main.equals("申")))) {
			type = TDRelationType.ZLiuhe_Water;
		}
		else if (((main.equals("午")) && (other.equals("未"))) || 
				((other.equals("午")) && (main.equals("未")))) {
			type = TDRelationType.ZLiuhe_Fire;
		}
		else if (((main.equals("子")) && (other.equals("午"))) || 
				((other.equals("子")) && (main.equals("午")))) {
			type = TDRelationType.ZCong;
		}
		else if (((main.equals("丑")) && (other.equals("未"))) || 
				((other.equals("丑")) && (main.equals("未")))) {
			type = TDRelationType.ZCong;
		}
		else if (((main.equals("寅")) && (other.equals("申"))) || 
				((other.equals("寅")) && (main.equals("申")))) {
			type = TDRelationType.ZCong;
		}
		else if (((main.equals("卯")) && (other.equals("酉"))) || 
				((other.equals("卯")) && (main.equals("酉")))) {
			type = TDRelationType.ZCong;
		}
		else if (((main.equals("辰")) && (other.equals("戌"))) || 
				((other.equals("辰")) && (main.equals("戌")))) {
			type = TDRelationType.ZCong;
		}
		else if (((main.equals("巳")) && (other.equals("亥"))) || 
				((other.equals("巳")) && (main.equals("亥")))) {
			type = TDRelationType.ZCong;
		}
		else if (((main.equals("子")) && (other.equals("卯"))) || 
				((other.equals("子")) && (main.equals("卯")))) {
			type = TDRelationType.ZXing;
		}
		else if (((main.equals("辰")) && (other.equals("辰"))) || 
				((other.equals("辰")) && (main.equals("辰")))) {
			type = TDRelationType.ZXing;
		}
		else if (((main.equals("午")) && (other.equals("午"))) || 
				((other.equals("午")) && (main.equals("午")))) {
			type = TDRelationType.ZXing;
		}
		else if (((main.equals("酉")) && (other.equals("酉"))) || 
				((other.equals("酉")) && (main.equals("酉")))) {
			type = TDRelationType.ZXing;
		}
		else if (((main.equals("亥")) && (other.equals("亥"))) || 
				((other.equals("亥")) && (main.equals("亥")))) {
			type = TDRelationType.ZXing;
		}
		else if (((main.equals("子")) && (other.equals("未"))) || 
				((other.equals("子")) && (main.equals("未")))) {
			type = TDRelationType.Zhai;
		}
		else if (((main.equals("丑")) && (other.equals("午"))) || 
				((other.equals("丑")) && (main.equals("午")))) {
			type = TDRelationType.Zhai;
		}
		else if (((main.equals("寅")) && (other.equals("巳"))) || 
				((other.equals("寅")) && (main.equals("巳")))) {
			type = TDRelationType.Zhai;
		}
		else if (((main.equals("卯")) && (other.equals("辰"))) || 
				((other.equals("卯")) && (main.equals("辰")))) {
			type = TDRelationType.Zhai;
		}
		else if (((main.equals("申")) && (other.equals("亥"))) || 
				((other.equals("申")) && (main.equals("亥")))) {
			type = TDRelationType.Zhai;
		}
		else if (((main.equals("酉")) && (other.equals("戌"))) || 
				((other.equals("酉")) && (main.equals("戌")))) {
			type = TDRelationType.Zhai;
		}
		else if (((main.equals("申")) && (other.equals("子"))) || 
				((other.equals("申")) && (main.equals("子")))) {
			type = TDRelationType.ZShanhe_Half_Water;
		}
		else if (((main.equals("辰")) && (other.equals("子"))) || 
				((other.equals("辰")) && (main.equals("子")))) {
			type = TDRelationType.ZShanhe_Half_Water;
		}
		else if (((main.equals("亥")) && (other.equals("卯"))) || 
				((other.equals("亥")) && (main.equals("卯")))) {
			type = TDRelationType.ZShanhe_Half_Wood;
		}
		else if (((main.equals("未")) && (other.equals("卯"))) || 
				((other.equals("未")) && (main.equals("卯")))) {
			type = TDRelationType.ZShanhe_Half_Wood;
		}
		else if (((main.equals("寅")) && (other.equals("午"))) || 
				((other.equals("寅")) && (main.equals("午")))) {
			type = TDRelationType.ZShanhe_Half_Fire;
		}
		else if (((main.equals("戌")) && (other.equals("午"))) || 
				((other.equals("戌")) && (main.equals("午")))) {
			type = TDRelationType.ZShanhe_Half_Fire;
		}
		else if (((main.equals("巳")) && (other.equals("酉"))) || 
				((other.equals("巳")) && (main.equals("酉")))) {
			type = TDRelationType.ZShanhe_Half_Golden;
		}
		else if (((main.equals("丑")) && (other.equals("酉"))) || 
				((other.equals("丑")) && (main.equals("酉")))) {
			type = TDRelationType.ZShanhe_Half_Golden;
		}
		else if (ReUtils.GetElementType(main) == ReUtils.GetElementType(other)) {
			type = TDRelationType.SAME_ELEMENT;
		}
		else if (ReUtils.GetShiSheng(ReUtils.GetElementType(main), ReUtils.GetElementType(other)) == ShiShengType.SHI_SHANG) {
			type = TDRelationType.ZSheng;
		}
		else if ((ReUtils.GetShiSheng(ReUtils.GetElementType(main), ReUtils.GetElementType(other)) == ShiShengType.CAI_XING) || 
				(ReUtils.GetShiSheng(ReUtils.GetElementType(other), ReUtils.GetElementType(main)) == ShiShengType.CAI_XING)) {
			type = TDRelationType.ZKe;
		}
		else {
			type = TDRelationType.NONE;
		}
		return type;
	}

	/**
	 * Inputs are expected to be single characters. Each of the six permutations from GetAll is
	 * compared with the fixed three-character strings, so argument order does not matter. For
	 * example, 子, 申, 辰 produce the permutation 申子辰, which matches hes[0] and gives ZShanhe_Water.
	 */
	public static TDRelationType GetDiziType(String main, String other, String third)
	{
		// hes and huis are paired by position: index i in either array selects the result in the
		// matching branch below.
		String[] hes = { "申子辰", "亥卯未", "寅午戌", "巳酉丑" };
		String[] huis = { "寅卯辰", "巳午未", "申酉戌", "亥子丑" };
		String xing = "丑戌未";
		TDRelationType type = TDRelationType.NONE;

		List<String> dizhi = GetAll(new String[] { main, other, third });
		for (int idx = 0; idx < dizhi.size(); idx++) {
			// A xing match stops the outer loop at once. The hes and huis breaks below end only
			// the inner loop, but later permutations hold the same characters and cannot match a
			// different entry.
			if (dizhi.get(idx).equals(xing)) {
				type = TDRelationType.ZShanXing;
				break;
			}
			for (int i = 0; i < hes.length; i++) {
				if (dizhi.get(idx).equals(hes[i])) {
					if (i == 0) {
						type = TDRelationType.ZShanhe_Water;
						break; } if (i == 1) {
							type = TDRelationType.ZShanhe_Wood;
							break; } if (i == 2) {
								type = TDRelationType.ZShanhe_Fire;
								break; } if (i == 3) {
									type = TDRelationType.ZShanhe_Golden;
									break;
								}
				}
				if (dizhi.get(idx).equals(huis[i])) {
					if (i == 0) {
						type = TDRelationType.ZShanhui_Wood;
						break; } if (i == 1) {
							type = TDRelationType.ZShanhui_Fire;
							break; } if (i == 2) {
								type = TDRelationType.ZShanhui_Golden;
								break; } if (i == 3) {
									type = TDRelationType.ZShanhui_Water;
									break;
								}
				}
			}
		}
		return type;
	}

	/**
	 * Uses the same permutation approach with four inputs: all 24 orderings are compared with the
	 * single string 辰戌丑未. Any order of those four gives ZShanhe_Earth, and anything else gives
	 * NONE.
	 */
	public static TDRelationType GetDiziType(String main, String other, String third, String four)
	{
		String[] hes = { "辰戌丑未" };
		TDRelationType type = TDRelationType.NONE;

		List<String> dizhi = GetAll(new String[] { main, other, third, four });
		for (int idx = 0; idx < dizhi.size(); idx++) {
			if (dizhi.get(idx).equals(hes[0])) {
				type = TDRelationType.ZShanhe_Earth;
				break;
			}
		}

		return type;
	}

	/**
	 * Scratch output of Arrange. GetAll assigns a new list on each call, so a list returned
	 * earlier is not changed by later calls. Arrange called on its own appends to whatever list is
	 * here, and throws NullPointerException before the first GetAll.
	 */
	public static List<String> all = null;

	/**
	 * Returns one concatenated string per ordering of datas, n! entries for n items, with repeats
	 * when items repeat; an empty array yields an empty list. datas is permuted in place during
	 * the run and restored by the paired swaps.
	 */
	public static List<String> GetAll(String[] datas)
	{
		all = new ArrayList<String>();

		Arrange(datas, 0, datas.length);

		return all;
	}

	/**
	 * Fixes each candidate at position from, recurses on the rest, then swaps back so the array is
	 * unchanged when the loop moves on. At the last position it joins arr[0] through arr[to-1],
	 * not only from onward, so the whole ordering is recorded. For example, {a,b,c} gives abc,
	 * acb, bac, bca, cba, cab.
	 */
	public static void Arrange(String[] arr, int from, int to)
	{
		if (from == to - 1) {
			String combine = "";
			for (int i = 0; i < to; i++) {
				combine = combine + arr[i];
			}
			all.add(combine);
		}
		else
			for (int i = from; i < to; i++) {
				swap(arr, from, i);
				Arrange(arr, from + 1, to);
				swap(arr, from, i);
			}
	}

	private static void swap(String[] arr, int i, int j)
	{
		if (i != j) {
			String t = new String();
			t = arr[i];
			arr[i] = arr[j];
			arr[j] = t;
		}
	}

	/**
	 * Matches on the uppercased enum name, testing WATER, WOOD, EARTH, GOLDEN, FIRE in that order.
	 * Returns null when none appears, as for NONE, ZCong or SAME_ELEMENT. For example,
	 * ZShanhui_Wood becomes ZSHANHUI_WOOD and maps to WOOD. A null argument becomes the text
	 * "null" and also yields null.
	 */
	public static ElementType GetElementType(TDRelationType relation_type)
	{
		ElementType type = null;
		String relation = String.valueOf(relation_type).toUpperCase(Locale.US);
		if (relation.contains("WATER")) {
			type = ElementType.WATER;
		}
		else if (relation.contains("WOOD")) {
			type = ElementType.WOOD;
		}
		else if (relation.contains("EARTH")) {
			type = ElementType.EARTH;
		}
		else if (relation.contains("GOLDEN")) {
			type = ElementType.GOLDEN;
		}
		else if (relation.contains("FIRE")) {
			type = ElementType.FIRE;
		}

		return type;
	}

	/**
	 * Computes the product 1·2·…·x, so the result is 1 for any x of zero or less. The int result
	 * overflows above x = 12.
	 */
	public static int A(int x)
	{
		int n = 1;
		for (int i = 1; i <= x; i++) {
			n *= i;
		}
		return n;
	}

	/**
	 * Computes n! / (m! · (n-m)!), for example C(2, 4) = 24 / (2 · 2) = 6. The result is
	 * meaningful only for 0 ≤ m ≤ n ≤ 12, where A stays within int range.
	 */
	public static int C(int m, int n)
	{
		return A(n) / (A(m) * A(n - m));
	}

	/**
	 * Walks through the size-num subsets of arr using a 0/1 flag array b. Requires 1 ≤ num ≤
	 * arr.length, each element a single character, and arr.length at most 10. These limits follow
	 * from storing each entry as element plus index and splitting it back by charAt(0) and
	 * charAt(1).
	 */
	public static List<CombineInfo> Combine(String[] arr, int num)
	{
		List<CombineInfo> ret = new ArrayList<CombineInfo>();
		List<String> result = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		// b starts with the first num flags set, which is the leftmost subset.
		String[] b = new String[arr.length];
		for (int i = 0; i < b.length; i++) {
			if (i < num)
				b[i] = "1";
			else {
				b[i] = "0";
			}
		}
		int pos = 0;
		int pos1 = pos;
		int index = 0;
		int sum = 0;
		while (true)
		{
			// sum counts the set flags among the last num slots. When all num flags are there, the
			// current subset is the last one, and it is still recorded before the loop ends.
			for (int j = b.length - 1; j >= b.length - num; j--) {
				if (b[j].equals("1")) {
					sum += 1;
				}
			}
			for (int j = 0; j < b.length; j++) {
				if (b[j].equals("1")) {
					pos1 = j;
					// Each chosen item is stored as its text followed by its index, with # as
					// separator, e.g. "B1#".
					buffer.append(arr[pos1] + pos1);
					buffer.append("#");
					index++;
				}
				if (index == num) {
					index = 0;
					break;
				}
			}

			result.add(buffer.toString());
			if (sum == num) {
				break;
			}
			sum = 0;
			// Moves the first set flag that has a clear flag after it one place right, turning
			// "10" into "01", and records where that happened in pos.
			for (int k = 0; k < b.length - 1; k++) {
				if ((b[k].equals("1")) && (b[(k + 1)].equals("0"))) {
					pos = k;
					b[k] = "0";
					b[(k + 1)] = "1";
					break;
				}
			}
			// Then pushes the set flags left of pos back toward the front, so the next subset
			// starts as far left as possible. Trace for {A,B,C} with num 2: 110 gives AB, 101
			// gives AC, and 011 gives BC and stops, since both flags sit in the last two slots.
			for (int i2 = 0; i2 < pos - 1; i2++) {
				for (int k2 = i2; k2 < pos - 1; k2++) {
					if (b[i2].equals("0")) {
						String tmp = b[i2];
						b[i2] = b[(k2 + 1)];
						b[(k2 + 1)] = tmp;
					}
				}
			}

			// buffer is reused across iterations, so it is cleared before the next subset is
			// built.
			buffer.setLength(0);
		}
		CombineInfo combine;
		for (int i = 0; i < result.size(); i++) {
			combine = new CombineInfo();
			// Decodes each element-and-index record back into the two parallel lists.
			String[] data = result.get(i).split("#");
			combine.elements = new ArrayList<String>();combine.indexs = new ArrayList<Integer>();
			for (int k = 0; k < data.length; k++) {
				combine.elements.add(String.valueOf(data[k].charAt(0)));
				combine.indexs.add(Integer.valueOf(Integer.parseInt(String.valueOf(data[k].charAt(1)))));
			}
			ret.add(combine);
		}
		return ret;
	}

	/**
	 * Holds one subset: elements[k] is the chosen text and indexs[k] is its position in the array
	 * passed to Combine, in ascending index order.
	 */
	public static class CombineInfo
	{
		public List<String> elements;
		public List<Integer> indexs;
	}
}
