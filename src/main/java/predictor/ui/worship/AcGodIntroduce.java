/*
 * Shows one introduction page per god in a swipeable pager and lets the user place the shown god
 * into the seat named by the "god" extra. onCreate reads the extras, builds one fragment per
 * GodInfo and wires the listeners. Page changes refresh the arrows, the search text and the
 * explanation, while the click listener expands or collapses the search box, steps pages and
 * starts consecrating. The shared flag isSearch decides whether typing filters gods and whether
 * page changes overwrite the search text. The centre seat goes through AcAddWish and closes on its
 * result, while side seats need login and a purchased sku before the image is stored and the
 * screen finishes.
 */
package predictor.ui.worship;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import predictor.money.SkuUtils;
import predictor.ui.BaseActivity;
import predictor.ui.ViewPagerFragmentAdapter;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DisplayUtil;
import predictor.util.KeyboardUtils;
import predictor.util.MyUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

/**
 * 介绍神明
 *
 */
public class AcGodIntroduce extends BaseActivity {
	private ViewPager vp_view;
	/**
	 * Seat name from the intent, compared with the names of God.god1 and God.god3; any other
	 * value, null included, counts as the centre seat.
	 */
	private String god;
	/**
	 * When non-empty, selects the first page whose GodInfo.image equals it.
	 */
	private String godImage;
	private TextView tv_explain;
	private EditText et_search;
	private ImageView iv_search;
	private TextView btn_cancel;
	private LinearLayout ll_worship_process;
	/**神明名称*/
	private List<String> godNames;
	/**数据源*/
	private List<GodInfo> godInfos;
	/**数据源*/
	private List<GodGroupInfo> godGroupInfos;
	private WorshipPageInfo pageInfo;
	private DropDownListView dropDownListView;
	public static final int 		requestCodeAddWish = 100;
	/**
	 * True from a tap on the search icon until cancel; while true, typing filters names and page
	 * changes leave the search text alone.
	 */
	private boolean isSearch;
	/**
	 * Both widths are measured in a runnable posted after layout, so they stay 0 until it runs;
	 * they bound the expand and collapse steps.
	 */
	private int searchMinWidth;
	private int searchMaxWidth;
	private ImageView iv_consecrate;
	private ImageView iv_left;
	private ImageView iv_right;
	private ViewGroup worship_guide3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_godintroduce);
		worship_guide3 = (ViewGroup) findViewById(R.id.worship_guide3);
		worship_guide3.setVisibility(View.GONE);
		
		getTitleBar().setTitle(R.drawable.nav_title_worship);
		Intent intent = getIntent();
		godImage = intent.getStringExtra("godImage");
		god = intent.getStringExtra("god");
		pageInfo = (WorshipPageInfo)intent.getSerializableExtra("WorshipPageInfo");

		godInfos = GodInfo.getGod(this);
		godGroupInfos = GodGroupInfo.getGodGroup(this);
		ll_worship_process = (LinearLayout)findViewById(R.id.ll_worship_process);
		// The worship process panel appears only for the centre seat.
		ll_worship_process.setVisibility(isCentreGod()?View.VISIBLE:View.GONE);
		tv_explain = (TextView)findViewById(R.id.tv_explain);
		et_search = (EditText)findViewById(R.id.et_search);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		btn_cancel = (TextView)findViewById(R.id.btn_cancel);
		iv_search.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);

		iv_consecrate = (ImageView)findViewById(R.id.iv_consecrate);
		iv_consecrate.setOnClickListener(onClickListener);
		iv_search.setOnClickListener(onClickListener);
		iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_left.setOnClickListener(onClickListener);
		iv_right.setOnClickListener(onClickListener);

		vp_view = (ViewPager)findViewById(R.id.vp_view);
		List<GodIntroduceFragment> fragments = new ArrayList<>();
		for(GodInfo godInfo : godInfos){
			fragments.add(new GodIntroduceFragment(godInfo,godGroupInfos,pageInfo));
		}
		vp_view.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),fragments));
		vp_view.addOnPageChangeListener(onPageChangeListener);
		// Called directly so the arrows, search text and explanation match page 0 before any swipe
		// happens.
		onPageChangeListener.onPageSelected(0);

		godNames = new ArrayList<>();
		// godNames is later cleared and refilled in place, so this same list object stays the one
		// passed here.
		dropDownListView = new DropDownListView(this, et_search, godNames);
		dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the chosen name back to a page index; every matching page is set in turn,
				// so with duplicate names the last one wins.
				String god = godNames.get(position);
				for(int i=0;i<godInfos.size();i++){
					if(godInfos.get(i).name.trim().equals(god.trim())){
						vp_view.setCurrentItem(i, false);
					}
				}

				// Reuses the cancel path, which collapses the box and writes back the current
				// god's name.
				onClickListener.onClick(btn_cancel);
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String key = et_search.getEditableText().toString();
				// Returns while not searching, so text set by page changes or by cancel never
				// opens the list.
				if (!isSearch||(key==null&&"".equals(key))){
					return ;
				}
				godNames.clear();

				// A god whose name contains the key is added at once; otherwise it is added if any
				// keyword contains the key, so each god appears at most once.
				for(GodInfo godInfo:godInfos){
					if(godInfo.name.contains(key)){
						godNames.add(godInfo.name);
						continue;
					}
					boolean isSelect = false;
					for(String name : godInfo.keywords){
						if(name.contains(key)){
							isSelect = true;
							break;
						}
					}
					if(isSelect){
						godNames.add(godInfo.name);
					}
				}
				// An empty key matches every name, since each contains "", so the list is hidden
				// explicitly in that case.
				if ("".equals(key)||godNames.size()<=0) {
					dropDownListView.hideListView();
				}else{
					dropDownListView.showListView();
				}
				dropDownListView.show();
			}
		});
		setEditTextHint();
		if(godImage!=null&&!"".equals(godImage)){
			for(int i=0;i<godInfos.size();i++){
				GodInfo godInfo = godInfos.get(i);
				if(godImage.equals(godInfo.image)){
					vp_view.setCurrentItem(i, false);
					break;
				}
			}
		}

		et_search.post(new Runnable() {

			@Override
			public void run() {
				// Screen width minus a 20dp margin on each side; for example 1080px at density 3
				// gives 1080 - 60*2 = 960px.
				searchMaxWidth = DisplayUtil.getDisplaySize(AcGodIntroduce.this).width - DisplayUtil.dip2px(AcGodIntroduce.this, 20)*2;
				searchMinWidth = et_search.getWidth();
			}
		});
		
		try {
			// Tapping the guide's first child marks it as shown and acts as a tap on the
			// consecrate button.
			if (WorshipGuide.isShowGuide(this, "guide3")) {
				worship_guide3.setVisibility(View.VISIBLE);
				worship_guide3.getChildAt(0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						WorshipGuide.setIsShowGuide(AcGodIntroduce.this, "guide3", false);
						onClickListener.onClick(iv_consecrate);
						
						worship_guide3.setVisibility(View.GONE);
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		} 
	}
	/**是否是中间神明*/
	private boolean isCentreGod(){
		return !isLeftGod()&&!isRightGod();
	}

	/**是否是左边神明*/
	private boolean isLeftGod(){
		return WorshipPageInfo.God.god1.name().equals(god);
	}
	/**是否是右边神明*/
	private boolean isRightGod(){
		return WorshipPageInfo.God.god3.name().equals(god);
	}
	/**创建editText的提示文本*/
	private void setEditTextHint(){
		SpannableString ss = new SpannableString(getString(R.string.pray_search_god_hint));
		AbsoluteSizeSpan  ass = new AbsoluteSizeSpan(16, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_search.setHint(ss);
	}

	//事件处理
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		private ScrollView scrollView;
		@Override
		public void onPageSelected(int position) {
			// Arrows hide at the ends; with 5 gods, position 0 hides the left one and position 4
			// hides the right one.
			iv_left.setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
			iv_right.setVisibility(position<godInfos.size()-1?View.VISIBLE:View.INVISIBLE);
			if(!isSearch)
				et_search.setText(MyUtil.TranslateChar(godInfos.get(position).name,AcGodIntroduce.this));
			// The two leading full-width spaces indent the paragraph.
			tv_explain.setText("　　"+MyUtil.TranslateChar(godInfos.get(position).introduce,AcGodIntroduce.this));
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Once a swipe settles, the explanation's parent scroll view returns to the top; a
			// failed cast is swallowed.
			if(arg0 == ViewPager.SCROLL_STATE_IDLE){
			try {
				scrollView = (ScrollView)tv_explain.getParent();
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollTo(0, 0);
					}
				});
			} catch (Exception e) {}
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btn_cancel:// 取消搜索
				
				isSearch = false;
				dropDownListView.dismiss();
				btn_cancel.setVisibility(View.INVISIBLE);
				iv_search.setVisibility(View.VISIBLE);

				et_search.post(new Runnable() {

					@Override
					public void run() {

						// Shrinks by 50px every 10ms until at or below the minimum; from 960 to
						// 300 that is 14 steps before clamping to 300 and returning to
						// WRAP_CONTENT.
						if (et_search.getWidth() <= searchMinWidth) {

							et_search.setWidth(searchMinWidth);
							ViewGroup.LayoutParams layoutParams = et_search.getLayoutParams();
							layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							et_search.setLayoutParams(layoutParams);

							et_search.clearFocus();
							// Disabled after collapse so the field only takes input after the
							// search icon is tapped again.
							et_search.setEnabled(false);
							KeyboardUtils.hideKeyboard(AcGodIntroduce.this, AcGodIntroduce.this);
							et_search.setText(MyUtil.TranslateChar(godInfos.get(vp_view.getCurrentItem()).name,AcGodIntroduce.this));
						} else {

							et_search.setWidth(et_search.getWidth() - 50);
							et_search.postDelayed(this, 10);
						}

					}
				});

				break;

			case R.id.iv_search:

				isSearch = true;
				et_search.post(new Runnable() {

					@Override
					public void run() {

						// Grows by 50px every 10ms until it reaches searchMaxWidth, then swaps the
						// buttons, clears the text and opens the keyboard.
						if (et_search.getWidth() >= searchMaxWidth) {

							et_search.setWidth(searchMaxWidth);
							iv_search.setVisibility(View.INVISIBLE);
							btn_cancel.setVisibility(View.VISIBLE);

							// isSearch is already true here, so clearing the text runs the filter
							// with an empty key and hides the list.
							et_search.setText("");
							et_search.setEnabled(true);
							et_search.requestFocus();
							KeyboardUtils.showKeyboard(AcGodIntroduce.this);
						} else {

							et_search.setWidth(et_search.getWidth() + 50);
							et_search.postDelayed(this, 10);
						}

					}
				});
				break;
			case R.id.iv_consecrate:

				consecrate();
				break;

			case R.id.iv_left:
				// setSelectPager clamps, so tapping past either end stays on the edge page.
				setSelectPager(vp_view.getCurrentItem()-1);
				break;

			case R.id.iv_right:
				setSelectPager(vp_view.getCurrentItem()+1);
				break;

			}
		}
	};
	/**开始拜拜*/
	private void consecrate(){
		//判断该神明是否已经拜过
		String godImage = godInfos.get(vp_view.getCurrentItem()).image;
		//筛选已经拜过的神明
		for(WorshipPageInfo.God god:WorshipPageInfo.God.values()){
			// Refuses if the shown god's image is already stored under any seat.
			if(godImage.equals(pageInfo.getGod(this, god.name()))){
				//该神明已经拜过
				Toast.makeText(this, MyUtil.TranslateChar("该神明您已经恭请过",this), Toast.LENGTH_SHORT).show();
				return ;
			}
		}

		//开始拜拜
		if(isCentreGod()){
			//将中间神位变为当前神明
			String centreGodImage = pageInfo.getGod(this, WorshipPageInfo.God.god2.name());
			// A centre god already in place means the wish is redone, so the user must confirm;
			// both paths send the image as "godImage2" to AcAddWish.
			if(centreGodImage!=null&&!"".equals(centreGodImage)){
				//中间神位有神明,提示更换神明将要重新祈愿
				final WorshipDialog worshipDialog = new WorshipDialog(this);
				worshipDialog.setMessage(MyUtil.TranslateChar("更换主神位的神明需要重新祈愿，是否继续？", this)).setPositiveButton(MyUtil.TranslateChar("确定", this), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						worshipDialog.dismiss();
						//跳转填写祈愿内容
						Intent intent = new Intent(AcGodIntroduce.this,AcAddWish.class);
						intent.putExtra("WorshipPageInfo", pageInfo);
						intent.putExtra("godImage2", godInfos.get(vp_view.getCurrentItem()).image);
						startActivityForResult(intent,requestCodeAddWish);
					}
				}).setNegativeButton(MyUtil.TranslateChar("取消", this), null).show();
			}else{
				//未拜过中间神位
				//跳转填写祈愿内容
				Intent intent = new Intent(this,AcAddWish.class);
				intent.putExtra("WorshipPageInfo", pageInfo);
				intent.putExtra("godImage2", godInfos.get(vp_view.getCurrentItem()).image);
				startActivityForResult(intent,requestCodeAddWish);
			}
		}else{
			if(UserLocal.IsLogin(this)){
				UserInfo userInfo = UserLocal.ReadUser(this);
				// This branch runs only when the seat is not the centre, so one of the two
				// branches below always sets sku and msg.
				String sku = "";
				String msg = "";
				if(isLeftGod()){
					sku = "three_god_left";
					// The price is shown as an absolute value, with the side label filled into the
					// format string.
					msg = String.format(getResources().getString(R.string.pray_pay_open_seat),Math.abs(SkuUtils.GetPriceBySKU(sku, this)),"左边");
				}else if(isRightGod()){
					sku ="three_god_right";
					msg = String.format(getResources().getString(R.string.pray_pay_open_seat),Math.abs(SkuUtils.GetPriceBySKU(sku, this)),"右边");
				}
				// A sku the user has already consumed skips payment and places the god at once.
				if(SkuUtils.IsConsume(userInfo.User, sku, this)){
					putLeftRightGod();
				}else{
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					MoneyUI.ShowInputPasswordDialog(userInfo.User,sku, new MoneyUI.OnPayEvent() {

						@Override
						public void onRecharge() {
						}

						@Override
						public void onPaySuccess() {
							putLeftRightGod();
						}

						@Override
						public void onPayError(String err) {
							Toast.makeText(AcGodIntroduce.this, err, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onHasPay() {
							// An already-paid result is handled the same as a new payment.
							onPaySuccess();
						}

						@Override
						public void onCancel() {
						}
					},this);
				}
			}else{
				Toast.makeText(this, MyUtil.TranslateChar("请先登录后购买神位", this), Toast.LENGTH_SHORT).show();
				MoneyUI.ShowToLoginDialog(this);
			}
		}
	}
	/**
	 * Sets the static flag that asks WorshipFragment to animate that side, stores the image under
	 * the seat name, then returns RESULT_OK.
	 */
	private void putLeftRightGod(){
		if(isLeftGod()){
			WorshipFragment.isShowGod1Anim = true;
		}
		if(isRightGod()){
			WorshipFragment.isShowGod3Anim = true;
		}
		pageInfo.setGod(this, god,godInfos.get(vp_view.getCurrentItem()).image);
		setResult(RESULT_OK);
		finish();
	}

	/**切换到指定位置的页面*/
	private void setSelectPager(int item){
		// Clamps to the valid range; with 5 gods, 5 becomes 4 and -1 becomes 0.
		if(item<0)
			item = 0;
		else if(item>godInfos.size()-1)
			item = godInfos.size()-1;

		vp_view.setCurrentItem(item, true);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case requestCodeAddWish:
			if(resultCode == RESULT_OK){
				// On RESULT_OK from AcAddWish this screen passes success on to its caller and
				// closes; any other result keeps it open.
				setResult(RESULT_OK,getIntent());
				finish();
			}
			break;
		}
	}
}
