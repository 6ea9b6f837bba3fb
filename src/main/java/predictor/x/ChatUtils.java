/*
 * Chat-account helpers. They read login state from the application singleton, log out by clearing
 * the local agreement flag before notifying the server on a background thread, and encode user
 * names as character codes. They also map a chat account name back to its user record by searching
 * the locally stored match lists, and pick a random greeting, converted to traditional script when
 * that setting is on.
 */
package predictor.x;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import predictor.MyApplication;
import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.love.LoveMatchServer;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.utilies.Translation;

public class ChatUtils {

	/**
	 * 判断聊天设备是否登录
	 */
	public static boolean IsChatLogin() {
		String userName = MyApplication.getInstance().getUserName();
		String pwd = MyApplication.getInstance().getPassword();
		// Login only requires both values to be non-null, so empty strings still count as logged
		// in.
		if (userName == null || pwd == null) {
			return false;
		}
		return true;
	}

	/**
	 * 登出账号
	 */
	public static void Logout(final String user, final Context c) {
		UserLocal.setAgreement(false, user, c);
		// 取消登录
		if (IsChatLogin()) {
			MyApplication.getInstance().logout();
		}
		// The local flag and chat logout complete first on the caller's thread, and the server
		// update then runs on a new thread.
		new Thread() {
			@Override
			public void run() {
				ServerLogout(user, c);
			}
		}.start();
	}

	public static void ServerLogout(String user, Context c) {
		LoveMatchServer.isJoinPlan(user, false, c);
	}

	/**
	 * 编码用户名：每个字符写成 "_" 加字符编码
	 * 
	 * @param data
	 * @return
	 */
	public static String getEncodeUser(String data) {
		String encodeUser = "";
		if (data == null || data.equals("")) {
			return encodeUser;
		}
		char[] chars = data.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each character becomes "_" plus its UTF-16 code, so "ab" encodes to "_97_98". Null
			// or empty input returns "".
			encodeUser += "_" + (int) chars[i];
		}
		System.out.println(encodeUser);
		return encodeUser;
	}

	/**
	 * 获取聊天用户真实身份
	 * 
	 * @param chatuser
	 * @param c
	 * @return
	 */
	public static String getUser(String chatuser, Context c) {
		try {
			// When no list entry matches, getUserInfo returns null and info.User throws, so the
			// catch falls through to return the chat name unchanged.
			UserInfo info = getUserInfo(chatuser, c);
			return info.User;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatuser;
	}

	/**
	 * 获取聊天用户真实身份
	 * 
	 * @param chatuser
	 * @param c
	 * @return
	 */
	public static UserInfo getUserInfo(String chatuser, Context c) {
		// Both sides are lower-cased with Locale.US, so the match ignores case regardless of the
		// device locale.
		chatuser = chatuser.toLowerCase(Locale.US);
		List<LoveMatchInfo> normalList = LoveMatchLocal.ReadList(c, false,
				LoveMatchLocal.NORMAL);
		List<LoveMatchInfo> galList = LoveMatchLocal.ReadList(c, false,
				LoveMatchLocal.FAVORITE);
		List<LoveMatchInfo> transList = LoveMatchLocal.ReadList(c, false,
				LoveMatchLocal.CONVERSION);
		List<LoveMatchInfo> blackList = LoveMatchLocal.ReadList(c, true,
				LoveMatchLocal.NORMAL);

		// The lists are searched in order: normal, favorite, conversion, then the list read with
		// true. The first entry whose ChatUser matches wins.
		List<LoveMatchInfo> list = new ArrayList<LoveMatchInfo>();
		list.addAll(normalList);
		list.addAll(galList);
		list.addAll(transList);
		list.addAll(blackList);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).userInfo.ChatUser.toLowerCase(Locale.US).equals(
					chatuser)) {
				chatuser = list.get(i).userInfo.User;
				return list.get(i).userInfo;
			}
		}
		return null;
	}

	public static String SayHello() {
		String[] s = { "你好，很高兴认识你哦", "你好，在做什么呢", "你好，网上看到你，想认识你一下",
				"Hi,在做什么", "Hi，认识你很高兴" };
		// The index is uniform over 0 to 4, one per greeting.
		int k = new Random().nextInt(s.length);
		String str = "";
		if (CommonData.isTrandition())
			str = Translation.ToTradition(s[k]);
		else
			str = s[k];
		return str;
	}

}
