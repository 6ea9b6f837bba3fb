/*
 * Splash screen that shows a logo chosen by package name, rebuilds the local database on a worker
 * thread, then hands control to the main thread through MyHandler. The handler runs the startup
 * tasks in init, then opens either the lead page or AcMain and finishes the splash. init starts
 * several background jobs. They include HolidayThread, which fetches holiday data and saves it
 * only when the parsed list is non-empty, and a thread that loads online data through the static
 * ac set in onCreate.
 */
package predictor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.umeng.message.PushAgent;

import java.io.ByteArrayInputStream;
import java.util.List;

import predictor.money.SkuUtils;
import predictor.ui.ad.AdUtil;
import predictor.ui.calendar.Holiday;
import predictor.ui.calendar.ParseHoliday;
import predictor.ui.calendar.PreShareHoliday;
import predictor.ui.dailyluck.DailyLuckData;
import predictor.ui.online.OnLineUtils;
import predictor.ui.paper.PaperUI;
import predictor.ui.share.AcShareLottery;
import predictor.ui.sign.SignData;
import predictor.ui.worship.WorshipData;
import predictor.util.NetworkDetectorUtil;
import predictor.utilies.Internet;
import predictor.utilies.Utilities;
import predictor.xdream.R;

/**
 * Logo图
 */
public class AcLogo extends BaseActivity {

	private static Activity ac;



	private MyHandler handler = new MyHandler(this);
	private ImageView background;
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setStatusBarNavigationBar();
		setContentView(R.layout.ac_logo);
		// Kept static so the thread started from the static init can reach an Activity.
		ac = this;

		background = (ImageView)findViewById(R.id.background);
		String packageName = getPackageName();
		int resId = R.drawable.icon_logo;
		// A package name with no match keeps the default icon_logo.
		if( "predictor.ui".equals(packageName) || "predictor.tw.ui".equals(packageName) ) {
			resId = R.drawable.icon_logo;
		} else if( "predictor.good.eight".equals(packageName) ) {
			resId = R.drawable.icon_logo1;
		} else if( "predictor.good.fate".equals(packageName) ) {
			resId = R.drawable.icon_logo2;
		} else if( "predictor.good.dream".equals(packageName) ) {
			resId = R.drawable.icon_logo3;
		}
		background.setImageResource(resId);

		// 初始化数据库
		initDB();
	}

	private static void init( Context context ) {
		// 初始化个人信息界面的时候设置默认的家庭成员
		DailyLuckData.initFirstMember(context);
		AdUtil.run(context);

		// 初始化试纸模块的状态
		PaperUI.startPaperState(context, false);

		SkuUtils.GetAllSkuThread(0, context);

		SkuUtils.LoadHistoryAndWirteThread(0, context);

		new HolidayThread(context).start();
		SignData.loadSignData(context);

		// 为友盟推送的应用开启数据统计分析，获取推送消息
		PushAgent.getInstance(context).onAppStart();

		// 初始化供佛数据
		WorshipData.initData(context);
		AcShareLottery.initLotteryState(context);

		new Thread(new Runnable() {

			@Override
			public void run() {
				OnLineUtils.getInstance(ac).getOnLineData();
			}
		}).start();
	}

	/**
	 * 初始化数据库，完成后通知handler跳转
	 */
	private void initDB() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 把分割成若干个小文件的数据库合成一个
				try {
					// The database parts are handed to CopyDB in this order to be merged into one
					// database, so adding or reordering parts changes what is built.
					int[] ids = {
									// 每个id对应一个数据库小文件
									R.raw.one1, R.raw.one2, R.raw.one3, R.raw.one4, R.raw.one5, R.raw.one6,
									R.raw.one7, R.raw.one8, R.raw.one9, R.raw.one10, R.raw.one11, R.raw.one12,
									R.raw.one13, R.raw.one14, R.raw.one15, R.raw.one16, R.raw.one17, R.raw.one18,
									R.raw.one19, R.raw.one20, R.raw.one21, R.raw.one22 };

					// 拷贝数据库
					Utilities.CopyDB(ids, AcLogo.this);
					// Keeps the splash up at least one more second after the copy.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sent even when the copy throws, so startup always moves on. MyHandler was
				// created on the main thread, so init and navigation run there, and it never reads
				// the message code.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private static class HolidayThread extends Thread {

		private Context context;

		private String baseUrl = "http://www.festival.example:8997/XmlSource/GetFestivalImage.aspx?Area=1";

		public HolidayThread( Context context2 ) {
			context = context2;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Offline devices skip the request entirely; any failure while fetching, parsing
				// or saving is only printed.
				if( NetworkDetectorUtil.isNetworkConnected(context) ) {
					String url = String.format(baseUrl);
					System.out.println("请求匹配链接：" + url);

					String string = Internet.GetStringFromServer(url, context);

					// A null or empty response is not parsed, and a null or empty parsed list is
					// not saved.
					if( !(string == null || "".equals(string)) ) {
						List<Holiday> pulishHolidays = new ParseHoliday(new ByteArrayInputStream(string.getBytes()))//
										.GetList();
						if( !(pulishHolidays == null || pulishHolidays.size() <= 0) ) {
							PreShareHoliday.saveHoliday(context, pulishHolidays);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private static class MyHandler extends Handler {

		private Activity activity;

		public MyHandler( Activity activity ) {
			this.activity = activity;
		}

		@Override
		public void handleMessage( Message msg ) {
			super.handleMessage(msg);
			// Startup tasks run before the next screen opens, once for each message received.
			init(activity); // 初始化操作

			String packageName = activity.getPackageName();
			// Only these two packages may show the lead page first; other packages go straight to
			// AcMain. Each branch finishes the splash so back does not return to it.
			if( "predictor.ui".equals(packageName) || "predictor.tw.ui".equals(packageName) ) {
				// 需要时先显示引导页
				if( AcLeadPage.isShow(activity) ) {
					Intent intent = new Intent(activity, AcLeadPage.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					Intent intent = new Intent(activity, AcMain.class);
					activity.startActivity(intent);
					activity.finish();
				}
			} else {
				Intent intent = new Intent(activity, AcMain.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
}
