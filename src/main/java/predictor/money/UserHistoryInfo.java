/*
 * Plain public fields with no logic; historyList starts as an empty list, so records can be
 * appended without a null check.
 */
package predictor.money;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户的易币总额和收支记录
 */
public class UserHistoryInfo {
	public String user;
	public int money;
	public List<HistoryInfo> historyList = new ArrayList<HistoryInfo>();

	public static class HistoryInfo {
		public Date date;
		public int money;
		public String sku;
		public String name;
	}
}
