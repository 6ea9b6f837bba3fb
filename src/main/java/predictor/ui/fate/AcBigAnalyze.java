/*
 * Shows a "better than N% nationwide" ranking for one of seven areas, chosen by the "type" extra.
 * Each area method works the same way: it loads gong or fate-weight data from the birthday and
 * gets a raw top value. BigDataUtils turns that value into a display percentage and, using
 * isFemale, a conclusion text. setView then fills the pyramid view and explanation texts. Study
 * and career share the ll_select toggle, which calls update with the other type without restarting
 * the screen. birthday, its lunar form, calendar and isFemale are set once in onCreate and read by
 * each area method.
 */
package predictor.ui.fate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import predictor.LZCalendar.Lunar;
import predictor.calendar.XDate;
import predictor.fate.BigDataUtils;
import predictor.fate.FateWeight;
import predictor.fate.GongInfoDetail;
import predictor.fate.GongInfoSimple;
import predictor.fate.GongUtils;
import predictor.fate.HouseUtils;
import predictor.fate.WeightFateResultInfo;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 大数据分析
 */
public class AcBigAnalyze extends BaseActivity
{

    /**
     * These values serve both as the "type" extra and as indexes into topStrings, so their order
     * must match that array.
     */
    public static final int fate = 0;
    public static final int money = 1;
    public static final int love = 2;
    public static final int study = 3;
    public static final int career = 4;
    public static final int children = 5;
    public static final int house = 6;

    /**
     * Each template has one %s slot, which receives the percentage with its sign. For example, 85
     * becomes "85%".
     */
    private String[] topStrings = new String[]{
            "你的命运比全国%s的人要好",
            "你的财运比全国%s的人要好",
            "你的婚恋运势比全国%s的人要好",
            "你的学业比全国%s的人要好",
            "你的事业比全国%s的人要好",
            "你的子女发展潜力比全国%s的人要好",
            "你的房屋住宅比全国%s的人要好"
    };

