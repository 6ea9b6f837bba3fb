/*
 * Runs the client side of earning and spending a virtual currency. A background thread calls
 * MoneyServer and then acts on its integer state code on the UI thread, through toasts, dialogs
 * and the OnMakeMoneyEvent or OnPayEvent callbacks. Spending enters through
 * ShowInputPasswordDialog or FaceForMoneyUI, which both end in Click. Click gets its password from
 * SharedPreferences, from the dialog, or from the user name under platform login. The password
 * files and the per-user remember flag are shared by the read and write helpers at the bottom;
 * Click sets the flag on success when asked and clears it after any failed consume.
 */
package predictor.x;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import predictor.money.MoneyServer;
import predictor.money.SkuUtils;
import predictor.money.UserHistoryInfo;
import predictor.ui.AcEarnList;
import predictor.ui.AcUserLogin;
import predictor.ui.UserLoginFragment;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class MoneyUI {
	public static final int SHOW_TOAST = 2046;
	public static final int DLG_CANCEL = -1000;

	public static MediaPlayer mp = null;

	// 赚钱UI
	public static void MakeMoneyUI(final String user, final String sku, final String dutyName,
			final OnMakeMoneyEvent event, final Context c) {
		// A price of -1 marks an unknown sku. In that case no thread starts, and onFail fires at
		// once on the calling thread.
		final int money = SkuUtils.GetPriceBySKU(sku, c);
		if (money == -1) {
			Toast.makeText(c, "查无此任务无法赠送易币", 0).show();
			if (event != null)
				event.onFail();
			return;
		}

		// The no-argument Handler binds to the calling thread's Looper, so MakeMoneyUI must be
		// called from a thread that has one, normally the UI thread. The server's state code
		// arrives here as msg.what.
		final Handler handler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);

				String des;
				// Only code 1 writes the local record, with the earned amount. Code 0 gets a fixed
				// network message, and every other code gets its text from GetCodeDes.
				if (msg.what == 1) {
					// 写入本地汇流
					des = dutyName + String.format("已获得%1$s个易币", String.valueOf(money));

					SkuUtils.WriteConsumeSku(user, sku, money, new Date(), c);
					PlayGetMoneySound(c);
					if (event != null)
						event.onSuccess();
					ShowImageToast(des, R.drawable.fate_time_money, c);
				} else if (msg.what == 0) {
					des = "获取易币失败,请确认手机联接上网络";
					if (event != null)
						event.onFail();
					Toast.makeText(c, des, 0).show();
				} else {
					des = "获取易币失败,原因:" + GetCodeDes(msg.what, c);
					if (event != null)
						event.onFail();
					Toast.makeText(c, des, 0).show();
				}
			}

		};

		new Thread() {
			public void run() {
				super.run();

				// The blocking server call stays off the UI thread. Its result is forwarded
				// unchanged as the message code: for example, a return of 6 becomes msg.what 6 and
				// shows the GetCodeDes text for 6.
				int state = MoneyServer.MakeMoney(0, user, sku, money, c);
				handler.sendEmptyMessage(state);

			}
		}.start();

	}

	/**
	 * Codes not listed in the switch, including 0 and 1, keep the default text. Callers handle 1,
	 * and MakeMoneyUI also handles 0, before they reach here.
	 */
	public static String GetCodeDes(int stateCode, Context c) {
		String des = "未知原因，建议重启应用，连接好网络";

		switch (stateCode) {
		case -2:
			des = c.getString(R.string.err_net_busy);
			break;
		case -1:
			des = "网络连接失败";
			break;
		case 2:
			des = "用户名为空";
			break;
		case 3:
			des = "没有填入密码";
			break;
		case 4:
			des = "输入的充值金额错误";
			break;
		case 5:
			des = "密码输入错误";
			break;
		case 6:
			des = "余额不足";
			break;
		case 7:
			des = "不存在这样的商品";
			break;
		case 8:
			des = "今天您已经签到了";
			break;
		}
		return des;

	}

	/**
	 * Builds a custom toast view. The image is drawn left of the translated text on the send_0
	 * background.
	 */
	public static void ShowImageToast(String msg, int imgID, Context c) {
		Toast toast = new Toast(c);
		TextView mTextView = new TextView(c);
		LinearLayout mLinearLayout = new LinearLayout(c);

		mLinearLayout.setBackgroundResource(R.drawable.send_0);
		mTextView.setText(MyUtil.TranslateChar(msg, c));
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setTextColor(c.getResources().getColor(android.R.color.black));
		mTextView.setCompoundDrawablesWithIntrinsicBounds(imgID, 0, 0, 0);
		mLinearLayout.addView(mTextView);

		toast.setView(mLinearLayout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void ShowInputPasswordDialog(final String user, final String sku, final OnPayEvent onPayEvent,
			final Context c) {
		// Checks run in a fixed order. An sku already recorded as consumed fires onHasPay with no
		// server call. A remembered password or platform login goes straight to Click with
		// isRemember true. Only otherwise is the dialog shown.
		boolean isRemember = ReadRemember(user, c);
		// 如果是平台登录模式也直接返回
		boolean isPlatformLogin = UserLoginFragment.isPlatformLogin(c);

		boolean hasPay = SkuUtils.IsConsume(user, sku, c);
		if (hasPay) {
			if (onPayEvent != null)
				onPayEvent.onHasPay();
		} else if (isRemember || isPlatformLogin) {
			String password = ReadPassowrd(user, c);
			if (isPlatformLogin)
				password = user;
			Click(user, password, sku, true, onPayEvent, c);
		} else {
			final View v = LayoutInflater.from(c).inflate(R.layout.input_password_view, null);
			final EditText txtPassword = (EditText) v.findViewById(R.id.txtPassword);
			final CheckBox cbRemember = (CheckBox) v.findViewById(R.id.cbRemember);

			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(MyUtil.TranslateChar("提示", c));
			builder.setView(v);
			builder.setPositiveButton(MyUtil.TranslateChar("确定", c), new PasswordInputClickPositive(user,
					txtPassword, sku, cbRemember, onPayEvent, c));
			// The cancel button and a back-press or outside-touch cancel both end in onCancel, so
			// the caller gets one cancel signal either way.
			builder.setNegativeButton(R.string.cancel, new PasswordInputClickNegative(onPayEvent));
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (onPayEvent != null)
						onPayEvent.onCancel();
				}
			});

			builder.create().show();
		}

	}

	// 使用已保存的密码支付易币，没有保存的密码时弹出密码输入框
	public static void FaceForMoneyUI(final String user, final String sku, final OnPayEvent onPayEvent, final Context c) {
		// Unlike ShowInputPasswordDialog, this path does not check IsConsume first. A stored face
		// password also counts as remembered and skips the dialog.
		boolean isRemember = false;

		String pass = ReadFacePassowrd(user, c);
		if (pass.equalsIgnoreCase("") == false)
			isRemember = true;

		boolean isRe = ReadRemember(user, c);
		if (isRe)
			isRemember = true;
		// 如果是平台登录模式也直接返回
		boolean isPlatformLogin = UserLoginFragment.isPlatformLogin(c);

		if (isRemember == false && isPlatformLogin == false) {
			final View v = LayoutInflater.from(c).inflate(R.layout.input_password_view, null);
			final EditText txtPassword = (EditText) v.findViewById(R.id.txtPassword);
			final CheckBox cbRemember = (CheckBox) v.findViewById(R.id.cbRemember);

			// Reuses the password layout, but relabels its prompt for paying.
			TextView tvPassoword = (TextView) v.findViewById(R.id.tvPassoword);
			tvPassoword.setText(MyUtil.TranslateChar("请输入登陆密码支付:", c));

			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(MyUtil.TranslateChar("支付易币", c));
			builder.setView(v);
			builder.setPositiveButton(MyUtil.TranslateChar("确定", c), new PasswordInputClickPositive(user,
					txtPassword, sku, cbRemember, onPayEvent, c));
			builder.setNegativeButton(R.string.cancel, new PasswordInputClickNegative(onPayEvent));
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (onPayEvent != null)
						onPayEvent.onCancel();
				}
			});

			builder.create().show();
		} else {
			// The password is chosen by precedence: the face password overrides the remembered
			// one, and the user name overrides both under platform login.
			String password = "";
			if (isRe)
				password = ReadPassowrd(user, c);
			if (pass.equalsIgnoreCase("") == false)
				password = ReadFacePassowrd(user, c);

			if (isPlatformLogin)
				password = user;
			Click(user, password, sku, true, onPayEvent, c);
		}

	}

	/**
	 * 点击充值
	 * 
	 * @param c
	 */
	public static void ShowRechargeDialog(int remainMoney, final Context c) {
		// remainMoney appears only in the message. Confirming opens AcEarnList, and cancel simply
		// closes the dialog.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(MyUtil.TranslateChar("提示", c));
		builder.setMessage(MyUtil.TranslateChar(
				String.format("您的余额只有%1$s个易币，不足以支付当前的消费，是否前往免费获取易币？", String.valueOf(remainMoney)), c));
		builder.setPositiveButton(MyUtil.TranslateChar("确定", c), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(c, AcEarnList.class);
						c.startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Reports a tap on the dialog's cancel button as onCancel.
	 */
	private static class PasswordInputClickNegative implements android.content.DialogInterface.OnClickListener {
		private OnPayEvent onPayEvent;

		public PasswordInputClickNegative(OnPayEvent onPayEvent) {
			this.onPayEvent = onPayEvent;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (onPayEvent != null)
				onPayEvent.onCancel();
		}
	}

	/**
	 * Holds the dialog's widgets so the password and checkbox are read when the button is tapped,
	 * not when the dialog is built.
	 */
	public static class PasswordInputClickPositive implements android.content.DialogInterface.OnClickListener {
		private EditText txtPassword;
		private CheckBox cbRemember;
		public OnPayEvent onPayEvent;
		public String user;
		public String sku;

		public Context c;

		public PasswordInputClickPositive(final String user, final EditText txtPassword, final String sku,
				final CheckBox cbRemember, final OnPayEvent onPayEvent, final Context c) {
			this.user = user;
			this.onPayEvent = onPayEvent;
			this.c = c;
			this.sku = sku;

			this.txtPassword = txtPassword;
			this.cbRemember = cbRemember;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String password = txtPassword.getEditableText().toString();
			boolean isRemember = cbRemember.isChecked();

			Click(user, password, sku, isRemember, onPayEvent, c);
		}
	}

	/**
	 * c must be an Activity, because results are posted with runOnUiThread. The cast happens on
	 * the calling thread, before the worker starts.
	 */
	public static void Click(final String user, final String password, final String sku, final boolean isRemember,
			final OnPayEvent onPayEvent, final Context c) {
		final Activity ac = (Activity) c;
		new Thread() {
			public void run() {
				final int code = MoneyServer.Consume(0, user, password, sku, c);

				// Only code 1 counts as paid. Any other code clears the remember flag at the end
				// of this branch. After that, the next ShowInputPasswordDialog prompts again
				// unless platform login applies.
				if (code == 1) {
					// Because the automatic paths pass isRemember true, a successful payment saves
					// the password it used back to file_user_pwd.
					if (isRemember) {
						WriteRemember(user, true, c);
						WriteUserPassword(user, password, c);
					}

					// 写入本地已经支付信息
					SkuUtils.WriteConsumeSku(user, sku, new Date(), c);
					// The local consume record is written on the worker thread before the UI work
					// is posted, so onPaySuccess runs after the record exists.
					ac.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							int price = -SkuUtils.GetPriceBySKU(sku, c);
							ShowImageToast(String.format("您已经消费%1$s个易币", String.valueOf(price)),
									R.drawable.fate_time_money, c);

							PlayGetMoneySound(c);

							if (onPayEvent != null)
								onPayEvent.onPaySuccess();
						}
					});
				} else {
					// Code 6 makes a second server call on the worker thread to fetch the balance
					// for the recharge dialog. If that call returns null, the dialog shows 0.
					if (code == 6) {
						final UserHistoryInfo historyInfo = MoneyServer.GetUserHistoryInfo(0, user, false, 0, -1,
								new Date(), new Date(), c);
						ac.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								int money = 0;
								if (historyInfo != null)
									money = historyInfo.money;
								ShowRechargeDialog(money, c);
								if (onPayEvent != null)
									onPayEvent.onRecharge();
							}
						});

					} else {
						ac.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String err = GetCodeDes(code, c);
								if (onPayEvent != null) {
									onPayEvent.onPayError(err);
									// After a wrong-password error, the password dialog is shown
									// again. This happens only when a callback was supplied.
									if (code == 5) {
										ShowInputPasswordDialog(user, sku, onPayEvent, ac);
									}
								}
							}
						});
					}

					// 支付失败时取消记住密码
					WriteRemember(user, false, c);
				}
			}
		}.start();

	}

	/**
	 * Stores one password per user, keyed by user name, in file_user_pwd.
	 */
	public static void WriteUserPassword(String user, String password, Context c) {
		SharedPreferences pref = c.getSharedPreferences("file_user_pwd", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putString(user, password);
		e.commit();
	}

	/**
	 * Returns an empty string when nothing is stored. The callers check for that value.
	 */
	public static String ReadPassowrd(String user, Context c) {
		SharedPreferences pref = c.getSharedPreferences("file_user_pwd", Context.MODE_PRIVATE);
		return pref.getString(user, "");
	}

	/**
	 * Face passwords use a separate file from file_user_pwd. In FaceForMoneyUI, any non-empty
	 * entry here skips the dialog.
	 */
	public static void WriteFacePassword(String user, String password, Context c) {
		SharedPreferences pref = c.getSharedPreferences("file_face_pwd", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putString(user, password);
		e.commit();
	}

	public static String ReadFacePassowrd(String user, Context c) {
		SharedPreferences pref = c.getSharedPreferences("file_face_pwd", Context.MODE_PRIVATE);
		return pref.getString(user, "");
	}

	/**
	 * The flag lives in a per-user preferences file whose name ends with the user name, under the
	 * key isRemember.
	 */
	public static void WriteRemember(String user, boolean isRemember, Context c) {
		SharedPreferences pref = c.getSharedPreferences("file_is_remember_pwd" + user, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean("isRemember", isRemember);
		e.commit();
	}

	/**
	 * Defaults to false, so a user with no stored flag is prompted.
	 */
	public static boolean ReadRemember(String user, Context c) {
		SharedPreferences pref = c.getSharedPreferences("file_is_remember_pwd" + user, Context.MODE_PRIVATE);
		return pref.getBoolean("isRemember", false);
	}

	public static void PlayGetMoneySound(Context c) {
	}

	/**
	 * Offers to open AcUserLogin. Unlike the other dialogs in this class, its strings are not
	 * passed through TranslateChar.
	 */
	public static void ShowToLoginDialog(final Context c) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle("登录");
		builder.setMessage("您必须登陆后才能继续此操作，是否现在前去登录？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				c.startActivity(new Intent(c, AcUserLogin.class));
			}
		});
		builder.setNegativeButton("取消", null);

		builder.create().show();
	}

	/**
	 * For a known sku, MakeMoneyUI calls exactly one of these methods, from its handler, after the
	 * server replies.
	 */
	public static interface OnMakeMoneyEvent {
		public void onSuccess();

		public void onFail();
	}

	/**
	 * 可能触发的事件
	 * 
	 */
	public static interface OnPayEvent {
		/**
		 * 取消验证，即没有成功
		 */
		public void onCancel();

		/**
		 * 支付成功
		 */
		public void onPaySuccess();

		/**
		 * 支付异常
		 */
		public void onPayError(String des);

		/**
		 * 已经支付过
		 */
		public void onHasPay();

		/**
		 * 货币小于要消费的货币
		 */
		public void onRecharge();
	}
}
