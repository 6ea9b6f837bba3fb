/*
 * Runs a face-photo marriage reading: the user sets a birth date and sex, takes or picks a photo,
 * pays with in-app coins, and the photo is uploaded for analysis before a result screen opens. A
 * chosen image goes through onActivityResult, which writes it to a working file; ClickStart or
 * GetFaceResult then starts MyThread, whose StartGetData posts the server reply to MyHandler while
 * a self-reposting ticker drives the progress bar. The handler stores the parsed MeasureBean, and
 * the ticker hands it to jianceFinish once progress passes 100, or raises the network warning at
 * 300 if nothing arrived. With several faces the user taps one on the image to zoom it before a
 * second upload. Birth date and sex persist in SharedPreferences between visits.
 */
package predictor.ui.faceRecognition;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import predictor.money.MoneyServer;
import predictor.money.UserHistoryInfo;
import predictor.myview.DateSelectorTime;
import predictor.myview.ListViewDialog;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.faceRecognition.model.MeasureBean;
import predictor.ui.faceRecognition.myview.FaceLineView;
import predictor.ui.faceRecognition.myview.MyPositiveButton;
import predictor.ui.faceRecognition.myview.MyScrollView;
import predictor.ui.faceRecognition.utils.AnimUtils;
import predictor.ui.faceRecognition.utils.DataUtils;
import predictor.ui.faceRecognition.utils.FileUtils;
import predictor.ui.faceRecognition.utils.HttpUtils;
import predictor.ui.faceRecognition.utils.IDClass;
import predictor.ui.faceRecognition.utils.IDUtils;
import predictor.ui.faceRecognition.utils.ImageUtils;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

/**
 * Implements OnClickListener so every button wired in initView shares the one onClick switch.
 */
