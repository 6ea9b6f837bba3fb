/*
 * Feeds a page-flipping calendar with one page per day from 1 January 1905 to 31 December 2045,
 * where list position n is the day n days after the first date. For each page, getView builds a
 * CalendarInfo for that date. A fixed series of set*View helpers then fills the recycled
 * ViewHolder, picking red or green images and colors from the info's isRed flag. Decoded digit and
 * star-sign bitmaps sit in static caches keyed by drawable id and shared by every adapter
 * instance. Each tappable area gets an Onclick bound to that day's data, which opens a dialog,
 * popup or activity with detailed explanations; the download button either launches an installed
 * external calendar package or offers to download it.
 */
package predictor.ui.calendar.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import predictor.calendar.HourUtils;
import predictor.calendar.LuckyGodDirection;
import predictor.calendar.NameExplainUtils;
import predictor.calendar.PengZu;
import predictor.calendar.SuperDay;
import predictor.calendar.YellowBlack;
import predictor.download.DownloadApkService;
import predictor.myview.DateSelector;
import predictor.myview.DateSelectorTime;
import predictor.ui.calendar.AcCalendar;
import predictor.ui.calendar.AcChongSha;
import predictor.ui.calendar.AcJiShenDirection;
import predictor.ui.calendar.AcProgramList;
import predictor.ui.calendar.AcTimeLuck;
import predictor.ui.calendar.AstroDialog;
import predictor.ui.calendar.BasicDialog;
import predictor.ui.calendar.CalendarInfo;
import predictor.ui.calendar.MyFestival;
import predictor.ui.calendar.PopBasic;
import predictor.ui.calendar.PopJGFX;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * BaseAdapter whose items are days rather than stored objects: nothing is kept per position, so
 * every call recomputes the date and its CalendarInfo from the position alone.
 */
public class FlipViewAdapter extends BaseAdapter {

    /**
     * Images for the large day number, indexed by the digit value 0 to 9; setHeadView reads numG
     * on green days and numR on red days.
     */
    private int[] numG = new int[]{R.drawable.no_0_gr, R.drawable.no_1_gr, R.drawable.no_2_gr,
            R.drawable.no_3_gr, R.drawable.no_4_gr, R.drawable.no_5_gr, R.drawable.no_6_gr,
            R.drawable.no_7_gr, R.drawable.no_8_gr, R.drawable.no_9_gr};
    /**
     * Red counterpart of numG with the same digit-to-index layout, so numR[d] and numG[d] show the
     * same digit d.
     */
    private int[] numR = new int[]{R.drawable.no_0_re, R.drawable.no_1_re, R.drawable.no_2_re,
            R.drawable.no_3_re, R.drawable.no_4_re, R.drawable.no_5_re, R.drawable.no_6_re,
            R.drawable.no_7_re, R.drawable.no_8_re, R.drawable.no_9_re};
    /**
     * Star-sign icons indexed by the value getAstro returns, 0 to 12. Entries 0 and 12 are both
     * the Capricorn image because that sign spans the year boundary, so early January and late
     * December land on the same picture.
     */
    public static int[] astroImageG = new int[]{R.drawable.ic_cquarius_gr, R.drawable.ic_aquarius_gr,
            R.drawable.ic_pisoes_gr, R.drawable.ic_aries_gr, R.drawable.ic_taurus_gr,
            R.drawable.ic_gemini_gr, R.drawable.ic_cancer_gr, R.drawable.ic_leo_gr,
            R.drawable.ic_virgo_gr, R.drawable.ic_liber_gr, R.drawable.ic_scorpio_gr,
            R.drawable.ic_saoittarius_gr, R.drawable.ic_cquarius_gr};
    /**
     * Red set with the same 13-slot layout as astroImageG; setAstroView reads one or the other by
     * isRed.
     */
    public static int[] astroImageR = new int[]{R.drawable.ic_cquarius_re, R.drawable.ic_aquarius_re,
            R.drawable.ic_pisoes_re, R.drawable.ic_aries_re, R.drawable.ic_taurus_re,
            R.drawable.ic_gemini_re, R.drawable.ic_cancer_re, R.drawable.ic_leo_re,
            R.drawable.ic_virgo_re, R.drawable.ic_liber_re, R.drawable.ic_scorpio_re,
            R.drawable.ic_saoittarius_re, R.drawable.ic_cquarius_re};
    /**
     * For each month at index month-1, the first day of the sign that starts in that month;
     * getAstro compares the day of month against it. Example: arr[2] is 21, so 20 March maps to
     * index 2 (双鱼座) and 21 March to index 3 (白羊座).
     */
    public static int[] arr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Sign names in the same 13-slot order as the icon arrays, so the single index from getAstro
     * selects both the image and the label.
     */
    public static String[] astro = new String[]{"摩羯座", "水瓶座",
            "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
            "射手座", "摩羯座"};

    /**
     * Sign names with their date ranges, kept in the same 13-slot order as astro so the same index
     * applies.
     */
    public static String[] starDesDate = new String[]{"摩羯座(12月22日-1月19日)", "水瓶座(1月20日-2月18日)",
            "双鱼座(2月19日-3月20日)", "白羊座(3月21日-4月19日)", "金牛座(4月20日-5月20日)", "双子座(5月21日-6月21日)",
            "巨蟹座(6月22日-7月22日)", "狮子座(7月23日-8月22日)", "处女座(8月23日-9月22日)", "天秤座(9月23日-10月23日)",
            "天蝎座(10月24日-11月22日)", "射手座(11月23日-12月21日)", "摩羯座(12月22日-1月19日)"};
    // 12月21日左边是射手，右边摩羯座
    private static final SparseArray<Bitmap> astroBitmap = new SparseArray<>();
    /**
     * Decoded digit bitmaps keyed by drawable id, filled lazily by getNumBitmap. Like astroBitmap
     * above, it is static, so decoded images outlive any one adapter and nothing in this class
     * removes them.
     */
    private static final SparseArray<Bitmap> numBitmap = new SparseArray<>();
    private LayoutInflater inflater;
    /**
     * Same object as activity, held as a Context for inflating, resources and starting activities;
     * the Activity reference is needed for dialogs, the download service and the AcCalendar cast.
     */
    private Context context;
    /**
     * Number of day pages, fixed once in the constructor and returned by getCount.
     */
    private int count;
    /**
     * Opaque ARGB text, background and tint colors used by setTextColor, setBackgroundColor and
     * setColorFilter; red below is the other choice, picked by isRed.
     */
    private int green = 0xff0d753a;
    private int red = 0xffd01716;
    private Activity activity;

