/*
 * Lists paper charms parsed from the raw paper resource and filters them with category buttons in
 * a list header. A tapped charm either opens as a detail screen or, when the screen is started
 * with action_select, is returned as the activity result. InitView parses everything into allList
 * and buckets it by category into groupData once. ShowCategory then refills the adapter's shared
 * data list from those. Two flags in separate preference files decide whether the hint panel
 * shows, and a fromPush extra makes leaving go through AcMain.
 */
package predictor.ui.paper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.AcMain;
import predictor.ui.AcWebView;
import predictor.ui.BaseActivity;
import predictor.ui.paper.jarclass.PaperInfo;
import predictor.ui.paper.jarclass.ParsePaper;
import predictor.util.MyUtil;
import predictor.utilies.X;
import predictor.xdream.R;

public class AcCategoryPaper extends BaseActivity {
	/**
	 * Intent action that switches the screen into pick mode. The result starts as RESULT_CANCELED,
	 * and a click returns the chosen PaperInfo with RESULT_OK.
	 */
	public static final String action_select = "action_select";
	private View listHeadView;
	private ListView lvPaper;
	private List<PaperInfo> allList;
	private PaperAdapter adapter;
	/**
	 * Papers keyed by their category value, built once in InitView. A category with no papers has
	 * no entry.
	 */
	private SparseArray<List<PaperInfo>> groupData;
	/**
	 * The list the adapter was built with. It is cleared and refilled in place, so the adapter
	 * keeps the same reference.
	 */
	private List<PaperInfo> data;
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_category_paper);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_lingfuge);
		View shareButton = titleBarView.getShareButton();
		titleBarView.addRightButton(shareButton);
		action = getIntent().getAction();
		final View paper_hint = findViewById(R.id.paper_hint);
		// In pick mode the hint panel and share button are hidden and the result defaults to
		// cancelled, so backing out returns RESULT_CANCELED to the caller.
		if (action != null && !"".equals(action) && action.equals(action_select)) {
			setResult(Activity.RESULT_CANCELED);
			paper_hint.setVisibility(View.GONE);
			titleBarView.setTitle(MyUtil.TranslateChar("选择灵符",this));
			shareButton.setVisibility(View.GONE);
			Toast.makeText(this, MyUtil.TranslateChar("请选择一个灵符添加到桌面",this), Toast.LENGTH_LONG).show();
		}else {
			// The hint shows only while both stored flags are true, and each defaults to true.
			// Tapping OK clears both flags, so the hint stays hidden on later visits.
			if(isShowHint(this)&&isUpd(this)){
				paper_hint.setVisibility(View.VISIBLE);
				findViewById(R.id.paper_hint_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isShowHint(AcCategoryPaper.this, false);
						isUpd(AcCategoryPaper.this, false);
						paper_hint.setVisibility(View.GONE);
					}
				});
			}else paper_hint.setVisibility(View.GONE);
		}

		InitView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the visible rows each time the screen comes back to the foreground.
		adapter.notifyDataSetChanged();
	}

	public void InitView() {
		lvPaper = (ListView) findViewById(R.id.lvPaper);
		data = new ArrayList<PaperInfo>();
		adapter = new PaperAdapter(this, data, onPaperClickListener);

		// The header carries the introduce and shop buttons and the six category buttons. It is
		// added before setAdapter, which older ListView versions require for header views.
		listHeadView = LayoutInflater.from(this).inflate(R.layout.ac_category_paper_top, null);
		lvPaper.addHeaderView(listHeadView);
		initTop(listHeadView);
		lvPaper.setAdapter(adapter);
		// allList keeps the parsed order, and that is the order shown under the ALL button.
		allList = new ParsePaper(X.Decode(this.getResources().openRawResource(R.raw.paper), this))
				.GetList(false);
		groupData = new SparseArray<List<PaperInfo>>();
		// Groups papers by pi.category, with each group keeping source order. For example,
		// categories 1, 2, 1 give {1: [first, third], 2: [second]}.
		for (PaperInfo pi : allList) {
			int key = pi.category;
			List<PaperInfo> group = groupData.get(key);
			if (group == null) {
				group = new ArrayList<PaperInfo>();
				groupData.put(key, group);
			}
			group.add(pi);
		}
		// The screen opens on the ALL category with its button highlighted. This needs
		// listHeadView and allList, which is why it comes last.
		setButBackground(R.id.btnAll);
		ShowCategory(PaperInfo.ALL);
	}

	private void initTop(View top) {
		OnClick onClick = new OnClick();
		top.findViewById(R.id.btnIntroduce).setOnClickListener(onClick);
		top.findViewById(R.id.btnShop).setOnClickListener(onClick);
		OnCategoryClick onCategoryClick = new OnCategoryClick();
		top.findViewById(R.id.btnAll).setOnClickListener(onCategoryClick);
		top.findViewById(R.id.btnLive).setOnClickListener(onCategoryClick);
		top.findViewById(R.id.btnMoney).setOnClickListener(onCategoryClick);
		top.findViewById(R.id.btnLove).setOnClickListener(onCategoryClick);
		top.findViewById(R.id.btnCareer).setOnClickListener(onCategoryClick);
		top.findViewById(R.id.btnBussiness).setOnClickListener(onCategoryClick);
	}

	// 打开灵符界面
	private PaperAdapter.OnPaperClickListener onPaperClickListener = new PaperAdapter.OnPaperClickListener() {
		@Override
		public void onClick(PaperInfo paperInfo) {
			// Pick mode hands the tapped paper back through the original intent and closes.
			// Otherwise AcPaper opens with the paper as a serializable extra, and papers flagged
			// isNew have their title recorded as clicked.
			if (action != null && !"".equals(action) && action.equals(action_select)) {
				Intent intent = getIntent();
				intent.putExtra("paperInfo",paperInfo);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				Intent intent = new Intent(AcCategoryPaper.this, AcPaper.class);
				intent.putExtra("paperInfo", paperInfo);
				startActivity(intent);
				if(paperInfo.isNew) saveCliCkData(paperInfo.title);
			}
		}
	};

	/**
	 * Appends the title plus a comma to the dataId string in the clickData preferences. For
	 * example, stored "A," and title B give "A,B,", and a repeated title is appended again.
	 */
	private void saveCliCkData(String title){
		SharedPreferences sharedPreferences = getSharedPreferences("clickData", Context.MODE_PRIVATE);
		String tit = getSharedPreferences("clickData",Context.MODE_PRIVATE).getString("dataId", "");
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("dataId", tit+title+",");
		editor.commit();
	}
	/**
	 * Resets all six category buttons to the selector background, then gives only btnId the
	 * highlighted background. It depends on listHeadView already being inflated.
	 */
	private void setButBackground(int btnId) {
		listHeadView.findViewById(R.id.btnAll).setBackgroundResource(R.drawable.paper_btn_category_selector);
		listHeadView.findViewById(R.id.btnLive).setBackgroundResource(R.drawable.paper_btn_category_selector);
		listHeadView.findViewById(R.id.btnMoney).setBackgroundResource(R.drawable.paper_btn_category_selector);
		listHeadView.findViewById(R.id.btnLove).setBackgroundResource(R.drawable.paper_btn_category_selector);
		listHeadView.findViewById(R.id.btnCareer).setBackgroundResource(R.drawable.paper_btn_category_selector);
		listHeadView.findViewById(R.id.btnBussiness).setBackgroundResource(R.drawable.paper_btn_category_selector);
		listHeadView.findViewById(btnId).setBackgroundResource(R.drawable.lingfuge_button_0);

	}

	public class OnCategoryClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			setButBackground(v.getId());
			// The pressed button is highlighted before the list is refilled. An id outside the
			// switch leaves category at 0.
			int category = 0;
			switch (v.getId()) {
			case R.id.btnAll:// 全部
				category = PaperInfo.ALL;
				break;
			case R.id.btnLive:// 健康
				category = PaperInfo.LIVE;
				break;
			case R.id.btnLove:// 爱情
				category = PaperInfo.LOVE;
				break;
			case R.id.btnMoney:// 财富
				category = PaperInfo.MONEY;
				break;
			case R.id.btnCareer:// 事业
				category = PaperInfo.CAREER;
				break;
			case R.id.btnBussiness:// 商业
				// The business button maps to the literal category value 5 rather than to a
				// PaperInfo constant.
				category = 5;
				break;
			default:
				break;
			}
			ShowCategory(category);
		}
	}

	public class OnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnIntroduce:// 灵符介绍
				Intent intent = new Intent(AcCategoryPaper.this, AcPaperIntroduce.class);
				startActivity(intent);
				break;
			case R.id.btnShop:// 灵符商店
				AcWebView.open(AcCategoryPaper.this,
						"https://shop.example/shop/shop_index.htm?spm=0.0.0.0&shop_id=000000000");
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Replaces the adapter's rows with every paper for ALL, or with the group stored under
	 * category, then notifies the adapter.
	 */
	public void ShowCategory(int category) {
		data.clear();
		if (category == PaperInfo.ALL) {
			data.addAll(allList);
		} else {
			data.addAll(groupData.get(category));
		}
		adapter.notifyDataSetChanged();
	}

	public Animation getAnimation() {
		// Slides in from one full view width to the left to the view's own position.
		TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		t.setDuration(5000);
		return t;
	}


	/**
	 * When the screen was opened from a push, AcMain is started before this screen finishes.
	 * Otherwise the screen simply finishes.
	 */
	public void GoBack() {
		boolean fromPush = getIntent().getBooleanExtra("fromPush", false);
		if(fromPush){
			Intent intent = new Intent(AcCategoryPaper.this, AcMain.class);
			startActivity(intent);
			finish();
		}else finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean fromPush = getIntent().getBooleanExtra("fromPush", false);
		// On back after a push launch, AcMain is started and the screen finished. The key event
		// still goes on to super either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromPush){
				Intent intent = new Intent(AcCategoryPaper.this, AcMain.class);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Stores the hint flag in the paper_hint1 file. The matching getter defaults to true, so the
	 * hint shows until this is called with false.
	 */
	public static void isShowHint(Context context, boolean isShow) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("paper_hint1", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("isShow", isShow);
		edit.commit();
	}

	public static boolean isShowHint(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("paper_hint1", Context.MODE_PRIVATE);
		// 默认为显示
		return sharedPreferences.getBoolean("isShow", true);
	}

	/**
	 * Stores the second hint flag in its own paper_hint_upd file. It must also be true for the
	 * hint panel to show.
	 */
	public static void isUpd(Context context, boolean isUpd) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("paper_hint_upd", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("isUpd", isUpd);
		edit.commit();
	}

	public static boolean isUpd(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("paper_hint_upd", Context.MODE_PRIVATE);
		// 默认为显示
		return sharedPreferences.getBoolean("isUpd", true);
	}

}
