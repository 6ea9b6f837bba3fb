/*
 * These Robolectric tests check the worship section's rules. They cover how WorshipData orders and
 * filters pages, and that each page's state is keyed by its id. They also cover the start-time
 * migration of older altar preferences into pages, the cup-throw reading table, the geomancy
 * direction order, and the payment gate on the side god seats. State is written through
 * WorshipData, page setters or raw SharedPreferences on the application context, then read back
 * through the same API, so every assertion checks what stored data yields. The seat test drives
 * the activity through the Screens helpers imported statically (click, toast, login, idle).
 */
package predictor.worship;

import static org.junit.Assert.*;
import static predictor.worship.Screens.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import predictor.money.SkuUtils;
import predictor.ui.fengshui.GeomancyData;
import predictor.ui.prophecy.BeijiaoExplain;
import predictor.ui.worship.AcGodIntroduce;
import predictor.ui.worship.WorshipData;
import predictor.ui.worship.WorshipGuide;
import predictor.ui.worship.WorshipPageInfo;
import predictor.ui.worship.WorshipPageInfo.God;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class WorshipRulesTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences and pages start empty in
	 * every test and no test sees another's pages.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * Sets just id and sort; nothing is stored until the page goes to WorshipData or one of its
	 * setters is called.
	 */
	private static WorshipPageInfo page(String id, int sort) {
		WorshipPageInfo p = new WorshipPageInfo();
		p.id = id;
		p.sort = sort;
		return p;
	}

	/**
	 * Reads the pages back from WorshipData on each call, so the list shows the stored order after
	 * each change rather than the list passed in.
	 */
	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (WorshipPageInfo p : WorshipData.getWorshipPageData(c))
			ids.add(p.id);
		return ids;
	}

	@Test
	public void pagesGoBySortThenIdAndPagesWithoutIdAreDropped() {
		// Sorting ascending puts c (sort 0) first, then a and b, which tie at 1 and go by id, then
		// z at Integer.MAX_VALUE, which a subtraction-based comparison would overflow on. The page
		// with an empty id is dropped even though its sort is 0.
		WorshipData.setWorshipPageData(c, Arrays.asList(page("b", 1), page("a", 1), page("", 0), page("c", 0), page("z", Integer.MAX_VALUE)));
		assertEquals(Arrays.asList("c", "a", "b", "z"), ids());
		// Moving c to sort 2 puts it after a and b but before z, and there is still only one c, so
		// an update replaces the page with the same id.
		WorshipData.addOrUpdatePageData(c, page("c", 2));
		assertEquals(Arrays.asList("a", "b", "c", "z"), ids());
		// Removal matches on id alone: the page passed in has sort 0, while the stored a has sort
		// 1.
		WorshipData.removePageData(c, page("a", 0));
		assertEquals(Arrays.asList("b", "c", "z"), ids());
	}

	@Test
	public void pageStateBelongsToItsIdAndCountsGoByDay() throws Exception {
		// x and alsoX share the id "x" but differ in sort, so state set through one must be
		// readable through the other; y has another id.
		WorshipPageInfo x = page("x", 0), alsoX = page("x", 5), y = page("y", 1);
		x.setGod(c, God.god2.name(), "god_csy");
		assertEquals("god_csy", alsoX.getGod(c, God.god2.name()));
		// A seat never set reads as an empty string, not null.
		assertEquals("", y.getGod(c, God.god2.name()));

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		Date morning = f.parse("2024-03-01 08:00"), evening = f.parse("2024-03-01 20:00"), next = f.parse("2024-03-02 08:00");
		x.setWorshipCount(c, morning, 3);
		// A count set at 08:00 is read back at 20:00 the same day, so counts are kept per calendar
		// day. The next day reads 0, and a page with another id reads 0 as well.
		assertEquals(3, x.getWorshipCount(c, evening));
		assertEquals(0, x.getWorshipCount(c, next));
		assertEquals(0, y.getWorshipCount(c, morning));

		x.addPrayDay(c, morning);
		x.addPrayDay(c, evening);
		x.addPrayDay(c, next);
		// Three adds over two days give two entries, so a second add on the same day is not
		// counted again.
		assertEquals(2, x.getPrayDay(c).size());

		// -1 marks a total never set; the endless-prayer test shows that 0 is a real stored value.
		assertEquals("a total never set", -1, y.getPrayDayTotal(c));
		assertNull(y.getRemindTime(c));
		y.setRemindTime(c, morning);
		assertEquals(morning, y.getRemindTime(c));
		// Setting null clears the reminder, so the getter goes back to null.
		y.setRemindTime(c, null);
		assertNull(y.getRemindTime(c));
	}

	/** Runs the app's start-time migration and waits for its pages. */
	private List<WorshipPageInfo> migrate() throws InterruptedException {
		// Polls up to 100 times at 20 ms, about two seconds, because the pages may appear only
		// after initData returns. On timeout the empty list is returned and the caller's size
		// check fails.
		WorshipData.initData(c);
		for (int i = 0; i < 100 && WorshipData.getWorshipPageData(c).isEmpty(); i++)
			Thread.sleep(20);
		return WorshipData.getWorshipPageData(c);
	}

	@Test
	public void aFreshInstallGetsOneEmptyPage() throws Exception {
		List<WorshipPageInfo> pages = migrate();
		// With no old preferences there is nothing to carry over, so one page with no god results.
		assertEquals(1, pages.size());
		assertEquals("", pages.get(0).getGod(c, God.god2.name()));
	}

	@Test
	public void theOldAltarBecomesTheFirstOfTwoPages() throws Exception {
		// Writes the old single-altar layout: gods under god1 and god2 in "gf_god", and prayer
		// settings in "file_pray_push".
		c.getSharedPreferences("gf_god", 0).edit().putString("god1", "god_tdg").putString("god2", "god_gg").commit();
		// 77 hours back, a little over three days before now.
		long threeDaysAgo = System.currentTimeMillis() - (3 * 24 + 5) * 3600 * 1000L;
		c.getSharedPreferences("file_pray_push", 0).edit().putInt("key_pray_day_count", 7).putLong("key_pray_start_time", threeDaysAgo)
				.putBoolean("key_pray_ispush", true).putString("key_pray_push_time", "21:00").commit();
		List<WorshipPageInfo> pages = migrate();
		// Old data yields two pages, with the migrated altar first and a new empty page after it.
		assertEquals(2, pages.size());
		WorshipPageInfo old = pages.get(0);
		assertEquals("god_tdg", old.getGod(c, God.god1.name()));
		assertEquals("god_gg", old.getGod(c, God.god2.name()));
		assertEquals(7, old.getPrayDayTotal(c));
		assertEquals(3, old.getPrayDay(c).size());
		// No old wish was stored, so the migrated page gets the placeholder 暂无.
		assertEquals("暂无", old.getWish(c));
		// Only hour and minute are compared, because the old time was stored as the bare string
		// "21:00".
		assertEquals("21:00", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(old.getRemindTime(c)));
		assertEquals("", pages.get(1).getGod(c, God.god2.name()));
	}

	@Test
	public void anOldEndlessPrayerKeepsItsDays() throws Exception {
		c.getSharedPreferences("gf_god", 0).edit().putString("god2", "god_gg").commit();
		long threeDaysAgo = System.currentTimeMillis() - (3 * 24 + 5) * 3600 * 1000L;
		// A stored count of 0 stands for a prayer with no end. It must migrate as a total of 0,
		// not as unset (-1), and the days since the start are still counted.
		c.getSharedPreferences("file_pray_push", 0).edit().putInt("key_pray_day_count", 0).putLong("key_pray_start_time", threeDaysAgo).commit();
		WorshipPageInfo old = migrate().get(0);
		assertEquals(0, old.getPrayDayTotal(c));
		assertEquals(3, old.getPrayDay(c).size());
	}

	@Test
	public void anOldWishWithAnUnreadableDateIsStillCarriedOver() throws Exception {
		// The old wish is three parts split by '#', and the third part does not parse as a date;
		// only the first part becomes the wish.
		c.getSharedPreferences("pray_temp", 0).edit().putString("old", "愿家人平安#张三#写于某日").commit();
		List<WorshipPageInfo> pages = migrate();
		// A stored old wish alone is enough to trigger migration into two pages.
		assertEquals(2, pages.size());
		assertEquals("愿家人平安", pages.get(0).getWish(c));
	}

	/** Every sequence a big event can throw: up to three throws, ending early on a negative cup (2). */
	@Test
	public void everyCupSequenceHasItsReading() {
		List<String> codes = new ArrayList<String>();
		// A '2' ends a sequence. "2" alone gives 1 code, "02" and "12" give 2, and the four
		// two-throw prefixes without a 2 each take 3 endings for 12, so 1 + 2 + 12 = 15.
		for (String a : new String[] { "0", "1", "2" })
			if (a.equals("2"))
				codes.add(a);
			else
				for (String b : new String[] { "0", "1", "2" })
					if (b.equals("2"))
						codes.add(a + b);
					else
						for (String d : new String[] { "0", "1", "2" })
							codes.add(a + b + d);
		assertEquals(15, codes.size());
		for (String code : codes)
			assertNotNull(code, BeijiaoExplain.map.get("bigThing").get(code));
		// The sizes match and every generated code is present, so the table holds exactly these 15
		// keys.
		assertEquals(15, BeijiaoExplain.map.get("bigThing").size());
		// Small matters take a single throw, so each of the three cup results needs a reading.
		for (String one : new String[] { "0", "1", "2" })
			assertNotNull(BeijiaoExplain.map.get("litterThing").get(one));
		assertTrue(BeijiaoExplain.map.get("bigThing").get("011").contains("圣杯"));
	}

	@Test
	public void directionsRunClockwiseFromNorthAfterTheCentre() {
		List<GeomancyData.GeomancyInfo> list = GeomancyData.getData(c);
		List<String> directions = new ArrayList<String>();
		for (GeomancyData.GeomancyInfo g : list)
			directions.add(g.direction);
		// The centre comes first, then the eight compass points clockwise from north; the sort
		// field is checked at both ends, 0 and 8.
		assertEquals(Arrays.asList("中宫", "正北方", "东北方", "正东方", "东南方", "正南方", "西南方", "正西方", "西北方"), directions);
		assertEquals(0, list.get(0).sort);
		assertEquals(8, list.get(8).sort);
	}

	/** The side seats are paid: not placed without login, nor without the seat's purchase record. */
	@Test
	public void sideSeatsStayBehindThePaywall() throws Exception {
		// Turns off guide steps 1 to 10 before the activity opens, so guide state does not get in
		// the way of the clicks below.
		for (int i = 1; i <= 10; i++)
			WorshipGuide.setIsShowGuide(c, "guide" + i, false);
		WorshipPageInfo p = page("seat", 0);
		p.setGod(c, God.god2.name(), "god_csy");
		// The page is stored before the activity opens, so the seat the activity writes under this
		// id is what p.getGod reads.
		WorshipData.addOrUpdatePageData(c, p);

		AcGodIntroduce left = openIntroduce(p, God.god1.name(), "god_gg");
		click(left, R.id.iv_consecrate);
		// Without a login, a toast appears, a login dialog opens, and the seat stays empty.
		assertEquals("请先登录后购买神位", toast());
		assertEquals("登录", org.robolectric.Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		assertEquals("", p.getGod(c, God.god1.name()));

		// The User of the returned account is the user the purchase record below is written for.
		String user = login(c, "seatbuyer", "secret88").User;
		click(left, R.id.iv_consecrate);
		// Logged in but without a purchase, the toast states the cost, a password dialog opens,
		// and the seat is still empty.
		assertTrue(toast(), toast().startsWith("开启神位需要"));
		assertTrue("the password dialog asks to pay", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", p.getGod(c, God.god1.name()));

		// Records a purchase of the left-seat sku for this user, after which the same click places
		// the god.
		SkuUtils.WriteConsumeSku(user, "three_god_left", 50, new Date(), c);
		click(left, R.id.iv_consecrate);
		assertEquals("god_gg", p.getGod(c, God.god1.name()));
		// On success the activity sets RESULT_OK and finishes.
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(left).getResultCode());
		assertTrue(left.isFinishing());
		// the right seat is bought separately
		AcGodIntroduce right = openIntroduce(p, God.god3.name(), "god_wc");
		// Buying the left seat does not unlock the god3 seat, which stays empty.
		click(right, R.id.iv_consecrate);
		assertEquals("", p.getGod(c, God.god3.name()));
	}

	/** AcGodIntroduce as the god list opens it for {@code seat}, on the god with {@code image}. */
	private static AcGodIntroduce openIntroduce(WorshipPageInfo p, String seat, String image) {
		// The extras carry the god image key, the seat name and the page itself.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AcGodIntroduce.class);
		i.putExtra("godImage", image);
		i.putExtra("god", seat);
		i.putExtra("WorshipPageInfo", p);
		AcGodIntroduce a = Robolectric.buildActivity(AcGodIntroduce.class, i).setup().get();
		idle();
		return a;
	}
}
