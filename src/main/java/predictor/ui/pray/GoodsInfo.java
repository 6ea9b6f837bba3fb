/*
 * Serializable item description. GfSharePre matches image against stored values and builds slot
 * keys from kind.
 */
package predictor.ui.pray;

import java.io.Serializable;

public class GoodsInfo implements Serializable{
	private static final long serialVersionUID = 1L;	
	public String key = "";
	public String SKU = ""; 
	public boolean isRecycle;
	public String kind = ""; 
	public String image = ""; 
	public String name; 
	public String type;
	public String introduce;
	public int icon;
}
