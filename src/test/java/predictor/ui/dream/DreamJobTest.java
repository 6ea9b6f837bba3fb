package predictor.ui.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import predictor.AppStart;
import predictor.dream.ChatInfo;
import predictor.dream.History;
import predictor.name.TestKit;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class DreamJobTest {
	private Context c;
	private SQLiteDatabase db;

	@Before
	public void dreams() {
		c = RuntimeEnvironment.getApplication();
		db = TestKit.madeDb(c, "create table Dream(kind text, tag text, baihua text, yuanban text, zhouyi text, gushi text, xinli text, anli text, xiangguan text)",
				"insert into Dream values('2','蛇','梦见蛇，主财运将至。#小心口舌。','蛇入怀，得贵子。',null,null,null,null,'梦见蛇#梦见蛇咬人#梦见龙')",
				"insert into Dream values('2','蛇咬人','梦见被蛇咬，主得横财。',null,null,null,null,null,null)",
				"insert into Dream values('1','老师','梦见老师，主得指点。',null,null,null,null,null,null)");
	}

	@After
	public void drop() {
		TestKit.dropDb(c, db);
	}

	@Test
	public void searchACategoryAndADreamFromTheHomeTab() {
		AcSolveDream home = TestKit.open(AcSolveDream.class, TestKit.tapEntry(R.id.gv_home, "解梦"));
		GridView dir = (GridView) home.findViewById(R.id.gvDir);
		GridView found = (GridView) home.findViewById(R.id.gv);
		assertEquals(10, dir.getAdapter().getCount());

		((EditText) home.findViewById(R.id.txtSearch)).setText("蛇");
		assertEquals(View.GONE, dir.getVisibility());
		assertEquals(2, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		AcDreamDetail detail = TestKit.open(AcDreamDetail.class, shadowOf(home).getNextStartedActivity());
		assertEquals("蛇", ((TextView) detail.findViewById(R.id.tvTip)).getText().toString());
		assertEquals("　　梦见蛇，主财运将至。\n　　小心口舌。", ((TextView) detail.findViewById(R.id.tvExplain)).getText().toString());
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.llMyContent)).getChildCount());
		LinearLayout related = (LinearLayout) detail.findViewById(R.id.llXiangGuan);
		assertEquals(2, related.getChildCount()); // the dream itself is left out
		related.getChildAt(0).findViewById(R.id.reItem).performClick();
		assertEquals("蛇咬人", ((TextView) detail.findViewById(R.id.tvTip)).getText().toString());

		((EditText) home.findViewById(R.id.txtSearch)).setText("");
		assertEquals(View.VISIBLE, dir.getVisibility());
		dir.performItemClick(null, 1, 1); // 动物类
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(2, i.getIntExtra("category", 0));
		AcDreamDirContent animals = TestKit.open(AcDreamDirContent.class, i);
		assertEquals(2, ((GridView) animals.findViewById(R.id.gv)).getAdapter().getCount());

		home.findViewById(R.id.reXiaolingSpeak).performClick();
		assertEquals(AcMainDream.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatAnswersFromTheDreamTableAndKeepsItsHistory() throws Exception {
		ActivityController<AcMainDream> ctl = Robolectric.buildActivity(AcMainDream.class).setup();
		AcMainDream chat = ctl.get();
		ListView lv = (ListView) chat.findViewById(R.id.lvChat);
		assertEquals(2, lv.getAdapter().getCount()); // both first-run greetings

		chat.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.txtChat)).setText("蛇");
		chat.findViewById(R.id.btnSend).performClick();
		String answer = "梦见蛇，主财运将至。\n小心口舌。";
		List<String> shown = new ArrayList<String>();
		for (int t = 0; t < 100 && !shown.contains(answer); t++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			shown = AppStart.texts(lv, new ArrayList<String>());
		}
		assertEquals(Arrays.asList("您好，小灵为您解析梦境的秘密^_^", "对了，右上角有周公解梦的书籍可以借您免费浏览哦~", "梦到蛇", answer), shown);

		ctl.pause().stop().destroy();
		List<ChatInfo> saved = History.ReadHistory(c);
		assertEquals(4, saved.size());
		assertEquals(2, saved.get(2).Who);
		assertEquals(answer, saved.get(3).Text);
		assertFalse(History.IsFirst(c));
		AcMainDream again = TestKit.open(AcMainDream.class, new Intent(c, AcMainDream.class));
		assertEquals(4, ((ListView) again.findViewById(R.id.lvChat)).getAdapter().getCount());
	}

	@Test
	public void historyReadsBackInOrderPastTenEntries() {
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		for (int k = 0; k < 12; k++) {
			ChatInfo info = new ChatInfo();
			info.Who = k % 2 + 1;
			info.Text = "第" + k + "句#含分隔符";
			list.add(info);
		}
		History.SaveHistory(list, c);
		List<ChatInfo> read = History.ReadHistory(c);
		assertEquals(12, read.size());
		for (int k = 0; k < 12; k++) {
			assertEquals(k, read.get(k).id);
			assertEquals("第" + k + "句#含分隔符", read.get(k).Text);
			assertEquals(k % 2 + 1, read.get(k).Who);
		}
		History.ClearHistory(c);
		assertTrue(History.ReadHistory(c).isEmpty());
	}
}
