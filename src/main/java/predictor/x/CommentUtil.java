/*
 * Asks the user to rate the app in the market and records a good-comment mark keyed by
 * DEFAULT_USER and the current version code. showCommentView shows a two-button dialog, and the
 * comment button opens the market page and stamps startTime. The host activity must forward its
 * activity result to SaveCommentMark. That method writes the mark only if at least TIME_SECOND
 * seconds passed, so startTime has to be set before it runs.
 */
package predictor.x;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.util.Date;

import predictor.questions.GoodCommentValidator;
import predictor.utilies.Utilities;
import predictor.xdream.R;

public class CommentUtil {

	private Context context;

	private Dialog dlg;

	private Button btnCommand;
	private Button btnNext;

	/** 打开市场评价的时间 */
	private Date startTime = null;

	public static final int COMMENT = 100;

	/**
	 * Minimum number of whole seconds spent in the market for the rating to count.
	 */
	private int TIME_SECOND = 6;

	/** 默认用户名 */
	public final String DEFAULT_USER = "user";

	public CommentUtil(Context context) {
		this.context = context;
	}

	/** 保存好评标记 */
	public void SaveCommentMark(int requestcode, String toast) {
		if (requestcode == COMMENT) {
			Date endTime = new Date();
			// startTime is set only by the comment button, so this expects that button to have
			// been pressed first.
			long time = endTime.getTime() - startTime.getTime();
			// Division truncates, so 7.9 s counts as 7 and passes, while 5.5 s counts as 5 and
			// fails.
			int senconds = (int) (time / 1000.0);
			// Once the mark exists for this version, no toast is shown and nothing is rewritten.
			if (!HasComment()) {
				if (senconds >= TIME_SECOND) {
					Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
					GoodCommentValidator.WriteKey(DEFAULT_USER, Utilities
							.GetVersionCode(context), context);
				} else {
					Toast.makeText(context, R.string.good_comment_fail,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/** 评价 */
	private void GiveComment(Context c) {
		try {
			// An existing mark launches the page without a result, so SaveCommentMark is never
			// triggered. Otherwise the request code COMMENT routes the return back to it.
			if (HasComment()) {
				Uri uri = Uri.parse("market://details?id="
						+ c.getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				((Activity) c).startActivity(it);
			} else {
				Uri uri = Uri.parse("market://details?id="
						+ c.getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				((Activity) c).startActivityForResult(it, COMMENT);
			}
		} catch (Exception e) {
			// This catches any launch failure, such as no app handling market URIs, or a context
			// that is not an Activity.
			Toast.makeText(c,
					"您手机上没有安装市场应用,无法评分", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public boolean HasComment() {
		return GoodCommentValidator.HasGoodComment(DEFAULT_USER, Utilities
				.GetVersionCode(context), context);
	}

	public void showCommentView() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.command_pop_layout, null);
		dlg = new Dialog(context, R.style.whats_new_theme);
		dlg.setContentView(layout);

		btnCommand = (Button) layout.findViewById(R.id.btnCommand);
		btnNext = (Button) layout.findViewById(R.id.btnNext);

		MyOnClick onclick = new MyOnClick(context);
		btnCommand.setOnClickListener(onclick);
		btnNext.setOnClickListener(onclick);

		dlg.show();
	}

	class MyOnClick implements OnClickListener {
		private Context context;

		public MyOnClick(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// Either button closes the dialog, and the next button does nothing else.
			dlg.dismiss();
			switch (v.getId()) {
			case R.id.btnCommand:
				GiveComment(context);
				// The launch is asynchronous, so this stamp is in place before the activity result
				// comes back.
				startTime = new Date();
				break;
			case R.id.btnNext:

				break;
			}

		}

	}

}
