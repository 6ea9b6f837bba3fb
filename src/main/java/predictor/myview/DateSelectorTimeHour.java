/*
 * Shows a dialog with hour and minute pickers and reports the chosen time of day. The `show`
 * overloads preselect a time, taking the current time when none is given. OK builds a `Date` on
 * the current day at the picked hour and minute, with seconds and milliseconds set to zero. It
 * hands that `Date` and the raw hour and minute to `OnSelectTimeListener`, then closes. Cancel
 * only closes.
 */
package predictor.myview;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class DateSelectorTimeHour extends Dialog {
    private MyNumberPicker pv_hour;
    private MyNumberPicker pv_minute;
    private Button btn_ok;
    private Button btn_cancel;

    private Activity activity;
    private OnSelectTimeListener onSelectTimeListener;

    public DateSelectorTimeHour(Activity context) {
        super(context);
        this.activity = context;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        View v = LayoutInflater.from(activity).inflate(
                R.layout.date_selector_time_hour_view, null);
        MyUtil.TranslateView(v);
        // Width is the screen width less 8dp on each side.
        setContentView(v, new LinearLayout.LayoutParams((DisplayUtil.getDisplaySize(activity)
                .width - DisplayUtil.dip2px(activity, 8.0F) * 2), LinearLayout.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        pv_hour = (MyNumberPicker) v.findViewById(R.id.pv_hour);
        pv_minute = (MyNumberPicker) v.findViewById(R.id.pv_minute);
        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        // The labels are zero-padded, and the list index equals the value: hours 0 to 23 here,
        // minutes 0 to 59 below.
        List<String> harr = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            harr.add((i < 10 ? "0" + i : i) + "");
        }
        pv_hour.setData(harr);
        List<String> marr = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            marr.add((i < 10 ? "0" + i : i) + "");
        }
        pv_minute.setData(marr);
        btn_ok.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        // Preselects the current hour and minute.
        show(new Date());
    }

    public void show(Date date) {
        super.show();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Reads the hour and minute in the default time zone, and these become the picker indices.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        show(hour, minute);
    }

    public void show(int hour, int minute) {
        super.show();
        // Indices map one-to-one to values, so the hour must be 0 to 23 and the minute 0 to 59.
        pv_hour.setSelected(hour);
        pv_minute.setSelected(minute);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok:
                    // The date part comes from the moment OK is pressed, not from the `Date`
                    // passed to `show`. Zeroing seconds and milliseconds makes the `Date` hold
                    // exactly the picked minute.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, pv_hour.getValue());
                    cal.set(Calendar.MINUTE, pv_minute.getValue());
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    if (onSelectTimeListener != null) {
                        onSelectTimeListener.onTime(pv_hour.getValue(),
                                pv_minute.getValue(), cal.getTime());
                    }
                    // The dialog closes whether or not a listener is set.
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void setOnSelectTimeListener(
            OnSelectTimeListener onSelectTimeListener) {
        this.onSelectTimeListener = onSelectTimeListener;
    }

    public interface OnSelectTimeListener {
        void onTime(int hour, int minute, Date date);
    }
}
