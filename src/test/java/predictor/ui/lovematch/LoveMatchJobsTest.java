/*
 * Runs the love-match screens end to end against a StubServer that is started before each test and
 * stopped after it. Users are registered and logged in through SocialKit.signIn, and the latest
 * call decides which user is on the phone. Most screens are reached through the agreement screen,
 * then the tests drive the matching screen's tabs and wait with waitFor while the app's threads
 * and the server answer. The tests cover the portrait reminder and camera crop before the first
 * pull, then greeting, chat, collecting, conversations, deletion and blacklisting between two
 * users. They also cover editing one's introduction, city and album, and the province fallback
 * together with the daily cap that stops pulls.
 */
package predictor.ui.lovematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static predictor.ui.lovematch.SocialKit.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.ui.AcMain;
import predictor.xdream.R;
import stubserver.StubServer;

/** The love-match jobs of two new users, from the home tab's 同城缘分 on. */
@RunWith(RobolectricTestRunner.class)
public class LoveMatchJobsTest {
	/**
	 * A new server for each test, since each test registers its own users on it.
	 */
	private StubServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The agreement, then the matching screen, its tab list and first pull with the user's own chat account. */
	private Activity enter() throws Exception {
		// Tapping the background accepts the agreement, which starts the matching screen; open
		// builds whatever was started last.
		Activity agree = Robolectric.buildActivity(AcLoveMatchAgreement.class).setup().get();
		agree.findViewById(R.id.iv_background).performClick();
		return open(agree);
	}

	private static ListView matches(Activity love) {
		// The pull-to-refresh widget wraps the real ListView, and the rows and adapter belong to
		// that inner list.
		return ((PullToRefreshListView) love.findViewById(R.id.lvUserList)).getRefreshableView();
	}

