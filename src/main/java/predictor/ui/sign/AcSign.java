/*
 * Shows the daily sign-in screen and carries out the sign-in itself. Tapping the sign area calls
 * the static sign(), which checks the login and whether today is already signed, then looks up the
 * reward price. It asks the money server on a worker thread and reports back on the main thread
 * through an OnMakeMoneyEvent. On success the screen spins its flip frame and refreshes the label,
 * the alert time and the calendar through update(). The alert-time text is also rewritten whenever
 * the SignAlertSetting dialog is dismissed.
 */
package predictor.ui.sign;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import predictor.money.MoneyServer;
import predictor.money.SkuUtils;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

/**
 * 签到
 *
 */
public class AcSign extends BaseActivity {
	private LinearLayout ll_sign;

	private TextView tv_sign_alert;
	private TextView tv_sign_alert_time;
	private TextView tv_sign_text;
	private ImageView iv_sign_button;
	private SignCalendarView sc_signCalendar;
	private FrameLayout fl_flip_anim;
	/**
	 * Login state seen at the last refresh; it stays null until the first onResume, so that call
	 * always runs update().
	 */
	private Boolean isLogin = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_sign);
		initTitle();
		fl_flip_anim = (FrameLayout) findViewById(R.id.fl_flip_anim);

		ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
		sc_signCalendar = (SignCalendarView) findViewById(R.id.sc_signCalendar);
		ll_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sign(AcSign.this, new MoneyUI.OnMakeMoneyEvent() {

					@Override
					public void onSuccess() {
						try {
							// update() runs after sign() has cached today's record in SignData, so
							// the label switches to the signed text; a failed sign leaves the
							// screen as it is.
							startSignAnim();
							update();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
					}
				});

			}
		});
		tv_sign_alert = (TextView) findViewById(R.id.tv_sign_alert);
		tv_sign_alert.setOnClickListener(new View.OnClickListener() {
			// One dialog per listener, built on the first tap. Later taps dismiss it and show it
			// again, and every dismiss rewrites the alert-time text.
			private SignAlertSetting signAlert;

			@Override
			public void onClick(View v) {
				if (signAlert == null) {
					signAlert = new SignAlertSetting(AcSign.this);
					signAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							updateAlertTime();
						}
					});
				} else {
					signAlert.dismiss();
				}
				signAlert.show();
			}
		});
		tv_sign_alert_time = (TextView) findViewById(R.id.tv_sign_alert_time);
		tv_sign_text = (TextView) findViewById(R.id.tv_sign_text);
		iv_sign_button = (ImageView) findViewById(R.id.iv_sign_button);
	}

	/**
	 * 签到
	 * 
	 * @param context
	 * @param event
	 */
	public static void sign(final Context context, final MoneyUI.OnMakeMoneyEvent event) {
		// When the user is not logged in or has already signed today, only a toast appears and the
		// event is never called; it fires only when the price is missing or after the server
		// answers.
		if (UserLocal.IsLogin(context)) {
			final UserInfo userInfo = UserLocal.ReadUser(context);
			if (SignData.isTodaySign(context)) {
				Toast.makeText(context, R.string.err_sign_more, Toast.LENGTH_SHORT).show();
			} else {
				// A price of -1 from the SKU lookup means no reward is defined for this task.
				final int money = SkuUtils.GetPriceBySKU("sign_today", context);
				if (money == -1) {
					Toast.makeText(context, MyUtil.TranslateChar("查无此任务无法赠送易币", context), Toast.LENGTH_SHORT).show();
					if (event != null) {
						event.onFail();
					}
				} else {
					// The server call runs off the main thread, and its result is handed back
					// through a Handler on the main looper, where toasts, sounds and callbacks
					// run.
					new Thread(new Runnable() {
						// Stays 0 if MakeMoney throws, which lands in the connection-failure
						// branch below.
						int state;

						@Override
						public void run() {

							try {
								state = MoneyServer.MakeMoney(0, userInfo.User, "sign_today", money, context);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							Handler mainHandler = new Handler(context.getMainLooper());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									String des;
									// State 1 is success and 0 a connection failure; any other
									// code is turned into a reason text by GetCodeDes.
									if (state == 1) {
										// The record is cached before onSuccess runs, so callers
										// that re-read SignData already see today as signed.
										SignData.addSignDataCache(context, new Date(), "sign_today", "每日签到", money, userInfo.User);
										des = context.getString(R.string.sign_today_complete) + String.format("已获得%1$s个易币", money + "");
										SkuUtils.WriteConsumeSku(userInfo.User, "sign_today", money, new Date(), context);
										MoneyUI.PlayGetMoneySound(context);
										MoneyUI.ShowImageToast(des, R.drawable.fate_time_money, context);
										if (event != null) {
											event.onSuccess();
										}
									} else if (state == 0) {
										des = "获取易币失败,请确认手机联接上网络";
										if (event != null) {
											event.onFail();
										}
										Toast.makeText(context, des, Toast.LENGTH_SHORT).show();
									} else {
										des = "获取易币失败," + "原因:" + MoneyUI.GetCodeDes(state, context);
										if (event != null) {
											event.onFail();
										}
										Toast.makeText(context, des, Toast.LENGTH_SHORT).show();
									}
								}
							});

						}

					}).start();

				}
			}
		} else {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			MoneyUI.ShowToLoginDialog(context);
		}
	}

	private void update() {
		if (UserLocal.IsLogin(this)) {
			boolean isSign = SignData.isTodaySign(this);
			tv_sign_text.setText(MyUtil.TranslateChar(isSign ? "已签到" : "点击签到", this));
		} else {
			tv_sign_text.setText(MyUtil.TranslateChar("点击签到", this));
		}
		updateAlertTime();
		sc_signCalendar.updateData();

	}

	private void updateAlertTime() {
		// Only the hour and minute of the stored alert time are shown; an empty text means the
		// alert is off.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		if (SignAlertSetting.getIsOpenSignAlert(this)) {
			tv_sign_alert_time.setText(MyUtil.TranslateChar("提醒时间：" + sdf.format(SignAlertSetting.getSignAlertTime(this)), this));
		} else {
			tv_sign_alert_time.setText("");
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startSignAnim() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Turns the frame one full turn about its own center in 1000 ms; fillAfter keeps the
			// final frame in place.
			RotateAnimation anima = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anima.setDuration(1000);
			anima.setFillAfter(true);
			fl_flip_anim.startAnimation(anima);
		}

	}

	private void initTitle() {
		getTitleBar().setTitle(R.drawable.nav_title_sign);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing only on a change of login state avoids a reload on every resume, while coming
		// back from a login forces one.
		if (isLogin == null || UserLocal.IsLogin(this) != isLogin) {
			isLogin = UserLocal.IsLogin(this);
			update();
		}
	}

}
