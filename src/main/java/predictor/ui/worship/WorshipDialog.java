/*
 * A title-less dialog that shows one message with a confirm and a cancel button, sized to 80% of
 * the display width. The constructor inflates the layout and looks up the text and button views.
 * The setters use those views, so they only work on a constructed dialog, and each returns the
 * dialog so calls can be chained before show(). A button given a null listener gets a shared
 * listener that just dismisses the dialog.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class WorshipDialog extends Dialog{
	private TextView tv_text;
	private Button btn_ok;
	private Button btn_cancel;
	private LayoutInflater inflater;

	public WorshipDialog(Activity ctx) {
		super(ctx);
		// Must run before setContentView below, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout's own background visible
		// around the content.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.worship_dialog_view, null);
		// Width is 80% of the display width, e.g. 1080 px gives 864 px. The height wraps,
		// so it follows the content.
		setContentView(v, new LinearLayout.LayoutParams((int) (DisplayUtil.getDisplaySize(ctx).width*0.8f),LinearLayout.LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		tv_text = (TextView) v.findViewById(R.id.tv_text);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
	}
	
	public WorshipDialog setMessage(CharSequence charSequence){
		tv_text.setText(charSequence);
		return this;
	}
	public WorshipDialog setPositiveButton(CharSequence charSequence, final View.OnClickListener clickListener){
		btn_ok.setText(charSequence);
		// A non-null listener replaces the default dismiss, so the dialog stays open after the
		// click unless that listener dismisses it.
		if(clickListener==null){
			btn_ok.setOnClickListener(onNullClickListener);
		}else{
			btn_ok.setOnClickListener(clickListener);
		}
		return this;
	}
	public WorshipDialog setNegativeButton(CharSequence charSequence, final View.OnClickListener clickListener){
		btn_cancel.setText(charSequence);
		View.OnClickListener cancelClickListener = null;
		if(clickListener==null){
			cancelClickListener = onNullClickListener;
		}else{
			cancelClickListener = clickListener;
		}
		btn_cancel.setOnClickListener(cancelClickListener);
		return this;
	}
	private WorshipDialog setNeutralButton(CharSequence charSequence, final DialogInterface.OnClickListener clickListener){
		return this;
	}
	/**
	 * Default action for either button when no listener is given. As an instance field initializer
	 * it is assigned before the constructor body runs.
	 */
	private View.OnClickListener onNullClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
