/*
 * Backs a flip-page calendar: each CalEntity in the list becomes one full page built from the
 * flip_calender_layout layout. getView inflates or recycles a page, and InitView decides whether
 * the page uses the red or green theme (festival, solar term or weekend) and refills every section
 * through ViewUtil builders. One Onclick per page sends taps to activities, popups or a
 * DateSelector. The DateSelector calls back onCalender, which forwards the picked date to the
 * OnSelectDate listener, so that listener must be set before a date is chosen. Screen size and the
 * solar-term image map are read once in the constructor and shared by every page.
 */
package predictor.ui.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import predictor.calendar.SolarTermsUtils;
import predictor.calendar.XSolarTermsInfo;
import predictor.myview.DateSelector;
import predictor.myview.DateSelectorTime;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

/**
 * 翻页日历显示数据的Adapter
 *
 */
public class CalPageAdapter extends BaseAdapter implements DateSelectorTime.OnCalenderListener {

    /**
     * Replaced with a fresh DateSelector on each tap of the date row; resetDateSelectDate only
     * drops the reference.
     */
    private DateSelector dateSelector;
    /**
     * Page header pattern: four-digit year and two-digit month joined by the Chinese year and
     * month characters.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
    /**
     * Used only to build the debug log line in InitView.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Held as an Activity because it starts activities and builds popups; getView shadows it with
     * the parent's context for inflation only.
     */
    private Activity context;
    /**
     * Pixel values read once; height sizes the large date image, and width sizes the number panel
     * and picks a centre-view variant.
     */
    private int width, height; // 屏幕的宽和高
    /**
     * The caller's list is stored by reference, so changes to it show up in getCount/getItem and
     * need notifyDataSetChanged.
     */
    private LinkedList<CalEntity> data;
    /**
     * Solar-term name to drawable resource name, resolved with getIdentifier when a page falls on
     * a solar term.
     */
    private Map<String, String> jieQiMap;

    /**
     * Must run with a live Activity because it queries the window service and opens the raw
     * jieqi24 resource.
     */
    public CalPageAdapter(LinkedList<CalEntity> data, Activity context) {
        this.data = data;
        this.context = context;
        // 获取窗口管理器
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Parsed once per adapter, so every page lookup is a map read instead of a resource parse.
        jieQiMap = new ParseJieQi24(context.getResources().openRawResource(
                R.raw.jieqi24)).GetList();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The id is just the position, so ids do not stay with an entity if the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        CalEntity cn = data.get(position);
        Context context = parent.getContext();
        ViewHolder vHolder;

        // Standard view recycling: only a new page is inflated and bound with findView, and
        // recycled pages reuse the holder stored in their tag.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.flip_calender_layout, null);
            findView(vHolder, convertView);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled pages alike, so InitView must reset every section or the old
        // day's content would stay visible.
        InitView(vHolder, convertView, cn);
        return convertView;
    }

    /**
     * Caches the page's child views so findViewById runs once per inflated page, not on every
     * bind.
     */
    static class ViewHolder {
        ImageView imgDate;
        ImageView imgZeRi;
        TextView tvDate;
        TextView tvZeRi;
        TextView tvWeek;
        LinearLayout llTimeParent;
        LinearLayout llTime;
        LinearLayout llSelectDate;
        LinearLayout llZeRi;
        RelativeLayout rlAstro;
        RelativeLayout rlLunar;
        LinearLayout llJishen;
        LinearLayout llXiongshen;
        LinearLayout llTaishen;
        LinearLayout llBazi;
        LinearLayout llJishenDirection;
        RelativeLayout rlChongSha;
        RelativeLayout rlNumber;
        LinearLayout rlYi;
        LinearLayout rlJi;
        LinearLayout llShengxiao;
        LinearLayout llXingshen;
        ImageView imgWorkday;
        LinearLayout llCenter;
        RelativeLayout rlMain;
        ImageView imgFestival;
        TextView tvShengxiao;
        TextView tvXingshen;
        LinearLayout llContent;
        TextView tvJieqi;
        TextView tvJieRi;
        LinearLayout llFestival;
        ImageView imgBg;
    }

