/*
 * Hosts a page in a scrolling web view whose header changes between a landing layout and a
 * sub-page layout, based on the URL it loads. open() passes a title and a URL as intent extras,
 * and onCreate finds the views and calls initView, which sets up the web view, its clients and the
 * download listener, then loads the URL. As the landing page scrolls, the header's white
 * background fades in; setTitleAlpha is the single path that changes that opacity. URLs carrying a
 * "top=" marker switch the header between layouts through SetFirstPage or SetNoFirstIconStates,
 * and isScroll decides whether scrolling may still change the opacity.
 */
package predictor.ui.life;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import predictor.ui.BaseActivity;
import predictor.ui.JavaScriptInterface;
import predictor.ui.share.AcShareImage;
import predictor.util.DisplayUtil;
import predictor.util.ScreenCaptureUtil;
import predictor.xdream.R;

public class AcLifeWebView extends BaseActivity implements OnClickListener {

	private String title;
	private String url;

	/**
	 * Both values travel as intent extras named "title" and "url", which onCreate reads back; the
	 * title may be null, as the overload below passes.
	 */
	public static void open(Context context, String title, String url) {
		Intent intent = new Intent(context, AcLifeWebView.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void open(Context context, String url) {
		AcLifeWebView.open(context, null, url);
	}

	private LifeMorePopWindow menu;
	private ImageView life_btn_back, life_btn_more,
			life_btn_share, life_title_img;
	private RelativeLayout head_rela;
	private ScrollWebView life_webView;
	private ProgressBar life_progressBar;
	private TextView life_title_tv;
	private View line, white_bg;
	private AlphaAnimation alphaAnimation;
	/**
	 * Starts at -1, outside the 0 to 1 range, so the first setTitleAlpha call always applies its
	 * value instead of being skipped as unchanged.
	 */
	private float alphaOld = -1;
	/**
	 * Request code used when the share screen is started for a result.
	 */
	public static final int requestCode_share = 100;
	/**
	 * True while the landing page is shown: scroll events then drive the header opacity. Sub-pages
	 * set it to false so the header stays opaque.
	 */
	private boolean isScroll = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_life_webview);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		white_bg = findViewById(R.id.white_bg);
		line = findViewById(R.id.line);
		life_title_tv = (TextView) findViewById(R.id.life_title_tv);
		head_rela = (RelativeLayout) findViewById(R.id.head_rela);
		life_btn_more = (ImageView) findViewById(R.id.life_btn_more);
		life_title_img = (ImageView) findViewById(R.id.life_title_img);
		life_btn_back = (ImageView) findViewById(R.id.life_btn_back);
		life_btn_share = (ImageView) findViewById(R.id.life_btn_share);
		life_webView = (ScrollWebView) findViewById(R.id.life_webView);
		life_progressBar = (ProgressBar) findViewById(R.id.life_pb_progress);

		initView();
		// Starts with a fully transparent header background; the landing page sits under it.
		setTitleAlpha(0);
		life_webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (isScroll) {
					// Opacity grows linearly over a distance of 500 minus the header height. With
					// a 100 px header, scrolling to t = 200 gives 200 / 400 = 0.5; at t = 400 or
					// more it is clamped to 1.
					float scrollY = Float.valueOf(t);
					float height = Float.valueOf(500
							- AcLifeWebView.this.head_rela.getHeight());
					float alpha = scrollY / height;
					if (alpha < 0F)
						alpha = 0F;
					if (alpha > 1F) {
						alpha = 1F;
					}
					setTitleAlpha(alpha);
				}
			}

			@Override
			public void onPageTop(int l, int t, int oldl, int oldt) {

				if (isScroll) {
					setTitleAlpha(0);
				}
			}

