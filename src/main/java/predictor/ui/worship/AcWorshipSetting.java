/*
 * Lets the user choose a daily remind time and a total number of prayer days for a worship page,
 * then saves both through WorshipPageInfo. onCreate reads the current values from the
 * WorshipPageInfo passed in the intent. When the page's god2 slot is non-empty it trims the day
 * choices, and then it fills in both labels. Tapping either row opens a ListViewPopupWindow below
 * it, and a choice changes remindTime or prayDayTotal and refreshes that row's label through
 * uploadRemind or uploadDay. Nothing is saved until the OK button, which writes both values, sets
 * RESULT_OK and finishes.
 */
package predictor.ui.worship;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.myview.DateSelectorTimeHour;
import predictor.myview.ListViewPopupWindow;
import predictor.ui.BaseActivity;
import predictor.util.DisplayUtil;
import predictor.util.KeyboardUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcWorshipSetting extends BaseActivity {

    private LinearLayout ll_remind;
    private LinearLayout ll_day;
    private Button btn_ok;
    private TextView tv_remind;
    private TextView tv_day;

    private WorshipPageInfo pageInfo;

    private Date remindTime;
    private int prayDayTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_worship_setting);
        super.getTitleBar().setTitle(R.drawable.nav_title_worship);

        // The intent must carry this extra under "WorshipPageInfo", because every later step
        // dereferences pageInfo.
        pageInfo = (WorshipPageInfo) getIntent().getSerializableExtra("WorshipPageInfo");

        ll_remind = (LinearLayout) super.findViewById(R.id.ll_remind);
        ll_day = (LinearLayout) super.findViewById(R.id.ll_day);
        btn_ok = (Button) super.findViewById(R.id.btn_ok);
        tv_remind = (TextView) super.findViewById(R.id.tv_remind);
        tv_day = (TextView) super.findViewById(R.id.tv_day);

        ll_remind.setOnClickListener(onClickListener);
        ll_day.setOnClickListener(onClickListener);
        btn_ok.setOnClickListener(onClickListener);

        // These are working copies; changes made in the popups stay in these two fields until OK
        // writes them back.
        remindTime = pageInfo.getRemindTime(this);
        prayDayTotal = pageInfo.getPrayDayTotal(this);

        String god = pageInfo.getGod(this, WorshipPageInfo.God.god2.name());
        //没有祈祷过才可以选择时间
        if (god == null || "".equals(god)) {

        } else {
            // Removes choices below the stored total, and the i-- re-reads the index after each
            // removal shifts the list. For example, with a total of 7, the 1 and 3 entries go and
            // 7, 49 and the 0 entry remain. The bound size()-1 means the final 0 entry is never
            // examined, so it always stays.
            for (int i=0; i<days.size()-1; i++) {
                Day day = days.get(i);
                if (prayDayTotal == 0) {
                    if (day.day != 0) {
                        days.remove(i);
                        i--;
                    }
                } else {
                    if (day.day < prayDayTotal) {
                        days.remove(i);
                        i--;
                    }
                }
            }
        }

        // Both run after the trimming, so the day label is looked up in the final list.
        uploadRemind();
        uploadDay();
    }

    /**
     * Dispatches by view id; only the OK branch writes anything to pageInfo.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.ll_remind:
                    clickRemind();
                    break;
                case R.id.ll_day:
                    clickDay();
                    break;
                case R.id.btn_ok:
                    // Both values are written before setResult and finish, so they are stored by
                    // the time this activity closes.
                    pageInfo.setRemindTime(AcWorshipSetting.this, remindTime);
                    pageInfo.setPrayDayTotal(AcWorshipSetting.this, prayDayTotal);

                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    /**
     * One day choice: its label and its day count, where 0 is the last option, with no day count.
     */
    private class Day{
        public String text;
        public int day;
        public Day(String text, int day) {
            this.text = text;
            this.day = day;
        }
    }

    /**
     * A field initializer runs before onCreate, so the list exists when onCreate trims it. Popup
     * positions index straight into this list.
     */
    private List<Day> days = new ArrayList<Day>() {
        private static final long serialVersionUID = 1L;
        {
            add(new Day("1天(适用于小愿望)", 1));
            add(new Day("3天(适用于小愿望)", 3));
            add(new Day("7天(适用于中愿望)", 7));
            add(new Day("49天(适用于大愿望)", 49));
            add(new Day("不限天数", 0));
        }
    };

    private void clickDay() {
        KeyboardUtils.hideKeyboard(this, this);

        // This popup is 200 dp wide; the remind popup uses the window's own default width.
        final ListViewPopupWindow popupWindow = new ListViewPopupWindow(this, DisplayUtil.dip2px(this, 200));

        List<String> data = new ArrayList<String>();
        // Labels are built in list order, so the position passed to onItemClick equals the index
        // into days.
        for (Day day : days) {
            data.add(MyUtil.TranslateChar(day.text, this));
        }

        popupWindow.setData(data);

        int[] location = new int[2];
        ll_day.getLocationOnScreen(location);
        // Anchored to the right edge, just below the row: y is the row's top on screen plus its
        // height.
        popupWindow.showAtLocation(ll_day, Gravity.TOP | Gravity.RIGHT, 0, location[1] + ll_day.getHeight());

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Day day = days.get(position);
                prayDayTotal = day.day;
                uploadDay();
            }
        });
    }

    /**
     * One remind choice; the first entry and the last entry carry a null date.
     */
    private class Remind{

        public String text;
        public Date date;
        public Remind(String text, Date date) {
            this.text = text;
            this.date = date;
        }
    }

    /**
     * Must be declared above reminds, because field initializers run in textual order and reminds
     * parses its preset times with it.
     */
    private SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private List<Remind> reminds = new ArrayList<Remind>() {
        private static final long serialVersionUID = 1L;
        {
            try {
                add(new Remind("关闭", null));
                Date date = sdfHHmm.parse("09:00");
                add(new Remind("早上09:00", date));
                Date date1 = sdfHHmm.parse("14:00");
                add(new Remind("中午14:00", date1));
                Date date2 = sdfHHmm.parse("17:00");
                add(new Remind("下午17:00", date2));
                Date date3 = sdfHHmm.parse("21:00");
                add(new Remind("晚上21:00", date3));
                add(new Remind("自定义", null));
            } catch (Exception e) {

            }
        }
    };

    /**
     * Position 0 clears the time, the last position opens a time picker, and any other position
     * takes that entry's preset date.
     */
    private void clickRemind() {
        KeyboardUtils.hideKeyboard(this, this);

        final ListViewPopupWindow popupWindow = new ListViewPopupWindow(this);

        List<String> data = new ArrayList<String>();
        for (Remind remind : reminds) {
            data.add(MyUtil.TranslateChar(remind.text, this));
        }

        popupWindow.setData(data);

        int[] location = new int[2];
        ll_remind.getLocationOnScreen(location);
        popupWindow.showAtLocation(ll_remind, Gravity.TOP | Gravity.RIGHT, 0, location[1] + ll_remind.getHeight());

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Remind remind = reminds.get(position);

                // Checked before the preset branch because this entry's date is null and must not
                // be copied into remindTime.
                if (position == reminds.size() - 1) {
                    final DateSelectorTimeHour dateSelectorTimeHour = new DateSelectorTimeHour(AcWorshipSetting.this);
                    dateSelectorTimeHour.setOnSelectTimeListener(new DateSelectorTimeHour.OnSelectTimeListener() {
                        public void onTime(int hour, int minute, Date date) {

                            // remindTime changes only when the picker calls onTime.
                            remindTime = date;
                            uploadRemind();
                        }
                    });
                    dateSelectorTimeHour.show();
                } else if (position == 0){
                    remindTime = null;
                    uploadRemind();
                } else{
                    remindTime = remind.date;
                    uploadRemind();
                }
            }
        });
    }

    /**
     * Negative totals clamp to 0. The label is the first day entry with a matching count; a count
     * not in the list, such as 5, leaves the label empty.
     */
    private void uploadDay() {
        if (prayDayTotal < 0) {
            prayDayTotal = 0;
        }

        String dayString = "";
        for (Day d : days) {
            if (d.day == prayDayTotal) {
                dayString = d.text;
                break;
            }
        }

        tv_day.setText(MyUtil.TranslateChar(dayString, this));
    }

    /**
     * Formats remindTime as HH:mm and shows the first label containing that text. For example,
     * 14:00 matches the 14:00 preset, while 08:30 matches none and is shown as the custom label
     * followed by "08:30". A null time shows the first entry's label.
     */
    private void uploadRemind() {
        if (remindTime != null) {
            String remindTimeString = sdfHHmm.format(remindTime);

            String remindText = null;
            for (Remind remind : reminds) {
                if (remind.text.contains(remindTimeString)) {
                    remindText = remind.text;
                    break;
                }
            }

            if (remindText == null) {
                tv_remind.setText(MyUtil.TranslateChar("自定义"+remindTimeString, this));
            } else {
                tv_remind.setText(MyUtil.TranslateChar(remindText, this));
            }
        } else {
            tv_remind.setText(MyUtil.TranslateChar(reminds.get(0).text, this));
        }


    }
}
