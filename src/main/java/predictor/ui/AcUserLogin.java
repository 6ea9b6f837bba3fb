/*
 * Login and registration screen: a ViewPager holds a login fragment at index 0 and a register
 * fragment at index 1, and a row of tab views plus a sliding needle image mirror the current page.
 * Tab clicks move the pager, while page changes slide the needle and disable the tab of the
 * current page. After creation, unless the intent action is aciton_otherLogin, a stored platform
 * login record redirects to AcLastLogin. UMShareAPI receives forwarded activity results and is
 * released on destroy.
 */
package predictor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.util.AndroidBug5497Workaround;
import predictor.util.KeyboardUtils;
import predictor.xdream.R;

//登录界面
public class AcUserLogin extends BaseActivity {

    private ViewPager vp_pager;
    private LinearLayout ll_tab_group;
    private ImageView iv_needle;//指针

    private TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_login);
        AndroidBug5497Workaround.assistActivity(this);
        titleBarView = getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_loginregsiter);
        if (isImmersive) {//沉浸模式添加布局头
            titleBarView.addStatusHeight();//添加占位布局
        }
        initTab();
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new UserLoginFragment());
        fragments.add(new UserRegisterFragment());
        vp_pager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                KeyboardUtils.hideKeyboard(AcUserLogin.this, AcUserLogin.this);
                try {
                    ll_tab_group.getChildAt(0).setEnabled(true);
                    ll_tab_group.getChildAt(1).setEnabled(true);
                    // Re-enables both tabs, then disables the selected one. Any exception, for
                    // instance from a missing child view, is printed and the tabs keep whatever
                    // state was set before it.
                    ll_tab_group.getChildAt(position).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(final int position,final float positionOffset,final int positionOffsetPixels) {
                // Posted so the needle width is read after layout. The margin follows the drag:
                // with a 180px needle, position 0 and offset 0.5 give a leftMargin of 90, and
                // settling on page 1 gives 180.
                iv_needle.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_needle.getLayoutParams();
                        params.leftMargin=(int) ((position+positionOffset)*iv_needle.getWidth());
                        iv_needle.setLayoutParams(params);
                    }
                });

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Posted to the main looper so the check runs after onCreate has returned. The
        // aciton_otherLogin action skips the redirect entirely.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                if(intent!=null){
                    String action = intent.getAction();
                    if(action!=null && "aciton_otherLogin".equals(action)){
                        return;
                    }
                }
                UserLoginFragment.PlatformLoginInfo platformLoginInfo = UserLoginFragment.getPlatformLoginInfo(AcUserLogin.this);
                // Redirects only when a stored record has a non-null, non-empty platform; finish()
                // removes this screen so going back does not return to it.
                if(platformLoginInfo!=null
                        && platformLoginInfo.platform!=null
                        && !"".equals(platformLoginInfo.platform)){
                    startActivity(new Intent(AcUserLogin.this, AcLastLogin.class));
                    finish();
                }
            }
        });

    }

    /**
     * Sets up the tab row. After layout, the needle is sized to one tab's share of the row width
     * (e.g. a 360px row with 2 tabs gives 180px), and the first tab is marked current by disabling
     * it. Every child gets a click listener that routes to setSelectTab.
     */
    private void initTab() {
        ll_tab_group = (LinearLayout) findViewById(R.id.ll_tab_group);
        iv_needle = (ImageView) findViewById(R.id.iv_needle);
        ll_tab_group.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = iv_needle.getLayoutParams();
                layoutParams.width = ll_tab_group.getWidth()/ll_tab_group.getChildCount();
                iv_needle.setLayoutParams(layoutParams);
                setSelectTab(ll_tab_group.getChildAt(0));
                ll_tab_group.getChildAt(0).setEnabled(false);
            }
        });
        for (int i = 0; i < ll_tab_group.getChildCount(); i++) {
            ll_tab_group.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(v);
                }
            });
        }
    }

    /**
     * Only the first two children map to pages 0 and 1; clicks on any other child do nothing.
     */
    private void setSelectTab(View view) {
        if (view.equals(ll_tab_group.getChildAt(0))) {
            vp_pager.setCurrentItem(0);
        } else if (view.equals(ll_tab_group.getChildAt(1))) {
            vp_pager.setCurrentItem(1);
        }
    }
    /**
     * Asks UMShareAPI for the user's info on the given platform, with results delivered through
     * the listener.
     */
    public void getPlatformInfo(Activity context,SHARE_MEDIA share_MEDIA,UMAuthListener umAuthListener){
        UMShareAPI.get(context).getPlatformInfo(context, share_MEDIA,umAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
