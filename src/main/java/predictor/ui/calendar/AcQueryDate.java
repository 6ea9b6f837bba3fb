/*
 * Collects the inputs for a lucky-day search on one activity and opens AcLuckDays with them. The
 * inputs are a date range (today to 30 days ahead by default), an optional own birth date and any
 * number of extra people's birth dates. Pickers report back through onCalender, keyed by the
 * tapped row's view id or, for added people, by the row's child index in llPlayPeople. Each added
 * person's Date object is shared between dateList and that row's listeners, so edits made in
 * onCalender change the list in place. CommonChoose computes the good days itself and hands the
 * outcome to MyHandler by message: 0 when nothing matched, 1 with a result map.
 */
package predictor.ui.calendar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import predictor.chooseday.ChooseCommonDate;
import predictor.chooseday.ChooseCommonDate.ChooseDayInfo;
import predictor.myview.DateSelector;
import predictor.myview.DateSelectorTime;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcQueryDate extends BaseActivity implements OnClickListener,DateSelectorTime.OnCalenderListener{
	
	private TextView tvKind;
	private TextView tvKindExplain;
	private TextView tvProgram;
	private TextView tvStartDate;
	private TextView tvEndDate;
	private TextView tvBaziMan;
	private TextView tvManBirth;
	private Button btnQuery;
	
	/**
	 * Indexed by hour of day 0 to 23, two hours per period with 子时 wrapping across midnight, e.g.
	 * hour 14 gives 未时 and hours 23 and 0 both give 子时.
	 */
	public static final String[] timeListDes = new String[]{"子时", "丑时","丑时", "寅时","寅时", "卯时", "卯时", "辰时", "辰时", "巳时", "巳时", "午时", "午时",
        "未时", "未时", "申时", "申时", "酉时", "酉时", "戌时", "戌时", "亥时","亥时" ,"子时"};
	
	private DateSelector dateSelector;
	private DateSelectorTime dateSelectorTime;

	private String program = "";
	/**
	 * Both range ends are mutated in place with setTime by the pickers rather than replaced.
	 */
	private Date StartDate = new Date();
	private Date EndDate = new Date();
	
	/**
	 * The own birth date; starts as a fixed default and is replaced by a logged-in user's solar
	 * birthday when one is present.
	 */
	private Date BaziDate;
	private RelativeLayout rlBaziMan;
	
	private LinearLayout llBaziQuery;
	private CheckBox tbSwitch,tbPlayPeople;
	
	private ProgressDialog dialog;
	private Handler handler;
	/**
	 * Pattern has no time fields, so a parsed date lands at midnight and the hour is always shown
	 * separately through timeListDes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	private RelativeLayout rlStartDate;
	private RelativeLayout rlEndDate;
	private RelativeLayout rlBaziWoman;
	
	private ScrollView scroll;
	private LinearLayout llPlayPeople;
	
	/**
	 * One Date per added person, in the same order as the person rows.
	 */
	private ArrayList<Date> dateList = new ArrayList<Date>();
	
	/**
	 * Only ever incremented, so a person added after a removal still gets the next number in its
	 * label.
	 */
	private int playNum = 0 ;
	
	private Button btnAdd;
	private RelativeLayout rlAdd;
	private Handler scoolHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_query_date);
		
		handler = new MyHandler();
		InitView();
		
		// Runs after InitView, because program is read from the intent inside InitView.
		getTitleBar().setTitleLeft(program);
	}
	
	private void InitView()
	{
		try {
			BaziDate  = sdf.parse("1987年10月01日");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		try {
			// Any failure while reading the stored user is printed and leaves the default birth
			// date in place.
			if(UserLocal.ReadApply(this) && UserLocal.IsLogin(this))
			{
				UserInfo user = UserLocal.ReadUser(this);
				
				Date date = user.solarBirthday;
				if(date != null) BaziDate = date;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		tbSwitch = (CheckBox) findViewById(R.id.tbSwitch);
		tbSwitch.setOnClickListener(this);
		
		tbPlayPeople = (CheckBox) findViewById(R.id.tbPlayPeople);
		tbPlayPeople.setOnClickListener(this);
		
		// 30 days in milliseconds is 2,592,000,000, more than an int can hold, so the 1000L
		// literal keeps the product in long arithmetic.
		EndDate.setTime(StartDate.getTime() + 1000L * 60 * 60 * 24 * 30);
	
		program = getIntent().getStringExtra("program");
		tvKind = (TextView) findViewById(R.id.tvKind);
		tvKindExplain = (TextView) findViewById(R.id.tvKindExplain);
		tvProgram = (TextView) findViewById(R.id.tvProgram);
		
		btnQuery = (Button) findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(this);
		
		tvKind.setText(fanyi(program));
		tvKindExplain.setText(fanyi(NameExplainUtils.getYiJiExplain(program, R.raw.new_yi_ji,this).explain));
		tvProgram.setText(fanyi(String.format(getString(R.string.query_what_date), program)));
		
		scroll = (ScrollView) findViewById(R.id.scroll);
		
		llBaziQuery = (LinearLayout) findViewById(R.id.llBaziQuery);
		llPlayPeople = (LinearLayout) findViewById(R.id.llPlayPeople);
		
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
		
		dateSelector = new DateSelector(this);
		dateSelector.setOnCalenderListener(this);
		
		tvStartDate.setText(sdf.format(StartDate));
		tvEndDate.setText(sdf.format(EndDate));
		// getHours gives the local hour 0 to 23, which picks the two-hour period label.
		tvBaziMan.setText(sdf.format(BaziDate) + " " + MyUtil.TranslateChar(timeListDes[BaziDate.getHours()], this));
		
		tvManBirth = (TextView) findViewById(R.id.tvManBirth);
		tvManBirth.setText(R.string.query_birth_date);
		rlBaziWoman.setVisibility(View.GONE);
		
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		
		rlAdd = (RelativeLayout) findViewById(R.id.rlAdd);
		rlAdd.setOnClickListener(this);
				
		dateSelectorTime = new DateSelectorTime(this);
		dateSelectorTime.setOnCalenderListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
		case R.id.btnQuery:
			// Equal start and end dates are accepted; only a start later than the end is rejected.
			if(StartDate.getTime() > EndDate.getTime())
			{
				Toast.makeText(this, getString(R.string.start_date) + fanyi("必须小于") + getString(R.string.end_date), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this,AcLuckDays.class);
			intent.putExtra("StartDate", StartDate);
			intent.putExtra("EndDate", EndDate);
			
			List<Date> people = new ArrayList<Date>();
			// Own birth date first (when its switch is checked), then the added people (when
			// theirs is checked).
			if(tbSwitch.isChecked()){
				people.add(BaziDate);
			}
			if(tbPlayPeople.isChecked()){
				people.addAll(dateList);
			}
			// The people extra is added only when at least one date was collected, so AcLuckDays
			// gets no people extra otherwise.
			if(people != null && people.size()>0){
				intent.putExtra("people", (Serializable)people);
			}
				
			intent.putExtra("program", program);
			intent.putExtra("kind", getIntent().getStringExtra("kind"));
			
			startActivity(intent);
			break;
		case R.id.rlStartDate:
			if(dateSelector != null)dateSelector.show(R.id.rlStartDate, StartDate,false);
			break;
		case R.id.rlEndDate:
			if(dateSelector != null)dateSelector.show(R.id.rlEndDate, EndDate,false);
			break;
		case R.id.tbSwitch:
			if(tbSwitch.isChecked()){
				llBaziQuery.setVisibility(View.VISIBLE);
			} else {
				llBaziQuery.setVisibility(View.GONE);
			}
			break;
		case R.id.rlBaziMan:
			if(dateSelectorTime != null)dateSelectorTime.show(R.id.rlBaziMan, BaziDate,false);
			break;
		case R.id.tbPlayPeople:
			if(tbPlayPeople.isChecked()){
				llPlayPeople.setVisibility(View.VISIBLE);
			} else {
				llPlayPeople.setVisibility(View.GONE);
			}
			break;
		case R.id.rlAdd:
			// Tapping the whole add row behaves the same as tapping its button.
			btnAdd.performClick();
			break;
		case R.id.btnAdd:
			try {
				playNum++;
				addPlayPeoleItem();
				// Posted so the scroll runs in a later message, after this click handling finishes
				// and the new row has been added.
				scoolHandler.post(new Runnable() {
					@Override
					public void run() {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);	
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}//end onClick()

	
	/**
	 * 添加玩的人 
	 * @throws ParseException
	 */
	private void addPlayPeoleItem() throws ParseException {
		View v = LayoutInflater.from(this).inflate(R.layout.play_people_item, null);
		TextView tvPeopleName = (TextView) v.findViewById(R.id.tvPeopleName);
		Button btnRemove = (Button) v.findViewById(R.id.btnRemove);
		TextView tvBazi = (TextView) v.findViewById(R.id.tvBazi);
		tvPeopleName.setText(String.format(getString(R.string.play_people), playNum+""));
		
		// Each row parses its own new Date, so every person has a distinct object that can be
		// edited and removed by identity. The parsed time is midnight, which is why period 0 is
		// shown.
		Date date = sdf.parse("1987年10月01日");
		tvBazi.setText(sdf.format(date) + " " + MyUtil.TranslateChar(timeListDes[0], this));
		
		btnRemove.setOnClickListener(new RemovePeopleClick(v,date));
		
		v.setOnClickListener(new PlayPeopleClick(date));
		
		dateList.add(date);
		// Inserted before the current last child, so whatever sits last in llPlayPeople stays at
		// the bottom.
		llPlayPeople.addView(v, llPlayPeople.getChildCount() - 1);
	}
	/**
	 * 玩年人 修改玩人生辰点击事件
	 *
	 */
	class PlayPeopleClick implements OnClickListener{
		private Date date;
		private Calendar cal;
		public PlayPeopleClick(Date date) {
			this.date = date;
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			this.cal =cal;
		}
		@Override
		public void onClick(View v) {
			// Finds the tapped row's position among llPlayPeople's children and passes it as the
			// picker's id. onCalender's default branch then uses that number as both the child
			// index and the dateList index.
			if(dateSelector != null){
				int count = llPlayPeople.getChildCount();
				for(int i = 0 ; i < count ;i++){
					if(v.equals(llPlayPeople.getChildAt(i))){
						dateSelectorTime.show(i, date,false);
					}
				}
			}
		}
	}
	/**
	 * 玩年人 移除人 点击事件
	 *
	 */
	class RemovePeopleClick implements OnClickListener{
		private View item;
		private Date date;
		
		public RemovePeopleClick(View item, Date date) {
			this.item = item;
			this.date = date;
		}
		
		@Override
		public void onClick(View v) {
			llPlayPeople.removeView(item);
			for(int i = 0 ; i < dateList.size() ; i++){
				// Matched with == rather than equals, so only this row's own Date is removed even
				// when two people share the same birth date.
				if(dateList.get(i) == date){
					dateList.remove(i);
					break;
				}
			}
		}
	}
	
	
	private String fanyi(String source)
	{
		// Converts to traditional characters only when CommonData says that script is in use;
		// otherwise returns the text unchanged.
		return CommonData.isTrandition()? Translation.ToTradition(source):source;
	}
	
	/**
	 * Runs CommonChoose on a background thread; results reach the UI only through handler
	 * messages.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			CommonChoose();
		}
	}

	private void CommonChoose()
	{
		final Map<String, Object> map = new HashMap<String, Object>();
		List<ChooseDayInfo> list = null;
		ArrayList<SuperDay> listDays = new ArrayList<SuperDay>();
		
		try {
			ChooseCommonDate choose = null;
			List<Date> people = new ArrayList<Date>();
			if(tbSwitch.isChecked()){
				people.add(BaziDate);
			}
			if(tbPlayPeople.isChecked()){
				people.addAll(dateList);
			}
			if(people != null && people.size()>0){
				// The same person-gathering rule as the query button applies here, and an empty
				// selection passes null rather than an empty list.
				choose = new ChooseCommonDate(StartDate, EndDate, people, program, R.raw.choose_common_day_standare, this);
			}else {
				choose = new ChooseCommonDate(StartDate, EndDate, null, program, R.raw.choose_common_day_standare, this);
			}
			
			list = choose.getChooseGoodDay(R.raw.god12,
					R.raw.yellow_black_day, R.raw.yi_ji_content,
					R.raw.new_yi_ji, this);
			
			if(list!=null&&list.size()>0){
				for (ChooseDayInfo d : list)
				{
					listDays.add(new SuperDay(d.date,
							R.raw.yi_ji_content, R.raw.new_yi_ji,
							R.raw.baby_god_direction,
							R.raw.baby_god_location,
							R.raw.ji_shen_direction,
							R.raw.na_yin,
							R.raw.yellow_black_day,
							R.raw.god12,
							R.raw.star9,
							R.raw.hour_yi_ji,
							R.raw.wu_hou_72,
							R.raw.moon,
							R.raw.gong12,
							R.raw.jin_fu_jing, this));
				}
			}
			map.put("infos", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Success is judged on the converted SuperDay list. An exception before any day is
		// converted leaves it empty and produces message 0.
		if (listDays == null || listDays.size() <= 0) {
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = map;
			handler.sendMessage(msg);
		}
	}
	
	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			
			// The progress dialog is dismissed before either outcome is handled.
			dialog.dismiss();
			
			super.dispatchMessage(msg);
			
			switch (msg.what) {
			case 0:
				Toast.makeText(AcQueryDate.this,
						String.format(getString(R.string.can_not_queryed_date),program),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				Intent intent = new Intent(AcQueryDate.this, AcLuckDays.class);
				Bundle bundle = new Bundle();
				// Only the ChooseDayInfo list under "infos" goes in the map, and it is sent as one
				// serializable "data" extra.
				bundle.putSerializable("data", (Serializable)map);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCalender(int ViewId, Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Hour of day 0 to 23, used below to index timeListDes for the birth-time label.
		int time = cal.get(Calendar.HOUR_OF_DAY);
		
		switch (ViewId)
		{
		case R.id.rlStartDate:
			// The new start is rejected, keeping the old value, when it is after the current end;
			// the end branch applies the mirror check.
			if(EndDate.getTime() < d.getTime())
			{
				Toast.makeText(this, getString(R.string.start_date) + fanyi("必须小于") + getString(R.string.end_date), Toast.LENGTH_SHORT).show();
				return;
			}
			StartDate.setTime(d.getTime());
			tvStartDate.setText(sdf.format(StartDate));
			break;
		case R.id.rlEndDate:
			if(StartDate.getTime() > d.getTime())
			{
				Toast.makeText(this, getString(R.string.end_date) + fanyi("必须大于") + getString(R.string.start_date), Toast.LENGTH_SHORT).show();
				return;
			}
			EndDate.setTime(d.getTime());
			tvEndDate.setText(sdf.format(EndDate));
			break;
		case R.id.rlBaziMan:
			
			// Writes into the existing BaziDate object, so the value sent by a later query sees
			// the change.
			BaziDate.setTime(cal.getTimeInMillis());
			tvBaziMan.setText(sdf.format(BaziDate) + " " + MyUtil.TranslateChar(timeListDes[time],this));
			break;
		default:
			// Any other id is a person-row index from PlayPeopleClick. The row's label and its
			// shared Date in dateList are both updated.
			View itemLayout = llPlayPeople	.getChildAt(ViewId);
			TextView tvBazi = (TextView) itemLayout.findViewById(R.id.tvBazi);
			Date date = dateList.get(ViewId);
			date.setTime(cal.getTimeInMillis());
			tvBazi.setText(sdf.format(date) + " "+ MyUtil.TranslateChar(timeListDes[time],this));
			break;
		}
		
	}
}
