/*
 * Covers the lots, divination and talisman features, each driven from the main screen's grid until
 * its data runs out. The lot test picks a temple, draws, and sees no sign dialog. The divination
 * tests feed the microphone through ShadowAudioRecord and wait for the shicao or tortoise-shell
 * animation. They expect the reading to end in an exception thrown from getDivinationItemById,
 * including after leaving mid-reading, and expect nothing to be thrown after the screen turns at
 * the last moment. endOf, stackHas and waitFor step the main looper in small slices alongside real
 * sleeps so that background work can progress.
 */
package predictor.worship;

import static org.junit.Assert.*;
import static predictor.worship.Screens.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import predictor.ui.AcMain;
import predictor.ui.divination.DivinationGuikeActivity;
import predictor.ui.divination.DivinationMainActivity;
import predictor.ui.divination.DivinationShicaoActivity;
import predictor.ui.prophecy.AcMarkHistory;
import predictor.ui.prophecy.AcProphecyMain;
import predictor.xdream.R;

/** Lots, divination and talismans take the user's input and end where their data is hidden. */
@RunWith(RobolectricTestRunner.class)
public class LotsDivinationTalismanTest {
	private AcMain main;

	@Before
	public void setUp() throws Exception {
		main = start();
	}

	@After
	public void tearDown() {
		// The audio source is held statically by ShadowAudioRecord, so clearing it keeps the loud
		// input from reaching later tests.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void drawLotEndsAtTheHiddenSigns() throws Exception {
		AcProphecyMain lots = entry(main, 1, R.id.gv_home, "求签");
		// first visit: the temple list is shown; the user picks 妈祖庙
		ListView temples = (ListView) dialog().findViewById(R.id.lvTemples);
		assertEquals("妈祖庙", text(temples.getChildAt(2), R.id.tvTitle));
		// Position 2 is the third row, the one just checked to read 妈祖庙.
		temples.performItemClick(temples.getChildAt(2), 2, 2);
		idle();
		assertFalse(dialog().isShowing());
		// The god image must be the drawable of the chosen temple.
		assertEquals(R.drawable.qiuqian_god_mz, org.robolectric.Shadows.shadowOf(((ImageView) lots.findViewById(R.id.imgGod)).getDrawable()).getCreatedFromResId());
		click(lots, R.id.btnSign);
		later(3000);
		// the signs of 妈祖庙 lie in the hidden database: no sign is shown
		assertFalse(dialog().isShowing());

		click(lots, R.id.btnHistoryBook);
		AcMarkHistory history = open(lots);
		assertEquals(0, ((ListView) history.findViewById(R.id.lvMarkHistory)).getCount());
	}

	@Test
	public void divinationTakesBreathAndFireThenMeetsTheHiddenHexagrams() throws Exception {
		DivinationMainActivity hub = entry(main, 1, R.id.gv_home, "卜卦");
		// the user blows into the microphone
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Every sample is set to 20000 out of the short maximum of 32767, so the
				// microphone reads as a strong blow.
				java.util.Arrays.fill(data, offset, offset + size, (short) 20000);
				return size;
			}
		});
		click(hub, R.id.click_shicao);
		DivinationShicaoActivity shicao = open(hub);
		waitFor(() -> "正在起卦，请稍候……".equals(text(shicao.getWindow().getDecorView(), R.id.shicao_tv)));
		// The assertion message is the throwable itself, so a failure shows what ended the
		// reading, or null.
		Throwable end = endOf(3500);
		assertTrue(String.valueOf(end), stackHas(end, "getDivinationItemById"));
		leave(shicao);

		click(hub, R.id.click_guike);
		DivinationGuikeActivity guike = open(hub);
		click(guike, R.id.start_btn);
		FrameLayout cracks = (FrameLayout) guike.findViewById(R.id.frameLayout);
		// Six cracks are the full set before the reading ends.
		waitFor(() -> cracks.getChildCount() == 6);
		assertTrue(stackHas(endOf(1500), "getDivinationItemById"));
	}

	@Test
	public void guikeStartsAfreshAfterTheUserLeftMidReading() throws Exception {
		DivinationMainActivity hub = entry(main, 1, R.id.gv_home, "卜卦");
		click(hub, R.id.click_guike);
		DivinationGuikeActivity guike = open(hub);
		click(guike, R.id.start_btn);
		FrameLayout cracks = (FrameLayout) guike.findViewById(R.id.frameLayout);
		// At least two cracks prove the reading is under way before the user leaves.
		waitFor(() -> cracks.getChildCount() >= 2);
		awayAndBack(guike);
		// Coming back clears every crack, and the next start must still reach all six.
		assertEquals(0, cracks.getChildCount());
		click(guike, R.id.start_btn);
		waitFor(() -> cracks.getChildCount() == 6);
		assertTrue(stackHas(endOf(1500), "getDivinationItemById"));
		assertEquals(6, cracks.getChildCount());
	}

	@Test
	public void guikeTurnedInTheLastSecondOpensNoResultOnTheOldScreen() throws Exception {
		DivinationMainActivity hub = entry(main, 1, R.id.gv_home, "卜卦");
		click(hub, R.id.click_guike);
		DivinationGuikeActivity guike = open(hub);
		click(guike, R.id.start_btn);
		FrameLayout cracks = (FrameLayout) guike.findViewById(R.id.frameLayout);
		waitFor(() -> cracks.getChildCount() == 6);
		Thread.sleep(700);
		idle(); // the reading's end, half a second after the last crack: its result is due a second later
		turn(guike);
		// Null means nothing was thrown within 1.5 s of real time after the turn, so the old
		// screen's pending result step never ran.
		assertNull(endOf(1500));
	}

	/** Runs the looper for real time {@code ms} and returns what ended the reading. */
	private static Throwable endOf(long ms) throws InterruptedException {
		// Each pass advances the looper by 100 ms and sleeps 20 ms; the first RuntimeException
		// thrown by a posted task is returned, and null once the real-time budget runs out.
		long until = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < until) {
			try {
				later(100);
			} catch (RuntimeException e) {
				return e;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Searches the throwable and each of its causes for a frame with the given method name; a null
	 * throwable gives false.
	 */
	private static boolean stackHas(Throwable t, String method) {
		for (; t != null; t = t.getCause())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getMethodName().equals(method))
					return true;
		return false;
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms looper time and 20 ms real sleep, so about 10 s of looper
		// time before the final assert reports a timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			later(50);
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void talismanListEndsAtTheHiddenTalismans() throws Exception {
		// The catch is the expected path: the talisman list fails with an
		// IndexOutOfBoundsException raised in InitView.
		try {
			entry(main, 3, R.id.gv_shopping, "灵符");
			fail("the talisman list opened without its data");
		} catch (IndexOutOfBoundsException e) {
			// R.raw.paper is read through X.Decode and stays hidden: the list has no entries to show
			assertTrue(stackHas(e, "InitView"));
		}
	}
}
