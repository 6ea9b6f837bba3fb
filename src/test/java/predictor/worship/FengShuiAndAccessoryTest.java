/*
 * Walks the feng-shui and lucky-accessory screens from the main screen through the shared Screens
 * helpers. The room and desk compass screens place direction icons, and each icon opens a
 * direction detail screen. Finished screens hand their result back with back(), which needs the
 * intent that opened them. The accessory test goes from the shop grid to a detail screen and on to
 * the web view for one item. Each test starts from a fresh main screen built in setUp.
 */
package predictor.worship;

import static org.junit.Assert.*;
import static predictor.worship.Screens.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import predictor.ui.AcMain;
import predictor.ui.AcWebView;
import predictor.ui.accessory.AcAccessoryDetail;
import predictor.ui.accessory.AcAccessoryList;
import predictor.ui.fengshui.AcJewelryIntroduce;
import predictor.ui.fengshui.AcPlaceDesk;
import predictor.ui.fengshui.AcPlaceRoom;
import predictor.ui.fengshui.AcWindChoose;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class FengShuiAndAccessoryTest {
	private AcMain main;

	@Before
	public void setUp() throws Exception {
		main = start();
	}

	/** The icon the compass screen flew out for slot {@code slot} (0 = north, clockwise). */
	private static View icon(android.app.Activity a, int slot) {
		// Icons are matched by a view id equal to the slot number; with eight slots of 45 degrees
		// clockwise from north, slot 3 is south-east and slot 7 north-west.
		ViewGroup rl = (ViewGroup) a.findViewById(R.id.rlImg);
		for (int i = 0; i < rl.getChildCount(); i++)
			if (rl.getChildAt(i).getId() == slot)
				return rl.getChildAt(i);
		throw new AssertionError("no icon " + slot);
	}

	@Test
	public void roomDirectionsAndDesk() throws Exception {
		AcWindChoose choose = entry(main, 1, R.id.gv_home, "风水");
		click(choose, R.id.ll_indoor);
		AcPlaceRoom room = open(choose);
		// Kept because the next open() overwrites Screens.started, and back() for the room needs
		// the intent that opened it.
		Intent toRoom = started;
		// Called by hand so the screen's focus-gained code runs before the button is tapped.
		room.onWindowFocusChanged(true);
		click(room, R.id.btnComplete);
		// Looper time for the positioning to finish; afterwards the button reads as re-positioning
		// and the icons are visible.
		later(1500);
		assertEquals("重新定位", text(room.getWindow().getDecorView(), R.id.btnComplete));
		assertEquals(View.VISIBLE, icon(room, 3).getVisibility());
		click(icon(room, 3));
		AcJewelryIntroduce southEast = open(room);
		View v = southEast.getWindow().getDecorView();
		assertEquals("东南方解析", text(v, R.id.tvDirection));
		assertEquals("催旺方法", text(v, R.id.tvPlayTip));
		assertEquals("　　东南方可放聚宝盆或葫芦。", text(v, R.id.tvMethod));
		// The float rating is truncated to an int and must come to 6.
		assertEquals(6, (int) ((RatingBar) v.findViewById(R.id.rbLuckLevel)).getRating());
		southEast.finish();
		// Here started still holds the detail screen's intent, since nothing was opened in
		// between.
		back(southEast, room, started);
		room.finish();
		back(room, choose, toRoom);

		click(choose, R.id.ll_office);
		AcPlaceDesk desk = open(choose);
		desk.onWindowFocusChanged(true);
		click(desk, R.id.btnComplete);
		later(1500);
		click(icon(desk, 7));
		AcJewelryIntroduce northWest = open(desk);
		v = northWest.getWindow().getDecorView();
		assertEquals("西北方化解物件", text(v, R.id.tvTip));
		assertEquals("　　桌面西北角放名片盒。", text(v, R.id.tvMethod));
		assertEquals("　　貔貅", text(v, R.id.tvDecoration));
		northWest.finish();
		back(northWest, desk, started);
		// The centre image opens the same detail screen, for the middle palace.
		click(desk, R.id.imgMiddle);
		AcJewelryIntroduce centre = open(desk);
		assertEquals("中宫解析", text(centre.getWindow().getDecorView(), R.id.tvDirection));
	}

	@Test
	public void accessoryListDetailAndShopLink() throws Exception {
		AcAccessoryList list = entry(main, 3, R.id.gv_shopping, "开运饰品");
		GridView grid = (GridView) list.findViewById(R.id.gv_list);
		// The grid adapter holds four accessory sets; only the first one is opened.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("(招财纳福)", text(grid.getChildAt(0), R.id.tv_title));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AcAccessoryDetail detail = open(list);
		View v = detail.getWindow().getDecorView();
		assertEquals("──招财纳福", text(v, R.id.tv_title));
		assertEquals("　　招财进宝\n　　守住钱财", text(v, R.id.tv_effect));
		ViewGroup goods = (ViewGroup) v.findViewById(R.id.ll_goods_group);
		assertEquals(2, goods.getChildCount());
		assertEquals("貔貅吊坠", text(goods.getChildAt(1), R.id.tv_name));
		// Tapping the second item's go button starts the web view with that item's link in the
		// "url" extra.
		click(goods.getChildAt(1).findViewById(R.id.btn_go));
		AcWebView shop = open(detail);
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?spm=0.0.0.0&id=600002", shop.getIntent().getStringExtra("url"));
	}
}
