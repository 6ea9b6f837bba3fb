/*
 * Shows a seven-day luck forecast for one chosen member: avatar and name, a ring or bar view of
 * the selected day's scores, that day's lucky details and text, and a line chart with one curve
 * per score category across all days. onViewCreated binds views and wires listeners. Then update()
 * picks the member, takes cached or background-computed DailyLuckInfo lists into dailyLuckInfos,
 * and redraws through updateSelectDate, updateView and updateLineChart in that order. With no
 * members it shows bundled demo data under a blur overlay. Chosen curves, ring-versus-bar style
 * and the selected member persist in three SharedPreferences files via the static helpers at the
 * end, and an ad response supplies the ad button's title and link.
 */
package predictor.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.ta.sdk.NonStandardTm;
import com.db.ta.sdk.NsTmListener;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import predictor.myview.ListViewPopupWindow;
import predictor.myview.observableScrollable.ObservableScrollView;
import predictor.myview.observableScrollable.OnScrollChangedCallback;
import predictor.ui.dailyluck.AcDailyLuckAddMember;
import predictor.ui.dailyluck.AcTodayOption;
import predictor.ui.dailyluck.DailyLuckCircleView;
import predictor.ui.dailyluck.DailyLuckData;
import predictor.ui.dailyluck.DailyLuckData.DailyLuckInfo;
import predictor.ui.dailyluck.DailyLuckData.Member;
import predictor.ui.dailyluck.DailyLuckLineView;
import predictor.ui.share.AcShareImage;
import predictor.user.UserLocal;
import predictor.util.DisplayUtil;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.util.ScreenCaptureUtil;
import predictor.xdream.R;

/**
 * Day labels, the selected day and the chart's x axis all index the same 0..dayLength-1 range,
 * where index 0 is the date captured when the view was created.
 */
public class EverydayFragment extends BaseFragment {
    /**
     * Root view from onCreateView, kept so initTitle and initView can look up child views; both
     * must run after it is set.
     */
    private View mainView;

    /**
     * 来自广告的title和url
     */
    private String title = "";
    /**
     * Both stay empty until an ad response arrives and are overwritten by each later response; the
     * ad button sends whatever values they hold at click time.
     */
    private String clickUrl = "";
    /**
     * 非标广告
     */
    public static NonStandardTm mNonStandardTm;
    /**
     * 显示运势的天数
     */
    public static final int dayLength = 7;
    /**
     * 计算运势的任务
     */
    private AsyncTask<Void, Void, List<DailyLuckInfo>> asyncTask;
    /**
     * 圆形视图
     */
    private DailyLuckCircleView dailyLuckCircleView;
    /**
     * 折线视图
     */
    private DailyLuckLineView dailyLuckLineView;
    /**
     * 标题容器
     */
    private RelativeLayout fl_title;
    /**
     * 游客模式下的模糊遮罩
     */
    private LinearLayout ll_blur;
    /**
     * 选择日期的数据
     */
    private List<String> daysStrings = new ArrayList<>();
    /**
     * 右上角的更多设置按钮
     */
    private ImageButton ib_setting;
    /**
     * 来自广告的按钮
     */
    private ImageButton ib_ad;
    /**
     * 右上角的分享按钮
     */
    private ImageButton ib_share;
    /**
     * 选择日期控件
     */
    private LinearLayout ll_select_day;
    /**
     * 选择日期文本
     */
    private TextView tv_select_day;

    /**
     * 主滚动视图
     */
    private ObservableScrollView sv_main;

    /**
     * 线图控件
     */
    private LineChart lc_lineChart;
    /**
     * 综合选择框
     */
    private CheckBox cb_conclusion;
    /**
     * 财运选择框
     */
    private CheckBox cb_money;
    /**
     * 学业运选择框
     */
    private CheckBox cb_study;
    /**
     * 事业运选择框
     */
    private CheckBox cb_career;
    /**
     * 桃花运选择框
     */
    private CheckBox cb_love;
    /**
     * 情欲运选择框
     */
    private CheckBox cb_sex;
    /**
     * 安全运选择框
     */
    private CheckBox cb_safe;
    /**
     * 健康运选择框
     */
    private CheckBox cb_health;


    /**
     * 星座
     */
    private TextView tv_constellation;
    /**
     * 幸运数字
     */
    private TextView tv_luck_num;
    /**
     * 幸运颜色
     */
    private TextView tv_luck_color;
    /**
     * 幸运方位
     */
    private TextView tv_direction;
    /**
     * 穿衣指南
     */
    private TextView tv_luck_clothes;
    /**
     * 运势解析
     */
    private TextView tv_analyze;
    /**
     * 折线数据集
     */
    private LineData lineData;
    /**
     * 选择日期的下标
     */
    private int curDay;
    /**
     * 起始日期
     */
    private Date date;
    /**
     * 当前成员的ID
     */
    private String memberID;
    /**
     * 当前成员
     */
    private Member member;
    /**
     * 头像
     */
    private ImageView iv_head;
    /**
     * 显示进度设置复选框
     */
    private CheckBox cb_progress;
    /**
     * 进度视图类型标签
     */
    private TextView tv_progress_type;
    /**
     * 日运数据集合
     */
    private List<DailyLuckInfo> dailyLuckInfos = new ArrayList<>();
    /**
     * 昵称
     */
    private TextView tv_username;
    /**
     * 模糊遮罩上的按钮
     */
    private Button btn_blur;
    /**
     * 选择成员
     */
    private LinearLayout ll_select_member;

