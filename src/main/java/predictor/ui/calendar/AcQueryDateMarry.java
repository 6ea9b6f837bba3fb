/*
 * Collects the inputs for a wedding-date search and passes them to the lucky-days screen. onCreate
 * builds the form through InitView. InitView seeds the couple's and four parents' birth dates with
 * defaults, or with the logged-in user's birthday. onClick opens a DateSelector for the date range
 * or a DateSelectorTime for a birth date, passing the row's view id; onCalender uses that id to
 * update the matching Date field and its label. The query button checks the range and starts
 * AcLuckDays with the dates and the checked parents as extras. MarryChoose, called from MyThread,
 * computes the days itself and reports through MyHandler.
 */
package predictor.ui.calendar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.calendar.NameExplainUtils;
import predictor.calendar.SuperDay;
import predictor.chooseday.ChooseCommonDate.ChooseDayInfo;
import predictor.chooseday.ChooseMarryDate;
import predictor.myview.DateSelector;
import predictor.myview.DateSelectorTime;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcQueryDateMarry extends BaseActivity implements OnClickListener, DateSelectorTime.OnCalenderListener {

	/**
	 * Maps an hour of day (0–23) to a two-hour period label, with two hours per label: index 0 and
	 * 23 give 子时, 1–2 give 丑时, 3–4 give 寅时, and index 13 gives 未时.
	 */
	public final static String[] timeListDes = { "子时", "丑时", "丑时", "寅时", "寅时",
	"卯时", "卯时", "辰时", "辰时", "巳时", "巳时", "午时", "午时", "未时", "未时", "申时", "申时",
	"酉时", "酉时", "戌时", "戌时", "亥时", "亥时", "子时"};

	private CheckBox cbManFather, cbManMother, cbWomanFather, cbWomanMother;
	private RelativeLayout rlManFather, rlManMother, rlWomanFather, rlWomanMother;
	private TextView tvManFather, tvManMother, tvWomanFather, tvWomanMother;

	private CheckBox tbSwitch;
	private DateSelectorTime dateSelectorTime;
	private TextView tvManBirth;
	private TextView tvWomanBirth;
	private LinearLayout llParentBazi;
	/**
	 * Both are read from the launching intent in InitView; program also becomes the title and
	 * fills the query text.
	 */
	private String kind = "";
	private String program = "";
	private TextView tvKind;
	private TextView tvKindExplain;
	private TextView tvProgram;

	private CheckBox tbParent;
	private Handler handler;
	private ProgressDialog dialog;
	private LinearLayout llBaziQuery;

	/**
	 * StartDate is the moment of creation, and InitView moves EndDate to 60 days later; onCalender
	 * later changes both in place with setTime.
	 */
	private Date StartDate = new Date();
	private Date EndDate = new Date();
	/**
	 * Assigned in InitView, then changed in place by onCalender, so the same objects are later put
	 * into intents and the date search.
	 */
	private Date BaziMan;
	private Date BaziWoman;

	private Date BaziManFather;
	private Date BaziManMother;
	private Date BaziWomanFather;
	private Date BaziWomanMother;

	private TextView tvStartDate;
	private TextView tvEndDate;
	private TextView tvBaziMan;
	private TextView tvBaziWoman;
	private RelativeLayout rlStartDate;
	private RelativeLayout rlEndDate;
	private RelativeLayout rlBaziMan;
	private RelativeLayout rlBaziWoman;
	private DateSelector dateSelector;
	private Button btnQuery;
	/**
	 * Formats only the day, e.g. 1987年10月01日; the hour is shown separately as a period label.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	private ScrollView scroll;
	/**
	 * Used only to post the scroll-to-bottom step after the parents section is toggled.
	 */
	private Handler scoolHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_query_date_marry);

		// Created on the main thread, so messages that MarryChoose sends from MyThread are handled
		// here on the UI thread.
		handler = new MyHandler();

		InitView();
		// Must follow InitView, because program is only read from the intent inside it.
		getTitleBar().setTitleLeft(program);
	}

	private void InitView() {

		// Defaults for when no user birthday is known; the strings match the sdf pattern and parse
		// to midnight, so their hour label index is 0.
		try {
			BaziMan = sdf.parse("1987年10月01日");
			BaziWoman = sdf.parse("1987年10月01日");

			BaziManFather = sdf.parse("1967年10月01日");
			BaziManMother = sdf.parse("1967年10月01日");
			BaziWomanFather = sdf.parse("1967年10月01日");
			BaziWomanMother = sdf.parse("1967年10月01日");

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		try {
			// A stored solar birthday replaces the man's default when Gender is 1 and the woman's
			// when Gender is 0; any other gender, a null birthday or an exception leaves both
			// defaults.
			if (UserLocal.ReadApply(this) && UserLocal.IsLogin(this)) {
				UserInfo uInfo = UserLocal.ReadUser(this);
				Date d = uInfo.solarBirthday;// 获取用户阳历生日
				if (d != null) {
					if (uInfo.Gender == 1) {
						BaziMan = d;
					} else if (uInfo.Gender == 0) {
						BaziWoman = d;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		tbSwitch = (CheckBox) findViewById(R.id.tbSwitch);
		tbSwitch.setOnClickListener(this);

		// 60 days in ms is 5,184,000,000, above the int maximum; 60*24*60*60 = 5,184,000 still
		// fits an int, and the trailing 1000L makes the last multiplication long.
		EndDate.setTime(StartDate.getTime() + 60 * 24 * 60 * 60 * 1000L);

		kind = getIntent().getStringExtra("kind");
		program = getIntent().getStringExtra("program");

		tvKind = (TextView) findViewById(R.id.tvKind);
		tvKindExplain = (TextView) findViewById(R.id.tvKindExplain);
		tvProgram = (TextView) findViewById(R.id.tvProgram);
		btnQuery = (Button) findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(this);
		tvKind.setText(fanyi(program));

		// The explanation for program is looked up in the new_yi_ji resource, then converted by
		// fanyi like the other texts.
		tvKindExplain.setText(fanyi(NameExplainUtils.getYiJiExplain(program, R.raw.new_yi_ji, this).explain));
		tvProgram.setText(fanyi(String.format(getString(R.string.query_what_date), program)));

		llBaziQuery = (LinearLayout) findViewById(R.id.llBaziQuery);

		rlStartDate = (RelativeLayout) findViewById(R.id.rlStartDate);
		rlStartDate.setOnClickListener(this);

		rlEndDate = (RelativeLayout) findViewById(R.id.rlEndDate);
		rlEndDate.setOnClickListener(this);

		rlBaziMan = (RelativeLayout) findViewById(R.id.rlBaziMan);
		rlBaziMan.setOnClickListener(this);
		rlBaziWoman = (RelativeLayout) findViewById(R.id.rlBaziWoman);
		rlBaziWoman.setOnClickListener(this);

		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		tvBaziMan = (TextView) findViewById(R.id.tvBaziMan);
		tvBaziWoman = (TextView) findViewById(R.id.tvBaziWoman);
		dateSelector = new DateSelector(this);
		dateSelector.setOnCalenderListener(this);
		tvStartDate.setText(sdf.format(StartDate));
		tvEndDate.setText(sdf.format(EndDate));
		// getHours picks the period label: 0 for the parsed defaults, or the stored hour of a user
		// birthday.
		tvBaziMan.setText(sdf.format(BaziMan) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[BaziMan.getHours()], this));
		tvBaziWoman.setText(sdf.format(BaziWoman) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[BaziWoman.getHours()], this));

		tvManBirth = (TextView) findViewById(R.id.tvManBirth);
		tvWomanBirth = (TextView) findViewById(R.id.tvWomanBirth);
		tvManBirth.setText(R.string.query_birth_date_man);
		// The woman's row is always shown and the switch is hidden, so llBaziQuery keeps its
		// layout visibility unless the switch is clicked.
		rlBaziWoman.setVisibility(View.VISIBLE);
		tbSwitch.setVisibility(View.GONE);

		rlManFather = (RelativeLayout) findViewById(R.id.rlManFather);
		rlManMother = (RelativeLayout) findViewById(R.id.rlManMother);
		rlWomanFather = (RelativeLayout) findViewById(R.id.rlWomanFather);
		rlWomanMother = (RelativeLayout) findViewById(R.id.rlWomanMother);

		rlManFather.setOnClickListener(this);
		rlManMother.setOnClickListener(this);
		rlWomanFather.setOnClickListener(this);
		rlWomanMother.setOnClickListener(this);

		cbManFather = (CheckBox) findViewById(R.id.cbManFather);
		cbManMother = (CheckBox) findViewById(R.id.cbManMother);
		cbWomanFather = (CheckBox) findViewById(R.id.cbWomanFather);
		cbWomanMother = (CheckBox) findViewById(R.id.cbWomanMother);

		tvManFather = (TextView) findViewById(R.id.tvManFather);
		tvManMother = (TextView) findViewById(R.id.tvManMother);
		tvWomanFather = (TextView) findViewById(R.id.tvWomanFather);
		tvWomanMother = (TextView) findViewById(R.id.tvWomanMother);

		// The parent rows use label index 0 directly, matching their midnight defaults.
		tvManFather.setText(sdf.format(BaziManFather) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[0], this));
		tvManMother.setText(sdf.format(BaziManMother) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[0], this));
		tvWomanFather.setText(sdf.format(BaziWomanFather) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[0], this));
		tvWomanMother.setText(sdf.format(BaziWomanMother) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[0], this));

		tbParent = (CheckBox) findViewById(R.id.tbParent);
		tbParent.setOnClickListener(this);
		llParentBazi = (LinearLayout) findViewById(R.id.llParentBazi);
		scroll = (ScrollView) findViewById(R.id.scroll);

		dateSelectorTime = new DateSelectorTime(this);
		dateSelectorTime.setOnCalenderListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnQuery:
				// Only a start later than the end is rejected; equal dates pass.
				if (StartDate.getTime() > EndDate.getTime()) {
					Toast.makeText(AcQueryDateMarry.this,
							getString(R.string.start_date) + fanyi("必须小于") + getString(R.string.end_date),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(AcQueryDateMarry.this, AcLuckDays.class);
					intent.putExtra("StartDate", StartDate);
					intent.putExtra("EndDate", EndDate);

					// Checked parents are added in a fixed order: man's father, man's mother,
					// woman's father, woman's mother. An unchecked parent's date is left out even
					// if it was edited.
					List<Date> people = new ArrayList<Date>();

					if (cbManFather.isChecked()) {
						people.add(BaziManFather);
					}
					if (cbManMother.isChecked()) {
						people.add(BaziManMother);
					}
					if (cbWomanFather.isChecked()) {
						people.add(BaziWomanFather);
					}
					if (cbWomanMother.isChecked()) {
						people.add(BaziWomanMother);
					}

					intent.putExtra("BaziWoman", BaziWoman);// -- 女八字
					intent.putExtra("BaziMan", BaziMan);// -- 男八字
					// The people extra exists only when at least one parent is checked, so the
					// receiver sees no extra rather than an empty list.
					if (people != null && people.size() > 0) {
						intent.putExtra("people", (Serializable) people);
					}

					intent.putExtra("program", program);
					intent.putExtra("kind", getIntent().getStringExtra("kind"));
					startActivity(intent);
				}

				break;
			case R.id.rlStartDate:
				if (dateSelector != null) {
					// The row's view id is passed so that onCalender knows which field the picked
					// date belongs to; the current value is preselected.
					dateSelector.show(R.id.rlStartDate, StartDate, false);
				}
				break;
			case R.id.rlEndDate:
				if (dateSelector != null) {
					dateSelector.show(R.id.rlEndDate, EndDate, false);
				}
				break;
			case R.id.tbSwitch:
				if (tbSwitch.isChecked()) {
					llBaziQuery.setVisibility(View.VISIBLE);
				} else {
					llBaziQuery.setVisibility(View.GONE);
				}
				break;
			case R.id.rlBaziMan:
				if (dateSelectorTime != null) {
					dateSelectorTime.show(R.id.rlBaziMan, BaziMan, false);
				}
				break;
			case R.id.rlBaziWoman:
				if (dateSelectorTime != null) {
					dateSelectorTime.show(R.id.rlBaziWoman, BaziWoman, false);
				}
				break;
			case R.id.tbParent:
				// INVISIBLE keeps the section's space in the layout when hidden, unlike the GONE
				// used for llBaziQuery.
				if (tbParent.isChecked()) {
					llParentBazi.setVisibility(View.VISIBLE);
				} else {
					llParentBazi.setVisibility(View.INVISIBLE);
				}
				// Posting delays the scroll until this click handler returns, so it runs after the
				// visibility change has been applied to the view.
				scoolHandler.post(new Runnable() {
					@Override
					public void run() {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				break;
			case R.id.cbManFather:
				if (cbManFather.isChecked()) {
					rlManFather.setEnabled(true);
				} else {
					rlManFather.setEnabled(false);
				}
				break;
			case R.id.rlManFather:
				// The picker opens only while the matching checkbox is checked, so an unchecked
				// parent's date cannot be changed.
				if (cbManFather.isChecked()) {
					if (dateSelectorTime != null) {
						dateSelectorTime.show(R.id.rlManFather, BaziManFather, false);
					}
				}
				break;
			case R.id.cbManMother:
				if (cbManMother.isChecked()) {
					rlManMother.setEnabled(true);
				} else {
					rlManMother.setEnabled(false);
				}
				break;
			case R.id.rlManMother:
				if (cbManMother.isChecked()) {
					if (dateSelectorTime != null) {
						dateSelectorTime.show(R.id.rlManMother, BaziManMother, false);
					}
				}
				break;
			case R.id.cbWomanFather:
				if (cbWomanFather.isChecked()) {
					rlWomanFather.setEnabled(true);
				} else {
					rlWomanFather.setEnabled(false);
				}
				break;
			case R.id.rlWomanFather:
				if (cbWomanFather.isChecked()) {
					if (dateSelectorTime != null) {
						dateSelectorTime.show(R.id.rlWomanFather, BaziWomanFather, false);
					}
				}
				break;
			case R.id.cbWomanMother:
				if (cbWomanMother.isChecked()) {
					rlWomanMother.setEnabled(true);
				} else {
					rlWomanMother.setEnabled(false);
				}
				break;
			case R.id.rlWomanMother:
				if (cbWomanMother.isChecked()) {
					if (dateSelectorTime != null) {
						dateSelectorTime.show(R.id.rlWomanMother, BaziWomanMother, false);
					}
				}
				break;
		}
	}

	/**
	 * Converts text to traditional characters when CommonData.isTrandition() is true; otherwise
	 * returns it unchanged.
	 */
	private String fanyi(String simple) {
		if (CommonData.isTrandition()) {
			return Translation.ToTradition(simple);
		} else {
			return simple;
		}
	}

	/**
	 * Runs MarryChoose off the main thread; the results come back only through handler.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			MarryChoose();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			dialog.dismiss();
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:
					Toast.makeText(AcQueryDateMarry.this, String.format(getString(R.string.can_not_queryed_date), program),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					Intent intent = new Intent(AcQueryDateMarry.this, AcLuckDays.class);
					Bundle bundle = new Bundle();

					/**
					 * map存放数据
					 */
					bundle.putSerializable("data", (Serializable) map);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds the checked-parents list in the same order as the query button. It runs
	 * ChooseMarryDate over StartDate–EndDate for both partners and turns each chosen day into a
	 * SuperDay. It then sends what 1 with a map (BaziWoman, the ChooseMarryDate, its day infos) if
	 * any day was found, else what 0.
	 */
	private void MarryChoose() {

		Map<String, Object> map = new HashMap<String, Object>();
		ArrayList<SuperDay> listDays = new ArrayList<SuperDay>();

		List<Date> people = new ArrayList<Date>();

		if (cbManFather.isChecked()) {
			people.add(BaziManFather);
		}
		if (cbManMother.isChecked()) {
			people.add(BaziManMother);
		}
		if (cbWomanFather.isChecked()) {
			people.add(BaziWomanFather);
		}
		if (cbWomanMother.isChecked()) {
			people.add(BaziWomanMother);
		}

		ChooseMarryDate cmd = new ChooseMarryDate(StartDate, EndDate, BaziWoman, BaziMan, people,
				R.raw.choose_marry_day_standare, this);

		List<ChooseDayInfo> cdList = cmd.getChooseGoodDay(R.raw.god12, R.raw.yellow_black_day, R.raw.yi_ji_content, R.raw.new_yi_ji, this);
		// A null or empty result leaves listDays empty, which leads to the what 0 message below.
		if (cdList != null && cdList.size() > 0) {
			for (ChooseDayInfo d : cdList) {
				listDays.add(new SuperDay(d.date, R.raw.yi_ji_content, R.raw.new_yi_ji, R.raw.baby_god_direction,
						R.raw.baby_god_location, R.raw.ji_shen_direction, R.raw.na_yin, R.raw.yellow_black_day, R.raw.god12,
						R.raw.star9, R.raw.hour_yi_ji, R.raw.wu_hou_72, R.raw.moon, R.raw.gong12, R.raw.jin_fu_jing, this));
			}
		}

		map.put("BaziWoman", BaziWoman);
		map.put("choose", cmd);
		map.put("infos", cdList);
		if (listDays != null && listDays.size() > 0) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = map;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onCalender(int ViewId, Date d) {
		// HOUR_OF_DAY gives 0–23, the valid index range of the period label table.
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int time = cal.get(Calendar.HOUR_OF_DAY);
		if (time < 0) {
			time = 0;
		}
		switch (ViewId) {
			case R.id.rlStartDate:
				// A start later than the current end is shown as an error and not stored; a start
				// equal to the end is accepted.
				if (EndDate.getTime() < d.getTime()) {
					Toast.makeText(AcQueryDateMarry.this,
							getString(R.string.start_date) + fanyi("必须小于") + getString(R.string.end_date), Toast.LENGTH_SHORT)
							.show();
				} else {
					StartDate.setTime(d.getTime());
					tvStartDate.setText(sdf.format(StartDate));
				}
				break;
			case R.id.rlEndDate:
				if (StartDate.getTime() > d.getTime()) {
					Toast.makeText(AcQueryDateMarry.this,
							getString(R.string.end_date) + fanyi("必须大于") + getString(R.string.start_date), Toast.LENGTH_SHORT)
							.show();
				} else {
					EndDate.setTime(d.getTime());
					tvEndDate.setText(sdf.format(EndDate));
				}
				break;
			case R.id.rlBaziMan:
				// Each birth-date case stores the full picked time in place and shows the day plus
				// the label for its hour, e.g. hour 14 uses index 14.
				BaziMan.setTime(cal.getTimeInMillis());
				tvBaziMan.setText(sdf.format(BaziMan) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[time], this));
				break;
			case R.id.rlBaziWoman:
				BaziWoman.setTime(cal.getTimeInMillis());
				tvBaziWoman.setText(sdf.format(BaziWoman) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[time], this));
				break;
			case R.id.rlManFather:
				BaziManFather.setTime(cal.getTimeInMillis());
				tvManFather.setText(sdf.format(BaziManFather) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[time], this));
				break;
			case R.id.rlManMother:
				BaziManMother.setTime(cal.getTimeInMillis());
				tvManMother.setText(sdf.format(BaziManMother) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[time], this));
				break;
			case R.id.rlWomanFather:
				BaziWomanFather.setTime(cal.getTimeInMillis());
				tvWomanFather.setText(sdf.format(BaziWomanFather) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[time], this));
				break;
			case R.id.rlWomanMother:
				BaziWomanMother.setTime(cal.getTimeInMillis());
				tvWomanMother.setText(sdf.format(BaziWomanMother) + " " + MyUtil.TranslateChar(AcQueryDate.timeListDes[time], this));
				break;
			default:
				break;
		}
	}
}
