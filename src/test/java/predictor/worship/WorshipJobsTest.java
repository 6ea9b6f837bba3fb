package predictor.worship;

import static org.junit.Assert.*;
import static predictor.worship.Screens.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import predictor.ui.AcMain;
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
		click(page(altar).getView().findViewById(R.id.ib_god2));
		AcSelectGod select = open(altar);
		Intent toSelect = started;
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) ((ViewPager) select.findViewById(R.id.vp_view)).getChildAt(0)).getChildAt(0);
		assertEquals("财神爷", text(firstRow, R.id.tv_name1));
		click(firstRow.findViewById(R.id.btn_1));
		AcGodIntroduce intro = open(select);
		Intent toIntro = started;
		click(intro, R.id.iv_consecrate);
		AcAddWish wish = open(intro);
		Intent toWish = started;

		click(wish, R.id.ll_write);
		pickPopup(1);
		assertEquals("财运祈愿", text(wish.getWindow().getDecorView(), R.id.tv_write));
		click(wish, R.id.ll_remind);
		pickPopup(1);
		click(wish, R.id.ll_day);
		pickPopup(3);
		assertEquals("早上09:00", text(wish.getWindow().getDecorView(), R.id.tv_remind));
		assertEquals("49天(适用于大愿望)", text(wish.getWindow().getDecorView(), R.id.tv_day));
		click(wish, R.id.btn_ok);
		dialogButton(R.id.btn_ok);
		back(wish, intro, toWish);
		back(intro, select, toIntro);
		back(select, altar, toSelect);
		later(3000);

		List<WorshipPageInfo> pages = WorshipData.getWorshipPageData(main);
		assertEquals("a new empty page follows the filled one", 2, pages.size());
		WorshipPageInfo p = pages.get(0);
		assertEquals("god_csy", p.getGod(main, God.god2.name()));
		assertTrue(p.getWish(main).startsWith("祈祷今年财运亨通"));
		assertEquals("09:00", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(p.getRemindTime(main)));
		assertEquals(49, p.getPrayDayTotal(main));
		assertEquals("祈福天数(0/49)", text(page(altar).getView(), R.id.tv_pray_days));
	}

	/** The page the app made at its start, given a god and a 7-day wish by the test. */
	private WorshipPageInfo godOnFirstPage() {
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
		assertEquals("请先上香", toast());

		click(altar, R.id.ll_consecrate_god);
		assertEquals("香已点燃，开始祈福", toast());
		assertTrue(p.getIsIncense(main));
		click(altar, R.id.ib_pray);
		later(4100);
		assertEquals("今日已拜1次", toast());
		click(altar, R.id.ib_pray);
		later(4100);
		assertEquals("今日已拜2次", toast());
		assertEquals(2, p.getWorshipCount(main, new java.util.Date()));
		assertEquals("祈福天数(1/7)", text(page(altar).getView(), R.id.tv_pray_days));
	}
}
