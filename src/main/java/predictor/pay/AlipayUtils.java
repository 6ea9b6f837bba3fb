// Stand-in for the Alipay wrapper: the Alipay SDK is not part of this build, so every payment answers unpaid (code 6001, cancelled).
package predictor.pay;

import android.app.Activity;
import android.os.Handler;

public class AlipayUtils {

	public static class Product {
		public String subject;
		public String body;
		public String price;
	}

	/**
	 * 返回支付宝结果码，此处恒为6001（用户取消），不付款
	 */
	public static int Pay(Product product, Handler handler, Activity activity) {
		return 6001;
	}
}
