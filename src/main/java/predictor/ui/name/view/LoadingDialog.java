/*
 * Static helpers for a titleless message dialog: createLoadingDialog shows it at once and returns
 * it, and closeDialog dismisses it later.
 */
package predictor.ui.name.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import predictor.xdream.R;

/**
 * 加载中对话框：转圈加一行提示
 */
public class LoadingDialog {

	/** 创建并显示 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = View.inflate(context, R.layout.loading_dialog, null);
		((TextView) v.findViewById(R.id.tv_loading_msg)).setText(msg);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.show();
		return dialog;
	}

	public static void closeDialog(Dialog dialog) {
		// A null or already hidden dialog is accepted and left alone.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
