/*
 * A ScrollView whose own touch handling can be switched off with setValue(false).
 */
package predictor.ui.faceRecognition.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private boolean value= true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	protected boolean myValue(){
		
		
		return this.value;
	}
	
	public void setValue(boolean value){
		this.value = value;
	}
	/*顶置ScrollView 触摸事件失效*/
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// When value is false this returns false without calling the ScrollView handler, so the
		// view does not handle the event itself.
		return myValue()==true ? super.onTouchEvent(ev):myValue();
	}
}
