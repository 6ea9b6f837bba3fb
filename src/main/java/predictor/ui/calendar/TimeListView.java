/*
 * Lays out one equal-width column per hour entry in a horizontal row. Each column stacks the two
 * characters of the hour name, a bar and 吉 or 凶, passed through ViewUtil.fanyi, in gold text. A
 * column whose name contains the second character of the current hour is shown in red.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import predictor.calendar.HourUtils;
import predictor.xdream.R;

/**
 * 横向排列的各时辰吉凶列表，当前时辰标红
 */
public class TimeListView extends LinearLayout {
    private List<HourUtils.HourInfo> list;
    private String cur;

    public TimeListView(Context context, List<HourUtils.HourInfo> list, String CurrentHour) {
        super(context);
        this.list = list;
        cur = CurrentHour;
        setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER);
        setLayoutParams(params);
        Init();
    }

    private void Init() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        // All columns share one params object with width 0 and weight 1, so the row is split
        // evenly among the entries.
        for (HourUtils.HourInfo h : list) {
            TextView tvJishen = new TextView(getContext());
            tvJishen.setGravity(Gravity.CENTER);
            tvJishen.setTextSize(10);
            tvJishen.setGravity(Gravity.CENTER_HORIZONTAL);
            tvJishen.setText(ViewUtil.fanyi(h.chineseHour.charAt(0) + "\n" + h.chineseHour.charAt(1) + "\n" + "|" + "\n" +
                    ((h.isGoodTime) ? "吉" : "凶")));
            tvJishen.setTextColor(getResources().getColor(R.color.txt_gold));

            // Only cur.charAt(1) is compared, so cur needs at least two characters; a null cur
            // leaves every column gold.
            if (cur != null && h.chineseHour.contains(cur.charAt(1) + "")) {
                tvJishen.setTextColor(getResources().getColor(R.color.txt_red));
            }
            addView(tvJishen, params);
        }
    }
}
