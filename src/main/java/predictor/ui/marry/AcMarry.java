/*
 * Collects two people's names, birthdays and blood types on one form, and once both names pass
 * validation it starts AcMarryResult with all six values as intent extras. Tapping a birthday
 * opens a DateSelectorTime picker. Its callback stores the chosen Date and lunar flag back into
 * this activity's fields and refreshes the label. Tapping a blood field opens a list dialog that
 * is built on first use. The picked row index sets both the label and the matching BloodType. Both
 * blood-explain icons open AcMarryBlood.
 */
package predictor.ui.marry;

import static predictor.util.MyUtil.TranslateChar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Date;

import predictor.match.SuperLoveMatch.BloodType;
import predictor.myview.DateSelectorTime;
import predictor.myview.ListViewDialog;
import predictor.ui.BaseActivity;
import predictor.util.DateUtils;
import predictor.xdream.R;

public class AcMarry extends BaseActivity {
    private EditText et_male_name;
    private TextView tv_male_birthday;
    private TextView tv_male_blood;
    private EditText et_female_name;
    private TextView tv_female_birthday;
    private TextView tv_female_blood;
    private ImageButton ib_ok;

    /**
     * Whether each birthday is shown and reopened in lunar form. Both start false and are updated
     * from the picker after each selection.
     */
    private boolean isLunar1,isLunar2;
    private Date maleBirthday;
    private Date femaleBirthday;
    /**
     * Display labels for the blood dialog. Index i here must match bloodTypes[i], because a picked
     * list position indexes both arrays, so reordering one requires reordering the other.
     */
    private String[] bloods={"A型","B型","O型","AB型","不清楚"};
    private ImageView iv_blood_explain1;
    private ImageView iv_blood_explain2;
    /**
     * Parallel to bloods, so the last entry pairs the unclear-blood label with BloodType.UNKNOW.
     */
    private BloodType[] bloodTypes={BloodType.A,BloodType.B,BloodType.O,BloodType.AB,BloodType.UNKNOW};
    private BloodType maleBlood;
    private BloodType femaleBlood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_marry);
        getTitleBar().setTitle(R.drawable.nav_title_wed);
        ib_ok = (ImageButton) findViewById(R.id.ib_ok);
        et_male_name = (EditText) findViewById(R.id.et_male_name);
        tv_male_birthday = (TextView) findViewById(R.id.tv_male_birthday);
        tv_male_blood = (TextView) findViewById(R.id.tv_male_blood);
        et_female_name = (EditText) findViewById(R.id.et_female_name);
        tv_female_birthday = (TextView) findViewById(R.id.tv_female_birthday);
        tv_female_blood = (TextView) findViewById(R.id.tv_female_blood);
        iv_blood_explain1 = (ImageView) findViewById(R.id.iv_blood_explain1);
        iv_blood_explain2 = (ImageView) findViewById(R.id.iv_blood_explain2);
        // One listener is shared by both explain icons, so either icon opens the same blood
        // explanation screen.
        OnClickListener bloodExplainClick=new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcMarry.this,AcMarryBlood.class));
            }
        };
        iv_blood_explain1.setOnClickListener(bloodExplainClick);
        iv_blood_explain2.setOnClickListener(bloodExplainClick);
        // Both birthdays start from the same default, so the form is filled before any picker is
        // opened.
        maleBirthday=femaleBirthday=DateUtils.getDefaultBirthday();
        tv_male_birthday.setText(TranslateChar(isLunar1?DateUtils.getDesLunarDate(this,maleBirthday):DateUtils.getDesDate(this,maleBirthday),this));
        tv_female_birthday.setText(TranslateChar(isLunar1?DateUtils.getDesLunarDate(this,femaleBirthday):DateUtils.getDesDate(this,femaleBirthday),this));
        // Blood starts at index 0 of both arrays, so the label shown and the value sent on submit
        // agree before any choice is made.
        tv_male_blood.setText(TranslateChar(bloods[0],this));
        maleBlood=bloodTypes[0];
        tv_female_blood.setText(TranslateChar(bloods[0],this));
        femaleBlood=bloodTypes[0];
        tv_male_birthday.setOnClickListener(new OnClickListener() {
            private DateSelectorTime dateSelectorTime;
            @Override
            public void onClick(View v) {
                // A fresh picker is built on every click and kept in the field so the callback
                // below can read its lunar setting when the user confirms.
                dateSelectorTime=new DateSelectorTime(AcMarry.this);
                dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
                    @Override
                    public void onCalender(int viewID, Date date) {
                        maleBirthday = date;
                        // The lunar flag is read from the picker at confirm time, so both the
                        // label and the next opening follow the calendar mode the user chose.
                        isLunar1=dateSelectorTime.isLunar();
                        tv_male_birthday.setText(TranslateChar(isLunar1?DateUtils.getDesLunarDate(AcMarry.this, maleBirthday):DateUtils.getDesDate(AcMarry.this, maleBirthday),AcMarry.this));
                    }
                });
                // Opens preset to the current birthday and calendar mode, so reopening shows the
                // last choice.
                dateSelectorTime.show(v.getId(),maleBirthday, isLunar1);
            }
        });
        tv_female_birthday.setOnClickListener(new OnClickListener() {
            private DateSelectorTime dateSelectorTime;
            @Override
            public void onClick(View v) {
                dateSelectorTime=new DateSelectorTime(AcMarry.this);
                dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
                    @Override
                    public void onCalender(int viewID, Date date) {
                        femaleBirthday = date;
                        isLunar2=dateSelectorTime.isLunar();
                        tv_female_birthday.setText(TranslateChar(isLunar2?DateUtils.getDesLunarDate(AcMarry.this, femaleBirthday):DateUtils.getDesDate(AcMarry.this, femaleBirthday),AcMarry.this));
                    }
                });
                dateSelectorTime.show(v.getId(),femaleBirthday, isLunar2);
            }
        });
        tv_male_blood.setOnClickListener(new OnClickListener() {
            private ListViewDialog dialog;

            @Override
            public void onClick(View v) {
                // Built on the first click and reused afterwards, so the list data and its item
                // listener are set up once per field.
                if (dialog == null) {
                    dialog = new ListViewDialog(AcMarry.this);
                    dialog.setData(Arrays.asList(bloods));
                    dialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position is the tapped row. For example, row 3 gives the AB label
                            // here and BloodType.AB below.
                            tv_male_blood.setText(TranslateChar(bloods[position],AcMarry.this));
                            maleBlood=bloodTypes[position];
                        }
                    });
                }
                dialog.show();
            }
        });

        tv_female_blood.setOnClickListener(new OnClickListener() {
            private ListViewDialog dialog;

            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new ListViewDialog(AcMarry.this);
                    dialog.setData(Arrays.asList(bloods));
                    dialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            tv_female_blood.setText(TranslateChar(bloods[position],AcMarry.this));
                            femaleBlood=bloodTypes[position];
                        }
                    });
                }
                dialog.show();
            }
        });
        ib_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The male name is checked first and each failure returns at once, so at most one
                // toast appears per tap.
                if(!isOK(et_male_name)) return;
                if(!isOK(et_female_name))return;
                // Names are trimmed the same way as in isOK, so the value sent matches the one
                // that was validated.
                String maleName=et_male_name.getEditableText().toString().trim();
                String femaleName=et_female_name.getEditableText().toString().trim();
                Intent intent =new Intent(AcMarry.this,AcMarryResult.class);
                intent.putExtra("maleName",maleName);
                intent.putExtra("femaleName",femaleName);
                // Dates and blood types travel as extras under these keys, and the result screen
                // must read the same names.
                intent.putExtra("maleBirthday",maleBirthday);
                intent.putExtra("femaleBirthday",femaleBirthday);
                intent.putExtra("maleBloodType",maleBlood);
                intent.putExtra("femaleBloodType",femaleBlood);
                startActivity(intent);
            }
        });
    }
    /**
     * Returns false and shows a toast when the trimmed text is shorter than two characters, or
     * otherwise when any character is outside the accepted ideograph range. For example, a single
     * ideograph fails on length, while "ab" fails on characters.
     */
    public boolean isOK(EditText editText){
        boolean isOK=true;
        String name=editText.getEditableText().toString().trim();
        if(name.length()<2){
            Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
            isOK=false;
        }
        else if(!isAllChineseWords(name)){
            Toast.makeText(this,"请输入汉字",Toast.LENGTH_SHORT).show();
            isOK=false;
        }
        return isOK;
    }
    /**
     * Stops at the first character that fails. An empty string yields true, though isOK rejects
     * short input before calling this.
     */
    public boolean isAllChineseWords(String str){
        boolean isOK=true;
        for(int i=0;i<str.length();i++){
            char c=str.charAt(i);
            if(!isChineseWord(c))
            {
                isOK=false;
                break;
            }
        }
        return isOK;
    }
    public boolean isChineseWord(char c){
        // Inclusive range check inside the CJK Unified Ideographs block, so letters, digits,
        // spaces and punctuation such as a middle dot are rejected.
        if(c>='\u4e00'&&c<='\u9fbb')
            return true;
        else
            return false;
    }
}
