/*
 * Holder pairing a drawable resource id with its display name for MyAdapter.
 */
package predictor.ui.marry.model;

/**
 * 合婚首页列表的一行：图标和名称
 */
public class acMarryMainListBean {
	public int drawableId;
	public String name;

	public acMarryMainListBean(int drawableId, String name) {
		this.drawableId = drawableId;
		this.name = name;
	}
}
