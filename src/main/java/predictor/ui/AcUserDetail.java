/*
 * Shows the logged-in user's profile for editing and sends the changes to a web service. onCreate
 * first checks login, then fills the views and takes a text snapshot of the form; onBack and
 * onSubmit compare against that snapshot and the portrait flag to decide whether anything needs
 * saving. onSubmit copies the form into the shared userInfo, validates it, and runs a background
 * task that posts the data. On success the task re-reads the portrait URL and stores the user
 * locally. The static ModifyUser pair builds the request URL, optionally attaches the portrait
 * file, and retries once through an IP address when the first attempt does not return 1.
 */
package predictor.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import predictor.MyApplication;
import predictor.calendar.XDate;
import predictor.love.LoveMatchLocal;
import predictor.myview.DateSelectorTime;
import predictor.myview.ListViewDialog;
import predictor.myview.TitleBarView;
import predictor.ui.dailyluck.DailyLuckData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserLoginResultCodeUtils;
import predictor.user.UserUtils;
import predictor.util.DateUtils;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.utilies.Internet;
import predictor.xdream.R;

public class AcUserDetail extends BaseActivity {
	/**
	 * Loaded once in onCreate and edited in place by onSubmit and the birthday picker; its
	 * birthday fields change only through the picker, never from the birthday text view.
	 */
	private UserInfo userInfo;

