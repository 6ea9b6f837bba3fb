/*
 * Lays out a flat list of PaperInfo entries as a grid of rows, three entries per row, for a
 * ListView. notifyDataSetChanged builds the rows: it pads the list to at least twelve entries with
 * hidden placeholder titles, then groups consecutive triples, with a shorter final row when
 * needed. getView binds up to three cells per row. It hides placeholders and shows a "new" badge
 * when an entry is new and its title is absent from a stored string of clicked ids. A cell click
 * maps its row and column back to the flat list and passes that entry to the OnPaperClickListener.
 * The grid stays empty until notifyDataSetChanged has been called once.
 */
package predictor.ui.paper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.paper.jarclass.PaperInfo;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class PaperAdapter extends BaseAdapter
{
	private List<PaperInfo> list;
	/**
	 * Rows built from list; getCount reports their number, so it is zero until
	 * notifyDataSetChanged runs.
	 */
	private List<List<PaperInfo>> array = new ArrayList<List<PaperInfo>>();
	private LayoutInflater inflater;
	private Context c;
	private OnPaperClickListener onPaperClickListener;
	/**
	 * Minimum number of cells; shorter lists are padded to this size.
	 */
	private static int MINI_COUNT = 12;

	public PaperAdapter(Context c, List<PaperInfo> list, OnPaperClickListener onPaperClickListener) {
		this.list = list;
		this.c = c;
		this.inflater = LayoutInflater.from(c);
		this.onPaperClickListener = onPaperClickListener;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.paper_item, null);
			viewHolder.tvOne = (TextView) convertView.findViewById(R.id.tvOne);
			viewHolder.rlButtonOne = (RelativeLayout) convertView.findViewById(R.id.rlButtonOne);
			viewHolder.imgNew1 = (ImageView) convertView.findViewById(R.id.imgNew1);
			viewHolder.tvTwo = (TextView) convertView.findViewById(R.id.tvTwo);
			viewHolder.rlButtonTwo = (RelativeLayout) convertView.findViewById(R.id.rlButtonTwo);
			viewHolder.imgNew2 = (ImageView) convertView.findViewById(R.id.imgNew2);
			viewHolder.tvThree = (TextView) convertView.findViewById(R.id.tvThree);
			viewHolder.rlButtonThree = (RelativeLayout) convertView.findViewById(R.id.rlButtonThree);
			viewHolder.imgNew3 = (ImageView) convertView.findViewById(R.id.imgNew3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep the visibility from their last use, so every cell except the first is
		// reset before binding.
		viewHolder.tvTwo.setVisibility(View.INVISIBLE);
		viewHolder.rlButtonTwo.setVisibility(View.INVISIBLE);
		viewHolder.tvThree.setVisibility(View.INVISIBLE);
		viewHolder.rlButtonThree.setVisibility(View.INVISIBLE);
		viewHolder.imgNew1.setVisibility(View.INVISIBLE);
		viewHolder.imgNew2.setVisibility(View.INVISIBLE);
		viewHolder.imgNew3.setVisibility(View.INVISIBLE);
		
		List<PaperInfo> info = array.get(position);
		// A comma-free string of clicked data read from the "clickData" preferences; it is matched
		// by substring, so one title contained in another also counts as clicked.
		String temp = c.getSharedPreferences("clickData", Context.MODE_PRIVATE).getString("dataId", "");
		if (array.get(position).size() >= 1) {
			viewHolder.tvOne.setVisibility(View.VISIBLE);
			// Titles longer than five characters get 12sp text; shorter ones get 14sp.
			if (info.get(0).title.length() > 5) {
				viewHolder.tvOne.setTextSize(12);
			} else {
				viewHolder.tvOne.setTextSize(14);
			}
			viewHolder.tvOne.setText(MyUtil.TranslateChar(info.get(0).title, c));
			viewHolder.rlButtonOne.setVisibility(View.VISIBLE);
			viewHolder.rlButtonOne.setOnClickListener(new OnClick(position, 0));
			
			// Placeholder titles start with "NONE", so their button and text are hidden; a real
			// title containing "NONE" would be hidden too.
			if (info.get(0).title.contains("NONE"))
				viewHolder.rlButtonOne.setVisibility(View.INVISIBLE);
			
			if (info.get(0).title.contains("NONE"))
				viewHolder.tvOne.setVisibility(View.INVISIBLE);
			
			// The badge is shown only for entries marked isNew whose title is absent from the
			// clicked string.
			viewHolder.imgNew1.setVisibility(info.get(0).isNew && !temp.contains(info.get(0).title) ? View.VISIBLE : View.INVISIBLE);
		}

		if (array.get(position).size() >= 2) {
			viewHolder.tvTwo.setVisibility(View.VISIBLE);
			if (info.get(1).title.length() > 5) {
				viewHolder.tvTwo.setTextSize(12);
			} else {
				viewHolder.tvTwo.setTextSize(14);
			}
			viewHolder.tvTwo.setText(MyUtil.TranslateChar(info.get(1).title, c));
			viewHolder.rlButtonTwo.setVisibility(View.VISIBLE);
			viewHolder.rlButtonTwo.setOnClickListener(new OnClick(position, 1));
			
			if (info.get(1).title.contains("NONE"))
				viewHolder.rlButtonTwo.setVisibility(View.INVISIBLE);
			
			if (info.get(1).title.contains("NONE"))
				viewHolder.tvTwo.setVisibility(View.INVISIBLE);
			
			viewHolder.imgNew2.setVisibility(info.get(1).isNew && !temp.contains(info.get(1).title) ? View.VISIBLE : View.INVISIBLE);
		}

		if (array.get(position).size() >= 3) {
			viewHolder.tvThree.setVisibility(View.VISIBLE);
			if (info.get(2).title.length() > 5) {
				viewHolder.tvThree.setTextSize(12);
			} else {
				viewHolder.tvThree.setTextSize(14);
			}
			viewHolder.tvThree.setText(MyUtil.TranslateChar(info.get(2).title, c));
			viewHolder.rlButtonThree.setVisibility(View.VISIBLE);
			viewHolder.rlButtonThree.setOnClickListener(new OnClick(position, 2));
			if (info.get(2).title.contains("NONE"))
				viewHolder.rlButtonThree.setVisibility(View.INVISIBLE);
			
			if (info.get(2).title.contains("NONE"))
				viewHolder.tvThree.setVisibility(View.INVISIBLE);
			
			viewHolder.imgNew3.setVisibility(info.get(2).isNew && !temp.contains(info.get(2).title) ? View.VISIBLE : View.INVISIBLE);
		}

		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Rows are rebuilt from scratch on every call, so repeated calls never duplicate rows.
		array.clear();
		
		// pad the list with placeholder entries up to MINI_COUNT
		int temp = MINI_COUNT - list.size();
		// Placeholders are added to the list object passed to the constructor, so the caller's
		// list grows. Once it holds twelve or more entries, later calls add nothing.
		for(int i =0; i<temp; i++) {
			PaperInfo info = new PaperInfo();
			info.title = "NONE" + i;
			list.add(info);
		}
		
		// Example: 7 papers get 5 placeholders, making 12 entries in 4 full rows with other = 0.
		// With 14 papers, other = 2, giving 4 full rows plus a final row of 2.
		int other = list.size() % 3;
		for (int i = 0; i < list.size() - other; i = i + 3) {
			List<PaperInfo> temp1 = new ArrayList<PaperInfo>();
			temp1.add(list.get(i));
			temp1.add(list.get(i + 1));
			temp1.add(list.get(i + 2));
			array.add(temp1);
		}

		List<PaperInfo> temp2 = new ArrayList<PaperInfo>();
		if (other != 0) {
			for (int j = list.size() - other; j < list.size(); j++) {
				temp2.add(list.get(j));
			}
			array.add(temp2);
		}

		super.notifyDataSetChanged();
	}

	public class ViewHolder {
		public TextView tvOne;
		public TextView tvTwo;
		public TextView tvThree;
		public RelativeLayout rlButtonOne;
		public RelativeLayout rlButtonTwo;
		public RelativeLayout rlButtonThree;
		public ImageView imgNew1;
		public ImageView imgNew2;
		public ImageView imgNew3;
	}

	private class OnClick implements android.view.View.OnClickListener {
		private int row;
		private int col;

		public OnClick(int row, int col) {
			this.row = row;
			this.col = col;
		}

		@Override
		public void onClick(View v) {
			if (onPaperClickListener != null) {
				// row * 3 + col finds the flat index because rows are consecutive triples of list.
				onPaperClickListener.onClick(list.get(row * 3 + col));
			}
		}
	}

	public interface OnPaperClickListener {
		void onClick(PaperInfo info);
	}
}