	/** The list of the love-match tab whose rows this adapter makes. */
	private static ListView tabList(Activity love, Class<?> adapter) {
		// Each pager page that has an lvList is checked, and the tab is recognised by its adapter
		// class, so the lookup never depends on page order.
		android.view.ViewGroup pager = (android.view.ViewGroup) love.findViewById(R.id.vpTabs);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.lvList);
			if (l != null && adapter.isInstance(l.getAdapter()))
				return l;
		}
		throw new AssertionError("no list of " + adapter.getSimpleName());
	}

	@Test
	public void agreeSetPortraitAndPullMatches() throws Exception {
		// The first sign-in registers the other user. The second leaves its own user on the phone,
		// so the first becomes the one to be matched.
		signIn(app, "bob", 1, "1990-03-02 08");
		signIn(app, "alice", 0, "1993-04-12 09");
		Activity main = Robolectric.buildActivity(AcMain.class).setup().get();
		// entry searches the adapters of the main screen's grids and lists for the label, so the
		// entry need not be scrolled into view.
		entry(main, "同城缘分");
		Activity agree = open(main);
		agree.findViewById(R.id.iv_background).performClick();
		final Activity love = open(agree);
		// a default portrait stops the first pull and asks for a real one
		waitFor(() -> shadowOf(love).peekNextStartedActivity() != null);
		Activity remind = open(love);
		remind.findViewById(R.id.btnSetPortrait).performClick();
		final Activity detail = open(remind);
		detail.findViewById(R.id.iv_portrait).performClick();
		Activity getImage = open(detail);
		// An empty gallery still answers the media-scanner call that the camera's output file
		// passes through.
		Gallery.hold(); // the camera's file goes through the media scanner
		click(getImage, "拍照");
		Intent camera = shadowOf(getImage).getNextStartedActivity();
		// The camera intent names its target file in the "output" extra; writing a JPEG there
		// takes the place of a shot.
		photo(new File(((Uri) camera.getParcelableExtra("output")).getPath()), 300, 400, Color.rgb(200, 120, 80));
		// RESULT_OK from the camera makes the picker start the crop screen.
		shadowOf(getImage).receiveResult(camera, Activity.RESULT_OK, null);
		Activity crop = open(getImage);
		crop.findViewById(R.id.btnSave).performClick();
		// Results go back in the order the screens were stacked: the crop's result to the picker,
		// then the picker's result to the profile, before the profile saves.
		finishTo(getImage, crop);
		finishTo(detail, getImage);
		detail.findViewById(R.id.btn_save).performClick();
		waitFor(detail::isFinishing);

		((PullToRefreshListView) love.findViewById(R.id.lvUserList)).setRefreshing(true);
		// With a real portrait in place, the pull finds exactly the one other user, as the toast
		// below reports.
		waitFor(() -> matches(love).getAdapter().getCount() == 1);
		View row = row(matches(love), 0);
		assertEquals("bob", ((TextView) row.findViewById(R.id.tvUserName)).getText().toString());
		assertEquals("为您找到1位有缘人", toast());
	}

	@Test
	public void twoUsersMeetChatCollectBlacklistAndDelete() throws Exception {
		signIn(app, "bob", 1, "1990-03-02 08");
		portrait(app, Color.BLUE);
		File p1 = photo(new File(app.getCacheDir(), "b1.jpg"), 200, 300, Color.RED), p2 = photo(new File(app.getCacheDir(), "b2.jpg"), 300, 200, Color.GREEN);
		// The photos are uploaded while the first user is signed in, before the second signs in,
		// so the album opened later holds two items.
		LoveUtil.uploadPhoto(app, "bob", new LinkedList<String>(Arrays.asList(p1.getPath(), p2.getPath())));
		signIn(app, "alice", 0, "1993-04-12 09");
		portrait(app, Color.RED);
		// The portrait was set before entering, so no reminder stops the first pull.
		final Activity love = enter();
		waitFor(() -> matches(love).getAdapter().getCount() == 1);

		// bob's profile and album: the first photo opens first
		row(matches(love), 0).findViewById(R.id.userPortrait).performClick();
		final Activity profile = open(love);
		profile.findViewById(R.id.tvPhoto).performClick();
		final GridView album = (GridView) profile.findViewById(R.id.gvPhotos);
		// The album loads on the app's thread; the adapter is null until then.
		waitFor(() -> album.getAdapter() != null && album.getAdapter().getCount() == 2);
		album.getAdapter().getView(0, null, album).findViewById(R.id.imgPhoto).performClick();
		// Tapping the first photo opens the viewer at index 1 of 2.
		assertEquals("1/2", ((TextView) open(profile).findViewById(R.id.tvIndex)).getText().toString());
		profile.findViewById(R.id.userPortrait).performClick();
		assertTrue(texts(open(profile)).contains("用户名:bob"));

		row(matches(love), 0).findViewById(R.id.llHello).performClick();
		waitFor(() -> "已向bob打招呼".equals(toast()));
		row(matches(love), 0).findViewById(R.id.llChat).performClick();
		// The chat screen starts only after a request, so the test waits for the intent instead of
		// opening at once.
		waitFor(() -> shadowOf(love).peekNextStartedActivity() != null);
		final Activity chat = open(love);
		((EditText) chat.findViewById(R.id.etMessage)).setText("周末有空一起喝茶吗");
		chat.findViewById(R.id.btnSend).performClick();
		waitFor(() -> texts(chat).contains("周末有空一起喝茶吗"));

		row(matches(love), 0).findViewById(R.id.cbCollect).performClick();
		// Collecting takes the user off the matches tab, so the toast and the empty list are
		// checked together.
		waitFor(() -> "收藏成功".equals(toast()) && matches(love).getAdapter().getCount() == 0);
		love.findViewById(R.id.tvTabCollect).performClick();
		final ListView collected = tabList(love, UserMatchAdapter.class);
		waitFor(() -> collected.getAdapter().getCount() == 1);
		row(collected, 0).findViewById(R.id.cbCollect).performClick();
		// Tapping the same checkbox on the collect tab undoes the collect.
		waitFor(() -> "已取消收藏".equals(toast()));

		// bob, on his own phone: alice's greeting and message wait unread in his conversations
		signIn(app, "bob", 1, "1990-03-02 08");
		// Signing in again as the first user puts the second user's greeting and message into that
		// user's conversations.
		final Activity bobLove = enter();
		bobLove.findViewById(R.id.tvTabConversation).performClick();
		final ListView talks = tabList(bobLove, ChatListtAdapter.class);
		waitFor(() -> talks.getAdapter().getCount() == 1);
		View talk = row(talks, 0);
		assertEquals("alice", ((TextView) talk.findViewById(R.id.tvUserName)).getText().toString());
		assertEquals("周末有空一起喝茶吗", ((TextView) talk.findViewById(R.id.tvLastMsg)).getText().toString());
		// At least two unread items: the greeting and the chat message.
		assertTrue(Integer.parseInt(((TextView) talk.findViewById(R.id.tvHowMany)).getText().toString()) >= 2);
		talk.findViewById(R.id.llAll).performClick();
		waitFor(() -> shadowOf(bobLove).peekNextStartedActivity() != null);
		final Activity reply = open(bobLove);
		((EditText) reply.findViewById(R.id.etMessage)).setText("好啊，周六下午");
		reply.findViewById(R.id.btnSend).performClick();
		waitFor(() -> texts(reply).contains("好啊，周六下午"));
		row(talks, 0).findViewById(R.id.llAll).performLongClick();
		// The first item of the long-press dialog deletes the conversation.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "alice已删除".equals(toast()) && talks.getAdapter().getCount() == 0);

		bobLove.findViewById(R.id.tvTabQianxian).performClick();
		waitFor(() -> matches(bobLove).getAdapter().getCount() == 1);
		row(matches(bobLove), 0).findViewById(R.id.btnMore).performClick();
		// The second item of the More dialog blacklists the user, which also removes them from the
		// matches.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "已加入黑名单".equals(toast()) && matches(bobLove).getAdapter().getCount() == 0);
		click(bobLove, "设置");
		Activity options = open(bobLove);
		assertEquals("alice", ((TextView) options.findViewById(R.id.tvBlackList)).getText().toString());
		options.findViewById(R.id.btnQuit).performClick();
		finishTo(bobLove, options);
		// Quitting from the options screen hands back a result that finishes the matching screen
		// as well.
		assertTrue(bobLove.isFinishing());
	}

	@Test
	public void editOwnIntroductionCityAndAlbum() throws Exception {
		signIn(app, "erin", 0, "1992-09-09 09");
		portrait(app, Color.MAGENTA);
		Activity love = enter();
		click(love, "我的");
		final Activity me = open(love);
		final EditText intro = (EditText) me.findViewById(R.id.edContent);
		// The field is enabled once the introduction has loaded, and it is empty for a new user.
		waitFor(() -> intro.isEnabled() && intro.getText().length() == 0);
		intro.requestFocus();
		intro.setText("喜欢爬山和看书");
		me.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "保存成功".equals(toast()));
		// Read back from the server, which shows the save reached it.
		assertEquals("喜欢爬山和看书", LoveUtil.getIntroduce("erin", app));

		me.findViewById(R.id.ll_city).performClick();
		final Activity city = open(me);
		ListView cities = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) city.findViewById(R.id.lv_list)).getWrappedList();
		int shanghai = 0;
		// Walks the city adapter up to 上海市 so that its position can be clicked as a tap would.
		while (!"上海市".equals(((LoveMatchCityData.CityInfo) cities.getAdapter().getItem(shanghai)).name))
			shanghai++;
		cities.performItemClick(null, shanghai, shanghai);
		waitFor(city::isFinishing);
		// Pausing and resuming makes the screen show the city chosen on the other screen.
		back(me);
		assertEquals("上海市", ((TextView) me.findViewById(R.id.tv_city)).getText().toString());

		me.findViewById(R.id.tvPhoto).performClick();
		final GridView album = (GridView) me.findViewById(R.id.gvPhotos);
		// A user with no photos still has one album item, which is the tile tapped below to add
		// photos.
		waitFor(() -> album.getAdapter() != null && album.getAdapter().getCount() == 1);
		File a = photo(new File(app.getExternalFilesDir(null), "DCIM/a.jpg"), 240, 320, Color.RED);
		File b = photo(new File(app.getExternalFilesDir(null), "DCIM/b.jpg"), 320, 240, Color.GREEN);
		Gallery.hold(a.getPath(), b.getPath());
		album.getAdapter().getView(0, null, album).findViewById(R.id.imgPhoto).performClick();
		Activity picker = open(me);
		GridView images = (GridView) picker.findViewById(R.id.gvImages);
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		// The Done button's label counts the selected images, 2 here.
		click(picker, "完成(2)");
		finishTo(me, picker);
		// Three items: the add tile plus the two uploaded photos.
		waitFor(() -> "上传成功".equals(toast()) && album.getAdapter().getCount() == 3);
		album.getAdapter().getView(2, null, album).findViewById(R.id.imgPhoto).performClick();
		// Position 2 opens as 2/2, so the viewer's index does not count the add tile.
		assertEquals("2/2", ((TextView) open(me).findViewById(R.id.tvIndex)).getText().toString());

		me.findViewById(R.id.llEditPhotos).performClick();
		final Activity edit = open(me);
		GridView editing = (GridView) edit.findViewById(R.id.gvPhotos);
		editing.getAdapter().getView(0, null, editing).findViewById(R.id.btnSelect).performClick();
		edit.findViewById(R.id.btnBottom).performClick();
		waitFor(() -> ((GridView) edit.findViewById(R.id.gvPhotos)).getAdapter().getCount() == 1);
		// The back key makes the edit screen return its remaining photos as a result.
		edit.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		finishTo(me, edit);
		assertEquals(2, album.getAdapter().getCount());
		// The server also holds just one photo after the deletion.
		assertEquals(1, LoveUtil.getPhotoList(app, "erin").size());
	}

	@Test
	public void chosenCityFallsBackToItsProvinceAndTheDailyCapStopsPulls() throws Exception {
		signIn(app, "carol", 0, "1995-08-08 20");
		// This user's city is set on the server before the second user signs in, so she is there
		// to be found by the fallback.
		LoveMatchData.setUserLocationCityServer(app, "carol", "340");
		signIn(app, "dan", 1, "1991-01-20 14");
		// with the default portrait the first pull only reminds; dan picks 广州 meanwhile, then sets a portrait
		final Activity fresh = enter();
		// With the default portrait the first pull only starts the reminder, and Later dismisses
		// it.
		waitFor(() -> shadowOf(fresh).peekNextStartedActivity() != null);
		open(fresh).findViewById(R.id.btnLater).performClick();
		((View) fresh.findViewById(R.id.tv_city).getParent()).performClick();
		Activity chooser = open(fresh);
		ListView cities = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) chooser.findViewById(R.id.lv_list)).getWrappedList();
		int guangzhou = 0;
		while (!"广州市".equals(((LoveMatchCityData.CityInfo) cities.getAdapter().getItem(guangzhou)).name))
			guangzhou++;
		cities.performItemClick(null, guangzhou, guangzhou);
		chooser.finish();
		back(fresh);
		portrait(app, Color.GRAY);
		assertEquals("广州市", ((TextView) fresh.findViewById(R.id.tv_city)).getText().toString());
		((PullToRefreshListView) fresh.findViewById(R.id.lvUserList)).setRefreshing(true);
		waitFor(() -> matches(fresh).getAdapter().getCount() == 1);
		// No one in the chosen city, so the one match comes from the rest of its province.
		assertEquals("暂时没有帮您找到广州市的人，已帮您自动匹配广东省对象", toast());

		// a hundred matches today: the next pull asks the server nothing
		List<LoveMatchInfo> hundred = new ArrayList<LoveMatchInfo>();
		for (int i = 0; i < 100; i++)
			hundred.add(LoveRulesTest.match("u" + i, new Date()));
		// Appended to the normal match records with today's date, which uses up the day's count,
		// as LoveRulesTest shows the cap is 100.
		LoveMatchLocal.WriteList(hundred, app, Context.MODE_APPEND, false, LoveMatchLocal.NORMAL);
		// Cleared so that toast() returns null unless this pull shows a toast.
		ShadowToast.reset();
		((PullToRefreshListView) fresh.findViewById(R.id.lvUserList)).setRefreshing(true);
		// Waits for the pull thread without running the looper; idle then runs whatever that
		// thread posted.
		join(AcTabQianxian.MyThread.class);
		idle(500);
		assertEquals(1, matches(fresh).getAdapter().getCount());
		assertNull(toast());
	}
}