    /**
     * Binds each holder field to its id in the inflated page; InitView relies on all of these
     * being non-null.
     */
    private void findView(ViewHolder h, View v) {

        h.tvDate = (TextView) v.findViewById(R.id.tvDate);
        h.tvZeRi = (TextView) v.findViewById(R.id.tvZeRi);
        h.imgDate = (ImageView) v.findViewById(R.id.imgDate);
        h.imgZeRi = (ImageView) v.findViewById(R.id.imgZeRi);
        h.tvWeek = (TextView) v.findViewById(R.id.tvWeek);
        h.llTimeParent = (LinearLayout) v.findViewById(R.id.llTimeParent);
        h.llTime = (LinearLayout) v.findViewById(R.id.llTime);
        h.llSelectDate = (LinearLayout) v.findViewById(R.id.llSelectDate);
        h.llZeRi = (LinearLayout) v.findViewById(R.id.llZeRi);
        h.rlAstro = (RelativeLayout) v.findViewById(R.id.rlAstro);
        h.rlLunar = (RelativeLayout) v.findViewById(R.id.rlLunal);
        h.llJishen = (LinearLayout) v.findViewById(R.id.llJishen);
        h.llXiongshen = (LinearLayout) v.findViewById(R.id.llXiongshen);
        h.llTaishen = (LinearLayout) v.findViewById(R.id.llTaishen);
        h.llBazi = (LinearLayout) v.findViewById(R.id.llBazi);
        h.llJishenDirection = (LinearLayout) v
                .findViewById(R.id.llJishenDirection);
        h.rlChongSha = (RelativeLayout) v.findViewById(R.id.rlChongSha);
        h.rlNumber = (RelativeLayout) v.findViewById(R.id.rlNumber);
        h.rlYi = (LinearLayout) v.findViewById(R.id.rlYi);
        h.rlJi = (LinearLayout) v.findViewById(R.id.rlJi);
        h.imgWorkday = (ImageView) v.findViewById(R.id.imgWorkday);
        h.llShengxiao = (LinearLayout) v.findViewById(R.id.llShengxiao);
        h.llXingshen = (LinearLayout) v.findViewById(R.id.llXingshen);
        h.llCenter = (LinearLayout) v.findViewById(R.id.llCenter);
        h.rlMain = (RelativeLayout) v.findViewById(R.id.rlMain);
        h.imgFestival = (ImageView) v.findViewById(R.id.imgFestival);
        h.tvShengxiao = (TextView) v.findViewById(R.id.tvShengxiao);
        h.tvXingshen = (TextView) v.findViewById(R.id.tvXingshen);
        h.llContent = (LinearLayout) v.findViewById(R.id.llContent);
        h.tvJieqi = (TextView) v.findViewById(R.id.tvJieqi);
        h.tvJieRi = (TextView) v.findViewById(R.id.tvJieRi);
        h.imgBg = (ImageView) v.findViewById(R.id.imgBg);

    }

