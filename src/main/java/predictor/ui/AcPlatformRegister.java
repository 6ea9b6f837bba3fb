/*
 * Completes sign-up for a user arriving from a third-party login. The id, name, gender, portrait
 * and platform come in as Intent extras, and the user picks a birthday in a date dialog. The OK
 * button builds a UserInfo and passes it to UserRegisterFragment.register along with the platform
 * name and portrait. The chosen birthday and its lunar/solar mode are fields shared by the dialog
 * listener, setBirthday and the OK handler. finish() warns the user when registration was never
 * started.
 */
package predictor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;

import predictor.myview.DateSelectorTime;
import predictor.myview.TitleBarView;
import predictor.user.UserInfo;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 第三方登录绑定账号
 */
public class AcPlatformRegister extends BaseActivity {


    /**
     * Extra keys a caller fills before starting this activity; intent_platform carries a
     * SHARE_MEDIA value as a Serializable, and the others carry strings.
     */
    public static final String intent_id = "intent_id";
    public static final String intent_name = "intent_name";
    public static final String intent_gender = "intent_gender";
    public static final String intent_portrait = "intent_portrait";
    public static final String intent_platform = "intent_platform";
    private TextView tv_register_birthday;

    private Button btn_ok;

    private String id;
    private String name;
    private String gender;
    private String portrait;
    private SHARE_MEDIA platform;

    /**
     * Preselected in the date dialog until the user picks a date; isLunar starts true, so the
     * first dialog opens in lunar mode.
     */
    private Date birthday = DateUtils.getDefaultBirthday();
    private boolean isLunar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.ac_platform_register);

        TitleBarView titleBar = getTitleBar();

        if(isImmersive) {
            titleBar.addStatusHeight();
        }

        Intent intent = this.getIntent();
        id = intent.getStringExtra(intent_id);
        name = intent.getStringExtra(intent_name);
        gender = intent.getStringExtra(intent_gender);
        portrait = intent.getStringExtra(intent_portrait);
        platform = (SHARE_MEDIA) intent.getSerializableExtra(intent_platform);

        tv_register_birthday = (TextView) findViewById(R.id.et_register_birthday);
        tv_register_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayDialog(); //弹出日期选择
            }
        });

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String sBirthday = tv_register_birthday.getText().toString();
                // setBirthday is the only code here that writes this field, so empty text means no
                // date has been picked in the dialog yet.
                if (sBirthday == null || sBirthday.equals("")) {

                    Toast.makeText(AcPlatformRegister.this, MyUtil.TranslateChar("请输入生日",AcPlatformRegister.this), Toast.LENGTH_LONG).show();

                } else {
                    UserInfo info = new UserInfo();

                    // The platform id serves as both the account name and the password of the new
                    // account.
                    info.User = id;
                    info.Password = id;
                    info.NickName = AcPlatformRegister.this.name;

                    // The birthday is stored twice: once converted to a lunar date, and once as
                    // the plain solar Date.
                    info.Birthday = DateUtils.toLunarDate(birthday);
                    info.solarBirthday = birthday;

                    info.Marriage = 1;
                    // A gender extra of "1" maps to 1, and any other string maps to 0.
                    info.Gender = AcPlatformRegister.this.gender.equals("1") ? 1 : 0;
                    info.RealName = "";
                    info.Address = "";
                    info.Email = "";
                    info.QQ = "";
                    info.Mobile = "";

                    // Set before register is called, whatever its outcome, so finish() shows no
                    // warning once a submission has started.
                    isRegister = true;
                    //进行注册
                    UserRegisterFragment.register(AcPlatformRegister.this, info, platform.toSnsPlatform().mPlatform.name(), portrait);
               }

            }
        });
    }

    //弹出日期选择
    private void showBirthdayDialog() {
        final DateSelectorTime dateSelector = new DateSelectorTime(AcPlatformRegister.this);

        dateSelector.show(tv_register_birthday.getId(), birthday, isLunar);

        dateSelector.setTitle(MyUtil.TranslateChar("选择出生日期",this));

        dateSelector.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
            @Override
            public void onCalender(int viewID, Date date) {
                // The dialog can switch between lunar and solar, so its mode is copied back before
                // the text is redrawn in that mode.
                isLunar = dateSelector.isLunar();
                birthday = date;
                setBirthday();
            }
        });
    }

    private void setBirthday() {
        if (isLunar)
            tv_register_birthday.setText(DateUtils.getDesLunarDate(AcPlatformRegister.this, birthday));
        else
            tv_register_birthday.setText(DateUtils.getDesDate(AcPlatformRegister.this, birthday));
    }


    private boolean isRegister; //是否注册了用户

    @Override
    public void finish() {
        super.finish();

        if (!isRegister) {
            Toast.makeText(this, MyUtil.TranslateChar("注册未完成",this), Toast.LENGTH_LONG).show();
        }
    }
}
