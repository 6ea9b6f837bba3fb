/*
 * Main screen that hosts five fragment pages in a ViewPager above a bottom tab bar. initViewPager
 * creates the fragments in a fixed order, and that order is the page index used by the tabs, by
 * the routing in onNewIntent and by onKeyDown. onKeyDown lets the current fragment handle a key
 * before its own back handling. Tab clicks change the page, and the page listener moves the
 * indicator and marks the selected tab. onCreate also starts the update check, the protocol and
 * upload prompts, location and Service1, and routes its launch intent through onNewIntent.
 */
package predictor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import predictor.myview.FixedSpeedScroller;
import predictor.myview.NoScrollViewPager;
import predictor.ui.life.service.Service1;
import predictor.ui.lovematch.LoveMatchData;
import predictor.ui.online.OnLineUtils;
import predictor.ui.sign.SignAlertDialog;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.util.UpdateUtil;
import predictor.xdream.R;

/**
 * 主界面
 */
public class AcMain extends CheckPermissionsActivity {

	private NoScrollViewPager vp_viewpager;
	private List<BaseFragment> fragments;

	private ImageView iv_indicator;

	public static final int requestCode_dailyluck_addedit = 100;

	private LinearLayout ll_bottom;
	private LinearLayout ll_tab_group;

	private HomeFragment homeFragment;
	private SettingFragment settingFragment;
	private SuanmingFragment smFragment;
	private EverydayFragment everydayFragment;
	private ShoppingFragment shoppingFragment;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);

		// 检测是否需要升级
		new UpdateUtil(this, true);
		initViewPager();
		initTab();
		setViewPagerSpeed(200);

		// Launch extras are routed like later intents: the "fragment" extra picks a page and the
		// "sign" extra opens the sign dialog.
		onNewIntent(getIntent());

		ProtocolView.show(this);
		UploadDialog.run(this);

		LoveMatchData.location(this);

		startService(new Intent(this, Service1.class));
	}

	/**
	 * 改变ViewPager的滚动速度
	 * 
	 * @param duration
	 *            ViewPager滚动时间
	 */
	private void setViewPagerSpeed( int duration ) {
		try {
			final String mScrollerString = "mScroller";
			Field mScroller;
			// ViewPager keeps its scroller in the private field mScroller; swapping in
			// FixedSpeedScroller makes page changes last duration ms (200 from onCreate). If
			// reflection fails, the default scroller stays and only the trace is printed.
			mScroller = ViewPager.class.getDeclaredField(mScrollerString);
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(this, new LinearInterpolator());
			mScroller.set(vp_viewpager, scroller);
			scroller.setmDuration(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent( Intent intent ) {
		super.onNewIntent(intent);
		if( intent != null ) {
			final String fragmentString = intent.getStringExtra("fragment");
			if( !(fragmentString == null || "".equals(fragmentString)) ) {
				// Posted to the view's queue, so the page switch runs after work already queued,
				// such as the first layout pass after onCreate.
				vp_viewpager.post(new Runnable() {

					private int index;
					private BaseFragment fragment;

					@Override
					public void run() {
						fragment = null;
						index = -1;

						// Class names map to indices in the order initViewPager added the
						// fragments; an unknown name leaves index -1 and nothing happens.
						if( fragmentString.equals(SuanmingFragment.class.getName()) ) {
							index = 0;
							fragment = smFragment;
						} else if( fragmentString.equals(HomeFragment.class.getName()) ) {
							index = 1;
							fragment = homeFragment;
						} else if( fragmentString.equals(EverydayFragment.class.getName()) ) {
							index = 2;
							fragment = everydayFragment;
						} else if( fragmentString.equals(ShoppingFragment.class.getName()) ) {
							index = 3;
							fragment = shoppingFragment;
						} else if( fragmentString.equals(SettingFragment.class.getName()) ) {
							index = 4;
							fragment = settingFragment;
						}

						if( fragment != null && index != -1 ) {
							vp_viewpager.setCurrentItem(index, false);

							// Posted again so the fragment receives the intent after
							// setCurrentItem has been handled. Exceptions from the fragment are
							// printed, not thrown.
							vp_viewpager.post(new Runnable() {

								@Override
								public void run() {
									try {
										fragment.onNewIntent(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				});
			}

			String sign = intent.getStringExtra("sign");
			if( !(sign == null || "".equals(sign)) ) {
				// Any non-empty "sign" value opens the dialog; its content is not read.
				new SignAlertDialog(this).show();
			}
		}
	}

	/** 设置底部导航图标的点击事件以及指示条 */
	private void initTab() {
		iv_indicator = (ImageView)findViewById(R.id.iv_indicator);

		ll_tab_group = (LinearLayout)findViewById(R.id.ll_tab_group);
		// Tab i selects page i, so the tab views must be in the same order as the fragments.
		for( int i = 0; i < ll_tab_group.getChildCount(); i++ ) {
			View relativeLayout = ll_tab_group.getChildAt(i);
			relativeLayout.setOnClickListener(new onTabClickListener(i));
		}

		iv_indicator.post(new Runnable() {

			@Override
			public void run() {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)iv_indicator.getLayoutParams();
				// The indicator is one tab wide: screen width divided by tab count, e.g. 1080 / 5
				// = 216 px. It is posted so that it runs after layout.
				int width = DisplayUtil.getDisplaySize(AcMain.this).width / ll_tab_group.getChildCount();
				layoutParams.width = width;
				layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
				iv_indicator.setLayoutParams(layoutParams);
			}
		});

		// Tab 0 is marked at start, matching the pager's first page.
		ViewGroup rl_tab = (ViewGroup)ll_tab_group.getChildAt(0);
		setTabBackground(rl_tab);

		ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
	}

	// 设置底部导航图标的点击事件
	private class onTabClickListener implements View.OnClickListener {

		private int index;

		public onTabClickListener( int index ) {
			this.index = index;
		}

		@Override
		public void onClick( View v ) {
			vp_viewpager.setCurrentItem(index, true);
		}
	}

	/** 设置底部导航图标的背景图 */
	private void setTabBackground( ViewGroup viewGroup ) {
		for( int i = 0; i < ll_tab_group.getChildCount(); i++ ) {
			ViewGroup vg = (ViewGroup)ll_tab_group.getChildAt(i);
			// Child 1 of every tab is enabled to clear the mark, then the chosen tab's child 1 is
			// disabled, and that disabled state marks the current tab. Each tab must be a
			// ViewGroup with at least two children.
			vg.getChildAt(1).setEnabled(true);
		}

		View child = viewGroup.getChildAt(1);
		child.setEnabled(false);
	}

	/** 设置AC主界面的ViewPager及其Fragment */
	private void initViewPager() {
		vp_viewpager = (NoScrollViewPager)findViewById(R.id.vp_viewpager);
		vp_viewpager.setNoScroll(true);

		fragments = new ArrayList<>();
		fragments.add(smFragment = new SuanmingFragment());
		fragments.add(homeFragment = new HomeFragment());
		fragments.add(everydayFragment = new EverydayFragment());
		fragments.add(shoppingFragment = new ShoppingFragment());
		fragments.add(settingFragment = new SettingFragment());

		// A limit equal to the page count keeps every page retained, so the fragment fields used
		// by onNewIntent and onActivityResult stay attached after switching.
		vp_viewpager.setOffscreenPageLimit(fragments.size());
		vp_viewpager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));
		vp_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected( int arg0 ) {
				setTabBackground((ViewGroup)ll_tab_group.getChildAt(arg0));
			}

			@Override
			public void onPageScrolled( final int arg0, final float arg1, int arg2 ) {
				iv_indicator.post(new Runnable() {

					@Override
					public void run() {
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)iv_indicator.getLayoutParams();
						// The offset follows the scroll as (position + fraction) × indicator
						// width, e.g. page 1 at 0.5 with 216 px gives 324 px.
						layoutParams.leftMargin = (int)((arg0 + arg1) * iv_indicator.getWidth());
						iv_indicator.setLayoutParams(layoutParams);
					}
				});
			}

			@Override
			public void onPageScrollStateChanged( int arg0 ) {
			}
		});
	}

	/**
	 * Time of the last back press that showed the exit toast, checked in onKeyDown against a 2000
	 * ms window.
	 */
	private long time;

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, is forwarded to settingFragment only.
		settingFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The current fragment handles the key first. For back, a press more than 2000 ms after the
	 * last one only shows a toast and is consumed; a second press within 2000 ms shows the rating
	 * prompt once the app has been left CommentExitUtil.count times (until rated or turned off),
	 * else counts the exit, records the time and process end, then falls through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean consumed;
		// The current item indexes fragments directly, relying on the order set in initViewPager.
		if( !fragments.get(vp_viewpager.getCurrentItem()).onKeyDown(keyCode, event) ) {
			if( keyCode == KeyEvent.KEYCODE_BACK ) {
				if( System.currentTimeMillis() - time > 2000 ) {
					time = System.currentTimeMillis();
					Toast toast = Toast.makeText(this, MyUtil.TranslateChar("再按一次退出", AcMain.this), Toast.LENGTH_SHORT);
					toast.show();
					return true;
				} else if( CommentExitUtil.getExitShowComment(this) && CommentExitUtil.getExitCount(this) >= CommentExitUtil.count ) {
					CommentExitUtil commentExit = new CommentExitUtil(this);
					commentExit.setOnBtnNextClickListener(new CommentExitUtil.OnBtnNextClickListener() {
						@Override
						public void onClick() {
							finish();
						}
					});
					commentExit.showCommentView();
					return true;
				} else {
					CommentExitUtil.setExitCount(this, CommentExitUtil.getExitCount(this) + 1);
					OnLineUtils.getInstance(this).setTaobaoTime();
					MobclickAgent.onKillProcess(AcMain.this);
				}
			}
			consumed = super.onKeyDown(keyCode, event);
		} else {
			consumed = true;
		}
		return consumed;
	}
}