    /**
     * 是否为游客模式
     */
    private boolean isNotUser;
    /**
     * 上一次登录的状态
     */
    private boolean isLogin;
    /**
     * 是否第一次加载
     */
    private boolean isFirstLoad = true;

    // 运势指数：颜色、名称
    public enum attribute {
        /**
         * Each constant's name() does three jobs: it is the key read from DailyLuckInfo.gradeMap,
         * the label of its chart data set (looked up again in updateCheckBox), and the
         * SharedPreferences key that remembers whether its curve is shown, so renaming a constant
         * changes all three.
         */
        conclusion(0xFF4CAF50,"综合"),
        money(0xFF009688,"财运"),
        study(0xFF448AFF,"学业"),
        career(0xFF8B90E4,"事业"),
        love(0xFF9C27B0,"桃花"),
        sex(0xFFE91E63,"情欲"),
        safe(0xFFFF5722,"安全"),
        health(0xFFFF9800,"健康")
        ;
        /**
         * ARGB color used for the curve, its dots, its fill and its value text.
         */
        public int color;
        /**
         * Enum constants are single shared instances, so these entry lists are shared by every
         * fragment instance; updateLineChart clears and refills them before each chart build.
         */
        public List<Entry> entries = new ArrayList<>();
        public String text;
        attribute(int color,String text) {
            this.color = color;
            this.text = text;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment framework attaches the returned view
        // itself.
        return inflater.inflate(R.layout.ac_main_fragment_everyday, container, false);
    }

