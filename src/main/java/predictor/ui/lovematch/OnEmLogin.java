/*
 * Login callback for the chat SDK that reports the outcome through a Handler, so the caller sees
 * the result on that Handler's thread.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.os.Handler;

import com.hyphenate.EMCallBack;

import predictor.MyApplication;
import predictor.user.UserLocal;

/**
 * 聊天账号登录的回调：成功时保存聊天账号并给handler发1，失败发0
 */
public class OnEmLogin implements EMCallBack {
	private String chatUser;
	private String chatPwd;
	private Handler h;
	private Context c;

	public OnEmLogin(String chatUser, String chatPwd, Handler h, Context c) {
		this.chatUser = chatUser;
		this.chatPwd = chatPwd;
		this.h = h;
		this.c = c;
	}

	@Override
	public void onSuccess() {
		// The local user's name and the chat credentials are stored in MyApplication before the
		// message is sent, so the handler can rely on them.
		MyApplication.currentUserNick = UserLocal.ReadUser(c).User;
		MyApplication.getInstance().setUserName(chatUser);
		MyApplication.getInstance().setPassword(chatPwd);
		h.sendEmptyMessage(1);
	}

	@Override
	public void onError(int code, String error) {
		h.sendEmptyMessage(0);
	}

	@Override
	public void onProgress(int progress, String status) {
	}
}
