/*
 * Password recovery screen: checks the entered username and email, then sends both to
 * UserUtils.GetPassword on a background AsyncTask while a progress dialog blocks the screen. No
 * request starts unless isInputOK returns true. A result code of 1 shows a success toast and
 * closes the activity. Any other code is turned into a message by UserLoginResultCodeUtils.GetDes.
 */
package predictor.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import predictor.user.UserLoginResultCodeUtils;
import predictor.user.UserUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

//找回密码
public class AcUserGetPassword extends BaseActivity {
    private EditText et_username, et_email;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_get_password);
        getTitleBar().setTitle(R.drawable.nav_title_findpassword);
        initView();
    }

    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_email = (EditText) findViewById(R.id.et_email);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputOK()) {
                    new AsyncTask<Void, Void, Integer>() {
                        private ProgressDialog dialog;

                        @Override
                        protected void onPreExecute() {
                            dialog = new ProgressDialog(AcUserGetPassword.this);
                            dialog.setMessage("正在请求发送邮件……");
                            // Not cancelable, so the screen stays blocked until onPostExecute
                            // dismisses it when the request returns.
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                        @Override
                        protected Integer doInBackground(Void... params) {
                            // Both fields are trimmed the same way as in isInputOK, so the values
                            // checked there are the ones sent.
                            int code = UserUtils.GetPassword(et_username.getEditableText().toString().trim(), et_email.getEditableText().toString().trim(), AcUserGetPassword.this);
                            return code;
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            dialog.dismiss();
                            // Code 1 is the only success case; every other code is shown as a
                            // short toast and the screen stays open for another try.
                            if (result == 1) {
                                Toast.makeText(AcUserGetPassword.this, "找回密码请求成功", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(AcUserGetPassword.this, UserLoginResultCodeUtils.GetDes(result, AcUserGetPassword.this), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one toast appears:
     * empty username, then invalid username characters, then email format, then empty email. True
     * comes back only when the username passes and the email is non-empty and matches the pattern.
     */
    public boolean isInputOK() {
        boolean ok = false;
        if (et_username.getEditableText().toString().trim().equals("")) {
            Toast.makeText(AcUserGetPassword.this, MyUtil.TranslateChar("用户名不能为空", this), Toast.LENGTH_SHORT).show();
        } else if (!isUserOK(et_username.getEditableText().toString().trim())) {
            Toast.makeText(AcUserGetPassword.this, MyUtil.TranslateChar("用户名只能由汉字数字或字母组成", this), Toast.LENGTH_SHORT).show();
        } else if (!et_email.getEditableText().toString().trim().equals("")) {
            String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            if (!et_email.getEditableText().toString().trim().matches(regex)) {
                Toast.makeText(AcUserGetPassword.this, MyUtil.TranslateChar("邮箱格式有误", AcUserGetPassword.this), Toast.LENGTH_SHORT).show();
            } else {
                ok = true;
            }
        } else {
            Toast.makeText(AcUserGetPassword.this, MyUtil.TranslateChar("邮箱不能为空", this), Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /**
     * Returns false at the first character that is not an ASCII letter, an ASCII digit, or in the
     * CJK ideograph range U+4E00 to U+9FBB; for example, a_b fails at the underscore. An empty
     * string passes, which is why isInputOK tests for emptiness first.
     */
    private boolean isUserOK(String user) {
        boolean result = false;
        char[] chars = user.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            boolean isLetter = (chars[i] >= 'a' && chars[i] <= 'z') || (chars[i] >= 'A' && chars[i] <= 'Z');
            boolean isDigit = chars[i] >= '0' && chars[i] <= '9';
            boolean isChinese = chars[i] >= 0x4e00 && chars[i] <= 0x9fbb;
            if (isLetter || isDigit || isChinese) {
            } else {
                return result;
            }
        }
        result = true;
        return result;
    }
}
