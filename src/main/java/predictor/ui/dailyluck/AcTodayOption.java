/*
 * Settings screen for the daily-luck push: it loads the push on/off flag and a "HH:mm" push time
 * from the "file_today_push" preferences, lets the user pick one of four preset times or a custom
 * one, and writes both back in onDestroy. The chosen time lives only in the field time until then,
 * and the selected icon is shown by being the one disabled. A checkbox shows or hides the time
 * row, and below it a member list built from DailyLuckData opens AcDailyLuckAddMember for editing
 * or adding. When that screen returns OK, the list is rebuilt and RESULT_OK is passed on to this
 * screen's caller.
 */
package predictor.ui.dailyluck;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.myview.DateSelectorTimeHour;
import predictor.ui.BaseActivity;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 每日运势
 */
public class AcTodayOption extends BaseActivity {

	private ImageView iv_morning, iv_noon, iv_afternoon, iv_nigh, iv_custom;
	private TextView tv_custom;
	private CheckBox cbPush;
	/**
	 * Index order matches the icons: 0 morning, 1 noon, 2 afternoon, 3 night. The reload loop
	 * compares saved times to these strings exactly, so a custom pick of 10:00 comes back as the
	 * morning icon.
	 */
	public static String pushTime[] = { "10:00", "13:00", "16:00", "20:00" };
	private String time;
	private LinearLayout ll_rg;
	private LinearLayout ll_member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_today_option);
		getTitleBar().setTitle(R.drawable.nav_title_meiriyunshi);
		InitView();
	}

	public void InitView() {
		ll_rg = (LinearLayout) findViewById(R.id.ll_rg);

		cbPush = (CheckBox) findViewById(R.id.cbPush);
		cbPush.setOnCheckedChangeListener(new OnChange());
		((View)cbPush.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbPush.performClick();
			}
		});

		SharedPreferences pref = getSharedPreferences("file_today_push", Context.MODE_PRIVATE);
		// Push defaults to on and the time to "10:00" when nothing was saved yet.
		cbPush.setChecked(pref.getBoolean("key_today_ispush", true));
		time = pref.getString("key_today_push_time", pushTime[0]);

		// Shared by all five icons. It re-enables every icon, then disables the tapped one so
		// exactly one shows as selected; for the custom icon this happens once a time is picked.
		View.OnClickListener timeClfck = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() != iv_custom.getId()) {
					iv_morning.setEnabled(true);
					iv_noon.setEnabled(true);
					iv_afternoon.setEnabled(true);
					iv_nigh.setEnabled(true);
					iv_custom.setEnabled(true);

					v.setEnabled(false);
				}
				if (v.getId() == iv_morning.getId()) {// 早上10点
					time = pushTime[0];
				} else if (v.getId() == iv_noon.getId()) {// 中午1点
					time = pushTime[1];
				} else if (v.getId() == iv_afternoon.getId()) {// 下午4点
					time = pushTime[2];
				} else if (v.getId() == iv_nigh.getId()) {// 晚上8点
					time = pushTime[3];
				} else if (v.getId() == iv_custom.getId()) {// 自定义
					Date d = new Date();
					Calendar cal = Calendar.getInstance();
					cal.setTime(d);
					DateSelectorTimeHour dateSelectorTimeHour = new DateSelectorTimeHour(AcTodayOption.this);
					// The picker opens at the current hour and minute, not at the saved time.
					dateSelectorTimeHour.show(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
					dateSelectorTimeHour.setOnSelectTimeListener(new DateSelectorTimeHour.OnSelectTimeListener() {
						@Override
						public void onTime(int hourOfDay, int minute, Date date) {
							// Zero-padding keeps the "HH:mm" form of the presets, e.g. 9 and 5
							// give "09:05", so the equality check on reload can match a preset.
							String h = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
							String m = minute < 10 ? "0" + minute : "" + minute;
							time = h + ":" + m;
							String s = "自定义(" + time + ")";
							tv_custom.setText(s);
							iv_morning.setEnabled(true);
							iv_noon.setEnabled(true);
							iv_afternoon.setEnabled(true);
							iv_nigh.setEnabled(true);
							iv_custom.setEnabled(false);

						}
					});
				}
			}
		};
		iv_morning = (ImageView) findViewById(R.id.iv_morning);
		((View)iv_morning.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_morning.performClick();
			}
		});
		iv_morning.setOnClickListener(timeClfck);
		
		iv_noon = (ImageView) findViewById(R.id.iv_noon);
		((View)iv_noon.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_noon.performClick();
			}
		});
		iv_noon.setOnClickListener(timeClfck);
		
		iv_afternoon = (ImageView) findViewById(R.id.iv_afternoon);
		((View)iv_afternoon.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_afternoon.performClick();
			}
		});
		iv_afternoon.setOnClickListener(timeClfck);
		
		iv_nigh = (ImageView) findViewById(R.id.iv_nigh);
		((View)iv_nigh.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_nigh.performClick();
			}
		});
		iv_nigh.setOnClickListener(timeClfck);
		
		tv_custom = (TextView) findViewById(R.id.tv_custom);
		iv_custom = (ImageView) findViewById(R.id.iv_custom);
		((View)iv_custom.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_custom.performClick();
			}
		});
		iv_custom.setOnClickListener(timeClfck);
		// Declared outside the loop so its final value tells whether a preset matched: it equals
		// pushTime.length only when the loop ran to the end without a break.
		int i;
		for (i = 0; i < pushTime.length; i++) {
			if (time.equals(pushTime[i])) {
				if (i == 0) {
					iv_morning.setEnabled(false);
				} else if (i == 1) {
					iv_noon.setEnabled(false);
				} else if (i == 2) {
					iv_afternoon.setEnabled(false);
				} else if (i == 3) {
					iv_nigh.setEnabled(false);
				}
				break;
			}
		}
		// No preset matched, so the saved time is a custom one
		if (i == pushTime.length) {
			tv_custom.setText("自定义(" + time + ")");
			iv_custom.setEnabled(false);
		}

		// Needed because setChecked at the top only calls OnChange when the state actually
		// changes, so without this the row could keep its layout visibility.
		ll_rg.setVisibility(cbPush.isChecked() ? View.VISIBLE : View.GONE);

		ll_member = (LinearLayout) findViewById(R.id.ll_member);
		updateMember();

	}

	private void updateMember() {
		// Clearing first lets onActivityResult call this again without duplicating rows.
		ll_member.removeAllViews();
		List<DailyLuckData.Member> members = DailyLuckData.getMemberAll(this);
		for (final DailyLuckData.Member member : members) {
			View view = LayoutInflater.from(this).inflate(R.layout.dailyluck_setting_member_item, null);
			ll_member.addView(view);

			ImageView iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait); // 头像
			TextView tv_member_name = (TextView) view.findViewById(R.id.tv_member_name); // 成员名
			TextView tv_ispush = (TextView) view.findViewById(R.id.tv_ispush); // 是否推送

			// Gender 1 gets the male icon; any other value gets the female one.
			int defaultIcon = member.gender == 1 ? R.drawable.ic_user_man : R.drawable.ic_user_woman;
			iv_portrait.setImageResource(defaultIcon);
			if (member.portraitUrl != null && !member.portraitUrl.equals("")) {
				// A URL starting with "http" is loaded asynchronously with the default icon as
				// fallback. Any other non-empty value is read as a local file path.
				if (member.portraitUrl.startsWith("http")) {
					ImageUtil.loadImageHeadAsync(member.portraitUrl, iv_portrait, defaultIcon);
				} else {
					iv_portrait.setImageBitmap(BitmapFactory.decodeFile(member.portraitUrl));
				}
			}
			tv_member_name.setText(member.name);
			tv_ispush.setText(MyUtil.TranslateChar(member.isPush ? "推送" : "不推送", this));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AcTodayOption.this, AcDailyLuckAddMember.class);
					// Passing the member opens the edit screen on that member. Both edit and add
					// use request code 1, which onActivityResult checks.
					intent.putExtra("member", member);
					AcTodayOption.this.startActivityForResult(intent, 1);
				}
			});
		}

		// The "add new member" row is always appended last, so it is the only row when there are
		// no members.
		View view = LayoutInflater.from(this).inflate(R.layout.dailyluck_setting_member_item, null);
		ll_member.addView(view);

		ImageView iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait); // 头像
		TextView tv_member_name = (TextView) view.findViewById(R.id.tv_member_name); // 成员名
		TextView tv_ispush = (TextView) view.findViewById(R.id.tv_ispush); // 是否推送

		iv_portrait.setImageResource(R.drawable.ic_user_man);
		tv_member_name.setText(MyUtil.TranslateChar("添加新成员", this));
		tv_ispush.setText("");

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcTodayOption.this, AcDailyLuckAddMember.class);
				// No member extra, so the other screen starts with a new member.
				AcTodayOption.this.startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			updateMember();
			// Tells the screen that opened this one that members changed, so it can refresh.
			setResult(RESULT_OK);
		}
	}

	public class OnChange implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reads the checkbox state rather than isChecked, which carries the same value here.
			ll_rg.setVisibility(cbPush.isChecked() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Opens the platform time picker only while push is on. Its result updates time and the custom
	 * label but not the icons' enabled states.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (cbPush.isChecked()) {
				Date d = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				// The final true selects the 24-hour view, matching the "HH:mm" strings.
				TimePickerDialog dlg = new TimePickerDialog(AcTodayOption.this, new OnTimeChange(), cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE), true);
				dlg.show();
			}
		}

	}

	// 重写定时器改变监听器
	class OnTimeChange implements TimePickerDialog.OnTimeSetListener {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String h = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
			String m = minute < 10 ? "0" + minute : "" + minute;
			time = h + ":" + m;
			String s = "自定义(" + time + ")";
			tv_custom.setText(s);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Settings are saved only here, so leaving the screen is what persists a new choice.
		// commit writes synchronously before the screen finishes.
		SharedPreferences pref = getSharedPreferences("file_today_push", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean("key_today_ispush", cbPush.isChecked());
		e.putString("key_today_push_time", time);
		e.commit();
		System.out.println("保存设置：" + cbPush.isChecked() + " " + time);
	}

}
