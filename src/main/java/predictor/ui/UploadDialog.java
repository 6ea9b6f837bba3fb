/*
 * Shows a notice dialog once per app version code. run builds the dialog, but shows it only when
 * the stored flag for the current version code is true or absent. Any dismissal stores false for
 * that version, whether from the close button, the back key or a touch outside, since cancel goes
 * through dismiss. The dialog then stays hidden until the version code changes.
 */
package predictor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import predictor.util.MyUtil;
import predictor.utilies.Utilities;
import predictor.xdream.R;

public class UploadDialog extends Dialog {
	private Button btn_close;
	private TextView tv_version;

	private Activity activity;

	public UploadDialog(Activity context) {
		super(context);
		activity = context;
		init();
	}

	private void init() {
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.upload_dialog_view, null);
		MyUtil.TranslateView(view);
		setContentView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		setCancelable(true);
		// 进来显示后触摸屏幕是否取消dialog，默认是true。
		setCanceledOnTouchOutside(true);
		
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		tv_version.setText("v" + Utilities.GetVersionName(activity));

		btn_close = (Button) view.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Dismissal in any form clears the flag, so the dialog is not offered again for this
		// version.
		setIsShow(activity, false);
	}

	public static void run(Activity context) {
		UploadDialog dialog = new UploadDialog(context);
		// The dialog and its view are built before the flag is checked, even when it will not be
		// shown.
		if (dialog.getIsShow(context)) {
			dialog.show();
		}
	}

	private boolean getIsShow(Context context) {
		SharedPreferences sf = context.getSharedPreferences("appUploadInfo", Context.MODE_PRIVATE);
		// Putting the version code in the key means each new version starts from the default true.
		return sf.getBoolean("isShowDialog" + Utilities.GetVersionCode(context), true);
	}

	private void setIsShow(Context context, boolean isShow) {
		SharedPreferences sf = context.getSharedPreferences("appUploadInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sf.edit();
		edit.putBoolean("isShowDialog" + Utilities.GetVersionCode(context), isShow);
		edit.commit();
	}
}
