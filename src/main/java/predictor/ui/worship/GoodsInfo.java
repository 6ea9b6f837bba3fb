/*
 * Holds one worship good's catalogue fields plus the isBuy and isPut flags that the list adapter
 * computes, and resolves drawable names to resource ids.
 */
package predictor.ui.worship;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String key = "", SKU = "", kind = "", image = "";
	public String name, introduce, type;
	public int icon, price;
	public boolean isBuy, isPut;
	
	private static Map<String, Integer> goodsImageMap = new HashMap<String, Integer>();
	/**
	 * Looks up the name as a drawable in the app package and caches the result. A cached 0 (not
	 * found) is looked up again on the next call, and any exception returns 0.
	 */
	public static final synchronized int getGoodsImageId(Context context, String goodsImage) {
		try {
			Integer id = goodsImageMap.get(goodsImage);
			if (id == null || id == 0) {
				id = context.getResources().getIdentifier(goodsImage, "drawable", context.getPackageName());
				goodsImageMap.put(goodsImage, id);
			}
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
