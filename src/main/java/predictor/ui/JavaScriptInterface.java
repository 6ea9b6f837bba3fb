/*
 * Bridge object exposed to page script, letting a web page close its hosting activity or send text
 * through the system share sheet.
 */
package predictor.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 网页通过window.androidInterface调用的方法
 */
public class JavaScriptInterface {

	private Activity activity;

	public JavaScriptInterface(Activity activity) {
		this.activity = activity;
	}

	/** 关闭当前页面 */
	@JavascriptInterface
	public void close() {
		// Bridge methods are invoked on a WebView background thread, so finishing is posted to the
		// UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/** 用系统分享发送一段文字 */
	@JavascriptInterface
	public void share(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