    /**
     * Computes the page count once; the date range here must match the 1905-01-01 start used in
     * getItem and getView, or positions would map to the wrong days.
     */
    public FlipViewAdapter(Activity activity) {
        this.context = activity;
        this.activity = activity;
        Calendar start = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January here and 11 below is December.
        start.set(1905, 0, 1);
        Calendar end = Calendar.getInstance();
        end.set(2045, 11, 31);
        // Adding 1 to the day gap makes the range include both end dates, so the last position,
        // count-1, is 31 December 2045.
        count = DateUtils.daysBetween(start.getTime(), end.getTime()) + 1;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // Positions are fixed day offsets, so the position itself serves as a stable id.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Rebuilds the start date on each call instead of keeping it in a field; the position is
        // the day offset from it, the same rule getView uses.
        Calendar start = Calendar.getInstance();
        start.set(1905, 0, 1);
        // A new CalendarInfo is computed on every call; nothing is cached per position.
        return CalendarInfo
                .getCalendarInfo(context, DateUtils.addDays(start.getTime(), position));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds the looked-up child views so that a recycled page skips the long run of
        // findViewById calls below.
        final ViewHolder holder;
        // A recycled convertView already carries its holder in its tag; only a brand-new page is
        // inflated and wired up here.
        if (convertView == null)  {
            holder = new ViewHolder();
            // Inflated without a parent, so the item root's layout parameters are not resolved
            // against the flipping container at this point.
            convertView = inflater.inflate(R.layout.calendar_flip_item, null);
            holder.tv_solar = (TextView) convertView.findViewById(R.id.tv_solar);
            holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            holder.iv_num1 = (ImageView) convertView.findViewById(R.id.iv_num1);
            holder.iv_num2 = (ImageView) convertView.findViewById(R.id.iv_num2);
            holder.iv_solar_arrow = (ImageView) convertView.findViewById(R.id.iv_solar_arrow);
            holder.tv_selectday = (TextView) convertView.findViewById(R.id.tv_selectday);
            holder.iv_selectday_arrow = (ImageView) convertView.findViewById(R.id.iv_selectday_arrow);
            holder.iv_holiday = (ImageView) convertView.findViewById(R.id.iv_holiday);
            holder.iv_festival = (ImageView) convertView.findViewById(R.id.iv_festival);
            holder.tv_small = (TextView) convertView.findViewById(R.id.tv_small);
            holder.tv_jieri = (TextView) convertView.findViewById(R.id.tv_jieri);
            holder.tv_jieqi = (TextView) convertView.findViewById(R.id.tv_jieqi);
            holder.tv_tradition = (TextView) convertView.findViewById(R.id.tv_tradition);
            holder.tv_lunar_day = (TextView) convertView.findViewById(R.id.tv_lunar_day);
            holder.tv_lunar_year = (TextView) convertView.findViewById(R.id.tv_lunar_year);
            holder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
            holder.iv_astro = (ImageView) convertView.findViewById(R.id.iv_astro);
            holder.tv_astro = (TextView) convertView.findViewById(R.id.tv_astro);
            holder.ll_times = (LinearLayout) convertView.findViewById(R.id.ll_times);
            holder.tv_time_hint = (TextView) convertView.findViewById(R.id.tv_time_hint);
            holder.tv_jishen = (TextView) convertView.findViewById(R.id.tv_jishen);
            holder.tv_jishen_hint = (TextView) convertView.findViewById(R.id.tv_jishen_hint);
            holder.tv_xiongshen = (TextView) convertView.findViewById(R.id.tv_xiongshen);
            holder.tv_xiongshen_hint = (TextView) convertView.findViewById(R.id.tv_xiongshen_hint);
            holder.tv_taishen = (TextView) convertView.findViewById(R.id.tv_taishen);
            holder.tv_taishen_hint = (TextView) convertView.findViewById(R.id.tv_taishen_hint);
            holder.tv_bazi = (TextView) convertView.findViewById(R.id.tv_bazi);
            holder.tv_bazi_hint = (TextView) convertView.findViewById(R.id.tv_bazi_hint);
            holder.tv_huanghei = (TextView) convertView.findViewById(R.id.tv_huanghei);
            holder.tv_huanghei_hint = (TextView) convertView.findViewById(R.id.tv_huanghei_hint);
            holder.tv_shengxiao = (TextView) convertView.findViewById(R.id.tv_shengxiao);
            holder.tv_shengxiao_hint = (TextView) convertView.findViewById(R.id.tv_shengxiao_hint);
            holder.tv_yi_tip = (TextView) convertView.findViewById(R.id.tv_yi_tip);
            holder.tv_yi = (TextView) convertView.findViewById(R.id.tv_yi);
            holder.tv_ji_tip = (TextView) convertView.findViewById(R.id.tv_ji_tip);
            holder.tv_ji = (TextView) convertView.findViewById(R.id.tv_ji);
            holder.tv_jishen_direction_hint = (TextView) convertView
                    .findViewById(R.id.tv_jishen_direction_hint);
            holder.tv_jishen_direction = (TextView) convertView
                    .findViewById(R.id.tv_jishen_direction);
            holder.iv_shengxiao1 = (ImageView) convertView.findViewById(R.id.iv_shengxiao1);
            holder.iv_shengxiao2 = (ImageView) convertView.findViewById(R.id.iv_shengxiao2);
            holder.tv_sxIntroduce = (TextView) convertView.findViewById(R.id.tv_sxIntroduce);
            holder.tv_sxSha = (TextView) convertView.findViewById(R.id.tv_sxSha);
            holder.tvStar1 = (TextView) convertView.findViewById(R.id.tvStar1);
            holder.tvStar2 = (TextView) convertView.findViewById(R.id.tvStar2);
            holder.tvStar3 = (TextView) convertView.findViewById(R.id.tvStar3);
            holder.tvStar4 = (TextView) convertView.findViewById(R.id.tvStar4);
            holder.tvStar5 = (TextView) convertView.findViewById(R.id.tvStar5);
            holder.tvStar6 = (TextView) convertView.findViewById(R.id.tvStar6);
            holder.tvStar7 = (TextView) convertView.findViewById(R.id.tvStar7);
            holder.tvStar8 = (TextView) convertView.findViewById(R.id.tvStar8);
            holder.tvStar9 = (TextView) convertView.findViewById(R.id.tvStar9);
            holder.ll_jgfx = (LinearLayout) convertView.findViewById(R.id.ll_jgfx);
            holder.tvTianGan = (TextView) convertView.findViewById(R.id.tvTiangan);
            holder.tvDizhi = (TextView) convertView.findViewById(R.id.tvDizhi);
            holder.tvNaYin = (TextView) convertView.findViewById(R.id.tvNaYin);
            holder.tvSu28 = (TextView) convertView.findViewById(R.id.tvSu28);
            holder.tvGod12 = (TextView) convertView.findViewById(R.id.tvGod12);
            holder.tvTianGanVal = (TextView) convertView.findViewById(R.id.tvTianGanVal);
            holder.tvDizhiVal = (TextView) convertView.findViewById(R.id.tvDizhiVal);
            holder.tvSu28Val = (TextView) convertView.findViewById(R.id.tvSu28Val);
            holder.tvGod12Val = (TextView) convertView.findViewById(R.id.tvGod12Val);
            holder.tvTianGanEle = (TextView) convertView.findViewById(R.id.tvTianGanEle);
            holder.tvDizhiEle = (TextView) convertView.findViewById(R.id.tvDizhiEle);
            holder.tvNaYinEle = (TextView) convertView.findViewById(R.id.tvNaYinEle);
            holder.rlLunal = (LinearLayout) convertView.findViewById(R.id.rlLunal);
            holder.llTimeParent = (LinearLayout) convertView.findViewById(R.id.llTimeParent);
            holder.rlAstro = (LinearLayout) convertView.findViewById(R.id.rlAstro);
            holder.llJishen = (LinearLayout) convertView.findViewById(R.id.llJishen);
            holder.llTaishen = (LinearLayout) convertView.findViewById(R.id.llTaishen);
            holder.llXingshen = (LinearLayout) convertView.findViewById(R.id.llXingshen);
            holder.rlYi = (LinearLayout) convertView.findViewById(R.id.rlYi);
            holder.llJishenDirection = (LinearLayout) convertView.findViewById(R.id.llJishenDirection);
            holder.rlNumber = (LinearLayout) convertView.findViewById(R.id.rlNumber);
            holder.llCenter = (LinearLayout) convertView.findViewById(R.id.llCenter);
            holder.rlJi = (LinearLayout) convertView.findViewById(R.id.rlJi);
            holder.rlChongSha = (LinearLayout) convertView.findViewById(R.id.rlChongSha);
            holder.llXiongshen = (LinearLayout) convertView.findViewById(R.id.llXiongshen);
            holder.llBazi = (LinearLayout) convertView.findViewById(R.id.llBazi);
            holder.llShengxiao = (LinearLayout) convertView.findViewById(R.id.llShengxiao);
            holder.llZeRi = (LinearLayout) convertView.findViewById(R.id.llZeRi);
            holder.ll_select_date = (LinearLayout) convertView.findViewById(R.id.ll_select_date);
            holder.btn_download = (TextView) convertView.findViewById(R.id.btn_download);

            // The tag is what the else branch reads back; without it the cast would give a null
            // holder on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Same position-to-date rule as getItem: the page shows the day that lies position days
        // after 1 January 1905.
        Calendar start = Calendar.getInstance();
        start.set(1905, 0, 1);
        Date date = DateUtils.addDays(start.getTime(), position);
        // This one CalendarInfo drives every helper below, and all their red or green choices come
        // from its isRed flag.
        CalendarInfo calendarInfo = CalendarInfo.getCalendarInfo(context, date);

        // The helpers reset visibility, text and color on both branches of their choices, because
        // a recycled holder may still show an earlier day's values.
        setHeadView(holder, calendarInfo);
        setLunarView(holder, calendarInfo);
        setAstroView(holder, calendarInfo);
        setTimeView(holder, calendarInfo);
        setJiXiongshenView(holder, calendarInfo);
        setTaishenView(holder, calendarInfo);
        setBaziView(holder, calendarInfo);
        setHuangheiView(holder, calendarInfo);
        setShengxiaoView(holder, calendarInfo);
        setYiJiView(holder, calendarInfo);
        setJishenDirectionView(holder, calendarInfo);
        setChongshaView(holder, calendarInfo);
        setJgfxView(holder, calendarInfo);
        setTianganView(holder, calendarInfo);

        // The divider uses translucent colors: alpha 0x66, about 40 percent, on red days and 0x80,
        // about 50 percent, on green days, with a green tone that differs from the opaque green
        // field.
        holder.ll_line.setBackgroundColor(calendarInfo.isRed ? 0x66d01716 : 0x80129b4d);

        // A fresh Onclick is attached to each area on every bind, so a recycled view never keeps a
        // listener for the previous day. Each listener has its own dialog fields, so the
        // dismiss-before-reopen logic in Onclick only covers repeated taps on that one area.
        holder.rlLunal.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llTimeParent.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.rlAstro.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llJishen.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llTaishen.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llXingshen.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.rlYi.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llJishenDirection.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.rlNumber.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llCenter.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.rlJi.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llXiongshen.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llBazi.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llShengxiao.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.rlChongSha.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.llZeRi.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.ll_select_date.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        // The three festival texts get listeners too; Onclick tells them apart by view id and
        // lists the matching getJieri group.
        holder.tv_jieri.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.tv_jieqi.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        holder.tv_tradition.setOnClickListener(new Onclick(calendarInfo, calendarInfo.isRed));
        return convertView;
    }

    /**
     * Fills the stem, branch, na yin, mansion and twelve-god panel. The first two characters of
     * getChineseDay are shown separately, so that string must hold at least two characters or
     * charAt throws.
     */
    private void setTianganView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tvTianGanVal.setText(MyUtil.TranslateChar(String.valueOf(calendarInfo.superDay.getChineseDay().charAt(0)), context));
        holder.tvDizhiVal.setText(MyUtil.TranslateChar(String.valueOf(calendarInfo.superDay.getChineseDay().charAt(1)), context));
        holder.tvNaYinEle.setText(MyUtil.TranslateChar(calendarInfo.superDay.getNaYin(context), context));
        holder.tvSu28Val.setText(MyUtil.TranslateChar(calendarInfo.superDay.getAnimal28(), context));
        holder.tvGod12Val.setText(MyUtil.TranslateChar(calendarInfo.superDay.getGod12(context), context));

        // 天干五行
        holder.tvTianGanEle.setText(MyUtil.TranslateChar("属" + calendarInfo.superDay.getTianGanElement(), context));
        // 地支五行
        holder.tvDizhiEle.setText(MyUtil.TranslateChar("属" + calendarInfo.superDay.getDiziElement(), context));

        // Fixed labels padded with spaces for alignment; they still pass through TranslateChar
        // like the values.
        holder.tvTianGan.setText(MyUtil.TranslateChar("天    干", context));
        holder.tvDizhi.setText(MyUtil.TranslateChar("地    支", context));
        holder.tvNaYin.setText(MyUtil.TranslateChar("纳    音", context));
        holder.tvSu28.setText(MyUtil.TranslateChar("廿 八 宿", context));
        holder.tvGod12.setText(MyUtil.TranslateChar("十 二 神", context));

        // Only the values take the red or green color; the labels and the two element texts keep
        // their layout color, while tvNaYinEle, which carries the na yin value, is colored.
        setTextColor(holder.tvTianGanVal, calendarInfo.isRed);
        setTextColor(holder.tvDizhiVal, calendarInfo.isRed);
        setTextColor(holder.tvSu28Val, calendarInfo.isRed);
        setTextColor(holder.tvGod12Val, calendarInfo.isRed);
        setTextColor(holder.tvNaYinEle, calendarInfo.isRed);
    }

