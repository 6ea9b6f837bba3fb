/*
 * Runs a simulated cup-throwing ritual inside an inflated layout. Each tap on the do button starts
 * a timed animation that cycles through the three cup faces, and the face it stops on is taken as
 * that throw's result. A small event uses one throw in the middle row. A big event uses up to
 * three rows and ends early on the third face. Each result index is appended to resultCode, and
 * the final tap looks up resultCode in the big or small table of BeijiaoExplain.map. The click
 * handler and the handler-posted animation share the fields curDo, num and isShow.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;

import predictor.xdream.R;

public class ShengbeiResultView extends LinearLayout implements OnClickListener{

	private ImageView imgFirst, imgSecond, imgThird;
	private TextView tvFirst, tvSecond, tvThird, tvResult;
	private Button btnDo, btnClose;
	private LinearLayout llWitch, llFirst, llSecond, llThird, llShow;
	private ScrollView svResult, svShow;
	private TextView tvTipFirst, tvTipSecond, tvTipThird,
	tvDesFirst, tvDesSecond, tvDesThird;
	private boolean isBig;//是否是大事件
	private Handler handler;
	/**
	 * Values 1 to 3 pick the slot the next tap animates; at 4 (big) or 2 (small) the next tap
	 * shows the result instead.
	 */
	private int curDo = 1;//当前做到第几个摇一摇
	/**
	 * imgs, txts and the two description arrays are parallel: indexes 0, 1 and 2 name the same cup
	 * face, and that index is the digit stored in resultCode.
	 */
	private int[] imgs = new int[]{R.drawable.yangbei, R.drawable.shengbei, R.drawable.yinbei};
	private int[] txts = new int[]{R.string.shengbei_yangbei, R.string.shengbei_shengbei, R.string.shengbei_yinbei};
	private int[] bigDesTxts = new int[]{R.string.shengbei_big_thing_xiao, R.string.shengbei_big_thing_sheng, R.string.shengbei_big_thing_yin};
	private int[] litterDesTxts = new int[]{R.string.shengbei_litter_thing_xiao, R.string.shengbei_litter_thing_sheng, R.string.shengbei_litter_thing_yin};
	/**
	 * After a big throw curDo-1 is 1, 2 or 3, so this picks the two again labels and then the
	 * show-result label; a small event jumps straight to the last entry.
	 */
	private int[] btnTxts = new int[]{R.string.shengbei_do_beijiao, R.string.shengbei_do_beijiao_again, R.string.shengbei_do_beijiao_again, R.string.shengbei_show_result};
	
	/**
	 * Reset to 0 after each throw; when the animation stops it is one past the last frame drawn,
	 * so (num-1)%3 is the face left on screen.
	 */
	private int num = 0;//动画轮换的计数
	

	
	public ShengbeiResultView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		inflate(getContext(), R.layout.shengbei_result_view, this);
		llWitch = (LinearLayout)findViewById(R.id.llWitch);
		imgFirst = (ImageView)findViewById(R.id.imgFirst);
		imgSecond = (ImageView)findViewById(R.id.imgSecond);
		imgThird = (ImageView)findViewById(R.id.imgThird);
		tvFirst = (TextView)findViewById(R.id.tvFirst);
		tvSecond = (TextView)findViewById(R.id.tvSecond);
		tvThird = (TextView)findViewById(R.id.tvThird);
		llThird = (LinearLayout)findViewById(R.id.llThird);
		llSecond = (LinearLayout)findViewById(R.id.llSecond);
		llFirst = (LinearLayout)findViewById(R.id.llFirst);
		btnDo = (Button)findViewById(R.id.btnDo);
		btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnDo.setOnClickListener(this);
		btnDo.setText(R.string.shengbei_do_beijiao);
		llShow = (LinearLayout)findViewById(R.id.llShow);
		svResult = (ScrollView)findViewById(R.id.svResult);
		tvTipFirst = (TextView)findViewById(R.id.tipFirst);
		tvTipSecond = (TextView)findViewById(R.id.tipSecond);
		tvTipThird = (TextView)findViewById(R.id.tipThird);
		
		tvDesFirst = (TextView)findViewById(R.id.desFirst);
		tvDesSecond = (TextView)findViewById(R.id.desSecond);
		tvDesThird = (TextView)findViewById(R.id.desThird);
		
		tvResult = (TextView)findViewById(R.id.tvResult);
		svShow = (ScrollView)findViewById(R.id.svShow);
		// Created in the constructor, so every posted frame runs on the looper of the thread that
		// built this view.
		handler = new Handler();
		// isBig still holds its default false here, so a new view always starts in small style
		// until ShowBigStyle is called.
		if(isBig)
			ShowBigStyle();
		else
			ShowLitterStyle();
	}
	
	/**
	 * Clears all three throw slots and the result text and restores the do button and show area,
	 * so each style switch starts a fresh round.
	 */
	private void init(){
		num = 0;
		curDo = 1;
		imgFirst.setImageResource(0);
		tvFirst.setText("");
		imgSecond.setImageResource(0);
		tvSecond.setText("");
		imgThird.setImageResource(0);
		tvThird.setText("");
		btnDo.setVisibility(View.VISIBLE);
		btnDo.setText(btnTxts[0]);
		svResult.setVisibility(View.GONE);
		llShow.setVisibility(View.VISIBLE);
		resultCode = "";
		tvResult.setText("");
		svShow.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Small style hides the choice row and the first and third slots, leaving only the middle slot
	 * that a small throw animates.
	 */
	public void ShowLitterStyle(){
		isBig = false;
		init();
		llWitch.setVisibility(View.GONE);
		llThird.setVisibility(View.INVISIBLE);
		llFirst.setVisibility(View.INVISIBLE);
		
		tvTipFirst.setText("");
		tvDesFirst.setText("");
		tvTipSecond.setText("");
		tvDesSecond.setText("");
		tvTipThird.setText("");
		tvDesThird.setText("");
	}
	
	/**
	 * Big style shows all three slots; both styles run init first and then clear every tip and
	 * description.
	 */
	public void ShowBigStyle(){
		isBig = true;
		init();
		llWitch.setVisibility(View.VISIBLE);
		llThird.setVisibility(View.VISIBLE);
		llFirst.setVisibility(View.VISIBLE);
		
		tvTipFirst.setText("");
		tvDesFirst.setText("");
		tvTipSecond.setText("");
		tvDesSecond.setText("");
		tvTipThird.setText("");
		tvDesThird.setText("");
	}
	
	/**
	 * True while an animation is running, so two runnables never advance num and curDo at once.
	 */
	private boolean isShow = false;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnClose:
			if(onclickBtnListner != null)
				onclickBtnListner.OnclickClose();
			break;
		case R.id.btnDo:
			if(isShow)//如果正在显示，就不能有任何操作
				return;
			if(isBig){
				switch(curDo){
				case 1:
					repeatShowBeijiao(imgFirst, tvFirst);
					break;
				case 2:
					repeatShowBeijiao(imgSecond, tvSecond);
					break;
				case 3:
					repeatShowBeijiao(imgThird, tvThird);
					break;
				// Reached after the third throw, or earlier when a third-face result has forced
				// curDo to 3.
				case 4:
					showResult();
					break;
				}
			}else{
				switch(curDo){
				case 1:
					repeatShowBeijiao(imgSecond, tvSecond);
					break;
				// After the single small throw curDo is 2, so any later tap shows the result.
				default:
					showResult();
					break;
				}
			}
			break;
		}
	}
	
	private String resultCode = "";//如果是大事件，顺序每三个的剩余数...
	
	/**
	 * 获取投币结果
	 */
	private void showResult(){
		// Hides the throw area and button, then looks up the collected digits, e.g. a big round of
		// faces 1, 0, 1 gives key "101", one ending on face 2 first gives "2", a small round a
		// single digit.
		svShow.setVisibility(View.GONE);
		svResult.setVisibility(View.VISIBLE);
		btnDo.setVisibility(View.GONE);
		llShow.setVisibility(View.GONE);
		if(isBig)
			tvResult.setText(BeijiaoExplain.map.get("bigThing")
					.get(resultCode));
		else
			tvResult.setText(BeijiaoExplain.map.get("litterThing")
					.get(resultCode));
	}

	/**
	 * 投币事件监听
	 */
	public interface OnclickBtnListner{
		void OnclickClose();
	}
	
	private OnclickBtnListner onclickBtnListner;
	
	public void setOnclickBtnListner(OnclickBtnListner onclickBtnListner) {
		this.onclickBtnListner = onclickBtnListner;
	}
	
	/**
	 * 控制重复显示阴阳杯交的效果
	 */
	private void repeatShowBeijiao(final ImageView img, final TextView tv){
		Random rand = new Random();
		// Stop point between 12 and 15 frames, so the landing face varies; e.g. max 13 draws
		// frames num 0 to 13 and stops on 13 % 3 = 1.
		final int max = 12 + rand.nextInt(4);
		isShow = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// num passes max only after frame max was drawn, so num is max+1 here; the result
				// methods read num-1 and must run before num is reset.
				if(num > max){
					isShow = false;
					if(isBig)
						ShowBigResult();
					else
						ShowLitterResult();
					num = 0;
					curDo++;//进入下一个摇一摇
					if(isBig)
						btnDo.setText(btnTxts[(curDo-1)%btnTxts.length]);
					else
						btnDo.setText(btnTxts[btnTxts.length-1]);
				}else{
					//显示变动结果
					img.setImageResource(imgs[num%imgs.length]);
					tv.setText(txts[num%txts.length]);
					// Reposts this same runnable every 200 ms until the stop point is passed.
					handler.postDelayed(this, 200);
					num++;
				}
			}
		}, 200);
	}
	
	/**
	 * 获得大事件结果
	 */
	private void ShowBigResult(){
		// A third-face result jumps curDo to 3, so it fills the third row and, after the caller's
		// increment to 4, the next tap shows the result.
		if((num-1)%txts.length == 2)
			curDo = 3;
		if(curDo == 1){
			tvTipFirst.setText(txts[(num-1)%txts.length]);
			tvDesFirst.setText(":"+getResources().getString(bigDesTxts[(num-1)%txts.length]));
		}else if(curDo == 2){
			tvTipSecond.setText(txts[(num-1)%txts.length]);
			tvDesSecond.setText(":"+getResources().getString(bigDesTxts[(num-1)%txts.length]));
		}else if(curDo == 3){
			tvTipThird.setText(txts[(num-1)%txts.length]);
			// The third row takes its description from litterDesTxts, while the first two rows use
			// bigDesTxts.
			tvDesThird.setText(":"+getResources().getString(litterDesTxts[(num-1)%txts.length]));
		}
		
		// Appends one digit from 0 to 2 per throw, so a big key has one to three digits.
		resultCode += ""+(num-1)%txts.length;
		// Scrolls so the newest filled row stays visible.
		svShow.fullScroll(ScrollView.FOCUS_DOWN);
	}
	
	/**
	 * 获得小事件结果
	 */
	private void ShowLitterResult(){
		// A small throw always fills the middle row, the only one shown in small style.
		tvTipSecond.setText(txts[(num-1)%txts.length]);
		tvDesSecond.setText(":"+getResources().getString(litterDesTxts[(num-1)%txts.length]));
		
		resultCode += ""+(num-1)%txts.length;
	}
}
