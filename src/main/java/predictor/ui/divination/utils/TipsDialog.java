/*
 * Shows one tip string in a single text view. settipValue must be called before the dialog is
 * first shown, because onCreate copies the value, passed through MyUtil.TranslateChar, into the
 * view once. A null, empty or blank value leaves the layout's own text.
 */
package predictor.ui.divination.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import predictor.util.MyUtil;
import predictor.xdream.R;

public class TipsDialog extends AlertDialog {
	private Context context ;
	private String tipValue;
	private TextView tip_text;
	public TipsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bugua_tip_item_view);
		initView();
	}
	
	public void settipValue(String tipValue) {
		this.tipValue = tipValue;
	}

	private void initView(){
		tip_text = (TextView) findViewById(R.id.tip_text);
    	if(!isNullEmptyBlank(tipValue)){
    		tip_text.setText(MyUtil.TranslateChar(tipValue,context));
    	}
	}
	
	/**
	 * True for null, for empty strings and for strings that are empty after trim.
	 */
	private static boolean isNullEmptyBlank(String str) {
		return (str == null || "".equals(str) || "".equals(str.trim())) ? true
				: false;
	}
}
