/*
 * A button-like RelativeLayout whose label lives in a TextView inflated from a layout; setText and
 * getText write and read that TextView.
 */
package predictor.ui.faceRecognition.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import predictor.xdream.R;

public class MyPositiveButton  extends RelativeLayout{
	private TextView textView;

	public MyPositiveButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		LayoutInflater.from(context).inflate(R.layout.my_positive_button_view, this, true);
		textView = (TextView) findViewById(R.id.textview);
		// Makes the container itself receive clicks and focus, as a button would.
		setClickable(true);
		setFocusable(true);
	}

	public MyPositiveButton(Context context) {
		this(context, null);
	}
	
	public void setText(String value){
		textView.setText(value);
	}
	
	public String getText(){
		// Returns the shown text with surrounding whitespace removed.
		return textView.getText().toString().trim();
	}
	
}
