/*
 * Looks up a private preferences file and treats any non-empty stored string as proof of purchase.
 */
package predictor.pay;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按农历生辰记录的购买凭据：只读，应用内不写入；没有记录即未购买
 */
public class PayValidator {
	public static final String FILE_PAY = "file_pay_record";

	/** 键为农历生辰"yyyy MM dd HH"加"#"和flag，值非空即已购买 */
	public static boolean HasPay(Date lunar, boolean flag, Context context) {
		SharedPreferences mPref = context.getSharedPreferences(FILE_PAY, Context.MODE_PRIVATE);
		// The hour uses 24-hour, zero-padded format, and the flag is appended as the text true or
		// false. Locale.US keeps the digits ASCII, so keys match across device locales.
		String key = new SimpleDateFormat("yyyy MM dd HH", Locale.US).format(lunar) + "#" + flag;
		return !mPref.getString(key, "").equals("");
	}
}