    /**
     * Order matters here: views are bound before updateSelectDate fills the day labels, and the
     * labels must exist before updateView, which reads daysStrings.get(curDay) and would throw on
     * an empty list. No data is loaded yet, so member is still null and dailyLuckInfos is empty;
     * updateView shows the default icon, the sample title and "无" texts until update() runs from
     * setUserVisibleHint or a later event.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = view;
        // The ad object sits in a static field, so one instance is shared across fragment
        // instances; onDestroyView destroys it and each new view creates a fresh one here.
        mNonStandardTm = new NonStandardTm(getActivity());
        // 2802 is the same slot id passed to every loadAd call in this class.
        mNonStandardTm.loadAd(2802);
        mNonStandardTm.setAdListener(new NsTmListener() {
            @Override
            public void onFailedToReceiveAd() {

            }

            @Override
            public void onReceiveAd(String result) {
                // The response is parsed first so title and clickUrl are ready before exposure is
                // reported.
                getJsonObject(result);
                mNonStandardTm.adExposed();
            }
        });

        // The start date is fixed here; day labels and both cached and computed luck data count
        // forward from it until the view is recreated.
        date = new Date();
        initTitle();
        initView();

        // VIVO不显示广告
        if ("VIVO".equals(MyUtil.getUmengChannel(getContext()))) {
            // For this channel the ad button is hidden, while the ad object above is still created
            // and loaded.
            ib_ad.setVisibility(View.GONE);
        }

        updateSelectDate();
        updateView();
    }

    /**
     * 获取广告返回来的title和click_url
     * @param objStr
     */
    private void getJsonObject(String objStr){
        // optString yields an empty string for a missing key, so a response without ad_title or
        // click_url clears the old value; invalid JSON throws before either assignment and leaves
        // both fields as they were.
        try {
            JSONObject obj = new JSONObject(objStr);
            title = obj.optString("ad_title");
            clickUrl = obj.optString("click_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Released before the view hierarchy goes away; the next onViewCreated creates a new
        // instance.
        if (mNonStandardTm != null) mNonStandardTm.destroy();
        super.onDestroyView();
    }

    /**
     * Data is rebuilt only the first time the page becomes visible or when the login state differs
     * from the one recorded at the last rebuild, so switching tabs back and forth does not rerun
     * the computation. For example, logging in elsewhere and returning flips IsLogin from false to
     * true, which triggers update(). The ad is reloaded on every show regardless.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstLoad || isLogin != UserLocal.IsLogin(getContext())) {
                isFirstLoad = false;
                isLogin = UserLocal.IsLogin(getContext());
                update();
            }
            mNonStandardTm.loadAd(2802);
        }
    }

    /**
     * Used by onNewIntent; the id applies to this session only and is not written to the
     * dailyLuckSelectMember preference.
     */
    private void setSelectMember(String memberID) {
        this.memberID = memberID;
        update();
    }

    /**
     * The annotation covers executeOnExecutor, which is reached only behind the SDK check below.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void update() {
        List<Member> members = DailyLuckData.getMemberAll(getActivity());
        if (members != null && members.size() > 0) {
            isNotUser = false;
            // The first member is the fallback when neither the field nor the stored preference
            // names an existing member. Example: memberID "b" with members a, b, c ends on b;
            // memberID "x" ends on a.
            member = members.get(0);
            // An empty field means no explicit choice this session, so the saved choice is read;
            // getSelectMember returns an empty string when none was saved, which matches nobody
            // and keeps the first member.
            if (memberID == null || memberID.equals("")) {
                memberID = getSelectMember(getContext());
            }
            for (Member m : members) {
                if (m.id.equals(memberID)) {
                    member = m;
                }
            }

            // The cache is used only when it covers all dayLength days; a partial or empty cache
            // falls through to a full recomputation instead of mixing the two.
            List<DailyLuckInfo> cacheDailyLuckData =
                    member.getCacheDailyLuckData(getActivity(), date, dayLength);
            if (cacheDailyLuckData != null && cacheDailyLuckData.size() > 0) {
                if (cacheDailyLuckData.size() >= dayLength) {
                    dailyLuckInfos.clear();
                    dailyLuckInfos.addAll(cacheDailyLuckData);
                    updateSelectDate();
                    updateView();
                    updateLineChart();
                    return;
                }
            }
            // Computation runs off the UI thread behind a non-cancelable progress dialog whose
            // message says the seven-day trend is computed without network access.
            asyncTask = new AsyncTask<Void, Void, List<DailyLuckInfo>>() {
                private ProgressDialog dialog;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = ProgressDialog.show(getActivity(), "", MyUtil.TranslateChar("正在计算您最近七天运势走向，无须联网，请稍等……", getActivity()));
                    dialog.setCancelable(false);
                }

                @Override
                protected List<DailyLuckInfo> doInBackground(Void... params) {
                    // Computes dayLength days starting at date for the member chosen above.
                    return member.getDailyLuckInfo(getActivity(), date, dayLength);
                }

                @Override
                protected void onPostExecute(List<DailyLuckInfo> result) {
                    super.onPostExecute(result);
                    if (dialog != null) dialog.dismiss();
                    // A null or empty result only closes the dialog, leaving the previously shown
                    // data and chart in place.
                    if (result == null || result.size() <= 0) return;
                    // Same redraw order as the cache path: labels, then the day view, then the
                    // chart.
                    dailyLuckInfos.clear();
                    dailyLuckInfos.addAll(result);
                    updateSelectDate();
                    updateView();
                    updateLineChart();
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // A new cached thread pool is created for each call, so this task does not wait
                // behind other AsyncTasks queued on the default executor.
                asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                // Before Honeycomb, plain execute() is used.
                asyncTask.execute();
            }
            return;
        } else {
            // Demo mode: isNotUser drives the blur overlay and the sample title in updateView, and
            // member becomes the default member.
            isNotUser = true;
            member = DailyLuckData.getDefaultMember();
            dailyLuckInfos.clear();
            dailyLuckInfos.addAll(DailyLuckData.getDefaultData(getActivity()));
            updateSelectDate();
            updateView();
            updateLineChart();
            return;
        }
    }


    /**
     * Refreshes everything that depends on the selected day index curDay, but not the chart, which
     * already spans all days. It reads daysStrings and dailyLuckInfos at curDay, so both must be
     * filled beforehand. With no data the progress views receive null and every detail text shows
     * "无" (none).
     */
    private void updateView() {
        try {
            // The woman icon is the default; a null member or gender 1 selects the man icon, and
            // the chosen icon is also the fallback for the async portrait load.
            int iconId = R.drawable.ic_user_woman;
            if (member == null || member.gender == 1) {
                iconId = R.drawable.ic_user_man;
            }
            iv_head.setImageResource(iconId);
            if (member != null && member.portraitUrl != null && !member.portraitUrl.equals("")) {
                // A portraitUrl starting with http is loaded asynchronously; any other value is
                // treated as a local file path and decoded right away on the UI thread.
                if (member.portraitUrl.startsWith("http")) {
                    ImageUtil.loadImageHeadAsync(member.portraitUrl, iv_head, iconId);
                } else {
                    iv_head.setImageBitmap(BitmapFactory.decodeFile(member.portraitUrl));
                }
            }
        } catch (Exception e) {
            // The whole avatar block is guarded so a failed image load does not stop the rest of
            // the refresh.
            e.printStackTrace();
        }

        tv_username.setText(member == null || isNotUser ? MyUtil.TranslateChar("每日运势示范",getActivity()) : member.name);
        // The overlay's button opens the add-member screen with request code 100, which
        // onActivityResult answers by reloading.
        if (isNotUser) {
            ll_blur.setVisibility(View.VISIBLE);
            btn_blur.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AcDailyLuckAddMember.class);
                    startActivityForResult(intent, 100);
                }
            });
        } else {
            ll_blur.setVisibility(View.GONE);
        }
        // Example: curDay 0 shows "每日运势(今天)", and curDay 3 shows a date label such as "每日运势(14日)".
        tv_select_day.setText(MyUtil.TranslateChar(String.format("每日运势(%s)", daysStrings.get(curDay)), getActivity()));
        // Set in code here; the persisting listener below is an OnClickListener, so this does not
        // write the preference back.
        cb_progress.setChecked(getShowType(getContext()));
        setProgressCheck();
        ((View) cb_progress.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and runs its OnClickListener, so tapping the
                // surrounding row behaves like tapping the box itself.
                cb_progress.performClick();
            }
        });
        // Each updateView call replaces the earlier listener instead of adding another, so
        // repeated refreshes do not stack handlers.
        cb_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the new style (checked means ring) and swaps the visible view.
                setShowType(getActivity(), cb_progress.isChecked());
                setProgressCheck();
            }
        });
        // curDay must be below the list size; it is reset to 0 when the member changes, and cached
        // data is used only when it holds at least dayLength entries.
        DailyLuckInfo dailyLuckInfo = null;
        if (dailyLuckInfos != null && dailyLuckInfos.size() > 0) {
            dailyLuckInfo = dailyLuckInfos.get(curDay);
        }
        dailyLuckCircleView.updateCircleProgress(dailyLuckInfo);
        dailyLuckLineView.updateLineProgress(dailyLuckInfo);

        tv_constellation.setText(toString(dailyLuckInfo == null ? "无" : dailyLuckInfo.lover));
        tv_luck_num.setText(toString(String.valueOf(dailyLuckInfo == null ? "无" : dailyLuckInfo.number)));
        tv_direction.setText(toString(dailyLuckInfo == null ? "无" : dailyLuckInfo.location));
        tv_luck_color.setText(toString(dailyLuckInfo == null ? "无" : dailyLuckInfo.color));
        // Two full-width spaces indent the paragraph texts.
        tv_luck_clothes.setText("　　"+toString(dailyLuckInfo == null ? "无" : dailyLuckInfo.clothes));
        // An empty explain string becomes "无" here, and toString also catches whitespace-only
        // text.
        tv_analyze.setText("　　"+toString((dailyLuckInfo == null || dailyLuckInfo.explain == null || dailyLuckInfo.explain.equals("") ? "无" : dailyLuckInfo.explain)));

    }

    /**
     * Builds one smooth, lightly filled curve per category, with x as the day index and y as that
     * day's grade. For 7 days and 8 categories that is 56 entries with x from 0 to 6, which the
     * x-axis formatter maps back to day labels. Every gradeMap must hold a value for each
     * constant's name(). An empty list leaves the chart and lineData untouched.
     */
    private void updateLineChart() {
        if (dailyLuckInfos != null && dailyLuckInfos.size() > 0) {
            for (attribute a:attribute.values()) {
                // Cleared first because the entry lists live on the shared enum constants and
                // would otherwise keep points from the previous build.
                a.entries.clear();
            }
            for (int i = 0; i < dailyLuckInfos.size(); i++) {
                float x = i;
                for (attribute a:attribute.values()) {
                    a.entries.add(new Entry(x, dailyLuckInfos.get(i).gradeMap.get(a.name())));
                }
            }
            List<ILineDataSet> dataSets = new ArrayList<>();
            for (attribute a:attribute.values()) {
                LineDataSet lineDataSet = new LineDataSet(a.entries, a.name());
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet.setColor(a.color);
                lineDataSet.setCircleColor(a.color);
                lineDataSet.setLineWidth(2f);
                lineDataSet.setCircleRadius(3f);
                lineDataSet.setDrawFilled(true);
                // Fill alpha is on a 0-255 scale, so 15 gives only a faint tint under each curve.
                lineDataSet.setFillAlpha(15);
                lineDataSet.setFillColor(a.color);
                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setValueTextColor(a.color);
                lineDataSet.setValueTextSize(12f);
                // Point values are hidden; readings come from the left axis labels.
                lineDataSet.setDrawValues(false);
                dataSets.add(lineDataSet);
            }

            lineData = new LineData(dataSets);
            lc_lineChart.setData(lineData);
            // Visibility is reapplied from the checkboxes because each build creates fresh data
            // sets.
            updateCheckBox();
        }
    }

    /**
     * Any change to the box, from a tap on it or on its parent row via toggle(), runs
     * updateCheckBox, which redraws the chart and saves every box state. initView calls this after
     * restoring saved states, so the restore itself does not trigger the listener.
     */
    private void setParentClick(final CheckBox checkbox) {
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateCheckBox();
            }
        });
        ((View)checkbox.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox.toggle();
            }
        });
    }

    /**
     * Returns early until the first chart build. Each category runs in its own try: if
     * getDataSetByLabel (matching the label ignoring case) returns null, only that category is
     * skipped, and its preference is not written either. After all flags are set, the data and
     * chart are notified and redrawn once.
     */
    private void updateCheckBox() {
        if (lineData == null) return;
        try {
            lineData.getDataSetByLabel(attribute.conclusion.name(), true).setVisible(cb_conclusion.isChecked());
            setSelectExponent(getActivity(), attribute.conclusion.name(), cb_conclusion.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lineData.getDataSetByLabel(attribute.money.name(), true).setVisible(cb_money.isChecked());
            setSelectExponent(getActivity(), attribute.money.name(), cb_money.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lineData.getDataSetByLabel(attribute.study.name(), true).setVisible(cb_study.isChecked());
            setSelectExponent(getActivity(), attribute.study.name(), cb_study.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lineData.getDataSetByLabel(attribute.career.name(), true).setVisible(cb_career.isChecked());
            setSelectExponent(getActivity(), attribute.career.name(), cb_career.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lineData.getDataSetByLabel(attribute.love.name(), true).setVisible(cb_love.isChecked());
            setSelectExponent(getActivity(), attribute.love.name(), cb_love.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lineData.getDataSetByLabel(attribute.sex.name(), true).setVisible(cb_sex.isChecked());
            setSelectExponent(getActivity(), attribute.sex.name(), cb_sex.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lineData.getDataSetByLabel(attribute.safe.name(), true).setVisible(cb_safe.isChecked());
            setSelectExponent(getActivity(), attribute.safe.name(), cb_safe.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lineData.getDataSetByLabel(attribute.health.name(), true).setVisible(cb_health.isChecked());
            setSelectExponent(getActivity(), attribute.health.name(), cb_health.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Data and chart are both notified, then one invalidate redraws with the new visibility.
        lc_lineChart.getData().notifyDataChanged();
        lc_lineChart.notifyDataSetChanged();
        lc_lineChart.invalidate();
    }

    /**
     * Checked shows the ring view and labels the toggle "switch to bar chart"; unchecked shows the
     * bar view and labels it "switch to ring chart". Whichever view becomes visible replays its
     * animation.
     */
    private void setProgressCheck() {
        if (cb_progress.isChecked()) {
            dailyLuckCircleView.setVisibility(View.VISIBLE);
            dailyLuckLineView.setVisibility(View.GONE);
            dailyLuckCircleView.refreshAnim();
            tv_progress_type.setText(MyUtil.TranslateChar("切换条形图", getActivity()));
        } else {
            dailyLuckCircleView.setVisibility(View.GONE);
            dailyLuckLineView.setVisibility(View.VISIBLE);
            dailyLuckLineView.refreshAnim();
            tv_progress_type.setText(MyUtil.TranslateChar("切换圆环图", getActivity()));
        }
    }

    /**
     * Rebuilds the dayLength labels from date; it runs before every updateView call, because that
     * method indexes this list.
     */
    private void updateSelectDate() {
        daysStrings.clear();
        for (int i = 0; i < dayLength; i++) {
            daysStrings.add(getDataString(i));
        }
    }

    /**
     * Offsets 0, 1 and 2 become today, tomorrow and the day after tomorrow; later offsets become
     * the day of month, with the month prepended when it differs from the start date's month.
     * Example: start Jan 10, offset 4 gives "14日"; start Jan 29, offset 3 lands on Feb 1 and gives
     * "2月1日". A null date yields an empty label for offsets of 3 or more.
     */
    private String getDataString(int day) {
        String string = "";
        switch (day) {
            case 0:
                string = "今天";
                break;
            case 1:
                string = "明天";
                break;
            case 2:
                string = "后天";
                break;
            default:
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // The start month is read before add() moves the calendar.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    calendar.add(Calendar.DAY_OF_MONTH, day);
                    int m = calendar.get(Calendar.MONTH) + 1;
                    int d = calendar.get(Calendar.DAY_OF_MONTH);
                    if (m == month) {
                        string = d + "日";
                    } else {
                        string = m + "月" + d + "日";
                    }
                }
                break;
        }
        return string;
    }


    /**
     * Binds every view, then sets up scrolling, the day and member pickers and the avatar click.
     * It configures the chart and restores the saved curve choices, and only then attaches the
     * checkbox listeners.
     */
    private void initView() {
        tv_select_day = (TextView) mainView.findViewById(R.id.tv_select_day);
        ll_select_day = (LinearLayout) mainView.findViewById(R.id.ll_select_day);
        ll_select_member = (LinearLayout) mainView.findViewById(R.id.ll_select_member);
        iv_head = (ImageView) mainView.findViewById(R.id.iv_head);
        tv_username = (TextView) mainView.findViewById(R.id.tv_username);
        cb_progress = (CheckBox) mainView.findViewById(R.id.cb_progress);
        tv_progress_type = (TextView) mainView.findViewById(R.id.tv_progress_type);
        dailyLuckCircleView = (DailyLuckCircleView) mainView.findViewById(R.id.dailyLuckCircleView);
        dailyLuckLineView = (DailyLuckLineView) mainView.findViewById(R.id.dailyLuckLineView);
        ll_blur = (LinearLayout) mainView.findViewById(R.id.ll_blur);
        btn_blur = (Button) mainView.findViewById(R.id.btn_blur);
        tv_constellation = (TextView) mainView.findViewById(R.id.tv_constellation);
        tv_luck_num = (TextView) mainView.findViewById(R.id.tv_luck_num);
        tv_luck_color = (TextView) mainView.findViewById(R.id.tv_luck_color);
        tv_direction = (TextView) mainView.findViewById(R.id.tv_direction);
        tv_luck_clothes = (TextView) mainView.findViewById(R.id.tv_luck_clothes);
        tv_analyze = (TextView) mainView.findViewById(R.id.tv_analyze);
        lc_lineChart = (LineChart) mainView.findViewById(R.id.lc_lineChart);
        cb_conclusion = (CheckBox) mainView.findViewById(R.id.cb_conclusion);
        cb_money = (CheckBox) mainView.findViewById(R.id.cb_money);
        cb_study = (CheckBox) mainView.findViewById(R.id.cb_study);
        cb_career = (CheckBox) mainView.findViewById(R.id.cb_career);
        cb_love = (CheckBox) mainView.findViewById(R.id.cb_love);
        cb_sex = (CheckBox) mainView.findViewById(R.id.cb_sex);
        cb_safe = (CheckBox) mainView.findViewById(R.id.cb_safe);
        cb_health = (CheckBox) mainView.findViewById(R.id.cb_health);

        sv_main = (ObservableScrollView) mainView.findViewById(R.id.sv_main);
        sv_main.setOnScrollChangedCallback(new OnScrollChangedCallback() {
            // Per-callback flag so the chart's entry animation plays only once, the first time its
            // top edge scrolls above the bottom of the screen.
            private boolean isAnim = true;
            @Override
            public void onScroll(int l, int t) {
                if (isAnim) {
                    int[] location = new int[2];
                    lc_lineChart.getLocationOnScreen(location);
                    if (location[1] < DisplayUtil.getDisplaySize(getActivity()).height) {
                        isAnim = false;
                        lc_lineChart.animateY(600, Easing.EasingOption.EaseInOutQuart);
                    }
                }
                // Every scroll event also tells the ring view to hide its animation view.
                if (dailyLuckCircleView != null) {
                    dailyLuckCircleView.hideAnimView();
                }
            }
        });

        // The popup is rebuilt on every tap, dismissing any earlier one, and lists the current day
        // labels with the selected one marked in red.
        ll_select_day.setOnClickListener(new View.OnClickListener() {
            private ListViewPopupWindow selectDatePopupWindow;
            @Override
            public void onClick(View v) {
                if (daysStrings == null || daysStrings.size() <= 0) return;
                if (selectDatePopupWindow != null) selectDatePopupWindow.dismiss();
                selectDatePopupWindow = new ListViewPopupWindow(getActivity());
                selectDatePopupWindow.setData(daysStrings);
                selectDatePopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a different day refreshes only the day view; the chart already
                        // covers every day.
                        if (curDay != position) {
                            curDay = position;
                            updateView();
                        }
                    }
                });
                int[] location = new int[2];
                tv_select_day.getLocationOnScreen(location);
                SparseArray<ListViewPopupWindow.StyleInfo> sparseArray = new SparseArray<>();
                sparseArray.put(curDay, new ListViewPopupWindow.StyleInfo(getResources().getColor(R.color.red_txt)));
                selectDatePopupWindow.setStyleInfo(sparseArray);
                // Placed at the left edge directly below the day text: its screen y plus its
                // height.
                selectDatePopupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0, location[1] + tv_select_day.getHeight());
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a member id the add screen opens empty; otherwise the current member
                // goes along in the "member" extra. Both use request code 100.
                if (member == null || member.id == null || member.id.equals("")) {
                    startActivityForResult(new Intent(getActivity(), AcDailyLuckAddMember.class), 100);
                } else {
                    Intent intent = new Intent(getActivity(), AcDailyLuckAddMember.class);
                    intent.putExtra("member",member);
                    startActivityForResult(intent, 100);
                }
            }
        });

        initChart();
        // The overall curve is always shown on start, whatever its saved value; the others come
        // from saved choices, which default to hidden.
        cb_conclusion.setChecked(true);
        cb_money.setChecked(getSelectExponent(getActivity(), attribute.money.name()));
        cb_study.setChecked(getSelectExponent(getActivity(), attribute.study.name()));
        cb_career.setChecked(getSelectExponent(getActivity(), attribute.career.name()));
        cb_love.setChecked(getSelectExponent(getActivity(), attribute.love.name()));
        cb_sex.setChecked(getSelectExponent(getActivity(), attribute.sex.name()));
        cb_safe.setChecked(getSelectExponent(getActivity(), attribute.safe.name()));
        cb_health.setChecked(getSelectExponent(getActivity(), attribute.health.name()));

        // Attached after the setChecked calls above so that restoring states does not fire
        // updateCheckBox.
        setParentClick(cb_conclusion);
        setParentClick(cb_money);
        setParentClick(cb_study);
        setParentClick(cb_career);
        setParentClick(cb_love);
        setParentClick(cb_sex);
        setParentClick(cb_safe);
        setParentClick(cb_health);

        // 选择成员，最后一项为添加成员
        ll_select_member.setOnClickListener(new View.OnClickListener() {
            // Like the day picker, the popup is rebuilt on each tap from the current member list,
            // so newly added members appear.
            private ListViewPopupWindow selectMemberPopupWindow;
            @Override
            public void onClick(View v) {
                if (selectMemberPopupWindow != null) selectMemberPopupWindow.dismiss();
                selectMemberPopupWindow = new ListViewPopupWindow(getActivity());
                final List<Member> members = DailyLuckData.getMemberAll(getContext());
                final List<String> m = new ArrayList<>();
                for (Member member : members) {
                    m.add(member.name);
                }
                // The last row is "添加" (add); with three members the rows are 0 to 3 and position
                // 3 opens the add screen.
                m.add(MyUtil.TranslateChar("添加",getActivity()));
                selectMemberPopupWindow.setData(m);
                selectMemberPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == m.size() - 1) {
                            startActivityForResult(new Intent(getActivity(), AcDailyLuckAddMember.class), 100);
                        } else {
                            // Picking a member resets the day to today, saves the choice for later
                            // sessions and reloads.
                            curDay = 0;
                            memberID = members.get(position).id;
                            EverydayFragment.setSelectMember(getActivity(), members.get(position).id);
                            update();
                        }
                    }
                });
                int[] location = new int[2];
                ll_select_member.getLocationOnScreen(location);
                selectMemberPopupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0, location[1] + ll_select_member.getHeight());
            }
        });
    }

    /**
     * Sets up the line chart: selection handlers, a hidden legend, bottom x labels taken from
     * daysStrings, left percent labels and fixed view-port margins.
     */
    private void initChart() {
        lc_lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.i("Entry selected", e.toString());
                // Centers the chart on the selected point over 500 ms, using the axis its data set
                // depends on.
                lc_lineChart.centerViewToAnimated(e.getX(), e.getY(),
                lc_lineChart.getData().getDataSetByIndex(h.getDataSetIndex())
                        .getAxisDependency(), 500);
            }
            @Override
            public void onNothingSelected() {
                Log.i("Nothing selected", "Nothing selected.");
            }
        });
        lc_lineChart.setDescription("");
        lc_lineChart.setNoDataText("没有数据");
        // With touch off the chart takes no gestures; the selection listener and the drag and zoom
        // flags below only matter if touch is enabled again.
        lc_lineChart.setTouchEnabled(false);

        // 能否拖动
        lc_lineChart.setDragDecelerationFrictionCoef(0.9f);
        lc_lineChart.setDragEnabled(true);
        lc_lineChart.setScaleEnabled(true);
        lc_lineChart.setDrawGridBackground(false);
        lc_lineChart.setHighlightPerDragEnabled(true);
        lc_lineChart.setPinchZoom(true);
        lc_lineChart.setBackgroundColor(Color.TRANSPARENT);

        Legend l = lc_lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(12f);
        l.setTextColor(Color.WHITE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        // The legend is styled but then disabled, so none is drawn.
        l.setEnabled(false);

        // X轴
        XAxis xAxis = lc_lineChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Starting at 0 with a step of 1 puts labels on whole day indexes only.
        xAxis.setAxisMinimum(0);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public int getDecimalDigits() {
                return 0;
            }
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String s = "";
                try {
                    // Maps the day index to its label; an index outside daysStrings is caught and
                    // leaves the label empty.
                    s = MyUtil.TranslateChar(daysStrings.get((int) value), getActivity());
                } catch (Exception e) {}
                return s;
            }
        });

        // 左Y轴
        YAxis leftAxis = lc_lineChart.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public int getDecimalDigits() {
                return 0;
            }
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                    // Truncates toward zero, so 72.6 shows as "72%".
                    return (int)value + "%";
            }
        });
        // Margins of 40 dp left, 5 dp top, 25 dp right and 20 dp bottom, converted to pixels for
        // the current screen.
        lc_lineChart.setViewPortOffsets(DisplayUtil.dip2px(getActivity(), 40), DisplayUtil.dip2px(getActivity(), 5),
                DisplayUtil.dip2px(getActivity(), 25), DisplayUtil.dip2px(getActivity(), 20));

        // 右Y轴
        lc_lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * Null or whitespace-only text becomes "无" (none); the result then goes through TranslateChar
     * like the other shown text.
     */
    private String toString(String string) {
        return MyUtil.TranslateChar((string == null || string.trim().equals("") ? "无" : string), getActivity());
    }

    /**
     * Binds the title bar and its three buttons and attaches their click handlers.
     */
    private void initTitle() {
        fl_title = (RelativeLayout) mainView.findViewById(R.id.fl_title);
        // In immersive mode the bar grows by the status bar height and its top padding grows by
        // the same amount, so its contents stay below the status bar.
        if (BaseActivity.isImmersive) {
            int statusHeight = DisplayUtil.getStatusHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = fl_title.getLayoutParams();
            layoutParams.height += statusHeight;
            fl_title.setLayoutParams(layoutParams);
            fl_title.setPadding(fl_title.getPaddingLeft(), fl_title.getPaddingTop() + statusHeight, fl_title.getPaddingRight(), fl_title.getPaddingBottom());
        }

        ib_setting = (ImageButton) mainView.findViewById(R.id.ib_setting);
        ib_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AcTodayOption.class);
                startActivityForResult(intent, 100);
            }
        });
        ib_share = (ImageButton) mainView.findViewById(R.id.ib_share);
        ib_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share and settings buttons are hidden during the capture so they do not
                // appear in the image, and are restored once the share screen has been started.
                v.setEnabled(false);
                ib_setting.setVisibility(View.GONE);
                ib_share.setVisibility(View.GONE);
                int statusHeight = 0;
                if (BaseActivity.isImmersive) {
                    statusHeight = DisplayUtil.getStatusHeight(getActivity());
                }
                int i = DisplayUtil.dip2px(getContext(), 52);
                // The capture goes to the share screen through the static AcShareImage.srcBitmap
                // field, not through an Intent extra.
                Bitmap bitmap = ScreenCaptureUtil.activityToBitmap(getActivity(), statusHeight, i + 1);
                AcShareImage.srcBitmap = bitmap;
                startActivity(new Intent(getActivity(), AcShareImage.class));
                ib_setting.setVisibility(View.VISIBLE);
                ib_share.setVisibility(View.VISIBLE);
                v.setEnabled(true);
            }
        });
        ib_ad = (ImageButton) mainView.findViewById(R.id.ib_ad);
        ib_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click and opens the ad link with the title and URL from the last
                // response (both empty if none has arrived), then loads the next ad.
                mNonStandardTm.adClicked();
                Intent intent = new Intent(getActivity(), AcWebView.class);
                intent.putExtra("title", title);
                intent.putExtra("url", clickUrl);
                intent.putExtra("isAd", true);
                mNonStandardTm.loadAd(2802);
                startActivity(intent);
            }
        });
    }

    /**
     * Returning false leaves every key event unhandled by this fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Request code 100 is shared by the settings, add-member and avatar launches. On RESULT_OK a
     * non-empty memberID extra becomes the current member for this session, and the data is
     * reloaded even when no id comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String id = data.getStringExtra("memberID");
                if (id != null && !id.equals("")) {
                    memberID = id;
                }
            }
            update();
        }
    }

    /**
     * Switches to the member named in the intent; an absent or empty memberID extra changes
     * nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        String memberID = intent.getStringExtra("memberID");
        if (memberID != null && !memberID.equals("")) {
            setSelectMember(memberID);
        }
    }

    /**
     * Written synchronously with commit() to the dailyLuckSelectExponent file, keyed by the
     * category's enum name.
     */
    public static void setSelectExponent(Context c,String key, boolean ischeck) {
        SharedPreferences pre = c.getSharedPreferences("dailyLuckSelectExponent", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean(key,ischeck);
        edit.commit();
    }

    /**
     * Unsaved categories read as false, so on first start only the overall curve, forced on in
     * initView, is shown.
     */
    public static boolean getSelectExponent(Context c,String key) {
        SharedPreferences pre = c.getSharedPreferences("dailyLuckSelectExponent", Context.MODE_PRIVATE);
        return pre.getBoolean(key,false);
    }

    /**
     * true means the ring view, false the bar view.
     */
    public static void setShowType(Context c, boolean isCircle) {
        SharedPreferences pre = c.getSharedPreferences("dailyLuckShowType", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean("isCircle",isCircle);
        edit.commit();
    }

    /**
     * Defaults to true, so the ring view is shown until the user switches.
     */
    public static boolean getShowType(Context c) {
        SharedPreferences pre = c.getSharedPreferences("dailyLuckShowType", Context.MODE_PRIVATE);
        return pre.getBoolean("isCircle",true);
    }

    /**
     * Saves the chosen member id for later sessions; in this class it is written by the member
     * picker.
     */
    public static void setSelectMember(Context context, String id) {
        SharedPreferences pre = context.getSharedPreferences("dailyLuckSelectMember", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("selectMember", id);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing was saved, which update() treats as no choice, falling
     * back to the first member.
     */
    public static String getSelectMember(Context context) {
        SharedPreferences pre = context.getSharedPreferences("dailyLuckSelectMember", Context.MODE_PRIVATE);
        return pre.getString("selectMember", "");
    }

}
