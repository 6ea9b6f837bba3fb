/*
 * Lists categories, each a map whose last key names the category and whose value is its item list.
 * getView shows the category title and lays the items out three per row as clickable text. A click
 * starts AcQueryDateMarry for 嫁娶 and AcQueryDate for any other item, passing the category and item
 * as the kind and program extras. All text passes through fanyi, which converts to traditional
 * characters when CommonData asks for it.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class KindAdapter extends BaseAdapter {
	private List<Map<String, List<String>>> data;
	private Context c;

	public KindAdapter(Context c, List<Map<String, List<String>>> data) {
		this.c = c;
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, List<String>> info = this.data.get(position);
		String key = "";
		// The loop keeps the last key; with the expected single-entry map that is the only one.
		for (String k : info.keySet()) {
			key = k;
		}
		final List<String> items = info.get(key);
		// Moves 嫁娶 to the front of the list stored in the map itself, so the change persists and
		// repeated calls keep it first.
		if (items.contains("嫁娶")) {
			items.remove("嫁娶");
			items.add(0, "嫁娶");
		}

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.c).inflate(
					R.layout.kind_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvKind = ((TextView) convertView
					.findViewById(R.id.tvKind));
			viewHolder.llProgram = (LinearLayout) convertView
					.findViewById(R.id.llProgram);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvKind.setText(fanyi(key));
		// A recycled view still holds the rows of its previous position.
		viewHolder.llProgram.removeAllViews();

		Onclick onclick = new Onclick(key);

		// Row count is items rounded up to a multiple of three. For example, 7 items give 2 + 1 =
		// 3 rows, and the last row shows one item with slots 2 and 3 hidden.
		int sum = items.size() / 3 + (items.size() % 3 == 0 ? 0 : 1);
		LinearLayout.LayoutParams pra = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < sum; i++) {
			View item = LayoutInflater.from(this.c).inflate(
					R.layout.three_program_layout, null);
			TextView btnItem1 = (TextView) item.findViewById(R.id.btnItem1);
			TextView btnItem2 = (TextView) item.findViewById(R.id.btnItem2);
			TextView btnItem3 = (TextView) item.findViewById(R.id.btnItem3);

			btnItem1.setText(fanyi(items.get(i * 3)));
			btnItem1.setOnClickListener(onclick);

			// Slots past the end of the list throw and are hidden as INVISIBLE, which keeps
			// the row layout intact.
			try {
				btnItem2.setText(fanyi(items.get(i * 3 + 1)));
				btnItem2.setOnClickListener(onclick);
			} catch (Exception e) {
				btnItem2.setVisibility(View.INVISIBLE);
				btnItem3.setVisibility(View.INVISIBLE);
			}
			try {
				btnItem3.setText(fanyi(items.get(i * 3 + 2)));
				btnItem3.setOnClickListener(onclick);
			} catch (Exception e) {
				btnItem3.setVisibility(View.INVISIBLE);
			}

			viewHolder.llProgram.addView(item, pra);
		}

		return convertView;
	}

	private String fanyi(String simple) {
		return CommonData.isTrandition() ? Translation.ToTradition(simple)
				: simple;
	}

	static class ViewHolder {
		public TextView tvKind;
		public GridView gvProgram;
		public LinearLayout llProgram;
	}

	class Onclick implements View.OnClickListener {
		private String kind = "";
		private String program = "";

		public Onclick(String kind) {
			this.kind = kind;
		}

		public void onClick(View v) {
			TextView btn = (TextView) v;
			this.program = btn.getText().toString();
			// The button shows translated text, so both the simplified and the translated form of
			// 嫁娶 must match. The program extra carries the text as displayed.
			if ((this.program.equals("嫁娶"))
					|| (this.program.equals(KindAdapter.this.fanyi("嫁娶")))) {
				Intent intent = new Intent(KindAdapter.this.c,
						AcQueryDateMarry.class);
				intent.putExtra("kind", this.kind);
				intent.putExtra("program", this.program);
				KindAdapter.this.c.startActivity(intent);
			} else {
				Intent intent = new Intent(KindAdapter.this.c,
						AcQueryDate.class);
				intent.putExtra("kind", this.kind);
				intent.putExtra("program", this.program);
				KindAdapter.this.c.startActivity(intent);
			}
		}
	}
}
