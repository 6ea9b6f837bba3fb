/*
 * Holds the four edges of a coin's placement as integers set once in the constructor and read back
 * through getters.
 */
package predictor.ui.divination.model;

/**
 * 铜钱的放置位置
 */
public class MoneyPoint {
	private int left, right, top, bottom;

	public MoneyPoint(int left, int right, int top, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}
}
