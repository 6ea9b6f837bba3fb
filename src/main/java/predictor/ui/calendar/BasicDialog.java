/*
 * Shows a titled pop-up whose body is an ExplainView built from a string map passed in by the
 * caller, colored red or green by isRed. The constructor sizes the window the same way AstroDialog
 * does and wires the close button. It styles the tip and a 择日 button that opens AcProgramList,
 * then swaps in the body. showZeri can be called afterwards to make that button visible.
 */
package predictor.ui.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class BasicDialog extends Dialog{
	/**
	 * Kept as a field only so that showZeri can reach the button after construction.
	 */
	private RelativeLayout rl_zeri;
	public BasicDialog(final Activity activity, String title, Map<String,String> dataMap,boolean isRed) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view=inflater.inflate(R.layout.pop_detail_explain, null);
		setContentView(view,new LinearLayout.LayoutParams(
				 DisplayUtil.getDisplaySize(activity).width - DisplayUtil.dip2px(activity, 60),
				 DisplayUtil.dip2px(activity, 500)));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		ImageButton btnClose=(ImageButton) view.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				BasicDialog.this.dismiss();
			}
		});
		TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
		if (isRed) {
			tvTip.setBackgroundResource(R.drawable.pop_tip_red_shape);
		}else {
			tvTip.setBackgroundResource(R.drawable.pop_tip_green_shape);
		}
		tvTip.setText(MyUtil.TranslateChar(title,activity));
		rl_zeri = (RelativeLayout) view.findViewById(R.id.rlZeRi);
		TextView tvJiZrRi=(TextView) view.findViewById(R.id.tvZeRi);
		// The button label is the calendar_ji string resource followed by "择日".
		tvJiZrRi.setText(new StringBuilder(String.valueOf(activity.getString(R.string.calendar_ji))).append("择日").toString());
		if (isRed) {
			rl_zeri.setBackgroundResource(R.drawable.btn_red_stroke_selector);
			tvJiZrRi.setTextColor(activity.getResources().getColor(R.color.red_txt));
		} else {
			rl_zeri.setBackgroundResource(R.drawable.btn_green_stroke_selector);
			tvJiZrRi.setTextColor(activity.getResources().getColor(R.color.green_txt));
		}
		rl_zeri.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Starts AcProgramList from the host activity; the dialog is not dismissed here.
				activity.startActivity(new Intent(activity, AcProgramList.class));
			}
		});
		LinearLayout llMain=(LinearLayout) view.findViewById(R.id.llMain);
		// Whatever the layout placed in llMain is cleared, so the ExplainView becomes its only
		// child.
		llMain.removeAllViews();
		llMain.addView(new ExplainView(activity, isRed, dataMap));
	}
	
	/**
	 * This depends on the constructor having assigned rl_zeri. It changes only visibility and
	 * keeps the colors set at construction.
	 */
	public void showZeri() {
		rl_zeri.setVisibility(View.VISIBLE);
	}
}
