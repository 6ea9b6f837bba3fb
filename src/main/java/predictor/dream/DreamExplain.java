/*
 * Searches the in-memory dream entries in ConstantData.DreamResultList for space-separated
 * keywords, scoring each entry with Utilities.Match. GetResult matches against each entry's
 * keyWord first and falls back to its explain text only when nothing matched, then sorts by
 * descending percent and keeps the first limitCount. Scores are written onto the shared entries,
 * so a later search overwrites the percent values an earlier result list holds.
 */
package predictor.dream;

import java.util.ArrayList;
import java.util.List;

import predictor.utilies.ConstantData;
import predictor.utilies.Utilities;

public class DreamExplain {
	public static final int EXPLAIN = 1;
	public static final int KEYWORD = 2;

	public static String[] GetKeyWordsArray(String keyWords) {
		// Splitting on a single space means runs of spaces produce empty keys, which are still
		// matched against every entry.
		String[] keyWordsArray=keyWords.split(" ");
		for(int i=0;i<keyWordsArray.length;i++){
			keyWordsArray[i]=keyWordsArray[i].trim();
		}
		return keyWordsArray;

	}

	public static List<DreamResultInfo> GetResult(String keyWords, int limitCount) {
		String[] array = GetKeyWordsArray(keyWords);
		List<DreamResultInfo> list = GetSimpleResult(array, KEYWORD);
		if (list.size() == 0) {
			list = GetSimpleResult(array, EXPLAIN);
		}
		SortResult(list);
		return GetTop(list, limitCount);
	}

	private static void SortResult(List<DreamResultInfo> list) {
		// Exchange sort: each later entry with a higher percent is swapped into slot i, leaving
		// the list in descending order; equal scores are not swapped. Percents [0.2, 0.5, 0.9]
		// become [0.9, 0.2, 0.5] after i = 0 and [0.9, 0.5, 0.2] after i = 1.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int k = i + 1; k < list.size(); k++) {
				if (list.get(i).percent < list.get(k).percent) {
					Exchange(list, i, k);
				}
			}
		}
	}

	private static void Exchange(List<DreamResultInfo> list, int a, int b) {
		DreamResultInfo item = list.get(a);
		list.set(a, list.get(b));
		list.set(b, item);
	}

	private static List<DreamResultInfo> GetTop(List<DreamResultInfo> list,
			int count) {
		List<DreamResultInfo> rst_list = new ArrayList<DreamResultInfo>();
		int len;
		// Copies min(count, size) entries into a new list; a count of zero or less gives an empty
		// list.
		if (list.size() > count) {
			len = count;
		} else {
			len = list.size();
		}

		for (int i = 0; i < len; i++) {
			DreamResultInfo item = list.get(i);
			rst_list.add(item);
		}
		return rst_list;
	}

	/**
	 * percent is written onto the shared ConstantData entries. It keeps the highest match across
	 * keys and starts afresh in each call. Each entry is added at most once.
	 */
	private static List<DreamResultInfo> GetSimpleResult(String[] array, int kind) {
		List<DreamResultInfo> list = new ArrayList<DreamResultInfo>();

		for (int i = 0; i < array.length; i++) {
			String key = array[i];

			for (int k = 0; k < ConstantData.DreamResultList.size(); k++) {
				DreamResultInfo info = ConstantData.DreamResultList.get(k);

				double per;

				if (kind == KEYWORD) {
					per = Utilities.Match(key, info.keyWord);
				} else {
					per = Utilities.Match(key, info.explain);
				}

				if (per != 0) {

					if (!list.contains(info)) {
						info.percent = per;
						list.add(info);
					} else if (per > info.percent) {
						info.percent = per;
					}
				}

			}
		}

		return list;
	}

}
