/*
 * Dialog content for choosing or typing a tag. A grid of preset tags from PreferenceMarkHistory
 * fills the text field when one is tapped, and the last grid item clears the field for free
 * typing. OK and Cancel go to the listener set through setOnButtonListner, and OK passes the
 * field's current text. While the user is not logged in, a hint with a link to AcUserLogin is
 * shown.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import predictor.ui.AcUserLogin;
import predictor.user.UserLocal;
import predictor.xdream.R;

/**
 * 标签输入对话框
 *
 */
public class MarkTagInputView extends LinearLayout implements View.OnClickListener {
	private Button btnOk, btnCancel;
	private EditText edTag;
	private GridView gvTagList;
	private List<String> tags;
	private LinearLayout llHintUpload;
	private TextView tvToLogin;

	public MarkTagInputView(Context context) {
		super(context);
		init();
	}

	/**
	 * Passing this as the root attaches the inflated layout to this view, so the findViewById
	 * calls below find its children.
	 */
	private void init() {
		inflate(getContext(), R.layout.mark_tag_input_view, this);
		btnOk = (Button) this.findViewById(R.id.btnOk);
		btnCancel = (Button) this.findViewById(R.id.btnCancel);
		edTag = (EditText) this.findViewById(R.id.edTag);
		gvTagList = (GridView) this.findViewById(R.id.gvTagList);
		llHintUpload = (LinearLayout)this.findViewById(R.id.llHintUpload);
		tvToLogin = (TextView)this.findViewById(R.id.tvToLogin);
		// The list must hold at least one tag, because the first tag prefills the field and the
		// last one acts as the custom-entry item.
		tags = getData();
		gvTagList.setAdapter(new TagAdapter(tags));
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		edTag.setText(tags.get(0));
		tvToLogin.setOnClickListener(this);
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if(UserLocal.IsLogin(getContext())){
			llHintUpload.setVisibility(View.GONE);
		}else{
			llHintUpload.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// When no listener is set, OK and Cancel do nothing.
			if (onButtonListner != null) {
				onButtonListner.clickOk(edTag.getEditableText().toString());
			}
			break;
		case R.id.btnCancel:
			if (onButtonListner != null) {
				onButtonListner.clickCancel();
			}
			break;
		case R.id.tvToLogin:
			getContext().startActivity(new Intent(getContext(),AcUserLogin.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Caches the tag button of one grid item.
	 */
	static class Holder {
		Button btnTag;
	}

	class TagAdapter extends BaseAdapter {
		private List<String> data;

		public TagAdapter(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(MarkTagInputView.this
						.getContext()).inflate(R.layout.mark_tag_item, null);
				holder.btnTag = (Button) convertView.findViewById(R.id.btnTag);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.btnTag.setText(data.get(position));
			// The last item clears and focuses the field instead of copying its own label.
			if (position == getCount() - 1) {
				holder.btnTag.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Deselects every child currently in the grid so that only the tapped
						// button stays selected.
						int count = parent.getChildCount();
						for (int i = 0; i < count; i++) {
							parent.getChildAt(i).findViewById(R.id.btnTag)
									.setSelected(false);
						}
						((Button) v).setSelected(true);
						MarkTagInputView.this.edTag.setText("");
						MarkTagInputView.this.edTag.requestFocus();
					}
				});
			} else {
				holder.btnTag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = parent.getChildCount();
						for (int i = 0; i < count; i++) {
							parent.getChildAt(i).findViewById(R.id.btnTag)
									.setSelected(false);
						}
						((Button) v).setSelected(true);
						// Copies the tapped tag into the field, and OK later passes it to clickOk.
						edTag.setText(((Button) v).getText());
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Stays null until setOnButtonListner is called.
	 */
	private OnButtonListner onButtonListner;

	public static interface OnButtonListner {
		public void clickOk(String tag);

		public void clickCancel();
	}

	public void setOnButtonListner(OnButtonListner onButtonListner) {
		this.onButtonListner = onButtonListner;
	}

	private List<String> getData() {
		List<String> list = PreferenceMarkHistory.getTags(getContext());
		return list;
	}
}
