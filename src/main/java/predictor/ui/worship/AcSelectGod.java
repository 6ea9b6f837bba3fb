/*
 * Lets the user pick a god from two swipeable lists built from GodInfo.getGod, with two tab
 * buttons and an indicator bar that slides under them. Tapping an entry opens AcGodIntroduce for a
 * result and forwards the chosen image together with the "god" and "WorshipPageInfo" extras this
 * screen was started with. When that screen returns RESULT_OK, this activity returns its own
 * starting intent as RESULT_OK and closes. On first use, a guide overlay is shown, and tapping it
 * opens the "god_csy" entry through the same item listener.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseActivity;
import predictor.ui.ViewPagerViewAdapter;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class AcSelectGod extends BaseActivity{
	private Button btn_1,btn_2;
	private FrameLayout indicator;
	private ViewPager vp_view;
	private ViewGroup worship_guide2;
	private List<GodInfo> godInfos;
	
	private WorshipPageInfo pageInfo;
	/**
	 * Replaced in onCreate by the "god" extra, which is null if the caller did not send it; it is
	 * only forwarded to AcGodIntroduce.
	 */
	private String god = "";
	/**
	 * onActivityResult checks this code, so only results from AcGodIntroduce can close this
	 * screen.
	 */
	private static final int requestCodeGod = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_god);
		
		worship_guide2 = (ViewGroup) findViewById(R.id.worship_guide2);
		// Hidden by default and shown further down only when WorshipGuide reports that "guide2" is
		// still due.
		worship_guide2.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		god = intent.getStringExtra("god");
		pageInfo = (WorshipPageInfo) intent.getSerializableExtra("WorshipPageInfo");
		
		getTitleBar().setTitle(R.drawable.nav_title_worship);
		godInfos = GodInfo.getGod(this);
		
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_2 = (Button) findViewById(R.id.btn_2);
		indicator = (FrameLayout) findViewById(R.id.indicator);
		vp_view = (ViewPager) findViewById(R.id.vp_view);
		// Page 0 and page 1 both list the same godInfos; only the type argument passed to
		// GodListAdapter differs (1 or 2).
		List<View> viewList = new ArrayList<View>();
		viewList.add(getGodListView(1));
		viewList.add(getGodListView(2));
		vp_view.setAdapter(new ViewPagerViewAdapter(viewList));
		// Posted so the layout params exist after the first layout pass; half the display width
		// makes the bar cover exactly one of the two tabs.
		indicator.post(new Runnable() {
			public void run() {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
				params.width = DisplayUtil.getDisplaySize(AcSelectGod.this).width/2;
				indicator.setLayoutParams(params);
			}
		});
		vp_view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
			}
			public void onPageScrolled(int position, float positionOffset, int arg2) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
				// The margin tracks the swipe: with a 1080 px display the bar is 540 wide, so
				// halfway from page 0 to page 1 (offset 0.5) gives 270, and resting on page 1
				// gives 540.
				params.leftMargin = (int) ((position+positionOffset)*indicator.getWidth());
				indicator.setLayoutParams(params);
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		btn_1.setOnClickListener(onTabClickListener);
		btn_2.setOnClickListener(onTabClickListener);
		
		// Any failure while setting up the guide, such as a bad cast in the nested child lookup,
		// only prints a stack trace and leaves the list usable.
		try {
			if(WorshipGuide.isShowGuide(this, "guide2")){
				worship_guide2.setVisibility(View.VISIBLE);
				((ViewGroup)worship_guide2.getChildAt(0)).getChildAt(0).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// The flag is cleared before navigating, so the overlay is not shown again
						// on later visits.
						WorshipGuide.setIsShowGuide(AcSelectGod.this, "guide2", false);
						for(GodInfo godInfo : godInfos){
							// If no entry has image "god_csy", nothing opens, but the overlay is
							// still hidden.
							if("god_csy".equals(godInfo.image)){
								onItemClickListener.onItemClick(godInfo);
								break;
							}
						}
						worship_guide2.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener onTabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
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
	
	//view显示
	private View getGodListView(int type){
		ListView listView = new ListView(this);
		listView.setDivider(new ColorDrawable(0xffffff));
		listView.setDividerHeight(0);
		GodListAdapter adapter = new GodListAdapter(this, godInfos, type);
		listView.setAdapter(adapter);
		// Both pages share this one listener, so either list leads into the same AcGodIntroduce
		// flow.
		adapter.setOnItemClickListener(onItemClickListener);
		return listView;
	}
	
	private GodListAdapter.OnItemClickListener onItemClickListener = new GodListAdapter.OnItemClickListener() {
		public void onItemClick(GodInfo godInfo) {
			Intent intent = new Intent(AcSelectGod.this, AcGodIntroduce.class);
			intent.putExtra("godImage", godInfo.image);
			intent.putExtra("god", god);
			intent.putExtra("WorshipPageInfo", pageInfo);
			startActivityForResult(intent, requestCodeGod);
		}
	};

	protected void onResume() {
		super.onResume();
	}
	
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == requestCodeGod && resultCode == Activity.RESULT_OK){
			// Returns the intent this activity was started with, not data from AcGodIntroduce, so
			// the caller gets back the extras it sent.
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		}
	}
}
