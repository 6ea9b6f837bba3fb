/*
 * Exercises the altar feature from the main screen through the Screens helpers: enthroning a god
 * and writing a wish, incense and prayer counts, and reordering and deleting altar pages in the
 * preview grid. It also places and removes owned offerings, throws cups, and checks the wish book
 * with its history synced to a StubServer. Most tests seed the first altar page, created at app
 * start, through godOnFirstPage, then check both the screens and what WorshipData reads back.
 * Screens opened with open() are returned from with back(), which needs the intent saved right
 * after opening, so tests keep it before the next open() replaces Screens.started.
 */
package predictor.worship;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static predictor.worship.Screens.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import predictor.money.SkuUtils;
import predictor.ui.AcMain;
import predictor.ui.prophecy.BeijiaoExplain;
import predictor.user.UserInfo;
import predictor.user.UserUtils;
import predictor.utilies.Internet;
import stubserver.StubServer;
import predictor.ui.worship.*;
import predictor.ui.worship.WorshipPageInfo.God;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class WorshipJobsTest {
	private AcMain main;

	@Before
	public void setUp() throws Exception {
		main = start();
		// a returning user: the first-run guides were seen already
		for (int i = 1; i <= 10; i++)
			WorshipGuide.setIsShowGuide(main, "guide" + i, false);
	}

	private AcWorship altar() {
		return entry(main, 1, R.id.gv_home, "供佛");
	}

	/**
	 * Returns the resumed WorshipFragment whose root view is the pager child at the current item
	 * index, so the test acts on the page the user sees.
	 */
	private static WorshipFragment page(AcWorship altar) {
		ViewPager vp = (ViewPager) altar.findViewById(R.id.vp_view);
		for (android.support.v4.app.Fragment f : altar.getSupportFragmentManager().getFragments())
			if (f instanceof WorshipFragment && f.isResumed() && f.getView() == vp.getChildAt(vp.getCurrentItem()))
				return (WorshipFragment) f;
		throw new AssertionError("no page");
	}

	@Test
	public void enthroneCentreGodAndWrite() throws Exception {
		AcWorship altar = altar();
		// ib_god2 is the centre god slot, the one stored under God.god2 below.
		click(page(altar).getView().findViewById(R.id.ib_god2));
		AcSelectGod select = open(altar);
		Intent toSelect = started;
		// The first row of the first pager page in the god picker.
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) ((ViewPager) select.findViewById(R.id.vp_view)).getChildAt(0)).getChildAt(0);
		assertEquals("财神爷", text(firstRow, R.id.tv_name1));
		click(firstRow.findViewById(R.id.btn_1));
		AcGodIntroduce intro = open(select);
		Intent toIntro = started;
		click(intro, R.id.iv_consecrate);
		AcAddWish wish = open(intro);
		Intent toWish = started;

		click(wish, R.id.ll_write);
		// pickPopup takes a zero-based position: here 1 is the second wish subject, and in the day
		// popup below 3 is the fourth choice, 49 days.
		pickPopup(1);
		assertEquals("财运祈愿", text(wish.getWindow().getDecorView(), R.id.tv_write));
		click(wish, R.id.ll_remind);
		pickPopup(1);
		click(wish, R.id.ll_day);
		pickPopup(3);
		assertEquals("早上09:00", text(wish.getWindow().getDecorView(), R.id.tv_remind));
		assertEquals("49天(适用于大愿望)", text(wish.getWindow().getDecorView(), R.id.tv_day));
		click(wish, R.id.btn_ok);
		// Confirms the save dialog before the three screens are closed.
		dialogButton(R.id.btn_ok);
		// Results are handed back from the top of the stack downwards, each with the intent that
		// opened its screen.
		back(wish, intro, toWish);
		back(intro, select, toIntro);
		back(select, altar, toSelect);
		// Looper time for the altar to reload its pages after the results arrive.
		later(3000);

		List<WorshipPageInfo> pages = WorshipData.getWorshipPageData(main);
		assertEquals("a new empty page follows the filled one", 2, pages.size());
		WorshipPageInfo p = pages.get(0);
		// The centre god is stored under God.god2's name as god_csy.
		assertEquals("god_csy", p.getGod(main, God.god2.name()));
		assertTrue(p.getWish(main).startsWith("祈祷今年财运亨通"));
		assertEquals("09:00", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(p.getRemindTime(main)));
		assertEquals(49, p.getPrayDayTotal(main));
		// None of the 49 days has been prayed yet.
		assertEquals("祈福天数(0/49)", text(page(altar).getView(), R.id.tv_pray_days));

		// later the reminder moves to the afternoon in the altar's settings
		click(((ViewGroup) altar.getTitleBar().findViewById(R.id.ll_TitleBar_right)).getChildAt(2));
		// The third button of the title bar's right group, tapped above, opens the altar settings.
		AcWorshipSetting setting = open(altar);
		click(setting, R.id.ll_remind);
		// Position 2 in the remind popup sets 14:00; p is not reloaded, yet its getter sees the
		// new time once the settings screen saves.
		pickPopup(2);
		click(setting, R.id.btn_ok);
		assertEquals("14:00", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(p.getRemindTime(main)));
	}

	/** The page the app made at its start, given a god and a 7-day wish by the test. */
	private WorshipPageInfo godOnFirstPage() {
		// Changes the first page through its context-taking setters before any altar screen is
		// opened.
		WorshipPageInfo p = WorshipData.getWorshipPageData(main).get(0);
		p.setGod(main, God.god2.name(), "god_gy");
		p.setWish(main, "家人平安");
		p.setPrayDayTotal(main, 7);
		return p;
	}

	@Test
	public void lightIncenseAndPray() throws Exception {
		WorshipPageInfo p = godOnFirstPage();
		AcWorship altar = altar();
		click(altar, R.id.ib_pray);
		// Praying before incense is lit is refused with a toast.
		assertEquals("请先上香", toast());

		click(altar, R.id.ll_consecrate_god);
		assertEquals("香已点燃，开始祈福", toast());
		assertTrue(p.getIsIncense(main));
		click(altar, R.id.ib_pray);
		// 4.1 s of looper time lets the prayer animation finish before the count toast appears.
		later(4100);
		assertEquals("今日已拜1次", toast());
		click(altar, R.id.ib_pray);
		later(4100);
		assertEquals("今日已拜2次", toast());
		// Two prayers today count twice, but the day counter moves only from 0 to 1 of the 7 days.
		assertEquals(2, p.getWorshipCount(main, new java.util.Date()));
		assertEquals("祈福天数(1/7)", text(page(altar).getView(), R.id.tv_pray_days));
	}

	@Test
	public void reorderAndDeletePages() throws Exception {
		WorshipPageInfo a = godOnFirstPage();
		// Page b gets sort 1 and c gets Integer.MAX_VALUE, so c stays last; after the first grid
		// card is dragged onto the second, the expected id order is 2, a, 3.
		WorshipPageInfo b = new WorshipPageInfo();
		b.id = "2";
		b.sort = 1;
		b.setGod(main, God.god2.name(), "god_gg");
		WorshipData.addOrUpdatePageData(main, b);
		WorshipPageInfo c = new WorshipPageInfo();
		c.id = "3";
		c.sort = Integer.MAX_VALUE;
		WorshipData.addOrUpdatePageData(main, c);
		AcWorship altar = altar();
		click(altar, R.id.ll_preview);
		AcPreviewPage preview = open(altar);
		Intent toPreview = started;
		GridView grid = (GridView) preview.findViewById(R.id.gv_grid);

		// hold the first altar, drag it onto the second and let go
		View first = grid.getChildAt(0), second = grid.getChildAt(1);
		touch(grid, MotionEvent.ACTION_DOWN, first);
		// One second of looper time between down and move stands for the long press that starts
		// the drag.
		later(1000);
		touch(grid, MotionEvent.ACTION_MOVE, second);
		touch(grid, MotionEvent.ACTION_UP, second);
		assertEquals(Arrays.asList("2", a.id, "3"), ids());

		click(find(preview.getWindow().getDecorView(), "删除"));
		// The trailing empty page c shows no delete icon in delete mode.
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.iv_delete).getVisibility());
		// Deleting the first card, now page 2, leaves a and 3.
		click(grid.getChildAt(0).findViewById(R.id.iv_delete));
		dialogButton(R.id.btn_ok);
		assertEquals(Arrays.asList(a.id, "3"), ids());

		preview.onBackPressed();
		back(preview, altar, toPreview);
		later(1000);
		// The altar pager shows the two remaining pages after returning from the preview.
		assertEquals(2, ((ViewPager) altar.findViewById(R.id.vp_view)).getAdapter().getCount());
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (WorshipPageInfo p : WorshipData.getWorshipPageData(main))
			ids.add(p.id);
		return ids;
	}

	private static void touch(View grid, int action, View at) {
		// The event is placed at the centre of the target card, from its left, top, width and
		// height, and is dispatched straight to the grid, followed by an idle.
		int[] g = new int[2];
		grid.getLocationOnScreen(g);
		float x = at.getLeft() + at.getWidth() / 2f, y = at.getTop() + at.getHeight() / 2f;
		MotionEvent e = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
		e.offsetLocation(0, 0);
		grid.dispatchTouchEvent(e);
		idle();
	}

	@Test
	public void placeAndTakeDownOwnedOffering() throws Exception {
		WorshipPageInfo p = godOnFirstPage();
		UserInfo u = login(main, "offerer", "pw123");
		// The logged-in user owns 2 grapes and 5 meat offerings; oranges have no record, so the
		// shop offers them only for purchase.
		SkuUtils.WriteConsumeSku(u.User, "offerings_grape", 2, new Date(), main);
		SkuUtils.WriteConsumeSku(u.User, "offerings_meat_001", 5, new Date(), main);
		// Tea is already on the altar, so its slot opens the shop with kind "tea".
		p.setTribute(main, "tea", "goods_tea");
		AcWorship altar = altar();
		click(page(altar).getView().findViewById(R.id.iv_tea2));
		AcGood teaShop = open(altar);
		assertEquals("tea", teaShop.getIntent().getStringExtra("kind"));
		teaShop.onBackPressed();
		back(teaShop, altar, started);
		click(page(altar).getView().findViewById(R.id.ib_fruit_left));
		AcGood shop = open(altar);
		Intent toShop = started;
		// Grape is the first fruit item and orange the second.
		ViewGroup fruits = goods(shop, "fruit");
		View grape = fruits.getChildAt(0), orange = fruits.getChildAt(1);
		assertEquals("葡萄", text(grape, R.id.tv_name));
		assertEquals(View.VISIBLE, grape.findViewById(R.id.iv_put).getVisibility());
		assertEquals("the orange is not paid for", View.VISIBLE, orange.findViewById(R.id.iv_buy).getVisibility());
		assertEquals(View.GONE, orange.findViewById(R.id.iv_put).getVisibility());

		click(grape.findViewById(R.id.iv_put));
		// The left button places the offering in slot fruit1.
		click(popup().findViewById(R.id.btn_left));
		assertEquals("已摆放到左边", toast());
		assertEquals("goods_grape", p.getTribute(main, "fruit1"));
		assertEquals(View.VISIBLE, fruits.getChildAt(0).findViewById(R.id.iv_get).getVisibility());

		shop.onBackPressed();
		back(shop, altar, toShop);
		assertEquals(R.drawable.goods_grape, shadowOf(((ImageView) page(altar).getView().findViewById(R.id.ib_fruit_left)).getDrawable()).getCreatedFromResId());

		click(page(altar).getView().findViewById(R.id.ib_fruit_left));
		shop = open(altar);
		fruits = goods(shop, "fruit");
		click(fruits.getChildAt(0).findViewById(R.id.iv_get));
		click(popup().findViewById(R.id.btn_left));
		assertEquals("已撤下左边的供品", toast());
		// Taking the offering down leaves an empty string in fruit1.
		assertEquals("", p.getTribute(main, "fruit1"));

		// a Buddhist god is enthroned: the owned meat offering is refused
		click(shop, R.id.cb_beasts);
		// Ticking cb_beasts brings up the meat tab, which needs a second of looper time to appear.
		later(1000);
		ViewGroup meats = goods(shop, "meat");
		click(meats.getChildAt(0).findViewById(R.id.iv_put));
		click(popup().findViewById(R.id.btn_right));
		assertTrue(toast().startsWith("您供奉的观世音菩萨属于佛教"));
		// The refused offering leaves fruit2, the right slot, empty.
		assertEquals("", p.getTribute(main, "fruit2"));
	}

	/** The shop's list of goods of {@code type}, as its tab shows it. */
	private static ViewGroup goods(AcGood shop, String type) {
		// Each pager child is a ListView; the first whose first item has the asked type is
		// returned, so every tab searched must hold at least one item.
		ViewGroup vp = (ViewGroup) shop.findViewById(R.id.vp_view);
		for (int i = 0; i < vp.getChildCount(); i++) {
			android.widget.ListView lv = (android.widget.ListView) vp.getChildAt(i);
			if (type.equals(((GoodsInfo) lv.getAdapter().getItem(0)).type))
				return lv;
		}
		throw new AssertionError("no " + type + " tab shown");
	}

	private static View popup() {
		// The content view of the popup window the application showed last.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void throwCupsForSmallAndBigEvent() throws Exception {
		// Incense is lit directly in storage before the altar opens.
		godOnFirstPage().setIsIncense(main, true);
		AcWorship altar = altar();
		click(page(altar).getView().findViewById(R.id.ib_sign));
		View choose = dialog().getWindow().getDecorView();
		click(choose.findViewById(R.id.llLitterThing));
		View cups = dialog().getWindow().getDecorView();
		click(cups.findViewById(R.id.btnDo));
		// Four seconds of looper time let the throw animation settle before the result is read.
		later(4000);
		String small = text(cups, R.id.tipSecond);
		// The small event takes one throw, shown in the second tip.
		assertTrue(small, Arrays.asList("笑杯", "圣杯", "阴杯").contains(small));
		assertEquals("查看解释", text(cups, R.id.btnDo));
		click(cups.findViewById(R.id.btnDo));
		assertTrue(text(cups, R.id.tvResult).startsWith("掷到的是" + small));

		click(cups.findViewById(R.id.btnClose));
		click(page(altar).getView().findViewById(R.id.ib_sign));
		click(dialog().getWindow().getDecorView().findViewById(R.id.llBigThing));
		cups = dialog().getWindow().getDecorView();
		String code = "";
		int[] tips = { R.id.tipFirst, R.id.tipSecond, R.id.tipThird };
		// The code has one digit per throw, the cup name's index in the list (0, 1 or 2); throwing
		// stops after three throws or as soon as a 2 appears, so 圣杯 then 阴杯 gives "12".
		for (int i = 0; i < 3 && !code.endsWith("2"); i++) {
			click(cups.findViewById(R.id.btnDo));
			later(4000);
			// a negative cup ends the event and is written in the third place
			String t = text(cups, text(cups, R.id.tipThird).isEmpty() ? tips[i] : R.id.tipThird);
			code += Arrays.asList("笑杯", "圣杯", "阴杯").indexOf(t);
		}
		click(cups.findViewById(R.id.btnDo));
		// The final explanation comes from BeijiaoExplain's bigThing table, keyed by that code,
		// and must not be empty.
		assertEquals(BeijiaoExplain.map.get("bigThing").get(code), text(cups, R.id.tvResult));
		assertFalse(code, text(cups, R.id.tvResult).isEmpty());
	}

	@Test
	public void wishBookKeepsItsWishWhenTheScreenTurns() throws Exception {
		godOnFirstPage();
		AcWorship altar = altar();
		click(page(altar).getView().findViewById(R.id.ib_book));
		// The wish book is rebuilt at once through turn(), so its text must come back from the
		// saved state.
		AcWish book = turn(open(altar));
		assertEquals("家人平安", text(book.getWindow().getDecorView(), R.id.tv_text));
	}

	@Test
	public void wishBookAndHistorySync() throws Exception {
		// The test talks to a StubServer started here; the finally block stops it even when an
		// assertion fails.
		StubServer server = StubServer.start();
		try {
			UserInfo u = new UserInfo();
			u.User = "wisher";
			u.Password = "secret88";
			u.solarBirthday = new Date();
			// The test expects registration on that server to return 1.
			assertEquals(1, UserUtils.RegisterUser(u, main));
			WorshipPageInfo p = godOnFirstPage();
			// Calendar months count from 0, so month 0 is January and the book shows month 01.
			p.setWishDate(main, new java.util.GregorianCalendar(2024, 0, 2).getTime());
			AcWorship altar = altar();
			click(page(altar).getView().findViewById(R.id.ib_book));
			AcWish book = open(altar);
			Intent toBook = started;
			assertEquals("家人平安", text(book.getWindow().getDecorView(), R.id.tv_text));
			assertEquals("祈福时间：2024年01月02日", text(book.getWindow().getDecorView(), R.id.tv_time));
			click(find(book.getWindow().getDecorView(), "结束愿望"));
			dialogButton(R.id.btn_ok);
			back(book, altar, toBook);
			// Ending the wish clears the page's centre god.
			assertEquals("", p.getGod(main, God.god2.name()));

			// Logs in on the device only; the server account exists from the registration above.
			login(main, u.User, u.Password);
			click(page(altar).getView().findViewById(R.id.ib_book));
			AcWish book2 = open(altar);
			Intent toBook2 = started;
			// btn_2 shows the history list, which now holds the ended wish.
			click(book2, R.id.btn_2);
			later(1000);
			ListView history = (ListView) book2.findViewById(R.id.lv_list);
			assertEquals(1, history.getAdapter().getCount());
			assertEquals("供奉观世音菩萨", text(history.getChildAt(0), R.id.tv_god));
			click(book2, R.id.fl_sync);
			// The test waits until the sync button is enabled again and takes that as the end of
			// the sync.
			waitFor(() -> book2.findViewById(R.id.fl_sync).isEnabled());
			String id = ((WishHistoryData.WishInfo) history.getAdapter().getItem(0)).id;
			// The server copy holds the entry under pray_ followed by the wish id.
			assertTrue(serverData(u.User).contains("pray_" + id));

			// a new phone: nothing kept here, the history comes back from the server after logging in
			main.getSharedPreferences("WishHistory", 0).edit().clear().commit();
			book2.onBackPressed();
			back(book2, altar, toBook2);
			click(page(altar).getView().findViewById(R.id.ib_book));
			AcWish again = open(altar);
			click(again, R.id.btn_2);
			// With the local history cleared, the single entry can only come from the server.
			waitFor(() -> ((ListView) again.findViewById(R.id.lv_list)).getAdapter().getCount() == 1);

			history = (ListView) again.findViewById(R.id.lv_list);
			// The long-click listener is called directly to ask for deletion of the first entry.
			history.getOnItemLongClickListener().onItemLongClick(history, history.getChildAt(0), 0, 0);
			dialogButton(R.id.btn_ok);
			click(again, R.id.fl_sync);
			waitFor(() -> again.findViewById(R.id.fl_sync).isEnabled());
			// After the next sync the server no longer holds the deleted entry.
			assertFalse(serverData(u.User).contains("pray_" + id));
		} finally {
			server.stop();
		}
	}

	private String serverData(String user) {
		// Reads the user's stored data from the server through WishHistoryData.GET_DATA formatted
		// with the user name.
		return Internet.GetStringFromServer(String.format(WishHistoryData.GET_DATA, user), main);
	}

	/** Runs the main looper until {@code done} holds (the sync runs on its own thread). */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 100 ms looper time and 50 ms real sleep, checking after each step,
		// so about 10 s of looper time before the timeout error.
		for (int i = 0; i < 100; i++) {
			later(100);
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
