/*
 * Pairs each title in one string array with the drawable id at the same index in a typed array,
 * producing SmFgBean items.
 */
package predictor.ui.smfragment;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.smfragment.model.SmFgBean;
import predictor.xdream.R;

public class ContentProvider {
	public static List<SmFgBean> getSmFglist(Context context){
		List<SmFgBean> list=new ArrayList<SmFgBean>();
		TypedArray img=context.getResources().obtainTypedArray(R.array.sm_fg_img);
		// Reads indexes 0 to 7; an image slot without a resource gives id 0.
		for(int j=0;j<8;j++){
			list.add(new SmFgBean(context.getResources().getStringArray(R.array.sm_fg_tit)[j], img.getResourceId(j, 0)));
		}
		img.recycle();
		return list;
	}
}
