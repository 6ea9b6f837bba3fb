/*
 * Collects a surname-plus-given-name string, a gender and an optional birth date, and starts
 * AcFiveResult with the split name, the date in both lunar and solar form, and the gender.
 * Submission goes ahead only when the trimmed name has at least two characters and every character
 * is in the ideograph range. The birthday starts from the logged-in user's saved data or today,
 * changes through a DateSelectorTime dialog, and can be cleared to null, in which case no date
 * extras are sent. A separate row opens another app or downloads it.
 */
package predictor.ui.name;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import predictor.download.DownloadApkService;
import predictor.five.FiveUtils;
import predictor.myview.DateSelectorTime;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.util.KeyboardUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcFiveInput extends BaseActivity {

    private LinearLayout  ll_download;           //起名宝典
    private EditText et_name;                     //输入的姓名

    private LinearLayout ll_gender_group;
    /**
     * Holds 1 or 0, set by the two children of ll_gender_group, and is passed on unchanged as the
     * "gender" extra.
     */
    private int gender = 1;  //性别

    private TextView btn_birthday;                //出生日期
    private ImageView iv_delete;                  //删除出生日期
    private TextView btn_ok;                //提交姓名和出生日期


    private DateSelectorTime dateSelectorTime;

    /**
     * Set from the date dialog; it decides whether setBirthday describes the date in lunar or
     * solar wording, while the Date itself is converted with toLunarDate on submit.
     */
    private boolean isLunar = true;  //是否是农历日期
    /**
     * Set to null by the delete icon; the submit handler and the dialog opener check for null
     * before using it.
     */
    private Date birthday = new Date();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_five_input);
        getTitleBar().setTitle(R.drawable.nav_title_name);

        // A logged-in user's saved gender and birthday prefill the form, with the stored birthday
        // converted by DateUtils.toSolarDate first.
        if (UserLocal.IsLogin(this))     //登陆了或者保存了用户
        {
            UserInfo userInfo = UserLocal.ReadUser(this);
            gender = userInfo.Gender;
            if (userInfo.Birthday == null) {
                birthday = new Date();
            } else {
                birthday = DateUtils.toSolarDate(userInfo.Birthday);
            }

        }
        dateSelectorTime = new DateSelectorTime(this);

        dateSelectorTime.setTitle(MyUtil.TranslateChar("选择出生日期", this));

        dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {

            @Override
            public void onCalender(int viewID, Date date) {

                // 将返回的时间赋值
                birthday = date;
                // Takes the calendar mode from the dialog, so the label and the next opening of
                // the dialog use the mode the user picked.
                isLunar = dateSelectorTime.isLunar();
                setBirthday();
            }
        });

        btn_birthday = (TextView) findViewById(R.id.btn_birthday);
        btn_birthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the soft keyboard left open by the name field before the dialog opens.
                KeyboardUtils.hideKeyboard(AcFiveInput.this, AcFiveInput.this);
                // 显示选择日期的dialog
                dateSelectorTime.show(btn_birthday.getId(),
                        birthday == null ? new Date() : birthday, isLunar);

            }
        });

        // Fills the label once with the initial or prefilled date.
        setBirthday();


        /**
         * 性别选择
         */

        ll_gender_group = (LinearLayout) findViewById(R.id.ll_gender_group);
        ll_gender_group.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped option is disabled and the other one enabled, so the disabled child
                // marks the current choice: the first child gives 1, the second gives 0.
                v.setEnabled(false);
                ll_gender_group.getChildAt(1).setEnabled(true);
                gender = 1;
            }
        });
        ll_gender_group.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                ll_gender_group.getChildAt(0).setEnabled(true);
                gender = 0;

            }
        });

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // isOK shows its own toast when it fails, so nothing else happens here when it
                    // returns false.
                    if (isOK()) {
                        /**
                         * 跳转到五格输出 页面
                         */
                        Intent intent = new Intent();
                        String w = et_name.getEditableText().toString().trim();
                        // SplitName's result is used as index 0 for the surname ("xing") and index
                        // 1 for the given name ("name").
                        String[] s = FiveUtils.SplitName(w);
                        intent.putExtra("name", s[1]);
                        intent.putExtra("xing", s[0]);

                        // With a cleared birthday neither "lunar" nor "solar" is put, so the
                        // result page reads null for both.
                        if (birthday != null) {
                            intent.putExtra("lunar",
                                    DateUtils.toLunarDate(birthday));// 公历转农历
                            intent.putExtra("solar", birthday);
                        }
                        intent.setClass(AcFiveInput.this, AcFiveResult.class);
                        intent.putExtra("gender", gender);
                        startActivity(intent);
                    }

            }
        });

        // Assigned after the btn_ok listener is created; this works because the listener reads
        // et_name only when it is clicked.
        et_name = (EditText) findViewById(R.id.et_name);

        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing only empties the label; if the date button is tapped afterwards, the
                // dialog opens on today's date.
                birthday = null;
                btn_birthday.setText("");
            }
        });


        //下载姓名宝典
        ll_download = (LinearLayout) findViewById(R.id.ll_download);
        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the named package if it is installed; otherwise DownloadApkService gets
                // the prompt texts, the URL from resources and the icon resource id as a string.
                if (MyUtil.checkPackage(AcFiveInput.this, "predictor.namer")) {
                    MyUtil.startAPP(AcFiveInput.this, "predictor.namer");
                } else {
                    DownloadApkService
                            .run(AcFiveInput.this,
                                    "提示",
                                    "是否下载起名",
                                    "正在下载起名...",
                                    "起名",
                                     getResources().getString(
                                            R.string.setting_recommend_name_url),
                                    String.valueOf(R.drawable.icon_namer));


                }
            }
        });

    }

    /**
     * The label shows the lunar or the solar description of birthday, depending on isLunar, passed
     * through MyUtil.TranslateChar.
     */
    private void setBirthday() {
        btn_birthday
                .setText(MyUtil.TranslateChar(isLunar ? DateUtils
                        .getDesLunarDate(this, birthday) : DateUtils
                        .getDesDate(this, birthday), this));

    }



    /**
     * 判断是否输入的汉字
     *
     * @return
     */
    public boolean isOK() {
        boolean isLeagle = false;
        // The trimmed name must be at least two characters long and made only of ideographs: "李"
        // fails the length test with "请输入姓名", "李a" fails the character test with "请输入汉字", and "李四"
        // passes.
        String w = et_name.getEditableText().toString().trim();
        if (w.length() < 2) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (!isAllChineseWords(w)) {
            Toast.makeText(this, "请输入汉字", Toast.LENGTH_SHORT).show();
        } else {
            isLeagle = true;
        }
        return isLeagle;
    }

    /**
     * 判断是否是全汉字
     *
     * @param w
     * @return
     */
    public boolean isAllChineseWords(String w) {
        boolean isAll = true;
        // Stops at the first character outside the range; an empty string returns true.
        for (int i = 0; i < w.length(); i++) {
            char c = w.charAt(i);
            if (!isChineseWord(c)) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public boolean isChineseWord(char c) {
        // Accepts only chars from U+4E00 through U+9FBB; characters outside the basic multilingual
        // plane arrive as surrogate pairs, which lie outside this range and fail.
        return c >= 0x4E00 && c <= 0x9FBB;
    }


}
