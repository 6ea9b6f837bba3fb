/*
 * Shows the fortune of one two-hour period of a SuperDay's date, with a rotating hand image as a
 * dial. The constructor inflates the layout, binds the views, fills the day-level lines (star god,
 * five elements, clash), finds the current period in the SuperDay's hour list and passes its index
 * to setCurrent. setCurrent fills the period-specific lines and turns the hand, and may be called
 * again later to switch periods. Both rotation builders read and update lastRoate, so each turn
 * starts where the previous one ended. When the window becomes visible, the hand swings to the
 * wall-clock time after 500 ms.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.calendar.HourUtils;
import predictor.calendar.PengZu;
import predictor.calendar.SuperDay;
import predictor.calendar.YellowBlack;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 时辰面板
 */
public class TimeLuckView extends LinearLayout {
    private ImageView imgHand;
    private LinearLayout ll_compass;
    private TextView tvXingshen;
    private TextView tvNayin;
    private TextView tvShengxiao;
    private TextView tvIsGood;
    private TextView tvTime;
    private TextView tv_shiyi, tv_shiji, tv_jishen, tv_xiongshen, tv_pengzu, tv_pengzu_title;
    /**
     * Picks the text color of the PengZu title and text: true gives red, false gives green.
     */
    private boolean isRed;
    /**
     * End angle, in degrees, of the last rotation built; used as the start angle of the next one.
     */
    private float lastRoate = 0;
    /**
     * Stays 0 if no entry in hourList matches the current hour.
     */
    private int current;//当前时辰位置
    /**
     * Filled once in InitView; setCurrent reads chineseHour and isGoodTime from it by index.
     */
    private List<HourUtils.HourInfo> hourList;

    public TimeLuckView(Context context, boolean isRed, SuperDay sd) {
        super(context);
        this.isRed = isRed;
        init(sd);
    }

    /**
     * Order matters: the layout must be inflated before findView can locate views, and InitView
     * writes into those views.
     */
    private void init(SuperDay sd) {
        inflate(getContext(), R.layout.pop_time_luck_view, this);
        findView();
        InitView(sd);

    }


    private void findView() {
        imgHand = (ImageView) findViewById(R.id.imgHand);
        tvXingshen = (TextView) this.findViewById(R.id.tvXingshen);
        tvNayin = (TextView) this.findViewById(R.id.tvNayin);
        tvShengxiao = (TextView) this.findViewById(R.id.tvShengxiao);
        tvIsGood = (TextView) this.findViewById(R.id.tvIsGood);
        tvTime = (TextView) this.findViewById(R.id.tvTime);
        ll_compass = (LinearLayout) this.findViewById(R.id.ll_compass);
        tv_shiyi = (TextView) this.findViewById(R.id.tv_shiyi);
        tv_shiji = (TextView) this.findViewById(R.id.tv_shiji);
        tv_jishen = (TextView) this.findViewById(R.id.tv_jishen);
        tv_xiongshen = (TextView) this.findViewById(R.id.tv_xiongshen);
        tv_pengzu = (TextView) this.findViewById(R.id.tv_pengzu);
        tv_pengzu_title = (TextView) this.findViewById(R.id.tv_pengzu_title);
    }

    /**
     * 时间信息
     */
    private void InitView(SuperDay sd) {
        boolean isGood = false;
        hourList = sd.getHours(getContext());
        //找到当此时段
        for (int i = 0; i < hourList.size(); i++) {
            HourUtils.HourInfo h = hourList.get(i);
            // Matches on the second character of the current hour string; if nothing matches, the
            // loop never breaks, so current stays 0 and isGood stays false.
            if (h.chineseHour.contains(sd.getCurrentHour().charAt(1) + "")) {
                isGood = h.isGoodTime;
                current = i;
                break;
            }
        }

        String startTime;
        // Period i runs from hour 2i-1 to 2i:59, e.g. i=3 gives 5:00-6:59; for i=0 the start would
        // be -1, so it wraps to 23:00.
        if ((current * 2 - 1) < 0) {
            startTime = "23:00";
        } else {
            startTime = (current * 2 - 1) + ":00";
        }
        String endTime = (current * 2) + ":59";

        // setCurrent at the end rewrites tvTime and tvIsGood, taking the name from hourList rather
        // than from getCurrentHour().
        tvTime.setText(MyUtil.TranslateChar(sd.getCurrentHour() + "时  (" + startTime + "-" + endTime + ")", getContext()));
        tvIsGood.setText(MyUtil.TranslateChar((isGood ? "吉" : "凶"), getContext()));
        // Good periods show in red and bad ones in green.
        tvIsGood.setTextColor(getResources().getColor(isGood ? R.color.txt_red : R.color.txt_green));
        String yellowBlack = sd.getDayYellowBlack(getContext());
        tvXingshen.setText(MyUtil.TranslateChar("星神：" + yellowBlack + (YellowBlack.IsGoodYellowBlack(yellowBlack) ? "黄道" : "黑道"), getContext()));
        tvNayin.setText(MyUtil.TranslateChar("五行：" + sd.getNaYin(getContext()), getContext()));
        tvShengxiao.setText(MyUtil.TranslateChar("冲煞：冲" + sd.getCongAnimal2() + "煞" + sd.getShaDirection(), getContext()));

        setCurrent(current, sd);
    }

    public int getCurrent() {
        return current;
    }

