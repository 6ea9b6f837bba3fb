/*
 * Checks a server for a newer app version and offers to install it. The constructor starts the
 * check at once. With a network connection, a background thread fetches XML, parses the Item
 * attributes into UpdateInfo, and posts to the main thread. There it compares version codes and
 * shows a toast or an update dialog. isAuto suppresses toasts and the progress dialog, and skips a
 * version the user chose to ignore. The static thread field lets only one check run per process.
 */
package predictor.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.download.DownloadApkService;
import predictor.utilies.Internet;
import predictor.utilies.Utilities;
import predictor.xdream.R;

public class UpdateUtil
{
	private Context context;
	private boolean isAuto;
	private int versionCode;
	private UpdateInfo updateInfo;
	/**
	 * Non-null while a check is running. A second check started during that time returns without
	 * doing anything.
	 */
	private static Thread thread;
	private ProgressDialog progressDialog;
	/**
	 * Preferences file and key (updateCode) holding the version code the user chose to ignore.
	 */
	private static String file_name = "UpdateCode";
	private static String updateCode = "updateCode";

	public UpdateUtil(Context c, boolean isAuto)
	{
		this.isAuto = isAuto;
		this.context = c;
		// Captures the installed version before the check so the posted result can compare against
		// it.
		versionCode = Utilities.GetVersionCode(this.context);
		checkUpdate();
	}

	private void checkUpdate()
	{
		if (NetworkDetectorUtil.isNetworkConnected(context))
		{
			// The query identifies the app by its package name.
			String url = "http://update.example:8997/xmlsource/UpdateInfo.aspx?AppKey="
					+ context.getPackageName();

			checkUpdate(url);
		} else
		{
			if (!isAuto)
			{
				Toast.makeText(context,
						MyUtil.TranslateChar("网络异常", context),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void checkUpdate(final String url)
	{
		if (thread == null)
		{
			System.out.println("======" + url);
			if (!isAuto)
			{
				progressDialog = ProgressDialog
						.show(context, null, MyUtil.TranslateChar(
								"正在检查更新...", context));
				// Touching outside dismisses the dialog, but the thread keeps running and its
				// result is still shown.
				progressDialog.setCanceledOnTouchOutside(true);
			}

			thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					try
					{
						// Waits half a second before the request.
						Thread.sleep(500);
						String string = Internet.GetStringFromServer(
								url,context);

						SAXParserFactory spfactory = SAXParserFactory
								.newInstance();
						// 不解析外部实体
						try
						{
							// Disables external entity resolution. Parsers that do not support
							// these features throw, and that is ignored.
							spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
							spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (Exception e)
						{
						}
						SAXParser parser = spfactory
								.newSAXParser();
						// A new UpdateInfo for each run. Missing attributes leave null or 0, and
						// each Item element overwrites the fields, so the last Item wins.
						updateInfo = new UpdateInfo();
						parser.parse(new ByteArrayInputStream(string
								.getBytes()), new DefaultHandler()
						{
							@Override
							public void startElement(String uri,
													 String localName, String qName,
													 Attributes attributes) throws SAXException
							{
								super.startElement(uri, localName, qName,
										attributes);
								if (localName
										.equalsIgnoreCase("Item"))
								{
									try
									{
										updateInfo.name = attributes
												.getValue("Name");
									} catch (Exception e)
									{
									}
									try
									{
										// A missing or non-numeric VersionCode leaves 0, which the
										// later comparison treats as not newer for any
										// non-negative installed version.
										updateInfo.versionCode = Integer
												.parseInt(attributes
														.getValue("VersionCode"));
									} catch (Exception e)
									{
									}
									try
									{
										updateInfo.url = attributes
												.getValue("Url");
									} catch (Exception e)
									{
									}
									try
									{
										// '#' in Content becomes a line break, e.g. "Fix A#Fix B"
										// shows as two lines. If Content is missing, the exception
										// is caught and content stays null.
										updateInfo.content = attributes.getValue("Content").replace("#","\n");
									} catch (Exception e) {

									}
								}
							}
						});

					} catch (Exception e)
					{
						e.printStackTrace();
						// Any fetch or parse failure clears updateInfo, which the UI step reports
						// as a network error.
						updateInfo = null;
					}
					// Toasts and dialogs must be created on the main thread, so the result is
					// handled there.
					new Handler(Looper.getMainLooper())
							.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (updateInfo == null)
									{
										if (!isAuto)
										{
											Toast.makeText(context,
													MyUtil.TranslateChar("网络异常", context),
													Toast.LENGTH_SHORT).show();
										}
									} else if (versionCode >= updateInfo.versionCode)
									{
										if (!isAuto)
										{
											Toast.makeText(
													context,
													MyUtil.TranslateChar(
															"当前已经是最新版本",
															context),
													Toast.LENGTH_SHORT).show();
										}
									} else
									{
										if (isAuto)
										{
											// The ignored code must match exactly, so a later,
											// higher release prompts again. The stored default is
											// 0.
											if (getIgnoreUpdateCode(context) != updateInfo.versionCode)
											{
												showHint();
											}
										} else
										{
											showHint();
										}

									}

									if (progressDialog != null
											&& progressDialog.isShowing())
									{
										progressDialog.dismiss();
									}
									// The guard is cleared only after the UI has handled the
									// result, so a new check cannot overlap the dialog logic.
									thread = null;

								}
							});

				}
			});
			thread.start();
		}
	}

	private void showHint()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(MyUtil.TranslateChar("更新提示", context))
				.setMessage(
						MyUtil.TranslateChar(updateInfo.content, context))
				.setPositiveButton(
						MyUtil.TranslateChar("更新", context),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								startUpdate();
							}
						})
				.setNegativeButton(
						MyUtil.TranslateChar("取消", context),
						null)
				.setNeutralButton("忽略",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Stores this version. Only automatic checks honour it; manual
								// checks still prompt.
								setIgnoreUpdateCode(context,
										updateInfo.versionCode);
							}
						}).create();
		alertDialog.show();
	}

	private void startUpdate()
	{
		// With no download URL, opens the app-market page for this package. FLAG_ACTIVITY_NEW_TASK
		// lets a non-Activity context start it. If no handler exists, a toast is shown.
		if (updateInfo.url == null || updateInfo.url.trim().equals(""))
		{
			try
			{
				Uri uri = Uri.parse("market://details?id="
						+ context.getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(
						context,
						MyUtil.TranslateChar("手机上没有安装应用市场",
								context),
						Toast.LENGTH_SHORT).show();
			}
		} else
		{

			// Otherwise hands the URL to the download service, passing the icon resource id as a
			// string.
			DownloadApkService.run(
					context,
					"正在更新...",
					"正在更新...",
					updateInfo.url,
					String.valueOf(R.drawable.icon));
		}
	}

	private int getIgnoreUpdateCode(Context c)
	{
		SharedPreferences pre = c.getSharedPreferences(file_name,
				Context.MODE_PRIVATE);
		// Returns 0 when the user has never ignored a version.
		return pre.getInt(updateCode, 0);
	}

	private void setIgnoreUpdateCode(Context c, int code)
	{
		SharedPreferences pre = c.getSharedPreferences(file_name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(updateCode, code);
		editor.commit();
	}

	/**
	 * Holds the attributes of the server's Item element for one check.
	 */
	public static class UpdateInfo
	{
		public String name;
		public String url;
		public int versionCode;
		public String content;
		public String appKey;

		public UpdateInfo()
		{

		}
	}

}
