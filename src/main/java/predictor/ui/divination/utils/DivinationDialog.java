/*
 * Shows a name, a line of text and an image for one result, plus a button whose click handler the
 * caller supplies. The values and the listener must be set before the dialog is first shown.
 * onCreate inflates the layout and initView copies them into the views once, so later setter calls
 * do not change what is visible. Text passes through MyUtil.TranslateChar with the stored context,
 * and blank values leave the layout's own content.
 */
package predictor.ui.divination.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import predictor.util.MyUtil;
import predictor.xdream.R;

public class DivinationDialog extends AlertDialog {
	private Context context ;
	private String gua_nameValue;
	private String gua_txtValue;
	/**
	 * Empty by default, so without setGua_imgValue no drawable lookup happens.
	 */
	private String gua_imgValue = "";
	private TextView gua_name;
	private TextView gua_txt;
	private ImageView gua_img;
	private Button gua_btn;
	private View.OnClickListener gua_btnListener;
	public DivinationDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bugua_dialog_item_view);
		initView();
	}

	public void setGua_nameValue(String gua_nameValue) {
		this.gua_nameValue = gua_nameValue;
	}

	public void setGua_txtValue(String gua_txtValue) {
		this.gua_txtValue = gua_txtValue;
	}

	public void setGua_imgValue(String gua_imgValue) {
		this.gua_imgValue = gua_imgValue;
	}

	public void setGuaBtnClickListener(View.OnClickListener listener) {
		this.gua_btnListener = listener;
	}

	private void initView(){
        gua_name = (TextView) findViewById(R.id.gua_name);
        gua_txt = (TextView) findViewById(R.id.gua_txt);
        gua_img = (ImageView) findViewById(R.id.gua_img);
        gua_btn = (Button) findViewById(R.id.gua_btn);
        // If no listener was set, null is passed and the button gets no click handler.
        gua_btn.setOnClickListener(gua_btnListener);
    	if(!isNullEmptyBlank(gua_nameValue)){
    		gua_name.setText(MyUtil.TranslateChar(gua_nameValue,context));
    	}
    	if(!isNullEmptyBlank(gua_txtValue)){
    		gua_txt.setText(MyUtil.TranslateChar(gua_txtValue,context));
    	}
    	if(!isNullEmptyBlank(gua_imgValue)){
    		// Resolves a drawable by name at run time; for example, the value "011" looks up
    		// gua_img_011 in this package. getIdentifier returns 0 when no such drawable exists.
    		gua_img.setImageResource(context.getResources().getIdentifier("gua_img_"+gua_imgValue, "drawable", context.getPackageName()));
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
