/*
 * Runs the screen where the user turns the reminder on or off and picks its time from four preset
 * times or a custom time. The field time holds the chosen time as an "HH:mm" string. InitView
 * loads it from LifePreferenceUtils, the image listeners and the time picker change it, and
 * onDestroy writes it back before starting Service1. The checkbox saves its state as soon as it
 * changes, shows or hides the time options, and cancels the pending alarm when it is unchecked.
 * The five image views act as a radio group: the disabled one is the selected option.
 */
package predictor.ui.life;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import predictor.myview.DateSelectorTimeHour;
import predictor.myview.DateSelectorTimeHour.OnSelectTimeListener;
import predictor.ui.BaseActivity;
import predictor.ui.life.notification.LifeAlermReceiver;
import predictor.ui.life.service.Service1;
import predictor.xdream.R;

public class LifeAcTodayOption extends BaseActivity {

	/**
	 * Preset times, in the same order as iv_morning, iv_noon, iv_afternoon and iv_nigh. The stored
	 * time is matched against these by exact string equality, so every entry must keep the
	 * zero-padded "HH:mm" form.
	 */
	public static String[] pushTime = new String[] { "11:00", "14:00", "17:00", "21:00" };
	private LinearLayout ll_rg;
	private CheckBox cbPush;
	private TextView tv_custom;

	private ImageView iv_morning;
	private ImageView iv_noon;
	private ImageView iv_afternoon;
	private ImageView iv_nigh;
	private ImageView iv_custom;

