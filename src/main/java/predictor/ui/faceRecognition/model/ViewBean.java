/*
 * One menu row for FaceRecogMainAdapter: icon resource id, title and explanation, read as public
 * fields.
 */
package predictor.ui.faceRecognition.model;

/**
 * 智能人脸菜单的一行：图标、标题和说明
 */
public class ViewBean {
	public int icon;
	public String title;
	public String explain;

	public ViewBean(int icon, String title, String explain) {
		this.icon = icon;
		this.title = title;
		this.explain = explain;
	}
}