    /**
     * cur must be a valid index into hourList: lines before the try throw out of range otherwise.
     * Failures inside the try are only printed, and the views filled there keep their old text.
     */
    public void setCurrent(int cur, SuperDay sd) {
        String startTime;
        if ((cur * 2 - 1) < 0) {
            startTime = "23:00";
        } else {
            startTime = (cur * 2 - 1) + ":00";
        }
        String endTime = (cur * 2) + ":59";
        tvTime.setText(MyUtil.TranslateChar((hourList.get(cur).chineseHour) + "时  (" + (startTime) + "-" + (endTime) + ")", getContext()));
        tvIsGood.setText(MyUtil.TranslateChar((hourList.get(cur).isGoodTime ? "吉" : "凶"), getContext()));
        tvIsGood.setTextColor(getResources().getColor(hourList.get(cur).isGoodTime ? R.color.txt_red : R.color.txt_green));
        // 30 degrees per period, so the 12 periods make a full turn.
        imgHand.startAnimation(getClickRoatateAnim(cur));

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sd.getDate());
            // Sets the hour to the end hour of the period, e.g. cur=6 gives 12:00, inside
            // 11:00-12:59.
            calendar.set(Calendar.HOUR_OF_DAY, cur * 2);
            // This local list shadows the field and is indexed with the same cur.
            List<HourUtils.HourInfo> hourList = HourUtils.getHours(calendar.getTime(), R.raw.yellow_black_hour, R.raw.na_yin, R.raw.hour_yi_ji, getContext());
            // Each list is joined with a trailing space; a null or empty list leaves the string
            // empty, which is shown as 无.
            String yiString = "";
            if (hourList.get(cur).yiList != null) {
                for (String s : hourList.get(cur).yiList) {
                    yiString += s + " ";
                }
            }

            String jiString = "";
            if (hourList.get(cur).jiList != null) {
                for (String s : hourList.get(cur).jiList) {
                    jiString += s + " ";
                }
            }

            String goodGodString = "";
            if (hourList.get(cur).goodGodList != null) {
                for (String s : hourList.get(cur).goodGodList) {
                    goodGodString += s + " ";
                }
            }

            String badGodString = "";
            if (hourList.get(cur).badGodList != null) {
                for (String s : hourList.get(cur).badGodList) {
                    badGodString += s + " ";
                }
            }

            tv_shiyi.setText(MyUtil.TranslateChar(yiString.equals("") ? "无" : yiString, getContext()));
            tv_shiji.setText(MyUtil.TranslateChar(jiString.equals("") ? "无" : jiString, getContext()));
            tv_jishen.setText(MyUtil.TranslateChar(goodGodString.equals("") ? "无" : goodGodString, getContext()));
            tv_xiongshen.setText(MyUtil.TranslateChar(badGodString.equals("") ? "无" : badGodString, getContext()));

            // PengZu text is looked up by the second character of the period name.
            String pengzuString = PengZu.getPengZu(String.valueOf(hourList.get(cur).chineseHour.charAt(1)), R.raw.pengzu, getContext());
            tv_pengzu.setText(MyUtil.TranslateChar(pengzuString, getContext()));
            int color = getResources().getColor((isRed ? R.color.txt_red : R.color.txt_green));
            tv_pengzu_title.setTextColor(color);
            tv_pengzu.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a turn from lastRoate to 30*cur, pivoting on the image centre, then records the new
     * angle; e.g. cur=3 ends at 90 degrees.
     */
    private Animation getClickRoatateAnim(int cur) {
        // 创建一个RotateAnimation对象,这里说六个参数
        // 第一个(float fromDegrees)：旋转的开始角度。
        // 第二个(float toDegrees)：旋转的结束角度。
        // 第三个：x轴旋转中心的参照模式，
        // 第四个：x轴旋转中心的值。
        // 第五个：y轴旋转中心的参照模式，
        // 第六个：y轴旋转中心的值。
        RotateAnimation ra = new RotateAnimation(
                lastRoate,
                30 * cur,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(1000); // 设置动画执行时间
        ra.setFillAfter(true);// 当动画结束的时候，保持这个转动后的状态
        ra.setInterpolator(new AnticipateOvershootInterpolator()); // 设置转动的速率
        lastRoate = 30 * cur;
        return ra;
    }

    /**
     * Maps the clock time to an angle at 15 degrees per hour plus 0.25 per minute, a full turn per
     * 24 hours, e.g. 14:30 gives 210 + 7.5 = 217.5. This matches the 30-per-period scale of
     * getClickRoatateAnim, since period i ends at hour 2i.
     */
    private Animation getRoatateAnim() {
        Date date = new Date();
        int hour = date.getHours();
        int minute = date.getMinutes();
        System.out.println("hour:" + hour + ";minute:" + minute);
        RotateAnimation ra = new RotateAnimation(
                lastRoate,
                hour * 15 + minute * 0.25f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        lastRoate = hour * 15 + minute * 0.25f;
        ra.setDuration(1000); // 设置动画执行时间
        ra.setFillAfter(true);// 当动画结束的时候，保持这个转动后的状态
        ra.setInterpolator(new AnticipateOvershootInterpolator()); // 设置转动的速率
        return ra;
    }

    /**
     * Each time the window becomes visible, the hand is turned from the selected period to the
     * current time, replacing the angle set by setCurrent.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // The Handler is bound to the looper of the calling thread, so the animation starts on
            // that same thread 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgHand.startAnimation(getRoatateAnim());
                }
            }, 500);
        }
    }

}
