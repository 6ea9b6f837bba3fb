/*
 * Maps Alipay result codes to Chinese descriptions; any other code returns null, so callers must
 * check for it.
 */
package predictor.pay;

/**
 * 支付宝结果码的说明
 */
public class StateCodeUtils {

	public static String getDes(int code) {
		switch (code) {
		case 9000:
			return "支付成功";
		case 8000:
			return "支付结果确认中";
		case 4000:
			return "支付失败";
		case 6001:
			return "用户取消支付";
		case 6002:
			return "网络连接出错";
		default:
			return null;
		}
	}
}