    private TextView title_hint;
    private TextView title;
    private TextView hint_tv;
    private TextView tv_explain;
    private TextView tv_explain_tit;
    private PyramidView pyramidView;
    private LinearLayout ll_select;
    private LinearLayout hint_layout;
    private Date birthday;
    private Date birthdayLunar;
    private boolean isFemale;
    private Calendar calendar;
    private View hint_view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_big_analyze);

        TitleBarView titleBarView = getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_bazisuanming);
        titleBarView.addRightButton(titleBarView.getShareButton());
        hint_view = findViewById(R.id.hint_view);
        title_hint = findViewById(R.id.title_hint);
        hint_tv = findViewById(R.id.hint_tv);
        title = findViewById(R.id.title);
        tv_explain = findViewById(R.id.tv_explain);
        tv_explain_tit = findViewById(R.id.tv_explain_tit);
        ll_select = findViewById(R.id.ll_select);
        hint_layout = findViewById(R.id.hint_layout);
        pyramidView = findViewById(R.id.pyramidView);

        // -1 is the default for a missing extra. The screen shows a toast and finishes without
        // reading the other extras.
        final int type = getIntent().getIntExtra("type", -1);
        if (type == -1)
        {
            Toast.makeText(this, "type == -1", Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
            // birthday must be present, because the lunar conversion and every area method use it.
            // calendar holds the lunar date for the simple-gong lookups in career and study.
            birthday = (Date) getIntent().getSerializableExtra("birthday");
            isFemale = getIntent().getBooleanExtra("isFemale", false);
            birthdayLunar = DateUtils.toLunarDate(birthday);
            calendar = Calendar.getInstance();
            calendar.setTime(birthdayLunar);
            // Child 0 switches to study and child 1 to career. Both are re-enabled and then the
            // tapped one is disabled, so the disabled button marks the area on show.
            ll_select.getChildAt(0).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ll_select.getChildAt(0).setEnabled(true);
                    ll_select.getChildAt(1).setEnabled(true);
                    v.setEnabled(false);
                    update(study);
                }
            });

            ll_select.getChildAt(1).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ll_select.getChildAt(0).setEnabled(true);
                    ll_select.getChildAt(1).setEnabled(true);
                    v.setEnabled(false);
                    update(career);
                }
            });

            // Sets the toggle's initial state the same way, disabling the button for the incoming
            // type. The toggle is visible only for these two types.
            if (type == career)
            {
                ll_select.getChildAt(0).setEnabled(true);
                ll_select.getChildAt(1).setEnabled(false);
            }
            if (type == study)
            {
                ll_select.getChildAt(0).setEnabled(false);
                ll_select.getChildAt(1).setEnabled(true);
            }
            if (type == career || type == study)
                ll_select.setVisibility(View.VISIBLE);
            else
                ll_select.setVisibility(View.GONE);

            update(type);
        }
    }

    /**
     * Dispatches to the matching area method. A type outside 0–6 matches no case and leaves the
     * views unchanged.
     */
    private synchronized void update(int type)
    {
        switch (type)
        {
            case house:
                house();
                break;
            case children:
                children();
                break;
            case career:
                career();
                break;
            case study:
                study();
                break;
            case love:
                love();
                break;
            case money:
                money();
                break;
            case fate:
                fate();
                break;
        }
    }

    /**
     * The hint block is used only by fate(), which calls viewShow. Every other area hides it, so
     * switching areas leaves no stale hint.
     */
    private void viewHide() {
        hint_layout.setVisibility(View.GONE);
        hint_tv.setVisibility(View.GONE);
        hint_view.setVisibility(View.GONE);
    }
    private void viewShow() {
        hint_layout.setVisibility(View.VISIBLE);
        hint_tv.setVisibility(View.VISIBLE);
        hint_view.setVisibility(View.VISIBLE);
    }
    /**
     * The housing ranking reads MoneyTop but converts it with HouseUtils instead of BigDataUtils.
     * Its detail text comes from the house tables looked up by the solar birthday.
     */
    private void house()
    {
        viewHide();
        GongInfoDetail info = GongUtils.getGongInfoDetail(new Lunar(birthday).getChineseCalendar(), R.raw.gong_detail, this);
        int top = HouseUtils.getTop(info.MoneyTop);
        String explain = HouseUtils.getTopDes(info.MoneyTop, R.raw.big_data_conclusion_house, this);
        // The two full-width spaces indent the first line of the paragraph, a prefix repeated for
        // every explanation text.
        String des = "　　" + explain;
        HouseUtils.HouseInfo houseInfo = HouseUtils.getHouseInfo(birthday, R.raw.house, R.raw.house_table, this);
        String desTit = "　　" + houseInfo.explain;
        title.setText(MyUtil.TranslateChar("房屋住宅", this));
        // String.format puts, for example, top 72 into topStrings[house] as "72%".
        setView("房屋住宅", top, String.format(topStrings[house], top + "%"), des, desTit);
    }

    /**
     * Conclusion texts from BigDataUtils depend on isFemale, so the same ChildrenTop can read
     * differently for men and women.
     */
    private void children()
    {
        viewHide();
        GongInfoDetail info = GongUtils.getGongInfoDetail(new Lunar(birthday).getChineseCalendar(), R.raw.gong_detail, this);
        int top = BigDataUtils.getFriendlyTop(info.ChildrenTop);
        String explain = BigDataUtils.getGongBigDataExplain(info.ChildrenTop, isFemale, R.raw.big_data_conclusion_children, this);
        String des = "　　" + explain;
        String desTit = "　　" + info.Children + getString(R.string.fate_result_children_tip);
        title.setText(MyUtil.TranslateChar("子孙后代", this));
        setView("子孙", top, String.format(topStrings[children], top + "%"), des, desTit);
    }

    /**
     * The detailed gong comes from the solar birthday's Chinese calendar, while the simple gong
     * (for Job) comes from the lunar date held in calendar.
     */
    private void career()
    {
        viewHide();
        GongInfoDetail info = GongUtils.getGongInfoDetail(new Lunar(birthday).getChineseCalendar(), R.raw.gong_detail, this);

        GongInfoSimple simpleGong=GongUtils.getGongInfoSimple(calendar.getTime(),R.raw.gong_simple, this);

        String title = "事业";
        int top = info.CareerTop;
        int array = R.raw.big_data_conclusion_career;
        String topStr = topStrings[career];

        int displayTop = BigDataUtils.getFriendlyTop(top);
        String mark = BigDataUtils.getGongBigDataExplain(top, isFemale, array, this);
        String mark1 = "　　" + mark;

        String explain=info.Career;
        // Joins Career and Job, adding a full stop "。" only when Career does not already end in
        // one. For example, "X" and "Y" become "X。Y", while "X。" and "Y" become "X。Y".
        if(explain.trim().endsWith("。")||explain.endsWith("."))
            explain=explain+simpleGong.Job;
        else
            explain=explain+"。"+simpleGong.Job;

        String explainTit = "　　" + explain;
        // The local String title hides the TextView field of the same name, so the header has to
        // be set through this.title.
        this.title.setText(MyUtil.TranslateChar("事业学业", this));
        setView(title, displayTop, String.format(topStr, displayTop + "%"), mark1, explainTit);
    }

    /**
     * Same steps as career, but with StudyTop and the study conclusion file and template. The
     * header is the same as career's, so toggling changes only the ranking and texts.
     */
    private void study()
    {
        viewHide();
        GongInfoDetail info = GongUtils.getGongInfoDetail(new Lunar(birthday).getChineseCalendar(), R.raw.gong_detail, this);

        GongInfoSimple simpleGong=GongUtils.getGongInfoSimple(calendar.getTime(),R.raw.gong_simple, this);

        String title = "学业";
        int top = info.StudyTop;
        int array = R.raw.big_data_conclusion_study;
        String topStr = topStrings[study];

        int displayTop = BigDataUtils.getFriendlyTop(top);
        String mark = BigDataUtils.getGongBigDataExplain(top, isFemale, array, this);
        String mark1 = "　　" + mark;


        String explain=info.Career;
        if(explain.trim().endsWith("。")||explain.endsWith("."))
            explain=explain+simpleGong.Job;
        else
            explain=explain+"。"+simpleGong.Job;

        String explainTit = "　　" + explain;
        this.title.setText(MyUtil.TranslateChar("事业学业", this));
        setView(title, displayTop, String.format(topStr, displayTop + "%"), mark1, explainTit);
    }

    /**
     * Marriage ranking from LoveTop and the love conclusion file; the detail text is info.Love.
     */
    private void love()
    {
        viewHide();
        GongInfoDetail info = GongUtils.getGongInfoDetail(new Lunar(birthday).getChineseCalendar(), R.raw.gong_detail, this);

        String title = "婚姻爱情";
        int top = info.LoveTop;
        int array = R.raw.big_data_conclusion_love;
        String topStr = topStrings[love];

        int displayTop = BigDataUtils.getFriendlyTop(top);
        String mark = BigDataUtils.getGongBigDataExplain(top, isFemale, array, this);
        String mark1 = "　　" + mark;

        String explain = (info == null) ? "无" : info.Love;
        String explainTit = "　　" + explain;
        this.title.setText(MyUtil.TranslateChar("婚姻爱情", this));
        setView(title, displayTop, String.format(topStr, displayTop + "%"), mark1, explainTit);
    }

    /**
     * Wealth ranking from MoneyTop and the money conclusion file; the detail text is info.Money.
     */
    private void money()
    {
        viewHide();
        GongInfoDetail info = GongUtils.getGongInfoDetail(new Lunar(birthday).getChineseCalendar(), R.raw.gong_detail, this);

        String title = "财运";
        int top = info.MoneyTop;
        int array = R.raw.big_data_conclusion_money;
        String topStr = topStrings[money];

        int displayTop = BigDataUtils.getFriendlyTop(top);
        String mark = BigDataUtils.getGongBigDataExplain(top, isFemale, array, this);
        String mark1 = "　　" + mark;

        String explain = (info == null) ? "无" : info.Money;
        String explainTit = "　　" + explain;
        this.title.setText(MyUtil.TranslateChar("财运走势", this));
        setView(title, displayTop, String.format(topStr, displayTop + "%"), mark1, explainTit);
    }

    /**
     * Unlike the other areas, the ranking comes from FateWeight, built from the birthday's year,
     * month, day and hour. GetResult takes a male flag, so isFemale is negated. This is the only
     * area that shows the hint block, filled with fateInfo.explain.
     */
    private void fate()
    {
        viewShow();
        XDate xdate = new XDate(birthday);
        FateWeight fateWeight = new FateWeight(xdate.getYear(), xdate.getMonth(), xdate.getDay(), xdate.getHour());
        WeightFateResultInfo fateInfo = fateWeight.GetResult(!isFemale, R.raw.fate_weight_result_list, this);

        String title = "命运";
        int top = fateInfo.top;
        int array = R.raw.big_data_conclusion_fate;
        String topStr = topStrings[fate];

        int displayTop = BigDataUtils.getFriendlyTop(top);
        String mark = BigDataUtils.getGongBigDataExplain(top, isFemale, array, this);
        String mark1 = "　　" + mark;

        // '#' in the stored mark text separates lines, so each one becomes a newline.
        String markTit = fateInfo.mark.replace("#", "\n");
        String explain = fateInfo.explain;
        hint_tv.setText(MyUtil.TranslateChar(explain, this));
        this.title.setText(MyUtil.TranslateChar("命理批文", this));
        setView(title, displayTop, String.format(topStr, displayTop + "%"), mark1, markTit);
    }

    /**
     * The number is set before startAnim so the animation runs toward the new value. Each visible
     * string passes through MyUtil.TranslateChar before display.
     */
    private void setView(String title, int num, String topString, String explain, String markTit)
    {
        pyramidView.setTopString(MyUtil.TranslateChar(topString, this));
        pyramidView.setBottomString("");
        pyramidView.setNum(num);
        pyramidView.startAnim();

        tv_explain.setText(MyUtil.TranslateChar(explain, this));
        tv_explain_tit.setText(MyUtil.TranslateChar(markTit, this));
    }

}
