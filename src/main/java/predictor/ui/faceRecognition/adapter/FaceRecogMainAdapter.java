/*
 * Supplies the rows of the face-feature menu, one per ViewBean in the given list. Each row gets
 * the bean's icon resource, and its title and explanation pass through MyUtil.TranslateChar with
 * the context before display. The list is held as given, so changes to it show only after the
 * adapter is refreshed.
 */
package predictor.ui.faceRecognition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import predictor.ui.faceRecognition.model.ViewBean;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 智能人脸菜单列表
 */
public class FaceRecogMainAdapter extends BaseAdapter {
	private Context context;
	private List<ViewBean> list;

	public FaceRecogMainAdapter(Context context, List<ViewBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.face_recog_main_item, parent, false);
		// Views are looked up on every bind because no holder is cached; the row layout must
		// contain all three ids.
		ViewBean bean = list.get(position);
		((ImageView) convertView.findViewById(R.id.iv_face_icon)).setImageResource(bean.icon);
		((TextView) convertView.findViewById(R.id.tv_face_title)).setText(MyUtil.TranslateChar(bean.title, context));
		((TextView) convertView.findViewById(R.id.tv_face_explain)).setText(MyUtil.TranslateChar(bean.explain, context));
		return convertView;
	}
}