    /**
     * Builds one day's page. The theme flag starts red for a festival, turns red for a named solar
     * term or a weekend, and is then passed to every section builder, the click listener, the
     * workday badge and changeColor.
     */
    private void InitView(ViewHolder h, View v, CalEntity c) {
        boolean isRed = (c.fes != null) ? true : false;
        // Returns null when the date is not a solar term; a non-null result may still have a null
        // name, and both cases hide the label.
        XSolarTermsInfo xs = SolarTermsUtils.isSolarTerms(c.date, context);
        System.out.println("加载的日期是："
                + sdf2.format(c.date)
                + "=="
                + (xs == null ? "不是节气" : "是" + xs.name));
        if (xs == null || xs.name == null) {
            h.tvJieqi.setVisibility(View.GONE);
        } else {
            h.tvJieqi.setVisibility(View.VISIBLE);
            h.tvJieqi.setText(xs.name);
            // 节气红色
            if (!isRed && xs.name != null && !"".equals(xs.name))
                isRed = true;
        }

        h.tvDate.setText(sdf.format(c.date));
        h.tvWeek.setText(c.week);

        // Placement for the date image added to rlMain: a small bottom-right corner when a
        // festival or solar-term picture is shown, otherwise large and centred.
        RelativeLayout.LayoutParams p;
        // 节日
        if (c.fes == null) {
            h.tvJieRi.setVisibility(View.GONE);
            if (xs != null && xs.name != null && !"".equals(xs.name)) {
                // A solar term without a festival shows the solar-term picture named in jieQiMap
                // in the festival slot.
                h.imgFestival.setVisibility(View.VISIBLE);
                int resId2 = context.getResources().getIdentifier(
                        jieQiMap.get(xs.name), "drawable", context.getPackageName());
                h.imgFestival.setImageResource(resId2);
                // Corner size is 35.2 by 32 dp with a 25 dp right margin, leaving room for the
                // festival picture.
                p = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, (float) 35.2),
                        DisplayUtil.dip2px(context, 32));
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                p.rightMargin = DisplayUtil.dip2px(context, 25);
            } else {
                h.imgFestival.setVisibility(View.GONE);
                // Example: if px2dip returns 640 for the height, topMain is 360, so the image is
                // 198 dp wide (360/2 × 1.1) by 180 dp high, centred.
                int topMain = (int) (DisplayUtil.px2dip(context, height) - 280);
                p = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context,
                        topMain / 2.0f * 1.1f), DisplayUtil.dip2px(context,
                        topMain / 2.0f));
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        } else {
            h.imgFestival.setVisibility(View.VISIBLE);
            // getIdentifier returns 0 when no drawable has that name; the branch below uses this
            // to choose the layout.
            int resId = context.getResources().getIdentifier(c.fes.imgName,
                    "drawable", context.getPackageName());
            System.out.println("节日图片:" + c.fes.imgName);
            h.imgFestival.setImageResource(resId);
            System.out.println(c.fes.imgName);
            h.tvJieRi.setVisibility(View.VISIBLE);
            h.tvJieRi.setText(c.fes.name);
            // No drawable for the festival name, so the date image keeps the large centred size,
            // as if there were no picture.
            if (resId == 0) {
                int topMain = (int) (DisplayUtil.px2dip(context, height) - 280);
                p = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context,
                        topMain / 2.0f * 1.1f), DisplayUtil.dip2px(context,
                        topMain / 2.0f));
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                p = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, (float) 35.2),
                        DisplayUtil.dip2px(context, 32));
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                p.rightMargin = DisplayUtil.dip2px(context, 25);
            }
        }
        // Weekend days always use the red theme, whatever the festival or solar-term result.
        if ("星期六".equals(c.week) || "星期天".equals(c.week))
            isRed = true;
        // 中间图片显示,根据宽度,适配

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Cleared first because a recycled page still holds the previous day's image.
        h.rlMain.removeAllViews();
        h.rlMain.addView(ViewUtil.getDateImgs(context, c, isRed), p);

        // 监听
        Onclick onclik = new Onclick(c, isRed);
        h.llSelectDate.setOnClickListener(onclik);
        h.llZeRi.setOnClickListener(onclik);

        // 时辰吉凶
        h.llTime.removeAllViews();
        // CalEntity.CurrentHour is a static shared by all pages, passed so the list can mark that
        // hour.
        h.llTime.addView(
                new TimeListView(context, c.hourList, CalEntity.CurrentHour),
                params);
        h.llTimeParent.setOnClickListener(onclik);

        // 星座
        h.rlAstro.removeAllViews();
        h.rlAstro.addView(ViewUtil.getAstroView(context, c.mapDate, isRed));
        h.rlAstro.setOnClickListener(onclik);

        // 农历
        h.rlLunar.removeAllViews();
        h.rlLunar.addView(ViewUtil.getLunarView(context, c, isRed), params);
        h.rlLunar.setOnClickListener(onclik);

        // 吉神
        if (h.llJishen.getChildCount() > 1)
            h.llJishen.removeViews(1, h.llJishen.getChildCount() - 1);
        h.llJishen.addView(ViewUtil.getJiXiongView(context, c, 1), params);
        h.llJishen.setOnClickListener(onclik);

        // 凶神
        if (h.llXiongshen.getChildCount() > 1)
            h.llXiongshen.removeViews(1, h.llXiongshen.getChildCount() - 1);
        h.llXiongshen.addView(ViewUtil.getJiXiongView(context, c, 2), params);
        h.llXiongshen.setOnClickListener(onclik);

        // 胎神
        if (h.llTaishen.getChildCount() > 1)
            h.llTaishen.removeViews(1, h.llTaishen.getChildCount() - 1);
        h.llTaishen.addView(
                ViewUtil.getTaiShenView(context, c.bodyLocation,
                        c.bodyDirection), params);
        h.llTaishen.setOnClickListener(onclik);

        // 八字
        if (h.llBazi.getChildCount() > 1)
            h.llBazi.removeViews(1, h.llBazi.getChildCount() - 1);
        h.llBazi.addView(ViewUtil.getBaziView(context, c.Bazi), params);
        h.llBazi.setOnClickListener(onclik);

        // 吉神方位
        if (h.llJishenDirection.getChildCount() > 1)
            h.llJishenDirection.removeViews(1,
                    h.llJishenDirection.getChildCount() - 1);
        h.llJishenDirection.addView(
                ViewUtil.getJishenDirectionView(context, c.goodGodExplainInfo),
                params);
        h.llJishenDirection.setOnClickListener(onclik);

        // 冲煞 {字，冲，煞}
        h.rlChongSha.removeAllViews();
        h.rlChongSha.addView(ViewUtil.getShengxiaoView(context, c.mapCong,
                isRed), params);
        h.rlChongSha.setOnClickListener(onclik);

        // 生肖,直接对应; 有底部的箭号,不能removeall
        h.tvShengxiao.setText(c.luckAnimal[0] + " " + c.luckAnimal[1]);
        h.llShengxiao.setOnClickListener(onclik);

        // 星神
        h.tvXingshen.setText(c.XingShen);
        h.llXingshen.setOnClickListener(onclik);

        // 基数方向
        int llNumWidth = (int) (DisplayUtil.px2dip(context, width) - 126 - 132);
        llNumWidth = llNumWidth > 110 ? 110 : llNumWidth;
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, llNumWidth - 8),
                DisplayUtil.dip2px(context, llNumWidth - 8));
        par.addRule(RelativeLayout.CENTER_IN_PARENT);
        h.rlNumber.removeAllViews();
        h.rlNumber.addView(ViewUtil.getNumberView(context, c.stars,
                llNumWidth - 8, isRed), par);
        h.rlNumber.setOnClickListener(onclik);
        // 宜忌
        if (h.rlYi.getChildCount() > 1)
            h.rlYi.removeViews(1, h.rlYi.getChildCount() - 1);
        // Added without layout parameters, after the heading kept by the trim above.
        h.rlYi.addView(ViewUtil.getYiJiView(context, c.yiList));
        h.rlYi.setOnClickListener(onclik);
        if (h.rlJi.getChildCount() > 1)
            h.rlJi.removeViews(1, h.rlJi.getChildCount() - 1);
        h.rlJi.addView(ViewUtil.getYiJiView(context, c.jiList));
        h.rlJi.setOnClickListener(onclik);

        // 中人
        h.llCenter.removeAllViews();
        h.llCenter
                .addView(ViewUtil.getCenterView(context, c.mapCenter, isRed,
                        Math.abs(width - 480) < 5), params);
        h.llCenter.setOnClickListener(onclik);
        // Both run last, once isRed is final for this page.
        setXiuOrBan(isRed, c, h.imgWorkday);
        changeColor(h, v, isRed);
    }

    /**
     * Shows a rest or work badge only when the entity carries holiday data, coloured to match the
     * page theme; otherwise hides it.
     */
    private void setXiuOrBan(boolean isRed, CalEntity c, ImageView img) {
        if (c.holiday != null) {
            img.setVisibility(View.VISIBLE);
            if (c.holiday.isHoliday) {
                img.setImageResource(isRed ? R.drawable.xiu_re
                        : R.drawable.xiu_gr);
            } else {
                img.setImageResource(isRed ? R.drawable.ban_re
                        : R.drawable.ban_gr);
            }
        } else
            img.setVisibility(View.GONE);
    }

    // 根据红/绿主题切换背景和文字颜色
    private void changeColor(ViewHolder h, View v, boolean isRed) {
        // The hint views are looked up on the page itself each call because the holder does not
        // cache them.
        int roundBg = isRed ? R.drawable.round_red_bg_shape
                : R.drawable.round_green_bg_shape;
        int yijiBg = isRed ? R.drawable.ic_yiji_re : R.drawable.ic_yiji_gr;
        int txtBg;
        if (isRed) {
            context.getResources().getColor(R.color.layout_stroke_red);
            txtBg = context.getResources().getColor(R.color.txt_red);
        } else {
            context.getResources().getColor(R.color.layout_stroke_green);
            txtBg = context.getResources().getColor(R.color.txt_green);
        }
        int chevronBg = isRed ? R.drawable.ic_chevron_re
                : R.drawable.ic_chevron_gr;
        int downBg = isRed ? R.drawable.ic_arrow_down_re
                : R.drawable.ic_arrow_down_gr;
        v.findViewById(R.id.tvJishenHint).setBackgroundResource(roundBg);
        v.findViewById(R.id.tvXiongshenHint).setBackgroundResource(roundBg);
        v.findViewById(R.id.tvTaishenHint).setBackgroundResource(roundBg);
        v.findViewById(R.id.tvBaziHint).setBackgroundResource(roundBg);
        v.findViewById(R.id.tvXingshenHint).setBackgroundResource(roundBg);
        v.findViewById(R.id.tvJishenDirectionHint).setBackgroundResource(roundBg);
        v.findViewById(R.id.tvShengxiaoHint).setBackgroundResource(roundBg);
        v.findViewById(R.id.tvTimeHint).setBackgroundResource(roundBg);
        v.findViewById(R.id.tvYiHint).setBackgroundResource(yijiBg);
        v.findViewById(R.id.tvJiHint).setBackgroundResource(yijiBg);
        h.tvDate.setTextColor(txtBg);
        h.tvZeRi.setTextColor(txtBg);
        h.tvWeek.setTextColor(txtBg);
        h.imgDate.setImageResource(downBg);
        h.imgZeRi.setImageResource(chevronBg);
        h.imgBg.setBackgroundResource(isRed ? R.drawable.bg_red
                : R.drawable.bg_green);
    }

    /**
     * Captures the day and theme at bind time, so a recycled page gets a new listener with the
     * current day's values.
     */
    class Onclick implements View.OnClickListener {

        private CalEntity cal;
        private boolean isRed;
        /**
         * Kept per listener so a second tap dismisses the earlier popup before showing a new one.
         */
        private PopBasic popBasic;
        private PopJGFX popJGFX;

        public Onclick(CalEntity cal, boolean isRed) {
            this.cal = cal;
            this.isRed = isRed;
        }

        public void onClick(View v) {
            // Any exception while handling a tap is printed and the tap is otherwise ignored.
            try {
                switch (v.getId()) {

                case R.id.llSelectDate: // 日期选择
                    // The adapter is the callback target, so the chosen date returns through
                    // onCalender with this view's id.
                    dateSelector = new DateSelector(context);
                    dateSelector.setOnCalenderListener(CalPageAdapter.this);
                    dateSelector.show(R.id.llSelectDate, cal.date);
                    break;

                case R.id.llZeRi: // 择日程
                    Intent intent = new Intent(context, AcProgramList.class);
                    intent.putExtra("isRed", isRed);
                    context.startActivity(intent);
                    break;
                case R.id.llTimeParent:
                    Intent intent1 = new Intent();
                    intent1.setClass(context, AcTimeLuck.class);
                    intent1.putExtra("predictor.calendar.SuperDay", cal.sd);
                    intent1.putExtra(
                            "predictor.calendar.ui.AcTimeLuck.isRed", isRed);
                    context.startActivity(intent1);
                    break;
                case R.id.rlAstro: // 星座
                    // Looks up the sign name from the entity's month and day, then matches it in
                    // starDes to get the shared index into starImg and starDesDate.
                    String starsDes = ViewUtil.getAstroTxt(
                            cal.mapDate.get("month"), cal.mapDate.get("day"))
                            .get("astro");
                    Intent intent2 = new Intent(context,
                            AcConstellationExplain.class);
                    // If no name matches, the index stays 0 and the first sign's image and title
                    // are sent.
                    int order = 0;
                    for (int i = 0; i < starDes.length; i++) {
                        System.out.println(starsDes+"========="+starDes[i]);
                        if (starsDes.equals(starDes[i])) {
                            order = i;
                            break;
                        }
                    }
                    // starImg and starDesDate must stay in the same order as starDes, because this
                    // index addresses all three.
                    intent2.putExtra("resId", starImg[order]);
                    intent2.putExtra("order", order);
                    intent2.putExtra("title", starDesDate[order]);
                    context.startActivity(intent2);
                    break;
                case R.id.llJishenDirection: // 吉神方位
                    Intent intent3 = new Intent(context,
                            AcJiShenDirection.class);
                    intent3.putExtra("SuperDay", cal.sd);
                    context.startActivity(intent3);
                    break;
                case R.id.rlNumber: // 基数方向
                    // Only one grid popup per listener is open at a time.
                    if (popJGFX != null)
                        popJGFX.DismisPop();
                    popJGFX = new PopJGFX(context, v, cal.sd, isRed);
                    popJGFX.ShowPop();
                    break;
                case R.id.rlChongSha:
                    Intent intent4 = new Intent(context, AcChongSha.class);
                    intent4.putExtra("predictor.calendar.ui.AcChongSha.isRed",
                            isRed);
                    intent4.putExtra("predictor.calendar.XDate", cal.xdate);
                    context.startActivity(intent4);
                    break;
                // Every other view wired to this listener (lunar, good and bad gods, foetus god,
                // bazi, zodiac, star god, yi, ji and centre) opens the generic popup, which picks
                // its content by view id.
                default:
                    if (popBasic != null)
                        popBasic.DismisPop();
                    popBasic = new PopBasic(v.getId(), context, v, cal.sd, isRed);
                    popBasic.ShowPop();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Twelve lowercase English sign names in the same index order as starDes.
     */
    private String[] constellations = { "aries", "taurus", "gemini", "cancer",
            "leo", "virgo", "libra", "scorpio", "sagittarius", "capricorn",
            "aquarius", "pisces" };

    /**
     * Sign names matched against ViewUtil.getAstroTxt output; the index found also selects the
     * image and the title.
     */
    private String[] starDes = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
            "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
    private int[] starImg = { R.drawable.s01sheep, R.drawable.s02bull,
            R.drawable.s03double, R.drawable.s04crab, R.drawable.s05lion,
            R.drawable.s06girl, R.drawable.s07balance, R.drawable.s08scorpion,
            R.drawable.s09shoot, R.drawable.s10maggic, R.drawable.s11bottle,
            R.drawable.s12fish };
    /**
     * Title sent to the explanation screen: sign name, a newline, then its date range.
     */
    private String[] starDesDate = { "白羊座\n3月21日-4月19日", "金牛座\n4月20日-5月20日",
            "双子座\n5月21日-6月21日", "巨蟹座\n6月22日-7月22日", "狮子座\n7月23日-8月22日",
            "处女座\n8月23日-9月22日", "天秤座\n9月23日-10月23日", "天蝎座\n10月24日-11月22日",
            "射手座\n11月23日-12月21日", "摩羯座\n12月22日-1月19日", "水瓶座\n1月20日-2月18日",
            "双鱼座\n2月19日-3月20日" };

    /**
     * Scales both sides by the same factor with filtering, e.g. 0.5 turns a 200×100 bitmap into
     * 100×50.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float w) {
        Matrix matrix = new Matrix();
        matrix.postScale(w, w); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;

    }

    /**
     * 重置日期选择框
     */
    public void resetDateSelectDate() {
        dateSelector = null;
    }

    /**
     * Only the date row's id is handled, and it makes the owner flip to the chosen date's page
     * through onSelectDate.
     */
    public void onCalender(int viewID, Date date) {
        switch (viewID) {
        case R.id.llSelectDate:
            onSelectDate.flipPage(date);
            break;
        }
    }

    /**
     * Put in place by the owner of the page flipper to move to a chosen date.
     */
    interface OnSelectDate {
        public void flipPage(Date date);
    }

    private OnSelectDate onSelectDate;

    /**
     * Must be called before any date is chosen, since onCalender calls the listener without a
     * check.
     */
    public void setOnSelectListner(OnSelectDate onSelectDate) {
        this.onSelectDate = onSelectDate;
    }
}
