/*
 * Offers a choice between a small and a big matter, plus a help button that opens a dialog.
 * initView inflates the layout, routes all three clicks to this view's onClick, and builds one
 * help dialog that is reused for every press. onClick tells the listener true for the big option
 * and false for the small one.
 */
package predictor.ui.prophecy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import predictor.myview.MyDialog;
import predictor.xdream.R;

public class ShengbeiChooseView extends LinearLayout implements View.OnClickListener{

	private LinearLayout llLitterThing,llBigThing;
	private OnChooseBigOrLitterListner onChooseBigOrLitterListner;
	private ImageView btnWhat;
	private MyDialog dialog;
	
	public ShengbeiChooseView(Context context) {
		super(context);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		View.inflate(getContext(), R.layout.shengbei_choose_view, this);
		llLitterThing = (LinearLayout) findViewById(R.id.llLitterThing);
		llBigThing = (LinearLayout) findViewById(R.id.llBigThing);
		btnWhat = (ImageView) findViewById(R.id.btnWhat);
		// Tints the help icon white; any failure here is ignored so the view is still built.
		try{
			btnWhat.setColorFilter(getResources().getColor(android.R.color.white));
		}catch(Exception e){
			
		}
		
		llLitterThing.setOnClickListener(this);
		llBigThing.setOnClickListener(this);
		btnWhat.setOnClickListener(this);
		
		dialog = new MyDialog(getContext());
		TextView whatIsBeijiao = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.what_is_beijiao, null);
		// Touching anywhere on the help text dismisses the dialog, and returning true consumes the
		// touch.
		whatIsBeijiao.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return true;
			}
		});
		dialog.setContentView(whatIsBeijiao);
		
	}
	
	@Override
	public void onClick(View v) {
		// All three views share this handler, so they are told apart by view id.
		switch (v.getId()) {
		case R.id.btnWhat:
			dialog.show();
			break;
		case R.id.llLitterThing:
			// Without a listener, a choice is ignored.
			if(onChooseBigOrLitterListner!=null)
				onChooseBigOrLitterListner.Onchoose(false);
			break;
		case R.id.llBigThing:
			if(onChooseBigOrLitterListner!=null)
				onChooseBigOrLitterListner.Onchoose(true);
			break;

		}
	}
	
	public void setOnChooseBigOrLitterListner(OnChooseBigOrLitterListner onChooseBigOrLitterListner) {
		this.onChooseBigOrLitterListner = onChooseBigOrLitterListner;
	}

	public interface OnChooseBigOrLitterListner{
		void Onchoose(boolean isBig);
	}
	
	
}
