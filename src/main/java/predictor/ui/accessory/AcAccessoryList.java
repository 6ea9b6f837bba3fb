/*
 * Lists every lucky accessory from a bundled XML resource in a GridView and opens the detail
 * screen for the one tapped. onCreate parses the resource through ParseAccessoryList, pads the
 * list to an even length with an empty entry, and attaches the adapter. The adapter hides the
 * image and title for that empty entry, and the click handler ignores it. getTitleImage maps an
 * accessory name to its title drawable and is shared with the detail screen.
 */
package predictor.ui.accessory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

//吉祥饰物 - 列表
public class AcAccessoryList extends BaseActivity {
	
	/**
	 * Null until onCreate parses the resource; the adapter reads it only after setAdapter.
	 */
	private List<AccessoryDetailInfo> data;
	
	private GridView gv_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_accessory_list);
		
		TitleBarView titleBar = this.getTitleBar();
		titleBar.setTitle(R.drawable.nav_title_decoration);
		titleBar.addRightButton(titleBar.getShareButton());
		
		InputStream is = getResources().openRawResource(R.raw.accessory_detail_list);
		try {
			// The parser catches its own errors, so this returns a list even if parsing fails part
			// way, holding the items read so far.
			data = new ParseAccessoryList(is, this).GetList();
		} finally {
			// The stream is always closed, and a failure to close is ignored.
			try { is.close(); } catch (IOException e) { }
		}
		// The placeholder has Name "" and Icon 0, so an odd count such as 19 becomes 20 with a
		// blank last cell.
		if (data.size() % 2 != 0) data.add(new AccessoryDetailInfo());
		
		gv_list = (GridView)this.findViewById(R.id.gv_list);
		gv_list.setAdapter(adapter);
		gv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AccessoryDetailInfo item = data.get(position);
				// Taps on the blank placeholder open nothing.
				if (item.Name == null || item.Name.equals("")) return;
				Intent intent = new Intent(AcAccessoryList.this, AcAccessoryDetail.class);
				// The item is passed as a Serializable extra and read back under the same key by
				// AcAccessoryDetail.
				intent.putExtra("data", item);
				startActivity(intent);
			}
		});
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Created as the activity is constructed, before onCreate; it reads the data field only when
	 * the grid asks for items.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}
		
		@Override
		public int getCount()
		{
			return data.size();
		}
		
		// Caches the three child views in the row's tag so a recycled row skips the findViewById
		// calls.
		class ViewHolder {
			public ImageView iv_image;
			public ImageView iv_title;
			public TextView tv_title;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(AcAccessoryList.this).inflate(R.layout.accessory_gridview_item, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
				holder.iv_title = (ImageView)convertView.findViewById(R.id.iv_title);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			AccessoryDetailInfo item = data.get(position);
			
			// A recycled row may have hidden its image for the placeholder earlier, so both
			// branches set visibility explicitly.
			if (item.Icon == 0)
				holder.iv_image.setVisibility(View.INVISIBLE);
			else
			{
				holder.iv_image.setVisibility(View.VISIBLE);
				holder.iv_image.setImageResource(item.Icon);
			}
			
			String name = item.Name;
			if (name == null || name.equals(""))
			{
				holder.iv_title.setVisibility(View.INVISIBLE);
				holder.tv_title.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.iv_title.setVisibility(View.VISIBLE);
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.iv_title.setImageResource(getTitleImage(name));
				// The text under the title image is the attribute in parentheses, not the name.
				name = "(" + item.Attribute + ")";
				name = MyUtil.TranslateChar(name, AcAccessoryList.this);
				holder.tv_title.setText(name);				
			}
			
			return convertView;
		}
	};
	
	// 根据饰物名称取标题图片，未匹配时返回 0
	public static int getTitleImage(String name)
	{
		int resId = 0;
		if (name.contains("不动明王"))
			resId = R.drawable.decoration_title_bdmw;
		else if (name.contains("大日如来"))
			resId = R.drawable.decoration_title_drrl;
		else if (name.contains("大势至菩萨"))
			resId = R.drawable.decoration_title_dszps;
		else if (name.contains("阿弥陀佛"))
			resId = R.drawable.decoration_title_emtf;
		else if (name.contains("粉水晶手链"))
			resId = R.drawable.decoration_title_fsj;
		else if (name.contains("关公吊坠"))
			resId = R.drawable.decoration_title_gg;
		else if (name.contains("观音吊坠"))
			resId = R.drawable.decoration_title_gyps;
		else if (name.contains("葫芦车挂"))
			resId = R.drawable.decoration_title_hl;
		else if (name.contains("黄水晶手链"))
			resId = R.drawable.decoration_title_hsj;
		else if (name.contains("弥勒佛饰品"))
			resId = R.drawable.decoration_title_mlf;
		else if (name.contains("貔貅饰品"))
			resId = R.drawable.decoration_title_px;
		else if (name.contains("普贤菩萨"))
			resId = R.drawable.decoration_title_pxps;
		else if (name.contains("千手观音"))
			resId = R.drawable.decoration_title_qsgy;
		else if (name.contains("生肖手链"))
			resId = R.drawable.decoration_title_sxsl;
		else if (name.contains("文昌塔"))
			resId = R.drawable.decoration_title_wct;
		else if (name.contains("文殊菩萨"))
			resId = R.drawable.decoration_title_wsps;
		else if (name.contains("虚空藏菩萨"))
			resId = R.drawable.decoration_title_xkzps;
		else if (name.contains("小叶紫檀"))
			resId = R.drawable.decoration_title_xyzt;
		else if (name.contains("紫水晶手链"))
			resId = R.drawable.decoration_title_zsj;
		else
			System.out.println("===" + name);
		return resId;
	}
}
