/*
 * Lets the user pick one of three hide-paper styles, shown as three bordered options. The stored
 * choice is read from PaperUI when the screen opens and highlighted. A click highlights the
 * option, saves style 0, 1 or 2 through PaperUI.setHidePaperStyle, and then calls
 * PaperUI.startPaperState.
 */
package predictor.ui.paper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import predictor.ui.BaseActivity;
import predictor.xdream.R;

public class AcSelectPaper extends BaseActivity {
	
	private LinearLayout ll_check1;
	private LinearLayout ll_check2;
	private LinearLayout ll_check3;
	
	private static final int style_0 = 0;
	private static final int style_1 = 1;
	private static final int style_2 = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_paper);
		getTitleBar().setTitle(R.drawable.nav_title_lingfuge);
		
		ll_check1 = (LinearLayout)findViewById(R.id.ll_check1);
		ll_check2 = (LinearLayout)findViewById(R.id.ll_check2);
		ll_check3 = (LinearLayout)findViewById(R.id.ll_check3);
		
		ll_check1.setOnClickListener(onClickListener);
		ll_check2.setOnClickListener(onClickListener);
		ll_check3.setOnClickListener(onClickListener);
		
		// Option two is highlighted first as the default; it stays selected when the stored style
		// is none of 0, 1 or 2.
		selectCheck(ll_check2);
		
		int style = PaperUI.getHidePaperStyle(this);
		if(style == style_0){
			selectCheck(ll_check1);
		}else if(style == style_1){
			selectCheck(ll_check2);
		}else if(style == style_2){
			selectCheck(ll_check3);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The highlight changes before the style is stored, so the screen reflects the tap
			// even on an id not listed in the switch.
			selectCheck(v);
			switch(v.getId()){
			case R.id.ll_check1:
				PaperUI.setHidePaperStyle(AcSelectPaper.this, style_0);
				break;
			case R.id.ll_check2:
				PaperUI.setHidePaperStyle(AcSelectPaper.this, style_1);
				break;
			case R.id.ll_check3:
				PaperUI.setHidePaperStyle(AcSelectPaper.this, style_2);
				break;
			}
			// Called after every click, including a click on the option that was already selected.
			PaperUI.startPaperState(AcSelectPaper.this, false);
		}
	};
	
	/**
	 * Clears the background of all three options and hides each option's last child, then gives v
	 * the border drawable and shows its last child. It relies on every option's final child being
	 * its selection marker.
	 */
	private void selectCheck( View v){
		ll_check1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		ll_check2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		ll_check3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		ll_check1.getChildAt(ll_check1.getChildCount()-1).setVisibility(View.INVISIBLE);
		ll_check2.getChildAt(ll_check2.getChildCount()-1).setVisibility(View.INVISIBLE);
		ll_check3.getChildAt(ll_check3.getChildCount()-1).setVisibility(View.INVISIBLE);
		
		v.setBackgroundResource(R.drawable.select_paper_background_border);
		((ViewGroup)v).getChildAt(((ViewGroup)v).getChildCount()-1).setVisibility(View.VISIBLE);
		
	}
}
