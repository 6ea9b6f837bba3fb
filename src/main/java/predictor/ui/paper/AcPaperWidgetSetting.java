/*
 * Configures one home-screen paper widget, identified by the app-widget id in the launching
 * intent. Seven PaperWidgetSettingView previews, one per PaperWidget style, sit in a ViewPager. A
 * row of tab RadioButtons, built from a string array, is kept in step with it: selecting a page
 * clicks its tab, and checking a tab moves the pager, slides an indicator and scrolls the tab
 * strip. Two exclusive checkboxes set paper visibility on every preview. If no paper is stored
 * yet, the AcCategoryPaper picker is opened first. OK writes visibility, paper id and the current
 * page's style to PaperWidget and refreshes the widgets.
 */
package predictor.ui.paper;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseActivity;
import predictor.ui.ViewPagerViewAdapter;
import predictor.ui.paper.jarclass.PaperInfo;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class AcPaperWidgetSetting extends BaseActivity {
	
	/**
	 * Widget being configured; -1 when the intent has no EXTRA_APPWIDGET_ID.
	 */
	private int widgetID;
	private CheckBox cb_showPaper, cb_hidePaper;
	private Button btn_cancel, btn_ok;
	private PaperWidgetSettingView shiView, longView, jinshiView, jinhuView, pixiuView, zhuqueView, wuguiView;
	private ViewPager vp_view;
	
	private List<PaperWidgetSettingView> views;
	/**
	 * Request code used to match the picker's result in onActivityResult.
	 */
	private static final int requestCode_select = 1000;
	/**
	 * Chosen paper id; a value of zero or below means no paper has been chosen yet.
	 */
	private int paperID;

	// 开关
	private boolean isShow = true;

	// 样式
	private int style = 0;
	/**
	 * Ensures the stored style is restored only once; onStart runs again when the user returns
	 * from the picker, and without this flag the user's tab choice would be reset.
	 */
	private boolean isStyleRestored = false;
	/**
	 * Number of tabs that fit across the screen width: four, or fewer when there are fewer titles.
	 */
	private int cardinality;

	// tab
	private static String[] tabTitle;
	private HorizontalScrollView tabScrollView;
	private RadioGroup tabRadioGroup;
	private ImageView tabIndicator;
	private int currentNavItemWidth;
	// 当前导航选中的左边位置
	private int currentIndicatorLeft = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result is set to cancelled up front, so leaving by back, by Cancel or by an
		// abandoned pick reports cancellation to the widget host; only OK replaces it.
		setResult(RESULT_CANCELED, getIntent());
		setContentView(R.layout.ac_paper_widget);
		
		widgetID = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		
		vp_view = (ViewPager)findViewById(R.id.vp_view);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		
		// initTabIndicator must run before the listeners below, because they use tabRadioGroup and
		// the tabs' ids.
		initTabIndicator();
		
		views  =new ArrayList<PaperWidgetSettingView>();
		// List order is page order; each view is also given its own style constant, and save
		// stores that constant from the current view, not the page index.
		views.add(shiView = new PaperWidgetSettingView(this, widgetID));
		views.add(longView = new PaperWidgetSettingView(this, widgetID));
		views.add(jinshiView = new PaperWidgetSettingView(this, widgetID));
		views.add(jinhuView = new PaperWidgetSettingView(this, widgetID));
		views.add(pixiuView = new PaperWidgetSettingView(this, widgetID));
		views.add(zhuqueView = new PaperWidgetSettingView(this, widgetID));
		views.add(wuguiView = new PaperWidgetSettingView(this, widgetID));
		shiView.setStyle(PaperWidget.style_shi);
		longView.setStyle(PaperWidget.style_long);
		jinshiView.setStyle(PaperWidget.style_jinshi);
		jinhuView.setStyle(PaperWidget.style_jinhu);
		pixiuView.setStyle(PaperWidget.style_pixiu);
		zhuqueView.setStyle(PaperWidget.style_zhuque);
		wuguiView.setStyle(PaperWidget.style_wugui);
		
		// Keeps all seven pages alive, so the setPaper and setPaperVisibility loops reach every
		// preview, not just the visible ones.
		vp_view.setOffscreenPageLimit(views.size());
		vp_view.setAdapter(new ViewPagerViewAdapter(views));
		vp_view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tab ids equal their indices, so the page position selects the matching tab; the
				// tab's listener then calls setCurrentItem with the same position, which changes
				// nothing.
				if(tabRadioGroup != null)
					tabRadioGroup.getChildAt(position).performClick();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}});
		
		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		
		cb_showPaper = (CheckBox)findViewById(R.id.cb_showPaper);
		cb_hidePaper = (CheckBox)findViewById(R.id.cb_hidePaper);
		cb_showPaper.setOnClickListener(onVisibilityClickListener);
		cb_hidePaper.setOnClickListener(onVisibilityClickListener);
		
		// With no stored paper the picker opens; the previews receive a paper later in
		// onActivityResult.
		paperID = PaperWidget.getPaperID(this, widgetID);
		if(paperID <= 0 ){
			selectPaper();
		}else{
			for(PaperWidgetSettingView view : views){
				view.setPaper(paperID);
			}
		}

		isShow = PaperWidget.getIsShow(AcPaperWidgetSetting.this, widgetID);
		// The stored state is applied without animation.
		onVisibilityClick(isShow ? cb_showPaper : cb_hidePaper, false);
		
		style = PaperWidget.getStyle(AcPaperWidgetSetting.this, widgetID);
		vp_view.setCurrentItem(style);
		
		// This checks the first tab, which moves the pager to page 0 through onCheckedChanged; the
		// stored style page is selected afterwards by the Runnable posted in onStart.
		tabRadioGroup.getChildAt(0).performClick();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// post defers the restore until after the current lifecycle callbacks have returned.
		tabRadioGroup.post(new Runnable() {
			@Override
			public void run() {
				if(tabRadioGroup != null && !isStyleRestored){
					isStyleRestored = true;
					tabRadioGroup.getChildAt(style).performClick();
					vp_view.setCurrentItem(style, true);
				}
			}
		});
	}
	
	private View.OnClickListener onVisibilityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onVisibilityClick(v, ((CheckBox)v).isChecked());
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// The order is save, set RESULT_OK, finish, then PaperWidget.update, so the
				// refresh reads values that are already stored.
				save();
				setResult(RESULT_OK, getIntent());
				finish();
				PaperWidget.update(AcPaperWidgetSetting.this);
				break;
			case R.id.btn_cancel:
				finish();
				break;
			}
		}
	};

	/**
	 * Makes the two checkboxes behave as one choice. A click on an already checked box unchecks it
	 * before the listener runs, and this method checks it again. For example, clicking a checked
	 * "show" box passes isChecked false, so nothing is animated and isShow stays true.
	 */
	private void onVisibilityClick(View v, boolean isAnim) {
		cb_showPaper.setChecked(false);
		cb_hidePaper.setChecked(false);
		((CheckBox)v).setChecked(true);
		
		if(v.equals(cb_showPaper)){
			isShow = true;
		}else if(v.equals(cb_hidePaper)){
			isShow = false;
		}
		
		for(PaperWidgetSettingView view : views){
			view.setPaperVisibility(isShow, isAnim);
		}
	}
	
	public void selectPaper(){
		Intent intent = new Intent("action_select");
		intent.setClass(this, AcCategoryPaper.class);
		startActivityForResult(intent, requestCode_select);
	}
	
	public void save(){
		PaperWidget.setIsShow(this, widgetID, isShow);
		PaperWidget.setPaperID(this, widgetID, paperID);
		// The style is taken from the view on the current page, so it stays correct even if style
		// constants differ from page indices.
		PaperWidget.setStyle(this, widgetID, views.get(vp_view.getCurrentItem()).getStyle());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == requestCode_select){
			if(resultCode == RESULT_OK ){
				if(data != null){
					PaperInfo paperInfo = (PaperInfo)data.getSerializableExtra("paperInfo");
					// The picked id is written to PaperWidget at once, not only in save, so it is
					// kept even if the user later presses Cancel.
					PaperWidget.setPaperID(this, widgetID, paperInfo.id);
					paperID = paperInfo.id;
					for(PaperWidgetSettingView view : views){
						view.setPaper(paperInfo.id);
					}
				}
			}else if(resultCode == RESULT_CANCELED){
				// Cancelling the picker closes the whole configuration only when no paper has ever
				// been chosen; otherwise the previous paper remains.
				if( paperID <= 0 ){
					setResult(RESULT_CANCELED, getIntent());
					finish();
				}
			}
		}
	}
	
	private void initTabIndicator() {
		tabTitle = getResources().getStringArray(R.array.lingfu_tab);
		tabScrollView = (HorizontalScrollView) findViewById(R.id.tabScrollView);
		tabRadioGroup = (RadioGroup) findViewById(R.id.tabRadioGroup);
		tabIndicator = (ImageView) findViewById(R.id.tabIndicator);

		// Example: on a 1080-pixel-wide screen with seven titles, cardinality is 4 and each tab is
		// 270 pixels; with three titles each tab is 360.
		cardinality = 4;// 个
		if (tabTitle.length < cardinality)
			cardinality = tabTitle.length;
		// 判断当前页面需要显示多少个导航菜单
		// 当前每个导航菜单的宽度
		currentNavItemWidth = DisplayUtil.getDisplaySize(this).width / cardinality;
		// 设置指示器的宽度
		ViewGroup.LayoutParams param = tabIndicator.getLayoutParams();
		param.width = currentNavItemWidth;
		tabIndicator.setLayoutParams(param);
		
		// ===动态创建导航菜单
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabRadioGroup.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.nav_rg_item, null);
			rb.setLayoutParams(new LinearLayout.LayoutParams(currentNavItemWidth, LinearLayout.LayoutParams.MATCH_PARENT));

			// Each id is set to its index, so checkedId can be used both as a child index and as a
			// pager position.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			tabRadioGroup.addView(rb);
		}
		// ==重点：监听动画
		tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 选中状态改变
				tabRadioGroup.check(checkedId);

				// 重要：准备动画
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
						((RadioButton) tabRadioGroup.getChildAt(checkedId)).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(300);// 速度
				animation.setFillAfter(true);

				// 开始动画
				tabIndicator.startAnimation(animation);

				// 重要：把当前left存入全局
				currentIndicatorLeft = tabRadioGroup.getChildAt(checkedId).getLeft();

				vp_view.setCurrentItem(checkedId, true);
				int x = 0;

				// 设置tabScrollView滚动距离
				if (checkedId > 0) {
					x = ((RadioButton) tabRadioGroup.getChildAt(checkedId)).getLeft();
				}
				// The offset scrolls the strip so the checked tab sits one tab width from the left
				// edge. For example, with 270-pixel tabs, checking tab 3 gives 810 − 270 = 540.
				// Checking tab 0 gives a negative offset, which smoothScrollTo clamps to the
				// start. This needs at least two tabs, or getChildAt(1) returns null.
				x -= ((RadioButton) tabRadioGroup.getChildAt(1)).getLeft();
				tabScrollView.smoothScrollTo(x, 0);
			}
		});
	}

}
