/*
 * Wish screen with two pages in a ViewPager: a WishFragment and a WishHistoryFragment. Both are
 * built with the WorshipPageInfo taken from the launching intent. Two tab buttons switch pages,
 * and an indicator bar half the screen wide follows the swipe.
 */
package predictor.ui.worship;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.BaseFragment;
import predictor.ui.ViewPagerFragmentAdapter;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class AcWish extends BaseActivity{
	private Button btn_1,btn_2;
	private FrameLayout indicator;
	private ViewPager vp_view;
	private WorshipPageInfo pageInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wish);
		
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_worship);
		// Adds the title bar's share button on the right.
		titleBarView.addRightButton(titleBarView.getShareButton());
		
		pageInfo = (WorshipPageInfo) getIntent().getSerializableExtra("WorshipPageInfo");
		
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_2 = (Button) findViewById(R.id.btn_2);
		indicator = (FrameLayout) findViewById(R.id.indicator);
		vp_view = (ViewPager) findViewById(R.id.vp_view);
		// The list order fixes the tab mapping: btn_1 selects index 0 (WishFragment) and btn_2
		// selects index 1 (WishHistoryFragment).
		List<BaseFragment> viewList = new ArrayList<BaseFragment>();
		viewList.add(new WishFragment(pageInfo));
		viewList.add(new WishHistoryFragment(pageInfo));
		vp_view.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), viewList));
		// Posted so the layout params exist after layout; half the display width lets the bar span
		// one of the two tabs.
		indicator.post(new Runnable() {
			public void run() {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
				params.width = DisplayUtil.getDisplaySize(AcWish.this).width/2;
				indicator.setLayoutParams(params);
			}
		});
		vp_view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
			}
			public void onPageScrolled(int position, float positionOffset, int arg2) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
				// The left margin is (position + offset) × bar width, so at rest on page 1 the bar
				// sits exactly one tab width to the right.
				params.leftMargin = (int) ((position+positionOffset)*indicator.getWidth());
				indicator.setLayoutParams(params);
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		btn_1.setOnClickListener(onTabClickListener);
		btn_2.setOnClickListener(onTabClickListener);
	}
	
	private View.OnClickListener onTabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// A view with any other id leaves the current page unchanged.
			switch(id){
			case R.id.btn_1:
				vp_view.setCurrentItem(0, true);
				break;
			case R.id.btn_2:
				vp_view.setCurrentItem(1, true);
				break;
			}
		}
	};
}
