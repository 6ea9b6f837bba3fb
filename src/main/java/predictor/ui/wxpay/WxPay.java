// Stand-in for the WeChat Pay wrapper: the WeChat SDK is not part of this build, so it tells the user WeChat Pay is unavailable and pays nothing.
package predictor.ui.wxpay;

import android.app.Activity;
import android.widget.Toast;

import predictor.util.MyUtil;

public class WxPay {
	private static final WxPay instance = new WxPay();

	public static WxPay instance() {
		return instance;
	}

	/**
	 * body 商品说明，fen 金额（分），rechargeID 充值方式，coins 得到的易币
	 */
	public void pay(Activity activity, String body, int fen, int rechargeID, int coins) throws Exception {
		Toast.makeText(activity, MyUtil.TranslateChar("暂不支持微信支付，请选择其他方式", activity), Toast.LENGTH_SHORT).show();
	}
}