    /**
     * Fills the 3 by 3 grid from calendarInfo.stars row by row, so stars[r][c] goes to tvStar
     * number 3r+c+1; for example stars[1][2] lands in tvStar6. The stars array must be at least 3
     * by 3.
     */
    private void setJgfxView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.ll_jgfx.setBackgroundResource(calendarInfo.isRed
                ? R.drawable.jgfxt_re : R.drawable.jgfxt_gr);
        holder.tvStar1.setText(String.valueOf(calendarInfo.stars[0][0].value));
        holder.tvStar2.setText(String.valueOf(calendarInfo.stars[0][1].value));
        holder.tvStar3.setText(String.valueOf(calendarInfo.stars[0][2].value));
        holder.tvStar4.setText(String.valueOf(calendarInfo.stars[1][0].value));
        holder.tvStar5.setText(String.valueOf(calendarInfo.stars[1][1].value));
        holder.tvStar6.setText(String.valueOf(calendarInfo.stars[1][2].value));
        holder.tvStar7.setText(String.valueOf(calendarInfo.stars[2][0].value));
        holder.tvStar8.setText(String.valueOf(calendarInfo.stars[2][1].value));
        holder.tvStar9.setText(String.valueOf(calendarInfo.stars[2][2].value));

        // These colors come from color resources rather than the red and green fields used by the
        // other helpers.
        if (calendarInfo.isRed) {
            holder.tvStar1.setTextColor(context.getResources().getColor(R.color.txt_red));
            holder.tvStar2.setTextColor(context.getResources().getColor(R.color.txt_red));
            holder.tvStar3.setTextColor(context.getResources().getColor(R.color.txt_red));
            holder.tvStar4.setTextColor(context.getResources().getColor(R.color.txt_red));
            holder.tvStar5.setTextColor(context.getResources().getColor(R.color.txt_red));
            holder.tvStar6.setTextColor(context.getResources().getColor(R.color.txt_red));
            holder.tvStar7.setTextColor(context.getResources().getColor(R.color.txt_red));
            holder.tvStar8.setTextColor(context.getResources().getColor(R.color.txt_red));
            holder.tvStar9.setTextColor(context.getResources().getColor(R.color.txt_red));
        } else {
            holder.tvStar1.setTextColor(context.getResources().getColor(R.color.txt_green));
            holder.tvStar2.setTextColor(context.getResources().getColor(R.color.txt_green));
            holder.tvStar3.setTextColor(context.getResources().getColor(R.color.txt_green));
            holder.tvStar4.setTextColor(context.getResources().getColor(R.color.txt_green));
            holder.tvStar5.setTextColor(context.getResources().getColor(R.color.txt_green));
            holder.tvStar6.setTextColor(context.getResources().getColor(R.color.txt_green));
            holder.tvStar7.setTextColor(context.getResources().getColor(R.color.txt_green));
            holder.tvStar8.setTextColor(context.getResources().getColor(R.color.txt_green));
            holder.tvStar9.setTextColor(context.getResources().getColor(R.color.txt_green));
        }
    }

    /**
     * Shows congAnimal1 and congAnimal2 as images with the caption '<congAnimal1>日冲<congAnimal2>',
     * plus shaDirection prefixed with 煞. The last getAnimalBitmap argument is true for the first
     * animal and false for the second.
     */
    private void setChongshaView(ViewHolder holder, CalendarInfo calendarInfo) {
        Bitmap victimAnimal = CalendarInfo
                .getAnimalBitmap(context, calendarInfo.congAnimal1, calendarInfo.isRed, true);
        Bitmap congAnimal = CalendarInfo
                .getAnimalBitmap(context, calendarInfo.congAnimal2, calendarInfo.isRed, false);
        holder.iv_shengxiao1.setImageBitmap(victimAnimal);
        holder.iv_shengxiao2.setImageBitmap(congAnimal);
        holder.tv_sxIntroduce.setText(translateChar(
                calendarInfo.congAnimal1 + "日冲" + calendarInfo.congAnimal2));
        holder.tv_sxSha.setText(translateChar("煞" + calendarInfo.shaDirection));
    }

    /**
     * Only the hint badge follows the red or green scheme; the text is the multi-line list built
     * by getJiShenDirection.
     */
    private void setJishenDirectionView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_jishen_direction_hint
                .setBackgroundResource(calendarInfo.isRed ? R.drawable.round_red_bg_shape
                        : R.drawable.round_green_bg_shape);
        holder.tv_jishen_direction.setText(translateChar(getJiShenDirection(calendarInfo.luckyGodInfo)));
    }

    /**
     * Both lists go through getYiJiString, which packs short items two to a line and puts long
     * ones alone.
     */
    private void setYiJiView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_yi_tip.setBackgroundResource(
                calendarInfo.isRed ? R.drawable.ic_yiji_re : R.drawable.ic_yiji_gr);
        String yi = (getYiJiString(calendarInfo.yiList));
        holder.tv_yi.setText(translateChar(yi));

        holder.tv_ji_tip.setBackgroundResource(
                (calendarInfo.isRed ? R.drawable.ic_yiji_re : R.drawable.ic_yiji_gr));
        String ji = getYiJiString(calendarInfo.jiList);
        holder.tv_ji.setText(translateChar(ji));
    }

    /**
     * Reads luckyAnimal[0] and luckyAnimal[1], so that array needs at least two entries; they are
     * shown on one line with a space between.
     */
    private void setShengxiaoView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_shengxiao_hint
                .setBackgroundResource(calendarInfo.isRed ? R.drawable.round_red_bg_shape
                        : R.drawable.round_green_bg_shape);
        holder.tv_shengxiao.setText(translateChar(
                calendarInfo.luckyAnimal[0] + " " + calendarInfo.luckyAnimal[1]));
    }

    /**
     * Badge color follows isRed; the huanghei text is shown as is after TranslateChar.
     */
    private void setHuangheiView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_huanghei_hint.setBackgroundResource(calendarInfo.isRed ? R.drawable.round_red_bg_shape
                : R.drawable.round_green_bg_shape);
        holder.tv_huanghei.setText(translateChar(calendarInfo.huanghei));
    }

    /**
     * The four pillars, year, month, day and hour, one per line in that order.
     */
    private void setBaziView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_bazi_hint.setBackgroundResource(calendarInfo.isRed ? R.drawable.round_red_bg_shape
                : R.drawable.round_green_bg_shape);
        String bazi = calendarInfo.chineseYear + "\n" + calendarInfo.chineseMonth + "\n"
                + calendarInfo.chineseDay + "\n" + calendarInfo.chineseHour;
        holder.tv_bazi.setText(translateChar(bazi));
    }

    /**
     * Location and direction are joined with no separator between them.
     */
    private void setTaishenView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_taishen_hint
                .setBackgroundResource(calendarInfo.isRed ? R.drawable.round_red_bg_shape
                        : R.drawable.round_green_bg_shape);
        String taishen = calendarInfo.bodyLocation + calendarInfo.bodyDirection;
        holder.tv_taishen.setText(translateChar(taishen));
    }

    /**
     * Each god list is built by prefixing every name with a newline and then dropping the first
     * one. Example: [A, B] gives '\nA\nB', then 'A\nB'; an empty list stays empty and the view
     * shows 无 instead.
     */
    private void setJiXiongshenView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_jishen_hint
                .setBackgroundResource(calendarInfo.isRed ? R.drawable.round_red_bg_shape
                        : R.drawable.round_green_bg_shape);
        String jishenStr = "";
        for (String jishen : calendarInfo.jishens) {
            jishenStr += "\n" + jishen;
        }
        // replaceFirst takes a regex, but a lone newline character matches only itself, so just
        // the leading separator is removed.
        jishenStr = jishenStr.replaceFirst("\n", "");
        holder.tv_jishen.setText(translateChar("".equals(jishenStr) ? "无" : jishenStr));
        holder.tv_xiongshen_hint
                .setBackgroundResource(calendarInfo.isRed ? R.drawable.round_red_bg_shape
                        : R.drawable.round_green_bg_shape);
        String xiongshenStr = "";
        for (String xiongshen : calendarInfo.xiongshens) {
            xiongshenStr += "\n" + xiongshen;
        }
        xiongshenStr = xiongshenStr.replaceFirst("\n", "");
        holder.tv_xiongshen.setText(translateChar("".equals(xiongshenStr) ? "无" : xiongshenStr));
    }

    /**
     * Writes hour entry i into child i of ll_times, so that layout needs at least hourInfos.size()
     * children and each must be a TextView, or the cast or the null child fails.
     */
    private void setTimeView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_time_hint.setBackgroundResource(calendarInfo.isRed ? R.drawable.round_red_bg_shape
                : R.drawable.round_green_bg_shape);
        for (int i = 0; i < calendarInfo.hourInfos.size(); i++) {
            HourUtils.HourInfo hourInfo = calendarInfo.hourInfos.get(i);
            TextView tv_hour = (TextView) holder.ll_times.getChildAt(i);
            // Each cell reads top to bottom as the hour name, a bar, then 吉 or 凶 from isGoodTime.
            tv_hour.setText(translateChar(hourInfo.chineseHour + "\n" + "|" + "\n"
                    + (hourInfo.isGoodTime ? "吉" : "凶")));
            // Gold is set first on every bind so a cell that was red for an earlier day or hour
            // goes back to gold.
            tv_hour.setTextColor(context.getResources().getColor(R.color.txt_gold));
            // 当前时辰标红
            if (calendarInfo.currentHour != null && hourInfo.chineseHour
                    .contains(String.valueOf(calendarInfo.currentHour.charAt(1)))) {
                // Reached when the cell's chineseHour contains the second character of
                // currentHour; a null currentHour marks no cell, and a non-null one must have at
                // least two characters.
                tv_hour.setTextColor(context.getResources().getColor(R.color.txt_red));
            }
        }
    }

    /**
     * Picks the sign from the solar date, then shows its cached icon and name. solarMonth must run
     * 1 to 12 because getAstro indexes arr with month-1.
     */
    private void setAstroView(ViewHolder holder, CalendarInfo calendarInfo) {
        // 摩羯座：12月22号。
        // 水瓶座：1月20号。
        // 双鱼座：2月19号。
        // 白羊座：3月21号。
        // 金牛座：4月20号。
        // 双子座：5月21号。
        // 巨蟹座：6月22号。
        // 狮子座：7月23号。
        // 处女座：8月23号。
        // 天秤座：9月23号。
        // 天蝎座：10月24号。
        // 射手座：11月23号。
        // 摩羯座：12月22号。
        int index = getAstro(calendarInfo.solarMonth, calendarInfo.solarDay);
        // The drawable id doubles as the cache key below, so the red and green icons of one sign
        // are cached as separate entries.
        int id;
        if (calendarInfo.isRed) {
            id = astroImageR[index];
        } else {
            id = astroImageG[index];
        }
        // Decoding happens once per drawable id while the static cache lives; later pages,
        // including those of other adapter instances, reuse the same Bitmap object.
        Bitmap image = astroBitmap.get(id);
        if (image == null) {
            image = BitmapFactory.decodeResource(context.getResources(),
                    id);
            astroBitmap.put(id, image);
        }
        holder.iv_astro.setImageBitmap(image);
        String astroStr = astro[index];
        holder.tv_astro.setText(translateChar(astroStr));
    }

    /**
     * Returns 0 to 12: month-1 when the day falls before that month's cutoff in arr, else month.
     * Examples: (12, 21) gives 11, 射手座; (12, 22) gives 12 and (1, 19) gives 0, both 摩羯座; (1, 20)
     * gives 1, 水瓶座.
     */
    private static int getAstro(int month, int day) {
        return day < arr[month - 1] ? month - 1 : month;
    }

    /**
     * Builds a two-line caption, '农历<animalYear>年', then an optional 闰, the lunar month name and
     * 月大 when isLunarMonth30 is set or 月小 otherwise.
     */
    private void setLunarView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_lunar_day.setText(translateChar(calendarInfo.lunarDayString));
        String temp = "农历" + calendarInfo.animalYear + "年\n";
        temp += calendarInfo.isLeapMonth ? "闰" : "";
        temp += calendarInfo.lunarMonthString;
        temp += calendarInfo.isLunarMonth30 ? "月大" : "月小";
        holder.tv_lunar_year.setText(translateChar(temp));
        // The lunar day text sits on a solid block in the day's red or green.
        setBackgroundColor(holder.tv_lunar_day, calendarInfo.isRed);
    }

    /**
     * Decodes a digit drawable on first request and keeps it in the shared static numBitmap cache
     * for later pages.
     */
    private Bitmap getNumBitmap(int id) {
        Bitmap bitmap = numBitmap.get(id);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            numBitmap.put(id, bitmap);
        }
        return bitmap;
    }

    /**
     * Fills the top area: year and month, weekday, day number or festival image, holiday badge,
     * download button and the three festival texts.
     */
    private void setHeadView(ViewHolder holder, CalendarInfo calendarInfo) {
        holder.tv_solar.setText(
                translateChar(calendarInfo.solarYear + "年" + calendarInfo.solarMonth + "月"));
        holder.tv_week.setText(translateChar(calendarInfo.weekString));
        String solarDayStr = String.valueOf(calendarInfo.solarDay);
        // Both digit views are made visible first because this page may earlier have hidden them
        // for a one-digit day or a festival image.
        holder.iv_num1.setVisibility(View.VISIBLE);
        holder.iv_num2.setVisibility(View.VISIBLE);
        // The day is drawn as one image per decimal digit. Example: day 7 shows only digit 7 and
        // hides iv_num2; day 23 shows digit 2 then digit 3, each from numR on red days and numG
        // otherwise.
        if (solarDayStr.length() < 2) {
            holder.iv_num2.setVisibility(View.GONE);

            int i = Integer.parseInt(solarDayStr);
            holder.iv_num1.setImageBitmap(getNumBitmap(calendarInfo.isRed ? numR[i] : numG[i]));
        } else {
            int i = Integer.parseInt(solarDayStr.substring(0, 1));
            int j = Integer.parseInt(solarDayStr.substring(1, 2));
            holder.iv_num1.setImageBitmap(getNumBitmap(calendarInfo.isRed ? numR[i] : numG[i]));
            holder.iv_num2.setImageBitmap(getNumBitmap(calendarInfo.isRed ? numR[j] : numG[j]));
        }

        // A null holiday hides the badge; otherwise isHoliday picks the xiu image and false picks
        // the ban image, each in the day's color.
        if (calendarInfo.holiday == null) {
            holder.iv_holiday.setVisibility(View.GONE);
        } else {
            holder.iv_holiday.setVisibility(View.VISIBLE);
            int imgId = calendarInfo.holiday.isHoliday
                    ? (calendarInfo.isRed ? R.drawable.xiu_re : R.drawable.xiu_gr)
                    : (calendarInfo.isRed ? R.drawable.ban_re : R.drawable.ban_gr);
            holder.iv_holiday.setImageResource(imgId);
        }
        // Both festival views start hidden so a recycled page never keeps an earlier day's
        // festival.
        holder.tv_small.setVisibility(View.GONE);
        holder.iv_festival.setVisibility(View.GONE);
        // A festivalImage of 0 means none; any other value replaces the digit images with that
        // picture and a small circled day number.
        if (calendarInfo.festivalImage == 0) {
            holder.iv_festival.setVisibility(View.GONE);
        } else {
            holder.iv_num1.setVisibility(View.GONE);
            holder.iv_num2.setVisibility(View.GONE);
            holder.tv_small.setVisibility(View.VISIBLE);
            holder.iv_festival.setVisibility(View.VISIBLE);
            holder.iv_festival.setImageResource(calendarInfo.festivalImage);
            holder.tv_small.setText(String.valueOf(calendarInfo.solarDay));
            holder.tv_small.setBackgroundResource(calendarInfo.isRed ? R.drawable.red_circle_bg_shape
                    : R.drawable.green_circle_bg_shape);
        }
        // The download button is rebound on every page so its listener carries this day's
        // CalendarInfo.
        holder.btn_download
                .setBackgroundResource(calendarInfo.isRed ? R.drawable.calendar_flip_download_jili_background_red
                        : R.drawable.calendar_flip_download_jili_background_green);
        holder.btn_download.setOnClickListener(new OnDownloadClickListener(calendarInfo));
        String jieri = "";
        String jieqi = "";
        String traditional = "";
        // getJieri always returns lists under keys 1, 2 and 3, so the get calls below never return
        // null, even when festivals is null.
        Map<Integer, List<MyFestival>> festivalMap = getJieri(calendarInfo.festivals);
        for (MyFestival festival : festivalMap.get(1)) {
            jieri += "\n" + festival.name;
        }
        for (MyFestival festival : festivalMap.get(2)) {
            jieqi = "\n" + festival.name;
        }
        for (MyFestival festival : festivalMap.get(3)) {
            traditional += "\n" + festival.name;
        }
        // Strips the leading separator from each group, as in setJiXiongshenView; an empty group
        // leaves an empty text.
        jieri = jieri.replaceFirst("\n", "");
        jieqi = jieqi.replaceFirst("\n", "");
        traditional = traditional.replaceFirst("\n", "");
        holder.tv_jieri.setText(translateChar(jieri));
        holder.tv_jieqi.setText(translateChar(jieqi));
        holder.tv_tradition.setText(translateChar(traditional));

        // The arrows are tinted with a color filter instead of having separate red and green
        // images.
        setTextColor(holder.tv_solar, calendarInfo.isRed);
        setTextColor(holder.tv_week, calendarInfo.isRed);
        setColorFilter(holder.iv_solar_arrow, calendarInfo.isRed);
        setTextColor(holder.tv_selectday, calendarInfo.isRed);
        setColorFilter(holder.iv_selectday_arrow, calendarInfo.isRed);
    }

    /**
     * <p>
     * Title: getJieri
     * </p>
     * <p>
     * Description: 传入所有节日集合
     * </p>
     *
     * @param festivals
     * @return Map<Integer,List<MyFestival>> key 1为节日 2为节气 3为其他
     */
    private Map<Integer, List<MyFestival>> getJieri(
            List<MyFestival> festivals) {
        // Buckets by MyFestival.kind: 5 goes to key 2, 0 and 1 to key 1, 2 to 4 to key 3, and any
        // other kind is left out. Each list keeps the order of the input, and all three lists
        // exist before the loop, so null or empty input yields three empty lists.
        Map<Integer, List<MyFestival>> map = new HashMap<>();
        map.put(1, new ArrayList<MyFestival>());
        map.put(2, new ArrayList<MyFestival>());
        map.put(3, new ArrayList<MyFestival>());
        if (festivals != null) {
            for (MyFestival festival : festivals) {
                if (festival.kind == 5) {
                    // 节气
                    map.get(2).add(festival);
                } else if (festival.kind == 0
                        || festival.kind == 1) {
                    // 节日
                    map.get(1).add(festival);
                } else if (festival.kind == 2
                        || festival.kind == 3
                        || festival.kind == 4) {
                    // 传统节日
                    map.get(3).add(festival);
                }
            }
            return map;
        }
        return map;
    }

    /**
     * 点击下载按钮事件
     */
    private class OnDownloadClickListener implements View.OnClickListener {
        /**
         * The day captured when the page was bound; its date is the one handed to the external
         * package.
         */
        private CalendarInfo info;

        public OnDownloadClickListener(CalendarInfo _calendarInfo) {
            info = _calendarInfo;
        }

        @Override
        public void onClick(View v) {
            // MyUtil.checkPackage chooses between launching the installed package and offering a
            // download.
            if (MyUtil.checkPackage(context, "predictor.calendar")) {
                try {
                    // Explicit component intent to the external package's main activity, carrying
                    // extras from=widget and the day's date.
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("predictor.calendar", "predictor.calendar.ui.AcMainCalender");
                    intent.setComponent(comp);
                    intent.putExtra("from", "widget");
                    intent.putExtra("date", info.date);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyUtil.startAPP(context, "predictor.calendar");
                }
            } else {
                // DownloadApkService.run receives the dialog title, question, progress text, app
                // label, a URL from the setting_recommend_jili_url string and the icon's resource
                // id converted to a string.
                DownloadApkService.run(activity, "提示", "是否下载吉历", "正在下载吉历...", "吉历", activity.getResources().getString(
                        R.string.setting_recommend_jili_url), String.valueOf(R.drawable.icon_jili));
            }
        }
    }

    /**
     * Listener for the detail areas of one page. The dialog, popup and selector fields belong to
     * this one listener, and a tap dismisses the earlier instance before a new one is shown.
     */
    private class Onclick implements View.OnClickListener {

        private CalendarInfo info;
        private boolean isRed;
        private BasicDialog basicDialog;
        private AstroDialog astroDialog;
        private PopJGFX popJGFX;
        private PopBasic popBasic;
        private DateSelector dateSelector;

        /**
         * isRed is captured at bind time and passed to the dialogs, popup and activities so their
         * colors match the page.
         */
        public Onclick(CalendarInfo _calendarInfo, boolean _isRed) {
            info = _calendarInfo;
            isRed = _isRed;
        }

        @Override
        public void onClick(View v) {
            // All branches run in one try; any exception is printed and the tap otherwise has no
            // effect.
            try {
                switch (v.getId()) {
                    case R.id.ll_select_date:
                        // The selector is created once per listener and reused. Its callback posts
                        // selectDate through a Handler bound to the calling thread's looper, so
                        // the calendar moves only after the selector callback has returned. The
                        // cast requires the adapter's activity to be an AcCalendar.
                        if (dateSelector == null) {
                            dateSelector = new DateSelector(activity);
                            dateSelector.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
                                @Override
                                public void onCalender(int viewID, final Date date) {
                                    final Handler handler = new Handler();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((AcCalendar) activity).selectDate(date);
                                        }
                                    });
                                }
                            });
                        } else {
                            // An existing selector is dismissed before show is called again with
                            // this day's date.
                            dateSelector.dismiss();
                        }
                        dateSelector.show(v.getId(), info.date);
                        break;
                    // The three festival texts share one dialog title and differ only in which
                    // getJieri group they list: key 1 here, 2 and 3 below.
                    case R.id.tv_jieri:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity, "节日神诞",
                                getJieriData(getJieri(info.festivals).get(1)), isRed);
                        basicDialog.show();
                        break;
                    case R.id.tv_jieqi:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity, "节日神诞",
                                getJieriData(getJieri(info.festivals).get(2)), isRed);
                        basicDialog.show();
                        break;
                    case R.id.tv_tradition:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity, "节日神诞",
                                getJieriData(getJieri(info.festivals).get(3)), isRed);
                        basicDialog.show();
                        break;
                    // Lunar details come from getLunalData, built from this day's SuperDay.
                    case R.id.rlLunal:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                activity.getString(R.string.calendar_lunar), getLunalData(activity, info.superDay), isRed);
                        basicDialog.show();
                        break;
                    // The hour-luck screen gets the SuperDay and the color flag under these exact
                    // extra keys, which the target activity has to read with the same names.
                    case R.id.llTimeParent:
                        Intent time = new Intent();
                        time.setClass(context, AcTimeLuck.class);
                        time.putExtra("predictor.calendar.SuperDay", info.superDay);
                        time.putExtra("predictor.calendar.ui.AcTimeLuck.isRed", isRed);
                        context.startActivity(time);
                        break;
                    // The star-sign dialog receives the whole CalendarInfo rather than a prepared
                    // row map.
                    case R.id.rlAstro:
                        if (astroDialog != null) {
                            astroDialog.dismiss();
                        }
                        astroDialog = new AstroDialog(activity, info);
                        astroDialog.show();
                        break;
                    case R.id.llJishen:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                activity.getString(R.string.calendar_jinrijishen), getJishenData(activity, info.superDay), isRed);
                        basicDialog.show();
                        break;
                    case R.id.llTaishen:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                activity.getString(R.string.calendar_jinritaishen), getTaishenData(activity, info.superDay), isRed);
                        basicDialog.show();
                        break;
                    case R.id.llXingshen:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                activity.getString(R.string.calendar_huangheidao), getHuangheidaoData(activity, info.superDay), isRed);
                        basicDialog.show();
                        break;
                    // The yi and ji dialogs call showZeri before show; the other BasicDialogs do
                    // not.
                    case R.id.rlYi:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                "今日" + activity.getString(R.string.calendar_yi), getYiData(activity, info.superDay), isRed);
                        basicDialog.showZeri();
                        basicDialog.show();
                        break;
                    // This activity receives the SuperDay under the plain key SuperDay, not the
                    // longer key used for AcTimeLuck.
                    case R.id.llJishenDirection:
                        Intent intent = new Intent(context, AcJiShenDirection.class);
                        intent.putExtra("SuperDay", info.superDay);
                        context.startActivity(intent);
                        break;
                    // The grid popup is anchored to the tapped view and replaces any earlier popup
                    // opened from this listener.
                    case R.id.rlNumber:
                        if (popJGFX != null) {
                            popJGFX.DismisPop();
                        }
                        popJGFX = new PopJGFX(activity, v, info.superDay, isRed);
                        popJGFX.ShowPop();
                        break;
                    case R.id.llCenter:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity, "干支五行",
                                getCenterData(activity, info.superDay), isRed);
                        basicDialog.show();
                        break;
                    case R.id.rlJi:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                "今日" + activity.getString(R.string.calendar_ji), getJiData(activity, info.superDay), isRed);
                        basicDialog.showZeri();
                        basicDialog.show();
                        break;
                    // This screen receives the XDate rather than the SuperDay, plus the color flag
                    // under its own key.
                    case R.id.rlChongSha:
                        Intent intentChongSha = new Intent(context, AcChongSha.class);
                        intentChongSha.putExtra("predictor.calendar.ui.AcChongSha.isRed", isRed);
                        intentChongSha.putExtra("predictor.calendar.XDate", info.xDate);
                        context.startActivity(intentChongSha);
                        break;
                    case R.id.llXiongshen:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                activity.getString(R.string.calendar_jinrixiongshen), getXiongshenData(activity, info.superDay), isRed);
                        basicDialog.show();
                        break;
                    case R.id.llBazi:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                activity.getString(R.string.calendar_jinribazi), getBaziData(activity, info.superDay), isRed);
                        basicDialog.show();
                        break;
                    case R.id.llShengxiao:
                        if (basicDialog != null) {
                            basicDialog.dismiss();
                        }
                        basicDialog = new BasicDialog(activity,
                                activity.getString(R.string.calendar_xinyunshengxiao), getShengxiaoData(activity, info.superDay), isRed);
                        basicDialog.show();
                        break;
                    // Only the color flag is passed to this list; no date goes with it.
                    case R.id.llZeRi:
                        Intent intentZeri = new Intent(context, AcProgramList.class);
                        intentZeri.putExtra("isRed", isRed);
                        context.startActivity(intentZeri);
                        break;
                    // Ids without a case do nothing.
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rows for BasicDialog: festival name to its elseStr text. LinkedHashMap keeps the list
         * order, and a repeated name keeps one row holding the last text.
         */
        private LinkedHashMap<String, String> getJieriData(
                List<MyFestival> festivals) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (MyFestival festival : festivals) {
                map.put(festival.name, festival.elseStr);
            }
            return map;
        }

        /**
         * Five rows in display order: stem and branch elements, na yin, 28 mansions, twelve gods
         * and the PengZu text. Titles are resource format strings filled with the day's values;
         * the mansion and god explanations join a general NameExplainUtils entry and the specific
         * one, separated by a blank line.
         */
        private LinkedHashMap<String, String> getCenterData(
                Context context, SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(String.format(context.getString(R.string.tg_dz_ele),
                    info.getChineseDay().charAt(0) + "",
                    info.getTianGanElement(),
                    info.getChineseDay().charAt(1) + "",
                    info.getDiziElement()), String.format(
                    context.getString(R.string.tg_dz_ele_explain),
                    info.getChineseDay(),
                    info.getChineseDay().charAt(0) + "",
                    info.getTianGanElement(),
                    info.getChineseDay().charAt(1) + "",
                    info.getDiziElement()));
            map.put(String.format(context.getString(R.string.nayinwuxin),
                            info.getNaYin(context)),
                    String.format(context.getString(R.string.nayinwuxin_explain),
                            info.getNaYin(context)));
            map.put(String.format(context.getString(R.string.su28),
                            info.getAnimal28()), NameExplainUtils.getTermExplain("廿八宿", context).explain
                            + "\n\n" + info.getAnimal28() + "宿："
                            + NameExplainUtils.getTermExplain(info.getAnimal28() + "宿", context).explain
            );
            map.put(String.format(context.getString(R.string.god12),
                            info.getGod12(context)),
                    NameExplainUtils.getTermExplain("建除十二神",
                            context).explain
                            + "\n\n"
                            + info.getGod12(context)
                            + "日："
                            + NameExplainUtils
                            .getTermExplain(
                                    info.getGod12(context)
                                            + "日", context).explain);
            // Here PengZu.getPengZu is keyed by the twelve-god name; the pengzu label loses its
            // full-width colon so it reads as a row title.
            String god12 = info.getGod12(context);
            String pengzu = PengZu.getPengZu(god12, R.raw.pengzu, context);
            map.put(context.getString(R.string.pengzu).replace("：", ""),
                    context.getString(R.string.pengzu_explain) + "\n\n"
                            + MyUtil.TranslateChar(pengzu, context));
            return map;
        }

        /**
         * A single row: location plus direction as the title, with the description read via
         * R.raw.baby_god_location.
         */
        private LinkedHashMap<String, String> getTaishenData(
                Context context, SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(info.getBabyGodLocation(context) + info.getBabyGodDirection(context),
                    info.getBabyGodDes(R.raw.baby_god_location, context));
            return map;
        }

        /**
         * The first two entries of getLuckyAnimal3 fill the explanation, so that array needs at
         * least two.
         */
        private LinkedHashMap<String, String> getShengxiaoData(
                Context context, SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(context.getString(R.string.sanhe_shengxiao), String.format(
                    context.getString(R.string.sanhe_sx_explain),
                    info.getLuckyAnimal3()[0], info.getLuckyAnimal3()[1]));
            return map;
        }

        /**
         * Rows with empty values work as plain lines listing each pillar. The body sits in a try
         * with an empty catch, so a failure keeps only the rows added before it.
         */
        private LinkedHashMap<String, String> getBaziData(
                Context context, SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            try {
                map.put(context.getString(R.string.calendar_jinribazi), context.getString(R.string.today_bazi));
                map.put(context.getString(R.string.calendar_nianzhu) + ":"
                                + info.getChineseYear(),
                        "");
                map.put(context.getString(R.string.calendar_yuezhu) + ":"
                                + info.getChineseMonth(),
                        "");
                map.put(context.getString(R.string.calendar_rizhu) + ":"
                                + info.getChineseDay(), "");
                map.put(context.getString(R.string.calendar_shizhu)
                                + ":"
                                + info.getChineseHour()
                                + "("
                                + String.format(
                                context.getString(R.string.calendar_cur_time),
                                info.getCurrentHour()) + ")", "");
                // Here PengZu.getPengZu is keyed by the first character of the day pillar.
                String pengzu = PengZu.getPengZu(info.getChineseDay()
                        .charAt(0) + "", R.raw.pengzu, context);
                map.put(context.getString(R.string.pengzu).replace("：", ""),
                        MyUtil.TranslateChar(pengzu, context));
            } catch (Exception e) {
            }
            return map;
        }

        /**
         * The intro row always comes first; the second row uses the yellow or black title format,
         * depending on YellowBlack.IsGoodYellowBlack for the day's value, with that term's
         * explanation.
         */
        private LinkedHashMap<String, String> getHuangheidaoData(
                Context context, SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(context.getString(R.string.calendar_huangheidao),
                    context.getString(R.string.huangheidao_explain));
            if (YellowBlack.IsGoodYellowBlack(info.getDayYellowBlack(context))) {
                map.put(String.format(
                                context.getString(R.string.huangheidao_yellow),
                                info.getDayYellowBlack(context)),
                        NameExplainUtils.getTermExplain(info.getDayYellowBlack(context),
                                context).explain);
            } else {
                map.put(String.format(
                                context.getString(R.string.huangheidao_black),
                                info.getDayYellowBlack(context)),
                        NameExplainUtils.getTermExplain(info.getDayYellowBlack(context),
                                context).explain);
            }
            return map;
        }

        /**
         * One row per ji item, in list order, with its explanation looked up in R.raw.new_yi_ji;
         * getYiData below does the same for yi items.
         */
        private LinkedHashMap<String, String> getJiData(
                Context context, SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (String ji : info.getJiList()) {
                map.put(ji, NameExplainUtils.getYiJiExplain(ji, R.raw.new_yi_ji, context).explain);
            }
            return map;
        }

        private LinkedHashMap<String, String> getYiData(
                Context context, SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (String yi : info.getYiList()) {
                map.put(yi, NameExplainUtils.getYiJiExplain(yi, R.raw.new_yi_ji, context).explain);
            }
            return map;
        }

        /**
         * One row per good god with its NameExplainUtils explanation; getXiongshenData repeats
         * this for the bad gods.
         */
        private LinkedHashMap<String, String> getJishenData(Context context,
                                                            SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (String jishen : info.getGoodGodList()) {
                map.put(jishen, NameExplainUtils.getTermExplain(jishen, context).explain);
            }
            return map;
        }

        private LinkedHashMap<String, String> getXiongshenData(Context context,
                                                               SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (String xiongshen : info.getBadGodList()) {
                map.put(xiongshen,
                        NameExplainUtils.getTermExplain(xiongshen, context).explain);
            }
            return map;
        }

        /**
         * Four rows: the general lunar text, the lunar day, the animal year and the month size.
         */
        private LinkedHashMap<String, String> getLunalData(Context context,
                                                           SuperDay info) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(activity.getString(R.string.calendar_lunar),
                    activity.getString(R.string.calendar_lunar_explain));
            // is20 holds when the XDate day is 20 through 29, which appends the explain_twenti
            // text. Example: day 25 adds it; days 19 and 30 do not.
            boolean is20 = (info.getXdate().getDay() >= 20 && info.getXdate().getDay() < 30);
            map.put(info.getLunarDay(), String.format(activity
                            .getString(R.string.calendar_lunar_day_explain),
                    info.getLunarDay())
                            + (is20 ? activity.getString(R.string.explain_twenti) : ""));
            // The year row format receives the full getChineseYear string, its second character
            // and the animal name twice, so that string must be at least two characters long.
            map.put(info.getAnimalYear() + "年", String.format(
                    activity.getString(R.string.calendar_lunar_year),
                    info.getChineseYear(), info.getChineseYear().charAt(1)
                            + "", info.getAnimalYear(), info.getAnimalYear()));
            // The month title follows the same rule as setLunarView: 月大 pairs with 三十天 in the text
            // and 月小 with 二十九天.
            String month = info.getLunarMonth() + (info.isMonth30() ? "月大" : "月小");
            map.put(month,
                    String.format(
                            activity.getString(R.string.calendar_lunar_month_explain),
                            month, (info.isMonth30() ? "三十天" : "二十九天")));
            return map;
        }
    }

    /**
     * Writes one 'name   direction' line for each entry except the last two, then a 贵神 line from
     * the entry at length-2; the last entry is not read. Example: five entries give lines for 0 to
     * 2 and 贵神 from entry 3. Needs at least two entries, or the index goes negative.
     */
    private String getJiShenDirection(LuckyGodDirection.GoodGodExplainInfo[] luckyGodInfo) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < luckyGodInfo.length - 2; i++) {
            sb.append(luckyGodInfo[i].name + "   " + luckyGodInfo[i].direction + "\n");
        }
        sb.append("贵神" + "  " + luckyGodInfo[luckyGodInfo.length - 2].direction);
        return sb.toString();
    }

    /**
     * Packs items two to a line, joined by two spaces, when the joined text is shorter than 7
     * characters; otherwise the first item stands alone. Example: [嫁娶, 出行, 祭祀] gives '嫁娶
     * 出行\n祭祀\n'. An empty list gives an empty string.
     */
    private String getYiJiString(List<String> yiList) {
        List<String> showList = new ArrayList<>();
        String result = "";
        for (int i = 0; i < yiList.size(); i += 2) {
            try {
                // 两项合并一行，过长则单独一行
                String temp = yiList.get(i) + "  " + yiList.get(i + 1);
                if (temp.length() >= 7) {
                    showList.add(yiList.get(i));
                    // i-- cancels one step of the loop's += 2, so the second item of a rejected
                    // pair starts the next pair; for [安床, 修造动土] each ends up on its own line.
                    i--;
                } else {
                    showList.add(temp);
                }
            } catch (Exception e) {
                // Reached when get(i + 1) runs past the end of an odd-length list, which puts the
                // last item on its own line.
                String temp = yiList.get(i);
                showList.add(temp);
            }
        }
        // Every line, including the last, ends with a newline.
        for (String str : showList) {
            result += str + "\n";
        }
        return result;
    }

    private void setTextColor(TextView textView, boolean isRed) {
        // Uses the opaque red and green fields, not the color resources that setJgfxView and
        // setTimeView read.
        textView.setTextColor(isRed ? red : green);
    }

    private void setBackgroundColor(View view, boolean isRed) {
        // Paints a solid block in the same red or green, used behind the lunar day.
        view.setBackgroundColor(isRed ? red : green);
    }

    /**
     * setColorFilter(int) needs API level 8; on older releases the arrows are simply left
     * untinted.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void setColorFilter(ImageView imageView, boolean isRed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            imageView.setColorFilter(isRed ? red : green);
        }
    }

    /**
     * Shortcut for MyUtil.TranslateChar with the adapter's context, used by the text setters
     * above.
     */
    private String translateChar(String simple) {
        return MyUtil.TranslateChar(simple, context);
    }

    /**
     * Plain field container, filled once per inflated page in getView and stored as that page's
     * tag.
     */
    public class ViewHolder {
        // top
        public TextView tv_solar, tv_week;
        public TextView tv_small;
        public ImageView iv_num1, iv_num2, iv_selectday_arrow, iv_solar_arrow;
        public ImageView iv_holiday;
        public ImageView iv_festival;

        // center
        public TextView tv_lunar_day, tv_lunar_year;
        public LinearLayout ll_line, rlLunal, rlJi, rlYi, rlNumber, llCenter;
        public ImageView iv_astro;// 星座
        public TextView tv_astro;// 星座

        // bottom
        public TextView tv_jieri, tv_jieqi, tv_tradition;
        public TextView tv_selectday, tv_time_hint, tv_jishen_hint, tv_jishen, tv_xiongshen_hint,
                tv_xiongshen, tv_taishen_hint;
        public ImageView iv_shengxiao1, iv_shengxiao2;
        public TextView tv_taishen, tv_bazi_hint, tv_bazi, tv_huanghei_hint, tv_huanghei,
                tv_shengxiao_hint, tv_shengxiao, tv_yi_tip, tv_yi, tv_ji_tip, tv_ji,
                tv_jishen_direction_hint, tv_jishen_direction, tv_sxIntroduce, tv_sxSha;
        public LinearLayout ll_times, llTimeParent, rlAstro, llJishen, llTaishen, llXingshen, llJishenDirection, llXiongshen, llBazi, llShengxiao, rlChongSha, llZeRi, ll_select_date;
        public TextView btn_download;

        public TextView tvStar1, tvStar2, tvStar3, tvStar4, tvStar5, tvStar6, tvStar7, tvStar8, tvStar9;

        public LinearLayout ll_jgfx;
        public TextView tvTianGan, tvDizhi, tvNaYin, tvSu28, tvGod12;
        public TextView tvTianGanVal, tvDizhiVal, tvSu28Val, tvGod12Val;
        public TextView tvTianGanEle, tvDizhiEle, tvNaYinEle;

    }


}
