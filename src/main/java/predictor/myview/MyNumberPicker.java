/*
 * Number picker from the net.simonvt library whose selectable values are a list of strings, shown
 * as traditional characters when CommonData asks for it, with values 0 to size-1 as indexes into
 * the list.
 */
package predictor.myview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import predictor.ui.CommonData;
import predictor.utilies.Translation;

public class MyNumberPicker extends NumberPicker {
public MyNumberPicker(Context context, AttributeSet attrs) {
	super(context, attrs);
}
public MyNumberPicker(Context context) {
	super(context);
}
	public void setData(List<String> list) {
		setInputTextBackgroundColor(0xffffb8b7);
		final int count = list.size();

		// Converted copies in list order; the picker's value is the index into this array.
		final String[] values = new String[count];
		for (int i = 0; i < list.size(); i++){
			values[i]=fanyi(list.get(i));
		}
		// Sets the range before the displayed values; if any of these steps throws, the value is
		// reset to 0 and the values are applied again.
		try{
			setMinValue(0);
			setMaxValue(values.length-1);
			setDisplayedValues(values);

			setOnValueChanged();
		}catch(Exception x){
			setValue(0);
			setDisplayedValues(values);
			setOnValueChanged();
		}
		
	}
	
	private String fanyi(String s){
		if(CommonData.isTrandition()){
			return Translation.ToTradition(s);
		}else{
			return s;
		}
	}

	private void setOnValueChanged() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	
	/**
	 * Selects by index into the list last passed to setData.
	 */
	public void setSelected(int position) {
		this.setValue(position);
	}

}
