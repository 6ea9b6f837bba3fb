/*
 * Draws a row of dots for a paged view, plus one separate highlight dot that slides over the row.
 * init stores the count, drawable and spacing, then posts the build so the view's measured height
 * is known. Each dot is a square of that height with equal margins on both sides. onPageSelected
 * moves the highlight by setting its left margin from the page position.
 */
package predictor.ui.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * ViewPager指示器
 * 使用方法：1、把本控件的XML面布局加入到界面中。
 * 2、在 {@link ViewPagerIndicator#init} 中 设置步骤
 */
public class ViewPagerIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener
{
	private int hSpaceDP;//各个点之间的水平距离
	private int count;//viewpager的项数
	private int selectImage;//当前项的图片
	private View selectView;//当前项的图片View
	
	public ViewPagerIndicator(Context context)
	{
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * 设置
	 * @param_ count ViewPager的项数
	 * @param_ selectImage 当前项的背景Id
	 * @param_ hSpaceDP 各个点之间的水平距离
	 */
	public void init(int count, int selectImage, int hSpaceDP)
	{
		this.count = count;
		this.selectImage = selectImage;
		this.hSpaceDP = hSpaceDP;
		removeAllViews();
		// Posted because getIndicatorView sizes the dots from getHeight(), which is 0 before
		// layout.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				initContainer();
			}
		});
	}
	
	/**
	 * 初始化容器
	 */
	private void initContainer()
	{
		LinearLayout containerLayout = new LinearLayout(getContext());
		containerLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(containerLayout);
		for(int i = 0; i < count; i++)
		{
			containerLayout.addView(getIndicatorView(true));
		}
		selectView = getIndicatorView(false);
		addView(selectView);
	}
	
	/**
	 * 获取指示选项组件View
	 * @param_ isNormal 是否为普通样式
	 * @return
	 */
	private View getIndicatorView(boolean isNormal)
	{
		View view = new View(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getHeight(), getHeight());
		layoutParams.rightMargin = hSpaceDP;
		layoutParams.leftMargin = hSpaceDP;
		view.setLayoutParams(layoutParams);
		view.setBackgroundResource(selectImage);
		// All dots share one drawable; only the enabled flag separates the row dots from the
		// highlight.
		view.setEnabled(isNormal);
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(final int position)
	{
		// Selections that arrive before the posted build has created selectView are dropped.
		if(count == 0 || selectView == null) return;
		selectView.post(new Runnable()
		{
			@Override
			public void run()
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectView.getLayoutParams();
				// Each dot takes its width plus two margins. With spacing 3, width 10 and 3 dots,
				// position 301 gives 301 % 3 = 1 and a margin of 1*(10+6)+3 = 19.
				params.leftMargin = (position % count) * (selectView.getWidth() + hSpaceDP +hSpaceDP) + hSpaceDP;
				selectView.setLayoutParams(params);
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state){}
}
