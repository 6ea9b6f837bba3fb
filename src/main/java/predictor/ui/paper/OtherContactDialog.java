/*
 * Dialog that shows AcPaper.TEL in a formatted line and offers to dial it or close. It keeps the
 * Activity to read strings and to start the dialer.
 */
package predictor.ui.paper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 其他联系方式：显示客服电话，可拨打
 */
public class OtherContactDialog extends Dialog {
	private Activity activity;

	public OtherContactDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(MyUtil.TranslateChar(activity.getString(R.string.paper_other_contact), activity));
		setContentView(R.layout.dialog_other_contact);
		((TextView) findViewById(R.id.tvContactTel)).setText(
				MyUtil.TranslateChar(activity.getString(R.string.paper_contact_tel, AcPaper.TEL), activity));
		findViewById(R.id.btnContactCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so it does not stay over the dialer.
				dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AcPaper.TEL)));
			}
		});
		findViewById(R.id.btnContactClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
