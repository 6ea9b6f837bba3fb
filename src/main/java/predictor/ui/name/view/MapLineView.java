/*
 * Shows five MapLineProgress bars inflated from same_name_line_view and sets their labels, colors
 * and animated values. Callers first pass a shared total and five labels to setTotalValue, which
 * stores them and styles every bar. They then pass five amounts to updateLineProgress, which sets
 * each bar and starts its animation. refreshAnim replays the animations without changing any
 * value. When the first-mode flag is true, all bars share one color and show unnumbered labels.
 */
package predictor.ui.name.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import predictor.util.MyUtil;
import predictor.xdream.R;

public class MapLineView extends FrameLayout {
	private MapLineProgress lp_top_one;// 第一名
	private MapLineProgress lp_top_two;// 第二名
	private MapLineProgress lp_top_three;// 第三名
	private MapLineProgress lp_top_four;// 第四名
	private MapLineProgress lp_top_five;// 第五名
	/**
	 * Shared total given to all five bars; it stays 0 until setTotalValue runs.
	 */
	private float top_one_value = 0;
	private String topOneStr = "";
	private String topTwoStr = "";
	private String topThreeStr = "";
	private String topFourStr = "";
	private String topFiveStr = "";

	/**
	 * Per-rank colors, index 0 for the first bar through index 4 for the fifth; used only when the
	 * first-mode flag is false.
	 */
	private int[] colors_sex = { 0xfff44336, 0xffff6005, 0xffffeb3b, 0xff43a047,
			0xff3f50b5 };
	/**
	 * Resolved during construction; field initializers run after the FrameLayout constructor
	 * returns, so getResources is already usable here.
	 */
	private int color_more = getResources().getColor(
			R.color.same_name_color_main);

	public MapLineView(Context context) {
		super(context);
		init();
	}

	public MapLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Called by both constructors. In the layout editor the bars are not looked up and stay null,
	 * so the other methods can only run on a device.
	 */
	public void init() {
		// 初始化设置
		View.inflate(getContext(), R.layout.same_name_line_view, this);
		// 初始化控件
		if (!isInEditMode()) {
			lp_top_one = (MapLineProgress) findViewById(R.id.lp_top_one);
			lp_top_two = (MapLineProgress) findViewById(R.id.lp_top_two);
			lp_top_three = (MapLineProgress) findViewById(R.id.lp_top_three);
			lp_top_four = (MapLineProgress) findViewById(R.id.lp_top_four);
			lp_top_five = (MapLineProgress) findViewById(R.id.lp_top_five);
		}
	}

	/**
	 * 加载显示
	 */
	private void UIRefresh(boolean isFirst) {
		// Example: with the flag false, the third bar gets colors_sex[2] and the label "3、"
		// followed by topThreeStr; with it true, it gets color_more and topThreeStr alone.
		setLineProgress(
				lp_top_one,
				isFirst ? color_more : colors_sex[0],
				isFirst ? topOneStr : "1、"
						+ topOneStr,
				isFirst);
		setLineProgress(lp_top_two,
				isFirst ? color_more : colors_sex[1],
				isFirst ? topTwoStr : "2、"
						+ topTwoStr,
				isFirst);
		setLineProgress(lp_top_three,
				isFirst ? color_more : colors_sex[2],
				isFirst ? topThreeStr : "3、"
						+ topThreeStr,
				isFirst);
		setLineProgress(lp_top_four,
				isFirst ? color_more : colors_sex[3],
				isFirst ? topFourStr : "4、"
						+ topFourStr,
				isFirst);
		setLineProgress(lp_top_five,
				isFirst ? color_more : colors_sex[4],
				isFirst ? topFiveStr : "5、"
						+ topFiveStr,
				isFirst);
	}

	/**
	 * 设置五个百分比进度条的样式
	 */
	public void setTotalValue(boolean isfirst,float top_one, String topOneStr,
			String topTwoStr, String topThreeStr, String topFourStr,
			String topFiveStr) {
		// The fields must be stored before UIRefresh, because it reads them rather than the
		// parameters.
		this.top_one_value = top_one;
		this.topOneStr = topOneStr;
		this.topTwoStr = topTwoStr;
		this.topThreeStr = topThreeStr;
		this.topFourStr = topFourStr;
		this.topFiveStr = topFiveStr;

		UIRefresh(isfirst);
	}

	/**
	 * Replays each bar's animation with its current amount; the bars must already have been found
	 * by init.
	 */
	public void refreshAnim() {
		lp_top_one.startAnim();
		lp_top_two.startAnim();
		lp_top_three.startAnim();
		lp_top_four.startAnim();
		lp_top_five.startAnim();
	}

	/**
	 * The ints are widened to float one by one. Call setTotalValue first, so each bar already
	 * holds its total before these amounts arrive.
	 */
	public void updateLineProgress(int top_one, int top_two, int top_three,
			int top_four, int top_five) {
		// 更新每一个条的进度，以及设置显示
		float topOne = top_one;
		float topTwo = top_two;
		float topThree = top_three;
		float topFour = top_four;
		float topFive = top_five;
		setLineProgress(lp_top_one, topOne);
		setLineProgress(lp_top_two, topTwo);
		setLineProgress(lp_top_three, topThree);
		setLineProgress(lp_top_four, topFour);
		setLineProgress(lp_top_five, topFive);
	}

	private void setLineProgress(MapLineProgress mapLineProgress, float amount) {
		// 设置当前数值并播放动画
		mapLineProgress.setAmount(amount);
		mapLineProgress.startAnim();
	}

	private void setLineProgress(MapLineProgress mapLineProgress, int color,
			String str, boolean isFirst) {
		// Every bar receives the same top_one_value as its total, so the five bars share one
		// total.
		mapLineProgress.setDrawPerent(isFirst);
		// 设置总数、颜色以及文字
		mapLineProgress.setTotal(top_one_value);
		mapLineProgress.setProgressColor(color);

		// The text is always black, whatever color the bar has.
		mapLineProgress.setTextColor(0xff000000);
		mapLineProgress.setText(MyUtil.TranslateChar(str, getContext()));
	}
}
