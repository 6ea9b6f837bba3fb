/*
 * Shows a year-by-year fortune list, and a chart of the same years, for the birth date and sex
 * passed in the Intent, but only once the reading is paid for. onCreate builds the views, then
 * hasPay checks login and payment. The pay button runs fateTime, which can also open the payment
 * dialog; a successful payment reaches loadData through MyOnPayEvent. loadData computes every year
 * off the UI thread and fills allData. setListType then copies the chosen subset into data, the
 * list the adapter shows. Tapping a row opens AcFateTimeResult with that year's details.
 */
package predictor.ui.fate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fate.power.LuckyLevelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import predictor.money.SkuUtils;
import predictor.myview.SpinnerDialog;
import predictor.myview.TitleBarView;
import predictor.pay.PayValidator;
import predictor.times.FateTimeInfo;
import predictor.times.TimeUtils;
import predictor.times.YearDesInfo;
import predictor.times.YearInfo;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

/**
 * allData holds every computed year, after any stopYear cut; data is the filtered view of it and
 * is the same list instance the adapter was built with, so it must be changed in place and never
 * reassigned.
 */
public class AcFateTimeList extends BaseActivity  {
	private static final String SKU_FATE_TIME = "fate_time";
	private ListView lv_list;
	private TimeListAdapter adapter;
	private List<YearInfo> data;
	private Date lunar;
	private boolean isMale;
	private TextView tv_date_text, tv_view_text,tv_type_text;
	private SpinnerDialog dateSpinnerDialog, viewSpinnerDialog, typeSpinnerDialog;
	private List<SpinnerDialog.Item> dateSpinnerItems, viewSpinnerItems, typeSpinnerItems;
	private LinearLayout ll_date, ll_view, ll_type;
	private TimeChartView cv_timeChart;
	private List<YearInfo> allData;
	private RelativeLayout none_pay_layout;
	private Button suanming_pay;
	/**
	 * -1 means no cut-off year; any other value also makes loadData show the sample notice.
	 */
	private int stopYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_fate_time_list);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_bazisuanming);
		titleBarView.addRightButton(titleBarView.getShareButton());
		lunar = (Date) getIntent().getSerializableExtra("lunar");
		isMale = getIntent().getBooleanExtra("isMale", true);
		// The extras are read before initView and hasPay, because loadData reads lunar, isMale and
		// stopYear.
		stopYear=getIntent().getIntExtra("stopYear", -1);
		allData = new ArrayList<YearInfo>();
		data = new ArrayList<YearInfo>();
		// initView must run before hasPay, since hasPay may call loadData, which uses
		// none_pay_layout, the adapter and the chart.
		initView();
		hasPay();
	}
	/**
	 * Loads the data only when a logged-in, readable user has paid, either through PayValidator
	 * for this birth data or through the consumed fate_time SKU. Otherwise the pay layout stays
	 * visible. Unlike fateTime, it never opens the payment dialog, so opening the screen never
	 * prompts for payment.
	 */
	public void hasPay(){
		if(UserLocal.IsLogin(this)) {
			final UserInfo userInfo =UserLocal.ReadUser(this);
			if(userInfo ==null){
				return;
			}
			// The sex flag is passed inverted, as !isMale, here and in the calculation in
			// loadData.
			if(PayValidator.HasPay(lunar, !isMale, this) ||
					SkuUtils.IsConsume(userInfo.User, SKU_FATE_TIME, this)){
				none_pay_layout.setVisibility(View.GONE);
				loadData();
				return ;
			}		
		} else {
			MoneyUI.ShowToLoginDialog(this);
		}
		return ;
    }
	/**
	 * Same checks as hasPay, but an unpaid user gets the password dialog for the fate_time SKU.
	 * The result arrives asynchronously in MyOnPayEvent, which calls loadData on success.
	 */
	public void fateTime(){
		if(UserLocal.IsLogin(this)) {
			final UserInfo userInfo =UserLocal.ReadUser(this);
			if(userInfo ==null){
				return;
			}
			if(PayValidator.HasPay(lunar, !isMale, this) ||
					SkuUtils.IsConsume(userInfo.User, SKU_FATE_TIME, this)){
				none_pay_layout.setVisibility(View.GONE);
				loadData();
				return ;
			}
			MoneyUI.ShowInputPasswordDialog(userInfo.User, SKU_FATE_TIME, new MyOnPayEvent(), this);

		} else {
			MoneyUI.ShowToLoginDialog(this);
		}
	}
	/**
	 * Runs the calculation in an AsyncTask. The non-cancelable progress dialog blocks input until
	 * onPostExecute dismisses it. The sample notice is shown straight after execute, so it appears
	 * while the calculation is still running.
	 */
	private void loadData(){
	
		new AsyncTask<Void, Void, FateTimeInfo>() {
			private ProgressDialog progressDialog;

			protected void onPreExecute() {
				none_pay_layout.setVisibility(View.GONE);
				progressDialog = new ProgressDialog(AcFateTimeList.this);
				progressDialog.setMessage(MyUtil.TranslateChar("正在计算中……", AcFateTimeList.this));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			protected FateTimeInfo doInBackground(Void... params) {
				// The raw resource ids are the text tables the calculation reads;
				// TimeUtils.ALL_YEARS asks for every year rather than a range.
				FateTimeInfo info = TimeUtils.GetFateTimeInfo(lunar, !isMale, TimeUtils.ALL_YEARS, R.raw.fate_star_explain, R.raw.time_character,
						R.raw.time_money, R.raw.time_career, R.raw.time_position, R.raw.time_female_love, R.raw.time_male_love, AcFateTimeList.this);
				return info;
			}

			protected void onPostExecute(FateTimeInfo result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// With a cut-off, only years up to and including stopYear are kept: for stopYear
				// 2030 and computed years 2028 to 2032, allData gets 2028, 2029 and 2030.
				if(stopYear ==-1)
					allData.addAll(Arrays.asList(result.yearInfo));
				else{
					for(int i=0;i<result.yearInfo.length;i++){
						if(result.yearInfo[i].year<=stopYear)
							allData.add(result.yearInfo[i]);
					}
				}
				// The list always starts on the unfiltered type, which matches the type spinner's
				// initial label; the chart always gets all years, whatever filter is chosen later.
				setListType(TimeListAdapter.ALL);
				cv_timeChart.setTimeChartView(allData);
			};

		}.execute();
		if(stopYear!=-1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(MyUtil.TranslateChar("示例", this));
			builder.setMessage(getString(R.string.fate_list_sample_introduce));
			builder.setPositiveButton(MyUtil.TranslateChar("确定", this),null);
			builder.create().show();
		}

	}

	/**
	 * type is one of the TimeListAdapter codes. Filters keep years whose level for that aspect is
	 * Lucky_4 or Lucky_5. Any other code leaves the list empty.
	 */
	public void setListType(int type){
		// Clears data first so each call rebuilds from allData instead of stacking filters:
		// choosing MONEY and then LOVE gives only the LOVE years.
		data.clear();
		if(type==TimeListAdapter.ALL)
			data.addAll(allData);
		else
			for(int i=0;i<allData.size();i++){
				YearDesInfo info=allData.get(i).desInfo;
				// A year passes when that one aspect's level is Lucky_4 or Lucky_5; the levels of
				// the other aspects are not checked.
				if(type==TimeListAdapter.MONEY&&(info.money.level==LuckyLevelType.Lucky_4||info.money.level==LuckyLevelType.Lucky_5))
					data.add(allData.get(i));
				else if(type==TimeListAdapter.POSITION&&(info.position.level==LuckyLevelType.Lucky_4||info.position.level==LuckyLevelType.Lucky_5))
					data.add(allData.get(i));
				else if(type==TimeListAdapter.CAREER&&(info.career.level==LuckyLevelType.Lucky_4||info.career.level==LuckyLevelType.Lucky_5))
					data.add(allData.get(i));
				else if(type==TimeListAdapter.LOVE&&(info.love.level==LuckyLevelType.Lucky_4||info.love.level==LuckyLevelType.Lucky_5))
					data.add(allData.get(i));
			}
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		cv_timeChart = (TimeChartView) findViewById(R.id.cv_timeChart);
		// The chart starts hidden and the list visible, which matches item 0 of the view spinner.
		cv_timeChart.setVisibility(View.GONE);
		tv_date_text = (TextView) findViewById(R.id.tv_date_text);
		tv_view_text = (TextView) findViewById(R.id.tv_view_text);
		tv_type_text = (TextView) findViewById(R.id.tv_type_text);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		none_pay_layout = (RelativeLayout) findViewById(R.id.none_pay_layout);
		suanming_pay = (Button) findViewById(R.id.suanming_pay);
		// The pay button and the three selector rows share onClickListener, which routes on the
		// view id.
		suanming_pay.setOnClickListener(onClickListener);
		ll_date.setOnClickListener(onClickListener);
		ll_view.setOnClickListener(onClickListener);
		ll_type.setOnClickListener(onClickListener);
		initDateSpinner();
		initViewSpinner();	
		initTypeSpinner();	
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setVisibility(View.VISIBLE);
		adapter = new TimeListAdapter(this, data);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AcFateTimeList.this, AcFateTimeResult.class);
				String title = data.get(position).year + "年(" + data.get(position).age + "岁)运势分析";
				intent.putExtra("title", title);
				// The key yearDesInfo must match what AcFateTimeResult reads with
				// getSerializableExtra.
				intent.putExtra("yearDesInfo", data.get(position).desInfo);
				startActivity(intent);
			}
		});
	}

	private void initTypeSpinner() {
		typeSpinnerItems = new ArrayList<SpinnerDialog.Item>();
		// The order of these items fixes the position numbers that onItemClick maps to adapter
		// types.
		typeSpinnerItems.add(new SpinnerDialog.Item("显示全部年份", true));
		typeSpinnerItems.add(new SpinnerDialog.Item(R.drawable.bazi_ic_question_love, "只显示婚恋较旺年份"));
		typeSpinnerItems.add(new SpinnerDialog.Item(R.drawable.bazi_ic_question_cause, "只显示事业较旺年份"));
	    typeSpinnerItems.add(new SpinnerDialog.Item(R.drawable.bazi_ic_question_shengqian, "只显示升迁较旺年份"));
	    typeSpinnerItems.add(new SpinnerDialog.Item(R.drawable.bazi_ic_question_money, "只显示财运较旺年份"));
			
		
		typeSpinnerDialog = new SpinnerDialog(this);
		typeSpinnerDialog.setIsShowImage(true);
		typeSpinnerDialog.setData(typeSpinnerItems);
		typeSpinnerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The label is the item text with the two prefix words stripped, so 显示全部年份 shows
				// as 全部年份.
				tv_type_text.setText(MyUtil.TranslateChar(typeSpinnerItems.get(position).text.replace("只", "").replace("显示",""), AcFateTimeList.this));
				// The mapping is 0 ALL, 1 LOVE, 2 CAREER, 3 POSITION, 4 MONEY; reordering the
				// items above without changing this would apply the wrong filter.
				if(position==0)
					setListType(TimeListAdapter.ALL);
				else if(position==1)
					setListType(TimeListAdapter.LOVE);
				else if(position==2)
					setListType(TimeListAdapter.CAREER);
				else if(position==3)
					setListType(TimeListAdapter.POSITION);
				else if(position==4)
					setListType(TimeListAdapter.MONEY);
				 adapter.notifyDataSetChanged();

			}
		});
		tv_type_text.setText(MyUtil.TranslateChar(typeSpinnerItems.get(0).text.replace("只", "").replace("显示",""), this));
	}

	

	/**
	 * As a field initializer, it is set when the activity is constructed, so it already exists
	 * when onCreate calls initView.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.ll_date:
				dateSpinnerDialog.show();
				break;
			case R.id.ll_view:
				viewSpinnerDialog.show();
				break;
			case R.id.ll_type:
				typeSpinnerDialog.show();
				break;
			case R.id.suanming_pay:
				fateTime();
				break;
			default:
				break;
			}
		}
	};

	private void initViewSpinner() {
		viewSpinnerItems = new ArrayList<SpinnerDialog.Item>();
		viewSpinnerItems.add(new SpinnerDialog.Item("列表显示", true));
		viewSpinnerItems.add(new SpinnerDialog.Item("曲线显示"));
		viewSpinnerDialog = new SpinnerDialog(this);
		viewSpinnerDialog.setData(viewSpinnerItems);
		viewSpinnerDialog.setIsShowImage(false);
		viewSpinnerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_view_text.setText(MyUtil.TranslateChar(viewSpinnerItems.get(position).text, AcFateTimeList.this));
				// Switches between the list and the chart; both are filled by loadData, so
				// switching needs no reload.
				if (position == 0){
					lv_list.setVisibility(View.VISIBLE);
					cv_timeChart.setVisibility(View.GONE);
				}else if(position==1){
					lv_list.setVisibility(View.GONE);
					cv_timeChart.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_view_text.setText(MyUtil.TranslateChar(viewSpinnerItems.get(0).text, this));
	}

	private void initDateSpinner() {
		dateSpinnerItems = new ArrayList<SpinnerDialog.Item>();
		dateSpinnerItems.add(new SpinnerDialog.Item("公元纪年", true));
		dateSpinnerItems.add(new SpinnerDialog.Item("民国纪年"));
		dateSpinnerDialog = new SpinnerDialog(this);
		dateSpinnerDialog.setData(dateSpinnerItems);
		dateSpinnerDialog.setIsShowImage(false);
		dateSpinnerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_date_text.setText(MyUtil.TranslateChar(dateSpinnerItems.get(position).text, AcFateTimeList.this));
				// Only the adapter's year-display flag changes; data and allData stay the same,
				// and notifyDataSetChanged redraws the rows.
				if (position == 0)
					adapter.setIsTaiwanYear(false);
				else if (position == 1)
					adapter.setIsTaiwanYear(true);
				adapter.notifyDataSetChanged();

			}
		});
		tv_date_text.setText(MyUtil.TranslateChar(dateSpinnerItems.get(0).text, this));
	}
	/**
	 * Payment callbacks for the dialog opened in fateTime. Only success, which loads the data, and
	 * error, which toasts the message, do anything.
	 */
	public class MyOnPayEvent implements MoneyUI.OnPayEvent {

		@Override
		public void onRecharge() {

		}

		@Override
		public void onHasPay() {

		}


		@Override
		public void onPaySuccess() {
			loadData();
		}

		@Override
		public void onPayError(String err) {
			Toast.makeText(AcFateTimeList.this, err, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(){

		}
	}
}
