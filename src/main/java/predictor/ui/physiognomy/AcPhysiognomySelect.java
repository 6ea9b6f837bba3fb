/*
 * Grid of the feature types passed in the "data" extra. Tapping one marks it as the only selected
 * item and redraws the grid, so its cell shows the pressed background. It then opens
 * AcPhysiognomyResult with a list holding just that item. The isSelect flags live on the objects
 * in this activity's list and drive the background in getView.
 */
package predictor.ui.physiognomy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseActivity;
import predictor.ui.physiognomy.AcPhysiognomy.PhysiognomyData;
import predictor.xdream.R;

/**
 * 单项面相：从一种部位的各型中选一项，打开AcPhysiognomyResult显示它的解释
 */
public class AcPhysiognomySelect extends BaseActivity {
	private List<PhysiognomyData> data;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_physiognomy_select);
		this.getTitleBar().setTitle(R.drawable.nav_title_face);
		// The extra must be a serialized List of PhysiognomyData; the cast is unchecked.
		data = (List<PhysiognomyData>) getIntent().getSerializableExtra("data");
		GridView gv_grid = (GridView) findViewById(R.id.gv_grid);
		adapter = new BaseAdapter() {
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
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(AcPhysiognomySelect.this).inflate(R.layout.physiognomy_select_item, null);
				PhysiognomyData item = data.get(position);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
				((ImageView) convertView.findViewById(R.id.iv_img)).setImageResource(item.img);
				((LinearLayout) convertView.findViewById(R.id.ll_background)).setBackgroundResource(
						item.isSelect ? R.drawable.btn_white_pressed_shape4 : R.drawable.btn_white_selector4);
				return convertView;
			}
		};
		gv_grid.setAdapter(adapter);
		gv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing every flag first keeps at most one item selected.
				for (PhysiognomyData p : data) p.isSelect = false;
				PhysiognomyData item = data.get(position);
				item.isSelect = true;
				adapter.notifyDataSetChanged();
				// The result screen takes a list, so the single choice is wrapped in a one-element
				// ArrayList, which is Serializable for the extra.
				ArrayList<PhysiognomyData> result = new ArrayList<PhysiognomyData>();
				result.add(item);
				Intent intent = new Intent(AcPhysiognomySelect.this, AcPhysiognomyResult.class);
				intent.putExtra("data", result);
				startActivity(intent);
			}
		});
	}
}
