/*
 * Collects a name, a gender and a birth date shown in lunar form for a new Person, and saves it
 * through PersonDao. The name field's watcher and both picker dialogs call CanClick after every
 * change, so the add button is enabled only when all three fields show text. Pressing it inserts
 * the Person and closes the screen.
 */
package predictor.ui.smfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Date;

import predictor.myview.DateSelectorTime;
import predictor.myview.ListViewDialog;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.smfragment.database.PersonDao;
import predictor.ui.smfragment.model.Person;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class UserAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText user_name_ed;
	private TextView user_sex_ed;
	private TextView user_date_ed;
	private Button user_add;

	private ListViewDialog dialog;
	/**
	 * Picker order; only the second entry, once translated, matches the text compared on save,
	 * giving gender 1.
	 */
	private String[] genders = { "女", "男" };
	/**
	 * Birth date passed to SdfUtils on save; starts as the current time and is replaced by each
	 * date picked.
	 */
	private Date currentDate;
	PersonDao personDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_add);
		initTitle();

		initUI();
		initData();
	}

	private void initTitle() {
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(getTr("用户管理"));
		titleBarView.addRightButton(titleBarView.getShareButton());
	}

	private void initUI() {
		user_name_ed = (EditText) findViewById(R.id.user_name_ed);
		user_sex_ed = (TextView) findViewById(R.id.user_sex_ed);
		user_date_ed = (TextView) findViewById(R.id.user_date_ed);
		user_add = (Button) findViewById(R.id.user_add);

		user_add.setOnClickListener(this);
		user_sex_ed.setOnClickListener(this);
		user_date_ed.setOnClickListener(this);
		
		user_name_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				CanClick();
			}
		});

 
	}

	private void initData() {
		currentDate = new Date();
		personDao = new PersonDao(this);
	}

	/**
	 * 展示日期选择窗口
	 */
	private void showDateDialog() {
		DateSelectorTime myDateSelectorTime = new DateSelectorTime(this);
	    // 显示日期选择器，未选过日期时用当前日期
		myDateSelectorTime.show(
				user_date_ed.getId(),
				currentDate == null ? new Date() : currentDate, true);
	    
		myDateSelectorTime.setTitle(MyUtil.TranslateChar("选择出生日期", this));
	    // 设置时间选择器点击事件
		myDateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
		      @Override
		      public void onCalender(int viewID, Date date) {
		        	// Keeps the picked Date itself; the field only shows its lunar text, which is
		        	// never parsed back.
		        	currentDate=date;
		        	// 显示最新选择的时间
		            user_date_ed.setText(DateUtils.getDesLunarDate(context, date) + "(农历)");
		            CanClick();
		      }
		    });

	}

	/**
	 * 展示列表选择窗口
	 * 
	 */
	private void showGenderDialog() {
		// Dismisses any earlier dialog so repeated taps do not stack two pickers.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new ListViewDialog(this);
		dialog.setData(Arrays.asList(genders));
		dialog.show();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long position) {
				// Stores the translated label, so the save step must compare against the same
				// translation.
				user_sex_ed.setText(MyUtil.TranslateChar(genders[pos].trim(), UserAddActivity.this));
				CanClick();
			}

		});

	}

	private String getRes(int id) {
		return getResources().getString(id);
	}

	private String getTr(String simple) {
		return MyUtil.TranslateChar(simple, getApplicationContext());
	}

	
	private boolean isReady(){
		boolean isRe=false;
		// All three displayed texts must be non-empty; content is not otherwise checked, so spaces
		// count as a name.
		if(!user_sex_ed.getText().toString().equalsIgnoreCase("")&&
		 !user_date_ed.getText().toString().equalsIgnoreCase("")&&!user_name_ed.getText().toString().equalsIgnoreCase("")){
			isRe=true;
		}
		return isRe;
	}
	
	/**
	 * Applies the enabled or disabled look and state together, keeping the button's appearance in
	 * step with whether a save is allowed.
	 */
	private void CanClick(){
		if(isReady()){
			user_add.setTextColor(getResources().getColor(R.color.white));;
			user_add.setBackgroundResource(R.drawable.btn_logout);
			user_add.setEnabled(true);
		}else{
			user_add.setTextColor(getResources().getColor(R.color.some_pressed));
			user_add.setBackgroundResource(R.drawable.btn_unclick);
			user_add.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_sex_ed:
			showGenderDialog();
			break;
		case R.id.user_date_ed:
			showDateDialog();
			break;

		case R.id.user_add:
			// The id is the current time in milliseconds as a string, e.g. "1700000000123"; gender
			// is 1 only when the field equals the translated male label, else 0; the birth date is
			// stored as second-precision epoch milliseconds.
			personDao.addPerson(new Person(new StringBuilder(String.valueOf(new Date().getTime())).toString(),user_name_ed.getText().toString(), user_sex_ed.getText().toString().equals(getTr("男"))?1:0, SdfUtils.getDateString(currentDate)));
			
			// Finishing returns to the launching screen without a result.
			finish();

			
			break;
		default:
			break;
		}
	}
}
