/*
 * Registration page: validates name, password and birthday, then builds a UserInfo with empty
 * optional fields and hands it to register. The platform-binding screen also calls register.
 * register runs the network calls on a new thread and posts the outcome to the main looper. There
 * it either shows an error or logs in and closes the activity with RESULT_OK.
 */
package predictor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import predictor.myview.DateSelectorTime;
import predictor.user.UserInfo;
import predictor.user.UserLoginResultCodeUtils;
import predictor.user.UserUtils;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.xdream.R;

/**
 * 注册页（AcUserLogin 的第二页）；register 也供三方账号绑定（AcPlatformRegister）使用
 */
public class UserRegisterFragment extends BaseFragment {

    private EditText et_username;
    private EditText et_password;
    private TextView tv_birthday;
    private RadioButton rb_male;

    /**
     * Starting value offered to the date picker; it counts as chosen only once tv_birthday has
     * text.
     */
    private Date birthday = DateUtils.getDefaultBirthday();
    /**
     * Whether the picked date is shown as lunar. It starts true and is updated from the selector
     * after each pick.
     */
    private boolean isLunar = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_register_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_username = (EditText) view.findViewById(R.id.et_register_username);
        et_password = (EditText) view.findViewById(R.id.et_register_password);
        rb_male = (RadioButton) view.findViewById(R.id.rb_register_male);
        tv_birthday = (TextView) view.findViewById(R.id.tv_register_birthday);
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateSelectorTime dateSelector = new DateSelectorTime(getActivity());
                // The selector opens at the current birthday and mode, so reopening it shows the
                // last pick.
                dateSelector.show(tv_birthday.getId(), birthday, isLunar);
                dateSelector.setTitle(MyUtil.TranslateChar("选择出生日期", getActivity()));
                dateSelector.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
                    @Override
                    public void onCalender(int viewID, Date date) {
                        isLunar = dateSelector.isLunar();
                        birthday = date;
                        // The label follows the mode of the last pick, while birthday always holds
                        // the Date returned by the selector.
                        tv_birthday.setText(isLunar ? DateUtils.getDesLunarDate(getActivity(), date)
                                : DateUtils.getDesDate(getActivity(), date));
                    }
                });
            }
        });
        view.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = et_username.getEditableText().toString().trim();
                String pwd = et_password.getEditableText().toString().trim();
                String error = null;
                // After trimming, the name must be one or more digits, ASCII letters or CJK
                // characters U+4E00 to U+9FBB. "张三1" passes; "a b" fails on the inner space.
                if (!user.matches("[0-9A-Za-z\u4E00-\u9FBB]+")) {
                    error = "用户名只能由汉字数字或字母组成";
                } else if (!pwd.matches("[0-9A-Za-z]{6,}")) {
                    error = "密码须为6位以上的数字或字母";
                } else if ("".equals(tv_birthday.getText().toString())) {
                    error = "请输入生日";
                }
                if (error != null) {
                    Toast.makeText(getActivity(), MyUtil.TranslateChar(error, getActivity()), Toast.LENGTH_SHORT).show();
                    return;
                }
                UserInfo info = new UserInfo();
                info.User = user;
                info.Password = pwd;
                info.NickName = user;
                // Birthday stores DateUtils.toLunarDate of the picked Date, and solarBirthday
                // stores the Date unchanged; isLunar only affects the label.
                info.Birthday = DateUtils.toLunarDate(birthday);
                info.solarBirthday = birthday;
                info.Marriage = UserInfo.MARRAIGE_SINGLE;
                info.Gender = rb_male.isChecked() ? UserInfo.GENDER_MALE : UserInfo.GENDER_FEMALE;
                info.RealName = "";
                info.Address = "";
                info.Email = "";
                info.QQ = "";
                info.Mobile = "";
                UserLoginFragment.isPlatformLogin(getActivity(), false);
                register(getActivity(), info, null, null);
            }
        });
    }

    /**
     * 注册，再提交昵称等资料和头像（portraitPath 可为 null；头像文件没取到时只提交资料），成功后按 UserLoginFragment.login 登录并以 RESULT_OK 关闭 activity
     */
    public static void register(final Activity activity, final UserInfo info, final String platformName,
                                final String portraitPath) {
        if (!NetworkDetectorUtil.isNetworkConnected(activity)) {
            Toast.makeText(activity, MyUtil.TranslateChar("网络连接异常！", activity), Toast.LENGTH_LONG).show();
            return;
        }
        // The last argument makes the dialog cancelable. Cancelling only hides it; the thread
        // still runs and posts its result.
        final ProgressDialog dialog = ProgressDialog.show(activity, null, MyUtil.TranslateChar("正在注册……", activity), false, true);
        // Bound to the main looper, so the posted callback may dismiss the dialog and show toasts.
        final Handler handler = new Handler(activity.getMainLooper());
        new Thread(new Runnable() {
            // 1 means registered. The field starts at 200, so if RegisterUser throws, the failure
            // toast is built from code 200.
            private int resultCode = 200;

            @Override
            public void run() {
                try {
                    resultCode = UserUtils.RegisterUser(info, activity);
                    if (resultCode == 1) {
                        // Profile and portrait are sent only after a successful registration. A
                        // portrait path that is null or not an existing file becomes null, so only
                        // the profile is sent. If this call throws, the exception is logged and
                        // the code stays 1, so login still follows.
                        UserUtils.ModifyUser(portraitPath != null && new File(portraitPath).isFile() ? portraitPath : null, info, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (resultCode != 1) {
                            Toast.makeText(activity, UserLoginResultCodeUtils.GetDes(resultCode, activity), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Login reuses the entered name and password; the callback given to login
                        // sets RESULT_OK and finishes the activity.
                        UserLoginFragment.login(activity, info.User, info.Password, platformName, new Runnable() {
                            @Override
                            public void run() {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