	/**
	 * Current selection shared by all listeners; it is persisted only in onDestroy, not on each
	 * click.
	 */
	private String time;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.life_ac_today_option);
		getTitleBar().setTitle("放生提醒");
		InitView();
	}

	public void InitView() {

		OnChange onChange = new OnChange();

		ll_rg = (LinearLayout) findViewById(R.id.ll_rg);

		// Shared by all five images: it re-enables every option, then disables the clicked one, so
		// exactly one option shows as selected.
		OnClickListener oc = new OnClickListener() {
			public void onClick(View v) {

				iv_morning.setEnabled(true);
				iv_noon.setEnabled(true);
				iv_afternoon.setEnabled(true);
				iv_nigh.setEnabled(true);
				iv_custom.setEnabled(true);

				v.setEnabled(false);
				if (v.getId() == iv_morning.getId()) {
					time = pushTime[0];
				} else if (v.getId() == iv_noon.getId()) {
					time = pushTime[1];
				} else if (v.getId() == iv_afternoon.getId()) {
					time = pushTime[2];
				} else if (v.getId() == iv_nigh.getId()) {
					time = pushTime[3];
				} else if (v.getId() == iv_custom.getId()) {

					// Choosing custom only opens the picker, set to the current time; time keeps
					// its previous value until onTime fires.
					Date d = new Date();
					Calendar cal = Calendar.getInstance();
					cal.setTime(d);
					DateSelectorTimeHour onedate = new DateSelectorTimeHour(
							LifeAcTodayOption.this);
					onedate.show(cal.get(Calendar.HOUR_OF_DAY),
							cal.get(Calendar.MINUTE));
					onedate.setOnSelectTimeListener(new OnSelectTimeListener() {
						
						public void onTime(int hour, int minute, Date date) {
							// Zero-pads both parts so the result matches the preset format, e.g.
							// hour 9 and minute 5 give "09:05".
							String h = hour < 10 ? "0" + hour : "" + hour;
							String m = minute < 10 ? "0" + minute : "" + minute;
							time = h + ":" + m;
							String s = "自定义(" + time + ")";
							tv_custom.setText(s);
						}
					});
				}

			}
		};

		iv_morning = (ImageView) findViewById(R.id.iv_morning);
		((View) iv_morning.getParent()).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				iv_morning.performClick();
			}
		});
		iv_morning.setOnClickListener(oc);

		
		iv_noon = (ImageView) findViewById(R.id.iv_noon);
		((View) iv_noon.getParent()).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				iv_noon.performClick();
			}
		});
		iv_noon.setOnClickListener(oc);

		
		iv_afternoon = (ImageView) findViewById(R.id.iv_afternoon);
		((View) iv_afternoon.getParent()).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				iv_afternoon.performClick();
			}
		});
		iv_afternoon.setOnClickListener(oc);

		
		iv_nigh = (ImageView) findViewById(R.id.iv_nigh);
		((View) iv_nigh.getParent()).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				iv_nigh.performClick();
			}
		});
		iv_nigh.setOnClickListener(oc);

		tv_custom = (TextView) findViewById(R.id.tv_custom);
		iv_custom = (ImageView) findViewById(R.id.iv_custom);
		((View) iv_custom.getParent()).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				iv_custom.performClick();
			}
		});
		iv_custom.setOnClickListener(oc);

		cbPush = (CheckBox) findViewById(R.id.cbPush);
		// The listener is attached before setChecked below, so loading the saved state fires
		// onCheckedChanged whenever it differs from the layout's initial state. That call saves
		// the flag again and, when unchecked, cancels the alarm.
		cbPush.setOnCheckedChangeListener(onChange);
		((View) cbPush.getParent()).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				cbPush.performClick();
			}
		});
		cbPush.setChecked(LifePreferenceUtils.getInstance(this).getNeedNoti());

		// A fresh install returns "11:00", which matches pushTime[0].
		time = LifePreferenceUtils.getInstance(this).getNotiTime();

		// i is declared outside the loop so its final value shows whether a preset matched. For
		// example, "14:00" stops at i = 1 and disables iv_noon, while "08:30" runs through to i =
		// 4.
		int i = 0;
		for (; i < pushTime.length; i++) {
			if (time.equals(pushTime[i])) {
				if (i == 0) {
					iv_morning.setEnabled(false);
					break;
				} else if (i == 1) {
					iv_noon.setEnabled(false);
					break;
				} else if (i == 2) {
					iv_afternoon.setEnabled(false);
					break;
				} else if (i == 3) {
					iv_nigh.setEnabled(false);
					break;
				}
			}
		}
		// no preset matched, so the stored time is a custom one
		if (i == pushTime.length) {
			tv_custom.setText("自定义(" + time + ")");
			iv_custom.setEnabled(false);
		}

		// The time options are visible only while reminders are enabled.
		ll_rg.setVisibility(cbPush.isChecked() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saved before the service is started, so the new time is already stored when startService
		// is called.
		LifePreferenceUtils.getInstance(this).setNotiTime(time);
		startService(new Intent(this, Service1.class));
	}

	public class OnChange implements OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ll_rg.setVisibility(cbPush.isChecked() ? View.VISIBLE : View.GONE);
			LifePreferenceUtils.getInstance(LifeAcTodayOption.this).setNeedNoti(
					cbPush.isChecked());

			// AlarmManager.cancel removes alarms whose PendingIntent matches this one, meaning the
			// same request code and an equal Intent for LifeAlermReceiver.
			if (!cbPush.isChecked()) {
				AlarmManager am;
				am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent in = new Intent(LifeAcTodayOption.this,
						LifeAlermReceiver.class);
				PendingIntent pi = PendingIntent.getBroadcast(
						LifeAcTodayOption.this, 456789, in,
						PendingIntent.FLAG_UPDATE_CURRENT);
				am.cancel(pi);
			}
		}
	}

	/**
	 * Opens the platform TimePickerDialog in 24-hour mode, but only while reminders are on; the
	 * chosen time is delivered to OnTimeChange.
	 */
	class OnClick implements View.OnClickListener {

		public void onClick(View v) {
			if (cbPush.isChecked()) {
				Date d = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				Dialog dlg = new TimePickerDialog(LifeAcTodayOption.this,
						new OnTimeChange(), cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE), true);

				dlg.show();
			}
		}

	}

	class OnTimeChange implements OnTimeSetListener {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Uses the same padding as onTime, so the label and the stored value keep the "HH:mm"
			// form.
			String h = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
			String m = minute < 10 ? "0" + minute : "" + minute;
			time = h + ":" + m;
			String s = "自定义(" + time + ")";
			tv_custom.setText(s);
		}
	}
}
