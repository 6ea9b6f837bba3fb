/*
 * A themed dialog that shows image-and-label choices in a grid and reports the tapped position to
 * a listener. Builder collects the items, labels, column type and listener; create builds the
 * dialog and, when items are non-empty, installs a DialogAdapter and registers the dialog as the
 * grid's click handler. Each tap calls the listener first and then toggles the adapter's expanded
 * position, which is a static field and so shared by every dialog and adapter in the process.
 */
package predictor.ui.marry.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import predictor.xdream.R;

public class MarryChooseItemDialogUtil extends Dialog implements AdapterView.OnItemClickListener {
   
    /** 展开的位置 */
    private static int expandPosition=-1;
	private int[] mItems;
	private String[] mItem_more;
	private int mType;
	private DialogInterface.OnClickListener mSingleChoiceClickListener;
	private GridView grid;
	private DialogAdapter adapter;
	/**
	 * Nothing in this class changes it, so it stays true and onItemClick forwards every tap
	 * whenever a listener is set.
	 */
	private boolean mIsSingleChoice = true;

	public MarryChooseItemDialogUtil(Context context, int theme) {
		super(context, theme);
		setupViews();
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored when no listener was supplied; the listener receives the dialog itself
		// and the grid position.
		if (mIsSingleChoice && mSingleChoiceClickListener != null) {
			mSingleChoiceClickListener.onClick(this, position);
			adapter.serStates(position);
		}
	}

	/**
	 * Called from the constructor, so grid exists before setSingleChoiceItems uses it.
	 */
	private void setupViews() {
		setContentView(R.layout.marry_choose_item_dialog_view);
		grid = (GridView) findViewById(R.id.list);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setSingleChoiceItems(int type, int[] items, String[] item_more, int checkedItem, DialogInterface.OnClickListener listener) {
		mItems = items;
		mType = type;
		mItem_more = item_more;
		mSingleChoiceClickListener = listener;
		// With null or empty items no adapter or click listener is installed, but the column count
		// below is still set.
		if (items != null && items.length > 0) {
			adapter = new DialogAdapter(getContext(), items,item_more,checkedItem);

			grid.setAdapter(adapter);
			grid.setOnItemClickListener(this);
			grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

		}
		// Type 0 lays the grid out in two columns; any other value gives three.
		if(type == 0){
			grid.setNumColumns(2);
		}else{
			grid.setNumColumns(3);
		}
	}

	public static class DialogAdapter extends BaseAdapter {

		private int[] items;
		private String[] items_more;
		
		private Context context;

		public DialogAdapter() {
		}

		public DialogAdapter(Context context, int[] items,String[] items_more,int checkedItem) {
			this.context = context;
			this.items = items;
			this.items_more= items_more;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Toggles the expanded position: from -1, tapping 2 sets 2; tapping 2 again resets it to
		 * -1; tapping 4 instead moves it to 4. notifyDataSetChanged then redraws the grid.
		 */
		public void serStates(int curr_position){
			if(expandPosition==curr_position){
				expandPosition=-1;
			}else{
				expandPosition=curr_position;
			}
			 notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycles rows through the ViewHolder tag, so findViewById runs only once per
			// inflated view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.marry_list_item, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.img.setImageResource(items[position]);
			// items_more needs at least as many entries as items, since position ranges over
			// items.length.
			viewHolder.text.setText(items_more[position]);
			return convertView;
		}

		static class ViewHolder {
			ImageView img;
			TextView text;
		}
	}

	public static class Builder {
		private final Context mContext;
		private MarryChooseItemDialogUtil mAlertDialog;
		private int mType;
		private int[] mItems;
		private String[] mItem_more;
		private DialogInterface.OnClickListener mSingleChoiceClickListener;
		private int mCheckedItem;
		private boolean mIsSingleChoice = true;
		private View mView;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setSingleChoiceItems(int type, int[] items,String[] item_more, int checkedItem, DialogInterface.OnClickListener listener) {
			mType = type;
			mItems = items;
			mItem_more = item_more;
			mSingleChoiceClickListener = listener;
			mCheckedItem = checkedItem;
			return this;
		}

		public void setView(View view) {
			this.mView = view;
		}

		/**
		 * Each call builds a new dialog with the CustomAlertDialogBackground theme and keeps it as
		 * mAlertDialog; items are applied only when non-empty.
		 */
		public MarryChooseItemDialogUtil create() {
			MarryChooseItemDialogUtil alertDialog = new MarryChooseItemDialogUtil(mContext, R.style.CustomAlertDialogBackground);
			if (mItems != null && mItems.length > 0 && mIsSingleChoice){
				alertDialog.setSingleChoiceItems(mType,mItems, mItem_more, mCheckedItem, mSingleChoiceClickListener);
			}

			mAlertDialog = alertDialog;
			return alertDialog;
		}

		/**
		 * Creates a fresh dialog on every call before showing it, so repeated show calls never
		 * reuse an earlier instance.
		 */
		public MarryChooseItemDialogUtil show() {
			create();
			mAlertDialog.show();
			return mAlertDialog;
		}
		
	}
	
}
