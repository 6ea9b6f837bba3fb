/*
 * Guides the user through seven feature pages in the fixed order of baseData, showing each type's
 * list in a grid where at most one item per page is selected. index tracks the current page, and
 * load refills gridData from the received map for that page. Choosing an item advances
 * automatically, and moving past the last page triggers the result button. That button gathers
 * every selected item across all types, in baseData order, and passes them to AcPhysiognomyResult.
 * Choices live in the isSelect flags of the objects in data, so going back to a page shows the
 * earlier pick.
 */
package predictor.ui.physiognomy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import predictor.ui.BaseActivity;
import predictor.ui.physiognomy.AcPhysiognomy.PhysiognomyData;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class AcPhysiognomyAll extends BaseActivity{
	/**
	 * Page order and titles. Each first column must be a key of the received map, because load and
	 * getResult call data.get on it.
	 */
	private static final String[][] baseData = {
		{"face","脸型"},
		{"ear","耳型"},
		{"eyebrow","眉型"},
		{"eye","眼型"},
		{"nose","鼻型"},
		{"mouth","嘴型"},
		{"philtrum","人中"},
	};
	private Map<String, List<PhysiognomyData>> data;
	private GridView gv_grid;
	private BaseAdapter adapter;
	private TextView tv_title;
	private Button btn_up;
	private Button btn_next;
	private Button btn_result;
	
	private List<PhysiognomyData> gridData;
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_physiognomy_all);
		this.getTitleBar().setTitle(R.drawable.nav_title_face);
		
		data = (Map<String, List<PhysiognomyData>>) getIntent().getSerializableExtra("data");
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_result = (Button) findViewById(R.id.btn_result);
		btn_up.setOnClickListener(onClickListener);
		btn_next.setOnClickListener(onClickListener);
		btn_result.setOnClickListener(onClickListener);
		initGrid();
		// index starts at 0, so the face page is shown first.
		load(index);
		
	}
	
	private void initGrid() {
		gv_grid = (GridView) findViewById(R.id.gv_grid);
		gridData = new ArrayList<PhysiognomyData>();
		adapter = new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return gridData.get(position);
			}
			
			@Override
			public int getCount() {
				return gridData.size();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder vh;
				if(convertView == null){
					vh = new ViewHolder();
					convertView = LayoutInflater.from(AcPhysiognomyAll.this).inflate(R.layout.physiognomy_select_item, null);
					vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
					vh.ll_background = (LinearLayout) convertView.findViewById(R.id.ll_background);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				// Positions 0 and 1 get 6dp of top padding. Every other position is reset, because
				// convertView may be a recycled top cell.
				if(position < 2) {
					convertView.setPadding(0, DisplayUtil.dip2px(AcPhysiognomyAll.this, 6), 0, 0);
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
				PhysiognomyData item = gridData.get(position);
				vh.tv_name.setText(item.name);
				vh.iv_img.setImageResource(item.img);
				vh.ll_background.setBackgroundResource(item.isSelect ? R.drawable.btn_white_pressed_shape4 : R.drawable.btn_white_selector4);
				return convertView;
			}
			
			class ViewHolder{
				public TextView tv_name;
				public ImageView iv_img;
				public LinearLayout ll_background;
			}
		};
		
		gv_grid.setAdapter(adapter);
		gv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// All flags are cleared first, which keeps at most one selection per page. Tapping
				// the selected item turns it off, and tapping another item moves the selection
				// there.
				boolean isSelect = gridData.get(position).isSelect;
				for (PhysiognomyData p : gridData) {
					p.isSelect = false;
				}
				isSelect = isSelect ? false : true;
				gridData.get(position).isSelect = isSelect;
				adapter.notifyDataSetChanged();
				// Only a new selection advances the page; deselecting stays put. On the last page,
				// next() opens the results instead.
				if (isSelect) onClickListener.onClick(btn_next);
			}
		});
	}
	
	private List<PhysiognomyData> getResult(){
		List<PhysiognomyData> list = new ArrayList<PhysiognomyData>();
		for(int i = 0; i < baseData.length;i ++){
			String key = baseData[i][0];
			// data.get(key) is not null-checked, so every baseData key needs a list in the map.
			for (PhysiognomyData p : data.get(key)) {
				if(p.isSelect) list.add(p);
			}
		}
		return list;
	}

	@SuppressLint("NewApi")
	private void load(final int index){
		gridData.clear();
		// The title is 1-based: index 2 shows "3.请选择对应的眉型".
		tv_title.setText((index+1) + ".请选择对应的"+baseData[index][1]);
		gridData.addAll(data.get(baseData[index][0]));
		adapter.notifyDataSetChanged();
		// Posted so setSelection runs after the grid has taken the new data. It scrolls to the
		// first selected item, or to position 0 when nothing on the page is selected.
		gv_grid.post(new Runnable() {
			
			@Override
			public void run() {
				int position = 0;
				for (int i = 0; i < gridData.size();i ++){
					if(gridData.get(i).isSelect){
						position = i;
						break;
					}
				}
				gv_grid.setSelection(position);
			}
		});
	}
	
	private void up(){
		// On the first page, going back does nothing.
		if (index != 0) {
			index--;
			load(index);
		}
	}
	
	private void next(){
		// At index 6, the last baseData row, the result button is clicked instead of moving past
		// the array.
		if(index >= baseData.length-1){
			btn_result.performClick();
		} else {
			index++;
			load(index);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_up:
				up();
				break;
			case R.id.btn_result:
				Intent intent = new Intent();
				intent.setClass(AcPhysiognomyAll.this, AcPhysiognomyResult.class);
				// getResult builds an ArrayList, which satisfies the Serializable cast.
				intent.putExtra("data", (Serializable) getResult());
				startActivity(intent);
				break;
			case R.id.btn_next:
				next();
				break;
			}
		}
	};
}
