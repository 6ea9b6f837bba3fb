/*
 * Changes the password of the logged-in user. onCreate closes the screen when no user is stored.
 * Otherwise the OK button runs IsInputOK, and if it passes, an AsyncTask sends the old and new
 * passwords through UserUtils.ChangePassword behind a progress dialog. A result of 1 closes the
 * screen with RESULT_OK; any other code is shown as a message.
 */
package predictor.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserLoginResultCodeUtils;
import predictor.user.UserUtils;
import predictor.xdream.R;

/**
 * 修改密码
 *
 */
public class AcUserChangePassword extends BaseActivity{

	private EditText et_old_password;
	private EditText et_new_password;
	private Button btn_ok;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_user_change_password);
		boolean isLogin = UserLocal.IsLogin(this);
		userInfo = UserLocal.ReadUser(this);
		// Both the login flag and a stored user are required; when either is missing, view setup
		// is skipped entirely.
		if(!isLogin||userInfo==null){
			finish();
		}else{
			et_old_password = (EditText) findViewById(R.id.et_old_password);
			et_new_password = (EditText) findViewById(R.id.et_new_password);
			btn_ok = (Button) findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (IsInputOK()) {
						// 提交请求
						new AsyncTask<Void, Void, Integer>() {
							private ProgressDialog dialog;

							@Override
							protected void onPreExecute() {
								dialog = new ProgressDialog(AcUserChangePassword.this);
								dialog.setMessage("正在修改密码……");
								// Not cancelable, so the user cannot dismiss it while the request
								// runs; onPostExecute closes it before handling the result.
								dialog.setCancelable(false);
								dialog.show();
							}

							@Override
							protected Integer doInBackground(Void... params) {
								// The old password is written into the user object, which then
								// goes to ChangePassword together with the new one.
								userInfo.Password = et_old_password.getEditableText().toString().trim();

								int code = UserUtils.ChangePassword(userInfo,
										et_new_password.getEditableText().toString().trim(),
										AcUserChangePassword.this);
								return code;
							}

							@Override
							protected void onPostExecute(Integer result) {
								dialog.dismiss();
								if (result == 1) {
									Toast.makeText(AcUserChangePassword.this, "密码修改成功，请使用新密码重新登陆", Toast.LENGTH_LONG).show();
									setResult(RESULT_OK);
									finish();
								} else {
									// Codes other than 1 are turned into text by
									// UserLoginResultCodeUtils.
									Toast.makeText(
											AcUserChangePassword.this,
											UserLoginResultCodeUtils.GetDes(result,
													AcUserChangePassword.this),
											Toast.LENGTH_SHORT).show();
								}
							}
						}.execute();
					}
				}
			});
		}
	}

	/**
	 * 检查输入的数据是否合法
	 */
	private boolean IsInputOK() {
		// Checks run in order and stop at the first failure, which is the only one reported. The
		// old password is checked for empty, shorter than 6 and bad characters. The new password
		// is checked for empty, shorter than 6, longer than 16 and bad characters. Only the new
		// one has an upper limit, and both are trimmed first.
		boolean isOk = false;
		if (et_old_password.getEditableText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.change_password_not_empty, Toast.LENGTH_SHORT).show();
		}else if (et_old_password.getEditableText().toString().trim().length() < 6) {
			Toast.makeText(this, R.string.change_password_beyond_six, Toast.LENGTH_SHORT).show();
		}else if (!IsPasswordOK(et_old_password.getEditableText().toString().trim())) {
			Toast.makeText(this, R.string.change_password_consist, Toast.LENGTH_SHORT).show();
		}else if (et_new_password.getEditableText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.change_password_not_empty, Toast.LENGTH_SHORT).show();
		}else if (et_new_password.getEditableText().toString().trim().length() < 6) {
			Toast.makeText(this, R.string.change_password_beyond_six, Toast.LENGTH_SHORT).show();
		}else if(et_new_password.getEditableText().toString().trim().length() > 16){
			Toast.makeText(this, R.string.change_password_over_six, Toast.LENGTH_SHORT).show();
		}else if (!IsPasswordOK(et_new_password.getEditableText().toString().trim())) {
			Toast.makeText(this, R.string.change_password_consist, Toast.LENGTH_SHORT).show();
		} else {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * 密码是否合法
	 *
	 * @param pwd
	 *            密码
	 */
	public static boolean IsPasswordOK(String pwd) {
		// Accepts only ASCII letters and digits: "abc123" passes, and "abc_12" fails at '_'. An
		// empty string passes because the loop never runs, so callers check for empty first.
		char[] ap = pwd.toCharArray();
		for (int i = 0; i < ap.length; i++) {
			boolean isLetter = (ap[i] >= 'a' && ap[i] <= 'z')
					|| (ap[i] >= 'A' && ap[i] <= 'Z');
			boolean isDigit = (ap[i] >= '0' && ap[i] <= '9');
			if (!isLetter && !isDigit) {
				return false;
			}
		}
		return true;
	}
}
