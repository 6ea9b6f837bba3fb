/*
 * Shows a share-then-draw screen over a bitmap placed in a static field before launch. The user
 * first shares the image through AcShareDialog, and a successful share result reveals the draw
 * panel. A draw sends the logged-in user's name to a server, and a reply of 1 reveals the finish
 * panel. The show method swaps three frame panels so only the given one is visible. The entered
 * phone number and a server-driven open flag share one private preferences file, and
 * initLotteryState fills that flag asynchronously.
 */
package predictor.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;

import predictor.ui.AcUserLogin;
import predictor.ui.AcWebView;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserUtils;
import predictor.util.IOUtils;
import predictor.util.MyUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.utilies.Internet;
import predictor.xdream.R;

public class AcShareLottery extends BaseActivity {

    /**
     * Name of the private preferences file holding both the saved phone number and the isOpen
     * flag.
     */
    private static final String file = "shareLottery";
    /**
     * Set by the launching code before the activity starts; onCreate closes the screen when it is
     * null, and onDestroy clears it once the activity is really finishing.
     */
    public static Bitmap srcBitmap;
    private ImageView iv_close, iv_share, iv_lottery;
    private View background, all;
    private TextView btn_continue;
    private EditText et_phone;
    /**
     * 规则
     */
    private LinearLayout ll_rule, ll_startlotto_result;
    private FrameLayout fl_share, fl_lottery, fl_lottery_finish;
    /**
     * Request code for the share dialog; only a RESULT_OK reply carrying this code advances to the
     * draw panel.
     */
    private final int requestCode_share = 1111;
    /**
     * Instance copy of srcBitmap taken in onCreate and handed on to AcShareDialog when sharing.
     */
    public Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_lottery);
        // 取消Activity切换动画
        overridePendingTransition(0, 0);
        // Without a bitmap there is nothing to share, so the screen closes before any view is
        // wired up; the return keeps the rest of onCreate from running after finish.
        if (srcBitmap == null){
            finish();
            return;
        }
        bitmap = srcBitmap;
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(onClickListener);
        background = findViewById(R.id.background);
        background.setOnClickListener(onClickListener);
        /**
         * 查看抽奖规则
         */
        ll_rule = (LinearLayout) findViewById(R.id.ll_rule);
        ll_rule.setOnClickListener(onClickListener);

        fl_share = (FrameLayout) findViewById(R.id.fl_share);
        fl_lottery = (FrameLayout) findViewById(R.id.fl_lottery);
        fl_lottery_finish = (FrameLayout) findViewById(R.id.fl_lottery_finish);
        // Start on the share panel; the draw panel is reachable only through a successful share
        // result.
        show(fl_share);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(onClickListener);
        et_phone = (EditText) findViewById(R.id.et_phone);
        // Prefill the phone field with the last number saved by a draw attempt.
        setUserPhone();
        iv_lottery = (ImageView) findViewById(R.id.iv_lottery);
        iv_lottery.setOnClickListener(onClickListener);
        btn_continue = (TextView) findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(onClickListener);
        /**
         * 获奖查询列表按钮
         */
        ll_startlotto_result = (LinearLayout) findViewById(R.id.ll_startlotto_result);
        ll_startlotto_result.setOnClickListener(onClickListener);
        all = findViewById(R.id.all);
        // Entry animation; no completion action is needed when showing.
        setAnim(true, null);
    }

    /**
     * Builds a 200 ms scale-and-fade: showing scales from 0.75 to 1 and fades from 0 to 1, and
     * hiding runs the reverse. The runnable, if given, runs when the set ends, which is how
     * closing waits for the fade-out before calling finish.
     */
    private void setAnim(boolean isShow, final Runnable runnable) {
        AnimationSet aniSet = new AnimationSet(false);
        float val1, val2;
        if (isShow) {
            val1 = 0.75f;
            val2 = 1f;
        } else {
            val1 = 1f;
            val2 = 0.75f;
        }
        Animation anim;
        // Scaling pivots on the view's centre, 0.5 of its own width and height.
        anim = new ScaleAnimation(val1, val2, val1, val2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(200);
        // Fill-after keeps the end state, so after hiding the content stays at zero alpha instead
        // of snapping back before the activity closes.
        anim.setFillAfter(true);
        aniSet.addAnimation(anim);
        if (isShow) {
            val1 = 0.0f;
            val2 = 1f;
        } else {
            val1 = 1f;
            val2 = 0.0f;
        }
        anim = new AlphaAnimation(val1, val2);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(true);
        aniSet.addAnimation(anim);

        // At this point anim holds only the fade, so the dim background just fades while the
        // content container scales and fades together.
        background.startAnimation(anim);
        all.startAnimation(aniSet);
        aniSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Validates the phone, saves it, then, when online and logged in, runs the draw on a worker
     * thread and reports back through a main-looper handler: message 1 plays a sound and shows the
     * finish panel, and 0 shows a failure toast. When offline it shows a toast; when logged out it
     * opens the login screen.
     */
    private void lottery() {
        final String phone = et_phone.getText().toString();
        // Only an empty field is rejected; the number's format is not checked.
        if (phone == null || phone.length() <= 0) {
            Toast.makeText(AcShareLottery.this, MyUtil.TranslateChar("请输入正确的联系电话", AcShareLottery.this), Toast.LENGTH_LONG).show();
            return;
        }
        // Saved before the network and login checks, so the number is remembered even when the
        // draw does not go ahead.
        setPhone(AcShareLottery.this, phone);
        if (!NetworkDetectorUtil.isNetworkConnected(this)) {
            Toast.makeText(AcShareLottery.this, MyUtil.TranslateChar("网络连接失败", AcShareLottery.this), Toast.LENGTH_SHORT).show();
        } else if (UserLocal.IsLogin(AcShareLottery.this)) {
            final ProgressDialog dialog = ProgressDialog.show(AcShareLottery.this, null,
                    MyUtil.TranslateChar("正在抽奖...", AcShareLottery.this));
            // Cancelable lets the user dismiss the spinner; the worker keeps running, and the
            // handler dismisses the dialog when the reply arrives.
            dialog.setCancelable(true);
            // 抽奖
            new Thread(new Runnable() {
                // Bound to the main looper so the UI work in handleMessage runs on the UI thread
                // although messages come from the worker.
                private Handler handler = new Handler(getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        switch (msg.what) {
                            case 0:
                                Toast.makeText(AcShareLottery.this,
                                        MyUtil.TranslateChar("抽奖失败", AcShareLottery.this), Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                try {
                                    // MediaPlayer.create can return null, which would throw here;
                                    // the catch then skips the sound but the finish panel is still
                                    // shown, and a created player releases itself on completion.
                                    MediaPlayer mediaPlay = MediaPlayer.create(AcShareLottery.this,
                                            R.raw.cashrecivedrevised);
                                    mediaPlay.setLooping(false);
                                    mediaPlay.setVolume(1.0f, 1.0f);
                                    mediaPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                        }
                                    });
                                    mediaPlay.start();
                                } catch (Exception e) {
                                }
                                show(fl_lottery_finish);
                                break;
                        }
                    }
                };

                @Override
                public void run() {
                    try {
                        UserInfo userInfo = UserLocal.ReadUser(AcShareLottery.this);
                        // When the typed number differs from the stored profile, the profile is
                        // updated on the server and locally before the draw request.
                        if (!phone.equals(userInfo.Mobile)) {
                            userInfo.Mobile = phone;
                            UserUtils.ModifyUser(null, userInfo, AcShareLottery.this);
                            UserLocal.WriteUser(userInfo, AcShareLottery.this);
                        }
                        // The user name is URL-encoded as UTF-8 before being appended as the User
                        // query parameter.
                        String user = URLEncoder.encode(userInfo.User, "UTF-8");
                        String url = "http://www.share-service.example:2048/WebXmlSources/ShareLottery.aspx?User=" + user;
                        String content = Internet.GetStringFromServer(url, AcShareLottery.this);
                        // The reply is trimmed and parsed: only 1 counts as a win, any other
                        // number sends 0, and a non-numeric or failed reply lands in the catch and
                        // also sends 0. For example, "1" followed by a newline trims to 1 and
                        // succeeds.
                        int id = Integer.parseInt(content.trim());
                        if (id == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AcShareLottery.this, AcUserLogin.class);
            startActivity(intent);
        }
    }

    /**
     * Leaves the field untouched when nothing, or an empty string, was saved.
     */
    private void setUserPhone() {
        String m = getPhone(this);
        if (m != null && m.length() > 0) {
            et_phone.setText(m);
        }
    }

    /**
     * Hides all three panels, then shows the given one, so passing any of them leaves only that
     * panel visible.
     */
    private void show(View view) {
        fl_share.setVisibility(View.GONE);
        fl_lottery.setVisibility(View.GONE);
        fl_lottery_finish.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed share leaves the share panel in place.
        if (requestCode == requestCode_share && resultCode == Activity.RESULT_OK) {
            // 分享成功
            show(fl_lottery);
        }
    }

    @Override
    public void finish() {
        // Called after super.finish so the closing activity has no transition, matching the entry
        // in onCreate.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only on a real finish, not on a configuration-change destroy, so a recreated
        // activity still finds the bitmap in onCreate.
        if (isFinishing()) {
            srcBitmap = null;
        }
    }

    /**
     * commit writes synchronously; lottery calls this on the UI thread.
     */
    private static void setPhone(Context context, String data) {
        SharedPreferences setPreferences = context.getSharedPreferences(file, MODE_PRIVATE);
        SharedPreferences.Editor editor = setPreferences.edit();
        editor.putString("phone", data);
        editor.commit();
    }

    private static String getPhone(Context context) {
        SharedPreferences getPreferences = context.getSharedPreferences(file, MODE_PRIVATE);
        return getPreferences.getString("phone", null);
    }

    /**
     * Stores the open flag; initLotteryState calls this from a background thread.
     */
    public static void IsOpen(Context context, boolean isOpen) {
        SharedPreferences setPreferences = context.getSharedPreferences(file, MODE_PRIVATE);
        SharedPreferences.Editor editor = setPreferences.edit();
        editor.putBoolean("isOpen", isOpen);
        editor.commit();
    }

    /**
     * Returns false until initLotteryState has stored a result.
     */
    public static boolean IsOpen(Context context) {
        SharedPreferences getPreferences = context.getSharedPreferences(file, MODE_PRIVATE);
        return getPreferences.getBoolean("isOpen", false);
    }

    /**
     * 获取抽奖状态
     *
     * @param context
     */
    public static void initLotteryState( final Context context) {
        // Fetches a small remote file on a worker thread; only a body exactly equal to 1 sets the
        // flag true, and other content or any exception stores false, so each run overwrites the
        // previous value.
        new Thread(new Runnable() {

            @Override
            public void run() {
                byte[] rt = null;
                boolean result = false;
                try {
                    rt = IOUtils.getWebFile("http://203.0.113.10:8015/stuer.js");
                    // Decoded with the platform default charset and compared without trimming, so
                    // a body of 1 followed by a newline stores false.
                    String s = new String(rt);
                    if ("1".equals(s)) {
                        result = true;
                    }
                } catch (Exception e) {
                }
                IsOpen(context,result);
            }
        }).start();
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.iv_share:
                    Intent intent = new Intent("action_image");
                    intent.setClass(AcShareLottery.this, AcShareDialog.class);
                    // The bitmap reaches the dialog through its static field, the same way this
                    // screen receives it.
                    AcShareDialog.srcBitmap = bitmap;
                    intent.putExtra("intent_text", "");
                    intent.putExtra("intent_title", "");
                    // Platform names passed to the share dialog under hide_platform.
                    String[] shareHide = {SHARE_MEDIA.WEIXIN.name(), SHARE_MEDIA.QQ.name(), SHARE_MEDIA.MORE.name()};
                    intent.putExtra("hide_platform", shareHide);
                    startActivityForResult(intent, requestCode_share);
                    break;
                case R.id.iv_close:
                case R.id.background: {
                    // Disabling the tapped view blocks repeat taps while the exit animation runs;
                    // finish is called only from the animation-end callback.
                    v.setEnabled(false);
                    setAnim(false, new Runnable() {
                        @Override
                        public void run() {
                            AcShareLottery.this.finish();
                        }
                    });
                    break;
                }
                case R.id.btn_continue:
                    show(fl_share);
                    break;
                case R.id.iv_lottery:
                    lottery();
                    break;
                case R.id.ll_startlotto_result:
                case R.id.ll_rule:
                    // The rule and results views open the same page; appending the current time
                    // gives each visit a different URL.
                    AcWebView.open(AcShareLottery.this, "http://203.0.113.10:8015/?date=" + System.currentTimeMillis());
                    break;
                default:
                    break;
            }
        }
    };
}
