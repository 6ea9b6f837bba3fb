/*
 * Shows a fixed list of temples in a ListView and hands the tapped entry to a registered listener.
 * GetData builds the entries from string and drawable resources in a set order. The adapter
 * renders one copy of that list, while the click handler reads by position from the field list, a
 * second copy in the same order. Rows reuse inflated views through a Holder stored in each view's
 * tag. Without a listener, taps do nothing.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.xdream.R;

/**
 * 选择寺庙的列表View
 */
public class TempleChooseView extends LinearLayout {

	public TempleChooseView(Context context) {
		super(context);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.temple_choose_list, this);
		ListView lvTemples = (ListView) findViewById(R.id.lvTemples);
		// GetData runs twice, once for this field and once for the adapter; positions line up only
		// because both lists are built in the same order.
		list = GetData();
		lvTemples.setAdapter(new AppAdapter(GetData()));
		lvTemples.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the field list, not the adapter's, so the adapter's getItem
				// plays no part in the lookup.
				if(onItemClickListner != null){
					onItemClickListner.onItemClick(list.get(position));
				}
			}
		});
	}
	
	private List<TempleInfo> list;

	/**
	 * Binds each TempleInfo to a row showing its title, description and image.
	 */
	public class AppAdapter extends BaseAdapter {

		private List<TempleInfo> list;

		public AppAdapter(List<TempleInfo> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A null convertView means no recycled row: inflate one, find its three views once and
			// keep them in the tag; otherwise reuse the tag's Holder.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.temple_choose_item, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
				holder.imgGod = (ImageView) convertView.findViewById(R.id.imgGod);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Every field is set on each call, since a recycled row still shows the previous
			// entry's values.
			holder.tvTitle.setText(list.get(position).title);
			holder.tvDes.setText(list.get(position).des);
			holder.imgGod.setImageResource(list.get(position).img);

			return convertView;
		}

	}

	/**
	 * Caches a row's view lookups so recycled rows skip findViewById.
	 */
	static class Holder {
		TextView tvTitle, tvDes;
		ImageView imgGod;
	}
	
	//获取数据数组
	public List<TempleInfo> GetData(){
		List<TempleInfo> lv = new ArrayList<TempleInfo>();
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_gy_temple), 
				getResources().getString(R.string.prophecy_gy_tip), R.drawable.qiuqian_god_gy,"gy"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_gg_temple), 
				getResources().getString(R.string.prophecy_gg_tip), R.drawable.qiuqian_god_gg,"gg"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_mz_temple), 
				getResources().getString(R.string.prophecy_mz_tip), R.drawable.qiuqian_god_mz,"mz"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_hdx_temple), 
				getResources().getString(R.string.prophecy_hdx_tip), R.drawable.qiuqian_god_hdx,"hdx"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_yl_temple), 
				getResources().getString(R.string.prophecy_yl_tip), R.drawable.qiuqian_god_yl,"yl"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_cs_temple), 
				getResources().getString(R.string.prophecy_cs_tip), R.drawable.qiuqian_god_cs,"cs"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_zg_temple), 
				getResources().getString(R.string.prophecy_zg_tip), R.drawable.qiuqian_god_zg,"zg"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_kz_temple), 
				getResources().getString(R.string.prophecy_kz_tip), R.drawable.qiuqian_god_kz,"kz"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_lz_temple), 
				getResources().getString(R.string.prophecy_lz_tip), R.drawable.qiuqian_god_lz,"lz"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_cg_temple), 
				getResources().getString(R.string.prophecy_cg_tip), R.drawable.qiuqian_god_cg,"cg"));
		lv.add(new TempleInfo(getResources().getString(R.string.prophecy_tdg_temple), 
				getResources().getString(R.string.prophecy_tdg_tip), R.drawable.qiuqian_god_tdg,"tdg"));
		return lv;
	}
	
	/**
	 * Receives the TempleInfo of the tapped row.
	 */
	public interface OnItemClickListner{
		void onItemClick(TempleInfo info);
	}
	
	public void setItemClickListner(OnItemClickListner onItemClickListner){
		this.onItemClickListner = onItemClickListner;
	}
	
	/**
	 * Null until set; the click handler checks it before each call.
	 */
	private OnItemClickListner onItemClickListner;
}
