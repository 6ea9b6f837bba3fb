/*
 * Walks the money category of the Q&A screens. It checks the question list, then the login prompt
 * that a logged-out pay tap raises. It then writes a local user and a purchase record of the first
 * question into shared preferences and restarts the list with its own intent, so the list reads
 * the new state. Last, the paid answer is requested, and the test expects a loading view with no
 * answer set yet.
 */
package predictor.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import predictor.money.SkuUtils;
import predictor.test.Ui;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class QuestionJobTest {

	/** 问答 → 财运: the answers stay behind the paywall; with a purchase record the answer is worked out and ends at the hidden data. */
	@Test
	public void moneyQuestionsAndTheirPaidAnswer() throws Exception {
		Activity grid = Ui.fromSuanming("问答");
		((AdapterView<?>) grid.findViewById(R.id.gv_grid)).performItemClick(null, 0, 0);
		Activity list = Ui.next(grid);
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.lvQuestion);
		// Eight questions are expected; the first title is read from a group view built by the
		// adapter.
		assertEquals(8, lv.getExpandableListAdapter().getGroupCount());
		TextView q = (TextView) lv.getExpandableListAdapter().getGroupView(0, false, null, lv).findViewById(R.id.tvQuestion);
		assertEquals("1.今年我的财运如何？", q.getText().toString());

		// logged out: paying asks for a login first
		child(lv).findViewById(R.id.btnPay).performClick();
		// Idling lets the login dialog show, so ShadowAlertDialog can return it.
		Ui.idle();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您必须登陆后才能继续此操作，是否现在前去登录？", org.robolectric.Shadows.shadowOf(login).getMessage().toString());

		// logged in with a purchase record of this question
		Context c = list;
		UserInfo user = new UserInfo();
		user.User = "tester";
		// The birthday is stored as a lunar date converted from the solar time 1990-05-12 10:00.
		user.Birthday = DateUtils.toLunarDate(new java.text.SimpleDateFormat("yyyy-MM-dd HH").parse("1990-05-12 10"));
		user.Gender = UserInfo.GENDER_MALE;
		UserLocal.WriteUser(user, c);
		UserLocal.WriteLogin(true, c);
		// The purchase file name ends with the user name, so "tester" must match user.User; the
		// key marks the first money question as bought.
		c.getSharedPreferences(SkuUtils.FILE_COMSUME_SKU + "tester", Context.MODE_PRIVATE).edit().putString("question_money_001", "test").commit();
		// A fresh activity from the same intent reads the login and purchase state written above.
		list = Ui.start(list.getIntent());
		lv = (ExpandableListView) list.findViewById(R.id.lvQuestion);
		View paid = child(lv);
		assertEquals("您已购买过此问题", ((TextView) paid.findViewById(R.id.tvTip)).getText().toString());
		assertEquals("查看答案", ((Button) paid.findViewById(R.id.btnPay)).getText().toString());
		paid.findViewById(R.id.btnPay).performClick();
		// Gives the answer request one real second before the row is read again.
		Ui.waitReal(1000);
		View working = child(lv);
		assertEquals(View.VISIBLE, working.findViewById(R.id.rlLoading).getVisibility());
		// AcQuestionResult.list is static; its first entry still holds no answer while loading
		// shows.
		assertTrue(AcQuestionResult.list.get(0).answer == null);
	}

	private static View child(ExpandableListView lv) {
		// Expands group 0 and builds its first child view anew on each call, so the view reflects
		// the state at that moment.
		lv.expandGroup(0);
		return lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
	}
}