			@Override
			public void onPageEnd(int l, int t, int oldl, int oldt) {

				if (isScroll) {
					setTitleAlpha(1);
				}
			}

		});

	}

	/**
	 * Sub-page layout: it turns off scroll-driven fading, hides the more and share buttons and the
	 * title image, and shows the divider and a text title. The opacity is forced to 1 so text
	 * stays readable on any scroll position.
	 */
	private void SetNoFirstIconStates() {
		isScroll = false;
		life_btn_more.setVisibility(View.GONE);
		life_btn_share.setVisibility(View.GONE);
		line.setVisibility(View.VISIBLE);
		setTitleAlpha(1);
		life_title_img.setVisibility(View.GONE);
		life_title_tv.setVisibility(View.VISIBLE);
	}

	/**
	 * Landing layout: the buttons and title image are restored. Callers must reset isScroll and
	 * the opacity themselves, as the "top=No" branches do.
	 */
	private void SetFirstPage() {
		life_btn_more.setVisibility(View.VISIBLE);
		life_title_img.setVisibility(View.VISIBLE);
		life_btn_share.setVisibility(View.VISIBLE);
		line.setVisibility(View.GONE);
		life_title_tv.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		life_btn_more.setOnClickListener(this);
		life_btn_back.setOnClickListener(this);
		life_btn_share.setOnClickListener(this);
		life_progressBar.setVisibility(View.GONE);
		WebSettings s = life_webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setCacheMode(WebSettings.LOAD_DEFAULT);
		s.setAppCacheEnabled(true);
		s.setSupportZoom(true);
		s.setBuiltInZoomControls(true);

		setDisplayZoomControls(s, false);
		setWebViewTextSize(s);

		// 增加UserAgent
		s.setUserAgentString(s.getUserAgentString() + " App"+"/exampleapp");

		// Exposes a JavaScriptInterface bound to this activity to page scripts under the name
		// "androidInterface".
		life_webView.addJavascriptInterface(new JavaScriptInterface(this),
				"androidInterface");

		life_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			@SuppressLint("ResourceAsColor")
			@TargetApi(Build.VERSION_CODES.FROYO)
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			// Returning true tells the web view the alert is handled here. The dialog cannot be
			// cancelled, so the only exit is the button that confirms the JsResult, and the
			// waiting script always resumes.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						AcLifeWebView.this);
				b.setTitle("提示");
				b.setMessage(message);
				b.setCancelable(false);
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				b.create().show();
				return true;
			}

			// Each of the two buttons settles the JsResult once, as confirm or cancel. Since the
			// dialog cannot be dismissed any other way, the script always gets an answer.
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						AcLifeWebView.this);
				b.setTitle("提示");
				b.setMessage(message);
				b.setCancelable(false);
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				b.create().show();
				return true;
			}

			// The prompt text becomes the dialog title, and an 18sp edit box, padded 12dp on three
			// sides, is prefilled with the default value. Confirming returns the typed text to the
			// script; cancelling returns no value.
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {

				final LinearLayout linearLayout = new LinearLayout(
						AcLifeWebView.this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				int dip12 = DisplayUtil.dip2px(AcLifeWebView.this, 12);
				linearLayout.setPadding(dip12, dip12, dip12, 0);
				final EditText editText = new EditText(AcLifeWebView.this);
				editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				editText.setText(defaultValue);
				linearLayout.addView(editText);

				AlertDialog.Builder b = new AlertDialog.Builder(
						AcLifeWebView.this);
				b.setTitle(message);
				b.setView(linearLayout);
				b.setCancelable(false);
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String value = editText.getText().toString();
						result.confirm(value);
					}
				});
				b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				b.create().show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once loading reaches 100 and shown again when any later load
				// reports less.
				if (newProgress == 100) {
					life_progressBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == life_progressBar.getVisibility()) {
						life_progressBar.setVisibility(View.VISIBLE);
					}
					life_progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				System.out.println("console:" + message + "(" + sourceID + ":"
						+ lineNumber + ")");
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				System.out.println("console:["
						+ consoleMessage.messageLevel() + "] "
						+ consoleMessage.message() + "("
						+ consoleMessage.sourceId() + ":"
						+ consoleMessage.lineNumber() + ")");
				return super.onConsoleMessage(consoleMessage);
			}
		});
		life_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isDefault = false;
				if (url.contains("top=user")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_chengzhang));
				} else if (url.contains("top=No")) {
					isScroll = true;
					SetFirstPage();
					setTitleAlpha(0);
				} else if (url.contains("top=morality")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_gongde));
				} else if (url.contains("top=strategy")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_gonglue));
				} else if (url.contains("top=record")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_jilu));
				} else if (url.contains("top=live")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_shenqing));
				} else if (url.contains("top=map")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_ditu));
				} else if (url.contains("top=friend")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.ac_life_pop_well));
				}
				try {
					// Any URL not starting with "http" or the other allowed prefix is handed to
					// the system as a view intent, and true keeps the web view from loading it. If
					// no activity can take it and startActivity throws, true is still returned, so
					// the load is dropped.
					if (!url.startsWith("http") && !url.startsWith("taobao")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						startActivity(intent);
						isDefault = true;
					}
				} catch (Exception e) {
					isDefault = true;
				}
				if (!isDefault) {
					isDefault= super.shouldOverrideUrlLoading(view, url);
				}
				return isDefault;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (url.contains("top=user")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_chengzhang));
				} else if (url.contains("top=No")) {
					isScroll = true;
					SetFirstPage();
					setTitleAlpha(0);
				} else if (url.contains("top=morality")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_gongde));
				} else if (url.contains("top=strategy")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_gonglue));
				} else if (url.contains("top=record")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_jilu));
				} else if (url.contains("top=live")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_shenqing));
				} else if (url.contains("top=map")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.life_ditu));
				} else if (url.contains("top=friend")) {
					SetNoFirstIconStates();
					life_title_tv.setText(getResources().getString(
							R.string.ac_life_pop_well));
				}
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// 支持下载
		life_webView.setDownloadListener(new DownloadListener() {
			// Remembers each URL already queued, for the life of this listener, so repeated
			// download requests for the same URL are ignored.
			private Set<String> downloadUrlSet = new HashSet<String>();

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						try {
							if (!downloadUrlSet.contains(url)) {
								downloadUrlSet.add(url);
								File path = Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
								path.mkdirs();
								DownloadManager.Request request = new DownloadManager.Request(
										Uri.parse(url));
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
										| DownloadManager.Request.NETWORK_MOBILE);
								// The file name is the part of the URL from its last slash on,
								// slash included; for ".../files/app.apk" it is "/app.apk", saved
								// under the public Downloads folder.
								String pathfile = url.substring(
										url.lastIndexOf("/"), url.length());
								request.setDestinationInExternalPublicDir(
										Environment.DIRECTORY_DOWNLOADS,
										pathfile);
								DownloadManager downloadManager = (DownloadManager) AcLifeWebView.this
										.getSystemService(DOWNLOAD_SERVICE);
								downloadManager.enqueue(request);
							}
						} catch (Exception e) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(url));
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						startActivity(intent);
					}
				} catch (Exception ex) {
				}
			}
		});
		Intent i = getIntent();
		if (i != null) {
			// A data URI on the launching intent takes precedence over the "url" extra; nothing is
			// loaded when both are empty or null.
			String urlNew = i.getDataString();
			if (urlNew != null && urlNew.length() > 0) {
				url = urlNew;
			}
		}
		if (url != null && url.length() > 0) {
			life_webView.loadUrl(url);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setWebViewTextSize(WebSettings s) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Fixes text zoom at 100 percent where the API exists, or the normal text size on
			// older platforms.
			s.setTextZoom(100);
		}else{
			s.setTextSize(WebSettings.TextSize.NORMAL);
		}
	}

	// 3.0以上版本隐藏缩放按钮
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setDisplayZoomControls(WebSettings s, boolean b) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			s.setDisplayZoomControls(b);
		}
	}

	/**
	 * 设置标题栏透明度
	 * 
	 * @param alpha
	 *            0(透明)---1(不透明)
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void setTitleAlpha(float alpha) {
		// A repeated value is skipped, so steady scrolling past either clamp does not restart the
		// animation.
		if (alpha != alphaOld) {
			alphaOld = alpha;
			final float f2 = alpha;
			// The work is posted to the background view's queue, so it runs on the UI thread after
			// any pending layout.
			white_bg.post(new Runnable() {
				@Override
				public void run() {
					if (alphaAnimation != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							alphaAnimation.cancel();
						}
					}
					// An animation from f2 to f2 with zero duration and fill-after leaves the view
					// held at that opacity. The previous one is cancelled first, so only the
					// latest value remains in effect.
					alphaAnimation = new AlphaAnimation(f2, f2);
					alphaAnimation.setInterpolator(new LinearInterpolator());
					alphaAnimation.setDuration(0);
					alphaAnimation.setFillAfter(true);
					white_bg.startAnimation(alphaAnimation);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it steps back in the page history or, with no history
		// left, closes the activity. Other keys go to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (life_webView.canGoBack()) {
				life_webView.goBack();
			} else {
				this.finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.life_btn_back: // 返回
			if (life_webView.canGoBack()) {
				life_webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.life_btn_more: // 更多
			// The popup is built once, on the first tap, and then reused. Its listener tells the
			// entries apart by view ids 0, 1 and 2, and it dismisses the menu after any tap,
			// including unknown ids.
			if (null == menu) {
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case 0:
							// The first two entries open a new instance of this activity on URLs
							// whose "top=" markers select the sub-page header.
							AcLifeWebView
									.open(context,
											context.getResources()
													.getString(
															R.string.ac_life_pop_well),
											"http://www.examplehost.example:8052/fsih/goodNews?top=friend");
							break;
						case 1:
							AcLifeWebView
									.open(context,
											context.getResources()
													.getString(
															R.string.ac_life_pop_well),
											"http://www.examplehost.example:8052/fsih/Imgindex?top=strategy");
							break;
						case 2:
							AcLifeWebView.this.startActivity(new Intent(
									AcLifeWebView.this,
									LifeAcTodayOption.class));
							break;
						default:
							break;
						}
						menu.dismis();
					}
				};
				menu = new LifeMorePopWindow(this, listener);
			}
			menu.showPop(v);
			break;
		case R.id.life_btn_share: // 分享

			// Captures the current screen, skipping the status bar height at the top when
			// isImmersive is set. The bitmap is handed over through a static field on the share
			// screen before it starts.
			Bitmap b = ScreenCaptureUtil.activityToBitmap(this,
					isImmersive ? DisplayUtil.getStatusHeight(this) : 0, 0);
			Intent intent = new Intent(this, AcShareImage.class);
			AcShareImage.srcBitmap = b;
			startActivityForResult(intent, requestCode_share);
			break;
		default:
			break;
		}
	}
}
