/*
 * Drives SkuUtils through the Robolectric application context. Prices are stored by WriteSku and
 * read back by GetPriceBySKU. Sign-ins are stored by WriteConsumeSku and checked per day, and a
 * server history becomes records through WriteConsumeSkuList. Records are kept per user name, so
 * every check made for a second name stays false.
 */
package predictor.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coin prices cached on the device and the records of what a user has done or bought. */
@RunWith(RobolectricTestRunner.class)
public class SkuUtilsTest {
	private final Context c = RuntimeEnvironment.getApplication();
	/**
	 * 86,400,000 milliseconds, subtracted from the current time to get yesterday and the day
	 * before.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private static DutyInfo duty(String sku, int money) {
		DutyInfo d = new DutyInfo();
		d.sku = sku;
		d.money = money;
		return d;
	}

	private static GoodsInfo goods(String sku, int money) {
		GoodsInfo g = new GoodsInfo();
		g.sku = sku;
		g.money = money;
		return g;
	}

	@Test
	public void pricesUnknownUntilFetchedGoodsBeforeDuties() {
		assertEquals(SkuUtils.NO_FOUND_PRICE, SkuUtils.GetPriceBySKU("sign_today", c));
		// fate_time appears in both lists, priced 1 as a duty and 30 as goods; reading back 30
		// shows that the goods price wins.
		SkuUtils.WriteSku(Arrays.asList(duty("sign_today", 5), duty("fate_time", 1)), Arrays.asList(goods("fate_time", 30)), c);
		assertEquals(5, SkuUtils.GetPriceBySKU("sign_today", c));
		assertEquals(30, SkuUtils.GetPriceBySKU("fate_time", c));
	}

	@Test
	public void signInsAreRecordedPerDay() {
		Date today = new Date();
		// A sign-in dated yesterday must not count as today's.
		SkuUtils.WriteConsumeSku("elm", "sign_today", 5, new Date(today.getTime() - DAY), c);
		assertFalse(SkuUtils.IsTodaySign("elm", c));
		SkuUtils.WriteConsumeSku("elm", "sign_today", 5, today, c);
		assertTrue(SkuUtils.IsTodaySign("elm", c));
		assertTrue(SkuUtils.IsSign(new Date(today.getTime() - DAY), "elm", c));
		assertFalse(SkuUtils.IsSign(new Date(today.getTime() - 2 * DAY), "elm", c));
		assertFalse(SkuUtils.IsConsume("elm", "sign_today", c)); // kept under the day's key only
		assertFalse(SkuUtils.IsTodaySign("ash", c));
	}

	@Test
	public void serverHistoryBecomesPurchaseRecords() {
		UserHistoryInfo h = new UserHistoryInfo();
		h.user = "elm";
		for (String sku : new String[] { "fate_time", "sign_today" }) {
			UserHistoryInfo.HistoryInfo i = new UserHistoryInfo.HistoryInfo();
			i.sku = sku;
			// The amount is negative; the assertions below depend only on each entry's sku and
			// date.
			i.money = -30;
			i.date = new Date();
			h.historyList.add(i);
		}
		assertFalse(SkuUtils.IsConsume("elm", "fate_time", c));
		// The sign_today entry, dated now, makes today count as signed, and fate_time becomes a
		// purchase for this user only.
		SkuUtils.WriteConsumeSkuList(h, c);
		assertTrue(SkuUtils.IsConsume("elm", "fate_time", c));
		assertTrue(SkuUtils.IsTodaySign("elm", c));
		assertFalse(SkuUtils.IsConsume("ash", "fate_time", c));
	}
}
