/*
 * Activity that builds a date-selection "share card" from Intent extras and shows it as two
 * ViewPager pages: a 720x1280 rendered image and a text version. onCreate reads the extras, wires
 * the title bar and pager, then picks a path by type. The marriage path does its slow ShareCard
 * and SuperDay work on a background thread behind a non-cancelable progress dialog. Every other
 * type builds its pages synchronously from ChooseCommonHour results. Each page can save, share or
 * copy its content, and the two tab checkboxes stay in sync with the pager in both directions.
 */
package predictor.ui.calendar.sharecard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import predictor.calendar.ShareCard;
import predictor.calendar.SuperDay;
import predictor.calendar.XDate;
import predictor.chooseday.ChooseCommonHour;
import predictor.ui.AcSuperImageView;
import predictor.ui.BaseActivity;
import predictor.ui.ViewPagerViewAdapter;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcShareCard extends BaseActivity {

	/**
	 * Request data, all filled from Intent extras in onCreate before any page is built; the
	 * marriage path reads date, people, type, the two birth dates and the two names, while
	 * loadDate reads kind, type, date, superDay and people.
	 */
	private String type;
	private Date date;
	private SuperDay superDay;
	private List<Date> people;
	private Date baziMan;
	private Date baziWoman;
	private String kind;
	private String manName;
	private String womanName;

	/**
	 * Two tabs acting as a radio pair; setSelectTab keeps exactly one checked.
	 */
	private CheckBox cb_tab_left, cb_tab_right;
	private LinearLayout btnLeft;
	private ViewPager vp_viewPager;
	/**
	 * Backing list shared with the ViewPagerViewAdapter; it is only changed on the main thread,
	 * each change followed by removeAllViews and notifyDataSetChanged.
	 */
	private List<View> views;
	/**
	 * Shown by loadDataMarry and dismissed only by its final main-thread post.
	 */
	private ProgressDialog dialog;

	/**
	 * Checks the tapped tab, then jumps to page 0 or 1 without animation; failures from
	 * setCurrentItem are caught and printed.
	 */
	private View.OnClickListener tabOnClickListener = new View.OnClickListener() {// tab 按钮的监听
		@Override
		public void onClick(View v) {
			setSelectTab(v);
			switch (v.getId()) {
			case R.id.cb_tab_left:
				try {
					vp_viewPager.setCurrentItem(0, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.cb_tab_right:
				try {
					vp_viewPager.setCurrentItem(1, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initTitle must run before initView, and both before loading, because the load methods
		// fill the pager and the final call needs the tab checkboxes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_share_card);
		Intent intent = getIntent();
		kind = intent.getStringExtra("kind");
		type = intent.getStringExtra("type");
		date = (Date) intent.getSerializableExtra("date");
		superDay = (SuperDay) intent.getSerializableExtra("superDay");
		people = (List<Date>) intent.getSerializableExtra("people");
		baziMan = (Date) intent.getSerializableExtra("baziMan");
		baziWoman = (Date) intent.getSerializableExtra("baziWoman");
		manName = intent.getStringExtra("manName");
		womanName = intent.getStringExtra("womanName");

		initTitle();
		initView();
		// Compares against both the literal type string and its MyUtil.TranslateChar form, so the
		// marriage path is taken whichever form the caller passed.
		if ("嫁娶".equals(type) || MyUtil.TranslateChar("嫁娶", this).equals(type)) {
			loadDataMarry();
		} else {
			loadDate();
		}
		// Simulates a tap on the left tab so the first page and its tab start selected.
		tabOnClickListener.onClick(cb_tab_left);
	}

	/**
	 * Posts a placeholder page first, then runs the slow computation on a new thread and hands the
	 * finished pages back through a main-looper Handler. The progress dialog is non-cancelable, so
	 * the user waits until that final post dismisses it.
	 */
	private void loadDataMarry() {
		// Deferred with post so the placeholder is added after the pager is attached; it shows a
		// fixed drawable with an empty head and today's date.
		vp_viewPager.post(new Runnable() {
			@Override
			public void run() {
				views.clear();
				views.add(getImage(BitmapFactory.decodeResource(getResources(), R.drawable.zeri_img_hunjia), "",
						new Date()));
				vp_viewPager.removeAllViews();
				vp_viewPager.getAdapter().notifyDataSetChanged();
			}
		});

		dialog = ProgressDialog.show(this, null, MyUtil.TranslateChar("婚嫁书制作复杂严格，大约需要30-60秒，请耐心等待……", this));
		dialog.setCancelable(false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String headMarry = "婚嫁书";
				String footMarry = "";
				String manInfo = "";
				String womanInfo = "";
				String askInfo = "";
				String giftInfo = "";
				String marryInfo = "";

				// The hour list computed here is passed into ShareCard, which picks the proposal,
				// gift and wedding dates and hours.
				ChooseCommonHour chooseCommonHour = new ChooseCommonHour(date, people, type,
						R.raw.choose_common_hour_standare, R.raw.yellow_black_hour, R.raw.na_yin, R.raw.sky_gate,
						R.raw.hour_yi_ji, AcShareCard.this);
				List<ChooseCommonHour.ChooseHourInfo> chooseHourInfos = chooseCommonHour.getAllHours(AcShareCard.this);

				long time = System.currentTimeMillis();

				ShareCard shareCard = new ShareCard(baziWoman, baziMan, date, chooseHourInfos,
						R.raw.choose_common_day_standare, R.raw.yi_ji_content, R.raw.new_yi_ji, R.raw.god12,
						R.raw.yellow_black_day, R.raw.choose_common_hour_standare, R.raw.yellow_black_hour,
						R.raw.na_yin, R.raw.sky_gate, R.raw.hour_yi_ji, R.raw.ji_shen_direction, AcShareCard.this);

				ShareCard.MarryCardInfo marryCardInfo = shareCard.getMarryCardInfo();

				// Prints elapsed whole seconds; integer division turns 45,800 ms into 45.
				System.out.println("=====time:" + (System.currentTimeMillis() - time) / 1000);

				int[] ymd = DateUtils.getYMD(new Date());
				// The three values from DateUtils.getYMD are used as year, month and day, giving
				// for example "吉历敬上\n2016年12月29日".
				footMarry = "吉历敬上" + "\n" + ymd[0] + "年" + ymd[1] + "月" + ymd[2] + "日";

				SuperDay manSuperDay = new SuperDay(baziMan, R.raw.yi_ji_content, R.raw.new_yi_ji,
						R.raw.baby_god_direction, R.raw.baby_god_location, R.raw.ji_shen_direction, R.raw.na_yin,
						R.raw.yellow_black_day, R.raw.god12, R.raw.star9, R.raw.hour_yi_ji, R.raw.wu_hou_72, R.raw.moon,
						R.raw.gong12, R.raw.jin_fu_jing, AcShareCard.this);
				XDate manXDate = new XDate(baziMan);
				SuperDay womanSuperDay = new SuperDay(baziWoman, R.raw.yi_ji_content, R.raw.new_yi_ji,
						R.raw.baby_god_direction, R.raw.baby_god_location, R.raw.ji_shen_direction, R.raw.na_yin,
						R.raw.yellow_black_day, R.raw.god12, R.raw.star9, R.raw.hour_yi_ji, R.raw.wu_hou_72, R.raw.moon,
						R.raw.gong12, R.raw.jin_fu_jing, AcShareCard.this);
				XDate womanXDate = new XDate(baziWoman);

				// The groom and bride lines use charAt(1) of getChineseHour, so that string must
				// have at least two characters.
				manInfo = manInfo + manName + " 乾 " + getLunarString(manXDate) + " "
						+ manSuperDay.getChineseHour().charAt(1) + "时生。\n";
				womanInfo = womanInfo + womanName + " 坤 " + getLunarString(womanXDate) + " "
						+ womanSuperDay.getChineseHour().charAt(1) + "时生。\n";

				askInfo = askInfo + "纳采（提亲）吉日取于" + getLunarString(new XDate(marryCardInfo.askDate)) + " "
						+ marryCardInfo.askHour + "时" + " " + "属" + marryCardInfo.askAnimal + "人勿理聘。\n";
				giftInfo = giftInfo + "纳征（送聘）吉日取于" + getLunarString(new XDate(marryCardInfo.giftDate)) + " "
						+ marryCardInfo.giftHour + "时" + " " + "属" + marryCardInfo.giftAnimal + "人勿理聘。\n";
				marryInfo = marryInfo + "亲迎（迎亲）吉日取于" + getLunarString(new XDate(marryCardInfo.marryDate)) + " "
						+ marryCardInfo.marryHour + "时" + " " + "车轿宜向" + marryCardInfo.carDirection + "，"
						+ "轿车至之时属" + marryCardInfo.marryAnimal + "人及孕妇勿挡轿前" + "。";

				ShareCardMarryView shareCardView = new ShareCardMarryView(AcShareCard.this);
				shareCardView.setData(manName, womanName, manXDate, womanXDate, manSuperDay, womanSuperDay,
						marryCardInfo);
				// ARGB_8888 uses 4 bytes per pixel, so each card bitmap takes 720 × 1280 × 4 =
				// 3,686,400 bytes.
				Bitmap bMarry = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
				shareCardView.draw(new Canvas(bMarry));

				// Both pages are inflated on this worker thread and are attached to the pager only
				// inside the main-thread post below.
				final View imagePage = getImage(bMarry, headMarry, date);
				final View textPage = getText(headMarry, manInfo + womanInfo, askInfo + giftInfo + marryInfo, footMarry);

				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						views.clear();
						views.add(imagePage);
						views.add(textPage);
						vp_viewPager.removeAllViews();
						vp_viewPager.getAdapter().notifyDataSetChanged();
						// Dismissing here, after the pages are swapped in, is the only thing that
						// ends the blocking dialog.
						dialog.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * Runs wholly on the main thread. It builds the text body from the lunar date of date, the
	 * Gregorian date of superDay, and every recommended hour from ChooseCommonHour. It then
	 * renders ShareCardView into a bitmap and swaps in the image and text pages.
	 */
	private void loadDate() {
		String contentDate = "";

		String head = type + "择日书";
		XDate xDate = new XDate(date);
		String year = getLunarYearString(xDate);
		String month = getLunarMonthString(xDate);
		String day = getLunarDayString(xDate);
		int[] ymd = DateUtils.getYMD(superDay.getDate());
		contentDate = contentDate + "　　" + type + "宜选于农历" + year + "年" + month + "月" + day + "，即公元" + ymd[0]
				+ "年" + ymd[1] + "月" + ymd[2] + "日" + "行事，" + "具体行事吉时有：\n";

		ChooseCommonHour chooseCommonHour = new ChooseCommonHour(date, people, type,
				R.raw.choose_common_hour_standare, R.raw.yellow_black_hour, R.raw.na_yin, R.raw.sky_gate,
				R.raw.hour_yi_ji, this);
		List<ChooseCommonHour.ChooseHourInfo> chooseHourInfos = chooseCommonHour.getAllHours(this);

		String contentTime = "";
		// Only hours for which isRecommend is true are listed, one per line: the second character
		// of the hour, "时 ", then ShareCardView.getTimeString for that character.
		for (ChooseCommonHour.ChooseHourInfo chooseHourInfo : chooseHourInfos) {
			if (chooseCommonHour.isRecommend(chooseHourInfo)) {
				contentTime += chooseHourInfo.hour.charAt(1) + "时 "
						+ ShareCardView.getTimeString(AcShareCard.this, chooseHourInfo.hour.charAt(1) + "") + "\n";
			}
		}
		contentDate = contentDate + contentTime;
		contentDate = contentDate + "择此良辰吉日行" + type + "之事，则诸事顺利，繁荣昌盛。";

		int[] ymdNow = DateUtils.getYMD(new Date());
		String footCS = "吉历敬上" + "\n" + ymdNow[0] + "年" + ymdNow[1] + "月" + ymdNow[2] + "日";

		ShareCardView shareCardView = new ShareCardView(this);
		// type is passed for three separate parameters of setData.
		shareCardView.setData(kind, type, type, type, date, xDate, chooseCommonHour, chooseHourInfos);
		Bitmap bMain = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		shareCardView.draw(new Canvas(bMain));

		views.clear();
		views.add(getImage(bMain, head, date));// 图片
		views.add(getText(head, "", contentDate, footCS));// 文字
		vp_viewPager.removeAllViews();
		vp_viewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Digit-to-character table indexed 0–9; getLunarYearString uses it to write a year one digit
	 * at a time.
	 */
	private static String str[] = new String[] { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };//用字符表示年的数字

	/** 获取农历字符串yyyy年mm月dd，用于显示 */
	private String getLunarString(XDate xDate) {
		return getLunarYearString(xDate) + "年" + getLunarMonthString(xDate) + "月" + getLunarDayString(xDate);
	}

	/** 获取农历年份字符窜 */
	private String getLunarYearString(XDate xDate) {
		// Maps each decimal digit through str; for example 2016 gives the digits 2, 0, 1, 6, read
		// as str[2]+str[0]+str[1]+str[6]. A negative year would fail in parseInt on the '-' sign.
		int year = xDate.getYear();
		String temp = "";
		char removeChar[] = String.valueOf(year).toCharArray();
		for (char alpha : removeChar) {
			temp += str[Integer.parseInt(String.valueOf(alpha))];
		}
		return temp;
	}

	/** 获取农历月份字符窜 */
	private String getLunarMonthString(XDate xDate) {
		String[] ge = getResources().getStringArray(R.array.lunar_days_ge);
		String[] shi = getResources().getStringArray(R.array.lunar_days_shi);
		String temp;
		// Examples: month 1 gives "正", month 11 gives shi[1]+ge[1], and month 5 gives ge[5].
		// Months 10–12 index ge by the last digit, so ge must hold at least indexes 0–9.
		int lunarMonth = xDate.getMonth();
		if (lunarMonth == 1) {// 正月
			temp = "正";
		} else if (lunarMonth >= 10) {// 如果农历月份在十月及以上
			temp = shi[1] + ge[lunarMonth % 10];
		} else {// 一到九前面不加十
			temp = ge[lunarMonth];
		}
		return temp;
	}

	/** 获取农历日期字符窜 */
	private String getLunarDayString(XDate xDate) {
		String[] ge = getResources().getStringArray(R.array.lunar_days_ge);
		String[] shi = getResources().getStringArray(R.array.lunar_days_shi);
		String temp;
		// Days 1–10 use shi[0]+ge[day], so day 10 reads ge[10] and ge needs at least 11 entries.
		// Later days split into tens and units: 23 gives shi[2]+ge[3], and 30 gives shi[3]+ge[0].
		int lunarday = xDate.getDay();
		if (lunarday <= 10) { // 如果农历日期在十号及以内
			temp = shi[0] + ge[lunarday];
		} else {
			temp = shi[lunarday / 10] + ge[lunarday % 10];
		}
		return temp;
	}

	private void initView() {
		vp_viewPager = (ViewPager) findViewById(R.id.vp_viewPager);
		views = new ArrayList<View>();
		vp_viewPager.setAdapter(new ViewPagerViewAdapter(views));
		// Keeps the tabs in step with swipes; positions other than 0 and 1 leave the tabs
		// unchanged.
		vp_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					setSelectTab(cb_tab_left);
				} else if (arg0 == 1) {
					setSelectTab(cb_tab_right);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private View getImage(final Bitmap bitmap, final String head, final Date date) {
		// Inflated with a null parent; the pager adapter attaches it later.
		View view = LayoutInflater.from(this).inflate(R.layout.share_card_viewpager_item_image, null);
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		Button btn_share = (Button) view.findViewById(R.id.btn_share);

		iv_image.setImageBitmap(bitmap);
		// Every call writes to the same cache path, so the file holds the PNG of the most recent
		// call and the full-screen viewer opens that one.
		final File fileTemp = getTempBitmapFile(bitmap);
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is disabled only for the synchronous startActivity call and re-enabled
				// right after.
				v.setEnabled(false);
				Intent intent = new Intent(AcShareCard.this, AcSuperImageView.class);
				intent.putExtra("file", fileTemp.getAbsolutePath());
				startActivity(intent);
				v.setEnabled(true);
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				// Written to external storage under a name built from type and date; byteOutput
				// deletes the file on a write error, so exists() reports success or failure.
				File file = saveBitmapFile(bitmap, getImageName(date));
				if (file.exists()) {
					shareImage(AcShareCard.this, head, head, file);
				} else {
					Toast.makeText(AcShareCard.this, "无法分享", Toast.LENGTH_SHORT).show();
				}
				v.setEnabled(true);
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				String ss = getImageName(date);
				// On failure the button is re-enabled before the early return; otherwise a dialog
				// shows the folder and file name.
				if (!saveBitmapFile(bitmap, ss).exists()) {
					Toast.makeText(AcShareCard.this, "保存失败！", Toast.LENGTH_SHORT).show();
					v.setEnabled(true);
					return;
				}
				String s = "/吉历吉日/" + ss;
				new AlertDialog.Builder(AcShareCard.this).setTitle("提示").setMessage("保存成功！\n保存路径：" + s)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
				v.setEnabled(true);
			}
		});
		return view;
	}

	/**
	 * Builds a text page. Display strings go through MyUtil.TranslateChar, while copy and share
	 * use the raw strings. headContent is prepended untranslated, and the foot also has 歷 replaced
	 * by 曆.
	 */
	private View getText(final String head, final String headContent, final String content, final String foot) {
		View view = LayoutInflater.from(this).inflate(R.layout.share_card_viewpager_item_text, null);
		TextView tv_head = (TextView) view.findViewById(R.id.tv_head);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_foot = (TextView) view.findViewById(R.id.tv_foot);
		Button btn_copy = (Button) view.findViewById(R.id.btn_copy);
		Button btn_share = (Button) view.findViewById(R.id.btn_share);

		tv_head.setText(MyUtil.TranslateChar(head, this));
		tv_content.setText(headContent + MyUtil.TranslateChar(content, this));
		tv_foot.setText(MyUtil.TranslateChar(foot, this).replace("歷", "曆"));
		btn_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(head + "\n" + headContent + content + "\n" + foot, AcShareCard.this);
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shareText applies TranslateChar itself, so the shared text is converted even
				// though the copied text is not.
				shareText(AcShareCard.this, head, head, head + "\n" + headContent + content + "\n" + foot);
			}
		});
		return view;
	}

	/**
	 * For example, a date of 9 March 2016 gives type + "吉日" + "2016年03月09日"; MM and dd pad to two
	 * digits. Save and share both use this name, so the same date overwrites the same file.
	 */
	private String getImageName(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
		return type + "吉日" + sdf.format(date);
	}

	/** 获取临时Bitmap文件 */
	private File getTempBitmapFile(Bitmap bitmap) {
		byte[] bytes = getBitmapByte(bitmap);
		// Written under the app cache directory.
		File appDir = new File(getCacheDir(), "/吉历吉日");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		File file = new File(appDir, "/temp.png");
		byteOutput(bytes, file);
		return file;
	}

	/** 保存Bitmap文件 */
	private File saveBitmapFile(Bitmap bitmap, String name) {
		byte[] bytes = getBitmapByte(bitmap);
		// Written under a folder of that name at the root of external storage; mkdirs failures are
		// not checked, and the write below then fails and deletes the file.
		File appDir = new File(Environment.getExternalStorageDirectory(), "/吉历吉日");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		File file = new File(appDir, "/" + name + ".png");
		byteOutput(bytes, file);
		return file;
	}

	/** 获取图片的二进制 */
	private byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not affect the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// toByteArray still returns the data after close, since closing a ByteArrayOutputStream
		// has no effect.
		return out.toByteArray();
	}

	/** 写入图片文件 */
	private void byteOutput(byte[] bytes, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// fos is nulled after a successful close so the finally block closes it only when the
			// write or close threw.
			fos.write(bytes, 0, bytes.length);
			fos.close();
			fos = null;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partial file so callers checking exists() see the failure.
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static void copy(String text, Context context) {
		try {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Before API 11 only the older setText clipboard call exists; from API 11 the text is
			// also used as the clip label.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cmb.setPrimaryClip(ClipData.newPlainText(text, text));
			} else {
				cmb.setText(text);
			}
			Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "复制失败！\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/** 分享图片 */
	private static void shareImage(Context context, String title, String info, File imagePath) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
			intent.putExtra(Intent.EXTRA_SUBJECT, MyUtil.TranslateChar(info, context));
			intent.putExtra(Intent.EXTRA_TITLE, MyUtil.TranslateChar(title, context));
			context.startActivity(Intent.createChooser(intent, MyUtil.TranslateChar("分享到", context)));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "无法分享", Toast.LENGTH_SHORT).show();
		}
	}

	/** 分享文字 */
	private static void shareText(Context context, String title, String info, String text) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_SUBJECT, MyUtil.TranslateChar(info, context));
			intent.putExtra(Intent.EXTRA_TITLE, MyUtil.TranslateChar(title, context));
			intent.putExtra(Intent.EXTRA_TEXT, MyUtil.TranslateChar(text, context));
			context.startActivity(Intent.createChooser(intent, MyUtil.TranslateChar("分享到", context)));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "无法分享", Toast.LENGTH_SHORT).show();
		}
	}

	private void initTitle() {
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cb_tab_left = (CheckBox) findViewById(R.id.cb_tab_left);
		cb_tab_right = (CheckBox) findViewById(R.id.cb_tab_right);
		cb_tab_left.setOnClickListener(tabOnClickListener);
		cb_tab_right.setOnClickListener(tabOnClickListener);
	}

	/**
	 * Clears both tabs, then checks the one passed in; v must be a CheckBox or the cast throws.
	 */
	private void setSelectTab(View v) {
		cb_tab_left.setChecked(false);
		cb_tab_right.setChecked(false);
		CheckBox checkBox = (CheckBox) v;
		checkBox.setChecked(true);
	}

	/**
	 * Computes one marriage card from fixed birth dates and a fixed wedding date with an empty
	 * hour list, and prints the proposal, gift and wedding results. Any exception is caught and
	 * printed.
	 */
	public void TestCard() {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			SimpleDateFormat f2 = new SimpleDateFormat("yyyy年M月d日", Locale.US);
			Date female = f.parse("1990-12-03 22");
			Date male = f.parse("1989-03-09 12");
			Date marryDate = f.parse("2016-12-29 00");

			Calendar cal = Calendar.getInstance();
			cal.setTime(marryDate);
			List<ChooseCommonHour.ChooseHourInfo> hourList = new ArrayList<>();
			ShareCard sc = new ShareCard(female, male, marryDate, hourList, R.raw.choose_common_day_standare,
					R.raw.yi_ji_content, R.raw.new_yi_ji, R.raw.god12, R.raw.yellow_black_day,
					R.raw.choose_common_hour_standare, R.raw.yellow_black_hour, R.raw.na_yin, R.raw.sky_gate,
					R.raw.hour_yi_ji, R.raw.ji_shen_direction, AcShareCard.this);

			List<Date> dateList = new ArrayList<>();
			// The calendar moves forward by i days after each add, so the list holds offsets 0, 0,
			// 1, 3, 6, 10, 15, 21, 28 and 36 days from marryDate.
			for (int i = 0; i < 10; i++) {
				dateList.add(cal.getTime());
				cal.add(Calendar.DATE, i);
			}
			// Runs once; the random 0–99 day advance at the end changes cal but does not affect
			// sc.
			for (int i = 0; i < 1; i++) {
				ShareCard.MarryCardInfo marryCardInfo = sc.getMarryCardInfo();
				System.out.println("纳采时间(订婚)：" + f2.format(marryCardInfo.askDate) + marryCardInfo.askHour + "时，属相"
						+ marryCardInfo.askAnimal + "回避");
				System.out.println("纳征时间(送聘)：" + f2.format(marryCardInfo.giftDate) + marryCardInfo.giftHour + "时，属相"
						+ marryCardInfo.giftAnimal + "回避");
				System.out.println("亲迎时间(迎亲)：" + f2.format(marryCardInfo.marryDate) + marryCardInfo.marryHour + "时，车轿方向:"
						+ marryCardInfo.carDirection + ",生肖" + marryCardInfo.marryAnimal + "勿挡轿前。");

				Random rnd = new Random();
				cal.add(Calendar.DATE, rnd.nextInt(100));
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}
}
