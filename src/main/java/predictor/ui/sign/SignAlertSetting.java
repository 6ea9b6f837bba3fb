/*
 * Dialog and static store for the daily sign-in reminder. An on/off switch and hour/minute pickers
 * are loaded from and saved to the private SharedPreferences file "signAlert", which also holds a
 * push date. The constructor builds the views through init(), and show() then fills them from the
 * stored values. OK saves both the switch and the chosen time, while cancel saves nothing. Every
 * static accessor is synchronized on the class and writes with commit(), so a write has finished
 * when the call returns.
 */
package predictor.ui.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.myview.MyNumberPicker;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class SignAlertSetting extends Dialog {
	/**
	 * Name of the preferences file shared by every accessor below.
	 */
	private static final String signAlert = "signAlert";
	private Activity activity;

	private MyNumberPicker pv_hour;
	private MyNumberPicker pv_minute;
	private CheckBox cb_isOpen;
	private Button btn_ok;
	private Button btn_cancel;
	private TextView tv_isOpen;

	/**
	 * Keeps the label beside the checkbox in step with its checked state.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			tv_isOpen.setText(MyUtil.TranslateChar(isChecked ? "打开" : "关闭", activity));
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_ok:
				setIsOpenSignAlert(getContext(), cb_isOpen.isChecked());
				// Today's date with the picked hour and minute; only those two fields are read
				// back, by show() and by AcSign.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, pv_hour.getValue());
				calendar.set(Calendar.MINUTE, pv_minute.getValue());
				setSignAlertTime(getContext(), calendar.getTime());
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			}

		}
	};

	public SignAlertSetting(Activity activity) {
		super(activity);
		this.activity = activity;
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View view = LayoutInflater.from(activity).inflate(R.layout.sign_alert_setting_view, null);
		// Dialog width is the screen width less 8 dp on each side.
		int width = DisplayUtil.getDisplaySize(activity).width - DisplayUtil.dip2px(activity, 8) * 2;
		setContentView(view, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		pv_hour = (MyNumberPicker) view.findViewById(R.id.pv_hour);
		pv_minute = (MyNumberPicker) view.findViewById(R.id.pv_minute);
		cb_isOpen = (CheckBox) view.findViewById(R.id.cb_isOpen);
		tv_isOpen = (TextView) view.findViewById(R.id.tv_isOpen);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		List<String> hourData = new ArrayList<String>();
		// Entries are zero-padded so that position i reads as i, for example 7 becomes "07".
		// show() relies on this when it selects the stored hour and minute as positions.
		for (int i = 0; i < 24; i++) {
			hourData.add((i < 10 ? "0" + i : "" + i));
		}
		pv_hour.setData(hourData);
		List<String> minuteData = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			minuteData.add((i < 10 ? "0" + i : "" + i));
		}
		pv_minute.setData(minuteData);

		cb_isOpen.setOnCheckedChangeListener(onCheckedChangeListener);
		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);

	}

	@Override
	public void show() {
		super.show();
		// Values are reloaded on every show, so edits that were cancelled last time are dropped.
		boolean isChecked = getIsOpenSignAlert(getContext());

		cb_isOpen.setChecked(isChecked);
		// setChecked notifies listeners only when the state changes, so the label is updated
		// directly in case the box already held this value.
		onCheckedChangeListener.onCheckedChanged(cb_isOpen, isChecked);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getSignAlertTime(activity));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		int minute = calendar.get(Calendar.MINUTE);

		pv_hour.setSelected(hour);
		pv_minute.setSelected(minute);
	}

	public static final synchronized boolean getIsOpenSignAlert(Context context) {
		SharedPreferences sp = context.getSharedPreferences(signAlert, Context.MODE_PRIVATE);
		boolean isOpenSignAlert = sp.getBoolean("isOpenSignAlert", false);
		return isOpenSignAlert;
	}

	public static final synchronized void setIsOpenSignAlert(Context context, boolean isSignAlert) {
		SharedPreferences sp = context.getSharedPreferences(signAlert, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isOpenSignAlert", isSignAlert);
		editor.commit();
	}

	public static final synchronized Date getSignAlertTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(signAlert, Context.MODE_PRIVATE);
		// A stored 0 marks a time that was never set.
		long signAlertTime = sp.getLong("signAlertTime", 0);
		Date time;
		if (signAlertTime == 0) {
			// no time stored yet: pick a random default between 20:00 and 22:50
			Calendar currTime = Calendar.getInstance();

			// Math.random() * 3.0 lies in [0, 3), so the cast gives 20, 21 or 22; the minute is 10
			// times a value from 0 to 5.
			int hour = 20 + (int) (Math.random() * 3.0);
			int minute = ((int) (Math.random() * 6.0)) * 10;
			currTime.set(Calendar.HOUR_OF_DAY, hour);
			currTime.set(Calendar.MINUTE, minute);
			currTime.set(Calendar.SECOND, 0);
			// The default is saved at once, so later calls return the same time instead of drawing
			// a new random one.
			setSignAlertTime(context, currTime.getTime());
			time = currTime.getTime();
		} else {
			time = new Date(signAlertTime);
		}

		return time;
	}

	public static final synchronized void setSignAlertTime(Context context, Date date) {
		SharedPreferences sp = context.getSharedPreferences(signAlert, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("signAlertTime", date.getTime());
		editor.commit();
	}

	public static final synchronized void setPushDate(Context context, Date date) {
		SharedPreferences sp = context.getSharedPreferences(signAlert, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("pushDate", date.getTime());
		editor.commit();
	}

	public static final synchronized Date getPushDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(signAlert, Context.MODE_PRIVATE);
		long pushDate = sp.getLong("pushDate", 0);

		// Returns null when no push date has ever been stored.
		return pushDate == 0 ? null : new Date(pushDate);
	}
}
