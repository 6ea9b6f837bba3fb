/*
 * Shows a birth-chart reading for the birthday and gender passed in the launching Intent, and
 * controls access to a paid follow-up screen. onCreate converts the birthday to a lunar date,
 * loads the fate data, binds the views, fills each text section from several lookup helpers, then
 * sets the pay button label. initView must run before setData and refreshBuyButton, because both
 * write to the views it binds. Taps on the section blocks open analysis screens, while the pay
 * button checks login and purchase state and then either opens the time list directly or asks for
 * payment through MoneyUI. The pay label is recomputed on each resume, so it follows login or
 * purchase changes made on other screens.
 */
package predictor.ui.fate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import predictor.fate.FateWeight;
import predictor.fate.GongInfoDetail;
import predictor.fate.GongInfoSimple;
import predictor.fate.GongUtils;
import predictor.fate.HouseUtils;
import predictor.fate.IllUtils;
import predictor.fate.ParseIllList;
import predictor.fate.WeightFateResultInfo;
import predictor.money.SkuUtils;
import predictor.myview.TitleBarView;
import predictor.pay.PayValidator;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.utilies.ConstantData;
import predictor.utilies.Translation;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class AcFateResult extends BaseActivity{

    private Date birthday;
    /**
     * Lunar form of birthday, computed once in onCreate; it feeds the FateWeight and Gong lookups,
     * the purchase check and every screen opened with a "lunar" extra.
     */
    private Date birthdayLunar;
    /**
     * Read from the "gender" extra, default 1; isFemale treats only 0 as female.
     */
    private int gender;
    private Button btn_pay;
    private TextView tv_conclusion;
    private TextView tv_explain;
    private TextView tv_explain_explain;
    private TextView tv_money;
    private TextView tv_marriage;
    private TextView tv_career;
    private TextView tv_descendant;
    private TextView tv_health;
    private TextView tv_house;
    private Button btn_example;
    private Button btn_loveMore;
    private LinearLayout btn_loveAnalyze;
    private LinearLayout btn_moneyAnalyze;
    private LinearLayout btn_careerAnalyze;
    private LinearLayout btn_childrenAnalyze;
    private LinearLayout btn_healthAnalyze;
    private LinearLayout btn_fateAnalyze;
    private LinearLayout btn_houseAnalyze;

    /**
     * Shared by the six section blocks other than health; each maps its view id to an AcBigAnalyze
     * type and passes the solar birthday, not the lunar one.
     */
    private View.OnClickListener analyzeOnClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Intent intent = new Intent(AcFateResult.this, AcBigAnalyze.class);
            // Type stays -1 for an unmatched id. AcBigAnalyze.study is not sent from this
            // screen.
            int type = -1;
            switch (id) {
            case R.id.btn_fateAnalyze:
                type = AcBigAnalyze.fate;
                break;
            case R.id.btn_moneyAnalyze:
                type = AcBigAnalyze.money;
                break;
            case R.id.btn_houseAnalyze:
                type = AcBigAnalyze.house;
                break;
            case R.id.btn_loveAnalyze:
                type = AcBigAnalyze.love;
                break;
            case R.id.btn_careerAnalyze:
                type = AcBigAnalyze.career;
                break;
            case R.id.btn_childrenAnalyze:
                type = AcBigAnalyze.children;
                break;

            default:
                break;
            }
            intent.putExtra("type", type);
            intent.putExtra("birthday", birthday);
            // The flag is false only for gender 1 and true for every other value.
            intent.putExtra("isFemale", gender == 1?false:true);
            startActivity(intent);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_fate_result);
        TitleBarView titleBarView = getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_bazisuanming);
        titleBarView.addRightButton(titleBarView.getShareButton());
        Intent intent = getIntent();
        // getSerializableExtra gives null when the extra is absent, and the check below then falls
        // back to the current time so the lookups still have a date.
        birthday = (Date) intent.getSerializableExtra("birthday");
        gender = intent.getIntExtra("gender", 1);
        if (birthday == null) {
            birthday = new Date();
        }
        birthdayLunar = DateUtils.toLunarDate(birthday);
        // Loads the weighted result table before setData, which asks FateWeight for a result from
        // the same raw resource.
        ConstantData.InitFateData(R.raw.fate_weight_result_list, this);
        initView();
        setData();
        refreshBuyButton();
    }

    /**
     * Fills the nine result text views; the fate weight and Gong lookups use the lunar date, while
     * the health and house lookups take the solar birthday.
     */
    private void setData(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthdayLunar);
        int y = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so a lunar third month reads 2 here and becomes 3.
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        FateWeight fate = new FateWeight(y, m, d, h);
        // The first argument is the male flag, true whenever gender is not 0.
        WeightFateResultInfo info = fate.GetResult(!isFemale(), R.raw.fate_weight_result_list, this);

            //初始化公信息
        GongInfoDetail tmpGong = GongUtils.getGongInfoDetail(calendar.getTime(), R.raw.gong_detail, this);
        GongInfoSimple sGong = GongUtils.getGongInfoSimple(calendar.getTime(), R.raw.gong_simple, this);
        // A missing Gong record does not stop the screen: the solar date and gender go to
        // analytics, and the sections below show the fallback text 无 instead.
        if(tmpGong == null || sGong == null){
                MobclickAgent.reportError(this, getClass().getName() + "："
                        + DateUtils.getDesDate(this, birthday) + "," + gender);
        }

        String space = "　　";//两个全角空格

        // Each full-width comma starts a new line, so the conclusion shows one phrase per line;
        // mark below does the same with #.
        String conclusion = info.conclusion.replace("，", "\n");
        // The three texts from the fate result go through Translation when traditional script is
        // set, while money, love, health and house go through MyUtil.TranslateChar instead.
        if(CommonData.isTrandition()) {
            conclusion = Translation.ToTradition(conclusion);
        }
        tv_conclusion.setText(conclusion);
        String mark = info.mark.replace("#", "\n");
        if(CommonData.isTrandition()){
            mark = Translation.ToTradition(mark);
        }
        tv_explain.setText(mark);
        String explain = info.explain;
        if(CommonData.isTrandition()){
            explain = Translation.ToTradition(explain);
        }
        // The leading pair of full-width spaces acts as a first-line indent for each paragraph.
        tv_explain_explain.setText(space + explain);
        String money = tmpGong == null?"无":tmpGong.Money;
        money = MyUtil.TranslateChar(money,this);
        tv_money.setText(space + money);
        String love = tmpGong == null?"无":tmpGong.Love;
        love = MyUtil.TranslateChar(love,this);
        tv_marriage.setText(space + love);


        String career = "";
        // Career needs both Gong records, so either one missing gives the fallback.
        if(tmpGong == null || sGong == null){
            career = "无";
        }
        else if(tmpGong.Career.trim().endsWith("。") || tmpGong.Career.endsWith(".")){
            career = tmpGong.Career + sGong.Job;
        }
        else{
            career = tmpGong.Career + "。" + sGong.Job;
        }
        if(CommonData.isTrandition())
            career = Translation.ToTradition(career);
        tv_career.setText(space + career);

        // The children tip string is appended even when the fallback text is used.
        String tmpStr = (tmpGong == null?"无":tmpGong.Children) + this.getString(R.string.fate_result_children_tip);
        if(CommonData.isTrandition())
            tmpStr = Translation.ToTradition(tmpStr);
        tv_descendant.setText(space + tmpStr);

        ParseIllList.IllInfo illinfo = IllUtils.getIllInfo(birthday, R.raw.ill_list, R.raw.age_ill, R.raw.age_ill_table, this);
        tv_health.setText(MyUtil.TranslateChar("　　" + illinfo.ill, this));

        HouseUtils.HouseInfo houseInfo = HouseUtils.getHouseInfo(birthday, R.raw.house, R.raw.house_table, this);
        tv_house.setText(MyUtil.TranslateChar("　　" + houseInfo.explain, this));
    }

    /**
     * Binds every view and wires three kinds of listener: pay, example and love-more share
     * onClickListener, six section blocks share analyzeOnClick, and health gets its own.
     */
    private void initView(){
        btn_pay = (Button)findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(onClickListener);
        tv_conclusion = (TextView)findViewById(R.id.tv_conclusion);
        tv_explain = (TextView)findViewById(R.id.tv_explain);
        tv_explain_explain = (TextView)findViewById(R.id.tv_explain_explain);
        tv_money = (TextView)findViewById(R.id.tv_money);
        tv_marriage = (TextView)findViewById(R.id.tv_marriage);
        tv_career = (TextView)findViewById(R.id.tv_career);
        tv_descendant = (TextView)findViewById(R.id.tv_descendant);
        tv_health = (TextView)findViewById(R.id.tv_health);
        tv_house = (TextView)findViewById(R.id.tv_house);
        btn_example = (Button)findViewById(R.id.btn_example);
        btn_example.setOnClickListener(onClickListener);

        btn_loveMore = (Button)findViewById(R.id.btn_loveMore);
        btn_loveMore.setOnClickListener(onClickListener);

        btn_loveAnalyze = (LinearLayout) findViewById(R.id.btn_loveAnalyze);
        btn_moneyAnalyze = (LinearLayout) findViewById(R.id.btn_moneyAnalyze);
        btn_careerAnalyze = (LinearLayout) findViewById(R.id.btn_careerAnalyze);
        btn_childrenAnalyze = (LinearLayout) findViewById(R.id.btn_childrenAnalyze);
        btn_healthAnalyze = (LinearLayout) findViewById(R.id.btn_healthAnalyze);
        btn_fateAnalyze = (LinearLayout) findViewById(R.id.btn_fateAnalyze);
        btn_houseAnalyze = (LinearLayout) findViewById(R.id.btn_houseAnalyze);
        btn_loveAnalyze.setOnClickListener(analyzeOnClick);
        btn_moneyAnalyze.setOnClickListener(analyzeOnClick);
        btn_careerAnalyze.setOnClickListener(analyzeOnClick);
        btn_childrenAnalyze.setOnClickListener(analyzeOnClick);
        btn_fateAnalyze.setOnClickListener(analyzeOnClick);
        btn_houseAnalyze.setOnClickListener(analyzeOnClick);
        // Health opens AcHealthAnalyze with only the solar birthday; no sex flag is sent.
        btn_healthAnalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcFateResult.this, AcHealthAnalyze.class);
                intent.putExtra("birthday", birthday);
                startActivity(intent);
            }
        });
    }

    /**
     * One SKU key ties together the price on the button, the consumed check and the payment
     * dialog.
     */
    private static final String SKU_FATE_TIME = "fate_time";
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.btn_example://示例
                // The example opens the time list for a fixed date, stop year and female chart,
                // whatever the user's birthday is; if parsing fails, a null date is still sent.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
                Date tmpLunarDate = null;
                try {
                    tmpLunarDate = sdf.parse("1953-12-25 01");
                } catch (Exception e) {e.printStackTrace();}
                int stopYear = 1995;
                Intent intent = new Intent(AcFateResult.this, AcFateTimeList.class);
                intent.putExtra("stopYear", stopYear);
                intent.putExtra("lunar", tmpLunarDate);
                intent.putExtra("isMale", false);
                startActivity(intent);
                break;

            case R.id.btn_pay: // 付费按钮
                fateTime();
                break;
            case R.id.btn_loveMore:
                Intent intentMate = new Intent(AcFateResult.this, AcMate.class);
                intentMate.putExtra("lunar", birthdayLunar);
                // AcMate gets the lunar date and the male flag, unlike the solar date sent to the
                // analysis screens.
                intentMate.putExtra("isMale", isFemale()?false:true);
                startActivity(intentMate);
                break;

            default:
                break;
            }

        }
    };

    /**
     * Opens the time list when the user is logged in and this chart was paid for or the SKU
     * already consumed; otherwise it asks for payment, or for login when signed out. A logged-in
     * state with no readable user returns without any message.
     */
    public void fateTime(){
        if(UserLocal.IsLogin(this)){
            UserInfo userInfo = UserLocal.ReadUser(this);
            if(userInfo == null) return;
            // 如果已经购买，或者消费过，开始排运势
            boolean bPay = PayValidator.HasPay(birthdayLunar, isFemale(), this);
            if(bPay || SkuUtils.IsConsume(userInfo.User, SKU_FATE_TIME, this)){
                ShowFateTime(); //查看大运
            }
            else{// 第一次，消费
                MoneyUI.ShowInputPasswordDialog(userInfo.User, SKU_FATE_TIME, new MyOnPayEvent(), this);
            }
        }
        else{
            MoneyUI.ShowToLoginDialog(this);
        }
    }
    /**
     * Only success and error act: success opens the time list directly and error shows the
     * message, while recharge, already-paid and cancel do nothing. The label is not refreshed
     * here; onResume does it when the user comes back from the opened screen.
     */
    public class MyOnPayEvent implements MoneyUI.OnPayEvent{
        @Override
        public void onRecharge() {

        }

        @Override
        public void onHasPay() {
        }

        @Override
        public void onPaySuccess() {
            ShowFateTime();
        }

        @Override
        public void onPayError(String err) {
            Toast.makeText(AcFateResult.this, err, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }
    }
    /**
     * Passes the lunar date and male flag, the same pair used for the purchase check.
     */
    public void ShowFateTime(){
        Intent intent = new Intent(this, AcFateTimeList.class);
        intent.putExtra("lunar", birthdayLunar);
        intent.putExtra("isMale", isFemale()?false:true);
        startActivity(intent);
    }

    /**
     * Mirrors the fateTime check, so the paid label appears only when a tap would open the list
     * without payment; the signed-out and unreadable-user cases both show the price text.
     */
    public void refreshBuyButton(){
        String payTipFormat = this.getString(R.string.fate_result_pay);
        String price = this.getProductPrice();
        // The format string receives the price as text, such as "30".
        String payTip = String.format(payTipFormat, price);

        if(UserLocal.IsLogin(this)){
            UserInfo userInfo = UserLocal.ReadUser(this);
            if(userInfo != null){
                boolean bPay = PayValidator.HasPay(birthdayLunar, isFemale(), this);
                // 如果已经购买，或者消费过，开始排运势
                if(bPay || SkuUtils.IsConsume(userInfo.User,SKU_FATE_TIME, this)){
                    btn_pay.setText(R.string.fate_result_has_paid);
                }
                else{// 第一次，消费
                    btn_pay.setText(payTip);
                }

            }
            else{
                btn_pay.setText(payTip);
            }

        }
        else{
            btn_pay.setText(payTip);
        }

    }


    public String getProductPrice(){
        // The SKU price is negated before display, so a lookup result of -30 shows as "30".
        int money = -SkuUtils.GetPriceBySKU(SKU_FATE_TIME, this);
        return String.valueOf(money);
    }
    /**
     * Only gender 0 counts as female, so the default of 1 from onCreate means male.
     */
    private boolean isFemale(){
        return gender == 0;
    }

    /**
     * Runs after onCreate too, so the label is set twice on start, and again after returning from
     * login, payment or the time list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBuyButton();
    }

}