	private EditText et_nickname, et_truename, et_QQ, et_email, et_address,
			et_phone;
	private TextView tv_gender, tv_marriage, tv_birthday, tv_username,
			tv_change_password,tv_out;
	private ImageView  iv_portrait;
	private LinearLayout ll_password;
	private CheckBox cb_apply;
	private Button btn_save;
	/**
	 * One list dialog shared by the gender and marriage pickers; each picker dismisses the
	 * previous instance before replacing it.
	 */
	private ListViewDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_detail);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_personaldata);
		titleBarView.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		// Kept as a field so onActivityResult can trigger the same logout and finish by clicking
		// it after a password change.
		tv_out = titleBarView.getButton(MyUtil.TranslateChar("退出登录", this),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						logout(AcUserDetail.this);
						AcUserDetail.this.finish();
					}
				});
		titleBarView.addRightButton(tv_out);

		// Both the login flag and a stored user are required; otherwise the activity opens the
		// login screen and finishes without calling initView, so the view fields stay null.
		boolean isLogin = UserLocal.IsLogin(this);
		// read user info
		userInfo = UserLocal.ReadUser(this);
		if (!isLogin || userInfo == null) {
			Intent intent = new Intent();
			intent.setClass(this, AcUserLogin.class);
			startActivity(intent);
			finish();
		} else {
			initView();
			refreshUserInfo();
			// The snapshot must be taken after refreshUserInfo so it holds the loaded values; any
			// later edit makes getDataString differ from it.
			oldUserInfo=getDataString();
		}
	}

	/**
	 * With no text change and no new portrait it just closes; otherwise it asks whether to save
	 * (runs onSubmit) or discard (finishes without saving).
	 */
	private void onBack() {
		if(getDataString().equals(oldUserInfo)&&!isImageChange){
			finish();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onSubmit();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setMessage(MyUtil.TranslateChar("是否保存修改的资料？", this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	private String oldUserInfo;
	
	/**
	 * Fields are joined without separators, so only the combined text matters: nickname "ab" with
	 * real name "c" gives the same string as "a" with "bc". The portrait is not part of it and is
	 * tracked by isImageChange instead.
	 */
	private String getDataString(){
		StringBuilder sb = new StringBuilder();
		sb.append(et_nickname.getEditableText().toString().trim());
		sb.append(et_truename.getEditableText().toString().trim());
		sb.append(tv_birthday.getText().toString().trim());
		sb.append(tv_gender.getText());
		sb.append(tv_marriage.getText());
		sb.append(et_QQ.getEditableText().toString().trim());
		sb.append(et_email.getEditableText().toString().trim());
		sb.append(et_address.getEditableText().toString().trim());
		sb.append(et_phone.getEditableText().toString().trim());
		return sb.toString();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void onSubmit() {
		// Same unchanged test as onBack, so pressing save with nothing edited closes the screen
		// without any network call.
		if(getDataString().equals(oldUserInfo)&&!isImageChange){
			finish();
		}else{
			// userInfo is updated before validation, so a rejected input still leaves the edited
			// values in the in-memory object.
			userInfo.NickName = et_nickname.getEditableText().toString().trim();
			userInfo.RealName = et_truename.getEditableText().toString().trim();
			userInfo.Birthday = userInfo.Birthday;
			userInfo.solarBirthday = userInfo.solarBirthday;
			// The stored code is 1 only when the text equals the translated entry at index 1, so
			// the codes match the indexes of genders and marriages; any other text gives 0.
			userInfo.Gender = tv_gender.getText().equals(
					MyUtil.TranslateChar(genders[1], this)) ? 1 : 0;
			userInfo.Marriage = tv_marriage.getText().equals(
					MyUtil.TranslateChar(marriages[1], this)) ? 1 : 0;
			userInfo.QQ = et_QQ.getEditableText().toString().trim();
			userInfo.Email = et_email.getEditableText().toString().trim();
			userInfo.Address = et_address.getEditableText().toString().trim();
			userInfo.Mobile = et_phone.getEditableText().toString().trim();
			// On invalid input isInputOK has already shown a toast, and the activity stays open
			// for correction.
			if(isInputOK(this,userInfo)){
				AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
					private ProgressDialog dialog;
					@Override
					protected void onPreExecute() {
						// open progress dialog
						dialog = new ProgressDialog(AcUserDetail.this);
						dialog.setMessage("正在修改……");
						dialog.setCancelable(false);
						dialog.show();
					}
					@Override
					protected Integer doInBackground(Void... params) {
						// Stays 0 when ModifyUser throws, so the failure branch in onPostExecute
						// shows the description for code 0.
						int code = 0;
						try {
							code = UserUtils.ModifyUser(isImageChange ? tempPath : null,
									userInfo,
									AcUserDetail.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// After a successful save, the user is read back only to pick up the
						// server's portrait URL, and the cached head image is cleared when a new
						// portrait was sent.
						if (code == 1) {
							try {
								UserInfo u = UserUtils.GetUserInfo(
										userInfo.User, userInfo.Password,
										AcUserDetail.this).userInfo;
								userInfo.PortraitUrl = u.PortraitUrl;
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (isImageChange) {
									ImageUtil.removeCacheHead();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return code;
					}
	
					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						if (dialog != null) {
							dialog.dismiss();
						}
						// Only a result of 1 writes the user to local storage, updates the
						// daily-luck data and sets RESULT_OK; the activity finishes on both
						// success and failure.
						if (result == 1) {
							DailyLuckData.updateLoginUserInfo(AcUserDetail.this,
									userInfo);
							UserLocal.WriteUser(userInfo, AcUserDetail.this);
							setResult(RESULT_OK);
							Toast.makeText(AcUserDetail.this, "用户资料修改成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									AcUserDetail.this,
									UserLoginResultCodeUtils.GetDes(
											result.intValue(),
											AcUserDetail.this),Toast.LENGTH_SHORT).show();
						}
						AcUserDetail.this.finish();
					}
	
				};
	
				// On API 11 and later the task runs on a new cached thread pool; older versions
				// use the default execute.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					asyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
							new Void[] {});
				} else {
					asyncTask.execute(new Void[] {});
				}
			}
		}
	}
	/**
	 * Nickname is required; email is optional but must match checkEmaile's pattern when non-empty.
	 */
	private static boolean isInputOK(Context context,UserInfo userInfo){
		if(userInfo.NickName == null || "".equals(userInfo.NickName)){
			Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!(userInfo.Email==null || "".equals(userInfo.Email)) && !checkEmaile(userInfo.Email)){
			Toast.makeText(context, "邮箱格式错误", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private static boolean checkEmaile(String emaile) {
		String RULE_EMAIL = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		Pattern p = Pattern.compile(RULE_EMAIL);
		Matcher m = p.matcher(emaile);
		return m.matches();
	}

	/**
	 * Request code for the password screen; a RESULT_OK from it logs the user out.
	 */
	private final int CHANGE_PWD = 10;

	private void refreshUserInfo() {
		ImageUtil.loadImageHeadAsync(userInfo.PortraitUrl, iv_portrait);
		tv_username.setText(userInfo.User);
		et_nickname.setText(userInfo.NickName);
		et_truename.setText(userInfo.RealName);

		// The text shows the lunar description of solarBirthday followed by the lunar marker, and
		// it is part of the change snapshot.
		tv_birthday.setText(DateUtils.getDesLunarDate(this, userInfo.solarBirthday)+"(农历)");
		// Gender and Marriage are used directly as array indexes, so they must be 0 or 1.
		tv_gender.setText(MyUtil.TranslateChar(genders[userInfo.Gender], this));
		tv_marriage.setText(MyUtil.TranslateChar(marriages[userInfo.Marriage],
				this));

		// QQ and Mobile also skip the literal text "null", while Email and Address skip only null
		// and empty values.
		if (userInfo.QQ != null && !"".equals(userInfo.QQ)
				&& !"null".equals(userInfo.QQ))
			et_QQ.setText(userInfo.QQ);
		if (userInfo.Email != null && !"".equals(userInfo.Email))
			et_email.setText(userInfo.Email);
		if (userInfo.Address != null && !"".equals(userInfo.Address))
			et_address.setText(userInfo.Address);
		if (userInfo.Mobile != null && !"".equals(userInfo.Mobile)
				&& !"null".equals(userInfo.Mobile))
			et_phone.setText(userInfo.Mobile);
	}

	private void initView() {
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);

		tv_username = (TextView) findViewById(R.id.tv_username);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_truename = (EditText) findViewById(R.id.et_truename);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);

		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_marriage = (TextView) findViewById(R.id.tv_marriage);

		et_QQ = (EditText) findViewById(R.id.et_QQ);
		et_email = (EditText) findViewById(R.id.et_email);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone = (EditText) findViewById(R.id.et_phone);

		btn_save = (Button) findViewById(R.id.btn_save);
		
		ll_password=(LinearLayout) findViewById(R.id.ll_password);
		// The password row is hidden when the user signed in through a third-party platform.
		ll_password.setVisibility(UserLoginFragment.isPlatformLogin(this)?View.GONE:View.VISIBLE);
		
		iv_portrait.setOnClickListener(onClickListener);
		tv_gender.setOnClickListener(onClickListener);
		tv_birthday.setOnClickListener(onClickListener);
		tv_marriage.setOnClickListener(onClickListener);

		cb_apply = (CheckBox) findViewById(R.id.cb_apply);
		cb_apply.setChecked(UserLocal.ReadApply(this));

		((View) cb_apply.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_apply.performClick();
			}
		});
		
		tv_change_password = (TextView) findViewById(R.id.tv_change_password);
		tv_change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcUserDetail.this,
						AcUserChangePassword.class);
				startActivityForResult(intent, CHANGE_PWD);
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});

		tv_username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(tv_username.getText().toString(), AcUserDetail.this);
			}

			@SuppressLint("NewApi")
			private void copy(String text, Context context) {
				try {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// ClipData exists from API 11; older versions fall back to the plain-text
					// setText call.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cmb.setPrimaryClip(ClipData.newPlainText(text, text));
					} else {
						cmb.setText(text);
					}
					Toast.makeText(AcUserDetail.this, "复制成功！",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AcUserDetail.this,
							"复制失败！\n" + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

		});
	}

	/**
	 * Array order is the stored code: index 0 female, 1 male; for marriages index 0 not single, 1
	 * single.
	 */
	private static final String[] genders = { "女", "男" };
	private static final String[] marriages = { "非单身", "单身" };

	private final static int requestCode_portrait = 100;

	private void showPortraitDialog() {
		Intent intent = new Intent(this, AcGetImage.class);
		startActivityForResult(intent, requestCode_portrait);
	}

	/**
	 * Shared by the portrait, gender, birthday and marriage views, dispatching on the clicked
	 * view's id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_gender) {
				showGenderDialog();
			} else if (id == R.id.tv_marriage) {
				showMarriageDialog();
			} else if (id == R.id.tv_birthday) {
				showBirthdayDialog();
			} else if (id == R.id.iv_portrait) {
				showPortraitDialog();
			}
		}
	};

	/**
	 * Clears the login flag, the stored portrait, love-match data and the application's login
	 * state, then removes the WeChat, QQ and Sina authorizations, each in its own try so that one
	 * failure does not skip the rest.
	 */
	private void logout(Context c) {
		UserLocal.WriteLogin(false, c);
		UserLocal.DeletePortrait(userInfo.User);
		LoveMatchLocal.ClearAll(c);
		MyApplication.getInstance().logout();
		
		try {
			UMShareAPI.get(this).deleteOauth(this,SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform,null);//清除授权
		} catch (Exception e) {
		}
		try {
			UMShareAPI.get(this).deleteOauth(this,SHARE_MEDIA.QQ.toSnsPlatform().mPlatform,null);//清除授权
		} catch (Exception e) {
		}
		try {
			UMShareAPI.get(this).deleteOauth(this,SHARE_MEDIA.SINA.toSnsPlatform().mPlatform,null);//清除授权
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHANGE_PWD && resultCode == RESULT_OK) {
			// A successful password change forces a logout through the title button, which also
			// finishes this screen.
			tv_out.performClick();
		} else if (requestCode == requestCode_portrait && resultCode == RESULT_OK) {
			try {
				// The image path comes back from AcGetImage; a missing intent or extra throws and
				// lands in the failure toast, and the flag and path are set only after the bitmap
				// is shown.
				String path = data.getStringExtra("path");
				Bitmap bmp = BitmapFactory.decodeFile(path);
				iv_portrait.setImageBitmap(bmp);
				isImageChange = true;
				tempPath=path;
			} catch (Exception e) {
				Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set only by a successful image pick; onSubmit then passes tempPath so the portrait is
	 * uploaded.
	 */
	private boolean isImageChange;
	private String tempPath;
	
	private void showBirthdayDialog() {
		Date tempBirthday;
		// Without a solar birthday, a solar date is rebuilt from Birthday's year, month, day and
		// hour via XDate.getSolarDate; Calendar months are zero-based, hence the +1.
		if (userInfo.solarBirthday == null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(userInfo.Birthday);
			tempBirthday = XDate.getSolarDate(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DATE),
					calendar.get(Calendar.HOUR_OF_DAY), false);
		} else {
			tempBirthday = userInfo.solarBirthday;
		}
		DateSelectorTime dateSelectorTime = new DateSelectorTime(this);
		dateSelectorTime.show(tv_birthday.getId(), tempBirthday, true);
		dateSelectorTime.setTitle(MyUtil.TranslateChar("选择出生日期", this));
		dateSelectorTime
				.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
					@Override
					public void onCalender(int viewID, Date date) {
						// The picked solar date is stored as is, and Birthday is rebuilt from
						// XDate's year, month, day and hour with the minute set to 0 (month -1 to
						// return to Calendar's zero-based form); seconds carry over from the
						// picked date.
						userInfo.solarBirthday = date;
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						XDate xdate = new XDate(calendar.getTime());
						calendar.set(xdate.getYear(), xdate.getMonth() - 1,
								xdate.getDay(), xdate.getHour(), 0);
						userInfo.Birthday = calendar.getTime();
						tv_birthday.setText(DateUtils.getDesLunarDate(
								AcUserDetail.this, userInfo.solarBirthday)+"(农历)");
					}
				});
	}

	private void showMarriageDialog() {
		// Only one list dialog is kept open at a time.
		if (dialog != null)
			dialog.dismiss();
		dialog = new ListViewDialog(this);
		dialog.setData(Arrays.asList(marriages));
		dialog.show();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen position indexes marriages, and the translated text is what onSubmit
				// later compares against marriages[1].
				tv_marriage.setText(MyUtil.TranslateChar(
						marriages[position].trim(), AcUserDetail.this));
			}

		});
	}

	private void showGenderDialog() {
		if (dialog != null)
			dialog.dismiss();
		dialog = new ListViewDialog(this);
		dialog.setData(Arrays.asList(genders));
		dialog.show();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The translated text is what onSubmit later compares against genders[1] to derive
				// the stored code.
				tv_gender.setText(MyUtil.TranslateChar(
						genders[position].trim(), AcUserDetail.this));
			}
		});
	}

	/**
	 * 异步调用此方法避免主线程阻塞
	 * 
	 * @param portraitFileName
	 *            用户修改的头像的路径。如果未修改，为空。 确保是真实存在的图片文件
	 * @param info
	 *            userInfo对象。 确保User字段和Password字段存在
	 * @return 1：成功 其他：失败原因
	 */
	public static int ModifyUser(String portraitFileName, UserInfo info,
			Context c) {
		// The first attempt uses the host name; any result other than 1, including the
		// network-failure code 100, triggers one retry through the IP address.
		int result = ModifyUser(portraitFileName, info, false, c);
		if (result != 1) {
			result = ModifyUser(portraitFileName, info, true, c);
		}
		return result;
	}

	/**
	 * 异步调用此方法避免主线程阻塞
	 * 
	 * @param portraitFileName
	 *            用户修改的头像的路径。如果未修改，为空。 确保是真实存在的图片文件
	 * @param info
	 *            userInfo对象。 确保User字段和Password字段存在
	 * @param useIp
	 *            是否使用ip连接
	 * @return 1：成功 其他：失败原因
	 */
	public static int ModifyUser(String portraitFileName, UserInfo info,
			boolean useIp, Context c) {
		int result = 100;
		// The birthday is sent from solarBirthday, formatted to the hour, for example "1990-03-05
		// 14"; Locale.US keeps the digits ASCII.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		String birthday = f.format(info.solarBirthday);
		String gender = String.valueOf(info.Gender);
		String hasPortrait = portraitFileName == null ? "false" : "true";
		// User=用户名, Password=密码, NickName=昵称, Name=姓名, Email=邮箱,
		// Address=所在地, Birthday=出生日期, Gender=性别, Phone=手机号, QQ=QQ,
		// Marriage=婚否, HasPortrait=true或false
		String url = String
				.format("http://www.service.example:2048/WebXmlSources/ModifyUserInfo.aspx?User=%s&Password=%s&NickName=%s&Name=%s&Email=%s&Address=%s&Birthday=%s&Gender=%s&Phone=%s&QQ=%s&Marriage=%s&HasPortrait=%s",
						URLEncoder.encode(info.User), encode(info.Password),
						encode(info.NickName), URLEncoder.encode(info.RealName),
						encode(info.Email), URLEncoder.encode(info.Address),
						URLEncoder.encode(birthday), gender, encode(info.Mobile),
						encode(info.QQ), String.valueOf(info.Marriage), hasPortrait);
		// Internet.getIpAddress rewrites the URL so the request goes to an IP address instead of
		// the host name.
		if (useIp) {
			url = Internet.getIpAddress(url, c);
		}
		// A new client is made for each call, and its connection manager is shut down on every
		// return path.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = null;
		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(url);
		// the query carries the password, so only the address is logged
		System.out.println("修改--->" + url.split("\\?")[0]);
		if (portraitFileName != null) {
			File portraitFile = new File(portraitFileName);
			MultipartEntity portraitEntity = new MultipartEntity();
			FileBody portraitBody = new FileBody(portraitFile, "image/*");
			portraitEntity.addPart("portrait", portraitBody);
			httppost.setEntity(portraitEntity);
			File portraitFile2 = new File(portraitFileName);
			MultipartEntity portraitEntity2 = new MultipartEntity();
			FileBody portraitBody2 = new FileBody(portraitFile2, "image/*");
			portraitEntity2.addPart("portrait", portraitBody2);
			httppost.setEntity(portraitEntity2);
		}
		try {
			// Any failure to execute returns 100, the same code used for an unreadable response.
			response = httpclient.execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			return 100;
		}
		HttpEntity resEntity = response.getEntity();
		System.out.println(response.getStatusLine());
		// With no response entity the result stays 100; a body that is not an integer also gives
		// 100.
		if (resEntity != null) {
			try {
				String resultString = EntityUtils.toString(resEntity, "utf-8");
				result = Integer.parseInt(resultString);
				System.out.println("返回结果：" + resultString);
				resEntity.consumeContent();
			} catch (Exception e) {
				e.printStackTrace();
				httpclient.getConnectionManager().shutdown();
				return 100;
			}
		}
		httpclient.getConnectionManager().shutdown();
		return result;
	}

	/** URL-encodes a query value; null stays null. */
	private static String encode(String value) {
		return value == null ? null : URLEncoder.encode(value);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The apply checkbox state is saved as the screen closes; the catch also covers the
			// path where onCreate redirected to login and cb_apply was never found.
			UserLocal.WriteApply(cb_apply.isChecked(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
