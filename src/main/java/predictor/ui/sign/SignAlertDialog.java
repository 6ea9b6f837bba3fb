/*
 * Popup that prompts the user to sign in today. For a logged-in user it picks the sign button
 * image from today's status, shows the current streak with a reward hint, and its button calls
 * AcSign.sign with empty callbacks before closing. The view link opens AcSign, and show() opens
 * AcSign instead of the popup when nobody is logged in.
 */
package predictor.ui.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import predictor.money.SkuUtils;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class SignAlertDialog extends Dialog {
	private Activity activity;
	private TextView tv_today_sign;
	private TextView tv_already_sign;
	private ImageView iv_close;
	private Button btn_sign;
	private LinearLayout ll_look_sign;

	public SignAlertDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View view = LayoutInflater.from(activity).inflate(R.layout.sign_alert_view, null);
		setContentView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		// A tap anywhere on the content view closes the dialog, as does the close icon.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SignAlertDialog.this.dismiss();
			}
		});
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SignAlertDialog.this.dismiss();
			}
		});
		ll_look_sign = (LinearLayout) view.findViewById(R.id.ll_look_sign);
		ll_look_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, AcSign.class));
			}
		});
		// Without a login the sign button gets no listener and both text views keep their layout
		// text.
		if (UserLocal.IsLogin(activity)) {
			final UserInfo userInfo = UserLocal.ReadUser(activity);
			// Today's status comes from SkuUtils here, not from SignData as it does in AcSign.
			boolean isSign = SkuUtils.IsTodaySign(userInfo.User, activity);
			btn_sign = (Button) view.findViewById(R.id.btn_sign);
			btn_sign.setBackgroundResource(isSign ? R.drawable.sign_alert_button_1 : R.drawable.sign_alert_button_0);
			btn_sign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AcSign.sign(activity, new MoneyUI.OnMakeMoneyEvent() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onFail() {

						}
					});
					// The popup closes at once, so the sign result reaches the user only through
					// the toasts in AcSign.sign.
					SignAlertDialog.this.dismiss();
				}
			});
			// The streak is the number of entries in the map built from the cached sign records,
			// plus one if today is already signed; for example, 5 entries and signed today gives
			// 6.
			Map<String, List<SignData.SignInfo>> datas = SignData.getContinuousSign(SignData.getSignDataCache(activity, userInfo.User));
			int signDay = datas.size();
			if (isSign) {
				signDay++;
			}
			tv_already_sign = (TextView) view.findViewById(R.id.tv_already_sign);
			tv_already_sign.setText(MyUtil.TranslateChar("已连续签到" + signDay + "天", activity));
			tv_today_sign = (TextView) view.findViewById(R.id.tv_today_sign);
			String signString="今天签到就能获得易币哦";
			// Counts 2 and 6 get special hints, and every other count keeps the default text; with
			// both checks, 6 wins because it is tested last.
			if (signDay == 2) {
				signString="今天签到就赠送10易币啦，快签到！";
			}

			if (signDay == 6) {
				signString="今天签到易币就翻倍赠送X2啦，快快签到！";
			}
			tv_today_sign.setText(MyUtil.TranslateChar(signString, activity));
		}
	}

	@Override
	public void show() {
		if (UserLocal.IsLogin(activity)) {
			super.show();
		} else {
			activity.startActivity(new Intent(activity, AcSign.class));
		}
	}
}
