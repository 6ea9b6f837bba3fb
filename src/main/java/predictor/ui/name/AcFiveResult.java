/*
 * Shows the five-element breakdown of a name received from AcFiveInput: the surname and the first
 * one or two characters of the given name each get a label from FiveUtils.getWordElement and a
 * matching icon. Below that, a ViewPager holds NameMainFragment and NameSmeFragment, and two tab
 * labels, a sliding indicator and a collapsible header follow the current page. The header height
 * is measured after layout and sets the distance of the header slide. Public getters expose the
 * name and dates, the surname opens AcFirstNameHistory, and share captures the screen for
 * AcShareImage.
 */
package predictor.ui.name;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.five.FiveUtils;
import predictor.ui.BaseActivity;
import predictor.ui.BaseFragment;
import predictor.ui.ViewPagerFragmentAdapter;
import predictor.ui.share.AcShareImage;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.util.ScreenCaptureUtil;
import predictor.xdream.R;

public class AcFiveResult extends BaseActivity implements View.OnClickListener {

    private TextView name_main; //主要起名
    private TextView name_same; //重名分析

    private ImageView name_back;  //返回
    private ImageView name_share; //分享

    /**
     * Both dates are null when "hasDate" is false, or when the caller sent no date extras.
     */
    private Date lunar;
    private Date solar;
    private boolean hasDate;

    private RelativeLayout root;
    private RelativeLayout pager_title_layout; //包裹着主要起名和重名分析

    private FrameLayout fl_head;
    private RelativeLayout title_bar;
    private RelativeLayout view_anim;

    private View indictor;

    /**
     * Header height in pixels; it stays 0 until the post in onCreate runs, and clickPage slides
     * the header by this distance.
     */
    private int NameLayoutHeight = 0;   //滚动布局的高度
    private int AnimViewHeight = 0;  //动画View的top距离
    private int viewPagerHeight = 0;

    private TranslateAnimation translateAnim;

    private NameMainFragment nameMainFragment;
    private NameSmeFragment nameSameFragment;
    private List<BaseFragment> fragments;
    private ViewPager view_pager;

    public String getName() {
        return name;
    }

    /**
     * Given name and surname, taken from the "name" and "xing" extras as split by the input page.
     */
    private String name;
    private String xing;

    public String getXing(){
        return xing;
    }

    public Date getLunar() {
        return lunar;
    }

    public Date getSolar() {
        return solar;
    }

    private LinearLayout ll_name2;             //姓名栏目布局

    private ImageView iv_element1,iv_element2;  //姓名五行属性的图标

