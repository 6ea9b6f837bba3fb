/*
 * Lets the user pick a husband photo and a wife photo, uploads both to a face service and moves
 * the start button through three states, read back from its own text: detect (after a balance
 * check), analyse, then view the result (after payment through MoneyUI). A press posts a tick
 * runnable to mHandler and starts MyThread, which uploads the saved files and returns the JSON as
 * a FINISH_CODE message that fills measureBean. Each tick message reaches Handler_Finish_Jiance,
 * which moves the progress line and, once a bean exists, reports a missing face or builds the
 * result layout. When a photo holds several faces, the touch listeners turn a tap into one face
 * and zoom to it.
 */
package predictor.ui.faceRecognition;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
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
import predictor.ui.faceRecognition.report.faceHusbandWifeReport;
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
 * Listens for clicks on startBtn, result_btn and both photo layouts. Views and flags are used on
 * the main thread, except money, which getMoneyTotal's thread writes, and the flags that
 * StartGetData reads on MyThread.
 */
public class faceHusbandWifeActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Message codes for mHandler, counting up from 0x101: ERROR 257, FINISH 258, PROGRESS 261,
     * JAINCE 262, PROGRESS_BIG 263, PROGRESS_BIG_W 264. handleMessage only compares them, so the
     * only requirement is that they differ.
     */
    private static final int ERROR_CODE = 0x101;
    private static final int FINISH_CODE = ERROR_CODE + 1;
    private static final int PROGRESS_CODE = FINISH_CODE + 3;
    private static final int JAINCE_CODE = PROGRESS_CODE + 1;
    private static final int PROGRESS_BIG = JAINCE_CODE + 1;
    private static final int PROGRESS_BIG_W = PROGRESS_BIG + 1;
    /**
     * Set only by MyOnPayEvent.onPaySuccess; once true, the check-result press shows the report
     * views at once, even with no network.
     */
    private boolean isPaySuccess = false;

    /**
     * True when the last detection found more than one face in the husband photo (HasMorePerson_W
     * does the same for the wife). FinishUI then shows the cropped image, and the touch listener
     * ignores taps once isFinish is set.
     */
    private boolean HasMorePerson = false;
    private boolean HasMorePerson_W = false;

    /**
     * Prompt to pick one face, shown by JainceFinishUI when a photo has several faces and hidden
     * again at each ClickStart.
     */
    private TextView face_choose;

    /**
     * Static, holding the activity only weakly, so messages still in the queue do not keep a
     * closed activity alive; every branch runs on the main thread.
     */
    static class MyHandler extends Handler
    {
        private WeakReference<faceHusbandWifeActivity> mOuter;

        public MyHandler(faceHusbandWifeActivity a)
        {
            mOuter = new WeakReference<faceHusbandWifeActivity>(a);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // A null here means the activity has been collected, and the message is dropped.
            faceHusbandWifeActivity outer = mOuter.get();
            if (null != outer)
            {
                int wh;
                switch (msg.what)
                {
                // Ticks from updateProgress (the analysis pass) are handled with isFinish true, so
                // a finished result goes to FinishUI.
                case PROGRESS_CODE:
                    outer.Handler_Finish_Jiance(msg, true);
                    break;
                // Ticks from jianceProgress (the detection pass) are handled with isFinish false,
                // so a finished result goes to JainceFinishUI.
                case JAINCE_CODE:
                    System.out.println("faceTest\t\t\t" + msg.obj);
                    outer.Handler_Finish_Jiance(msg, false);
                    break;
                case ERROR_CODE:
                //错误提示
                    try
                    {
                        // msg.obj is "0", "1", "2" or "3" from Handler_Finish_Jiance, or null or
                        // "" from a failed StartGetData. Either of the last two fails the parse
                        // and falls back to 2, which clears both photos.
                        wh = Integer.parseInt((String) msg.obj);
                    } catch (Exception e)
                    {
                        wh = 2;
                    }
                    // isRuning becomes false in onDestroy, so the dialog is built only on a live
                    // activity that is not finishing.
                    if (outer.isRuning && !outer.isFinishing())
                    {
                        outer.getWarrnDialog(wh);
                    }
                    break;
                case FINISH_CODE:
                    String result = (String) msg.obj;
                    // measureBean is assigned here on the main thread and nowhere else except the
                    // reset to null, so the tick handler always reads a complete bean.
                    outer.measureBean = DataUtils.getInstance(outer.getApplicationContext()).getBeanFromJson(result);
                    break;
                case PROGRESS_BIG:
                    // msg.obj is the tapped face index as a string; the overlay bitmap is sized to
                    // the husband view so it lines up when added to trans_bmp_m.
                    byte[] transM = ImageUtils.getInstance().getTrans_Point_Bmp(outer.getApplicationContext(), outer.measureBean, Integer.parseInt((String) msg.obj),
                            outer.face_husband_wife_man.getWidth(), outer.face_husband_wife_man.getHeight(), false);
                    outer.frameView_m = new ImageView(outer);
                    outer.frameView_m.setScaleType(ImageView.ScaleType.FIT_XY);
                    outer.frameView_m.setAdjustViewBounds(true);
                    outer.frameView_m.setImageBitmap(BitmapFactory.decodeByteArray(transM, 0, transM.length));
                    // Adds a new ImageView child on each zoom; the restore path in onTouchListener
                    // blanks the bitmap of frameView_m, the one most recently added.
                    outer.trans_bmp_m.addView(outer.frameView_m);
                    DataUtils.getInstance(outer.getApplicationContext()).startMedia();
                    break;
                case PROGRESS_BIG_W:
                    // Same as PROGRESS_BIG but for the wife view; the last argument true selects
                    // the wife variant in getTrans_Point_Bmp.
                    byte[] transW = ImageUtils.getInstance().getTrans_Point_Bmp(outer.getApplicationContext(), outer.measureBean, Integer.parseInt((String) msg.obj),
                            outer.face_husband_wife_woman.getWidth(), outer.face_husband_wife_woman.getHeight(), true);
                    outer.frameView_w = new ImageView(outer);
                    outer.frameView_w.setScaleType(ImageView.ScaleType.FIT_XY);
                    outer.frameView_w.setAdjustViewBounds(true);
                    outer.frameView_w.setImageBitmap(BitmapFactory.decodeByteArray(transW, 0, transW.length));
                    outer.trans_bmp_w.addView(outer.frameView_w);
                    DataUtils.getInstance(outer.getApplicationContext()).startMedia();
                    break;
                }
            }
        }
    }

    /**
     * Parsed service response; null before a result arrives and after ClickStart(false) or
     * clearUI. getRows() holds the husband photo's faces and getRows1() the wife photo's.
     */
    private MeasureBean measureBean = null;
    private ImageView face_husband_wife_man;
    private ImageView face_husband_wife_woman;
    private FaceLineView face_result_progress;
    private MyPositiveButton result_btn;
    private MyPositiveButton startBtn;
    /**
     * True until a photo for that side is loaded in onActivityResult; ClickStart refuses to run
     * while either flag is true, and clearWoman/ClearMan set them back.
     */
    private boolean isMan_img_null = true;
    private boolean isWoman_img_null = true;
    private MyScrollView scroll;
    private TextView man_infor;
    private TextView woman_infor;
    private RelativeLayout man_layout;
    private RelativeLayout woman_layout;
    private TextView screat, result_percent, result;
    private View viewHeight;
    private TextView progress_tv;
    /**
     * Chooses which side the next camera or gallery result fills; the layout clicks and the touch
     * listeners set it just before showChooseDialog.
     */
    private boolean isMan = true;
    /**
     * Field set only by FinishUI. Handler_Finish_Jiance has a parameter of the same name that
     * hides it.
     */
    private boolean isFinish = false;

    /**
     * True while the husband view shows one zoomed face; the next tap restores the full image.
     * imgWidth and imgHeight are taken from the view on the first tap and reused for later hit
     * tests and for the restore size.
     */
    private boolean isBigImg = false;
    private int imgWidth = 0;
    private int imgHeight = 0;
    private boolean isBigImgWoman = false;
    private int imgWidthWoman = 0;
    private int imgHeightWoman = 0;
    /**
     * Containers for the face overlays built in the PROGRESS_BIG and PROGRESS_BIG_W branches;
     * frameView_m and frameView_w point to the latest overlay of each.
     */
    private FrameLayout trans_bmp_m;
    private FrameLayout trans_bmp_w;
    private ImageView frameView_m;
    private ImageView frameView_w;
    /**
     * True after the user taps one face in a multi-face husband photo. StartGetData then uploads
     * the Min file, and the flag is passed to the report as "isMan"; isWoManChoose does the same
     * for the wife photo.
     */
    private boolean isManChoose = false;
    private boolean isWoManChoose = false;
    /**
     * Cleared in onDestroy; every Glide load and the error dialog check it, because Glide refuses
     * to start a load for a destroyed activity.
     */
    private boolean isRuning = true;
    private MyHandler mHandler;

    /**
     * Last balance fetched by getMoneyTotal; 0 until a fetch returns, so MoneyTime treats an
     * unfetched balance as empty.
     */
    private int money = 0;
    /**
     * Product key used both to read the price and to start the payment.
     */
    private static final String SKU_HUS_WIFE = "face_couple";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_recog_husband_wife_view);
        // The handler must exist before any tick or thread can post to it, and the touch listeners
        // are attached only after initUI has found their views.
        mHandler = new MyHandler(this);
        initTitle();
        initUI();
        initData();
        onTouchListener();
        onWomanTouchListener();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the balance each time the screen returns, for example after a recharge, so
        // MoneyTime compares against a current value.
        if (UserLocal.IsLogin(this))
        {
            UserInfo userInfo = UserLocal.ReadUser(this);
            getMoneyTotal(userInfo);
        }
    }

    @Override
    protected void onDestroy()
    {

        // Drops every pending tick, overlay and result message so none of them touches views after
        // destruction; isRuning then blocks any Glide load still being triggered.
        mHandler.removeCallbacksAndMessages(null);
        isRuning = false;
        super.onDestroy();
    }

    private void initTitle()
    {
        TitleBarView titleBar = this.getTitleBar();
        titleBar.setTitle(R.drawable.nav_title_fqxcs);
        titleBar.addRightButton(titleBar.getShareButton());
    }

    private void initUI()
    {
        scroll = (MyScrollView) findViewById(R.id.scroll);
        this.face_choose = (TextView) findViewById(R.id.face_choose);
        this.man_infor = (TextView) findViewById(R.id.man_infor);
        this.woman_infor = (TextView) findViewById(R.id.woman_infor);
        face_result_progress = (FaceLineView) findViewById(R.id.face_result_progress);
        startBtn = (MyPositiveButton) findViewById(R.id.startBtn);

        this.result_btn = (MyPositiveButton) findViewById(R.id.result_btn);

        viewHeight = findViewById(R.id.viewHeight);
        screat = (TextView) findViewById(R.id.screat);
        result_percent = (TextView) findViewById(R.id.result_percent);
        result = (TextView) findViewById(R.id.result);
        progress_tv = (TextView) findViewById(R.id.progress_tv);

        woman_layout = (RelativeLayout) findViewById(R.id.woman_layout);
        man_layout = (RelativeLayout) findViewById(R.id.man_layout);

        face_husband_wife_man = (ImageView) findViewById(R.id.face_husband_wife_man);
        face_husband_wife_woman = (ImageView) findViewById(R.id.face_husband_wife_woman);

        trans_bmp_m = (FrameLayout) findViewById(R.id.trans_bmp_m);
        trans_bmp_w = (FrameLayout) findViewById(R.id.trans_bmp_w);

        // The photo layouts open the chooser only while their side has no image; see onClick.
        startBtn.setOnClickListener(this);
        this.result_btn.setOnClickListener(this);
        man_layout.setOnClickListener(this);
        woman_layout.setOnClickListener(this);
    }

    private void initData()
    {

        this.result_btn.setText(getResources().getString(R.string.face_get_report));

        startBtn.setText(getResources().getString(R.string.face_jiance));

        // The second setText replaces the first. The price suffix stays after the label, and
        // TxtIsJiance uses startsWith, so the label still matches.
        face_result_progress.updateLineProgress(100);
        startBtn.setText(getResources().getString(R.string.face_jiance) + getTrStr("(" + DataUtils.getInstance(getApplicationContext()).getProductPrice(SKU_HUS_WIFE) + "易币)"));
    }

    /**
     * Fetches the balance on a plain thread and writes money directly; a null result keeps the
     * previous value.
     */
    private void getMoneyTotal(final UserInfo userInfo)
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                Date time = new Date();
                // The same Date is passed for both time arguments.
                UserHistoryInfo value = MoneyServer.GetUserHistoryInfo(0, userInfo.User, false, 0, -1, time, time, context);
                if (value != null)
                {
                    int get = value.money;
                    money = get;
                }
            }
        }).start();
    }

    /**
     * Gate for the detection pass. Without a login it shows the login dialog; with a balance below
     * the product price it shows the recharge dialog; otherwise it starts detection with
     * ClickStart(true).
     */
    public void MoneyTime()
    {
        if (UserLocal.IsLogin(this))
        {

            UserInfo userInfo = UserLocal.ReadUser(this);
            if (userInfo != null)
            {
                int last = 0;
                // Price comes back as a string and is parsed to an int; for example a price of "6"
                // with money 4 opens the recharge dialog.
                last = Integer.parseInt(DataUtils.getInstance(getApplicationContext()).getProductPrice(SKU_HUS_WIFE));
                if (money < last)
                {
                    MoneyUI.ShowRechargeDialog(money, this);
                } else
                {
                    ClickStart(true);
                }
            }
        } else
        {
            MoneyUI.ShowToLoginDialog(this);
        }
    }

    /**
     * Resets the screen after an error. which is 0 to clear the wife side, 1 for the husband, 2
     * for both; any other value (3, the network case) clears neither photo but still resets the
     * rest.
     */
    private void clearUI(int which)
    {
        scroll.setValue(true);
        switch (which)
        {
        case 0:
            clearWoman();
            break;
        case 1:
            ClearMan();
            break;
        case 2:
            ClearMan();
            clearWoman();
            break;
        }
        // Stops any pending tick runnable and zeroes both counters, so the next start counts from
        // 10 again.
        removeJianceRun();
        this.screat.setText("");
        screat.setVisibility(View.VISIBLE);
        startBtn.setVisibility(View.VISIBLE);
        startBtn.setText(getResources().getString(R.string.face_jiance));
        // Clearing the bean returns the start button to the detect state; its text is set to the
        // plain detect label, which still passes TxtIsJiance.
        this.measureBean = null;
        face_result_progress.setVisibility(View.GONE);
        progress_tv.setVisibility(View.GONE);
    }

    private void clearWoman()
    {
        woman_infor.setText(getResources().getString(R.string.sex_age));
        face_husband_wife_woman.setImageDrawable(null);
        isWoman_img_null = true;
        isWoManChoose = false;
    }

    private void ClearMan()
    {
        man_infor.setText(getResources().getString(R.string.sex_age));
        face_husband_wife_man.setImageDrawable(null);
        isMan_img_null = true;
        isManChoose = false;
    }

    /**
     * Called after the detection pass. If both photos have at most one face (zero was already
     * rejected), it goes straight to FinishUI and the analyse step is skipped. Otherwise it flags
     * the multi-face sides, asks the user to choose, and labels any single-face side. isOK is not
     * read.
     */
    private void JainceFinishUI(boolean isOK)
    {
        scroll.setValue(true);
        startBtn.setVisibility(View.VISIBLE);
        startBtn.setText(getResources().getString(R.string.face_analyse));
        screat.setText("");
        screat.setVisibility(View.VISIBLE);
        // getRows() is the husband photo and getRows1() the wife photo; for example 1 and 3 faces
        // take the else branch with HasMorePerson_W set.
        if (measureBean.getRows().getFace_num() <= 1 && measureBean.getRows1().getFace_num() <= 1)
        {
            FinishUI();
        } else
        {

            progress_tv.setText(getResources().getString(R.string.face_jianceed));
            face_choose.setVisibility(View.VISIBLE);

            // Choose flags are cleared so TxtIsMoreMan/TxtIsMoreWoMan block the analyse press
            // until a face is tapped.
            if (measureBean.getRows().getFace_num() > 1)
            {
                isManChoose = false;
                HasMorePerson = true;
            }
            if (measureBean.getRows1().getFace_num() > 1)
            {
                HasMorePerson_W = true;
                isWoManChoose = false;
            }
            if (measureBean.getRows().getFace_num() == 1)
            {
                man_infor.setText(getTrStr(DataUtils.getInstance(this).getSex_Age(measureBean, true, 1)));
            }
            if (measureBean.getRows1().getFace_num() == 1)
            {
                woman_infor.setText(getTrStr(DataUtils.getInstance(this).getSex_Age(measureBean, false, 1)));
            }
        }

        // Both images are redrawn with face points from the saved husband and wife files; this
        // also runs after FinishUI, and Glide then keeps the later request for each view.
        if (isRuning)
            Glide.with(this).load(ImageUtils.getInstance().drawPointBitmap_Bytes(
                    getApplicationContext(), measureBean, IDUtils.getInstance().getFilePath(
                            this) + IDClass.FaceHusbandImgName, false)).into(face_husband_wife_man);
        if (isRuning)
            Glide.with(this).load(ImageUtils.getInstance().drawPointBitmap_ForWife_Bytes(
                    getApplicationContext(), measureBean, IDUtils.getInstance().getFilePath(
                            this) + IDClass.FaceWifeImgName)).into(face_husband_wife_woman);
    }

    /**
     * Splits the text on '#' and puts each part on its own line indented by four tabs. For example
     * "A#B" becomes tabs+"A\n"+tabs+"B\n"+tabs. Text without '#' gets one indent. The result is
     * passed through getTrStr.
     */
    private void setResult(TextView tv, String res)
    {
        if (res.contains("#"))
        {
            String[] str = res.split("#");
            int length = str.length;
            StringBuffer sb = new StringBuffer();
            sb.append("\t\t\t\t");
            for (int i = 0; i < length; i++)
            {
                sb.append(str[i] + "\n" + "\t\t\t\t");
            }
            tv.setText(getTrStr(sb.toString()));
        } else
        {
            tv.setText(getTrStr("\t\t\t\t" + res));
        }

    }

    /**
     * Fills the final result: both sex/age labels, the confidence as a percent in the
     * face_fuqixiang_result format, and the text split by setResult. The start button becomes the
     * check-result button, which later asks for payment.
     */
    private void FinishUI()
    {
        isFinish = true;
        scroll.setValue(true);
        man_infor.setText(getTrStr(DataUtils.getInstance(this).getSex_Age(measureBean, true, 1)));
        woman_infor.setText(getTrStr(DataUtils.getInstance(this).getSex_Age(measureBean, false, 1)));
        // getConfidence() is joined to "%" before formatting; for example 87 becomes "87%".
        result_percent.setText(String.format(getResources().getString(R.string.face_fuqixiang_result), measureBean.getConfidence() + "%"));
        setResult(result, measureBean.getFamilyFace());
        startBtn.setVisibility(View.VISIBLE);
        startBtn.setText(getResources().getString(R.string.face_check_result));
        screat.setText("");
        screat.setVisibility(View.VISIBLE);
        progress_tv.setText(getResources().getString(R.string.face_pro0100));
        // A side with several faces shows the cropped image from the Min path; a single-face side
        // shows the large image with points drawn on.
        if (HasMorePerson)
        {
            GlideShow(ImageUtils.getInstance().getBitmapByte(
                    getApplicationContext(), IDUtils.getInstance().getFuQiPathMin(
                            getApplicationContext())), face_husband_wife_man);
        } else
        {
            GlideShow(ImageUtils.getInstance().drawPointBitmap_Bytes(
                    getApplicationContext(), measureBean, IDUtils.getInstance().getFuQiPathLarge(
                            getApplicationContext()), true), face_husband_wife_man);
        }

        if (HasMorePerson_W)
        {
            GlideShow(ImageUtils.getInstance().getBitmapByte(
                    getApplicationContext(), IDUtils.getInstance().getFuQiPathMin_W(
                            getApplicationContext())), face_husband_wife_woman);
        } else
        {
            GlideShow(ImageUtils.getInstance().drawPointBitmap_ForWife_Bytes(
                    getApplicationContext(), measureBean, IDUtils.getInstance().getFuQiPathLarge_W(
                            getApplicationContext())), face_husband_wife_woman);
        }
    }

    /**
     * Opens the MoneyUI payment for sku only when a stored user exists; otherwise nothing happens.
     * The outcome arrives in MyOnPayEvent.
     */
    public void GetMoney(String sku, final Context ctx)
    {

        UserInfo userInfo = UserLocal.ReadUser(context);
        if (userInfo != null)
            MoneyUI.FaceForMoneyUI(userInfo.User, sku, new MyOnPayEvent(), ctx);
    }

    /**
     * Tick source for the analysis pass. Each run adds 10 and sends the value as a String. The
     * counter is a field so that removeJianceRun can reset it; it also returns to 0 on reaching
     * 300.
     */
    private int updateProgressID = 0;
    /**
     * Does not reschedule itself; Handler_Finish_Jiance posts it again 800 ms after each tick that
     * does not reach a final state.
     */
    Runnable updateProgress = new Runnable()
    {

        @Override
        public void run()
        {
            updateProgressID = updateProgressID + 10;
            if (updateProgressID <= 300)
            {
                Message msg = mHandler.obtainMessage(PROGRESS_CODE, (updateProgressID + ""));
                msg.sendToTarget();
            }
            if (updateProgressID == 300)
            {
                mHandler.removeCallbacks(updateProgress);
                updateProgressID = 0;
            }
        };
    };
    private int jianceProgressID = 0;
    /**
     * Detection counterpart of updateProgress with its own counter; its ticks arrive as
     * JAINCE_CODE and are handled with isFinish false.
     */
    Runnable jianceProgress = new Runnable()
    {

        @Override
        public void run()
        {
            jianceProgressID += 10;
            if (jianceProgressID <= 300)
            {
                Message msg = mHandler.obtainMessage(JAINCE_CODE, (jianceProgressID + ""));
                msg.sendToTarget();
            }
            if (jianceProgressID == 300)
            {
                mHandler.removeCallbacks(jianceProgress);
                jianceProgressID = 0;
            }
        }
    };

    /**
     * Needed before a reset, because a pending runnable would keep sending ticks into a cleared
     * screen.
     */
    private void removeJianceRun()
    {
        mHandler.removeCallbacks(jianceProgress);
        jianceProgressID = 0;
        mHandler.removeCallbacks(updateProgress);
        updateProgressID = 0;
    }

    /**
     * Runs for every tick. msg.obj is the tick value (10, 20, … 300), and isFinish says which pass
     * sent it. Ticks below 100 move the progress line. Past 100 with a bean present, it checks
     * face counts and finishes. Past 290 with no bean, it reports a network error. Any other tick
     * reposts the runnable.
     */
    private void Handler_Finish_Jiance(Message msg, boolean isFinish)
    {
        System.out.println("faceTest\t\t\t" + msg.obj);
        int msgWhat = Integer.parseInt((String) msg.obj);
        // Jitter of 0 to 8 added to the shown progress; tick 30 shows 30 to 38.
        int random = new Random().nextInt(9);
        if (msgWhat < 100)
        {
            face_result_progress.setProgress(msgWhat + random);
        }
        // Ticks are multiples of 10, so the first one that can finish is 110, about eight seconds
        // in at 800 ms per repost. Tick 100 falls through to the repost branch without changing
        // the text.
        if (msgWhat > 100 && measureBean != null)
        {
            if (measureBean.getRows().getFace_num() == 0 && measureBean.getRows1().getFace_num() == 0)
            {
                // "2" means no face in either photo, "1" none in the husband photo, "0" none in
                // the wife photo; getWarrnDialog and clearUI use the same numbers.
                mHandler.obtainMessage(ERROR_CODE, "2").sendToTarget();
            } else if (measureBean.getRows().getFace_num() == 0)
            {
                mHandler.obtainMessage(ERROR_CODE, "1").sendToTarget();
            } else if (measureBean.getRows1().getFace_num() == 0)
            {
                mHandler.obtainMessage(ERROR_CODE, "0").sendToTarget();
            } else
            {
                // This branch posts no further runnable, so ticking stops here.
                face_result_progress.setProgress(100);
                if (isFinish)
                {
                    FinishUI();
                } else
                {
                    JainceFinishUI(true);

                }
            }
        } else if (msgWhat > 290 && measureBean == null)
        {
            // Reached only at tick 300, after roughly 23 seconds; no repost follows, and the
            // runnable has already reset its counter to 0.
            mHandler.obtainMessage(ERROR_CODE, "3").sendToTarget();
        } else
        {
            // Posts the runnable of the pass that sent this tick.
            if (isFinish)
            {
                mHandler.postDelayed(updateProgress, 800);
            } else
            {
                mHandler.postDelayed(jianceProgress, 800);
            }
            if (msgWhat < 100)
            {
                // Chooses a string resource by name from the tick; for example tick 10 gives
                // "face_pro010" and tick 40 gives "face_pro040_success".
                int id = getResources().getIdentifier((msgWhat == 40) ? ("face_pro0" + msgWhat + "_success") : "face_pro0" + msgWhat, "string", this.getPackageName());
                progress_tv.setText(id);
            }
        }
    }

    /**
     * Starts a pass after checking the network and both photos. xianJian true runs detection and
     * keeps measureBean; false runs analysis. The ticks and the upload thread start together, and
     * the ticks wait for the bean the thread delivers.
     */
    private void ClickStart(boolean xianJian)
    {
        screat.setText("");
        screat.setVisibility(View.VISIBLE);
        face_choose.setVisibility(View.GONE);
        int net = NetworkDetectorUtil.getNetworkType(this);
        // A network type of 0 is handled as no network here and in onClick.
        if (net == 0)
        {
            show(R.string.no_net);
        } else if (isMan_img_null)
        {
            show(R.string.face_warn_man);

        } else if (isWoman_img_null)
        {
            show(R.string.face_warn_woman);
        } else
        {

            // Resets the progress line before the first tick arrives.
            face_result_progress.setZero();
            face_result_progress.updateLineProgress(100);
            if (xianJian)
            {
                mHandler.post(jianceProgress);
            } else
            {
                // Without this reset, the detection bean would satisfy the first tick above 100
                // and finish the analysis before the new response arrived.
                measureBean = null;
                mHandler.post(updateProgress);
            }
            viewHeight.setVisibility(View.GONE);
            startBtn.setVisibility(View.GONE);
            progress_tv.setVisibility(View.VISIBLE);
            face_result_progress.setVisibility(View.VISIBLE);
            // The animation is given 3 × 8000 = 24000 ms, about as long as the 300 ticks take to
            // run out.
            AnimUtils.getInstance(this).startScreat(screat, progress_tv, startBtn, 3 * 8000);
            scroll.setValue(false);
            // The upload runs off the main thread; its result comes back only as a handler
            // message.
            new MyThread(this).start();
        }
    }

    /**
     * Runs on MyThread. It uploads the husband and wife files in one HttpUtils call and posts
     * FINISH_CODE with the JSON or ERROR_CODE with the failed value. An exception is printed, and
     * resultJson stays null, so the error path is taken.
     */
    public void StartGetData()
    {
        // wh is derived from the two zoom flags through getBitmapInt and sent as a query
        // parameter.
        int wh = DataUtils.getInstance(getApplicationContext()).getBitmapInt(2, isBigImg, isBigImgWoman);
        String resultJson = null;
        try
        {
            resultJson = HttpUtils
                    .getInstance()
                    .FaceHusband_Wife(
                            IDUtils.getInstance().getMd5Url_Hus(getApplicationContext(), "&wh=" + wh),
                            IDUtils.getInstance().getFilePath(this)
                                    + ((isManChoose && HasMorePerson) ? IDClass.FaceHusbandImgNameMin
                                            : IDClass.FaceHusbandImgName),
                            IDUtils.getInstance().getFilePath(this)
                                    + ((isWoManChoose && HasMorePerson_W) ? IDClass.FaceWifeImgNameMin
                                            : IDClass.FaceWifeImgName));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // null or "" goes out as msg.obj; the ERROR_CODE branch cannot parse either, so it falls
        // back to case 2.
        if (resultJson == null || resultJson.equalsIgnoreCase(""))
        {
            mHandler.obtainMessage(ERROR_CODE, resultJson).sendToTarget();
        } else
        {
            mHandler.obtainMessage(FINISH_CODE, resultJson).sendToTarget();
        }
    }

    /**
     * Every label built from bean data or the price passes through MyUtil.TranslateChar before
     * display.
     */
    private String getTrStr(String tvStr)
    {
        return MyUtil.TranslateChar(tvStr, this);
    }

    /**
     * Shows the paid result: hides the progress views and reveals the text fields filled by
     * FinishUI and the report button.
     */
    private void ClickCheckResult()
    {
        startBtn.setVisibility(View.GONE);
        progress_tv.setVisibility(View.GONE);
        face_result_progress.setVisibility(View.GONE);

        result.setVisibility(View.VISIBLE);
        result_percent.setVisibility(View.VISIBLE);
        result_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        int viewID = v.getId();
        switch (viewID)
        {
        // The start button's state is read from its text rather than a field. Detect leads to
        // MoneyTime, analyse leads to ClickStart(false) once faces are chosen, and any other text
        // is the check-result state.
        case R.id.startBtn:
            int net = NetworkDetectorUtil.getNetworkType(this);
            if (TxtIsJiance())
            {
                if (net == 0)
                {
                    Toast.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                } else
                {
                    MoneyTime();
                }
            } else if (TxtIsFenxi())
            {
                // TxtIsMoreMan reads measureBean; the analyse label is set only in JainceFinishUI,
                // which runs only with a bean present.
                if (TxtIsMoreMan())
                {
                    show(R.string.face_please_choose_man);
                } else if (TxtIsMoreWoMan())
                {
                    show(R.string.face_please_choose_woman);
                } else
                {
                    ClickStart(false);
                }
            } else
            {
                // Payment needs a network, but an already paid result can be shown offline. After
                // opening the payment the balance is fetched again so MoneyTime sees the new
                // value.
                if (isPaySuccess || net != 0)
                {
                    if (isPaySuccess)
                    {
                        ClickCheckResult();
                    } else
                    {
                        GetMoney(SKU_HUS_WIFE, this);
                        if (UserLocal.IsLogin(this))
                        {
                            UserInfo userInfo = UserLocal.ReadUser(this);
                            getMoneyTotal(userInfo);
                        }
                    }
                } else
                {
                    Toast.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.man_layout:
            // A side that already has a photo ignores layout clicks; a new photo can be chosen
            // only after clearUI empties that side.
            if (isMan_img_null)
            {
                isMan = true;
                showChooseDialog();
            }
            break;
        case R.id.woman_layout:
            if (isWoman_img_null)
            {
                isMan = false;
                showChooseDialog();
            }
            break;
        case R.id.result_btn:
            // Passes the bean and the two choose flags so the report knows which faces were
            // picked.
            Intent reportIntent = new Intent(this, faceHusbandWifeReport.class);
            reportIntent.putExtra("bean", measureBean);
            reportIntent.putExtra("isMan", isManChoose);
            reportIntent.putExtra("isWoMan", isWoManChoose);
            startActivity(reportIntent);
            break;
        }
    }

    /**
     * startsWith, not equals, because initData appends the price to the detect label.
     */
    private boolean TxtIsJiance()
    {
        return this.startBtn.getText().startsWith(getResources().getString(R.string.face_jiance));
    }

    private boolean TxtIsFenxi()
    {
        return this.startBtn.getText().startsWith(getResources().getString(R.string.face_analyse));
    }

    /**
     * True when the husband photo has several faces and none is tapped yet; measureBean must not
     * be null.
     */
    private boolean TxtIsMoreMan()
    {
        return !isManChoose && measureBean.getRows().getFace_num() > 1;
    }

    private boolean TxtIsMoreWoMan()
    {
        return !isWoManChoose && measureBean.getRows1().getFace_num() > 1;
    }

    private void show(int id)
    {
        Toast.makeText(this, getResources().getString(id), Toast.LENGTH_SHORT).show();
    }

    /**
     * Skips the load once the activity is being destroyed.
     */
    private void GlideShow(byte[] bytes, ImageView img)
    {
        if (isRuning)
            Glide.with(this).load(bytes).into(img);
    }

    /**
     * Holds the activity weakly; if it has been collected before run starts, no request is sent.
     */
    private static class MyThread extends Thread
    {

        WeakReference<faceHusbandWifeActivity> mThreadActivityRef;

        public MyThread(faceHusbandWifeActivity activity)
        {
            mThreadActivityRef = new WeakReference<faceHusbandWifeActivity>(activity);
        }

        @Override
        public void run()
        {
            super.run();
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            // Calls StartGetData on this worker thread, so the network call never runs on the main
            // thread.
            mThreadActivityRef.get().StartGetData();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Handles the two requests started from showChooseDialog; cancelled results and other
        // request codes are ignored. isMan, set before the dialog opened, decides which side is
        // filled.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == IDClass.SELECT_IMAGE && data != null)
            {
                Uri uri = data.getData();
                String[] file = { MediaStore.Images.Media.DATA };
                // 查询获得游标
                Cursor cursor = this.getContentResolver().query(uri, file,
                        null, null, null);
                // The cursor is opened and positioned but its column is not read; it is closed in
                // the finally block.
                cursor.moveToFirst();
                // 缓存数据清空掉
                face_husband_wife_man.refreshDrawableState();

                try
                {
                    // The first stream is read and closed by getBitmapOptions, so a second stream
                    // is opened for the actual decode with those options.
                    InputStream optionsIn = getContentResolver().openInputStream(uri);
                    BitmapFactory.Options options = ImageUtils.getInstance().getBitmapOptions(optionsIn);
                    optionsIn.close();
                    // 解析图片流
                    InputStream bitmapIn = this.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(
                            bitmapIn,
                            null, options);
                    bitmapIn.close();

                    // A failed orientation read leaves the bitmap unrotated instead of dropping
                    // the photo.
                    try
                    {
                        int degree = ImageUtils.getInstance().readPictureDegree(FileUtils.getInstance(this).getRealFilePath(uri));
                        bitmap = ImageUtils.getInstance().rotaingImageView(degree, bitmap);
                    } catch (Exception e)
                    {

                    }

                    // Glide gets the encoded bytes, capped at 1500 × 1500, not the bitmap itself,
                    // so recycling below does not affect the display.
                    if (isRuning)
                        Glide.with(this).load(ImageUtils.getInstance().Bitmap2Bytes(bitmap)).asBitmap().override(1500, 1500)
                                .into(isMan ? face_husband_wife_man : face_husband_wife_woman);

                    if (isMan)
                    {
                        isMan_img_null = false;
                    } else
                    {
                        isWoman_img_null = false;
                    }
                    // 将bitmap存入本地
                    ImageUtils.getInstance().compressBmpToFile(getApplicationContext(), bitmap, isMan ? 2 : 3);
                    // Recycled only after Bitmap2Bytes and compressBmpToFile have used it; code 2
                    // saves as husband and 3 as wife, the same codes the touch listeners use.
                    bitmap.recycle();

                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    cursor.close();
                }
            } else if (requestCode == IDClass.SELECT_CAMERA)
            {
                try
                {
                    // The camera has already written to this file, so it is read twice: once for
                    // options and once to decode.
                    InputStream in = new FileInputStream(new File(IDUtils.getInstance().getFilePath(this)
                            + (isMan ? IDClass.FaceHusbandImgName : IDClass.FaceWifeImgName)));
                    BitmapFactory.Options options = ImageUtils.getInstance().getBitmapOptions(in);
                    in.close();
                    InputStream bitmapIn = new FileInputStream(new File(
                            IDUtils.getInstance().getFilePath(this)
                                    + (isMan ? IDClass.FaceHusbandImgName : IDClass.FaceWifeImgName)));
                    Bitmap bitmap = BitmapFactory.decodeStream(bitmapIn, null, options);
                    bitmapIn.close();

                    // Unlike the gallery path, a failed orientation read here aborts the whole
                    // block and leaves the side marked empty.
                    int degree = ImageUtils.getInstance().readPictureDegree(IDUtils.getInstance().getFilePath(this)
                            + (isMan ? IDClass.FaceHusbandImgName : IDClass.FaceWifeImgName));
                    bitmap = ImageUtils.getInstance().rotaingImageView(degree, bitmap);
                    if (isRuning)
                        Glide.with(this).load(ImageUtils.getInstance().Bitmap2Bytes(bitmap)).asBitmap()
                                .into(isMan ? face_husband_wife_man : face_husband_wife_woman);

                    if (isMan)
                    {
                        isMan_img_null = false;
                    } else
                    {
                        isWoman_img_null = false;
                    }
                    ImageUtils.getInstance().compressBmpToFile(getApplicationContext(), bitmap, isMan ? 2 : 3);
                    bitmap.recycle();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Asks for camera or gallery and sizes the dialog to 70% of the display width; for example a
     * 1080 px wide screen gives 756 px.
     */
    public void showChooseDialog()
    {
        AlertDialog.Builder chooseDialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.face_choose_photo_view, null);
        chooseDialog.setView(view);
        final AlertDialog dialog = chooseDialog.show();
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.7);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView photo = (TextView) view.findViewById(R.id.photo);
        camera.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Both options need getSD to be true; otherwise a long toast is shown and nothing
                // starts.
                if (IDUtils.getInstance().getSD())
                {
                    // The camera writes straight into the husband or wife file chosen by isMan.
                    // The SELECT_CAMERA result is then read from that file rather than from the returned
                    // intent.
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE, null);
                    Uri uri = Uri.fromFile(FileUtils.getInstance(faceHusbandWifeActivity.this).CreateFile(IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this),
                            isMan ? IDClass.FaceHusbandImgName
                                    : IDClass.FaceWifeImgName));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, IDClass.SELECT_CAMERA);
                } else
                {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.face_nosd), Toast.LENGTH_LONG).show();
                }

            }
        });
        photo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if (IDUtils.getInstance().getSD())
                {
                    // The gallery result arrives as SELECT_IMAGE with a content Uri in the
                    // returned intent.
                    Intent getphoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(getphoto, IDClass.SELECT_IMAGE);
                } else
                {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.face_nosd), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Touch handling for the husband image, on ACTION_DOWN only, and every event is consumed. With
     * no bean, a tap picks a photo. In zoom, a tap restores the full image. Otherwise the tap is
     * tested against each face rectangle and the hit face is zoomed.
     */
    private void onTouchListener()
    {
        face_husband_wife_man.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // After FinishUI a multi-face photo keeps its chosen face; taps are ignored.
                    if (isFinish && HasMorePerson)
                    {
                        return true;
                    }
                    // Before any result the image acts like the layout and opens the chooser, even
                    // if a photo is already loaded.
                    if (measureBean == null)
                    {
                        isMan = true;
                        showChooseDialog();
                        return true;
                    }
                    // 多个小头像的时候点击时，恢复原来的图片
                    if (isBigImg)
                    {
                        isBigImg = false;
                        isManChoose = false;
                        if (measureBean.getRows().getFace_num() > 1)
                        {
                            man_infor.setText(getResources().getString(R.string.sex_age));
                        }

                        try
                        {
                            // frameView_m is null until the first zoom, and the resulting
                            // exception is swallowed here.
                            frameView_m.setImageBitmap(null);
                        } catch (Exception e)
                        {

                        }
                        DataUtils.getInstance(getApplicationContext()).startMedia();

                        // Restores the point image at the size cached on the first tap, so the
                        // view keeps its layout size.
                        if (isRuning)
                            Glide.with(faceHusbandWifeActivity.this)
                                    .load(ImageUtils
                                            .getInstance()
                                            .drawPointBitmap_Bytes(
                                                    getApplicationContext(),
                                                    measureBean,
                                                    IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                                            + IDClass.FaceHusbandImgName, false)).override(imgWidth, imgHeight)
                                    .into(face_husband_wife_man);
                        return true;
                    }
                    int face_num = measureBean.getRows().getFace_num();
                    float touchX = event.getRawX();
                    float rawY = event.getRawY();
                    int scrollY = scroll.getScrollY();
                    try
                    {
                        // getRawY is measured on the screen; adding the scroll offset moves it
                        // into the same scrolled-content space as sTop plus the face offsets.
                        float touchY = rawY + scrollY;
                        Bitmap bitmap = BitmapFactory.decodeFile(IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                + IDClass.FaceHusbandImgName);
                        float bitmapWidth = bitmap.getWidth();
                        float bitmapHeight = bitmap.getHeight();
                        // The view size is taken once and then fixed, so later zooms, which change
                        // the drawable, do not change the scale.
                        if (imgWidth == 0)
                        {
                            imgWidth = face_husband_wife_man.getWidth();
                        }
                        if (imgHeight == 0)
                        {
                            imgHeight = face_husband_wife_man.getHeight();
                        }
                        // The husband image is centred in the left half of the screen. With a 1080
                        // px screen, 2 dp = 6 px and imgWidth 400: (540 + 6 − 400) / 2 = 73 px.
                        // sTop adds 60 dp and the status bar height, and imgTop centres the image
                        // in a 206 dp tall area.
                        float sLeft = (getWindowManager().getDefaultDisplay().getWidth() / 2 + DisplayUtil.dip2px(faceHusbandWifeActivity.this, 2) - imgWidth) / 2;// 左边距
                        float sTop = DisplayUtil.dip2px(faceHusbandWifeActivity.this, 60) + DisplayUtil.getStatusHeight(faceHusbandWifeActivity.this);// 上边距
                        float imgTop = (DisplayUtil.dip2px(faceHusbandWifeActivity.this, 206) - imgHeight) / 2;

                        // View-to-bitmap scale; an 800 px wide bitmap in a 400 px view gives 0.5.
                        float widthPercent = imgWidth / bitmapWidth;
                        float heightPercent = imgHeight / bitmapHeight;
                        // face_rect holds four values per face, used here as x, y, width and
                        // height in bitmap pixels. i steps by 4, so the third face starts at i =
                        // 8. Both branches of each check use the same formula. Example: x 200,
                        // width 100, scale 0.5, sLeft 73 gives 173 to 223.
                        for (int i = 0; i < face_num * 4; i = i + 4)
                        {
                            float startX, startY;
                            float endX, endY;
                            if (widthPercent > 1)
                            {
                                startX = measureBean.getRows().getFace_rect().get(i) * widthPercent + sLeft;
                                endX = startX + (measureBean.getRows().getFace_rect().get(i + 2) * widthPercent);
                            } else
                            {
                                startX = measureBean.getRows().getFace_rect().get(i) * widthPercent + sLeft;
                                endX = startX + measureBean.getRows().getFace_rect().get(i + 2) * widthPercent;
                            }
                            if (heightPercent > 1)
                            {
                                startY = measureBean.getRows().getFace_rect().get(i + 1) * heightPercent + sTop + imgTop;
                                endY = startY + (measureBean.getRows().getFace_rect().get(i + 3) * heightPercent);
                            } else
                            {
                                startY = measureBean.getRows().getFace_rect().get(i + 1) * heightPercent + sTop + imgTop;
                                endY = startY + measureBean.getRows().getFace_rect().get(i + 3) * heightPercent;
                            }

                            // Bounds are exclusive; the first face containing the touch wins and
                            // the loop breaks.
                            if (touchX > startX && touchX < endX && touchY > startY && touchY < endY)
                            {
                                // Face index from the list offset; i = 8 gives person 2, which is
                                // used for the label and the overlay message.
                                int person = i / 4;
                                man_infor.setText(getTrStr(DataUtils.getInstance(faceHusbandWifeActivity.this).getSex_Age_Position(measureBean, true, 1, person)));
                                if (isRuning)
                                    Glide.with(faceHusbandWifeActivity.this)
                                            .load(ImageUtils
                                                    .getInstance()
                                                    .drawPointBig_Bytes(
                                                            getApplicationContext(),
                                                            measureBean,
                                                            IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                                                    + IDClass.FaceHusbandImgName, i, false))
                                            .into(face_husband_wife_man);
                                isBigImg = true;
                                isManChoose = true;
                                byte[] bytes = ImageUtils
                                        .getInstance()
                                        .drawPointBig_Bytes(
                                                getApplicationContext(),
                                                measureBean,
                                                IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                                        + IDClass.FaceHusbandImgName, i, false);
                                // Saves the zoomed face under code 2 (husband) and a copy for
                                // sharing; the same bytes are drawn again for each call.
                                ImageUtils.getInstance().BmpToFile(faceHusbandWifeActivity.this, BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 2);

                                byte[] share = ImageUtils
                                        .getInstance()
                                        .drawPointBig_Bytes(
                                                getApplicationContext(),
                                                measureBean,
                                                IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                                        + IDClass.FaceHusbandImgName, i, false);
                                ImageUtils.getInstance().BmpToFileShare(faceHusbandWifeActivity.this, BitmapFactory.decodeByteArray(share, 0, share.length), 2);

                                // The 60 ms delay lets the zoom load start before the PROGRESS_BIG
                                // branch adds the overlay and plays the media.
                                Message msg = mHandler.obtainMessage();
                                msg.obj = person + "";
                                msg.what = PROGRESS_BIG;
                                mHandler.sendMessageDelayed(msg, 60);
                                break;
                            }
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
                }
                return true;
            }
        });
    }

    /**
     * Mirror of onTouchListener for the wife image. It uses getRows1(), the wife's cached size,
     * the wife draw methods, save code 3 and PROGRESS_BIG_W; only the horizontal offset differs.
     */
    private void onWomanTouchListener()
    {
        face_husband_wife_woman.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // Same rule as the husband side, keyed on HasMorePerson_W.
                    if (isFinish && HasMorePerson_W)
                    {
                        return true;
                    }
                    if (measureBean == null)
                    {
                        isMan = false;
                        showChooseDialog();
                        return true;
                    }
                    // 多个小头像的时候点击时，恢复原来的图片
                    if (isBigImgWoman)
                    {
                        isWoManChoose = false;
                        isBigImgWoman = false;
                        if (measureBean.getRows1().getFace_num() > 1)
                        {
                            woman_infor.setText(getResources().getString(R.string.sex_age));
                        }
                        try
                        {
                            frameView_w.setImageBitmap(null);
                        } catch (Exception e)
                        {

                        }
                        DataUtils.getInstance(getApplicationContext()).startMedia();
                        if (isRuning)
                            Glide.with(faceHusbandWifeActivity.this)
                                    .load(ImageUtils.getInstance().drawPointBitmap_ForWife_Bytes(
                                            getApplicationContext(), measureBean,
                                            IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                                    + IDClass.FaceWifeImgName)).override(imgWidthWoman, imgHeightWoman)
                                    .into(face_husband_wife_woman);
                        return true;
                    }
                    int face_num = measureBean.getRows1().getFace_num();
                    float touchX = event.getRawX();
                    float rawY = event.getRawY();
                    int scrollY = scroll.getScrollY();
                    try
                    {
                        float touchY = rawY + scrollY;
                        Bitmap bitmap = BitmapFactory.decodeFile(IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                + IDClass.FaceWifeImgName);
                        float bitmapWidth = bitmap.getWidth();
                        float bitmapHeight = bitmap.getHeight();
                        if (imgWidthWoman == 0)
                        {
                            imgWidthWoman = face_husband_wife_woman.getWidth();
                        }
                        if (imgHeightWoman == 0)
                        {
                            imgHeightWoman = face_husband_wife_woman.getHeight();
                        }
                        // The wife image sits in the right half: it starts at half the screen
                        // minus 2 dp, then is centred in that half. With the numbers above: 540 −
                        // 6 + 73 = 607 px.
                        float sLeft = getWindowManager().getDefaultDisplay().getWidth() / 2 - DisplayUtil.dip2px(faceHusbandWifeActivity.this, 2)
                                + (getWindowManager().getDefaultDisplay().getWidth() / 2 + DisplayUtil.dip2px(faceHusbandWifeActivity.this, 2) - imgWidthWoman) / 2;// 左边距
                        float sTop = DisplayUtil.dip2px(faceHusbandWifeActivity.this, 60) + DisplayUtil.getStatusHeight(faceHusbandWifeActivity.this);// 上边距
                        float imgTop = (DisplayUtil.dip2px(faceHusbandWifeActivity.this, 206) - imgHeightWoman) / 2;

                        float widthPercent = imgWidthWoman / bitmapWidth;
                        float heightPercent = imgHeightWoman / bitmapHeight;
                        // Same four-values-per-face walk over the wife's rectangles.
                        for (int i = 0; i < face_num * 4; i = i + 4)
                        {
                            float startX, startY;
                            float endX, endY;
                            if (widthPercent > 1)
                            {
                                startX = measureBean.getRows1().getFace_rect().get(i) * widthPercent + sLeft;
                                endX = startX + (measureBean.getRows1().getFace_rect().get(i + 2) * widthPercent);
                            } else
                            {
                                startX = measureBean.getRows1().getFace_rect().get(i) * widthPercent + sLeft;
                                endX = startX + measureBean.getRows1().getFace_rect().get(i + 2) * widthPercent;
                            }
                            if (heightPercent > 1)
                            {
                                startY = measureBean.getRows1().getFace_rect().get(i + 1) * heightPercent + sTop + imgTop;
                                endY = startY + (measureBean.getRows1().getFace_rect().get(i + 3) * heightPercent);
                            } else
                            {
                                startY = measureBean.getRows1().getFace_rect().get(i + 1) * heightPercent + sTop + imgTop;
                                endY = startY + measureBean.getRows1().getFace_rect().get(i + 3) * heightPercent;
                            }

                            if (touchX > startX && touchX < endX && touchY > startY && touchY < endY)
                            {
                                int person = i / 4;
                                woman_infor.setText(getTrStr(DataUtils.getInstance(faceHusbandWifeActivity.this).getSex_Age_Position(measureBean, false, 1, person)));

                                if (isRuning)
                                    Glide.with(faceHusbandWifeActivity.this)
                                            .load(ImageUtils
                                                    .getInstance()
                                                    .drawPointBig_Bytes_Wife(
                                                            getApplicationContext(),
                                                            measureBean,
                                                            IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                                                    + IDClass.FaceWifeImgName, i, false))
                                            .into(face_husband_wife_woman);
                                isBigImgWoman = true;
                                isWoManChoose = true;
                                byte[] bytes = ImageUtils
                                        .getInstance()
                                        .drawPointBig_Bytes_Wife(
                                                getApplicationContext(),
                                                measureBean,
                                                IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                                        + IDClass.FaceWifeImgName, i, false);
                                // Code 3 saves the zoomed face as the wife image, matching
                                // compressBmpToFile in onActivityResult.
                                ImageUtils.getInstance().BmpToFile(faceHusbandWifeActivity.this, BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 3);

                                byte[] share = ImageUtils
                                        .getInstance()
                                        .drawPointBig_Bytes_Wife(
                                                getApplicationContext(),
                                                measureBean,
                                                IDUtils.getInstance().getFilePath(faceHusbandWifeActivity.this)
                                                        + IDClass.FaceWifeImgName, i, false);
                                ImageUtils.getInstance().BmpToFileShare(faceHusbandWifeActivity.this, BitmapFactory.decodeByteArray(share, 0, share.length), 3);

                                // Sends the face index as a string so the PROGRESS_BIG_W branch
                                // can parse it back.
                                Message msg = mHandler.obtainMessage();
                                msg.obj = person + "";
                                msg.what = PROGRESS_BIG_W;
                                mHandler.sendMessageDelayed(msg, 60);
                                break;
                            }
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
                return true;
            }
        });
    }

    /**
     * Payment callbacks from MoneyUI. Only success and error act; the recharge, has-paid and
     * cancel callbacks do nothing.
     */
    public class MyOnPayEvent implements MoneyUI.OnPayEvent
    {

        @Override
        public void onRecharge()
        {

        }

        @Override
        public void onHasPay()
        {
        }

        @Override
        public void onPaySuccess()
        {
            // Marks the result as paid, so later check-result presses skip payment, and shows the
            // result straight away.
            isPaySuccess = true;
            ClickCheckResult();
        }

        @Override
        public void onPayError(String err)
        {
            Toast.makeText(context, err, Toast.LENGTH_SHORT).show();

            // After the error toast the payment is opened again, so the flow repeats until it
            // succeeds or the user cancels.
            GetMoney(SKU_HUS_WIFE, faceHusbandWifeActivity.this);

        }

        @Override
        public void onCancel()
        {

        }
    }

    /**
     * Picks the warning text from wh and shows a dialog that cannot be dismissed without pressing
     * the button. Its only action is clearUI with the same wh, so 0 clears the wife, 1 the
     * husband, 2 (also the default message) both, and 3 neither.
     */
    public void getWarrnDialog(final int wh)
    {
        String str = getResources().getString(R.string.warn_no_face);
        switch (wh)
        {
        case 0:
            str = getResources().getString(R.string.warn_no_face_woman);
            break;
        case 1:
            str = getResources().getString(R.string.warn_no_face_man);
            break;
        // 3 comes from Handler_Finish_Jiance when no bean arrived by tick 300.
        case 3:
            // 网络连不上
            str = getResources().getString(R.string.warn_no_face_net);
            break;
        }
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.warn)).setMessage(str)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        clearUI(wh);
                    }
                })
                .show();
    }
}
