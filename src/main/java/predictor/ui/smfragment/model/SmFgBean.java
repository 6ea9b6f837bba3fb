/*
 * Holder pairing a grid item's title with its icon resource id.
 */
package predictor.ui.smfragment.model;

/** 算命页宫格的一项：名称和图标 */
public class SmFgBean {
	public String title;
	public int icon;

	public SmFgBean(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}
}
