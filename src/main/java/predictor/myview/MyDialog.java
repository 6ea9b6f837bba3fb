/*
 * Wraps a Dialog built with the whats_new_theme style, which back or a touch outside can cancel,
 * and passes content, show, dismiss and dismiss-listener calls through to it. setProperty resizes
 * the dialog window and centres it.
 */
package predictor.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import predictor.xdream.R;

public class MyDialog {
	private Dialog dialog;

	private Context context;
	
	/**
	 * True on API 11 and above; computed once, when the class loads.
	 */
	public static boolean isAPI11 = (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB);
	
	public MyDialog(Context ctx) {
		context = ctx;
		dialog = new Dialog(ctx, R.style.whats_new_theme);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * @param v
	 *            设置界面
	 */
	public void setContentView(View v){
		dialog.setContentView(v);
	}
	public void setContentView(View v,ViewGroup.LayoutParams params){
		dialog.setContentView(v,params);
	}
	/**
	 * 显示Dialog
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * 销毁Dialog
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * 添加销毁监听事件
	 * 
	 * @param onDismissListener
	 */
	public void setOndismisListner(DialogInterface.OnDismissListener onDismissListener) {
		dialog.setOnDismissListener(onDismissListener);
	}

	/**
	 * 设置弹出窗属性 位置 大小等
	 * 
	 * @param width
	 * @param height
	 */
	public void setProperty(int width, int height) {
		// Edits the window's current attributes and sets them back so the window applies them;
		// width and height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
		WindowManager.LayoutParams wl = dialog.getWindow()
				.getAttributes();
		wl.width = width;
		wl.height = height;
		wl.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(wl);
	}
}
