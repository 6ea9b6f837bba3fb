/*
 * Shows a dialog offering the consecutive sign-in gift and claims it when the button is pressed.
 * show fills in the text from the streak length computed by SignData, and the button calls
 * giveMoney and then closes the dialog at once. giveMoney requires today's sign-in, looks up the
 * gift price, and credits it on a background AsyncTask. On success it records the gift in the
 * local sign cache and reports back through OnGiveGiftListener.
 */
package predictor.ui.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.List;
import java.util.Map;

import predictor.money.MoneyServer;
import predictor.money.SkuUtils;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class SignGiftDialog extends Dialog{
	
	private ImageView iv_close;
	private TextView tv_money;
	private TextView tv_already_sign;
	private Button btn_get;
	
	/**
	 * Optional callback that fires only after the server confirms the gift, which is after the
	 * dialog has already closed.
	 */
	private OnGiveGiftListener onGiveGiftListener;

	public SignGiftDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View view = LayoutInflater.from(context).inflate(R.layout.sign_gift_dialog_view, null);
		setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// A tap anywhere on the root view closes the dialog, just as the close icon does.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_already_sign = (TextView) view.findViewById(R.id.tv_already_sign);
		btn_get = (Button) view.findViewById(R.id.btn_get);
		btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giveMoney(getContext(), new MoneyUI.OnMakeMoneyEvent() {
					@Override
					public void onSuccess() {
						// 通知领取成功
						if(onGiveGiftListener != null) {
							onGiveGiftListener.onGive();
						}
					}
					
					@Override
					public void onFail() {
					}
				});
				// Dismisses right away without waiting for the asynchronous claim; its result
				// appears only through toasts and the listener.
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Leaves the text views unchanged unless the streak is exactly 2 or 6 days, matching the
		// two gift tiers.
		if(UserLocal.IsLogin(getContext())){
			UserInfo userInfo = UserLocal.ReadUser(getContext());
			Map<String, List<SignData.SignInfo>> map = SignData.getContinuousSign(SignData.getSignDataCache(getContext(), userInfo.User));
			if(map.size() == 2) {
				tv_already_sign.setText(MyUtil.TranslateChar("恭喜你成功连续签到3天", getContext()));
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
						MyUtil.TranslateChar("获得10个易币", getContext()));
				// Sets characters 2 to 4 of the translated text to 20sp, the span that holds the
				// amount.
				spannableStringBuilder.setSpan(
						new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 20.0F)), 2, 4,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_money.setText(spannableStringBuilder);
			} else if (map.size() == 6) {
				tv_already_sign.setText(MyUtil.TranslateChar("恭喜你成功连续签到7天", getContext()));
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
						MyUtil.TranslateChar("获得35个易币", getContext()));
				spannableStringBuilder.setSpan(
						new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 20.0F)), 2, 4,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_money.setText(spannableStringBuilder);
			}
		}
	}
	
	private static void giveMoney(
			final Context context, final MoneyUI.OnMakeMoneyEvent event) {
		if(UserLocal.IsLogin(context)){
			final UserInfo userInfo = UserLocal.ReadUser(context);
			// The gift can only be claimed after today's sign-in; otherwise a toast asks the user
			// to sign in first.
			if(SignData.isTodaySign(context)) {
				Map<String, List<SignData.SignInfo>> map = SignData.getContinuousSign(SignData.getSignDataCache(context, userInfo.User));
				String name = "";
				String giveSku = null;
				if(map.size() == 2) {
					// These literals equal SignData.sign_today_x3 and sign_today_x7, which the
					// streak and gift checks compare against.
					giveSku = "sign_today_x3";
					name = "连续签到3天";
				} else if (map.size() == 6) {
					giveSku = "sign_today_x7";
					name = "连续签到7天";
				} 
				final String nameF = name;
				if(giveSku != null) {
					final String sku = giveSku;
					// 获取赠送易币金额
					final int money = SkuUtils.GetPriceBySKU(giveSku, context);
					// A price of -1 means no price is known for the SKU, so nothing is sent to the
					// server.
					if(money == -1) {
						Toast.makeText(context, MyUtil.TranslateChar("查无此任务无法赠送易币", context),Toast.LENGTH_SHORT).show();
					} else {
						new AsyncTask<Void, Void, Integer>() {
							@Override
							protected Integer doInBackground(Void... params) {
								int state = MoneyServer.MakeMoney(0, userInfo.User, sku, money, context);
								return state;
							}
	
							@Override
							protected void onPostExecute(Integer result) {
								if ( result == null) {
									Toast.makeText(context, MyUtil.TranslateChar("获取易币失败", context),
											Toast.LENGTH_SHORT).show();
								} else {
									int state = result.intValue();
									String des = null;
									// State 1 is success, 0 is a network failure, and any other
									// code is explained through MoneyUI.GetCodeDes.
									if (state == 1) {
										// 添加本地数据
										SignData.addSignDataCache(context, new Date(), sku, nameF, money, userInfo.User);// 把签到数据写进SharedPreferences
										des = nameF + "，赠送" + money + "个易币";
										// 写入本地签到sku
										SkuUtils.WriteConsumeSku(userInfo.User, sku, money, new Date(), context);
										MoneyUI.PlayGetMoneySound(context);
										MoneyUI.ShowImageToast(des, R.drawable.fate_time_money, context);
										if(event != null) {
											event.onSuccess();
										}
									} else if (state == 0) {
										des = "获取易币失败,请确认手机联接上网络";
										Toast.makeText(context, des, Toast.LENGTH_SHORT).show();
									} else {
										des = "获取易币失败,原因:"
												+ MoneyUI.GetCodeDes(state, context);
										Toast.makeText(context, des, Toast.LENGTH_SHORT).show();
									}
								}
							}
						}.execute();
					}
				}
			} else {
				Toast.makeText(context, MyUtil.TranslateChar("请先签到，再领取礼包", context),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public interface OnGiveGiftListener {
		public void onGive();
	}

	/**
	 * Replaces any earlier listener; pass null to stop the notifications.
	 */
	public void setOnGiveGiftListener(OnGiveGiftListener onGiveGiftListener) {
		this.onGiveGiftListener = onGiveGiftListener;
	}
}