public class faceMarriageActivity extends BaseActivity implements View.OnClickListener {
	private TextView face_first_two, face_first_one, man_infor, sex, dateTv, face_choose, get_camera, get_photo, screat;
	private MyPositiveButton choose_ok_btn;
	private MyPositiveButton startBtn;
	private RelativeLayout date_layout, progress_line;
	private TextView face_start_test;
	private MyScrollView scroll;
	/**
	 * isPaySuccess is set only by MyOnPayEvent.onPaySuccess; once true, startBtn skips the network
	 * check and opens the result screen without charging again. HasMorePerson is set by
	 * jianceFinish for a multi-face photo, reset by clearUI, and sent to the result screen as
	 * "hasMore".
	 */
	private boolean isPaySuccess = false, HasMorePerson = false;
	private TextView progress_tv;
	/**
	 * Message what codes for MyHandler: ERROR_CODE shows the warning dialog, FINISH_CODE parses
	 * the reply, PROGRESS_CODE and JAINCE_CODE are ticks of the two progress runnables,
	 * PROGRESS_BIG adds the overlay for a tapped face.
	 */
	private static final int ERROR_CODE = 257;
	private static final int FINISH_CODE = 258;
	private static final int PROGRESS_CODE = 261;
	private static final int JAINCE_CODE = 263;
	private static final int PROGRESS_BIG = 264;
	private MyHandler mHandler;
	/**
	 * currentTime is the birth date in this form and goes into the upload URL.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Index 0 is female and 1 male; setSex stores the chosen index as a string and initData maps a
	 * stored "0" back to the female label.
	 */
	private String[] genders = { "女", "男" };
	private ListViewDialog dialog;
	private Date currentDate = null;
	private String currentTime = null;
	private String currentHour = null;
	private MeasureBean measureBean = null;
	private ImageView scan_blue, scan_red, face_main_img, face_anim2, face_anim3, face_anim4, frameView;
	private View viewHeight;
	private FrameLayout anim_frame;
	private FaceLineView face_result_progress;
	/**
	 * Size of face_main_img captured on the first face tap and then reused, both for hit testing
	 * and as the Glide override when a zoom is undone; 0 means not yet measured.
	 */
	private int imgWidth = 0, imgHeight = 0;
	/**
	 * Coin balance written by the getMoneyTotal background thread and read by MoneyTime; it stays
	 * 0 until the first fetch returns.
	 */
	private int money = 0;
	/**
	 * is_img_null blocks ClickStart until a photo is loaded; isBigImg marks a zoomed face;
	 * isFinish marks a finished reading; isManChoose means a face was tapped, which switches
	 * uploads to the ...Min file; isRuning turns false in onDestroy so late Glide loads and
	 * dialogs are skipped.
	 */
	private boolean is_img_null = true, isBigImg = false, isFinish = false, isManChoose = false, isFirstResult = true, isRuning = true;
	/**
	 * Product key used both to look up the displayed price and to charge through GetMoney.
	 */
	private static final String SKU_MARR = "face_love";
	private FrameLayout trans_bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_recog_marriage_view);
		// Created before anything else because every background reply and progress tick is posted
		// to it.
		mHandler = new MyHandler(this);
		initView();
		initData();
		onTouchListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the coin balance on every return to the screen so MoneyTime compares against a
		// current value.
		if (UserLocal.IsLogin(this)) {
			final UserInfo userInfo = UserLocal.ReadUser(this);
			getMoneyTotal(userInfo);

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Dropping all pending messages stops both progress runnables, since each continues only
		// by being reposted from the handler; isRuning then blocks dialogs and image loads
		// triggered by a reply that arrives later.
		mHandler.removeCallbacksAndMessages(null);
		isRuning = false;
		super.onDestroy();
	}

	private void initView() {
		TitleBarView titleBar = getTitleBar();
		titleBar.setTitle(R.drawable.nav_title_sldyy);
		titleBar.addRightButton(titleBar.getShareButton());

		face_first_two = (TextView) findViewById(R.id.face_first_two);
		face_first_one = (TextView) findViewById(R.id.face_first_one);
		man_infor = (TextView) findViewById(R.id.man_infor);
		scroll = (MyScrollView) findViewById(R.id.scroll);
		sex = (TextView) findViewById(R.id.sex);
		dateTv = (TextView) findViewById(R.id.date);
		face_choose = (TextView) findViewById(R.id.face_choose);
		choose_ok_btn = (MyPositiveButton) findViewById(R.id.choose_ok_btn);
		face_start_test = (TextView) findViewById(R.id.face_start_test);
		get_camera = (TextView) findViewById(R.id.get_camera);
		get_photo = (TextView) findViewById(R.id.get_photo);
		face_anim2 = (ImageView) findViewById(R.id.face_anim2);
		face_anim2 = (ImageView) findViewById(R.id.face_anim2);
		face_anim3 = (ImageView) findViewById(R.id.face_anim3);
		face_anim4 = (ImageView) findViewById(R.id.face_anim4);
		anim_frame = (FrameLayout) findViewById(R.id.anim_frame);
		scan_red = (ImageView) findViewById(R.id.scan_red);
		scan_blue = (ImageView) findViewById(R.id.scan_blue);
		face_main_img = (ImageView) findViewById(R.id.face_main_img);
		date_layout = (RelativeLayout) findViewById(R.id.date_layout);
		progress_tv = (TextView) findViewById(R.id.progress_tv);
		startBtn = (MyPositiveButton) findViewById(R.id.startBtn);
		viewHeight = findViewById(R.id.viewHeight);
		screat = (TextView) findViewById(R.id.screat);
		face_result_progress = (FaceLineView) findViewById(R.id.face_result_progress);
		choose_ok_btn.setText(getResources().getString(R.string.positive));
		progress_line = (RelativeLayout) findViewById(R.id.progress_line);
		trans_bmp = (FrameLayout) findViewById(R.id.trans_bmp);
		sex.setOnClickListener(this);
		dateTv.setOnClickListener(this);
		get_photo.setOnClickListener(this);
		get_camera.setOnClickListener(this);
		face_start_test.setOnClickListener(this);
		startBtn.setOnClickListener(this);
		choose_ok_btn.setOnClickListener(this);
	}

	private void initData() {

		AnimUtils.getInstance(this).StartAnim(face_anim2, face_anim3, face_anim4);
		// Restores the last saved birth date, or the current time when none was saved, and derives
		// the three forms used later: currentDate for the picker, currentHour (0–23) and the
		// yyyy-MM-dd currentTime for the upload URL.
		Date birthDate = getDate(getApplicationContext());

		currentDate = birthDate;
		dateTv.setText(DateUtils.getDesLunarDate(getApplicationContext(), birthDate) + "(农历)");
		int hours = birthDate.getHours();
		currentHour = hours + "";

		currentTime = sdf.format(birthDate);
		String str = getSex(getApplicationContext());
		// Any stored value other than "0" shows the male label.
		sex.setText(str.equalsIgnoreCase("0") ? "女" : "男");
		// Button text is the action label plus the SKU price in coins, passed through
		// TranslateChar.
		face_start_test.setText(getResources().getString(R.string.face_jiance) + getTrStr("\n(" + DataUtils.getInstance(getApplicationContext()).getProductPrice(SKU_MARR) + "易币)"));
	}

	/**
	 * Returns the screen to the photo-picking state after a warning dialog: shows the pickers,
	 * drops the result bean and choice flags, re-enables scrolling and stops the detection ticker.
	 */
	private void clearUI() {
		anim_frame.setVisibility(View.VISIBLE);
		face_main_img.setImageDrawable(null);
		get_camera.setVisibility(View.VISIBLE);
		get_photo.setVisibility(View.VISIBLE);
		date_layout.setVisibility(View.VISIBLE);
		face_first_one.setVisibility(View.VISIBLE);
		face_first_two.setVisibility(View.VISIBLE);

		screat.setText("");
		screat.setVisibility(View.VISIBLE);
		measureBean = null;
		is_img_null = true;
		isFirstResult = true;
		isManChoose = false;
		man_infor.setText(getResources().getString(R.string.sex_age));
		scroll.setValue(true);
		progress_line.setVisibility(View.VISIBLE);
		face_result_progress.setVisibility(View.GONE);
		progress_tv.setVisibility(View.GONE);
		face_choose.setVisibility(View.GONE);
		startBtn.setVisibility(View.GONE);
		choose_ok_btn.setVisibility(View.GONE);
		HasMorePerson = false;
		removeJianceRun();
	}

	/**
	 * Fetches the balance off the UI thread; a null reply leaves the previous value in place.
	 */
	private void getMoneyTotal(final UserInfo userInfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Date curDate = new Date();
				final UserHistoryInfo infoBack = MoneyServer.GetUserHistoryInfo(0, userInfo.User, false, 0, -1, curDate, curDate, context);
				if (infoBack != null) {
					int money = infoBack.money;
					faceMarriageActivity.this.money = money;
				}
			}
		}).start();

	}

	private String getTrStr(String tvStr) {
		return MyUtil.TranslateChar(tvStr, this);
	}

	/**
	 * Tick counter of jianceProgress, stepped by 10 up to 300 and reset to 0 there and in
	 * removeJianceRun.
	 */
	private int jianceProgressID = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// startBtn appears only after a finished reading. Unpaid, it needs a network and opens the
		// payment UI; paid, it opens faceMMResultActivity directly with the bean.
		case R.id.startBtn:
			int net = NetworkDetectorUtil.getNetworkType(getApplicationContext());
			if (!isPaySuccess) {
				if (net == 0) {
					Toast.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (isPaySuccess) {
				Intent in = new Intent(this, faceMMResultActivity.class);
				in.putExtra("from", 0);
				in.putExtra("bean", measureBean);
				in.putExtra("hasMore", HasMorePerson);
				startActivity(in);
			} else {
				// Payment is asynchronous; MyOnPayEvent opens the result screen on success. The
				// balance is re-fetched at the same time.
				GetMoney(SKU_MARR, this);
				if (UserLocal.IsLogin(this)) {
					final UserInfo userInfo = UserLocal.ReadUser(this);
					getMoneyTotal(userInfo);

				}
			}

			break;
		case R.id.date:
			showDateDialog();
			break;
		case R.id.get_camera:
			// When IDUtils.getSD() is false the picture request is refused with a toast.
			if (!IDUtils.getInstance().getSD()) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.face_nosd), Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// The camera writes straight to this file through EXTRA_OUTPUT, so request SELECT_CAMERA in
			// onActivityResult reads the file and ignores the returned Intent.
			Uri photoUri = Uri.fromFile(FileUtils.getInstance(this).CreateFile(IDUtils.getInstance().getFilePath(this), IDClass.FaceMarriageImgName));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, IDClass.SELECT_CAMERA);
			break;
		case R.id.get_photo:
			if (!IDUtils.getInstance().getSD()) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.face_nosd), Toast.LENGTH_LONG).show();
				return;
			}
			Intent getphoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(getphoto, IDClass.SELECT_IMAGE);
			break;
		// Starts the first upload, gated by MoneyTime's login and balance checks before ClickStart
		// runs.
		case R.id.face_start_test:
			int net1 = NetworkDetectorUtil.getNetworkType(this);
			if (net1 == 0) {
				Toast.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				return;
			} else {

				MoneyTime();

			}

			break;
		case R.id.sex:
			showGenderDialog();
			break;
		// Acts only while the button reads face_analyse, which jianceFinish sets for a multi-face
		// photo. With more than one face a face must have been tapped first (isManChoose), so the
		// second upload uses the image of that face.
		case R.id.choose_ok_btn:
			if (choose_ok_btn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.face_analyse))) {
				if (!isManChoose && measureBean.getRows().getFace_num() > 1) {
					Toast.makeText(this, getResources().getString(R.string.face_please_choose), Toast.LENGTH_SHORT).show();
					return;
				}
				net = NetworkDetectorUtil.getNetworkType(getApplicationContext());
				if (net == 0) {
					Toast.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
					return;
				}
				// Resets the bar before GetFaceResult starts the updateProgress ticker.
				face_result_progress.setZero();
				face_result_progress.updateLineProgress(100);
				progress_line.setVisibility(View.VISIBLE);
				face_first_two.setVisibility(View.GONE);
				date_layout.setVisibility(View.GONE);
				GetFaceResult();
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void jianceFinish(boolean isF) {
		scroll.setValue(true);
		screat.setText("");
		screat.setVisibility(View.VISIBLE);
		AnimUtils.getInstance(this).StopScanAnim(scan_red, scan_blue);
		if (measureBean == null) {
			mHandler.obtainMessage(ERROR_CODE).sendToTarget();
		} else if (measureBean.getRows().getFace_num() == 0)// 没有人脸
			mHandler.obtainMessage(ERROR_CODE).sendToTarget();
		else if (measureBean.getRows().getFace_num() > 1)// 有多张人脸
		{
			HasMorePerson = true;
			progress_tv.setText(getResources().getString(R.string.face_jianceed));
			date_layout.setVisibility(View.VISIBLE);
			face_first_two.setVisibility(View.VISIBLE);
			face_choose.setVisibility(View.VISIBLE);
			choose_ok_btn.setVisibility(View.VISIBLE);
			face_first_one.setVisibility(View.GONE);
			progress_line.setVisibility(View.GONE);
			progress_tv.setText(getResources().getString(R.string.face_jianceed));
			isManChoose = false;
			choose_ok_btn.setText(getResources().getString(R.string.face_analyse));
			// drawPointBitmap_Bytes returns image bytes built from the working file and the bean,
			// which Glide loads; isRuning skips this after onDestroy.
			if (isRuning)
				Glide.with(this).load(ImageUtils.getInstance().drawPointBitmap_Bytes(getApplicationContext(), measureBean, IDUtils.getInstance().getFilePath(this) + IDClass.FaceMarriageImgName, true)).into(face_main_img);

		} else // 正常
		{

			isFinish = true;
			progress_tv.setText(getResources().getString(R.string.face_pro0100));
			progress_line.setVisibility(View.VISIBLE);
			date_layout.setVisibility(View.GONE);
			face_first_one.setVisibility(View.GONE);
			face_first_two.setVisibility(View.GONE);
			choose_ok_btn.setVisibility(View.GONE);
			man_infor.setText(MyUtil.TranslateChar(DataUtils.getInstance(this).getSex_Age(measureBean, true, 0), this));
			startBtn.setVisibility(View.VISIBLE);
			startBtn.setText(getResources().getString(R.string.face_check_result));
			// After a tapped face the ...Min file is shown instead of redrawing points on the full
			// photo.
			if (isManChoose) {
				if (isRuning)
					Glide.with(this).load(IDUtils.getInstance().getFilePath(this) + IDClass.FaceMarriageImgNameMin).into(face_main_img);
			} else {

				if (isRuning)
					Glide.with(this)
							.load(ImageUtils.getInstance()
									.drawPointBitmap_Bytes(getApplicationContext(), measureBean, IDUtils.getInstance().getFilePath(this) + IDClass.FaceMarriageImgName, true))
							.into(face_main_img);
			}

		}
	}

	/**
	 * Stops jianceProgress and zeroes its counter so the next ClickStart counts again from 10.
	 */
	private void removeJianceRun() {
		mHandler.removeCallbacks(jianceProgress);
		jianceProgressID = 0;
	}

	/**
	 * Sends one JAINCE_CODE tick per run with the counter as a string. It never reposts itself;
	 * the handler reposts it after 800 ms, so 30 ticks span about 24 s, matching the 24000 passed
	 * to startScreat. At 300 the counter resets to 0 after the last tick is sent.
	 */
	Runnable jianceProgress = new Runnable() {
		@Override
		public void run() {
			jianceProgressID += 10;
			if (jianceProgressID <= 300)
				mHandler.obtainMessage(JAINCE_CODE, jianceProgressID + "").sendToTarget();
			if (jianceProgressID == 300) {
				mHandler.removeCallbacks(jianceProgress);
				jianceProgressID = 0;
			}
		}
	};

	/**
	 * Callbacks from MoneyUI.FaceForMoneyUI. Only success and error act: success records the
	 * payment and opens the result screen; an error shows the message and opens the payment UI
	 * again.
	 */
	public class MyOnPayEvent implements MoneyUI.OnPayEvent {
		@Override
		public void onRecharge() {
		}

		@Override
		public void onHasPay() {
		}

		@Override
		public void onPaySuccess() {
			isPaySuccess = true;
			Intent in = new Intent(faceMarriageActivity.this, faceMMResultActivity.class);
			in.putExtra("from", 0);
			in.putExtra("bean", measureBean);
			in.putExtra("hasMore", HasMorePerson);
			startActivity(in);
		}

		@Override
		public void onPayError(String err) {
			Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
			GetMoney(SKU_MARR, faceMarriageActivity.this);
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Does nothing when no user is stored locally, so no payment UI appears.
	 */
	public void GetMoney(String sku, Context payContext) {
		UserInfo user = UserLocal.ReadUser(context);
		if (user != null) {
			MoneyUI.FaceForMoneyUI(user.User, sku, new MyOnPayEvent(), payContext);
		}
	}

	/**
	 * Runs only on MyThread because the HTTP call blocks. The URL template gets the size code from
	 * getBitmapInt, the displayed sex text, the yyyy-MM-dd date and the hour; the signed URL and
	 * the full or ...Min working file go to FaceMarriage.
	 */
	private void StartGetData() {

		int wh = DataUtils.getInstance(getApplicationContext()).getBitmapInt(0, isManChoose, false);
		String trim = sex.getText().toString().trim();
		String urlMore = String.format(IDClass.MarriageUrlMore, wh, trim, currentTime, currentHour);
		System.out.println("face_test" + urlMore);
		String resultJson = null;
		try {
			resultJson = HttpUtils.getInstance().FaceMarriage(IDUtils.getInstance().getMd5Url_Marr(getApplicationContext(), urlMore),
					IDUtils.getInstance().getFilePath(this) + (isManChoose ? IDClass.FaceMarriageImgNameMin : IDClass.FaceMarriageImgName));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An exception, null or empty reply all become ERROR_CODE with obj null or "", which fails
		// parsing in the handler and so shows the generic warning (code 2). Any other reply is
		// parsed in the handler on the UI thread.
		if (resultJson == null || resultJson.equalsIgnoreCase(""))
			mHandler.obtainMessage(ERROR_CODE, resultJson).sendToTarget();
		else
			mHandler.obtainMessage(FINISH_CODE, resultJson).sendToTarget();
	}

	/**
	 * Checks before the first upload: not logged in shows the login dialog; a balance below the
	 * SKU price shows the recharge dialog; otherwise ClickStart runs. Nothing is charged here.
	 * parseInt throws if the price string is not an integer. money may still be 0 before
	 * getMoneyTotal returns, so a price of 10 then opens recharge.
	 */
	public void MoneyTime() {
		if (UserLocal.IsLogin(this)) {
			final UserInfo userInfo = UserLocal.ReadUser(this);
			if (userInfo != null) {
				int last = Integer.parseInt(DataUtils.getInstance(getApplicationContext()).getProductPrice(
						SKU_MARR));
				if (money < last) {
					MoneyUI.ShowRechargeDialog(money, this);
				} else {
					ClickStart();
				}
			}
		} else {
			MoneyUI.ShowToLoginDialog(this);
		}
	}

	/**
	 * Requires a loaded photo. Hides the inputs, starts the scan animation and status text, locks
	 * scrolling, clears the old bean, then starts the upload thread and the jianceProgress ticker,
	 * which together lead to jianceFinish or the warning.
	 */
	private void ClickStart() {
		if (is_img_null) {
			Toast.makeText(this, R.string.face_warn_img, Toast.LENGTH_SHORT).show();
			return;
		}
		face_start_test.setVisibility(View.GONE);
		face_result_progress.setZero();
		face_result_progress.updateLineProgress(100);
		AnimUtils.getInstance(this).setBool();
		AnimUtils.getInstance(this).StartRed(scan_red, scan_blue);
		face_first_two.setVisibility(View.GONE);
		date_layout.setVisibility(View.GONE);
		startBtn.setVisibility(View.GONE);
		progress_line.setVisibility(View.VISIBLE);
		progress_tv.setVisibility(View.VISIBLE);
		face_result_progress.setVisibility(View.VISIBLE);
		AnimUtils.getInstance(this).startScreat(screat, progress_tv, startBtn, 24000);
		scroll.setValue(false);
		// Clearing the bean makes the ticker wait for this upload's reply instead of reusing a
		// previous result.
		measureBean = null;
		new MyThread(this).start();
		mHandler.post(jianceProgress);
	}

	/**
	 * Ticker for the second upload, with its own counter i that also steps by 10 to 300 and resets
	 * at 300; the handler answers its PROGRESS_CODE ticks.
	 */
	Runnable updateProgress = new Runnable() {
		int i = 0;

		@Override
		public void run() {
			i = i + 10;
			if (i <= 300)
				mHandler.obtainMessage(PROGRESS_CODE, i + "").sendToTarget();
			if (i == 300) {
				mHandler.removeCallbacks(updateProgress);
				i = 0;
			}
		}
	};

	/**
	 * Second upload, made after a face is chosen in a multi-face photo. Same sequence as
	 * ClickStart without the scan animation; its ticker is updateProgress, whose handler path also
	 * sets isFinish.
	 */
	private void GetFaceResult() {
		choose_ok_btn.setVisibility(View.GONE);
		face_choose.setVisibility(View.GONE);
		viewHeight.setVisibility(View.GONE);
		startBtn.setVisibility(View.GONE);
		progress_tv.setVisibility(View.VISIBLE);
		face_result_progress.setVisibility(View.VISIBLE);
		AnimUtils.getInstance(this).startScreat(screat, progress_tv, startBtn, 24000);
		scroll.setValue(false);
		measureBean = null;
		mHandler.post(updateProgress);
		new MyThread(this).start();
	}

	/**
	 * Holds the activity weakly so a long HTTP call does not keep a closed screen alive; if the
	 * activity is already gone no request is made.
	 */
	private static class MyThread extends Thread {
		WeakReference<faceMarriageActivity> mThreadActivityRef;

		public MyThread(faceMarriageActivity activity) {
			// 建立一个到Activity的弱连接
			mThreadActivityRef = new WeakReference<faceMarriageActivity>(activity);
		}

		@Override
		public void run() {
			super.run();
			if (mThreadActivityRef == null)
				return;
			if (mThreadActivityRef.get() != null)
				mThreadActivityRef.get().StartGetData();
		}
	}

	private void Str(TextView tv, int id) {
		tv.setText(getResources().getString(id));
	}

	/**
	 * The camera and gallery results both decode, rotate by the stored orientation, show
	 * the image, and write it with compressBmpToFile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled camera or picker leaves the screen unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The gallery branch also needs data, since the picked image comes back as its Uri.
			if (requestCode == IDClass.SELECT_IMAGE && data != null) {
				get_camera.setVisibility(View.GONE);
				get_photo.setVisibility(View.GONE);
				anim_frame.setVisibility(View.GONE);
				face_start_test.setVisibility(View.VISIBLE);
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();

				try {
					BitmapFactory.Options options;
					// The Uri is opened twice: the first stream is consumed while reading options
					// and closed, so decoding needs a fresh stream.
					InputStream optionsIn = getContentResolver().openInputStream(selectedImage);
					try {
						options = ImageUtils.getInstance().getBitmapOptions(optionsIn);
					} finally {
						optionsIn.close();
					}
					Bitmap bitmap;
					InputStream decodeIn = getContentResolver().openInputStream(selectedImage);
					try {
						bitmap = BitmapFactory.decodeStream(decodeIn, null, options);
					} finally {
						decodeIn.close();
					}
					// A rotation failure is ignored and the unrotated bitmap is kept.
					try {
						int degree = ImageUtils.getInstance().readPictureDegree(FileUtils.getInstance(this).getRealFilePath(selectedImage));
						bitmap = ImageUtils.getInstance().rotaingImageView(degree, bitmap);
					} catch (Exception e) {
					}
					if (isRuning)
						Glide.with(this).load(ImageUtils.getInstance().Bitmap2Bytes(bitmap)).asBitmap().override(1500, 1500).into(face_main_img);
					is_img_null = false;

					// compressBmpToFile writes the working image from the bitmap, so recycling
					// must come after it.
					ImageUtils.getInstance().compressBmpToFile(getApplicationContext(), bitmap, 0);
					bitmap.recycle();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					c.close();
				}

			} else if (requestCode == IDClass.SELECT_CAMERA) {
				get_camera.setVisibility(View.GONE);
				get_photo.setVisibility(View.GONE);
				anim_frame.setVisibility(View.GONE);
				face_start_test.setVisibility(View.VISIBLE);
				try {
					BitmapFactory.Options options;
					// The file is opened twice, once for options and once for decoding, as in the
					// gallery branch.
					InputStream optionsIn = new FileInputStream(new File(IDUtils.getInstance().getFilePath(this) + IDClass.FaceMarriageImgName));
					try {
						options = ImageUtils.getInstance().getBitmapOptions(optionsIn);
					} finally {
						optionsIn.close();
					}
					Bitmap bitmap;
					InputStream decodeIn = new FileInputStream(new File(IDUtils.getInstance().getFilePath(this) + IDClass.FaceMarriageImgName));
					try {
						bitmap = BitmapFactory.decodeStream(decodeIn, null, options);
					} finally {
						decodeIn.close();
					}
					// Unlike the gallery branch, a rotation failure here ends in the outer catch,
					// so the image is not shown and is_img_null is left as it was.
					int degree = ImageUtils.getInstance().readPictureDegree(IDUtils.getInstance().getFilePath(this) + IDClass.FaceMarriageImgName);
					bitmap = ImageUtils.getInstance().rotaingImageView(degree, bitmap);

					if (isRuning)
						Glide.with(this).load(ImageUtils.getInstance().Bitmap2Bytes(bitmap)).asBitmap().into(face_main_img);
					is_img_null = false;
					ImageUtils.getInstance().compressBmpToFile(getApplicationContext(), bitmap, 0);
					bitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the picker at the current birth date, or now if none; the chosen date updates the
	 * label, hour and yyyy-MM-dd string together and is saved, so the next visit starts from it.
	 */
	private void showDateDialog() {
		DateSelectorTime mDateSelectorTime = new DateSelectorTime(this);

		mDateSelectorTime.show(dateTv.getId(), currentDate == null ? new Date() : currentDate, true);
		mDateSelectorTime.setTitle(MyUtil.TranslateChar("选择出生日期", this));
		mDateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {

			@Override
			public void onCalender(int viewID, Date date) {
				currentDate = date;
				dateTv.setText(DateUtils.getDesLunarDate(context, date) + "(农历)");
				int hours = currentDate.getHours();
				currentHour = hours + "";
				currentTime = sdf.format(currentDate);
				setDate(getApplicationContext(), currentDate.getTime());

			}
		});

	}

	/**
	 * Stored sex index as a string, "0" when nothing was saved, which initData shows as female.
	 */
	public static String getSex(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("face_sex", Context.MODE_PRIVATE);
		return sharedPreferences.getString("isShowSex", "0");
	}

	public static void setSex(Context context, String hasShowSex) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("face_sex", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("isShowSex", hasShowSex);
		editor.commit();
	}

	/**
	 * With nothing saved the birth date starts as the current time.
	 */
	public static Date getDate(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("face_date", Context.MODE_PRIVATE);
		return new Date(sharedPreferences.getLong("isShowDate", new Date().getTime()));
	}

	public static void setDate(Context context, long time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("face_date", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("isShowDate", time);
		editor.commit();
	}

	/**
	 * Any open picker is dismissed first so only one is shown. The label gets the translated text
	 * while the stored value is the list position.
	 */
	private void showGenderDialog() {
		if (dialog != null)
			dialog.dismiss();
		dialog = new ListViewDialog(this);
		dialog.setData(Arrays.asList(genders));
		dialog.show();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sex.setText(MyUtil.TranslateChar(genders[position].trim(), faceMarriageActivity.this));
				setSex(getApplicationContext(), position + "");

			}
		});
	}

	/**
	 * Picks the warning by code: 0 female, 1 male, 3 network; any other code, including the
	 * handler's fallback 2, keeps the generic no-face text. The dialog can only be closed through
	 * its button, which resets the screen with clearUI.
	 */
	public void getWarrnDialog(int wh) {
		String str = getResources().getString(R.string.warn_no_face);
		switch (wh) {
		case 0:
			str = getResources().getString(R.string.warn_no_face_woman);
			break;
		case 1:
			str = getResources().getString(R.string.warn_no_face_man);
			break;
		case 3:
			str = getResources().getString(R.string.warn_no_face_net);
			break;
		}
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.warn)).setMessage(str).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearUI();
					}
				}).show();

	}

	/**
	 * Created in onCreate on the UI thread, so view updates from the upload thread and the tickers
	 * all pass through here; the weak reference makes messages do nothing once the activity is
	 * collected.
	 */
	static class MyHandler extends Handler {
		private WeakReference<faceMarriageActivity> mOuter;

		public MyHandler(faceMarriageActivity activity) {
			mOuter = new WeakReference<faceMarriageActivity>(activity);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			final faceMarriageActivity outer = mOuter.get();
			if (outer != null) {
				switch (msg.what) {
				case FINISH_CODE:
					String result = (String) msg.obj;
					// Only stores the bean; the next tick above 100 decides what to show.
					outer.measureBean = DataUtils.getInstance(outer.getApplicationContext()).getBeanFromJson(result);
					break;
				case ERROR_CODE:
					AnimUtils.getInstance(outer).StopScanAnim(outer.scan_red, outer.scan_blue);
					// 2 is the fallback when obj is null or not numeric.
					int which = 2;
					try {
						which = Integer.parseInt((String) msg.obj);
					} catch (Exception e) {
					}
					if (outer.isRuning && !outer.isFinishing()) {
						outer.getWarrnDialog(which);
					}
					break;
				case PROGRESS_CODE:
					// Below 100 the bar shows the tick plus 0–8, e.g. tick 30 shows 30 to 38.
					int random = new Random().nextInt(9);
					if (Integer.parseInt((String) msg.obj) < 100)
						outer.face_result_progress.setProgress(Integer.parseInt((String) msg.obj) + random);
					int msgWhat = Integer.parseInt((String) msg.obj);
					System.out.println("test===============" + msgWhat);
					// Past 100 with a bean, a zero-face result warns and any other finishes;
					// returning skips the repost, ending the ticker.
					if (msgWhat > 100 && outer.measureBean != null) {
						if (outer.measureBean.getRows().getFace_num() == 0)// 没有人脸
						{
							outer.mHandler.obtainMessage(ERROR_CODE).sendToTarget();
						} else // 正常
						{

							outer.isFinish = true;
							outer.jianceFinish(true);
							outer.face_result_progress.setProgress(100);
						}
						return;
					} else if (msgWhat > 290 && outer.measureBean == null) {
						outer.mHandler.obtainMessage(ERROR_CODE, 3 + "").sendToTarget();
					} else {
						// Otherwise the next tick comes 800 ms later; this repost is what keeps
						// the ticker running.
						outer.mHandler.postDelayed(outer.updateProgress, 800);
					}
					int what = Integer.parseInt((String) msg.obj);
					if (what < 100) {
						// Status text comes from a string resource named from the tick, e.g. tick
						// 20 reads face_pro020 and tick 40 reads face_pro040_success.
						int id = outer.getResources().getIdentifier("face_pro0" + what + (what == 40 ? "_success" : ""), "string", outer.getPackageName());
						outer.progress_tv.setText(id);
					}
					break;
				// Same logic for the first upload's ticker, except it calls jianceFinish(false)
				// and leaves isFinish to jianceFinish.
				case JAINCE_CODE:
					random = new Random().nextInt(9);
					if (Integer.parseInt((String) msg.obj) < 100)
						outer.face_result_progress.setProgress(Integer.parseInt((String) msg.obj) + random);
					msgWhat = Integer.parseInt((String) msg.obj);
					System.out.println("test===============" + msgWhat);
					if (msgWhat > 100 && outer.measureBean != null) {
						if (outer.measureBean.getRows().getFace_num() == 0)// 没有人脸
						{
							outer.mHandler.obtainMessage(ERROR_CODE).sendToTarget();
						} else // 正常
						{
							outer.jianceFinish(false);
							outer.face_result_progress.setProgress(100);
						}
						return;
					} else if (msgWhat > 290 && outer.measureBean == null) {
						outer.mHandler.obtainMessage(ERROR_CODE, 3 + "").sendToTarget();
					} else {
						outer.mHandler.postDelayed(outer.jianceProgress, 800);
					}
					if (msgWhat < 100) {
						int id = outer.getResources().getIdentifier("face_pro0" + msgWhat + (msgWhat == 40 ? "_success" : ""), "string", outer.getPackageName());
						outer.progress_tv.setText(id);
					}
					break;
				case PROGRESS_BIG:

					// Builds an overlay for the tapped face sized to face_main_img, adds it as a
					// new view in trans_bmp and calls startMedia; the case falls through to
					// default, which only breaks.
					byte[] trans_Bytes = ImageUtils.getInstance().getTrans_Point_Bmp(outer.getApplicationContext(), outer.measureBean, Integer.parseInt((String) msg.obj),
							outer.face_main_img.getWidth(), outer.face_main_img.getHeight(), false);
					outer.frameView = new ImageView(outer);
					outer.frameView.setScaleType(ImageView.ScaleType.FIT_XY);
					outer.frameView.setAdjustViewBounds(true);
					outer.frameView.setImageBitmap(BitmapFactory.decodeByteArray(trans_Bytes, 0, trans_Bytes.length));
					outer.trans_bmp.addView(outer.frameView);
					DataUtils.getInstance(outer.getApplicationContext()).startMedia();
				default:
					break;
				}
			}

		}
	}

	/**
	 * Handles taps on the photo: with no result yet it offers camera or gallery; with a zoomed
	 * face it restores the full annotated photo; otherwise it hit-tests the tap against each face
	 * rectangle and zooms the hit face. It does nothing once a multi-face reading is finished, and
	 * it consumes every event.
	 */
	private void onTouchListener() {
		face_main_img.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isFinish && HasMorePerson) {
					} else {
						if (measureBean == null) {
							showChooseDialog();
							break;
						}
						if (isBigImg) {
							isBigImg = false;
							isManChoose = false;
							if (measureBean.getRows().getFace_num() > 1) {
								man_infor.setText(getResources().getString(R.string.sex_age));
							}
							try {
								// frameView is null until the first PROGRESS_BIG, hence the
								// guarded call.
								frameView.setImageBitmap(null);
							} catch (Exception e) {
							}

							DataUtils.getInstance(getApplicationContext()).startMedia();
							if (isRuning)
								Glide.with(faceMarriageActivity.this)
										.load(ImageUtils.getInstance().drawPointBitmap_Bytes(getApplicationContext(), measureBean,
												IDUtils.getInstance().getFilePath(faceMarriageActivity.this) + IDClass.FaceMarriageImgName, true)).override(imgWidth, imgHeight)
										.into(face_main_img);
							break;
						}
						int face_num = measureBean.getRows().getFace_num();
						// Raw coordinates are relative to the screen; adding scrollY lines them up
						// with face rectangles placed at fixed offsets from the top.
						float x = event.getRawX();
						float y = event.getRawY();
						int scrollY = scroll.getScrollY();
						try {
							y = y + scrollY;
							// The working file is decoded here to get its pixel size, against
							// which the bean's rectangles are scaled.
							Bitmap bitmap = BitmapFactory.decodeFile(IDUtils.getInstance().getFilePath(faceMarriageActivity.this) + IDClass.FaceMarriageImgName);
							float width2 = bitmap.getWidth();
							float hei2 = bitmap.getHeight();
							if (imgWidth == 0)
								imgWidth = face_main_img.getWidth();
							if (imgHeight == 0)
								imgHeight = face_main_img.getHeight();
							// Horizontal offset of the centred image, halved in integer
							// arithmetic: a 1080 px screen and a 500 px image give 290. Vertically
							// the image sits below 59 dp plus the status bar, centred in a 352 dp
							// area.
							float fw = (getWindowManager().getDefaultDisplay().getWidth() - imgWidth) / 2;
							float fh = DisplayUtil.dip2px(faceMarriageActivity.this, 59) + DisplayUtil.getStatusHeight(faceMarriageActivity.this);
							float fhm = (DisplayUtil.dip2px(faceMarriageActivity.this, 352) - imgHeight) / 2;
							// Scale from file pixels to view pixels, e.g. a 1000 px wide file in a
							// 500 px view gives 0.5.
							float fv = imgWidth / width2;
							float fv2 = imgHeight / hei2;
							// face_rect holds four numbers per face: x, y, width, height. With
							// scale 0.5 and offset 290, x 200 and width 100 map to left 390 and
							// right 440.
							for (int i = 0; i < face_num * 4; i = i + 4) {
								float left, top, right, bottom;
								if (fv > 1) {
									left = measureBean.getRows().getFace_rect().get(i) * fv + fw;
									right = measureBean.getRows().getFace_rect().get(i + 2) * fv + left;
								} else {
									left = measureBean.getRows().getFace_rect().get(i) * fv + fw;
									right = measureBean.getRows().getFace_rect().get(i + 2) * fv + left;
								}
								if (fv2 > 1) {
									top = measureBean.getRows().getFace_rect().get(i + 1) * fv2 + fh + fhm;
									bottom = measureBean.getRows().getFace_rect().get(i + 3) * fv2 + top;
								} else {
									top = measureBean.getRows().getFace_rect().get(i + 1) * fv2 + fh + fhm;
									bottom = measureBean.getRows().getFace_rect().get(i + 3) * fv2 + top;
								}
								// The first face containing the tap wins; wh is its index, e.g. i
								// 8 gives face 2.
								if (x > left && x < right && y > top && y < bottom) {
									int wh = i / 4;
									man_infor.setText(getTrStr(DataUtils.getInstance(faceMarriageActivity.this).getSex_Age_Position(measureBean, true, 0, wh)));
									if (isRuning)
										Glide.with(faceMarriageActivity.this)
												.load(ImageUtils.getInstance()
														.drawPointBig_Bytes(getApplicationContext(), measureBean,
																IDUtils.getInstance().getFilePath(faceMarriageActivity.this) + IDClass.FaceMarriageImgName, i, false))
												.into(face_main_img);
									isBigImg = true;
									isBigImg = true;
									isManChoose = true;
									// The zoomed image is drawn again and written through
									// BmpToFile and then through BmpToFileShare.
									byte[] ImageInfo = ImageUtils.getInstance().drawPointBig_Bytes(getApplicationContext(), measureBean,
											IDUtils.getInstance().getFilePath(faceMarriageActivity.this) + IDClass.FaceMarriageImgName, i, false);
									ImageUtils.getInstance().BmpToFile(faceMarriageActivity.this, BitmapFactory.decodeByteArray(ImageInfo, 0, ImageInfo.length), 0);

									ImageInfo = ImageUtils.getInstance().drawPointBig_Bytes(getApplicationContext(), measureBean,
											IDUtils.getInstance().getFilePath(faceMarriageActivity.this) + IDClass.FaceMarriageImgName, i, false);
									ImageUtils.getInstance().BmpToFileShare(faceMarriageActivity.this, BitmapFactory.decodeByteArray(ImageInfo, 0, ImageInfo.length), 0);
									// PROGRESS_BIG carries the face index as a string and is
									// handled 60 ms later.
									Message msg = mHandler.obtainMessage();
									msg.obj = wh + "";
									msg.what = PROGRESS_BIG;
									mHandler.sendMessageDelayed(msg, 60);
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				return true;
			}
		});

	}

	/**
	 * Shown when the photo is tapped before any result. Sets the dialog width to 70% of the
	 * screen, e.g. 756 px on a 1080 px display, and starts camera and gallery requests with the
	 * same codes and target file as the get_camera and get_photo buttons.
	 */
	public void showChooseDialog() {
		AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.face_choose_photo_view, null);
		pictureDialog.setView(view);
		final AlertDialog dialog = pictureDialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialog.getWindow().setAttributes(p); // 设置生效
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView camera = (TextView) view.findViewById(R.id.camera);
		TextView photo = (TextView) view.findViewById(R.id.photo);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				Uri photoUri = Uri.fromFile(FileUtils.getInstance(faceMarriageActivity.this).CreateFile(IDUtils.getInstance().getFilePath(faceMarriageActivity.this), IDClass.FaceMarriageImgName));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, IDClass.SELECT_CAMERA);
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent getphoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getphoto, IDClass.SELECT_IMAGE);
			}
		});
	}
}
