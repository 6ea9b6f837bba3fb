/*
 * Creates or edits a daily-luck member record. onCreate reads an optional serialized member from
 * the launching intent. When there is none, it builds a default member, and the title bar gets no
 * delete button. initView binds the widgets, writes the member's fields into them and attaches
 * handlers that edit the shared member field in place. A picked portrait arrives through
 * onActivityResult and is copied into app storage only when OK is pressed. Both OK and delete
 * persist through DailyLuckData, finish and then refresh DailyLuckWidget.
 */
package predictor.ui.dailyluck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import predictor.myview.DateSelectorTime;
import predictor.myview.ListViewDialog;
import predictor.myview.TitleBarView;
import predictor.ui.AcGetImage;
import predictor.ui.BaseActivity;
import predictor.util.DateUtils;
import predictor.util.IOUtils;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcDailyLuckAddMember extends BaseActivity {

	private ImageView iv_portrait;
	private EditText et_name;
	private TextView tv_gender, tv_birthday;
	private CheckBox cb_ispush;
	private Button btn_ok;

	/**
	 * Shared mutable record that every handler edits; it is non-null once onCreate has run.
	 */
	private DailyLuckData.Member member;
	/**
	 * Matched in onActivityResult to recognise the reply from the portrait picker.
	 */
	private static final int requestCode_portrait = 100;
	
	/**
	 * Set when a new image path arrives; it tells the OK handler to copy the picked file into app
	 * storage under a per-member name.
	 */
	private boolean isImageChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dailyluck_add_member);

		// Null when a new member is being added; this decides both the delete button and whether
		// defaults are created.
		member = (DailyLuckData.Member) getIntent().getSerializableExtra("member");

		// Evaluated before the defaults below are filled in, so delete appears only for a member
		// passed in by the caller.
		initTitle(member != null);
		if (member == null) {
			Calendar calendar = Calendar.getInstance();
			// Calendar months are zero-based, so the default birthday is 1 January 1990 at
			// midnight.
			calendar.set(1990, 0, 1, 0, 0, 0);
			
			member = new DailyLuckData.Member();
			// The id is the current epoch milliseconds as a string, such as "1700000000000", and
			// it is reused in the portrait file name.
			member.id = String.valueOf(new Date().getTime());
			member.gender = 1;
			member.birthday =  calendar.getTime();
			member.isLunar = false;
			member.isPush = true;
		}
		initView();
	}

	private void initView() {
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		cb_ispush = (CheckBox) findViewById(R.id.cb_ispush);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		((View) iv_portrait.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPortrait();
			}
		});

		tv_gender.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewDialog listViewDialog = new ListViewDialog(AcDailyLuckAddMember.this);

				listViewDialog.setData(Arrays.asList("男", "女"));
				listViewDialog.show();
				listViewDialog.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Row 1 maps to gender 0 and any other row maps to 1. The gender also
						// picks the default icon in updatePortrait.
						member.gender = (position == 1) ? 0 : 1;
						tv_gender.setText((member.gender == 1) ? "男" : "女");
						updatePortrait();
					}
				});
			}
		});
		tv_birthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Hiding the keyboard is best effort; any exception is swallowed so the date
				// selector still opens.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} catch (Exception e) {
				}
				final DateSelectorTime dateSelectorTime = new DateSelectorTime(AcDailyLuckAddMember.this);
				dateSelectorTime.show(v.getId(), member.birthday, member.isLunar);
				dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
					@Override
					public void onCalender(int viewID, Date date) {
						// The lunar flag is read from the selector inside the callback, because it
						// may change while the dialog is open.
						member.isLunar = dateSelectorTime.isLunar();
						member.birthday = date;
						tv_birthday.setText(member.isLunar ? DateUtils.getDesLunarDate(AcDailyLuckAddMember.this, member.birthday) : DateUtils
								.getDesDate(AcDailyLuckAddMember.this, member.birthday));
					}
				});
			}
		});

		((View) cb_ispush.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards a tap on the parent row to the checkbox, so the whole row toggles it.
				cb_ispush.performClick();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before validation, so an empty name returns without finishing
				// and leaves this result in place.
				getIntent().putExtra("memberID", member.id);
				setResult(RESULT_OK, getIntent());

				String name = et_name.getText().toString().trim();
				// The name is trimmed first, so a whitespace-only entry such as "  " becomes ""
				// and is rejected with a toast.
				if (name == null || name.equals("")) {
					Toast.makeText(AcDailyLuckAddMember.this, MyUtil.TranslateChar("姓名不能为空！", AcDailyLuckAddMember.this), Toast.LENGTH_SHORT).show();
					return;
				}
				member.name = name;
				member.isPush = cb_ispush.isChecked();
				if (isImageChange) {
					File dirs = getFilesDir();
					if (!dirs.exists()) {
						dirs.mkdir();
					}
					// There is one file per member id, so picking a new portrait for the same
					// member overwrites it.
					File to = new File(dirs, "dailyluckMember_head_" + member.id + ".jpg");
					IOUtils.copyDirectory(new File(member.portraitUrl), to);
					// From here on, the stored path points into app storage instead of the
					// picker's path.
					member.portraitUrl = to.getPath();
				}
				DailyLuckData.addOrUpdateMember(AcDailyLuckAddMember.this, member);
				finish();
				// This still runs after finish, which only schedules the activity to close.
				DailyLuckWidget.update(AcDailyLuckAddMember.this);
			}
		});

		et_name.setText(member.name);
		tv_gender.setText((member.gender == 1) ? "男" : "女");
		updatePortrait();
		tv_birthday.setText(member.isLunar ? DateUtils.getDesLunarDate(AcDailyLuckAddMember.this, member.birthday) : DateUtils.getDesDate(
				AcDailyLuckAddMember.this, member.birthday));
		cb_ispush.setChecked(member.isPush);
	}

	/**
	 * The gender icon is set first as a placeholder. A non-empty URL starting with "http" is
	 * loaded asynchronously, and any other non-empty value is decoded as a local file path.
	 */
	private void updatePortrait() {
		int defaultIcon;
		if (member.gender == 1) {
			defaultIcon = R.drawable.ic_user_man;
		} else {
			defaultIcon = R.drawable.ic_user_woman;
		}
		iv_portrait.setImageResource(defaultIcon);
		if (member.portraitUrl != null && !member.portraitUrl.equals("")) {
			if (member.portraitUrl.startsWith("http")) {
				ImageUtil.loadImageHeadAsync(member.portraitUrl, iv_portrait, defaultIcon);
			} else {
				iv_portrait.setImageBitmap(BitmapFactory.decodeFile(member.portraitUrl));
			}
		}
	}

	/**
	 * The delete button is added only when editing. Confirming removes the member, sets RESULT_OK,
	 * closes the screen and refreshes the widget, while cancelling only dismisses the dialog.
	 */
	private void initTitle(boolean isShowDelete) {
		TitleBarView mTitleBar = getTitleBar();
		mTitleBar.setTitle(R.drawable.nav_title_meiriyunshi);
		if(isShowDelete)
			mTitleBar.addRightButton(mTitleBar.getButton(MyUtil.TranslateChar("删除", this), new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(AcDailyLuckAddMember.this).setMessage(MyUtil.TranslateChar("是否删除“" + member.name + "”？", AcDailyLuckAddMember.this))
							.setPositiveButton(MyUtil.TranslateChar("确定", AcDailyLuckAddMember.this), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_OK);
									DailyLuckData.removeMember(AcDailyLuckAddMember.this, member);
									finish();
									DailyLuckWidget.update(AcDailyLuckAddMember.this);
								}
							}).setNegativeButton(MyUtil.TranslateChar("取消", AcDailyLuckAddMember.this), null).show();
				}
			}));
	}

	private void GetPortrait() {
		Intent intent = new Intent(this, AcGetImage.class);
		startActivityForResult(intent, requestCode_portrait);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_portrait) {
			if (resultCode == RESULT_OK) {
				// The path extra returned by AcGetImage is previewed right away but copied into
				// storage only when OK is pressed.
				String path = data.getStringExtra("path");
				System.out.println("=====" + path);
				isImageChange = true;
				member.portraitUrl = path;
				updatePortrait();
			}
		}
	}

}
