/*
 * Lists the relation kinds between stems (G prefix) and branches (Z prefix); each merging relation
 * has one constant per resulting element.
 */
package fate.power;

/**
 * Relations between stems (G…) and between branches (Z…).
 */
public enum TDRelationType {
	NONE, SAME_ELEMENT,
	GSheng, GKe, GCong,
	GHe_Golden, GHe_Wood, GHe_Water, GHe_Fire, GHe_Earth,
	Zhai, ZXing, ZShanXing, ZCong, ZKe, ZSheng,
	ZLiuhe_Golden, ZLiuhe_Wood, ZLiuhe_Water, ZLiuhe_Fire, ZLiuhe_Earth,
	ZShanhe_Golden, ZShanhe_Wood, ZShanhe_Water, ZShanhe_Fire, ZShanhe_Earth,
	/**
	 * The half forms are separate constants from the full ones on the line above.
	 */
	ZShanhe_Half_Golden, ZShanhe_Half_Wood, ZShanhe_Half_Water, ZShanhe_Half_Fire, ZShanhe_Half_Earth,
	ZShanhui_Golden, ZShanhui_Wood, ZShanhui_Water, ZShanhui_Fire, ZShanhui_Earth
}
