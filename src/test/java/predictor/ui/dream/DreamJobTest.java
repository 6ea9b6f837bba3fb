/*
 * Drives the dream-interpretation screens under Robolectric. The first test opens the 解梦 entry
 * from the home grid and types a search that hides the ten-item directory grid. It then goes into
 * the chat screen, where a valid message gets only the pending notice and no answer. The second
 * test checks that the chat history store saves twelve entries and reads them back in order, then
 * clears. The two tests share no state.
 */
package predictor.ui.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.dream.ChatInfo;
import predictor.dream.History;
import predictor.name.TestKit;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class DreamJobTest {

	@Test
	public void searchAndChatFromTheHomeTabEndAtTheHiddenDreamTable() throws Exception {
		AcSolveDream home = TestKit.open(AcSolveDream.class, TestKit.tapEntry(R.id.gv_home, "解梦"));
		GridView dir = (GridView) home.findViewById(R.id.gvDir);
		// Before any search the directory grid holds ten categories.
		assertEquals(10, dir.getAdapter().getCount());
		((EditText) home.findViewById(R.id.txtSearch)).setText("蛇");
		// Setting the search text is enough to hide the directory; no submit button is pressed.
		assertEquals(View.GONE, dir.getVisibility());
		assertEquals(0, ((GridView) home.findViewById(R.id.gv)).getAdapter().getCount()); // the Dream table is hidden

		home.findViewById(R.id.reXiaolingSpeak).performClick();
		// The chat screen is whatever activity the home screen started after the tap on
		// reXiaolingSpeak, so that tap must come first.
		AcMainDream chat = TestKit.open(AcMainDream.class, shadowOf(home).getNextStartedActivity());
		chat.findViewById(R.id.btnSend).performClick();
		// An empty message only raises this toast and adds no chat line.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.txtChat)).setText("蛇");
		chat.findViewById(R.id.btnSend).performClick();
		// Forty rounds of 50 ms sleeps and main-looper drains give about two seconds for any reply
		// posted from the background lookup to land before the list is read.
		for (int t = 0; t < 40; t++) { // the lookup thread stops at the hidden table: the reply stays pending
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> shown = AppStart.texts((ListView) chat.findViewById(R.id.lvChat), new ArrayList<String>());
		// Two greeting lines, the user's text shown with the 梦到 prefix, and the pending notice; no
		// answer line follows it.
		assertEquals(Arrays.asList("您好，小灵为您解析梦境的秘密^_^", "对了，右上角有周公解梦的书籍可以借您免费浏览哦~", "梦到蛇", "正在为您解梦中,请稍后"), shown);
	}

	@Test
	public void historyReadsBackInOrderPastTenEntries() {
		Context c = RuntimeEnvironment.getApplication();
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		// Twelve entries, more than the ten the test name refers to.
		for (int k = 0; k < 12; k++) {
			ChatInfo info = new ChatInfo();
			// Who alternates 2, 1, 2... when k goes 1, 2, 3..., so a reordered read fails the Who
			// check.
			info.Who = k % 2 + 1;
			// Each text includes a '#' character, and the reads below expect it back unchanged.
			info.Text = "第" + k + "句#含分隔符";
			list.add(info);
		}
		History.SaveHistory(list, c);
		List<ChatInfo> read = History.ReadHistory(c);
		assertEquals(12, read.size());
		for (int k = 0; k < 12; k++) {
			// The ids are expected to come back as 0 to 11 in read order.
			assertEquals(k, read.get(k).id);
			assertEquals("第" + k + "句#含分隔符", read.get(k).Text);
			assertEquals(k % 2 + 1, read.get(k).Who);
		}
		History.ClearHistory(c);
		// After clearing, the read must give an empty list rather than null.
		assertTrue(History.ReadHistory(c).isEmpty());
	}
}
