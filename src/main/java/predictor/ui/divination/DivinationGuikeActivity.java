/*
 * Runs a tortoise-shell reading: the start button lights an animated fire with a sound, then a
 * Timer feeds the main-thread handler six ticks. Each tick adds one crack image at a not-yet-used
 * position 0–5, with a random top or bottom half. The picks build up in resultBuffer as
 * "pos&value#" entries. On the closing tick they are parsed into num and, after one second, handed
 * to ShowDialogUtil, and the buffers are reset. onResume rolls back any started reading and
 * re-shows the tips dialog, while onDestroy stops sound and timer and clears isRunning so the
 * delayed dialog is skipped.
 */
package predictor.ui.divination;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.divination.utils.DivinationDialog;
import predictor.ui.divination.utils.ShowDialogUtil;
import predictor.ui.divination.utils.TipsDialog;
import predictor.xdream.R;

/**
 * 功能：龟壳占卜
 * 
 */
public class DivinationGuikeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView fire;
	private boolean isStartFire=false;
	private AnimationDrawable animationDrawable;
	private Button start_btn;
	private TextView tips;
	private FrameLayout frameLayout;
	private Timer timer;
	/**
	 * Tick counter advanced by the handler after each crack and reset to 1 when a reading finishes
	 * or is rolled back in onResume.
	 */
	private int position=1;
	/**
	 * Digits of the positions already cracked in the current reading; the contains check in
	 * refreshGuiKe works because every position is a single digit 0–5.
	 */
	StringBuffer sb=null;
	StringBuffer resultBuffer=null;
	private DivinationDialog dialog=null;
	private TipsDialog tipdialog=null;
	/**
	 * Result value, 0 or 1, indexed by crack position; filled by setResult and passed to the
	 * result dialog.
	 */
	private int [] num=new int[6];
	public boolean isRunning=true;
	MediaPlayer mediaPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divination_guike_view);
		TitleBarView titleBarView=getTitleBar();
		titleBarView.setTitle(R.drawable.guike);
		titleBarView.addRightButton(titleBarView.getShareButton());
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A reading was started before the activity left the foreground, so the animation, timer,
		// queued ticks, buffers and crack views are all returned to the idle state before the tips
		// show again.
		if(isStartFire){
			animationDrawable=(AnimationDrawable) fire.getDrawable();
			animationDrawable.stop();
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
			handler.removeCallbacksAndMessages(null);
			sb=new StringBuffer();
			resultBuffer=new StringBuffer();
			position=1;
			fire.setImageResource(R.drawable.bugua_img_caihuo);
			frameLayout.removeAllViews();
			isStartFire=false;
			start_btn.setVisibility(View.VISIBLE);
			tips.setVisibility(View.GONE);
		}
		showTipDialog();
		isRunning=true;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopFire();
		isRunning=false;
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	private void initData() {
		resultBuffer=new StringBuffer();
	}
	// 点火
	private void startFire() {
		if(!isStartFire){
			isStartFire=true;
			fire.setImageResource(R.drawable.divination_fire_animation);
			animationDrawable=(AnimationDrawable) fire.getDrawable();
			animationDrawable.start();
			sb=new StringBuffer();
			try {
				// Releases any player left from an earlier reading before a new one is created.
				stopFire();
				mediaPlayer = MediaPlayer.create(DivinationGuikeActivity.this, R.raw.divination);
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			StartTimer();
			
		}
	}
	// 停止音效
	private void stopFire() {
		// mediaPlayer is null until the first reading starts, so that first call throws and the
		// catch swallows it.
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
		} catch (Exception e) {
		}
	}
	private void initView() {
		fire = (ImageView) findViewById(R.id.fire);
		tips = (TextView) findViewById(R.id.tips);
		start_btn = (Button) findViewById(R.id.start_btn);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		start_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_btn:
			start_btn.setVisibility(View.GONE);
			tips.setVisibility(View.VISIBLE);
			startFire();
			break;

		default:
			break;
		}
	}
	
	private void refreshGuiKe(int po){
		// Draws 0–5 and retries recursively until the digit is not yet in sb; the handler calls
		// this on six positive ticks, so one reading uses every position once, e.g. 3, 0, 5, 1, 4,
		// 2.
		int position=new Random().nextInt(6);
		if(sb.toString().contains(position+"")){
			refreshGuiKe(po);
			System.out.println("龟壳刷新");
		}else{
			sb.append(position+"");
			System.out.println("龟壳添加");
			GuiKeLine(position);
		}
		System.out.println("龟壳"+sb);
		
	}
	private void GuiKeLine(int pos){
		// index 0 picks the top crack image and 1 the bottom; pos 2 with index 1 appends "2&1#"
		// and loads bugua_img_crackle_3_bottom, since image names count from 1.
		int index=new Random().nextInt(2);
		resultBuffer.append(pos+"&"+index+"#");
		String imageName="bugua_img_crackle_"+(pos+1)+(index==0?"_top":"_bottom");
		int rid=getResources().getIdentifier(imageName, "drawable", getPackageName());
		ImageView imageView=new ImageView(DivinationGuikeActivity.this);
		imageView.setImageResource(rid);
		frameLayout.addView(imageView);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The timer task sends 6, 5, …, 1 and then 0, so each positive value draws a crack and
			// the first non-positive one ends the reading.
			if (msg.what > 0) {
				refreshGuiKe(position);
				position++;
				System.out.println("龟壳"+resultBuffer.toString());
			} else {
				// 摇法结束
				if (timer != null) {
					timer.cancel();
				}
				// Posted on a fresh Handler, so removeCallbacksAndMessages on handler in onResume
				// does not cancel it; isRunning guards the dialog instead.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						position=1;
						// split drops the trailing empty entry, so "2&1#5&0#" yields ["2&1",
						// "5&0"].
						String []numbuff=resultBuffer.toString().split("#");
						setResult(numbuff);
						if(isRunning){
							ShowDialogUtil.showDialog(DivinationGuikeActivity.this, dialog, "guike", num);
						}
						sb=new StringBuffer();
						resultBuffer=new StringBuffer();
						stopFire();
					}
				}, 1000);

			}
		}
	};
	private void StartTimer() {
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			int i = 6;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i--; // send message
				handler.sendMessage(msg);
			}
		};
		// First tick after 1 s, then every 500 ms: cracks appear from 1 s to 3.5 s and the ending
		// tick comes at 4 s.
		timer.schedule(timerTask, 1000, 500);

	}
	private void setResult(String []numbuff){
		// Each "pos&value" entry sets num[pos] = value, e.g. "5&0" makes num[5] = 0; slots absent
		// from the buffer keep their earlier value.
		for(int i=0;i<numbuff.length;i++){
			int position=Integer.parseInt(numbuff[i].split("&")[0]);
			int value=Integer.parseInt(numbuff[i].split("&")[1]);
			num[position]=value;
		}
	}
	public void showTipDialog() {
		// Builds a new dialog only when none exists or the last one is no longer showing, so
		// repeated resumes do not stack dialogs.
		if (tipdialog==null||!tipdialog.isShowing()) {
			tipdialog=new TipsDialog(this, R.style.tipsDialog);
			String tipValue=getResources().getString(R.string.guike_txt);
			tipdialog.settipValue(tipValue);
			tipdialog.setCanceledOnTouchOutside(true);
			tipdialog.show();
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = tipdialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			// The width is 80% of the display width, e.g. 1080 px gives 864 px.
			p.width = (int) (d.getWidth() * 0.8);
			tipdialog.getWindow().setAttributes(p); // 设置生效
		}
	}
}
