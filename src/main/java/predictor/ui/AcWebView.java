/*
 * open packs an optional title and a URL into an Intent. onCreate enables JavaScript and DOM
 * storage, loads the URL if one was given, keeps http and https links inside the WebView, and
 * hands other schemes, and downloads on ad pages, to viewOutside. The progress bar follows
 * loading, and the page title fills the title bar only when no title was passed. Back walks the
 * WebView history before closing, and the WebView is destroyed with the activity.
 */
package predictor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import predictor.xdream.R;

/**
 * 内置浏览器：extra "title"为空时显示网页标题，"url"为要打开的网址，"isAd"为广告页（下载链接交给系统）
 */
public class AcWebView extends BaseActivity {

	private WebView webView;
	private ProgressBar pb_progress;
	private String title;

	public static void open(Context context, String url) {
		open(context, null, url);
	}

	public static void open(Context context, String title, String url) {
		Intent intent = new Intent(context, AcWebView.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Starting an activity from a context that is not an Activity requires the new-task flag.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_web_view);
		title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		if (title != null && title.length() > 0) getTitleBar().setTitle(title);
		pb_progress = (ProgressBar) findViewById(R.id.pb_web_progress);
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load http and https pages itself. Any other
				// scheme returns true, so the WebView does not try to load it and the system is
				// asked instead.
				if (url.startsWith("http:") || url.startsWith("https:")) return false;
				viewOutside(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb_progress.setProgress(newProgress);
				// Hidden once progress reaches 100, and shown again as soon as a later load
				// reports less.
				pb_progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String t) {
				// A title from the Intent always wins; page titles fill the bar only when the
				// Intent gave none.
				if ((title == null || title.length() == 0) && t != null) getTitleBar().setTitle(t);
			}
		});
		if (getIntent().getBooleanExtra("isAd", false)) {
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					viewOutside(url);
				}
			});
		}
		if (url != null && url.length() > 0) webView.loadUrl(url);
	}

	/** 交给系统中能打开该链接的应用，没有时忽略 */
	private void viewOutside(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
