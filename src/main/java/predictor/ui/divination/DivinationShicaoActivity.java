/*
 * Runs a reading in which six values flicker between 0 and 1 in a grid and then freeze into a
 * result dialog. A reading starts when RecordThread calls change or when the accelerometer reports
 * a strong enough shake, and the static isCalcute flag lets only the first of these start the
 * timer. The timer posts 27 positive ticks, each re-randomizing num and refreshing the
 * ShicaoAdapter that holds the same array, then a zero tick that schedules the dialog. onResume
 * resets the grid and starts listening; onPause stops the listening, the timer and any queued
 * dialog.
 */
package predictor.ui.divination;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.divination.adapter.ShicaoAdapter;
import predictor.ui.divination.utils.DivinationDialog;
import predictor.ui.divination.utils.ShowDialogUtil;
import predictor.util.VibratorUtil;
import predictor.xdream.R;

/**
 * 功能：中国周易占卜
 * 
 */
public class DivinationShicaoActivity extends BaseActivity implements RecordThread.ChangeState,SensorEventListener{
	private GridView grid;
	private TextView shicao_tv;
	private Timer timer;
	private ShicaoAdapter adapter;
	private DivinationDialog dialog=null;
	/**
	 * The same array is given to ShicaoAdapter, so writing into it and calling
	 * notifyDataSetChanged is how the grid changes.
	 */
	private int [] num=new int[6];
	public static boolean isRunning=true;//当前Activity是否运行，防止在当前Activity关闭以后发送消息，造成异常
	public static boolean isCalcute=false;//是否正在计算
    private SensorManager manager;//摇一摇、振动传感器
	private PackageManager pm ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divination_shicao_view);
		TitleBarView titleBarView=getTitleBar();
		titleBarView.setTitle(R.drawable.shicao);
		titleBarView.addRightButton(titleBarView.getShareButton());
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isRunning=true;
		stopShiCao();
		// A new RecordThread is started on every resume, with this activity as its ChangeState
		// callback.
		RecordThread recordThread = new RecordThread(this);
		recordThread.start();
		manager= (SensorManager) getSystemService(BaseActivity.SENSOR_SERVICE);
		if (manager != null)
			manager.registerListener(DivinationShicaoActivity.this,
					manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);	
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing isCalcute lets the next resume start a new reading. Removing the handler's
		// tasks keeps a pending dialog from opening.
		isCalcute=false;
		isRunning=false;
		handler.removeCallbacksAndMessages(null);
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if (manager != null)
			manager.unregisterListener(this);
	}
	private void initData() {
		adapter=new ShicaoAdapter(DivinationShicaoActivity.this, num);
		grid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void initView() {
		grid = (GridView) findViewById(R.id.grid);
		shicao_tv = (TextView) findViewById(R.id.shicao_tv);
	}
	@Override
	public void change(int volume) {
		// volume is not read; any callback starts a reading unless one is running, and isCalcute
		// stays true after the dialog until onPause or stopShiCao clears it.
		if(!isCalcute){
			isCalcute=true;
			shicao_tv.setText(getResources().getString(R.string.divination_doing));
			StartTimer();
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				refreshShiCao();
			} else {
				// 摇法结束
				if (timer != null) {
					timer.cancel();
				}
				// Posted on the same handler, so removeCallbacksAndMessages in onPause cancels a
				// dialog still waiting out its second.
				handler.postDelayed(new Runnable() {
					public void run() {
						if(isRunning){
							ShowDialogUtil.showDialog(DivinationShicaoActivity.this, dialog, "shicao", num);
						}
					}
				}, 1000);

			}
		}
	};
	
	
	// 刷新蓍草
	private void refreshShiCao() {
		// Every tick overwrites all six slots with a fresh 0 or 1, so the dialog shows whatever
		// the 27th tick drew.
		for (int i = 0; i < 6; i++) {
			int sx = new Random().nextInt(2);
			num[i] = sx;
		}
		adapter.notifyDataSetChanged();
		System.out.println("蓍草刷新");
	}
	/**
	 * Zeroes the six values and clears isCalcute, putting the grid and text back in their waiting
	 * state.
	 */
	private void stopShiCao(){
		shicao_tv.setText(getResources().getString(R.string.shicao_txt));
		isCalcute=false;
		for (int i = 0; i < 6; i++) {
			num[i] = 0;
		}
		adapter.notifyDataSetChanged();
	}
	private void StartTimer() {
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			int i = 27; // count the time

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i--; // send message
				handler.sendMessage(msg);
			}
		};

		// Ticks every 100 ms after 300 ms: values 27 down to 1 arrive by 2.9 s, the zero tick at
		// 3.0 s, and the dialog about 1 s later.
		timer.schedule(timerTask, 300,100);

	}
	
	
	float mLastX;
	float mLastY;
	float mLastZ;
	long mLastUpdateTime;
	final int UPDATE_INTERVAL = 100;
	public int shakeThreshold=2000;//摇动触发阀值，越大出发力度越大
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		long cTime = System.currentTimeMillis();
		// On the first event mLastUpdateTime is 0, so the interval is the whole clock value and
		// the force comes out near zero; that event only seeds the last readings.
		long timeInterval = cTime - mLastUpdateTime;
		// Events closer than 100 ms to the last sample are ignored, so each delta spans at least
		// that interval.
		if(timeInterval >= UPDATE_INTERVAL){
			mLastUpdateTime = cTime ;
			// 当前的重力感应各个方向上的分量
			float xx = event.values[0];
			float yy = event.values[1];
			float zz = event.values[2];
			float deltaX = xx - mLastX;
			float deltaY = yy - mLastY;
			float deltaZ = zz - mLastZ;
			mLastX = xx;
			mLastY = yy;
			mLastZ = zz;
			// 它表示了"力",这里算的是亚加力
			float force = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY+ deltaZ * deltaZ) / timeInterval * 10000);
			// 阀值  
			 
			if (force > shakeThreshold&& !DivinationShicaoActivity.isCalcute) {
				// Vibrates for 800 ms to confirm the shake before the reading starts.
				VibratorUtil.Vibrate(this, 800);//震动
				if(!isCalcute){
					isCalcute=true;
					shicao_tv.setText(getResources().getString(R.string.divination_doing));
					StartTimer();
				}
			}
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
