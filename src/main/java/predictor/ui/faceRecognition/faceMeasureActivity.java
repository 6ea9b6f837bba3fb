/*
 * Runs a paid face-reading flow. The user supplies a photo from the camera or the gallery, the
 * photo is uploaded for face detection, and, once paid for, the parsed result is handed to
 * faceMMResultActivity. The start button's text doubles as the stage marker, so onClick picks the
 * next step by comparing that text with the detection, analysis and check-result strings. Uploads
 * run on MyThread, which posts the reply to MyHandler on the main thread; the jianceProgress and
 * updateProgress runnables tick a progress bar through the same handler and decide when to finish
 * or report an error. The fields measureBean, is_img_null, isManChoose, isBigImg and isPaySuccess
 * carry state between taps, callbacks and handler messages.
 */
package predictor.ui.faceRecognition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Random;

import predictor.money.MoneyServer;
import predictor.money.UserHistoryInfo;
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
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;



/**
 * Touch hit-testing, button clicks, activity results and handler messages all read and write the
 * same instance fields on the main thread; only the upload and the balance fetch run on other
 * threads.
 */
@SuppressLint("NewApi")
public class faceMeasureActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView man_infor;
    private MyScrollView scroll;
    private TextView face_choose;
    private TextView progress_tv;
    private ImageView scan_red, scan_blue;
    private TextView screat;
    private ImageView face_anim2, face_anim3, face_anim4;
    private TextView get_camera, get_photo;
    private ImageView face_measure_img;
    private FaceLineView face_result_progress;
    private MyPositiveButton startBtn;
    private View viewHeight;
    private FrameLayout anim_frame, trans_bmp;
    private MyHandler mHandler;
    /**
     * Set by MyOnPayEvent.onPaySuccess. Once it is true, the check-result button opens the result
     * screen directly instead of charging again, and the no-network check is skipped for that
     * button.
     */
    private boolean isPaySuccess = false;
    /**
     * Set when a detection reply reports more than one face. It is passed to the result screen
     * and, together with isFinish, makes the photo ignore further taps.
     */
    private boolean HasMorePerson = false;
    /**
     * Parsed server reply, null until a FINISH_CODE or FACE_FINISH_CODE message is handled. The
     * progress tickers treat null as still waiting, and the touch listener treats null as no
     * detection yet and opens the photo chooser.
     */
    private MeasureBean measureBean = null;
    /**
     * Stays true until onActivityResult has shown a picked or captured photo; both upload paths
     * refuse to start while it is true, and VisiableView sets it back.
     */
    private boolean is_img_null = true;
    /**
     * True while one face is shown enlarged after a tap; the next tap restores the full picture
     * instead of hit-testing again.
     */
    private boolean isBigImg = false;
    /**
     * Pixel size of face_measure_img, captured on the first hit test and reused afterwards,
     * including as the Glide size when the full picture is restored.
     */
    private int imgWidth = 0;
    private int imgHeight = 0;
    /**
     * Set once the final result is on screen; with HasMorePerson it stops taps from changing the
     * chosen face.
     */
    private boolean isFinish = false;
    /**
     * True once the user has tapped a face; StartGetData then uploads FaceMeasureImgNameMin and
     * FinishUI shows that file instead of the full picture.
     */
    private boolean isManChoose = false;
    /**
     * Balance written by getMoneyTotal's worker thread; MoneyTime compares whatever value is
     * stored at that moment with the price, and it is 0 until a fetch returns a non-null history.
     */
    private int money = 0;
    /**
     * Product key used both to look up the price shown on the button and to charge through
     * MoneyUI.
     */
    private static final String SKU_MEA = "face_fate";
    /**
     * Message codes understood by MyHandler: upload reply, upload failure, the two progress
     * tickers, a parsed reply, and the enlarged-face overlay.
     */
    private static final int FINISH_CODE = 258;
    private static final int ERROR_CODE = 257;
    private static final int PROGRESS_CODE = 261;
    private static final int FACE_FINISH_CODE = 262;
    private static final int JAINCE_CODE = 263;
    private static final int PROGRESS_BIG = 264;
    /**
     * Step counter for jianceProgress, advanced by 10 per tick and set back to 0 at step 200 or by
     * removeJianceRun.
     */
    private int jianceProgressID = 0;
    /**
     * Cleared in onDestroy and checked before each Glide load and before the warning dialog, so no
     * image load or dialog is started for a destroyed activity.
     */
    private boolean isRuning = true;
    /**
     * Overlay view created and added to trans_bmp by the PROGRESS_BIG message; null until a face
     * has been enlarged.
     */
    private ImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.face_recog_measure_view);
        // Created on the main thread before any click can start an upload, because MyThread and
        // both tickers post to it; it therefore delivers their messages on the UI thread.
        mHandler = new MyHandler(this);
        initTitle();
        initUI();
        initData();
        onTouchListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is refreshed on every return to the screen, so MoneyTime compares against a
        // value fetched since the screen was last shown.
        if (UserLocal.IsLogin(this)) {
            UserInfo userInfo = UserLocal.ReadUser(this);
            getMoneyTotal(userInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages and runnables stops the tickers from driving a dead UI, and
        // clearing isRuning keeps late replies from loading images or opening dialogs.
        mHandler.removeCallbacksAndMessages(null);
        isRuning = false;
        super.onDestroy();

    }

    private void initTitle() {
        TitleBarView titleBarView;
        titleBarView = getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_slsm);
        titleBarView.addRightButton(titleBarView.getShareButton());
    }

    private void initUI() {
        man_infor = (TextView) findViewById(R.id.man_infor);
        scroll = (MyScrollView) findViewById(R.id.scroll);
        face_choose = (TextView) findViewById(R.id.face_choose);
        progress_tv = (TextView) findViewById(R.id.progress_tv);

        scan_red = (ImageView) findViewById(R.id.scan_red);
        scan_blue = (ImageView) findViewById(R.id.scan_blue);
        face_anim2 = (ImageView) findViewById(R.id.face_anim2);
        face_anim3 = (ImageView) findViewById(R.id.face_anim3);
        face_anim4 = (ImageView) findViewById(R.id.face_anim4);
        get_camera = (TextView) findViewById(R.id.get_camera);
        get_photo = (TextView) findViewById(R.id.get_photo);
        face_measure_img = (ImageView) findViewById(R.id.face_measure_img);
        face_result_progress = (FaceLineView) findViewById(R.id.face_result_progress);
        startBtn = (MyPositiveButton) findViewById(R.id.startBtn);
        viewHeight = findViewById(R.id.viewHeight);
        screat = (TextView) findViewById(R.id.screat);
        anim_frame = (FrameLayout) findViewById(R.id.anim_frame);
        trans_bmp = (FrameLayout) findViewById(R.id.trans_bmp);
        get_photo.setOnClickListener(this);
        get_camera.setOnClickListener(this);
        startBtn.setOnClickListener(this);
    }

    private void initData() {
        AnimUtils.getInstance(this).StartAnim(face_anim2, face_anim3,
                face_anim4);
        startBtn.setText(getResources().getString(R.string.face_jiance));
        face_result_progress.updateLineProgress(100);
        // The button text starts with the face_jiance string and appends the translated price in
        // parentheses; because of this suffix onClick matches the detection stage with startsWith
        // rather than equality. The plain setText above is overwritten here at once.
        startBtn.setText(getResources().getString(R.string.face_jiance)
                + getTrStr("("
                + DataUtils.getInstance(getApplicationContext())
                .getProductPrice(SKU_MEA) + "易币)"));
    }

    /**
     * Fetches the balance on a plain thread and stores it in money; the current time is passed as
     * both date arguments. A null history leaves money unchanged.
     */
    private void getMoneyTotal(final UserInfo userInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Date date = new java.util.Date();
                UserHistoryInfo h = MoneyServer.GetUserHistoryInfo(0,
                        userInfo.User, false, 0, -1, date, date,
                        context);
                if (h != null) {
                    money = h.money;
                }
            }
        }).start();
    }

    /**
     * Gate before detection: a logged-out user gets the login dialog, a balance below the price
     * gets the recharge dialog, and otherwise detection starts. For example, a balance of 5
     * against a price of 10 opens the recharge dialog with 5.
     */
    public void MoneyTime() {
        if (UserLocal.IsLogin(this)) {
            UserInfo userInfo = UserLocal.ReadUser(this);
            if (userInfo == null)
                return;
            // The stored price must parse as an int, otherwise parseInt throws here.
            int last = Integer.parseInt(DataUtils.getInstance(
                    getApplicationContext()).getProductPrice(SKU_MEA));
            if (money < last) {
                MoneyUI.ShowRechargeDialog(money, this);
            } else {
                ClickGetFace();
            }
        } else {
            MoneyUI.ShowToLoginDialog(this);
        }
    }

    /**
     * Returns the screen to the photo-picking state after the warning dialog: clears the result
     * and the image, re-enables scrolling and stops the detection ticker so the next run counts
     * from 0. The button text loses its price suffix but still starts with face_jiance, so onClick
     * still routes it to MoneyTime.
     */
    private void VisiableView() {
        man_infor.setText(getResources().getString(R.string.sex_age));
        get_camera.setVisibility(View.VISIBLE);
        get_photo.setVisibility(View.VISIBLE);
        progress_tv.setVisibility(View.GONE);
        face_result_progress.setVisibility(View.GONE);
        viewHeight.setVisibility(View.VISIBLE);
        startBtn.setVisibility(View.VISIBLE);
        face_measure_img.setImageDrawable(null);
        is_img_null = true;
        startBtn.setText(getResources().getString(R.string.face_jiance));
        anim_frame.setVisibility(View.VISIBLE);
        screat.setText("");
        screat.setVisibility(View.VISIBLE);
        measureBean = null;
        isManChoose = false;
        scroll.setValue(true);
        removeJianceRun();
    }

    /**
     * Called when the detection ticker passes step 100 with a result. With several faces it
     * switches the button to the analysis stage and shows face_choose so the user taps one; with
     * one face it hands over to FinishUI, which moves the button straight on to the check-result
     * stage. In both cases the picture with its detected points is then loaded and the scan
     * animation stopped.
     */
    private void JainceFinishUI(boolean isOK) {
        scroll.setValue(true);
        startBtn.setVisibility(View.VISIBLE);
        startBtn.setText(getResources().getString(R.string.face_analyse));
        screat.setText("");
        screat.setVisibility(View.VISIBLE);
        if (measureBean.getRows().getFace_num() > 1) {
            HasMorePerson = true;
            face_choose.setVisibility(View.VISIBLE);
            progress_tv.setText(getResources().getString(R.string.face_jianceed));
            if (measureBean.getRows().getFace_num() > 1) {
                isManChoose = false;
            }
        } else {
            FinishUI();
        }
        if (isRuning)
            Glide.with(this)
                    .load(ImageUtils
                            .getInstance()
                            .drawPointBitmap_Bytes(
                                    getApplicationContext(),
                                    measureBean,
                                    IDUtils.getInstance().getFilePath(this) + IDClass.FaceMeasureImgName,
                                    false)).into(face_measure_img);

        AnimUtils.getInstance(this).StopScanAnim(scan_red, scan_blue);
    }

    /**
     * Shows the final stage: the sex and age text from the result, the full progress label and the
     * check-result button, which onClick routes to payment or to the result screen.
     */
    private void FinishUI() {
        isFinish = true;
        scroll.setValue(true);
        man_infor.setText(MyUtil.TranslateChar(DataUtils.getInstance(this)
                .getSex_Age(measureBean, true, 0), this));
        AnimUtils.getInstance(this).StopScanAnim(scan_red, scan_blue);
        startBtn.setVisibility(View.VISIBLE);
        startBtn.setText(getResources().getString(R.string.face_check_result));
        screat.setText("");
        screat.setVisibility(View.VISIBLE);
        progress_tv
                .setText(getResources().getString(R.string.face_pro0100));
        // After a face was tapped the FaceMeasureImgNameMin file is shown; otherwise the full
        // picture is redrawn with its points.
        if (isManChoose) {
            if (isRuning) {
                Glide.with(this)
                        .load(new File(IDUtils.getInstance().getFilePath(
                                this)
                                + IDClass.FaceMeasureImgNameMin)
                        ).into(face_measure_img);
            }


        } else if (isRuning) {
            Glide.with(this)
                    .load(ImageUtils
                            .getInstance()
                            .drawPointBitmap_Bytes(
                                    getApplicationContext(),
                                    measureBean,
                                    IDUtils.getInstance().getFilePath(this)
                                            + IDClass.FaceMeasureImgName,
                                    true)).into(face_measure_img);
        }
    }

    /**
     * Opens the MoneyUI charge flow for MeaKind under the stored user; with no stored user nothing
     * happens. The outcome arrives through MyOnPayEvent.
     */
    public void GetMoney(String MeaKind, Context c) {
        UserInfo userInfo = UserLocal.ReadUser(context);
        if (userInfo != null) {
            MoneyUI.FaceForMoneyUI(userInfo.User, MeaKind,
                    new MyOnPayEvent(), c);
        }
    }

    /**
     * Switches from picking to working: hides both photo sources and the start button while an
     * upload runs, and shows the progress label and bar.
     */
    private void GoneFinish() {
        get_camera.setVisibility(View.GONE);
        get_photo.setVisibility(View.GONE);
        progress_tv.setVisibility(View.VISIBLE);
        face_result_progress.setVisibility(View.VISIBLE);
        viewHeight.setVisibility(View.GONE);
        startBtn.setVisibility(View.GONE);
    }

    /**
     * Receives the MoneyUI payment outcome; only success and error have any effect.
     */
    public class MyOnPayEvent implements MoneyUI.OnPayEvent {
        @Override
        public void onRecharge() {
        }

        @Override
        public void onPaySuccess() {
            // Recording success lets a later press of the check-result button open the result
            // screen without charging again.
            isPaySuccess = true;
            Intent in = new Intent(faceMeasureActivity.this, faceMMResultActivity.class);
            in.putExtra("from", 1);
            in.putExtra("bean", measureBean);
            in.putExtra("hasMore", HasMorePerson);
            startActivity(in);
        }

        @Override
        public void onPayError(String err) {
            Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
            // After the error is shown the charge flow is opened again, so each payment error
            // leads straight back to it.
            GetMoney(SKU_MEA, faceMeasureActivity.this);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onHasPay() {
        }

    }

    /**
     * Runs StartGetData off the main thread. Only a weak reference is held until the thread
     * starts; if the activity is gone by then, the thread does nothing.
     */
    private static class MyThread extends Thread {
        WeakReference<faceMeasureActivity> mThreadActivityRef;

        public MyThread(faceMeasureActivity activity) {
            mThreadActivityRef = new WeakReference<faceMeasureActivity>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().StartGetData();
            }
        }
    }

    /**
     * Blocking upload on MyThread: sends the full picture, or FaceMeasureImgNameMin when a face
     * was chosen, and reports to MyHandler. Any exception is only printed and leaves resultJson
     * null.
     */
    private void StartGetData() {
        String resultJson = null;
        try {
            resultJson = HttpUtils.getInstance().FaceMeasure(
                    IDUtils.getInstance().getMd5Url_Mea(getApplicationContext(),
                            "&wh=" + 50),
                    IDUtils.getInstance().getFilePath(this) + (isManChoose ? IDClass.FaceMeasureImgNameMin : IDClass.FaceMeasureImgName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty reply becomes FINISH_CODE, which only parses it; the running ticker notices
        // the parsed result on its next step. A null or empty reply becomes ERROR_CODE with no
        // number, so the handler shows the general no-face text.
        if (resultJson != null && !resultJson.equalsIgnoreCase("")) {
            mHandler.obtainMessage(FINISH_CODE, resultJson).sendToTarget();
        } else {
            mHandler.obtainMessage(ERROR_CODE, resultJson).sendToTarget();
        }
    }

    /**
     * Starts the second, analysis upload after a face is chosen. Clearing measureBean makes the
     * updateProgress ticker wait for the new reply instead of finishing at once on the detection
     * result.
     */
    private void ClickStart() {
        screat.setText("");
        screat.setVisibility(View.VISIBLE);

        int net = NetworkDetectorUtil
                .getNetworkType(faceMeasureActivity.this);
        if (net == 0) {
            Toast.makeText(
                    faceMeasureActivity.this,
                    getResources().getString(R.string.no_net),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (is_img_null) {
                Toast.makeText(faceMeasureActivity.this, R.string.face_warn_img, Toast.LENGTH_SHORT).show();
                return;
            }
            GoneFinish();
            measureBean = null;
            face_result_progress.setZero();
            AnimUtils.getInstance(this).setBool();
            AnimUtils.getInstance(this).StartRed(scan_red, scan_blue);
            AnimUtils
                    .getInstance(this)
                    .startScreat(screat, progress_tv, startBtn
                            , 50000);

            // Scrolling stays off during the upload; setValue(true) in JainceFinishUI, FinishUI
            // and VisiableView turns it back on.
            scroll.setValue(false);
            // Upload and ticker start together; the ticker's first step runs at once and later
            // ones every 2.5 seconds, and the ticker, not the upload, decides when the result is
            // shown.
            new MyThread(faceMeasureActivity.this).start();
            mHandler.post(updateProgress);
        }
    }

    /**
     * Starts the first, detection upload once MoneyTime has found enough balance; it drives
     * jianceProgress, which ends in JainceFinishUI or in a warning.
     */
    private void ClickGetFace() {
        if (is_img_null) {
            Toast.makeText(faceMeasureActivity.this, R.string.face_warn_img, Toast.LENGTH_SHORT).show();
            return;
        }
        screat.setText("");
        screat.setVisibility(View.VISIBLE);


        int net = NetworkDetectorUtil
                .getNetworkType(faceMeasureActivity.this);
        if (net == 0) {
            Toast.makeText(
                    faceMeasureActivity.this,
                    getResources().getString(R.string.no_net),
                    Toast.LENGTH_SHORT).show();
        } else {
            GoneFinish();
            face_result_progress.setZero();
            AnimUtils.getInstance(this).setBool();
            AnimUtils.getInstance(this).StartRed(scan_red, scan_blue);
            scroll.setValue(false);
            AnimUtils
                    .getInstance(this)
                    .startScreat(screat, progress_tv, startBtn
                            , 50000);
            new MyThread(faceMeasureActivity.this).start();
            mHandler.post(jianceProgress);
        }
    }

    /**
     * startBtn's current text selects the stage: the detection text, matched with startsWith
     * because of the price suffix; the analysis text; and anything else, which is the check-result
     * text that FinishUI sets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startBtn:
                // A network type of 0 is treated as offline everywhere in this class.
                int net = NetworkDetectorUtil
                        .getNetworkType(faceMeasureActivity.this);
                if (startBtn
                        .getText()
                        .toString()
                        .startsWith(
                                getResources()
                                        .getString(R.string.face_jiance))) {
                    if (net == 0) {
                        Toast.makeText(
                                faceMeasureActivity.this,
                                getResources().getString(R.string.no_net),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        MoneyTime();
                    }
                } else if (startBtn
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(
                                        R.string.face_analyse))) {
                    // When detection found more than one face, analysis cannot start until one has
                    // been tapped.
                    if (!isManChoose
                            && measureBean.getRows().getFace_num() > 1) {
                        Toast.makeText(
                                faceMeasureActivity.this,
                                getResources().getString(
                                        R.string.face_please_choose),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (net == 0) {
                            Toast.makeText(
                                    faceMeasureActivity.this,
                                    getResources().getString(R.string.no_net),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            face_choose.setVisibility(View.GONE);
                            ClickStart();
                        }
                    }
                } else {
                    // A paid result opens even offline; otherwise a connection is required before
                    // charging.
                    if (!isPaySuccess && net == 0) {
                        Toast.makeText(
                                faceMeasureActivity.this,
                                getResources().getString(R.string.no_net),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (isPaySuccess) {
                            Intent in = new Intent(this, faceMMResultActivity.class);
                            in.putExtra("from", 1);
                            in.putExtra("bean", measureBean);
                            in.putExtra("hasMore", HasMorePerson);
                            startActivity(in);
                        } else {
                            // Starts the charge and refreshes the balance in the background; the
                            // result screen then opens from MyOnPayEvent.onPaySuccess.
                            GetMoney(SKU_MEA, this);
                            if (UserLocal.IsLogin(this)) {
                                UserInfo userInfo = UserLocal.ReadUser(this);
                                getMoneyTotal(userInfo);
                            }
                        }
                    }
                }
                break;
            case R.id.get_camera:
                // getSD must report storage before the camera is asked to write a file there.
                if (!IDUtils.getInstance().getSD()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.face_nosd), Toast.LENGTH_LONG).show();
                    return;
                }
                // The camera writes its photo to the file created here, and the SELECT_CAMERA
                // branch of onActivityResult reads it back from the same path.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
                Uri photoUri = Uri.fromFile(FileUtils.getInstance(this).CreateFile(IDUtils.getInstance().getFilePath(this),
                        IDClass.FaceMeasureImgName));
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, IDClass.SELECT_CAMERA);
                break;
            case R.id.get_photo:
                if (!IDUtils.getInstance().getSD()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.face_nosd), Toast.LENGTH_LONG).show();
                    return;
                }
                // The gallery returns a content URI, which the SELECT_IMAGE branch of
                // onActivityResult reads.
                Intent getphoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getphoto, IDClass.SELECT_IMAGE);
                break;
        }
    }

    /**
     * Loads the chosen or captured photo, turns it by its stored rotation, shows it and saves a
     * compressed copy through compressBmpToFile, marking the image present. A cancelled or failed
     * picker returns at once and changes nothing.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == IDClass.SELECT_IMAGE && data != null) {
            anim_frame.setVisibility(View.GONE);
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // The cursor is opened and closed without reading a column; the picture itself is read
            // through openInputStream below.
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            c.close();
            InputStream optionsIn = null;
            InputStream bitmapIn = null;
            try {
                // getBitmapOptions gets a stream of its own, and decoding uses a second stream
                // opened from the start of the same URI.
                optionsIn = getContentResolver().openInputStream(selectedImage);
                BitmapFactory.Options options = ImageUtils.getInstance().getBitmapOptions(optionsIn);
                bitmapIn = getContentResolver().openInputStream(selectedImage);
                Bitmap bitmap = BitmapFactory.decodeStream(bitmapIn, null, options);
                // A failure while reading or applying the rotation is ignored and the bitmap is
                // kept as decoded.
                try {
                    int degree = ImageUtils.getInstance().readPictureDegree(FileUtils.getInstance(this).getRealFilePath(selectedImage));
                    bitmap = ImageUtils.getInstance().rotaingImageView(degree, bitmap);
                } catch (Exception e) {
                }
                if (isRuning) {
                    // The bytes are taken before the bitmap is recycled below, so the Glide load
                    // does not use the recycled bitmap; gallery pictures are capped at 1500 by
                    // 1500 pixels.
                    Glide.with(this).load(ImageUtils.getInstance().Bitmap2Bytes(bitmap))
                            .asBitmap()
                            .override(1500, 1500)
                            .into(face_measure_img);
                }
                is_img_null = false;
                ImageUtils.getInstance().compressBmpToFile(getApplicationContext(), bitmap, 1);
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(optionsIn);
                closeQuietly(bitmapIn);
            }

        } else if (requestCode == IDClass.SELECT_CAMERA) {
            anim_frame.setVisibility(View.GONE);
            InputStream optionsIn = null;
            InputStream bitmapIn = null;
            try {
                optionsIn = new FileInputStream(new File(IDUtils.getInstance().getFilePath(this) + IDClass.FaceMeasureImgName));
                BitmapFactory.Options options = ImageUtils.getInstance().getBitmapOptions(optionsIn);
                bitmapIn = new FileInputStream(new File(IDUtils.getInstance().getFilePath(this) + IDClass.FaceMeasureImgName));
                Bitmap bitmap = BitmapFactory.decodeStream(bitmapIn, null, options);
                int degree = ImageUtils.getInstance().readPictureDegree(IDUtils.getInstance().getFilePath(this) + IDClass.FaceMeasureImgName);
                // Here a rotation failure is not caught separately, so it skips showing and saving
                // the photo and leaves is_img_null unchanged.
                bitmap = ImageUtils.getInstance().rotaingImageView(degree, bitmap);
                if (isRuning) {
                    Glide.with(this).load(ImageUtils.getInstance().Bitmap2Bytes(bitmap)).asBitmap()
                            .into(face_measure_img);
                }
                is_img_null = false;
                ImageUtils.getInstance().compressBmpToFile(getApplicationContext(), bitmap, 1);
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(optionsIn);
                closeQuietly(bitmapIn);
            }
        }

    }

    /**
     * Runs on the main thread and holds the activity weakly; messages that arrive after the
     * activity was collected are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<faceMeasureActivity> mOuter;

        public MyHandler(faceMeasureActivity activity) {
            mOuter = new WeakReference<faceMeasureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            faceMeasureActivity outer = mOuter.get();
            if (outer != null) {
                switch (msg.what) {
                    // Only stores the parsed reply; the running ticker picks it up on its next
                    // step.
                    case FINISH_CODE:
                        String result1 = (String) msg.obj;
                        outer.measureBean = DataUtils
                                .getInstance(outer.getApplicationContext())
                                .getBeanFromJson(result1);
                        break;
                    case ERROR_CODE:
                        AnimUtils.getInstance(outer).StopScanAnim(outer.scan_red,
                                outer.scan_blue);
                        // which selects the warning text: 0 and 1 the two gendered texts, 3 the
                        // network text, and anything else the general no-face text. A missing or
                        // non-numeric obj makes parseInt throw, so which stays 2.
                        int which = 2;
                        try {
                            which = Integer.parseInt((String) msg.obj);
                        } catch (Exception e) {
                        }
                        // The dialog is only shown on a live activity; its button resets the
                        // screen through VisiableView.
                        if (outer.isRuning && !outer.isFinishing()) {
                            outer.getWarrnDialog(which);
                        }
                        break;
                    // Step from updateProgress, sent as 10, 20, up to 200. Below 100 the bar shows
                    // the step plus a random 0 to 8, so step 50 shows between 50 and 58.
                    case PROGRESS_CODE:
                        Random r = new Random();
                        int random2 = r.nextInt(9);
                        if (Integer.parseInt((String) msg.obj) < 100) {
                            outer.face_result_progress.setProgress(Integer
                                    .parseInt((String) msg.obj)
                                    + random2);
                        }
                        int msgWhat2 = Integer.parseInt((String) msg.obj);
                        // Past step 100 with a result, zero faces is an error and otherwise the
                        // final stage is shown; past 190 with no result, the network warning 3 is
                        // raised. Neither branch reposts, which stops the ticker. At 2.5 seconds
                        // per step the first check is step 110, about 25 seconds in, and the
                        // timeout is step 200, about 47.5 seconds in.
                        if (msgWhat2 > 100
                                && outer.measureBean != null) {
                            if (outer.measureBean.getRows().getFace_num() == 0) {
                                outer.mHandler.obtainMessage(
                                        ERROR_CODE).sendToTarget();
                                break;
                            }
                            outer.isFinish = true;
                            outer.face_result_progress.setProgress(100);
                            outer.progress_tv
                                    .setText(outer.getResources()
                                            .getString(R.string.face_pro0100));
                            outer.FinishUI();
                            break;
                        } else if (msgWhat2 > 190
                                && outer.measureBean == null) {
                            outer.mHandler.obtainMessage(
                                    ERROR_CODE, "3")
                                    .sendToTarget();
                            break;
                        } else {
                            // Any other step schedules the next one in 2.5 seconds and, below 100,
                            // shows a stage label found by name: step 30 uses face_pro030 and step
                            // 40 uses face_pro040_success.
                            outer.mHandler.postDelayed(outer.updateProgress,
                                    2500);
                            int what = Integer.parseInt((String) msg.obj);
                            if (what < 100) {
                                int id = outer.getResources().getIdentifier(
                                        "face_pro0" + what
                                                + (what == 40 ? "_success" : ""),
                                        "string",
                                        outer.getPackageName());
                                outer.progress_tv.setText(id);
                            }
                        }
                        break;
                    case FACE_FINISH_CODE:
                        String result = (String) msg.obj;
                        outer.measureBean = DataUtils
                                .getInstance(outer.getApplicationContext())
                                .getBeanFromJson(result);
                        break;
                    // Same logic for the detection ticker, except that once a result is present
                    // the next steps come every 0.5 seconds instead of 2.5. If the reply is
                    // present when step 30 is handled, steps 40 to 110 follow at half-second
                    // intervals and detection finishes 4 seconds later.
                    case JAINCE_CODE:
                        Random r1 = new Random();
                        int random1 = r1.nextInt(9);
                        if (Integer.parseInt((String) msg.obj) < 100) {
                            outer.face_result_progress.setProgress(Integer
                                    .parseInt((String) msg.obj)
                                    + random1);
                        }
                        int msgWhat = Integer.parseInt((String) msg.obj);
                        if (msgWhat > 100
                                && outer.measureBean != null) {
                            if (outer.measureBean.getRows().getFace_num() == 0) {
                                outer.mHandler.obtainMessage(
                                        ERROR_CODE).sendToTarget();
                                break;
                            }
                            outer.face_result_progress.setProgress(100);
                            outer.progress_tv
                                    .setText(outer.getResources()
                                            .getString(R.string.face_pro0100));
                            outer.JainceFinishUI(true);
                            break;
                        } else if (msgWhat > 190
                                && outer.measureBean == null) {
                            outer.mHandler.obtainMessage(
                                    ERROR_CODE, "3")
                                    .sendToTarget();
                            break;
                        } else {
                            if (outer.measureBean == null) {
                                outer.mHandler.postDelayed(outer.jianceProgress,
                                        2500);
                            } else {
                                outer.mHandler.postDelayed(outer.jianceProgress,
                                        500);
                            }
                            int what = Integer.parseInt((String) msg.obj);
                            if (what < 100) {
                                int id = outer.getResources().getIdentifier(
                                        "face_pro0" + what
                                                + (what == 40 ? "_success" : ""),
                                        "string",
                                        outer.getPackageName());
                                outer.progress_tv.setText(id);
                            }
                        }
                        break;
                    // Builds the enlarged-face overlay for the face index in obj at
                    // face_measure_img's current size and places it on trans_bmp above the photo.
                    case PROGRESS_BIG:
                        byte[] b3 = ImageUtils.getInstance().getTrans_Point_Bmp(
                                outer.getApplicationContext(), outer.measureBean, Integer.parseInt((String) msg.obj),
                                outer.face_measure_img.getWidth(),
                                outer.face_measure_img.getHeight(), false);
                        outer.frameView = new ImageView(outer);
                        outer.frameView.setScaleType(ImageView.ScaleType.FIT_XY);
                        outer.frameView.setAdjustViewBounds(true);
                        outer.frameView.setImageBitmap(BitmapFactory.decodeByteArray(b3, 0, b3.length));
                        outer.trans_bmp.addView(outer.frameView);
                        DataUtils.getInstance(outer.getApplicationContext()).startMedia();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Analysis ticker: each run sends the next step to MyHandler as a string, and the handler
     * posts this runnable again while it waits; no step above 200 is sent.
     */
    Runnable updateProgress = new Runnable() {
        int i = 0;

        @Override
        public void run() {
            i = i + 10;
            if (i <= 200)
                mHandler.obtainMessage(PROGRESS_CODE, "" + i).sendToTarget();
            if (i == 200) {
                mHandler.removeCallbacks(updateProgress);
                i = 0;
            }
        }
    };

    /**
     * Detection ticker on the same scheme, keeping its count in jianceProgressID so
     * removeJianceRun can reset it from outside.
     */
    Runnable jianceProgress = new Runnable() {

        @Override
        public void run() {
            jianceProgressID += 10;
            if (jianceProgressID <= 200)
                mHandler.obtainMessage(JAINCE_CODE, "" + jianceProgressID)
                        .sendToTarget();
            if (jianceProgressID == 200) {
                mHandler.removeCallbacks(jianceProgress);
                jianceProgressID = 0;
            }
        }
    };

    /**
     * Cancels a pending detection step and resets the count, so the next ClickGetFace starts again
     * at step 10.
     */
    private void removeJianceRun() {
        mHandler.removeCallbacks(jianceProgress);
        jianceProgressID = 0;
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out, and that button always
     * resets the screen through VisiableView.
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
            default:
                break;
        }
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.warn))
                .setMessage(str)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.positive),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VisiableView();
                                dialog.dismiss();
                            }
                        }).show();

    }

    /**
     * Tap handling on the photo, acting only on ACTION_DOWN: before any result it opens the source
     * chooser, while a face is enlarged it restores the full picture, and otherwise it hit-tests
     * the tap against each detected face.
     */
    private void onTouchListener() {
        face_measure_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // After the final result with several faces, taps no longer change the
                        // chosen face.
                        if (isFinish && HasMorePerson) {
                            break;
                        }
                        if (measureBean == null) {
                            showChooseDialog();
                        } else if (isBigImg) {
                            isBigImg = false;
                            isManChoose = false;
                            if (measureBean.getRows().getFace_num() > 1) {
                                man_infor.setText(getResources().getString(
                                        R.string.sex_age));
                            }
                            // frameView is only assigned by the PROGRESS_BIG message, so the catch
                            // covers it still being null.
                            try {
                                frameView.setImageBitmap(null);
                            } catch (Exception e) {
                            }
                            DataUtils.getInstance(getApplicationContext()).startMedia();
                            if (isRuning) {
                                Glide.with(faceMeasureActivity.this)
                                        .load(ImageUtils
                                                .getInstance()
                                                .drawPointBitmap_Bytes(
                                                        getApplicationContext(),
                                                        measureBean,
                                                        IDUtils.getInstance().getFilePath(faceMeasureActivity.this)
                                                                + IDClass.FaceMeasureImgName,
                                                        true)).override(imgWidth, imgHeight)
                                        .into(face_measure_img);
                            }
                        } else {
                            // The raw screen tap, shifted down by the scroll offset, is compared
                            // with each face rectangle mapped from picture pixels to screen
                            // pixels.
                            int face_num = measureBean.getRows()
                                    .getFace_num();
                            float touchX = event.getRawX();
                            float touchY = event.getRawY()
                                    + scroll.getScrollY();
                            try {
                                Bitmap bitmap = BitmapFactory
                                        .decodeFile(IDUtils.getInstance()
                                                .getFilePath(faceMeasureActivity.this)
                                                + IDClass.FaceMeasureImgName);
                                // The saved full picture is decoded only for its pixel size, which
                                // gives the scale between picture and view.
                                float width = bitmap.getWidth();
                                float height = bitmap.getHeight();
                                // The view size is cached on the first hit test, and later taps
                                // reuse it even if the view changes size.
                                if (imgWidth == 0)
                                    imgWidth = face_measure_img.getWidth();
                                if (imgHeight == 0)
                                    imgHeight = face_measure_img.getHeight();
                                // The view is taken as centred horizontally, so a 1080-pixel
                                // screen and a 900-pixel view give 90; vertically it sits 59 dp
                                // plus the status bar height down, plus half of what the view
                                // leaves free in a 352 dp area.
                                float leftMargin = (getWindowManager().getDefaultDisplay().getWidth() - imgWidth) / 2;
                                float topMargin = DisplayUtil.dip2px(faceMeasureActivity.this, 59) + DisplayUtil
                                        .getStatusHeight(faceMeasureActivity.this);
                                float minTopMargin
                                        = (DisplayUtil.dip2px(faceMeasureActivity.this, 352) - imgHeight) / 2;
                                // Scale from picture pixels to view pixels; a 1800-pixel-wide
                                // picture in a 900-pixel view gives 0.5.
                                float widthPet = imgWidth / width;
                                float heightPet = imgHeight / height;
                                // face_rect holds four numbers per face, left, top, width and
                                // height in picture pixels, so face k starts at index 4k. With
                                // leftMargin 90, scale 0.5 and a face at left 400 and width 200, a
                                // tap must fall strictly between x 290 and x 390.
                                for (int i = 0; i < face_num * 4; i += 4) {
                                    float x, x1, y, y1;
                                    if (widthPet > 1) {
                                        x = leftMargin + measureBean
                                                .getRows().getFace_rect()
                                                .get(i) * widthPet;
                                        x1 = x + measureBean
                                                .getRows().getFace_rect()
                                                .get(i + 2) * widthPet;
                                        y = topMargin
                                                + minTopMargin
                                                + measureBean
                                                .getRows().getFace_rect()
                                                .get(i + 1) * heightPet;
                                        y1 = y
                                                + measureBean
                                                .getRows().getFace_rect()
                                                .get(i + 3) * heightPet;
                                    } else {
                                        x = leftMargin + measureBean
                                                .getRows().getFace_rect()
                                                .get(i) * widthPet;
                                        x1 = x + measureBean
                                                .getRows().getFace_rect()
                                                .get(i + 2) * widthPet;
                                        y = topMargin
                                                + minTopMargin
                                                + measureBean
                                                .getRows().getFace_rect()
                                                .get(i + 1) * heightPet;
                                        y1 = y
                                                + measureBean
                                                .getRows().getFace_rect()
                                                .get(i + 3) * heightPet;
                                    }

                                    // Bounds are exclusive, and the loop stops at the first face
                                    // that contains the tap.
                                    if (touchX > x && touchX < x1
                                            && touchY > y && touchY < y1) {
                                        // im is the face index, i divided by four, so i of 8 is
                                        // face 2.
                                        int im = i / 4;
                                        man_infor
                                                .setText(getTrStr(DataUtils
                                                        .getInstance(faceMeasureActivity.this)
                                                        .getSex_Age_Position(
                                                                measureBean, true, 0, im)));
                                        if (isRuning) {
                                            Glide.with(faceMeasureActivity.this)
                                                    .load(ImageUtils
                                                            .getInstance()
                                                            .drawPointBig_Bytes(
                                                                    getApplicationContext(),
                                                                    measureBean,
                                                                    IDUtils.getInstance().getFilePath(faceMeasureActivity.this)
                                                                            + IDClass.FaceMeasureImgName, i, false))
                                                    .into(face_measure_img);
                                        }
                                        isBigImg = true;
                                        isBigImg = true;
                                        // Choosing a face makes the next upload and FinishUI use
                                        // FaceMeasureImgNameMin.
                                        isManChoose = true;
                                        // The enlarged face is drawn once for each of two saves,
                                        // BmpToFile and BmpToFileShare, and each save gets its own
                                        // decoded bitmap.
                                        byte[] b = ImageUtils
                                                .getInstance()
                                                .drawPointBig_Bytes(
                                                        getApplicationContext(),
                                                        measureBean,
                                                        IDUtils.getInstance().getFilePath(faceMeasureActivity.this)
                                                                + IDClass.FaceMeasureImgName, i, false);
                                        ImageUtils
                                                .getInstance()
                                                .BmpToFile(
                                                        faceMeasureActivity.this,
                                                        BitmapFactory
                                                                .decodeByteArray(b,
                                                                        0,
                                                                        b.length),
                                                        1);
                                        byte[] b2 = ImageUtils
                                                .getInstance()
                                                .drawPointBig_Bytes(
                                                        getApplicationContext(),
                                                        measureBean,
                                                        IDUtils.getInstance().getFilePath(faceMeasureActivity.this)
                                                                + IDClass.FaceMeasureImgName, i, false);
                                        ImageUtils
                                                .getInstance()
                                                .BmpToFileShare(
                                                        faceMeasureActivity.this,
                                                        BitmapFactory
                                                                .decodeByteArray(b2,
                                                                        0,
                                                                        b2.length),
                                                        1);
                                        // The overlay is built 60 ms later through the handler,
                                        // with the face index passed as a string.
                                        Message msg = mHandler
                                                .obtainMessage();
                                        msg.obj = im + "";
                                        msg.what = PROGRESS_BIG;
                                        mHandler.sendMessageDelayed(msg,
                                                60);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                }
                // Returning true claims the gesture, so the view keeps receiving the events that
                // follow ACTION_DOWN.
                return true;
            }
        });
    }

    /**
     * Photo source chooser shown when the photo is tapped before any result; its two entries start
     * the same camera and gallery requests as get_camera and get_photo, but without the storage
     * check.
     */
    public void showChooseDialog() {
        AlertDialog.Builder chooseDialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.face_choose_photo_view, null);
        chooseDialog.setView(view);
        final AlertDialog dialog = chooseDialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes();
        // The dialog is 70 percent of the display width, for example 756 pixels on a 1080-pixel
        // screen.
        p.width = (int) (d.getWidth() * 0.70);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView photo = (TextView) view.findViewById(R.id.photo);
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE",
                        null);
                Uri photoUri = Uri.fromFile(FileUtils.getInstance(faceMeasureActivity.this).CreateFile(IDUtils
                                .getInstance().getFilePath(faceMeasureActivity.this),
                        IDClass.FaceMeasureImgName));
                intent.putExtra(
                        android.provider.MediaStore.EXTRA_OUTPUT,
                        photoUri);
                startActivityForResult(intent, IDClass.SELECT_CAMERA);
            }

        });
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent getphoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getphoto, IDClass.SELECT_IMAGE);
            }
        });

    }

    /**
     * Runs text through MyUtil.TranslateChar before display; used for the price label and the
     * per-face sex and age text.
     */
    private String getTrStr(String tvStr) {
        return MyUtil.TranslateChar(tvStr, this);
    }

    /**
     * Closes a stream only if it was opened and ignores close errors, so the finally blocks in
     * onActivityResult cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
