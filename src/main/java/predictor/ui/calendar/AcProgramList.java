/*
 * Shows the lucky-day activity categories as six swipeable tabs, each holding a three-column grid
 * of activity names, and opens a date query for the one tapped. onCreate needs a fixed order:
 * loadData sorts the entries read from the raw yi-ji resource into six lists, InitView builds one
 * grid page per list and wires the pager, and initTab adds one equal-width tab button per label.
 * Tapping a tab moves the pager, and pager scrolling slides the indicator under the tabs. Tapping
 * a grid item opens AcQueryDateMarry for the marriage item and AcQueryDate for every other item.
 */
package predictor.ui.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.calendar.NameExplainUtils;
import predictor.calendar.NameExplainUtils.YiJiInfo;
import predictor.ui.BaseActivity;
import predictor.ui.ViewPagerViewAdapter;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcProgramList extends BaseActivity {

	private LinearLayout ll_tab;
	private View indicator;
	/**
	 * Six lists, one per tab, in the same order as kind; loadData fills them and InitView turns
	 * each one into a pager page.
	 */
	private List<List<NameExplainUtils.YiJiInfo>> yijiInfosList;
	private List<View> viewList;
	private ViewPager viewPager;
	private ViewPagerViewAdapter adapter;
	/**
	 * Index 0 labels the popular tab, and indices 1 to 5 line up with YiJiInfo.category values, so
	 * the grid click handler can look up a category's label here directly.
	 */
	private static final String kind[] ={"常用","婚姻","生活","建造","工商","其他"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_all_program);
		getTitleBar().setTitle(R.drawable.nav_title_luckyday);
		
		// Must run before InitView, which builds one page per list in yijiInfosList; InitView in
		// turn must run before initTab, which uses the views it looks up.
		loadData();
		InitView();
		initTab();
	}

	private void initTab() {
		ll_tab.removeAllViews();
		for (int i = 0 ; i< kind.length ;i++){
			Button button = new Button(this);
			// Zero width with weight 1 gives each of the six buttons an equal share of the row.
			LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			button.setLayoutParams(params);
			button.setText(MyUtil.TranslateChar(kind[i], this));
			button.setBackgroundResource(R.drawable.btn_ripple_selector);
			button.setTextColor(getResources().getColor(android.R.color.white));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			button.setOnClickListener(new onButtonClickListener(i));
			ll_tab.addView(button);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
		// The indicator is one tab wide, e.g. on a 1080 px wide screen 1080 / 6 = 180 px.
		params.width = DisplayUtil.getDisplaySize(this).width / kind.length;
		indicator.setLayoutParams(params);
	}

	private class onButtonClickListener implements View.OnClickListener{
		private int index;
		public onButtonClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);  // ui切换标识线走动
		}

	}
	/**
	 * 加载易辑中的数据
	 */
	private void loadData() {
		yijiInfosList = new ArrayList<List<NameExplainUtils.YiJiInfo>>();

		for (int i = 0 ; i < kind.length ;i++){
			yijiInfosList.add(new ArrayList<NameExplainUtils.YiJiInfo>());
		}

		List<NameExplainUtils.YiJiInfo> list =NameExplainUtils.getYiJiList(R.raw.new_yi_ji,this);
		for (int i = 0; i < list.size(); i++) { // new yiji
			NameExplainUtils.YiJiInfo info = list.get(i);
			// A popular entry goes to tab 0 and also to its category tab. An entry whose category
			// is outside 1..5 shows only if it is popular.
			if(info.isPopular)yijiInfosList.get(0).add(info); // popular
			if(info.category == 1)yijiInfosList.get(1).add(info); // marry
			if(info.category ==2)yijiInfosList.get(2).add(info); // live
			if(info.category ==3)yijiInfosList.get(3).add(info); // bulid
			if(info.category ==4)yijiInfosList.get(4).add(info); // commerce
			if(info.category ==5)yijiInfosList.get(5).add(info); // other

		}

	}

	private void InitView() {
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		indicator = findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewList = new ArrayList<View>();
		for (List<YiJiInfo> item : yijiInfosList) {
			viewList.add(getView(item));
		}
		adapter = new ViewPagerViewAdapter(viewList);
		viewPager.setAdapter(adapter);
		// With the limit equal to the page count (6), all grids stay built and are never recreated
		// while swiping.
		viewPager.setOffscreenPageLimit(viewList.size());


		viewPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) indicator
                        .getLayoutParams();
                // Offsets the indicator by the pager position in tab widths, e.g. page 2 dragged
                // halfway (offset 0.5) with a 180 px indicator gives (2 + 0.5) * 180 = 450 px.
                mParams.leftMargin = (int) ((arg0 + arg1) * indicator.getWidth());
                indicator.setLayoutParams(mParams);

            }

            @Override
            public void onPageSelected(int arg0) {

            }
                        @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
	}
	
	private View getView(final List<YiJiInfo> infos) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);
		// A colour value of 0 is fully transparent, so pressed grid cells show no selector
		// highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return infos.get(position);
			}

			@Override
			public int getCount() {
				return infos.size();
			}

			@SuppressLint("InflateParams")
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(AcProgramList.this)
							.inflate(R.layout.kind_gridview_item, null);
					viewHolder.button = (TextView) convertView
							.findViewById(R.id.button);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Padding is reset on every call because a recycled convertView keeps whatever
				// padding its previous position set. Only the first row (positions 0 to 2) gets 16
				// dp of top space.
				if (position < 3) {
					convertView.setPadding(
							convertView.getPaddingLeft(),
							DisplayUtil.dip2px(AcProgramList.this, 16),
							convertView.getPaddingRight(),
							convertView.getPaddingBottom());

				} else {
					convertView.setPadding(convertView.getPaddingLeft(), 0,
							convertView.getPaddingRight(),
							convertView.getPaddingBottom());
				}

				// This step runs after the top padding is set and reads it back. The left column
				// gets 10 dp on the left and the right column 10 dp on the right, e.g. position 5
				// gives 5 % 3 == 2, so right padding only.
				if (position % 3 == 0) {
					convertView
							.setPadding(
									DisplayUtil.dip2px(AcProgramList.this, 10),
									convertView.getPaddingTop(),
									0,
									convertView.getPaddingBottom());
				} else if (position % 3 == 2) {
					convertView
							.setPadding(
									0,
									convertView.getPaddingTop(),
									DisplayUtil.dip2px(AcProgramList.this, 10),
									convertView.getPaddingBottom());
				} else {
					convertView
							.setPadding(
									0,
									convertView.getPaddingTop(),
									0,
									convertView.getPaddingBottom());
				}

				viewHolder.button.setText(MyUtil.TranslateChar(infos.get(position).shortName, AcProgramList.this));
				viewHolder.button
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String program = infos.get(position).shortName;
								String name = infos.get(position).name;
								// The label comes from the item's category, not from the tab it
								// was tapped on, so a popular marriage item passes 婚姻 rather than
								// 常用.
								String kind = AcProgramList.kind[ infos.get(position).category];

								Intent intent = null;
								// 婚姻
								if (program.equals("嫁娶")|| program.equals(MyUtil.TranslateChar("嫁娶", AcProgramList.this))) {
									intent = new Intent(AcProgramList.this, AcQueryDateMarry.class);
								} else {
									intent = new Intent(AcProgramList.this,	AcQueryDate.class);
								}
								intent.putExtra("name", name);
								intent.putExtra("kind",kind );
								intent.putExtra("program", program);
								startActivity(intent);

							}
						});
				return convertView;
			}

			// Caches the cell's TextView in the view tag so recycled cells skip findViewById.
			class ViewHolder {
				public TextView button;
			}

		});
		return gridView;
	}

}
