/*
 * Shows a dialog for picking one date, and optionally an hour, in either the lunar or the solar
 * calendar, and reports the result to a listener. The single `date` field holds the selected
 * instant. Each picker listener reads its picker's new index, rewrites `date` through `XDate`
 * (lunar) or `Calendar` (solar), and then calls `updateAll`. `updateAll` rebuilds every picker
 * list and selection from `date`, choosing lunar or solar by the state of the switch checkbox. The
 * `show` overloads load a date and a mode. OK passes the caller's view id and `date` to
 * `OnCalenderListener`.
 */
package predictor.myview;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import predictor.calendar.XDate;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class DateSelectorTime extends Dialog {
    private OnCalenderListener onCalenderListener;
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();
    /**
     * The one selected instant. Every picker edit rewrites it, every list is rebuilt from it, and
     * OK hands it to the listener.
     */
    private Date date = new Date();
    /**
     * Recomputed in `updateAll` from the switch (unchecked means lunar), so the switch, not this
     * field, decides the mode.
     */
    private boolean isLunar;
    private MyNumberPicker pv_year;
    private MyNumberPicker pv_month;
    private MyNumberPicker pv_day;
    private MyNumberPicker pv_hour;
    private Button btn_ok;
    private Button btn_cancel;
    private TextView tv_title;
    private TextView tv_date_type;
    private TextView tv_hour_hint;

    private Activity activity;
    /**
     * Label pieces loaded from resources. `getLunarMonth`, `getLunarDay` and `updateLunarMonth`
     * index them by tens digit (`shi`) and by units or a whole number up to ten (`ge`).
     */
    private String[] shi;
    private String[] ge;
    /**
     * Echoed back unchanged in `onCalender`, so a caller can tell which of its views opened the
     * dialog; stays -1 when `show` is called without an id.
     */
    private int viewID = -1;
    private String title = "选择日期";
    private CheckBox tb_switch;
    private boolean isShowHour;

    /**
     * Has 24 entries, and the index equals `Calendar.HOUR_OF_DAY`, so the hour picker's value is
     * used directly as the hour.
     */
    public static final String[] timeListDes = {"00:00-00:59(子时)", "01:00-01:59(丑时)", "02:00-02:59(丑时)", "03:00-03:59(寅时)",
            "04:00-04:59(寅时)", "05:00-05:59(卯时)", "06:00-06:59(卯时)", "07:00-07:59(辰时)",
            "08:00-08:59(辰时)", "09:00-09:59(巳时)", "10:00-10:59(巳时)", "11:00-11:59(午时)",
            "12:00-12:59(午时)", "13:00-13:59(未时)", "14:00-14:59(未时)", "15:00-15:59(申时)",
            "16:00-16:59(申时)", "17:00-17:59(酉时)", "18:00-18:59(酉时)", "19:00-19:59(戌时)",
            "20:00-20:59(戌时)", "21:00-21:59(亥时)", "22:00-22:59(亥时)", "23:00-23:59(子时)"};

    public boolean isLunar() {
        return isLunar;
    }

    public DateSelectorTime(Activity context) {
        this(context, true);
    }

    public DateSelectorTime(Activity context, boolean isShowHour) {
        super(context);
        this.activity = context;
        this.isShowHour = isShowHour;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        View v = LayoutInflater.from(activity).inflate(
                R.layout.date_time_selector_view, null);
        MyUtil.TranslateView(v);
        // Width is the screen width less 10dp on each side.
        setContentView(v, new RelativeLayout.LayoutParams((DisplayUtil.getDisplaySize(activity)
                .width - DisplayUtil.dip2px(activity, 10.0F) * 2), RelativeLayout.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        shi = activity.getResources().getStringArray(R.array.lunar_days_shi);
        ge = activity.getResources().getStringArray(R.array.lunar_days_ge);
        tb_switch = (CheckBox) findViewById(R.id.tb_switch);
        // Checked means solar. Toggling rebuilds every picker from the same `date` in the other
        // calendar.
        tb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                updateAll();
            }
        });
        pv_year = (MyNumberPicker) findViewById(R.id.pv_year);
        pv_month = (MyNumberPicker) findViewById(R.id.pv_month);
        pv_day = (MyNumberPicker) findViewById(R.id.pv_day);
        pv_hour = (MyNumberPicker) findViewById(R.id.pv_hour);
        pv_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            private Runnable runnable;

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Any update still pending from an earlier change is removed before a new one is
                // posted. A burst of changes within one pass of the message loop therefore results
                // in a single update, which reads the picker value at the time it runs.
                if (runnable != null) {
                    pv_year.removeCallbacks(runnable);
                }
                pv_year.post(runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Year picker index 0 corresponds to 1905
                        if (isLunar) {
                            // Keeps the lunar month, day and hour and changes only the year.
                            // Passing false for leap maps a leap month onto the regular month with
                            // the same number. If `getSolarDate` returns null, `date` is left
                            // unchanged and `updateAll` snaps the pickers back.
                            XDate xDate = new XDate(date);
                            int year = pv_year.getValue() + 1905;
                            int day = xDate.getDay();
                            if (day == 30 && !XDate.isLunarMonth30(year, xDate.getMonth(), false)) {
                                day--;
                            }
                            Date dateTemp = XDate.getSolarDate(year, xDate.getMonth(), day, xDate.getHour(), false);
                            if (dateTemp != null) {
                                date = dateTemp;
                            }
                        } else {
                            // A lenient `Calendar` normalises an impossible date. For example, 29
                            // Feb 2024 moved to 2023 comes out as 1 Mar 2023.
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            cal.set(Calendar.YEAR, pv_year.getValue() + 1905);
                            date = cal.getTime();
                        }
                        updateAll();
                    }
                });
            }
        });
        pv_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            private Runnable runnable;

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (runnable != null) {
                    pv_month.removeCallbacks(runnable);
                }
                pv_month.post(runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isLunar) {
                            XDate xDate = new XDate(date);
                            int year = xDate.getYear();
                            // Traced with leap month 4: index 4 gives month 5, which makes
                            // isLeapMonth true and decrements month to 4, so the result is leap
                            // month 4; index 5 gives month 6, not leap, decremented to 5.
                            int month = pv_month.getValue() + 1;
                            int leapMonth = XDate.getLeapMonth(year);
                            // The leap month entry sits right after its regular month in the list
                            boolean isLeapMonth = (leapMonth != 0) && (month - 1 == leapMonth);
                            if (leapMonth > 0 && month > leapMonth) {
                                month--;
                            }
                            int day = xDate.getDay();
                            // Day 30 falls back to 29 when the target month has only 29 days, so
                            // `getSolarDate` gets a day that exists.
                            if (day == 30 && !XDate.isLunarMonth30(year, month, isLeapMonth)) {
                                day--;
                            }
                            Date dateTemp = XDate.getSolarDate(year, month, day, xDate.getHour(), isLeapMonth);
                            if (dateTemp != null) {
                                date = dateTemp;
                            }
                        } else {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            // A day past the end of the chosen month is clamped. For example, 30
                            // or 31 Jan moved to February becomes 28 or 29 Feb.
                            if (cal.get(Calendar.DAY_OF_MONTH) > 28) {
                                Calendar cTemp = Calendar.getInstance();
                                // The maximum is measured on day 1 of the target month, so the
                                // probe itself cannot roll over.
                                cTemp.set(cal.get(Calendar.YEAR), pv_month.getValue(), 1);
                                int newMax = cTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
                                if (newMax < cal.get(Calendar.DAY_OF_MONTH)) {
                                    cal.set(Calendar.MONTH, pv_month.getValue());
                                    cal.set(Calendar.DAY_OF_MONTH, newMax);
                                } else {
                                    cal.set(Calendar.MONTH, pv_month.getValue());
                                }
                            } else {
                                cal.set(Calendar.MONTH, pv_month.getValue());
                            }
                            date = cal.getTime();
                        }
                        updateAll();
                    }
                });
            }
        });
        pv_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            private Runnable runnable;

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (runnable != null) {
                    pv_day.removeCallbacks(runnable);
                }
                pv_day.post(runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isLunar) {
                            XDate xDate = new XDate(date);
                            // The list holds 30 entries only when the month has 30 days, and the
                            // check below still guards day 30 against a month of 29.
                            int day = pv_day.getValue() + 1;
                            if (day == 30 && !XDate.isLunarMonth30(xDate.getYear(), xDate.getMonth(), xDate.isLeapMonth())) {
                                day--;
                            }
                            Date dateTemp = XDate.getSolarDate(xDate.getYear(), xDate.getMonth(), day, xDate.getHour(), xDate.isLeapMonth());
                            if (dateTemp != null) {
                                date = dateTemp;
                            }
                        } else {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            // Index plus one gives the day. The list is sized to the month's real
                            // length, so the day cannot overflow.
                            cal.set(Calendar.DAY_OF_MONTH, pv_day.getValue() + 1);
                            date = cal.getTime();
                        }
                        updateAll();
                    }
                });
            }
        });
        pv_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            private Runnable runnable;

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (runnable != null) {
                    pv_hour.removeCallbacks(runnable);
                }
                pv_hour.post(runnable = new Runnable() {
                    @Override
                    public void run() {
                        int hour = pv_hour.getValue();
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // Only the hour changes, in both modes. The minutes and seconds of `date`
                        // are kept.
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        date = cal.getTime();
                        updateAll();
                    }
                });
            }
        });
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date_type = (TextView) findViewById(R.id.tv_date_type);
        tv_hour_hint = (TextView) findViewById(R.id.tv_hour_hint);
        // With the hour hidden, `updateAll` also forces the hour to 0.
        tv_hour_hint.setVisibility(isShowHour ? View.VISIBLE : View.GONE);
        pv_hour.setVisibility(isShowHour ? View.VISIBLE : View.GONE);
        // The first fill uses the current time and the switch's initial state.
        updateAll();
    }

    public void setTitle(String title) {
        this.title = title;
        // The untranslated title is kept in `title`, so `updateTitle` can re-apply it on every
        // rebuild.
        tv_title.setText(MyUtil.TranslateChar(title, activity));
    }

    /**
     * The only place the pickers are repopulated. It zeroes the hour when hours are hidden,
     * leaving minutes and seconds untouched, then rebuilds the year, month, day and hour lists in
     * that order. This keeps the day list's length consistent with the month just selected.
     */
    private void updateAll() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (!isShowHour) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
        }
        date = cal.getTime();
        XDate xDate = new XDate(date);
        isLunar = !tb_switch.isChecked();
        if (isLunar) {
            updateLunarYear(xDate);
            updateLunarMonth(xDate);
            updateLunarDay(xDate);
            updateTime(cal);
            updateTitle(xDate);
            tv_date_type.setText(MyUtil.TranslateChar("农历", activity));
        } else {
            updateSolarYear(cal);
            updateSolarMonth(cal);
            updateSolarDay(cal);
            updateTime(cal);
            updateTitle(cal);
            tv_date_type.setText(MyUtil.TranslateChar("公历", activity));
        }
    }

    private void updateTime(Calendar cal) {
        // The hour list is the same in both modes, and the selection index is `HOUR_OF_DAY`.
        pv_hour.setData(Arrays.asList(timeListDes));
        pv_hour.setSelected(cal.get(Calendar.HOUR_OF_DAY));
    }

    private void updateSolarYear(Calendar cal) {
        years.clear();
        // Covers 1905 to 2045, 141 entries, where index equals year minus 1905, matching the
        // offset added in the year listener.
        for (int i = 1905; i <= 2045; i++) {
            years.add(i + "");
        }
        pv_year.setData(years);
        pv_year.setSelected(cal.get(Calendar.YEAR) - 1905);
    }

    private void updateLunarYear(XDate xDate) {
        years.clear();
        for (int i = 1905; i <= 2045; i++) {
            years.add(i + "");
        }
        pv_year.setData(years);
        // Selects the lunar year that `XDate` gives for `date`, not the `Calendar` year.
        pv_year.setSelected(xDate.getYear() - 1905);
    }

    private void updateSolarMonth(Calendar cal) {
        months.clear();
        for (int i = 1; i <= 12; i++) {
            months.add((i < 10 ? "0" + i : i + "") + "月");
        }
        pv_month.setData(months);
        // `Calendar.MONTH` is zero-based, so it is already the list index.
        pv_month.setSelected(cal.get(Calendar.MONTH));
    }

    private void updateLunarMonth(XDate xDate) {
        months.clear();
        for (int i = 0; i < 12; i++) {
            months.add(getLunarMonth(i + 1));
        }
        // The leap month is inserted right after its regular month. With leap month 4 it lands at
        // index 4, which shifts months 5 to 12 up by one. A leap month above 10, such as 11, is
        // labelled from `shi[1]` and `ge[1]`.
        int leapMonth = XDate.getLeapMonth(xDate.getYear());
        if (leapMonth > 0) {
            if (leapMonth <= 10) {
                months.add(leapMonth, "闰" + ge[leapMonth] + "月");
            } else {
                months.add(leapMonth, "闰" + shi[leapMonth / 10] + ge[leapMonth % 10] + "月");
            }
        }
        int position = xDate.getMonth();
        boolean isLeapMonth = xDate.isLeapMonth();
        // Converts a month number to a list index. With leap month 4, leap 4 gives position 5 and
        // index 4, and month 6 gives position 7 and index 6.
        if (leapMonth > 0 && (position > leapMonth || isLeapMonth)) {
            position++;
        }
        pv_month.setData(months);
        pv_month.setSelected(position - 1);
    }

    private void updateSolarDay(Calendar cal) {
        days.clear();
        // Uses the real length of the month (28 to 31), so a selected day index always exists in
        // the list.
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= max; i++) {
            days.add((i < 10 ? "0" + i : i + "") + "日");
        }
        pv_day.setData(days);
        pv_day.setSelected(cal.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private void updateLunarDay(XDate xDate) {
        days.clear();
        // A lunar month has 29 days unless `XDate.isLunarMonth30` reports 30.
        int max = 29;
        if (XDate.isLunarMonth30(xDate.getYear(), xDate.getMonth(), xDate.isLeapMonth())) {
            max = 30;
        }
        for (int i = 0; i < max; i++) {
            days.add(getLunarDay(i + 1));
        }
        pv_day.setData(days);
        pv_day.setSelected(xDate.getDay() - 1);
    }

    private String getLunarMonth(int month) {
        // Month 1 has a fixed label, months 2 to 10 use `ge[month]`, and 11 and 12 combine
        // `shi[1]` with `ge[1]` or `ge[2]`.
        return month == 1 ? "正月" : month <= 10 ? ge[month] + "月" : shi[month / 10] + ge[month % 10] + "月";
    }

    private String getLunarDay(int day) {
        // Days 1 to 10 take the prefix plus `ge[day]`. Later days combine tens and units. For
        // example, 23 gives `shi[2]` plus `ge[3]`, and 30 gives `shi[3]` plus `ge[0]`.
        return day <= 10 ? "初" + ge[day] : shi[day / 10] + "" + ge[day % 10];
    }

    /**
     * Both overloads ignore their argument and re-apply the stored title.
     */
    private void updateTitle(XDate xDate) {
        setTitle(title);
    }

    private void updateTitle(Calendar cal) {
        setTitle(title);
    }

    /**
     * `setChecked` fires the switch listener only when the state actually changes. The explicit
     * `updateAll` covers the case where the switch already matched. The `isLunar` assignment is
     * overwritten by `updateAll`, which reads the switch.
     */
    public void show(int viewID, Date date, boolean useLunar) {
        super.show();
        this.viewID = viewID;
        this.date = date;
        this.isLunar = useLunar;
        tb_switch.setChecked(!useLunar);
        updateAll();
    }

    /**
     * Defaults to lunar mode.
     */
    public void show(int viewID, Date date) {
        show(viewID, date, true);
    }

    /**
     * No view id, so the listener receives -1.
     */
    public void show(Date date, boolean useLunar) {
        show(-1, date, useLunar);
    }

    public void show(Date date) {
        show(-1, date, true);
    }

    /**
     * OK reports the view id and `date` before closing. Every click on either button dismisses the
     * dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok:
                    if (onCalenderListener != null) {
                        onCalenderListener.onCalender(viewID, date);
                    }
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };


    public void setOnCalenderListener(OnCalenderListener onCalenderListener) {
        this.onCalenderListener = onCalenderListener;
    }


    /**
     * Receives the id passed to `show` (or -1) and the selected instant.
     */
    public interface OnCalenderListener {
        void onCalender(int viewID, Date date);
    }
}
