/*
 * Main worship screen: a ViewPager with one WorshipFragment per WorshipPageInfo from WorshipData,
 * plus arrow buttons, a page preview picker, an offering button and a pray button. Praying
 * requires incense, increments today's prayer count, plays a hand animation and records the day.
 * Looping background music follows the sound state stored in WorshipData: it starts on resume,
 * pauses on pause and is released on destroy. One-time guide overlays tracked by WorshipGuide lead
 * a new user from tapping a god (guide1) to offering (guide7) and praying (guide8). guide7 appears
 * only after a selectGod result returns RESULT_OK.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.ViewPagerFragmentAdapter;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 拜佛页
 */
public class AcWorship extends BaseActivity{
	private ImageButton ib_pray;
	/**
	 * Each overlay starts hidden and is shown only when WorshipGuide reports it as still due.
	 */
	private ViewGroup worship_guide1,worship_guide7,worship_guide8;
	private LinearLayout ll_consecrate_god,ll_preview;
	private ImageButton ib_arrow_left,ib_arrow_right;
	private ImageView iv_setting,iv_hand,iv_sound;
	private ViewPager vp_view;
	private MediaPlayer backgroundMusic;
	private ViewPagerFragmentAdapter adapter;
	private List<WorshipFragment> fragments;
	private TitleBarView titleBarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_worship);
		// Runs first because it creates iv_sound and iv_setting, and onCreate later sets the sound
		// icon.
		initTitle();
		
		worship_guide1 = (ViewGroup) findViewById(R.id.worship_guide1);
		worship_guide1.setVisibility(View.GONE);
		worship_guide7 = (ViewGroup) findViewById(R.id.worship_guide7);
		worship_guide7.setVisibility(View.GONE);
		worship_guide8 = (ViewGroup) findViewById(R.id.worship_guide8);
		worship_guide8.setVisibility(View.GONE);
		
		ib_arrow_left = (ImageButton) findViewById(R.id.ib_arrow_left);
		ib_arrow_right = (ImageButton) findViewById(R.id.ib_arrow_right);
		ib_arrow_left.setOnClickListener(onArrowClickListener);
		ib_arrow_right.setOnClickListener(onArrowClickListener);
		ll_consecrate_god = (LinearLayout) findViewById(R.id.ll_consecrate_god);
		ll_preview = (LinearLayout) findViewById(R.id.ll_preview);
		
		ll_consecrate_god.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pager position indexes straight into fragments, because the adapter was built on
				// this same list.
				WorshipFragment worshipFragment = fragments.get(vp_view.getCurrentItem());
				worshipFragment.censer();
			}
		});
		ll_preview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AcWorship.this, AcPreviewPage.class);
				// AcPreviewPage returns a "position" extra, which onActivityResult uses to jump to
				// that page.
				startActivityForResult(intent, selectPage);
			}
		});
		
		ib_pray = (ImageButton) findViewById(R.id.ib_pray);
		ib_pray.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled for the whole action so repeated taps cannot stack counts or
				// animations; it is re-enabled on the no-incense path and when the animation ends.
				ib_pray.setEnabled(false);
				final WorshipFragment worshipFragment = fragments.get(vp_view.getCurrentItem());
				WorshipPageInfo pageInfo = worshipFragment.getPageInfo();
				boolean isIncense = pageInfo.getIsIncense(AcWorship.this);
				if(!isIncense){
					Toast.makeText(AcWorship.this, R.string.pray_add_smoke_first, Toast.LENGTH_SHORT).show();
					ib_pray.setEnabled(true);
					return;
				}
				
				// Reads today's count, adds one and stores it; for example, 2 earlier prayers
				// today saves 3, and that 3 is shown in the toast when the animation ends.
				final int count = pageInfo.getWorshipCount(AcWorship.this, new Date()) + 1;
				pageInfo.setWorshipCount(AcWorship.this, new Date(), count);
				AlphaAnimation aa1 = new AlphaAnimation(0f, 1f);
				aa1.setDuration(2000);
				// The hand fades in while shrinking from 4× to 1× around its centre over 2000 ms,
				// then fades out from 2000 to 4000 ms; AnimationSet(false) lets each part keep its
				// own interpolator.
				ScaleAnimation sa = new ScaleAnimation(4f, 1f, 4f, 1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				sa.setDuration(2000);
				AlphaAnimation aa2 = new AlphaAnimation(1f, 0f);
				aa2.setStartOffset(2000);
				aa2.setDuration(2000);
				AnimationSet as = new AnimationSet(false);
				as.addAnimation(aa1);
				as.addAnimation(sa);
				as.addAnimation(aa2);
				as.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {
						iv_hand.setVisibility(View.VISIBLE);
					}
					public void onAnimationRepeat(Animation arg0) {
					}
					public void onAnimationEnd(Animation arg0) {
						iv_hand.setVisibility(View.GONE);
						Toast.makeText(AcWorship.this, String.format(getString(R.string.pray_today_count), count), Toast.LENGTH_SHORT).show();
						ib_pray.setEnabled(true);
					}
				});
				iv_hand.startAnimation(as);
				
				// These run right after the animation starts, not after it finishes.
				pageInfo.addPrayDay(AcWorship.this, new Date());
				worshipFragment.uploadPageProgress();
				worshipFragment.screenshot();
			}
		});
		
		iv_hand = (ImageView) findViewById(R.id.iv_hand);
		// Kept invisible until the animation starts; after each run it is set to GONE.
		iv_hand.setVisibility(View.INVISIBLE);
		vp_view = (ViewPager) findViewById(R.id.vp_view);
		fragments = new ArrayList<WorshipFragment>();
		// The adapter holds the fragments list itself, so updatePage can refill that list in
		// place.
		adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
		vp_view.setAdapter(adapter);
		// Must come after the adapter and vp_view are set, since updatePage uses both.
		updatePage();
		
		//背景音乐
		backgroundMusic = MediaPlayer.create(this, R.raw.music);
		backgroundMusic.setLooping(true);
		iv_sound.setImageResource(WorshipData.getSoundState(this)?R.drawable.nav_ic_horn_1:R.drawable.nav_ic_horn_0);
		
		// Applies a "pageID" from the launching intent as well, now that the pages exist.
		onNewIntent(getIntent());
		
		try {
			if(WorshipGuide.isShowGuide(this, "guide1")){
				// The guide jumps to the last page and, when tapped, runs clickGod2 on that page.
				vp_view.setCurrentItem(fragments.size()-1);
				worship_guide1.setVisibility(View.VISIBLE);
				worship_guide1.getChildAt(0).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						WorshipGuide.setIsShowGuide(AcWorship.this, "guide1", false);
						
						WorshipFragment worshipView = fragments.get(vp_view.getCurrentItem());
						worshipView.clickGod2();
						worship_guide1.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// A missing or unmatched id leaves the page unchanged; if several pages match, the
			// last match wins, and any exception is only printed.
			String id = intent.getStringExtra("pageID");
			for(int i=0;i<fragments.size();i++){
				WorshipFragment worshipFragment = fragments.get(i);
				if(worshipFragment.getPageInfo().id.equals(id)){
					vp_view.setCurrentItem(i,false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updatePage(){
        // Order matters: drop the adapter's fragments, rebuild the shared list from WorshipData,
        // clear the pager's views, then notify so the pager rebuilds from the new list.
        adapter.removeAllFragment();
        
        fragments.clear();
        List<WorshipPageInfo> pageInfos = WorshipData.getWorshipPageData(this);
        for(WorshipPageInfo worshipPageInfo : pageInfos){
        	WorshipFragment worshipView = new WorshipFragment(worshipPageInfo);
        	fragments.add(worshipView);
        }
        vp_view.removeAllViews();
        
        adapter.notifyDataSetChanged();//刷新界面
	}
	
	private View.OnClickListener onArrowClickListener = new View.OnClickListener() {
		public void onClick(View img) {
			// Clamps to the ends: on page 0, left gives −1, which becomes 0 with a toast; with 3
			// pages, right from page 2 gives 3, which becomes 2. Any other id yields page 0.
			int index = 0;
			int btnId = img.getId();
			switch (btnId) {
			case R.id.ib_arrow_left:// 上一个神位
				index = vp_view.getCurrentItem() - 1;
				if (index < 0) {
					index = 0;
					Toast.makeText(AcWorship.this, MyUtil.TranslateChar("已经是第一个神位", AcWorship.this), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ib_arrow_right:// 下一个神位
				index = vp_view.getCurrentItem() + 1;
				int sum = fragments.size();
				if (index > sum - 1) {
					index = sum - 1;
					Toast.makeText(AcWorship.this, MyUtil.TranslateChar("已经是最后一个神位", AcWorship.this), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			vp_view.setCurrentItem(index, true);
		}
	};
	
	/**
	 * Request codes: selectPage is used for the preview picker; onActivityResult also checks
	 * selectGod to start guide7.
	 */
	public static final int selectPage = 1111;
	public static final int selectGod = 2222;
	
	//初始化标题栏
	private void initTitle(){
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				// One listener serves both title icons and tells them apart by view identity.
				if(view.equals(iv_setting)){
					Intent intent = new Intent(AcWorship.this, AcWorshipSetting.class);
					intent.putExtra("WorshipPageInfo", fragments.get(vp_view.getCurrentItem()).getPageInfo());
					startActivity(intent);
				}else if(view.equals(iv_sound)){
					switchSound();
				}
			}
		};
		titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_worship);
		iv_setting = titleBarView.getImageView(R.drawable.nav_ic_seting,onClickListener);
		iv_sound = titleBarView.getImageView(R.drawable.nav_ic_horn_1,onClickListener);
		titleBarView.addRightButton(titleBarView.getShareButton());
		titleBarView.addRightButton(iv_sound);
		titleBarView.addRightButton(iv_setting);
		
		// isImmersive comes from BaseActivity; the extra status bar height keeps the title bar
		// from being covered.
		if(isImmersive){//添加空白高度，防止遮挡
			titleBarView.addStatusHeight();
		}
	}
	
	//切换声音播放
	private void switchSound(){
		// The new state is saved before starting or pausing, so onResume and onPause read the
		// updated value.
		boolean isSound = WorshipData.getSoundState(this);
		isSound = !isSound;
		WorshipData.setSoundState(this, isSound);
		
		if(isSound){
			backgroundMusic.start();
		}else{
			backgroundMusic.pause();
		}
		iv_sound.setImageResource(isSound?R.drawable.nav_ic_horn_1:R.drawable.nav_ic_horn_0);
	}

	//---------------------生命周期---------------------
	@Override
	protected void onResume() {
		super.onResume();
		// The null check covers the player being released and nulled in onDestroy; playback
		// resumes only when sound is on.
		if(backgroundMusic != null && WorshipData.getSoundState(this)){
			backgroundMusic.start();
		}
		if(vp_view != null){
			// Posted so updateView runs after the pager has laid out its current page; errors are
			// only printed.
			vp_view.post(new Runnable() {
				public void run() {
					try {
						WorshipFragment worshipView = fragments.get(vp_view.getCurrentItem());
						worshipView.updateView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only when sound is on; when it is off, switchSound has already paused the player.
		if(backgroundMusic != null && WorshipData.getSoundState(this)){
			backgroundMusic.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(backgroundMusic != null){
			backgroundMusic.release();
			backgroundMusic = null;
		}
	}
	
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == selectPage && data != null){
				// −1 means the picker sent no position, and the page is left as is.
				int position = data.getIntExtra("position", -1);
				if(position>=0){
					vp_view.setCurrentItem(position, false);
				}
			}
			try {
				if(requestCode == selectGod && WorshipGuide.isShowGuide(this, "guide7")){
					worship_guide7.setVisibility(View.VISIBLE);
					// Moves guide7's left padding to the screen x of the offering button's first
					// child, so the overlay lines up with that button.
					int[] location = new int[2];
					ll_consecrate_god.getChildAt(0).getLocationOnScreen(location);
					worship_guide7.setPadding(location[0], worship_guide7.getPaddingTop(),
							worship_guide7.getPaddingRight(), worship_guide7.getPaddingBottom());
					worship_guide7.getChildAt(0).setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							WorshipGuide.setIsShowGuide(AcWorship.this, "guide7", false);
							worship_guide7.setVisibility(View.GONE);
							WorshipFragment worshipView = fragments.get(vp_view.getCurrentItem());
							// Tapping guide7 makes the offering on the current page and then, if
							// due, shows guide8.
							worshipView.censer();
							
							if(WorshipGuide.isShowGuide(AcWorship.this, "guide8")){
								worship_guide8.setVisibility(View.VISIBLE);
								worship_guide8.getChildAt(0).setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										WorshipGuide.setIsShowGuide(AcWorship.this, "guide8", false);
										worship_guide8.setVisibility(View.GONE);
										// Runs the same pray handler as a real tap, including its
										// incense check.
										ib_pray.performClick();
									}
								});
							}
						}
					});
				}
			} catch (Exception e) {
			}
		}
	}
}
