/*
 * Lets the user compose a wish for one worship page and choose a reminder time, a duration in days
 * and a text template, then saves it on confirmation. The three choices live in remindTime,
 * prayDayTotal and the text field; popup handlers change them, and uploadRemind()/uploadDay()
 * redraw their labels. Confirming, either through the dialog in clickOk() or the first-run guide
 * overlay, calls ok(). ok() saves the previous wish to history, writes the new values into the
 * WorshipPageInfo received in the intent, may append an empty page, then returns RESULT_OK. The
 * days, reminds and writes tables are field initializers, so they are filled before onCreate reads
 * their fixed indices.
 */
package predictor.ui.worship;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import predictor.myview.DateSelectorTimeHour;
import predictor.myview.ListViewPopupWindow;
import predictor.ui.BaseActivity;
import predictor.ui.worship.WorshipPageInfo.God;
import predictor.util.DisplayUtil;
import predictor.util.KeyboardUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcAddWish extends BaseActivity {
	/**
	 * Page received as a serializable extra; ok() writes every setting into it.
	 */
	private WorshipPageInfo pageInfo;
	
	private LinearLayout ll_remind;
	private LinearLayout ll_day;
	private LinearLayout ll_write;

	private EditText et_text;
	private Button btn_ok;

	private TextView tv_remind;
	private TextView tv_day;
	private TextView tv_write;

	private TextView tv_count;
	/**
	 * Null means no reminder. Otherwise only the time of day matters, because preset values are
	 * parsed from "HH:mm" alone.
	 */
	private Date remindTime; // 提醒时间
	/**
	 * Matched against Day.day; 0 is the value paired with the unlimited-days entry.
	 */
	private int prayDayTotal; // 持续天数
	/**
	 * Optional god image names from the intent; ok() applies only the non-empty ones.
	 */
	private String godImage1;
	private String godImage2;
	private String godImage3;
	private ViewGroup worship_guide4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_addwish);
		worship_guide4 = (ViewGroup)findViewById(R.id.worship_guide4);
		worship_guide4.setVisibility(View.GONE);
		getTitleBar().setTitle(R.drawable.nav_title_worship);
		Intent intent = getIntent();
		pageInfo = (WorshipPageInfo) intent.getSerializableExtra("WorshipPageInfo");
		godImage1 = intent.getStringExtra("godImage1");
		godImage2 = intent.getStringExtra("godImage2");
		godImage3 = intent.getStringExtra("godImage3");

		ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
		ll_day = (LinearLayout) findViewById(R.id.ll_day);
		ll_write = (LinearLayout) findViewById(R.id.ll_write);

		et_text = (EditText) findViewById(R.id.et_text);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		tv_remind = (TextView) findViewById(R.id.tv_remind);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_write = (TextView) findViewById(R.id.tv_write);
		tv_count = (TextView) findViewById(R.id.tv_count);

		// The character counter stays hidden; afterTextChanged below also hides it in both
		// branches.
		tv_count.setVisibility(View.GONE);

		ll_remind.setOnClickListener(onClickListener);
		ll_day.setOnClickListener(onClickListener);
		ll_write.setOnClickListener(onClickListener);
		btn_ok.setOnClickListener(onClickListener);

		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str.length() > 0) {
					tv_count.setVisibility(View.GONE);
					// The text is still refreshed as length/200; for example, 12 characters give
					// "12/200".
					tv_count.setText(str.length() + "/200");
				} else {
					tv_count.setVisibility(View.GONE);
				}
			}
		});

		// Defaults come from fixed indices: reminds entry 4 (21:00) and days entry 2 (7 days).
		// These indices rely on every preset in reminds having parsed.
		remindTime = reminds.get(4).date;
		prayDayTotal = days.get(2).day;

		uploadRemind();
		uploadDay();
		tv_write.setText(MyUtil.TranslateChar(writes.get(0).title, this));
		// Starts the field with the first template's content and shows its title.
		et_text.setText(writes.get(0).content);
		
		try{
			// On first run the guide overlay is shown. Tapping it clears the "guide4" flag and
			// calls ok() directly, without the empty-text check and confirmation dialog of
			// clickOk(). Any exception from the guide setup is only printed.
			if(WorshipGuide.isShowGuide(this, "guide4")){ //显示引导界面
				worship_guide4.setVisibility(View.VISIBLE);
				worship_guide4.getChildAt(0).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WorshipGuide.setIsShowGuide(AcAddWish.this, "guide4", false);
						worship_guide4.setVisibility(View.GONE);
						ok();
					}
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener for all four clickable views, dispatched by view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_remind:
				clickRemind();
				break;
			case R.id.ll_day:
				clickDay();
				break;
			case R.id.ll_write:
				clickWrite();
				break;
			case R.id.btn_ok:
				clickOk();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Shows the label of the first Day whose count equals prayDayTotal; if none matches, the label
	 * is empty.
	 */
	private void uploadDay() {
		String str = "";
		for (Day day : days) {
			if (day.day == prayDayTotal) {
				str = day.text;
				break;
			}
		}
		tv_day.setText(MyUtil.TranslateChar(str, this));
	}

	private void uploadRemind() {
		if (remindTime != null) {
			// The reminder is formatted as HH:mm and matched by substring against the preset
			// labels; for example, 14:00 matches the third entry. The "off" and custom entries
			// contain no time, so they never match.
			String str = sdfHHmm.format(remindTime);
			
			String mRemind = null;
			for (Remind remind : reminds) {
				if (remind.text.contains(str)) {
					mRemind = remind.text;
					break;
				}
			}
			
			// A time with no matching preset, such as 08:30 picked in the custom picker, is shown
			// as the custom label followed by the time.
			if(mRemind==null){
				tv_remind.setText(MyUtil.TranslateChar("自定义"+str, this));
			}else{
				tv_remind.setText(MyUtil.TranslateChar(mRemind, this));
			}
		} else {
			// A null remindTime shows the first entry, the "off" label.
			tv_remind.setText(MyUtil.TranslateChar(reminds.get(0).text, this));
		}
	}

	private void clickOk() {
		String strWish = et_text.getText().toString();
		// Rejects text that is empty or only whitespace. Any other text first goes through a
		// confirmation dialog, and only its positive button calls ok().
		if (strWish == null || strWish.trim().length() == 0) {
			Toast.makeText(this, MyUtil.TranslateChar("请输入祈愿内容", this), Toast.LENGTH_SHORT).show();
		} else {
			final WorshipDialog dialog = new WorshipDialog(this);
			dialog.setMessage(MyUtil.TranslateChar("愿望确定后将不能随意修改，是否继续？", this));
			dialog.setPositiveButton(MyUtil.TranslateChar("确定", this), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ok();
				}
			});
			// The cancel button gets no listener.
			dialog.setNegativeButton(MyUtil.TranslateChar("取消", this), null);
			
			dialog.show();
		}
	}
	
	/**
	 * Order matters. The old wish is archived first, while pageInfo still holds it; a non-empty
	 * god2 is taken as the sign that the page already had a wish.
	 */
	private void ok(){
		//跟旧的愿望做对比，有是否添加到历史願望的記錄
		String wishOld = pageInfo.getGod(this, God.god2.name());
		if(wishOld!=null&&!"".equals(wishOld)){
			WishHistoryData.addWishInfoLocal(this, pageInfo);
		}
		
		// '#' characters are removed from the stored wish. The day set is then emptied and the
		// incense flag reset, so the new wish starts with no prayer progress.
		pageInfo.setWish(this, et_text.getText().toString().replace("#", ""));
		pageInfo.setRemindTime(this, remindTime);
		pageInfo.setPrayDayTotal(this, prayDayTotal);
		pageInfo.setPrayDay(this, new HashSet<String>());
		pageInfo.setIsIncense(this, false);
		// Each god image is replaced only when a non-empty name was passed; the matching static
		// flag tells WorshipFragment to animate that god.
		if(godImage1!=null&&!"".equals(godImage1)){
			pageInfo.setGod(this, God.god1.name(), godImage1);
			WorshipFragment.isShowGod1Anim = true;
		}
		if(godImage2!=null&&!"".equals(godImage2)){
			pageInfo.setGod(this, God.god2.name(), godImage2);
			WorshipFragment.isShowGod2Anim = true;
		}
		if(godImage3!=null&&!"".equals(godImage3)){
			pageInfo.setGod(this, God.god3.name(), godImage3);
			WorshipFragment.isShowGod3Anim = true;
		}
		
		pageInfo.setWishDate(this, new Date());
		/** 判断是否要新增一组 */
		List<WorshipPageInfo> pageInfos = WorshipData.getWorshipPageData(this);
		// Reads the last stored page and assumes the list is non-empty. If that page already has a
		// god2, a new blank page is added so a free page is always available.
		WorshipPageInfo pageLast = pageInfos.get(pageInfos.size() - 1);
		String godLast = pageLast.getGod(this, God.god2.name());
		if (godLast != null && !"".equals(godLast)) {
			WorshipPageInfo pageInfoNew = new WorshipPageInfo();
			// The new page gets the current time in milliseconds as its id and the largest int as
			// its sort value.
			pageInfoNew.id = String.valueOf(System.currentTimeMillis());
			pageInfoNew.sort = Integer.MAX_VALUE;
			WorshipData.addOrUpdatePageData(this, pageInfoNew);
			WorshipFragment.isUploadPageDelay = true; //通知刷新另一页
		}
		
		// Returns RESULT_OK to the caller, then closes this screen.
		setResult(RESULT_OK);
		finish();
	}

	/** 编写祈愿 */
	private void clickWrite() {
		// Hides the keyboard, then lists the translated template titles. Popup positions follow
		// the order of writes, so a position indexes writes directly.
		KeyboardUtils.hideKeyboard(this, this);
		final ListViewPopupWindow popupWindow = new ListViewPopupWindow(this);
		List<String> datas = new ArrayList<String>();
		for (Write item : writes) {
			datas.add(MyUtil.TranslateChar(item.title, this));
		}

		popupWindow.setData(datas);
		int[] location = new int[2];
		ll_write.getLocationOnScreen(location);
		// Anchors the popup at the top right, just below the row: y is the row's screen top plus
		// its height, so a row at 300 px with height 48 gives 348.
		popupWindow.showAtLocation(ll_write, Gravity.RIGHT | Gravity.TOP, 0, location[1] + ll_write.getHeight());
		popupWindow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a template overwrites any typed text; the last, custom template has
				// empty content and so clears the field.
				et_text.setText(MyUtil.TranslateChar(writes.get(position).content, AcAddWish.this));
				tv_write.setText(MyUtil.TranslateChar(writes.get(position).title, AcAddWish.this));
			}
		});
	}

	/** 持续天数 */
	private void clickDay() {
		KeyboardUtils.hideKeyboard(this, this);
		// Unlike the other two popups, this one is built with an explicit size of 200 dp,
		// converted to pixels.
		ListViewPopupWindow popupWindow = new ListViewPopupWindow(this, DisplayUtil.dip2px(this, 200));
		List<String> datas = new ArrayList<String>();
		for (Day item : days) {
			datas.add(MyUtil.TranslateChar(item.text, this));
		}

		popupWindow.setData(datas);
		int[] location = new int[2];
		ll_day.getLocationOnScreen(location);
		popupWindow.showAtLocation(ll_day, Gravity.RIGHT | Gravity.TOP, 0, location[1] + ll_day.getHeight());
		popupWindow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the chosen day count and redraws its label.
				Day day = days.get(position);
				prayDayTotal = day.day;
				uploadDay();
			}
		});
	}

	/** 提醒时间 */
	private void clickRemind() {
		KeyboardUtils.hideKeyboard(this, this);
		final ListViewPopupWindow popupWindow = new ListViewPopupWindow(this);

		List<String> datas = new ArrayList<String>();
		for (Remind item : reminds) {
			datas.add(MyUtil.TranslateChar(item.text, this));
		}

		popupWindow.setData(datas);
		int[] location = new int[2];
		ll_remind.getLocationOnScreen(location);
		popupWindow.showAtLocation(ll_remind, Gravity.RIGHT | Gravity.TOP, 0, location[1] + ll_remind.getHeight());
		popupWindow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Remind remind = reminds.get(position);
				// The last entry opens a time picker and stores the picked Date. Entry 0 clears
				// the reminder, and every other entry uses its preset time.
				if (position == reminds.size() - 1) { // 自定义
					DateSelectorTimeHour selectorTime = new DateSelectorTimeHour(AcAddWish.this);
					selectorTime.setOnSelectTimeListener(new DateSelectorTimeHour.OnSelectTimeListener() {
						@Override
						public void onTime(int hour, int minute, Date date) {
							remindTime = date;
							uploadRemind();
						}
					});
					selectorTime.show();
				}else if(position==0){//关闭
					remindTime = null;
					uploadRemind();
				} else {
					remindTime = remind.date;
					uploadRemind();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * One duration option: its display label and its number of days.
	 */
	private class Day {
		public String text;
		public int day;

		public Day(String text, int day) {
			this.text = text;
			this.day = day;
		}
	}

	private List<Day> days = new ArrayList<Day>() {
		private static final long serialVersionUID = 1L;
		{
			add(new Day("1天(适用于小愿望)", 1));
			add(new Day("3天(适用于小愿望)", 3));
			add(new Day("7天(适用于中愿望)", 7));
			add(new Day("49天(适用于大愿望)", 49));
			add(new Day("不限天数", 0));
		}
	};

	/**
	 * Declared before reminds because field initializers run in textual order; the reminds
	 * initializer calls this formatter.
	 */
	private SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());

	/**
	 * Entries in order: off, four preset times, custom. If any parse failed, the empty catch would
	 * leave the list short, which would move the indices used by onCreate and clickRemind.
	 */
	private List<Remind> reminds = new ArrayList<Remind>() {
		private static final long serialVersionUID = 1L;
		{
			try {
				add(new Remind("关闭", null));
				
				Date date = sdfHHmm.parse("09:00");
				add(new Remind("早上09:00", date));
				
				date = sdfHHmm.parse("14:00");
				add(new Remind("中午14:00", date));
				
				date = sdfHHmm.parse("17:00");
				add(new Remind("下午17:00", date));
				
				date = sdfHHmm.parse("21:00");
				add(new Remind("晚上21:00", date));
				
				// The custom entry has no date; clickRemind treats it by position as the last
				// entry.
				add(new Remind("自定义", null));
			} catch (Exception e) {}
			
		}
	};

	/**
	 * One reminder option: its label and its preset time, or null for the "off" and custom
	 * entries.
	 */
	private class Remind {
		public String text;
		public Date date;

		public Remind(String text, Date date) {
			this.text = text;
			this.date = date;
		}
	}

	/**
	 * Template titles and texts; the final, custom entry has empty content.
	 */
	private List<Write> writes = new ArrayList<Write>() {
		private static final long serialVersionUID = 1L;
		{
			add(new Write("综合祈愿", "祈祷今年万事如意，合家平安，幸福美满，身体健康，财源广进，学业进步，事业有成！"));
			add(new Write("财运祈愿", "祈祷今年财运亨通，财源广进，生意兴隆，八方来财，步步高升！"));
			add(new Write("事业祈愿", "祈祷今年一帆风顺，事业有成，前程似锦，官运亨通，大展宏图！"));
			add(new Write("学业祈愿", "祈祷今年学有所成，才思敏捷，逢考必过，屡创佳绩，学业进步！"));
			add(new Write("健康祈愿", "祈祷今年福寿康宁，身强力壮，生龙活虎，精神抖擞，身体健康！"));
			add(new Write("婚姻祈愿", "祈祷今年安居乐业，合家平安，丰衣足食，心心相映，幸福美满！"));
			add(new Write("爱情祈愿", "祈祷今年比翼双飞，浓情蜜意，恩恩爱爱，如胶似漆，长相厮守！"));
			add(new Write("求姻缘祈愿", "祈祷今年比翼成双，一见钟情，一见倾心，早遇良缘，成双成对！"));
			add(new Write("自定义祈愿", ""));
		}
	};

	private class Write {
		public String title;
		public String content;

		public Write(String title, String content) {
			this.title = title;
			this.content = content;
		}
	}
}