    private TextView tv_firstName,tv_name1,tv_name2,tv_name1Five,tv_name2Five;   //姓、和名字五行属性


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_five_result);
        this.xing = getIntent().getStringExtra("xing");
        this.name = getIntent().getStringExtra("name");
        // Defaults to true when the extra is absent, so the date extras are read anyway and any
        // missing one comes back null.
        this.hasDate=getIntent().getBooleanExtra("hasDate",true);
        if(hasDate){
            lunar = (Date) getIntent().getSerializableExtra("lunar");
            solar = (Date) getIntent().getSerializableExtra("solar");
        }else{
            lunar=null;
            solar=null;
        }
        initView();
        setData();
        // The surname opens the history page with the same "firstName" key that AcFirstNameHistory
        // reads.
        tv_firstName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcFiveResult.this,
                        AcFirstNameHistory.class);
                intent.putExtra("firstName", xing);
                startActivity(intent);
            }
        });


        // Posted so the sizes are read after the first layout pass; views read directly in
        // onCreate report a height of 0.
        view_pager.post(new Runnable() {

            @Override
            public void run() {
                NameLayoutHeight = fl_head.getHeight();
                viewPagerHeight = view_pager.getHeight();
                AnimViewHeight = view_anim.getTop();
            }
        });

    }

    private void setData() {
        tv_firstName.setText(MyUtil.TranslateChar(xing,this));
        // Only the first two characters of the given name are analysed; a one-character name hides
        // the second slot, and an empty name matches neither branch and leaves both slots as laid
        // out.
        if(name.length()==1){
            ll_name2.setVisibility(View.GONE);
            tv_name1.setText(MyUtil.TranslateChar(name,this));
            // The same element string drives both the text label and the icon choice.
            String element=FiveUtils.getWordElement(name,this).toString();
            tv_name1Five.setText(element);
            iv_element1.setImageResource(getFiveImage(element));
        }else if(name.length()>1) {     ///各自五行属性分析
            ll_name2.setVisibility(View.VISIBLE);
            tv_name1.setText(MyUtil.TranslateChar(String.valueOf(name.charAt(0)),this));
            tv_name2.setText(MyUtil.TranslateChar(String.valueOf(name.charAt(1)),this));
            String element1=FiveUtils.getWordElement(String.valueOf(name.charAt(0)),this).toString();
            String element2=FiveUtils.getWordElement(String.valueOf(name.charAt(1)),this).toString();
            tv_name1Five.setText(element1);
            tv_name2Five.setText(element2);
            iv_element1.setImageResource(getFiveImage(element1));
            iv_element2.setImageResource(getFiveImage(element2));

            String eleStr=element1+element2;

        }

    }

    /**
     * Maps the element strings 金, 木, 水, 火 and 土 to their drawables; any other string returns 0.
     */
    private  int getFiveImage(String element){
        int result=0;
       if(element.equals("金")){
           result=R.drawable.name_jin;
       }else if(element.equals("木")){
           result=R.drawable.name_mu;
       }else if(element.equals("水")){
           result=R.drawable.name_shui;
       }else if(element.equals("火")){
           result=R.drawable.name_huo;
       }else if(element.equals("土")){
           result=R.drawable.name_tu;
       }
        return result;
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when the name is not found, which leaves the result at 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView() {
        view_anim = (RelativeLayout) findViewById(R.id.view_anim);
        fl_head = (FrameLayout) findView(R.id.fl_head);

        ll_name2 = (LinearLayout) findViewById(R.id.ll_name2);

        tv_firstName = (TextView) findViewById(R.id.tv_firstName);

        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        root = (RelativeLayout) findViewById(R.id.root);
        pager_title_layout = (RelativeLayout) findViewById(R.id.pager_title_layout);
        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        name_main = (TextView) findViewById(R.id.name_main);
        name_same = (TextView) findViewById(R.id.name_same);
        tv_name2 = (TextView) findViewById(R.id.tv_name2);
        tv_name1Five = (TextView) findViewById(R.id.tv_name1Five);
        tv_name2Five = (TextView) findViewById(R.id.tv_name2Five);
        iv_element1 = (ImageView) findViewById(R.id.iv_element1);
        name_back = (ImageView) findViewById(R.id.name_back);
        name_share = (ImageView) findViewById(R.id.name_share);
        iv_element2 = (ImageView) findViewById(R.id.iv_element2);
        indictor = findViewById(R.id.indictor);
        view_pager = (ViewPager) findViewById(R.id.view_pager);


        name_main.setOnClickListener(this);
        name_same.setOnClickListener(this);
        name_back.setOnClickListener(this);
        name_share.setOnClickListener(this);


        // The order of the fragment list sets the page indices: 0 is the main analysis and 1 the
        // duplicate-name analysis, matching the cases in clickPage and onClick.
        fragments = new ArrayList<BaseFragment>();
        fragments.add((nameMainFragment = new NameMainFragment()));
        fragments.add((nameSameFragment = new NameSmeFragment()));
        view_pager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),
                fragments));

        // After layout the indicator is set to half the display width, one half for each tab.
        indictor.post(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indictor
                        .getLayoutParams();
                params.width = DisplayUtil.getDisplaySize(AcFiveResult.this).width / 2;
                indictor.setLayoutParams(params);
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

                // Keeps the tab colours and the header in step when the page changes by swiping.
                clickPage(arg0);
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       int positionOffsetPixels) {
                indictor.post(new Runnable() {

                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indictor
                                .getLayoutParams();
                        // The indicator follows the swipe, with leftMargin = (position +
                        // positionOffset) × indicator width: for a 540 px indicator halfway from
                        // page 0 to page 1 (0 + 0.5) it sits at 270 px, and on page 1 it sits at
                        // 540 px.
                        params.leftMargin = (int) ((position + positionOffset) * indictor
                                .getWidth());
                        indictor.setLayoutParams(params);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * 切换到指定页面 .
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void clickPage(int page) {
        // Highlights the active tab in white and the other in white_trans, then slides the header.
        switch (page) {
            case 0:
                name_main.setTextColor(getResources()
                        .getColor(R.color.white));
                name_same.setTextColor(getResources().getColor(
                        R.color.white_trans));

                // Page 0: the header slides from −NameLayoutHeight down to its place over 300 ms
                // and becomes visible; if the height is still 0, it simply appears.
                translateAnim = new TranslateAnimation(0, 0, -(NameLayoutHeight),0);
                translateAnim.setDuration(300);
                fl_head.startAnimation(translateAnim);
                fl_head.setVisibility(View.VISIBLE);
                break;
            case 1:
                name_main.setTextColor(getResources().getColor(
                        R.color.white_trans));

                name_same.setTextColor(getResources()
                        .getColor(R.color.white));

                // Page 1: the header slides up by its own height over 300 ms and is then set GONE.
                translateAnim = new TranslateAnimation(0, 0, 0, -(NameLayoutHeight));
                translateAnim.setDuration(300);
                fl_head.startAnimation(translateAnim);
                fl_head.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tab tap updates the tabs and header at once and then moves the pager; when the
            // page actually changes, onPageSelected runs clickPage again for the same page.
            case R.id.name_main: // 详细解释
                clickPage(0);
                view_pager.setCurrentItem(0);
                break;
            case R.id.name_same: // 重名分析
                clickPage(1);
                view_pager.setCurrentItem(1);
                break;
            case R.id.name_back:
                finish();
                break;
            case R.id.name_share:
                // The share button is disabled during the capture and re-enabled after the share
                // page has been started.
                v.setEnabled(false);
                // The top offset is the status-bar height when BaseActivity.isImmersive is set,
                // and 0 otherwise.
                Bitmap bitmap = ScreenCaptureUtil
                        .activityToBitmap(
                                AcFiveResult.this,
                                BaseActivity.isImmersive ? DisplayUtil.getStatusHeight(AcFiveResult.this)
                                        : 0, 0);
                Intent intent = new Intent(AcFiveResult.this,
                        AcShareImage.class);
                // The bitmap is handed over through a static field on AcShareImage, not through
                // the intent, so it must be set before startActivity.
                AcShareImage.srcBitmap = bitmap;

                startActivity(intent);
                v.setEnabled(true);
                break;
            default:
                break;
        }

    }

}
