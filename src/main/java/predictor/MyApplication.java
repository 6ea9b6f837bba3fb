/*
 * Application entry point that keeps the process singleton and the chat credentials in memory.
 * onCreate stores the instance, loads two raw resources into FiveUtils, starts the alarm and
 * registers with the push SDK, routing messages to MyPushIntentService.
 */
package predictor;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import predictor.five.FiveUtils;
import predictor.push.MyPushIntentService;
import predictor.service.Alarm;
import predictor.xdream.R;

/**
 * 应用入口：保存实例和聊天账号，启动定时检查服务，把推送消息服务交给推送SDK
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	/** 当前聊天用户的昵称 */
	public static String currentUserNick = "";
	private String userName;
	private String password;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		FiveUtils.InitData(R.raw.fan, R.raw.jian);
		Alarm.startAlarm(this);
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		// Both callbacks are empty, so the registration result is ignored.
		pushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
			}

			@Override
			public void onFailure(String code, String message) {
			}
		});
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 退出聊天账号，清除保存的用户名和密码
	 */
	public void logout() {
		EMClient.getInstance().logout(true, null);
		userName = null;
		password = null;
		// The nickname goes back to an empty string, not null, matching its initial value.
		currentUserNick = "";
	}
}
