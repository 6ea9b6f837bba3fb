/*
 * Lists ways to earn coins: recharge, a store review, the daily sign-in, registration, following,
 * and sharing the app. For each task it shows whether it is done or what it pays, with prices read
 * from SkuUtils by SKU key. RefreshState rebuilds these labels and the isComment, isSign and
 * isRegister flags from the stored user on every resume. The review reward is paid in onRestart,
 * when the user comes back after GiveComment sent them to the market page. The share reward is
 * paid in onActivityResult after the share dialog returns OK.
 */
package predictor.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;

import predictor.money.SkuUtils;
import predictor.questions.GoodCommentValidator;
import predictor.ui.share.AcShareDialog;
import predictor.ui.share.ShareGiveCoin;
import predictor.ui.sign.AcSign;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.utilies.Utilities;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class AcEarnList extends BaseActivity {

    private LinearLayout btnRecharge;
    private LinearLayout btnComment;
    private LinearLayout btnSign;
    private LinearLayout btnRegister;
    private LinearLayout btnFollow;
    private LinearLayout btnShare;

    private TextView tv_sign;
    private TextView tv_comment;
    private TextView tv_register;
    private TextView tv_share;

    /**
     * Request code for the share dialog. onActivityResult compares against the literal 100, so the
     * two values must stay equal.
     */
    private final int requestCode_share = 100;
    /**
     * isComment, isSign and isRegister are written only by RefreshState. onRestart and the click
     * handler read them, relying on onResume having run first.
     */
    private boolean isComment = false;
    private boolean isSign = false;
    private boolean isRegister = false;

    /**
     * Set once the review reward succeeds, so a later return to this activity instance does not
     * pay again.
     */
    private boolean hadGiven = false;
    /**
     * Marks that the user left through GiveComment. Without it, returning from the recharge or
     * sign-in screens would also trigger the review reward in onRestart.
     */
    private boolean fromButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_earn_list);
        getTitleBar().setTitle(R.drawable.nav_title_aboutyibi);

        InitView();
    }

    /**
     * One shared OnClick listener serves all six task rows and dispatches on the view id.
     */
    public void InitView() {
        OnClick onclick = new OnClick();
        btnRecharge = (LinearLayout) findViewById(R.id.btnRecharge);
        btnRecharge.setOnClickListener(onclick);
        btnComment = (LinearLayout) findViewById(R.id.btnComment);
        btnComment.setOnClickListener(onclick);
        btnSign = (LinearLayout) findViewById(R.id.btnSign);
        btnSign.setOnClickListener(onclick);
        btnRegister = (LinearLayout) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(onclick);
        btnFollow = (LinearLayout) findViewById(R.id.btnFollow);
        btnFollow.setOnClickListener(onclick);
        btnShare = (LinearLayout) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(onclick);

        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_share= (TextView) findViewById(R.id.tv_share);
    }



    @Override
    public void onResume(){
        super.onResume();
        RefreshState();
    }

    /**
     * Each label shows "(已完成)" when its task is done, otherwise the price of its SKU. For example,
     * a "sign_today" price of 5 gives 今日签到(5易币).
     */
    public void RefreshState() {

        UserInfo userInfo = UserLocal.ReadUser(this);

        if (UserLocal.IsLogin(this)) {
            // The review counts as done only if GoodCommentValidator finds a key for this user and
            // the current version code. A new version therefore makes the task available again.
            if (userInfo != null
                    && GoodCommentValidator.HasGoodComment(userInfo.User,
                    Utilities.GetVersionCode(this), this)) {
                tv_comment.setText("本版本好评(已完成)");
                isComment = true;
            } else {
                String compricd=String.valueOf(SkuUtils.GetPriceBySKU("good_comment", this));
                tv_comment.setText(String.format("本版本好评(%1$s易币)",compricd));
                isComment = false;
            }
        } else {
            String compricd=String.valueOf(SkuUtils.GetPriceBySKU("good_comment", this));
            tv_comment.setText(String.format("本版本好评(%1$s易币)",compricd));
            isComment = false;
        }

        // The sign-in counts as done when a user is logged in and SkuUtils.IsTodaySign reports a
        // sign-in for today.
        if (UserLocal.IsLogin(this) && SkuUtils.IsTodaySign(userInfo.User, this)) {
            tv_sign.setText("今日签到(已完成)");
            isSign = true;
        } else {
            String signed=String.valueOf(SkuUtils.GetPriceBySKU("sign_today", this));
            tv_sign.setText(String.format("今日签到(%1$s易币)",signed));
            isSign = false;
        }
        // Registration counts as done whenever any user is logged in.
        if (UserLocal.IsLogin(this)) {
            tv_register.setText("用户注册(已完成)");
            isRegister = true;
        } else {
            String priced=String.valueOf(SkuUtils.GetPriceBySKU("user_register", this));
            tv_register.setText(String.format("用户注册(%1$s易币)",priced));
            isRegister = false;
        }
        // The share task shows as done when a user is logged in and ShareGiveCoin.isGiveCoin
        // returns false for them. Unlike the other labels, this text is passed through
        // MyUtil.TranslateChar.
        if(UserLocal.IsLogin(this)&&!ShareGiveCoin.isGiveCoin(this,userInfo.User)){
            tv_share.setText(MyUtil.TranslateChar("分享本应用(已完成)",this));
        }else {
            String shared=String.valueOf(SkuUtils.GetPriceBySKU("share_app", this));
            tv_share.setText(MyUtil.TranslateChar("分享本应用("+shared+"易币)",this));
        }
    }

    /**
     * Launches the messaging app's launcher activity through an explicit component. If that app is
     * not installed, starting it throws, and the toast asks the user to open it by hand. Request
     * code 0 has no handling in onActivityResult.
     */
    public void OpenWeiXin() {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
        } catch (Exception ex) {
            Toast.makeText(this, "请手动打开微信添加关注", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * fromButton is set first, even when not logged in. In that case onRestart still pays nothing,
     * because isRegister is false.
     */
    public void GiveComment() {
        fromButton = true;
        if (UserLocal.IsLogin(this)) {
            try {
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } catch (Exception e) {
                Toast.makeText(this, "您手机上没有安装市场应用,无法评分", Toast.LENGTH_SHORT).show();
            }
        } else {
            MoneyUI.ShowToLoginDialog(this);
        }
    }

    /**
     * Pays the review reward when the user returns, but only if all four conditions hold. They
     * must be registered (logged in) and not yet have reviewed this version. The reward must not
     * have been paid in this instance, and the user must have left through GiveComment. Every
     * other return just refreshes the labels.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        final UserInfo userInfo = UserLocal.ReadUser(this);
        if (isRegister && !isComment && !hadGiven && fromButton) {

            MoneyUI.MakeMoneyUI(userInfo.User, "good_comment", "好评成功！",
                    new MoneyUI.OnMakeMoneyEvent() {

                        @Override
                        public void onSuccess() {
                            // Records the consumed SKU and writes the per-version key. After that,
                            // RefreshState sees the review as done for this version code.
                            SkuUtils.WriteConsumeSku(userInfo.User,
                                    "good_comment", new Date(), AcEarnList.this);
                            GoodCommentValidator.WriteKey(userInfo.User,
                                    Utilities.GetVersionCode(AcEarnList.this),
                                    AcEarnList.this);

                            hadGiven = true;
                            RefreshState();
                            fromButton =false;

                        }

                        // A failure changes nothing and leaves fromButton set, so the next return
                        // tries to pay the reward again.
                        @Override
                        public void onFail() {

                        }
                    }, this);
        } else {
            RefreshState();
        }

    }

    /**
     * Routes each task row's click by view id, and checks login before the tasks that need a user.
     */
    public class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnRecharge:
                    startActivity(new Intent(AcEarnList.this, AcRecharge.class));
                    break;
                case R.id.btnShare:
                    if (UserLocal.IsLogin(AcEarnList.this)){
                        String url="http://app.example/download";
                        Intent intent=new Intent("action_web");
                        intent.setClass(AcEarnList.this, AcShareDialog.class);
                        // The share image goes through the static AcShareDialog.srcBitmap field,
                        // set before the dialog starts.
                        AcShareDialog.srcBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_rectangle);
                        intent.putExtra("intent_url", url);
                        intent.putExtra("intent_title", MyUtil.TranslateChar("灵占天下",AcEarnList.this));
                        intent.putExtra("intent_text", MyUtil.TranslateChar("我使用了灵占天下这个APP来算我的财运和婚恋，全部免费，感觉特别准！推荐大家下载！ "+url,AcEarnList.this));
                        // Sina gets its own text under "intent_text" plus the platform name. The
                        // other platforms use the plain "intent_text" extra.
                        intent.putExtra("intent_text"+ SHARE_MEDIA.SINA.name(), MyUtil.TranslateChar("我正在使用#灵占天下#这个APP来算命，算婚姻算财运，全免费，感觉超准的！推荐大家下载！@灵占天下 ",AcEarnList.this));
                        // Three platforms are passed in "hide_platform" so the share dialog leaves
                        // them out.
                        String[] hides=new String[]{SHARE_MEDIA.WEIXIN.name(),SHARE_MEDIA.QQ.name(),SHARE_MEDIA.MORE.name()};
                        intent.putExtra("hide_platform",hides);
                        startActivityForResult(intent,requestCode_share);
                    }else {
                        Toast.makeText(AcEarnList.this,"请先登录",Toast.LENGTH_SHORT).show();
                        MoneyUI.ShowToLoginDialog(AcEarnList.this);
                    }
                    break;
                case R.id.btnSign:
                     // AcSign does its own work. The onResume refresh then picks up the new
                     // sign-in state.
                     startActivity(new Intent(AcEarnList.this, AcSign.class));
                    break;
                case R.id.btnComment:
                    if (isComment) {
                        Toast.makeText(AcEarnList.this, "您已经完成此任务",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        GiveComment();
                    }
                    break;
                case R.id.btnRegister:
                    // An unregistered user is sent to the login screen. Registration then counts
                    // as done once IsLogin is true.
                    if (!isRegister) {

                         startActivity(new Intent(AcEarnList.this, AcUserLogin.class));

                    } else {
                        Toast.makeText(AcEarnList.this, "您已经完成此任务",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnFollow:
                    if (UserLocal.IsLogin(AcEarnList.this)) {
                        OpenWeiXin();

                    } else {

                        MoneyUI.ShowToLoginDialog(AcEarnList.this);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * A share that comes back with RESULT_OK is rewarded through ShareGiveCoin.giveCoin. Its
     * callback reruns RefreshState so the share label updates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100&&resultCode==RESULT_OK){
            ShareGiveCoin.giveCoin(AcEarnList.this, new Runnable() {
                @Override
                public void run() {
                    RefreshState();
                }
            });
        }
    }

}
