/*
 * Shows the user-agreement dialog until the user agrees. A private preference flag is checked
 * first and is set only when the user agrees.
 */
package predictor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 用户协议与隐私政策对话框：同意后不再显示，不同意则关闭界面
 */
public class ProtocolView {

	private static final String SP_NAME = "protocol";

	public static void show(final Activity activity) {
		if (activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("agree", false)) return;
		// Not cancelable, so back or an outside tap cannot dismiss it; the user must pick one of
		// the two buttons.
		new AlertDialog.Builder(activity)
				.setTitle(MyUtil.TranslateChar(activity.getString(R.string.protocol_title), activity))
				.setMessage(MyUtil.TranslateChar(activity.getString(R.string.protocol_text), activity))
				.setCancelable(false)
				.setPositiveButton(MyUtil.TranslateChar(activity.getString(R.string.protocol_agree), activity), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("agree", true).apply();
						dialog.dismiss();
					}
				})
				.setNegativeButton(MyUtil.TranslateChar(activity.getString(R.string.protocol_disagree), activity), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining saves nothing, so the dialog appears again the next time show
						// is called.
						activity.finish();
					}
				}).show();
	}
}
