/*
 * Wraps a FaceLineProgress inflated from a layout and forwards calls to it. updateLineProgress
 * sets the bar's amount and color, and setZero followed by rising setProgress calls animates it.
 */
package predictor.ui.faceRecognition.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import predictor.xdream.R;

public class FaceLineView extends FrameLayout{
	private FaceLineProgress progress;
	public FaceLineView(Context context) {
		super(context);
		init();
	}

	public FaceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		View.inflate(getContext(), R.layout.face_progress_line_view, this);
			// The inner bar is not looked up in the layout editor, so progress stays null there.
			if (!isInEditMode()) {
				progress = (FaceLineProgress) findViewById(R.id.lp_top_one);
			}
		}
	

	public void refreshAnim(){
	}
	
	public void setZero(){
		progress.setZero();
	}
	public void setProgress(int t){
		progress.setProgress(t);
	}

	public void updateLineProgress(int value) {
		setLineProgress(progress, value);
	}

	/**
	 * 设置进度条的颜色等信息
	 * 
	 * @param lineProgress
	 * @param value
	 */
	private void setLineProgress(FaceLineProgress lineProgress, float value) {
		// 设置参数
		lineProgress.setAmount(value);// 进度条的当前进度
		// Color is read from resources on every update.
		lineProgress.setProgressColor(getResources().getColor(
				R.color.fece_pink_color));// 进度条的颜色

	}
}
