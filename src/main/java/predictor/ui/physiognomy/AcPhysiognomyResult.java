/*
 * Lists the PhysiognomyData items chosen on the previous screen, one row each with name, image and
 * formatted explanation. The tv_empty view is shown when the list is empty. For paired features,
 * the right image is the drawable and the left one is a horizontally mirrored copy decoded from
 * the same resource.
 */
package predictor.ui.physiognomy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.physiognomy.AcPhysiognomy.PhysiognomyData;
import predictor.xdream.R;

public class AcPhysiognomyResult extends BaseActivity {
	
	private List<PhysiognomyData> data;
	private ListView lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_physiognomy_result);
		TitleBarView titleBarView = this.getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_face);
		titleBarView.addRightButton(titleBarView.getShareButton());
		// getCount calls data.size(), so the extra must be present.
		data = (List<PhysiognomyData>) getIntent().getSerializableExtra("data");
		initList();
	}

	private void initList() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setEmptyView(findViewById(R.id.tv_empty));
		lv_list.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder vh;
				if(convertView == null){
					vh = new ViewHolder();
					convertView = LayoutInflater.from(AcPhysiognomyResult.this).inflate(R.layout.physiognomy_result_item, null);
					vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					vh.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
					vh.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
					vh.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				PhysiognomyData item = data.get(position);
				vh.tv_name.setText(item.name);
				vh.iv_right.setImageResource(item.img);
				// Both branches set visibility, bounds and scale type, because a recycled row may
				// come from the other kind. Paired rows align the right image to its start, while
				// single rows hide the left image and center the right one.
				if (item.isPair()) {
					vh.iv_left.setVisibility(View.VISIBLE);
					vh.iv_left.setAdjustViewBounds(true);
					vh.iv_right.setAdjustViewBounds(true);
					vh.iv_right.setScaleType(ImageView.ScaleType.FIT_START);
					// The bitmap is decoded and flipped again on every bind; nothing is cached.
					vh.iv_left.setImageBitmap(flipImage((BitmapFactory.decodeResource(getResources(),item.img))));
				} else {
					vh.iv_left.setAdjustViewBounds(false);
					vh.iv_right.setAdjustViewBounds(false);
					vh.iv_left.setVisibility(View.GONE);
					vh.iv_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				vh.tv_explain.setText("　　"+item.explain.replace(" ", "").replace("#","\n　　"));
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return data.get(position);
			}
			
			@Override
			public int getCount() {
				return data.size();
			}
			
			class ViewHolder{
				public TextView tv_name;
				public TextView tv_explain;
				public ImageView iv_right;
				public ImageView iv_left;
			}
		});
	}
	
	/**
	 * 图片水平翻转
	 */
	private Bitmap flipImage(Bitmap bitmap){
		Matrix matrix = new Matrix();
		// Scaling x by -1 mirrors left to right. createBitmap applies the matrix to the full
		// source, so the result has the same size, and true enables filtering.
		matrix.postScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
