/*
 * Runs the fortune-stick screen: the user picks a deity, lights incense, then draws a stick by
 * tapping or shaking the phone, or opens a two-choice casting flow. Draw requests from onClick and
 * ShakeDetector both end in praySign, which plays the shaking animation and sound, then after the
 * animation's total length picks a random poem from MarkDatabaseUtil and shows it in the shared
 * dialog. One MyDialog instance hosts the deity chooser, the casting chooser and the poem view in
 * turn; its dismiss listener clears the isShowing flag so the next draw can start. The chosen
 * deity code and the sound switch are kept in the "file_temple" preferences, and the incense state
 * in PreferenceMarkHistory.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

import predictor.myview.MyDialog;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

/*
 * 求签首页
 */

public class AcProphecyMain extends BaseActivity implements View.OnClickListener,
        TempleChooseView.OnItemClickListner {

    /**
     * Deity code currently shown; setTemple updates it, ShowResult upper-cases it as the database
     * key, and WriteTemple persists it on destroy.
     */
    private String temple = "";

    // 求签
    private ImageView imgGod;
    private ImageButton btnSign;
    private ImageButton btnShengbei;
    private ImageButton btnHistoryBook;
    private ImageButton censer;

    // 摇一摇部分
    private SensorManager mSensorManager;
    /**
     * Accelerometer fed to ShakeDetector; registered in init and again in onResume, unregistered
     * in onPause.
     */
    private Sensor sensor;
    private ShakeDetector detector;

    /**
     * Previous accelerometer reading, compared with each new sample to measure how hard the phone
     * moved.
     */
    private float last_x = 0.0f;
    private float last_y = 0.0f;
    private float last_z = 0.0f;
    private final int INTERVAL = 100;// 摇一摇的间隔，单位毫秒。
    private final int MAX_VALUE = 3000;// ：最快速度(两次摇动的间隔，时间段称INTERVAL)大于3000。
    /**
     * Time of the last sample the detector accepted; starting at 0 makes the first interval huge,
     * so the first reading only seeds last_x, last_y and last_z and never counts as a shake.
     */
    private long lastTime = 0;

    /**
     * Shared dialog whose content is swapped between templesView, shengbeiChooseView and poemView
     * before each show.
     */
    private MyDialog dialog;
    /**
     * Guards praySign against overlapping draws; set when a draw starts and cleared only by the
     * dialog's dismiss listener.
     */
    private boolean isShowing = false;

    private TempleChooseView templesView;
    private PoemView poemView;
    /**
     * Deity code read from preferences at start, or the last one picked in the chooser.
     */
    private String curGod = "";
    // 声音
    private MediaPlayer mediaPlayer;
    // 声音开关
    private ImageView iv_sound;

    /**
     * Second dialog holding resultView; it opens after the casting chooser closes the shared
     * dialog.
     */
    private MyDialog shengbeiDialog;
    private ShengbeiChooseView shengbeiChooseView;
    private ShengbeiResultView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_prophecy_main);

        TitleBarView titleBarView = getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_divination);

        titleBarView.addRightButton(titleBarView.getShareButton());

        // 声音开关
        initTitle();

        findView();
        init();

        // On first launch the incense is lit and that state recorded, so drawing works at once.
        if (!PreferenceMarkHistory.hasSmoke(this)) {
            showSmoke();
            PreferenceMarkHistory.addSmoke(this);
        }

        // The censer starts disabled, so its onClick branch is not reached from a tap while it
        // stays so.
        censer.setEnabled(false);

    }

    private void initTitle() {
        TitleBarView titleBarView = getTitleBar();

        iv_sound = titleBarView.getImageView(R.drawable.nav_ic_horn_1,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flips the stored switch, then reads it back to pick the icon, so the
                        // icon always matches what was written.
                        WriteVolume(!ReadVolume());

                        boolean soundState = ReadVolume();
                        if (soundState) {
                            iv_sound.setImageResource(R.drawable.nav_ic_horn_1);
                        } else {
                            iv_sound.setImageResource(R.drawable.nav_ic_horn_0);
                            // 声音关了，立即停止播放
                            if (null != mediaPlayer) {
                                mediaPlayer.stop();
                            }
                        }
                    }
                });

        // Sets the initial icon from the stored switch, which reads as on when nothing was stored
        // yet.
        iv_sound.setImageResource(ReadVolume() ? R.drawable.nav_ic_horn_1
                : R.drawable.nav_ic_horn_0);

        titleBarView.addRightButton(iv_sound);

    }

    private void findView() {
        imgGod = (ImageView) findViewById(R.id.imgGod);
        btnSign = (ImageButton) findViewById(R.id.btnSign);
        btnShengbei = (ImageButton) findViewById(R.id.btnShengbei);
        btnHistoryBook = (ImageButton) findViewById(R.id.btnHistoryBook);
        censer = (ImageButton) findViewById(R.id.censer);
    }

    private void init() {

        // 摇一摇部分
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        detector = new ShakeDetector();
        // SENSOR_DELAY_GAME delivers samples faster than the 100 ms INTERVAL, so the detector
        // itself throttles them.
        mSensorManager.registerListener(detector, sensor,
                SensorManager.SENSOR_DELAY_GAME);

        dialog = new MyDialog(AcProphecyMain.this);
        // Any close of the shared dialog, whatever view it held, re-enables drawing and resets the
        // sign button's background from the animation to the still image.
        dialog.setOndismisListner(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
                btnSign.setBackgroundResource(R.drawable.sign_1);
            }
        });

        initShengbeiView();
        // 菩萨选择界面
        templesView = new TempleChooseView(AcProphecyMain.this);
        templesView.setItemClickListner(AcProphecyMain.this);
        // 求签
        imgGod.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        btnShengbei.setOnClickListener(this);
        btnHistoryBook.setOnClickListener(this);
        censer.setOnClickListener(this);

        // "none" means no deity was ever saved; "yl" is then shown as the default and the chooser
        // opens at once.
        curGod = ReadTemple();
        if (curGod.equals("none")) {
            setTemple("yl");
            dialog.setContentView(templesView);
            dialog.show();
        } else {
            setTemple(curGod);
        }

        poemView = new PoemView(AcProphecyMain.this);
        poemView.setOnClickJeiqianListner(new PoemView.OnclickJieqianListner() {

            @Override
            public void clickJieqian(MyMarkInfo markInfo) {

                Intent intent = new Intent(AcProphecyMain.this,
                        AcJieqianResult.class);
                // Passes the drawn stick and a "sign" origin tag to the interpretation screen,
                // then closes the poem dialog, which also resets isShowing.
                intent.putExtra("markInfo", markInfo);
                intent.putExtra("from", "sign");
                startActivity(intent);
                dialog.dismiss();
            }
        });

    }

    private void initShengbeiView() {

        shengbeiChooseView = new ShengbeiChooseView(AcProphecyMain.this);
        shengbeiDialog = new MyDialog(AcProphecyMain.this);

        resultView = new ShengbeiResultView(AcProphecyMain.this);
        resultView
                .setOnclickBtnListner(new ShengbeiResultView.OnclickBtnListner() {

                    @Override
                    public void OnclickClose() {
                        shengbeiDialog.dismiss();
                    }
                });
        // resultView is set once here and reused for every casting; only its style changes per
        // choice.
        shengbeiDialog.setContentView(resultView);

        shengbeiChooseView
                .setOnChooseBigOrLitterListner(new ShengbeiChooseView.OnChooseBigOrLitterListner() {

                    @Override
                    public void Onchoose(boolean isBig) {
                        if (isBig) {
                            resultView.ShowBigStyle();
                        } else {
                            resultView.ShowLitterStyle();
                        }

                        // Closes the shared dialog holding the chooser before showing the result
                        // dialog, so the two are never open together.
                        dialog.dismiss();
                        shengbeiDialog.show();
                    }
                });

    }

    private void setTemple(String t) {

        // Maps each known deity code to its image; an unknown code keeps the old image but is
        // still stored in temple below.
        if (t.equals("gy")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_gy);
        } else if (t.equals("gg")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_gg);
        } else if (t.equals("hdx")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_hdx);
        } else if (t.equals("mz")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_mz);
        } else if (t.equals("yl")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_yl);
        } else if (t.equals("zg")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_zg);
        } else if (t.equals("lz")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_lz);
        } else if (t.equals("cg")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_cg);
        } else if (t.equals("kz")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_kz);
        } else if (t.equals("cs")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_cs);
        } else if (t.equals("tdg")) {
            imgGod.setImageResource(R.drawable.qiuqian_god_tdg);
        }
        temple = t;

    }

    @Override
    public void onItemClick(TempleInfo templeInfo) {
        // Updates the image and temple now; the choice is written to preferences only in
        // onDestroy.
        setTemple(templeInfo.data);
        // 记下选择的菩萨，退出时写入文件
        curGod = templeInfo.data;
        dialog.dismiss();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSign:
                // Drawing a stick, like casting and shaking, needs the incense lit; otherwise a
                // toast asks for it first.
                if (PreferenceMarkHistory.hasSmoke(this)) {
                    praySign();
                } else {
                    Toast.makeText(this, R.string.prophecy_add_smoke_first2,
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.imgGod:

                dialog.setContentView(templesView);
                dialog.show();
                break;
            case R.id.btnShengbei:
                if (PreferenceMarkHistory.hasSmoke(this)) {
                    dialog.setContentView(shengbeiChooseView);
                    dialog.show();
                } else {
                    Toast.makeText(this, R.string.prophecy_add_smoke_first2,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnHistoryBook:
                startActivity(new Intent(this, AcMarkHistory.class));
                break;
            case R.id.censer:
                // Toggles the incense: hides or shows the fire and smoke views and stores the new
                // state, which the draw checks read.
                if (PreferenceMarkHistory.hasSmoke(this)) {
                    // 关闭燃香动画
                    hideSmoke();
                    Toast.makeText(this, R.string.prophecy_pause_pray,
                            Toast.LENGTH_SHORT).show();
                    PreferenceMarkHistory.hideSmoke(this);
                } else {
                    // 开启燃香动画
                    showSmoke();
                    Toast.makeText(this, R.string.prophecy_start_pray,
                            Toast.LENGTH_SHORT).show();
                    PreferenceMarkHistory.addSmoke(this);
                }

                break;

            default:
                break;
        }
    }

    private void ShowResult() {
        // Loads every stick for the current deity, keyed by the upper-cased code, e.g. "yl"
        // becomes "YL".
        List<MyMarkInfo> listMark = MarkDatabaseUtil.getMarkInfos(
                AcProphecyMain.this, temple.toUpperCase());

        Random rnd = new Random();
        // nextInt needs a positive bound; with no rows it throws IllegalArgumentException, which
        // the catch in praySign's Runnable absorbs, so no dialog appears.
        int x = rnd.nextInt(listMark.size());
        MyMarkInfo markInfo = listMark.get(x);
        if (markInfo != null) {
            poemView.setData(markInfo);
            dialog.setContentView(poemView);
            dialog.show();
        }
    }

    public void praySign() {
        // A draw started while one is running or its dialog is open is ignored until the dialog is
        // dismissed.
        if (!isShowing) {
            isShowing = true;
            // Setting the animation resource as background makes getBackground return an
            // AnimationDrawable, which the cast below relies on.
            btnSign.setBackgroundResource(R.anim.sign_gif);
            // 通过AnimationDrawable逐帧播放动画
            AnimationDrawable anim = (AnimationDrawable) btnSign
                    .getBackground();
            anim.start();
            // 求签声音：先开一个无限循环播放
            if (mediaPlayer != null) {
                // Releases any player left from an earlier draw before a new one is created, so
                // only one is held at a time.
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (ReadVolume()) {
                mediaPlayer = MediaPlayer.create(this, R.raw.mark_sound_1);
                // The shaking sound loops until the delayed Runnable stops it when the animation
                // ends.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }

            // 累计所有帧的播放时长
            int duration = 0;
            // Sums each frame's duration to get the full animation length, e.g. 8 frames of 125 ms
            // give a 1000 ms delay before the result.
            for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                duration += anim.getDuration(i);
            }
            // The Handler binds to the current thread's looper, so the Runnable runs on the UI
            // thread and may touch views and the dialog.
            Handler handler = new Handler();
            // 动画播放结束后，关闭动画，停止摇签声音并播放一次落签声音
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        anim.stop();

                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // The sound switch is read again here, so turning it off during the
                        // animation also skips the landing sound.
                        if (ReadVolume()) {
                            mediaPlayer = MediaPlayer.create(
                                    AcProphecyMain.this, R.raw.mark_sound_2);
                            mediaPlayer.setLooping(false);
                            mediaPlayer.start();
                        }
                        // The poem dialog opens while isShowing is still true; closing it resets
                        // the flag through the dismiss listener.
                        ShowResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, duration);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在退出的时候将选择的菩萨写入文件
        WriteTemple();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /** 摇一摇监听事件 */
    public class ShakeDetector implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Acceleration in m/s² along the device's x, y and z axes.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long now = System.currentTimeMillis();

            // Samples arriving within 100 ms of the last accepted one are dropped and do not move
            // lastTime.
            if (now - lastTime < INTERVAL) {// 间隔小于100ms
            } else {

                // 10000代表单位为0.0001 ms;
                float deltaSpeed = FloatMath.sqrt((x - last_x) * (x - last_x)
                        + (y - last_y) * (y - last_y) + (z - last_z)
                        * (z - last_z));

                // Movement per millisecond scaled by 10000; e.g. a change of 30 over 100 ms gives
                // 30 * 10000 / 100 = 3000, which reaches MAX_VALUE and counts as a shake.
                if (deltaSpeed * 10000 / (now - lastTime) >= MAX_VALUE) {

                    System.out.println("摇到了！");
                    if (PreferenceMarkHistory.hasSmoke(AcProphecyMain.this)) {
                        // praySign ignores the shake if a draw or dialog is already active, so one
                        // shaking burst starts at most one draw.
                        praySign();
                    } else {
                        Toast.makeText(AcProphecyMain.this,
                                R.string.prophecy_add_smoke_first2,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                // The new reading becomes the baseline whether or not it triggered a shake.
                last_x = x;
                last_y = y;
                last_z = z;

                lastTime = now;
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(detector, sensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Stops shake detection while the screen is not in the foreground.
     */
    public void onPause() {
        super.onPause();
        // 取消监听
        mSensorManager.unregisterListener(detector);

    }

    public String ReadTemple() {
        SharedPreferences pref = this.getSharedPreferences("file_temple",
                MODE_PRIVATE); // 读取数据
        // Returns "none" when no deity was ever saved, which init treats as first use.
        return pref.getString("key_temple", "none");
    }

    // 写选择的菩萨
    public void WriteTemple() {
        SharedPreferences pref = this.getSharedPreferences("file_temple",
                MODE_PRIVATE); // 写入数据
        SharedPreferences.Editor e = pref.edit();
        e.putString("key_temple", temple);
        // commit writes synchronously and returns only after the value is stored.
        e.commit();
    }

    public boolean ReadVolume() {
        SharedPreferences pref = this.getSharedPreferences("file_temple",
                MODE_PRIVATE); // 读取数据
        // Sound counts as on unless "off" was stored; any value other than "on" reads as off.
        return pref.getString("key_volume", "on").equals("on");
    }

    // 写选择的声音
    public void WriteVolume(boolean isOn) {
        SharedPreferences pref = this.getSharedPreferences("file_temple",
                MODE_PRIVATE); // 写入数据
        SharedPreferences.Editor e = pref.edit();
        // Stores the switch as the strings "on" or "off", matching ReadVolume's test.
        e.putString("key_volume", isOn ? "on" : "off");
        e.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // AnimationDrawable.start has no visible effect before the window is attached, so the fire
        // and smoke loops start here; this runs on both focus gain and loss.
        fireanim();
        smokeAnim();

        // Syncs the incense views with the stored state each time focus changes.
        if (PreferenceMarkHistory.hasSmoke(this)) {
            showSmoke();
        } else {
            hideSmoke();
        }
    }

    /**
     * Shows both flames, the incense stick and the three smoke views; hideSmoke makes the same six
     * views invisible while keeping their layout space.
     */
    private void showSmoke() {
        ImageView fire1 = (ImageView) findViewById(R.id.fire_left);
        ImageView fire2 = (ImageView) findViewById(R.id.fire_right);
        ImageView imgSmoke1 = (ImageView) findViewById(R.id.imgSmoke1);
        ImageView imgSmoke2 = (ImageView) findViewById(R.id.imgSmoke2);
        ImageView imgSmoke3 = (ImageView) findViewById(R.id.imgSmoke3);
        ImageButton incense = (ImageButton) findViewById(R.id.incense);

        fire1.setVisibility(View.VISIBLE);
        fire2.setVisibility(View.VISIBLE);
        incense.setVisibility(View.VISIBLE);
        imgSmoke1.setVisibility(View.VISIBLE);
        imgSmoke2.setVisibility(View.VISIBLE);
        imgSmoke3.setVisibility(View.VISIBLE);
    }

    private void hideSmoke() {
        ImageView fire1 = (ImageView) findViewById(R.id.fire_left);
        ImageView fire2 = (ImageView) findViewById(R.id.fire_right);
        ImageView imgSmoke1 = (ImageView) findViewById(R.id.imgSmoke1);
        ImageView imgSmoke2 = (ImageView) findViewById(R.id.imgSmoke2);
        ImageView imgSmoke3 = (ImageView) findViewById(R.id.imgSmoke3);
        ImageButton incense = (ImageButton) findViewById(R.id.incense);

        fire1.setVisibility(View.INVISIBLE);
        fire2.setVisibility(View.INVISIBLE);
        incense.setVisibility(View.INVISIBLE);
        imgSmoke1.setVisibility(View.INVISIBLE);
        imgSmoke2.setVisibility(View.INVISIBLE);
        imgSmoke3.setVisibility(View.INVISIBLE);
    }

    /**
     * Gives both flame views the fire frame animation and starts it; their visibility is set
     * separately by showSmoke or hideSmoke.
     */
    private void fireanim() {
        ImageView fire1 = (ImageView) findViewById(R.id.fire_left);
        ImageView fire2 = (ImageView) findViewById(R.id.fire_right);

        fire1.setBackgroundResource(R.anim.fire_gif);
        fire2.setBackgroundResource(R.anim.fire_gif);
        // 通过AnimationDrawable逐帧播放动画
        AnimationDrawable anim1 = (AnimationDrawable) fire1.getBackground();
        AnimationDrawable anim2 = (AnimationDrawable) fire2.getBackground();
        anim1.start();
        anim2.start();

    }

    /**
     * Same as fireanim for the three smoke views; each view gets its own drawable from the
     * resource, so each is started separately.
     */
    private void smokeAnim() {
        ImageView imgSmoke1 = (ImageView) findViewById(R.id.imgSmoke1);
        ImageView imgSmoke2 = (ImageView) findViewById(R.id.imgSmoke2);
        ImageView imgSmoke3 = (ImageView) findViewById(R.id.imgSmoke3);

        imgSmoke1.setBackgroundResource(R.anim.smoke_anim);
        imgSmoke2.setBackgroundResource(R.anim.smoke_anim);
        imgSmoke3.setBackgroundResource(R.anim.smoke_anim);
        // 通过AnimationDrawable逐帧播放动画
        AnimationDrawable anim1 = (AnimationDrawable) imgSmoke1
                .getBackground();
        AnimationDrawable anim2 = (AnimationDrawable) imgSmoke2
                .getBackground();
        AnimationDrawable anim3 = (AnimationDrawable) imgSmoke3
                .getBackground();
        anim1.start();
        anim2.start();
        anim3.start();

    }

}
