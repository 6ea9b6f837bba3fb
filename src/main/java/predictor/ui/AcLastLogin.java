/*
 * Shows the account last used through a third-party platform and lets the user log in with it
 * again or pick another way. onCreate reads the saved PlatformLoginInfo once, fills the title,
 * portrait and name from it, and sets up two buttons. One button replays the stored username,
 * password and platform. The other opens AcUserLogin for a result. When either path succeeds, this
 * screen sets RESULT_OK and finishes.
 */
package predictor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import predictor.myview.TitleBarView;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 显示上次通过其他平台登录信息
 */
public class AcLastLogin extends BaseActivity {

	/** 用于调起登录界面的aciton */
	public static final String aciton_otherLogin = "aciton_otherLogin";

	private TextView tv_title;
	private ImageView iv_portrait;
	private TextView tv_name;
	private View btn_ok; // 用上次登录的平台登录
	private View btn_other; // 用其他方式登录

	private UserLoginFragment.PlatformLoginInfo platformLoginInfo; // 上次登录平台的信息

	private static final int requestCode_login = 1000;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_last_login);

		TitleBarView titleBar = getTitleBar();
		if(isImmersive) titleBar.addStatusHeight();

		tv_title = (TextView)findViewById(R.id.tv_title);
		iv_portrait = (ImageView)findViewById(R.id.iv_portrait);
		tv_name = (TextView)findViewById(R.id.tv_name);
		btn_ok = findViewById(R.id.btn_ok);
		btn_other = findViewById(R.id.btn_other);

		platformLoginInfo = UserLoginFragment.getPlatformLoginInfo(this);

		// Each view is filled in its own try, so a null PlatformLoginInfo or another failure
		// leaves only that view at its layout default, and the button listeners below are still
		// set.
		try {
			tv_title.setText(getPlatformText());
		} catch (Exception e) {
		}

		try {
			ImageUtil.loadImageHeadAsync(platformLoginInfo.portrait, iv_portrait);
		} catch (Exception e) {
		}

		try {
			tv_name.setText(platformLoginInfo.name);
		} catch (Exception e) {
		}

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// With no saved login there is nothing to replay, so the tap is ignored.
				if( platformLoginInfo == null ) return;
				UserLoginFragment.login(AcLastLogin.this,//
										platformLoginInfo.username,
										platformLoginInfo.password,
										platformLoginInfo.platform,
										new Runnable() {

											@Override
											public void run() {
												// Runs only when login calls this Runnable back;
												// RESULT_OK is returned to the activity that started
												// this screen.
												setResult(RESULT_OK);
												finish();
											}
										});
			}
		});

		btn_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				Intent intent = new Intent(AcLastLogin.this, AcUserLogin.class);
				intent.setAction(aciton_otherLogin);
				startActivityForResult(intent, requestCode_login); // 登录成功后一并关闭本界面
			}
		});
	}

	/** 根据上次登录的平台，返回  eg  上次使用XXX账号登录 */
	private String getPlatformText() {
		String platform = "";
		String temp = platformLoginInfo.platform;
		// Platform codes map to display names, and any other code leaves the name out of the
		// sentence. A null platform throws here, which the try in onCreate absorbs.
		if( temp.equals("WEIXIN") ) {
			platform = "微信";
		} else if( temp.equals("QQ") ) {
			platform = "QQ";
		} else if( temp.equals("SINA") ) {
			platform = "微博";
		}

		return MyUtil.TranslateChar("上次使用" + platform + "账号登录", AcLastLogin.this);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login in AcUserLogin closes this screen too, passing RESULT_OK on to its
		// own caller.
		if(requestCode == requestCode_login && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
