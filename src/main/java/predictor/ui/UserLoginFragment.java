/*
 * Handles sign-in, either with a typed username and password or through a third-party account, and
 * stores the outcome in shared preferences. The typed path checks the input, then passes it to the
 * static login, which looks the account up on a worker thread and posts the result to a
 * main-looper Handler. The third-party path asks the hosting AcUserLogin for platform profile data
 * and builds a prefixed id from it. It then looks that id up: unknown ids open AcPlatformRegister
 * for a result, and known ids reuse login with the id as both username and password. Every attempt
 * first writes the isPlatformLogin flag. A successful login ends the host activity with RESULT_OK.
 */
package predictor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import predictor.MyApplication;
import predictor.money.SkuUtils;
import predictor.ui.dailyluck.DailyLuckData;
import predictor.ui.lovematch.LoveMatchData;
import predictor.ui.sign.SignData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserLoginResultCodeUtils;
import predictor.user.UserUtils;
import predictor.util.IOUtils;
import predictor.util.MyUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class UserLoginFragment extends BaseFragment {

    private View mainView;

    private EditText et_username;
    private EditText et_password;
    private TextView tv_forgetPassword;
    private Button btn_login;

    private LinearLayout ll_weixin;
    private LinearLayout ll_qq;
    private LinearLayout ll_sina;

    /**
     * Returns false for every key, so this fragment claims none of them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_login_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so the later findViewById lookups all search the inflated layout root.
        mainView = view;

        et_username = (EditText) mainView.findViewById(R.id.et_username);
        et_password = (EditText) mainView.findViewById(R.id.et_password);

        tv_forgetPassword = (TextView) mainView.findViewById(R.id.tv_forgetPassword);

        btn_login = (Button) mainView.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked here and read again in the same form below, so login
                // receives exactly the values that passed checkInput.
                if (checkInput(context, et_username.getEditableText().toString().trim(),
                        et_password.getEditableText().toString().trim())) {
                    // Marks this as a password login before the result is known, so the stored
                    // flag is false even when the login then fails.
                    isPlatformLogin(getContext(), false);
                    login(getActivity(), et_username.getEditableText().toString().trim(),
                            et_password.getEditableText().toString().trim(), null, new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread from login's Handler, and only after
                                    // the account data has been written.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            });
                }
            }
        });

        tv_forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AcUserGetPassword.class));
            }
        });

        ll_weixin = (LinearLayout) mainView.findViewById(R.id.ll_weixin);
        ll_qq = (LinearLayout) mainView.findViewById(R.id.ll_qq);
        ll_sina = (LinearLayout) mainView.findViewById(R.id.ll_sina);
        ll_weixin.setOnClickListener(onClickPlatformListener);
        ll_qq.setOnClickListener(onClickPlatformListener);
        ll_sina.setOnClickListener(onClickPlatformListener);
    }

    /**
     * Matched in onActivityResult to recognise the return from AcPlatformRegister.
     */
    private static final int requestCode_platformRegister = 100;

    /**
     * One listener is shared by the three platform rows. Its two fields carry the chosen platform
     * from the switch to the install check and the platformLogin call.
     */
    private View.OnClickListener onClickPlatformListener = new View.OnClickListener() {

        // A null or empty value means no installed-app check is done, as for the SINA row.
        private String packageName;

        //登陆类型
        private SHARE_MEDIA shareMedia;

        @Override
        public void onClick(View v) {
            if (!NetworkDetectorUtil.isNetworkConnected(getContext())) {
                Toast.makeText(getContext(), MyUtil.TranslateChar("网络连接异常", getContext()), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // An id outside these cases leaves the values from the previous click in place.
            switch (v.getId()) {
                case R.id.ll_qq:
                    shareMedia = SHARE_MEDIA.QQ.toSnsPlatform().mPlatform;
                    packageName = "com.tencent.mobileqq";
                    break;
                case R.id.ll_weixin:
                    shareMedia = SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform;
                    packageName = "com.tencent.mm";
                    break;
                case R.id.ll_sina:
                    shareMedia = SHARE_MEDIA.SINA.toSnsPlatform().mPlatform;
                    packageName = null;
                    break;
            }
            // For QQ and WEIXIN, the flow stops with a toast when MyUtil.checkPackage reports the
            // package missing on the device.
            if (packageName != null && !"".equals(packageName)) {
                if (!MyUtil.checkPackage(getContext(), packageName)) {
                    Toast.makeText(getContext(), MyUtil.TranslateChar("当前设备未安装该应用", getContext()), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            }
            // platformLogin returns before authorization finishes, so the flag below is set to
            // true whatever the authorization result turns out to be.
            platformLogin(shareMedia);

            // 是否是第三方登录
            isPlatformLogin(getContext(), true);
        }
    };

    /**
     * Asks the host activity for the platform profile, which means this fragment must be hosted by
     * AcUserLogin or the cast fails. The listener's fields are filled in onComplete and then read
     * by the worker thread started there.
     */
    private void platformLogin(SHARE_MEDIA shareMedia) {
        ((AcUserLogin) getActivity()).getPlatformInfo(getActivity(), shareMedia, new UMAuthListener() {
            private ProgressDialog dialog;
            private String id;
            private String name;
            private String portrait;
            private String gender;

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // Shown when authorization starts; onComplete, onError and onCancel each dismiss
                // it.
                dialog = ProgressDialog.show(getContext(), null, MyUtil.TranslateChar("正在跳转中……",
                        getContext()));
                dialog.setCancelable(true);
            }

            @Override
            public void onComplete(final SHARE_MEDIA platform, int i, Map<String, String> map) {
                dialog.dismiss();
                // The id is the platform's identifier with a prefix: a QQ uid of 12345 becomes
                // QQ_12345, while WEIXIN uses unionid instead of uid. Gender becomes "1" only when
                // the map value is exactly the Chinese word for male; any other or missing value
                // gives "0".
                if (platform.equals(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform)) {
                    id = "WEIXIN_" + map.get("unionid");
                    name = map.get("name");
                    gender = "男".equals(map.get("gender")) ? "1" : "0";
                    portrait = map.get("iconurl");
                } else if (platform.equals(SHARE_MEDIA.QQ.toSnsPlatform().mPlatform)) {
                    id = "QQ_" + map.get("uid");
                    name = map.get("name");
                    gender = "男".equals(map.get("gender")) ? "1" : "0";
                    portrait = map.get("iconurl");
                } else if (platform.equals(SHARE_MEDIA.SINA.toSnsPlatform().mPlatform)) {
                    id = "WEIBO_" + map.get("uid");
                    name = map.get("name");
                    gender = "男".equals(map.get("gender")) ? "1" : "0";
                    portrait = map.get("iconurl");
                }
                // Runs the account lookup off the callback thread. The progress dialog is only
                // touched through the Handler below.
                new Thread(new Runnable() {

                    // Bound to the application's main looper, so show and dismiss run on the UI
                    // thread; message 0 shows the dialog and message 1 dismisses it.
                    private Handler handler = new Handler(MyApplication.getInstance().getMainLooper()) {

                        private ProgressDialog dialog = new ProgressDialog(getContext());

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 0:
                                    dialog.show();
                                    break;
                                case 1:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };


                    @Override
                    public void run() {
                        handler.sendMessage(handler.obtainMessage(0));
                        UserInfo userInfo = null;
                        UserUtils.LoginUserInfo loginInfo;
                        try {
                            // The prefixed platform id serves as both the username and the
                            // password.
                            loginInfo = UserUtils.GetUserInfo(id, id, getContext());
                            userInfo = loginInfo.userInfo;
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendMessage(handler.obtainMessage(1));
                            return;
                        }
                        // A null userInfo counts as an unregistered account only when resultCode
                        // is below 100. With resultCode 100 or 200, the flow stops here with the
                        // dialog dismissed.
                        if (userInfo == null && loginInfo.resultCode >= 100) {
                            // 100/200: 网络或服务器错误，不能当作未注册
                            handler.sendMessage(handler.obtainMessage(1));
                            return;
                        }
                        // The portrait URL is downloaded into a time-stamped file in the cache
                        // dir, and the file path replaces the URL in the extras.
                        if (userInfo == null) {
                            // 未注册的三方账号，跳转到注册页面
                            File file = new File(getContext().getCacheDir(), "platformPortrait" + System
                                    .currentTimeMillis() + ".png");
                            IOUtils.getWebFile(portrait, file);
                            portrait = file.getAbsolutePath();
                            Intent intent = new Intent(getContext(), AcPlatformRegister.class);
                            intent.putExtra("intent_id", id);
                            intent.putExtra("intent_name", name);
                            intent.putExtra("intent_gender", gender);
                            intent.putExtra("intent_portrait", portrait);
                            intent.putExtra("intent_platform", platform.toSnsPlatform().mPlatform);
                            // The result arrives in onActivityResult, which finishes the host only
                            // on RESULT_OK.
                            startActivityForResult(intent, requestCode_platformRegister);
                        } else {
                            // For an existing account, the platform enum name is passed along and
                            // saved in PlatformLoginInfo.platform.
                            login(getActivity(), id, id, platform.toSnsPlatform().mPlatform
                                    .name(), new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            });
                        }
                        // Sent after either branch, so the dialog shown at the start of run is
                        // always dismissed unless the lookup threw or hit the early return.
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                }).start();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Shows the throwable's message after the fixed prefix, then closes the dialog
                // opened in onStart.
                Toast.makeText(getContext(), "错误" + throwable.getMessage(), Toast.LENGTH_LONG)
                        .show();
                dialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared by password and platform sign-in; platform is null for the password path. Without a
     * network connection only a toast appears and runnable is never called. Otherwise a worker
     * thread sends message 0, performs the lookup, then sends message 1, whose handler writes the
     * session and calls runnable on success.
     */
    public static void login(final Activity activity, final String username, final String password, final
    String platform, final Runnable runnable) {
        if (!NetworkDetectorUtil.isNetworkConnected(activity)) {
            Toast.makeText(activity, MyUtil.TranslateChar("网络连接异常！", activity), Toast.LENGTH_LONG)
                    .show();
        } else {
            new Thread(new Runnable() {
                // Assigned by the worker before message 1 is sent, so the handler reads the final
                // value. It stays null when GetUserInfo throws.
                UserUtils.LoginUserInfo loginUserInfo;
                private Handler handler = new Handler(activity.getMainLooper()) {
                    private ProgressDialog dialog;

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Any exception raised while handling a message is caught and dropped,
                        // which skips the remaining steps of that message, runnable included.
                        try {
                            switch (msg.what) {
                                case 0:
                                    // The dialog is not cancelable by touch outside, but the back
                                    // key can cancel it (cancelable is true).
                                    dialog = ProgressDialog.show(activity, null, "正在登录……", false, true);
                                    break;
                                case 1:
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // A null result means the lookup threw, and this is reported
                                    // as a network error.
                                    if (loginUserInfo != null) {
                                        // The server rejected the login; UserLoginResultCodeUtils
                                        // turns resultCode into the message shown.
                                        if (loginUserInfo.userInfo == null) {
                                            Toast.makeText(activity, UserLoginResultCodeUtils.GetDes
                                                    (loginUserInfo.resultCode, activity), Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            //初如化签到、签到领奖的数据
                                            DailyLuckData.loginInit(activity, loginUserInfo.userInfo);
                                            //进行登陆处理
                                            UserLocal.WriteLogin(true, activity);
                                            UserLocal.WriteUser(loginUserInfo.userInfo, activity);
                                            // Sign data, SKU list and purchase history are
                                            // reloaded for the new user. The two SkuUtils calls
                                            // start their own work with argument 0.
                                            SignData.loadSignData(activity);
                                            SkuUtils.GetAllSkuThread(0, activity);
                                            SkuUtils.LoadHistoryAndWirteThread(0, activity);
                                            //location
                                            LoveMatchData.location(activity);

                                            // Persists the credentials that were passed in, which
                                            // for a platform login is the prefixed id twice.
                                            // Nickname and portrait URL come from the server's
                                            // UserInfo.
                                            UserInfo userInfo = loginUserInfo.userInfo;
                                            PlatformLoginInfo platformLoginInfo = new PlatformLoginInfo();

                                            platformLoginInfo.username = username;
                                            platformLoginInfo.password = password;
                                            saveUserAndPass(username, password, activity.getApplicationContext
                                                    ());

                                            platformLoginInfo.name = userInfo.NickName;
                                            platformLoginInfo.portrait = userInfo.PortraitUrl;
                                            platformLoginInfo.platform = platform;
                                            setPlatformLoginInfo(activity, platformLoginInfo);

                                            // Reached only when userInfo is non-null, so callers
                                            // finish their activity only after a successful login.
                                            if (runnable != null) {
                                                runnable.run();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(activity, MyUtil.TranslateChar("网络连接异常！", activity),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    break;
                            }
                        } catch (Exception e) {

                        }
                    }
                };

                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(0));
                    try {
                        loginUserInfo = UserUtils.GetUserInfo(username, password, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(handler.obtainMessage(1));
                }
            }).start();
        }
    }

    /**
     * Hands the credentials to MoneyUI.WriteFacePassword, alongside the PlatformLoginInfo copy.
     */
    static void saveUserAndPass(String user, String pwd, Context context) {
        MoneyUI.WriteFacePassword(user, pwd, context);
    }

    /**
     * Checks run in order, and only the first failure is toasted. For example, user "tom" with
     * password "ab12" passes the username checks and fails the length check, so only the
     * minimum-length message appears.
     */
    private static boolean checkInput(Context context, String user, String pwd) {
        boolean success = false;
        if ("".equals(user)) {
            Toast.makeText(context, MyUtil.TranslateChar("用户名不能为空", context), Toast.LENGTH_SHORT)
                    .show();
        } else if (!isUserOK(user)) {
            Toast.makeText(context, MyUtil.TranslateChar("用户名只能由汉字数字或字母组成", context), Toast
                    .LENGTH_SHORT).show();
        } else if ("".equals(pwd)) {
            Toast.makeText(context, MyUtil.TranslateChar("密码不能为空", context), Toast.LENGTH_SHORT)
                    .show();
        } else if (pwd.length() < 6) {
            Toast.makeText(context, MyUtil.TranslateChar("密码长度不能低于6位", context), Toast.LENGTH_SHORT).show();
        } else if (!isPasswordOK(pwd)) {
            Toast.makeText(context, MyUtil.TranslateChar("密码只能由数字与字母组成", context), Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        return success;
    }


    /**
     * Accepts each char that is an ASCII letter, an ASCII digit or a CJK ideograph in
     * 0x4E00–0x9FBB. So a name mixing Chinese characters and "abc" passes, while "a_b" fails at
     * the underscore. An empty string returns true, but checkInput rejects empty input before
     * calling this.
     */
    private static boolean isUserOK(String user) {
        boolean success = false;
        char[] chars = user.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            boolean isEng = (chars[i] >= 'a' && chars[i] <= 'z') || (chars[i] >= 'A' && chars[i] <= 'Z');
            boolean isDigit = (chars[i] >= '0' && chars[i] <= '9');
            boolean isChinese = (chars[i] >= 0x4E00 && chars[i] <= 0x9FBB);
            if (!isEng && !isDigit && !isChinese) {
                return success;
            }
        }
        success = true;
        return success;
    }

    /**
     * Only ASCII letters and digits are allowed: "abc123" passes, while "abc 123" fails at the
     * space and "pass!" fails at the exclamation mark.
     */
    private static boolean isPasswordOK(String pwd) {
        boolean success = false;
        char[] chars = pwd.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            boolean isEng = (chars[i] >= 'a' && chars[i] <= 'z') || (chars[i] >= 'A' && chars[i] <= 'Z');
            boolean isDigit = (chars[i] >= '0' && chars[i] <= '9');
            if (!isEng && !isDigit) {
                return success;
            }
        }
        success = true;
        return success;
    }

    /**
     * Intents redelivered to the host are ignored by this fragment.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * A cancelled registration leaves the login screen open; only RESULT_OK from
     * AcPlatformRegister closes the host with success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCode_platformRegister && resultCode == Activity
                .RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Name of the preferences file that holds both the isPlatformLogin flag and the serialized
     * PlatformLoginInfo.
     */
    private static final String platformLogin = "PlatformLogin";

    // 登录状态是否是通过三方登录的
    public static boolean isPlatformLogin(Context context) {
        // Returns false when the flag has never been written.
        SharedPreferences sp = context.getSharedPreferences(platformLogin, Context
                .MODE_PRIVATE);
        return sp.getBoolean("isPlatformLogin", false);
    }

    /**
     * Same name as the getter, but this overload writes the flag. commit writes synchronously on
     * the calling thread, so the value is on disk when it returns.
     */
    public static void isPlatformLogin(Context context, boolean isPlatform) {
        SharedPreferences sp = context.getSharedPreferences(platformLogin, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isPlatformLogin", isPlatform);
        editor.commit();
    }

    // 保存登录信息，传入null时清除
    public static void setPlatformLoginInfo(Context context, PlatformLoginInfo info) {
        // Uses the same file as the flag; removing the key makes getPlatformLoginInfo return null.
        SharedPreferences sp = context.getSharedPreferences(platformLogin, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (info == null) {
            editor.remove("platformLoginInfo");
        } else {
            editor.putString("platformLoginInfo", info.toJson());
        }
        editor.commit();
    }

    /**
     * Returns null for a missing or empty entry; otherwise the JSON is parsed by the String
     * constructor.
     */
    public static PlatformLoginInfo getPlatformLoginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(platformLogin, Context
                .MODE_PRIVATE);
        String info = sp.getString("platformLoginInfo", null);
        return info == null || "".equals(info) ? null : new PlatformLoginInfo(info);
    }

    /**
     * Holds the last successful login as stored by login, and round-trips through toJson and the
     * String constructor.
     */
    public static class PlatformLoginInfo {

        public String username;
        public String password;

        public String name;
        public String portrait;
        public String platform;

        public PlatformLoginInfo() {

        }

        /**
         * optString yields "" for a missing key, so a field saved as null comes back as an empty
         * string. If infoStr is not valid JSON, the exception is printed and every field stays
         * null.
         */
        public PlatformLoginInfo(String infoStr) {
            try {
                JSONObject json = new JSONObject(infoStr);
                this.username = json.optString("username");
                this.password = json.optString("password");
                this.name = json.optString("name");
                this.portrait = json.optString("portrait");
                this.platform = json.optString("platform");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * With org.json, put with a null value removes the key. A password login's null platform
         * is therefore left out, and it reads back as "" after parsing.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("username", username);
                json.put("password", password);
                json.put("name", name);
                json.put("portrait", portrait);
                json.put("platform", platform);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
}
