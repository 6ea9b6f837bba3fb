/*
 * Holds one accessory as parsed from XML; Serializable so it can travel in an Intent extra.
 * Images, ImageName and Keys are parallel lists indexed together.
 */
package predictor.ui.accessory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 吉祥饰物
public class AccessoryDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<String> Keys = new ArrayList<String>();	// 商品编号
	/**
	 * Defaults to "", so a blank placeholder counts as having no name.
	 */
	public String Name = "";
	public String Attribute;
	/**
	 * A drawable resource id; 0 when no drawable matched.
	 */
	public int Icon;
	public String Introduce;
	public List<Integer> Images = new ArrayList<Integer>();
	public List<String> ImageName = new ArrayList<String>();
	public String Function;
	public String Method;
}
