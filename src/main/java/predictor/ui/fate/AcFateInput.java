/*
 * Collects a birthday and gender, then opens AcFateResult with them as the "birthday" and "gender"
 * extras. Defaults come from DateUtils or, when a user is logged in, from the stored profile. The
 * date picker updates birthday and isLunar, and setBirthday redraws the button text from both. The
 * OK button runs the dragon animation and launches the result screen only when it ends. onResume
 * and onPause start and stop the background sea animation.
 */
package predictor.ui.fate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.Date;

import predictor.myview.DateSelectorTime;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcFateInput extends BaseActivity
{
    private Button btn_birthday;
    private GossipAnimView btn_ok;
    private CheckBox cb_gender;
    private DragonAnimView dragonAnimView;
    /**
     * 1 when cb_gender is checked, 0 otherwise; this value is sent as the "gender" extra.
     */
    private int gender=1;
    /**
     * Only chooses whether the button shows the birthday in lunar or solar form and which mode the
     * picker opens in. The Date sent on is the same either way.
     */
    private boolean isLunar=true;
    private Date birthday= DateUtils.getDefaultBirthday();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fate_input);

        TitleBarView titleBarView=getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_bazisuanming);

        // A stored solarBirthday is used directly; otherwise the profile's Birthday is converted
        // with toSolarDate.
        if(UserLocal.IsLogin(this))
        {
            UserInfo user = UserLocal.ReadUser(this);
            gender=user.Gender;
            if(user.solarBirthday==null)
                birthday=DateUtils.toSolarDate(user.Birthday);
            else
                birthday=user.solarBirthday;
            isLunar=true;
        }

        dragonAnimView=(DragonAnimView)findViewById(R.id.dragonAnimView);
        btn_birthday=(Button) findViewById(R.id.btn_birthday);
        btn_birthday.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final DateSelectorTime dateSelectorTime=new DateSelectorTime(AcFateInput.this);
                dateSelectorTime.setTitle(MyUtil.TranslateChar("选择出生日期",AcFateInput.this));
                dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener()
                {
                    @Override
                    public void onCalender(int viewID,Date d)
                    {
                        // Keeps the picked date and the picker's current lunar mode, then
                        // refreshes the button so the text matches both.
                        birthday=d;
                        isLunar=dateSelectorTime.isLunar();
                        setBirthday();
                    }
                });
                dateSelectorTime.show(btn_birthday.getId(),birthday,isLunar);
            }
        });
        // Shows the default or profile birthday before the picker is ever opened.
        setBirthday();

        btn_ok=(GossipAnimView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disabled until onAnimEnd so that repeated taps during the animation cannot start
                // it again or open several result screens.
                btn_ok.setEnabled(false);
                btn_ok.startAnim();
                dragonAnimView.startAnim(new DragonAnimView.OnAnimationListener()
                {
                    @Override
                    public void onAnimEnd()
                    {
                        btn_ok.setEnabled(true);
                        btn_ok.stopAnim();
                        Intent intent=new Intent();
                        intent.setClass(AcFateInput.this,AcFateResult.class);
                        intent.putExtra("birthday",birthday);
                        intent.putExtra("gender",gender);
                        startActivity(intent);
                    }
                });
            }
        });

        cb_gender=findViewById(R.id.cb_gender);
        cb_gender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
                gender=isChecked?1:0;
            }
        });
        // Syncs the checkbox with the gender loaded above. The listener is already attached, so
        // any change writes back the same value.
        cb_gender.setChecked(gender==1);
    }

    private void setBirthday()
    {
        // The description is built in lunar or solar form by isLunar and then passed through
        // TranslateChar.
        btn_birthday.setText(MyUtil.TranslateChar(isLunar? DateUtils.getDesLunarDate(this,birthday): DateUtils.getDesDate(this,birthday),this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Sea animation runs only while the screen is in the foreground; onPause stops it.
        if(dragonAnimView!=null)
            dragonAnimView.startSeaAnim();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(dragonAnimView!=null)
            dragonAnimView.stopSeaAnim();
    }

}
