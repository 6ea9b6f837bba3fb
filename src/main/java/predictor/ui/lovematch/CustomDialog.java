/*
 * Builds a titleless dialog from the custom_dialog layout. The Builder collects a title, an
 * optional content view and up to two buttons. create() inflates the layout, fills it and wires
 * each button through setButton. Builder calls may come in any order, but only values set before
 * create() are used.
 */
package predictor.ui.lovematch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import predictor.xdream.R;

/**
 * 带标题、自定义内容和确定/取消按钮的对话框，由Builder创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private View contentView;
		/**
		 * These are string resource ids, and 0, the default, means that button is not shown.
		 */
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveText = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeText = textId;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// This must come before setContentView, because Android rejects window features once
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
			if (contentView != null)
				((FrameLayout) layout.findViewById(R.id.fl_dialog_content)).addView(contentView);
			setButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
			// A button with no text id is set to GONE, so the layout leaves no space for it.
			if (textId == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(textId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A given listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE
					// and must dismiss it itself; without a listener the click just closes the
					// dialog.
					if (listener != null)
						listener.onClick(dialog, which);
					else
						dialog.dismiss();
				}
			});
		}
	}
}
