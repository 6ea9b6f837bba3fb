/*
 * Shows one dream entry: a title, a plain-language explanation, up to five collapsible text
 * sections and a list of related entries. The record arrives as a serialized intent extra. load()
 * clears the shared views and refills them from the detail field. Tapping a related row swaps
 * detail for a record read from DBRead and calls load() again, so the same screen is rebuilt in
 * place. Every displayed string passes through fanyi(), which converts to traditional characters
 * when that setting is on.
 */
package predictor.ui.dream;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import predictor.myview.TitleBarView;
import predictor.ui.AcWebView;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcDreamDetail extends BaseActivity{
	private ImageView sove_dream_link;
	private LinearLayout llContent;//内容区域
	private LinearLayout llXiangGuan;//相关区域
	private LinearLayout llXgParent;//相关区域
	private ScrollView scContent;
	private TextView tvTip;//主题
	private TextView tvExplain;//解释
	/**
	 * Record currently on screen; it is replaced when a related item is tapped.
	 */
	private DreamDetail detail;
	private DBRead dbRead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dream_detail);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_dream);
		titleBarView.addRightButton(titleBarView.getShareButton());
		// The caller puts the record under the key "info"; the build steps below read its fields
		// directly.
		detail = (DreamDetail) getIntent().getSerializableExtra("info");
		load();
		loadBack();
	}

	private void loadBack() {
	}

	private void load() {
		// init() must run first: it binds the views and empties both containers, so a rebuild
		// after a related-item tap does not stack new rows onto the old ones.
		init();
		productLayout();
		loadXgItem();
	}

	//加载相关项目
	private void loadXgItem() {
		// Show at most ten related entries: with 15 records only the first 10 are looked at, and
		// with 4 all four are.
		int records = 10;
		String item = null;
		View v;
		TextView tvTitle;
		RelativeLayout reItem;

		if(detail.xiangguan==null || detail.xiangguan.length<=0){
			llXgParent.setVisibility(View.GONE);
			return;
		}
		if(detail.xiangguan.length<=10){
			records = detail.xiangguan.length;
		}

		for(int i=0;i<records;i++){
			item = detail.xiangguan[i];
			// The entry that names the current dream itself ("梦见" plus its keyword) is skipped, so
			// fewer rows than records can appear.
			if(item.equals("梦见"+detail.keyword)){
				continue;
			}

			v = LayoutInflater.from(this).inflate(R.layout.item_dream_xiangguan,null);
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			reItem = (RelativeLayout) v.findViewById(R.id.reItem);
			tvTitle.setText(fanyi(item));
			reItem.setOnClickListener(new XgOnclick(item));
			llXiangGuan.addView(v);
		}

		// If every candidate was skipped, the whole related block is hidden. Otherwise the divider
		// under the last row is hidden so the list does not end with a line.
		if(llXiangGuan.getChildCount()==0){
			llXgParent.setVisibility(View.GONE);
			return;
		} else {
			llXiangGuan.getChildAt(llXiangGuan.getChildCount()-1).findViewById(R.id.line).setVisibility(View.GONE);
		}
	}

	private void init() {

		dbRead = new DBRead(this);
		llContent = (LinearLayout) findViewById(R.id.llMyContent);
		llXiangGuan = (LinearLayout) findViewById(R.id.llXiangGuan);
		llXgParent = (LinearLayout) findViewById(R.id.xgParent);
		tvTip = (TextView) findViewById(R.id.tvTip);
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		scContent = (ScrollView) findViewById(R.id.scrollContent);
		sove_dream_link=findViewById(R.id.sove_dream_link);
		if(detail!=null && detail.keyword!=null && detail.baihua!=null){
			tvTip.setText(fanyi(detail.keyword));
			tvExplain.setText("　　"+fanyi(detail.baihua.trim().replaceAll("　", "").replaceAll("#", "\n　　")));
		} else if(detail!=null && detail.keyword!=null && detail.baihua==null){
			tvTip.setText(fanyi(detail.keyword));
			// A null explanation shows a fixed placeholder instead.
			tvExplain.setText("　　"+fanyi("暂无内容"));
		}
		llContent.removeAllViews();
		llXiangGuan.removeAllViews();
		sove_dream_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AcWebView.open(context,"http://www.dreamsite.example/Oneiromancy/Oneiromancy.aspx");
			}
		});
	}
	
	//构造内容块
	private void productLayout(){
		View v;

		TextView tvTitle;
		TextView tvContent;
		RelativeLayout reItem;
		ImageView btnGroup;

		//原版
		if(detail.yuanban!=null && !"".equals(detail.yuanban)){
			v = LayoutInflater.from(this).inflate(R.layout.item_dream_content, null);
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvContent = (TextView) v.findViewById(R.id.tvContent);
			tvTitle.setText(getResources().getString(R.string.yuanban));
			tvContent.setText(fanyi(detail.yuanban.replaceAll("#", "\n").toString()));
			reItem = (RelativeLayout) v.findViewById(R.id.reItem);
			btnGroup = (ImageView) v.findViewById(R.id.btnGroup);
			reItem.setOnClickListener(new Onclick(tvContent,btnGroup));
			llContent.addView(v);
		}

		//周公解梦周公解梦周公解梦周公解梦周公解梦
		if(detail.zhouyi!=null && !"".equals(detail.zhouyi)){
			v = LayoutInflater.from(this).inflate(R.layout.item_dream_content, null);
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvContent = (TextView) v.findViewById(R.id.tvContent);
			tvTitle.setText(getResources().getString(R.string.zhouyi));
			tvContent.setText(fanyi(detail.zhouyi.replaceAll("#", "\n").toString()));
			reItem = (RelativeLayout) v.findViewById(R.id.reItem);
			btnGroup = (ImageView) v.findViewById(R.id.btnGroup);
			reItem.setOnClickListener(new Onclick(tvContent,btnGroup));
			llContent.addView(v);
		}

		//古诗古诗古诗古诗古诗古诗古诗古诗古诗古诗古诗古诗古诗古诗古诗
		if(detail.gushi!=null && !"".equals(detail.gushi)){
			v = LayoutInflater.from(this).inflate(R.layout.item_dream_content, null);
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvContent = (TextView) v.findViewById(R.id.tvContent);
			tvTitle.setText(getResources().getString(R.string.gushi));
			tvContent.setText(fanyi(detail.gushi.replaceAll("#", "\n").toString()));
			reItem = (RelativeLayout) v.findViewById(R.id.reItem);
			btnGroup = (ImageView) v.findViewById(R.id.btnGroup);
			reItem.setOnClickListener(new Onclick(tvContent,btnGroup));
			llContent.addView(v);
		}

		//内容心理内容心理内容心理内容心理内容心理内容心理内容心理内容心理内容心理内容心理
		if(detail.xinli!=null && !"".equals(detail.xinli)){
			v = LayoutInflater.from(this).inflate(R.layout.item_dream_content, null);
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvContent = (TextView) v.findViewById(R.id.tvContent);
			tvTitle.setText(getResources().getString(R.string.xinli));
			tvContent.setText(fanyi(detail.xinli.replaceAll("#", "\n").toString()));
			reItem = (RelativeLayout) v.findViewById(R.id.reItem);
			btnGroup = (ImageView) v.findViewById(R.id.btnGroup);
			reItem.setOnClickListener(new Onclick(tvContent,btnGroup));
			llContent.addView(v);
		}

		//内容案例内容案例内容案例内容案例内容案例内容案例内容案例内容案例内容案例内容案例内容案例
		if(detail.anli!=null && !"".equals(detail.anli)){
			v = LayoutInflater.from(this).inflate(R.layout.item_dream_content, null);
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvContent = (TextView) v.findViewById(R.id.tvContent);
			tvTitle.setText(getResources().getString(R.string.anli));
			tvContent.setText(fanyi(detail.anli.replaceAll("#", "\n").toString()));
			reItem = (RelativeLayout) v.findViewById(R.id.reItem);
			btnGroup = (ImageView) v.findViewById(R.id.btnGroup);
			reItem.setOnClickListener(new Onclick(tvContent,btnGroup));
			llContent.addView(v);
		}

		//隐藏最后一根线
		if(llContent.getChildCount()>0){
			llContent.getChildAt(llContent.getChildCount()-1).findViewById(R.id.line).setVisibility(View.GONE);
		}
	}

	//繁简转换
	private String fanyi(String simple){
		// Returns the input unchanged unless the traditional-character setting is on.
		return CommonData.isTrandition()?Translation.ToTradition(simple):simple;
	}

	/**
	 * Toggles one section. isShow starts false, so the first tap makes the text visible and turns
	 * the arrow from 0 to 180 degrees; the next tap hides the text and turns the arrow back.
	 */
	class Onclick implements View.OnClickListener{
		private TextView tvContent;
		private ImageView btnGroup;
		private boolean isShow = false;

		public Onclick(TextView tvContent,ImageView btnGroup) {
			this.tvContent = tvContent;
			this.btnGroup = btnGroup;
		}

		@Override
		public void onClick(View v) {
			if (isShow) {
				Animation animation = new RotateAnimation(180, 0,
						Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				animation.setDuration(100);
				// setFillAfter keeps the arrow in its rotated position after the 100 ms animation
				// ends instead of snapping back.
				animation.setFillAfter(true);
				btnGroup.startAnimation(animation);
			} else {
				Animation animation = new RotateAnimation(0, 180,
						Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				animation.setDuration(100);
				animation.setFillAfter(true);
				btnGroup.startAnimation(animation);
			}
			
			if (isShow) {
				tvContent.setVisibility(View.GONE);
				isShow = false;
			} else {
				tvContent.setVisibility(View.VISIBLE);
				isShow = true;
			}
		}

	}
	
	class XgOnclick implements View.OnClickListener{
		private String keyword;

		public XgOnclick(String keyword) {
			this.keyword = keyword;
		}
		@Override
		public void onClick(View v) {
			// The related entry's text carries the "梦见" prefix; removing it gives the tag used for
			// the database lookup. When nothing matches, the tap does nothing.
			DreamDetail xg = dbRead.getDreamByTag(keyword.replaceAll("梦见", ""));
			if(xg!=null){
				detail = xg;
				load(); 
				// The scroll to the top is posted rather than run at once, so it happens after
				// this click handler returns and the rebuilt content has been queued for layout.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						scContent.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}


		}
	}
}
