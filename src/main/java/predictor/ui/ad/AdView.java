/*
 * Shows a looping carousel of ad images in a ViewPager with a dot indicator and advances it on a
 * timer. setData builds the image views and restarts the pager. The adapter reports an effectively
 * endless page count and maps each position back onto the view list by modulo, so startScroll can
 * keep stepping forward one page at a time. A single pending Runnable drives auto-advance: each
 * step waits for the current ad's duration, and a user drag cancels it until the pager settles.
 * Tapping an image performs the ad's action, then notifies the optional OnImageClickListener.
 */
package predictor.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import predictor.download.DownloadApkService;
import predictor.myview.FixedSpeedScroller;
import predictor.ui.AcWebView;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class AdView extends FrameLayout
{
	private ViewPager vp_viewpager;
	private ViewPagerIndicator indicator;
	/**
	 * When data is non-empty, this holds the ad list repeated whole until it has at least three
	 * entries, so its size is a multiple of data's size.
	 */
	private List<View> views = new ArrayList<View>();
	private List<AdUtil.AdInfo> data = new ArrayList<AdUtil.AdInfo>();
	private AdAdapter adapter;
	/**
	 * The one pending auto-advance task, kept so stopScroll can cancel it before another is
	 * posted.
	 */
	private Runnable scrollRunnable;
	private OnImageClickListener onImageClickListener;
	
	private static final int auto_scroll = 800;//viewpager 自动滚动的动画执行速度
	private static final int hand_scroll = 350;//viewpager 手动滚动的动画执行速度
	
	public AdView(Context context)
	{
		this(context, null);
	}
	
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		View.inflate(getContext(), R.layout.ad_view_layout, this);
		if(!isInEditMode())
		{
			indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
			vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
			adapter = new AdAdapter();
			vp_viewpager.setAdapter(adapter);
			vp_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
					
				@Override
				public void onPageSelected(int position)
				{
					indicator.onPageSelected(position);
				}
					
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
					
				@Override
				public void onPageScrollStateChanged(int state)
				{
					// A drag cancels the timer and switches to the faster manual animation; when
					// the pager comes to rest, the timer restarts from the page it landed on.
					if(state == ViewPager.SCROLL_STATE_DRAGGING)
					{
						setViewPagerSpeed(hand_scroll);
						stopScroll();
					}
					else if(state == ViewPager.SCROLL_STATE_IDLE)
					{
						startScroll(vp_viewpager.getCurrentItem(), true);
					}
				}
			});
		}
	}
	
	/**
	 * 设置ViewPager的滚动速度
	 * @param duration 动画时长
	 */
	private void setViewPagerSpeed(int duration)
	{
        try
        {
            // Replaces ViewPager's private mScroller through reflection with a FixedSpeedScroller
            // that uses a linear interpolator; if the lookup or assignment throws, the trace is
            // printed and the pager keeps its current scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            FixedSpeedScroller scr = new FixedSpeedScroller(getContext(), new LinearInterpolator());
            scroller.set(vp_viewpager, scr);
            scr.setmDuration(duration);
        }
        catch (Exception e)
        {
	        e.printStackTrace();
        }
	}
	
	/**
	 * 设置滚动广告的数据
	 * @param infos
	 */
	public void setData(List<AdUtil.AdInfo> infos)
	{
		// An empty list hides the whole view; the adapter then reports zero pages and the posted
		// startScroll returns at once.
		setVisibility(infos.size() <= 0 ? GONE : VISIBLE);
		views.clear();
		data.clear();
		data.addAll(infos);
		// Each pass copies the whole ad list until there are three views: one ad gives 3 views,
		// two ads give 4, and three or more need one pass. With fewer distinct View objects, the
		// current page and its neighbours would need the same view, which instantiateItem can only
		// move, not share.
		while(views.size() < 3 && data.size() > 0)
		{
			for(final AdUtil.AdInfo adInfo : data)
			{
				views.add(getImageView(adInfo));
			}
		}
		adapter.notifyDataSetChanged();
		indicator.init(data.size(), R.drawable.viewpager_indicator_select, DisplayUtil.dip2px(getContext(), 3.0F));
		
		// Posted so it runs after the pager is laid out. Starting at views.size()*100 (400 for
		// four views) leaves room to swipe backwards, and since that is a multiple of
		// views.size(), the first page shown is views[0], the first ad.
		vp_viewpager.post(new Runnable()
		{
			@Override
			public void run()
			{
				startScroll(views.size() * 100, false);
			}
		});
		
	}
	
	/**
	 * 获取广告图片View
	 * @param adInfo
	 * @return
	 */
	private View getImageView(final AdUtil.AdInfo adInfo)
	{
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Action 0 downloads, 1 and 3 both open targetUrl with an ACTION_VIEW intent, and
				// 2 opens the in-app web view; any other value does nothing here. Each failure,
				// including the Activity cast in case 0, is caught and printed.
				switch (adInfo.action)
				{
					case 0 :// 下载
					{
						try
						{
							DownloadApkService.run((Activity) getContext(), "提示", "是否下载" + adInfo.adName + "？", adInfo.adName, adInfo.adName, adInfo.targetUrl, String.valueOf(R.drawable.icon));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
					case 1 :// 外部浏览器打开
					{
						try
						{
							getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.targetUrl)));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
					case 2 :// 内部浏览器打开
					{
						try
						{
							AcWebView.open(getContext(), adInfo.targetUrl);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
					case 3 :// 打开指定URL
					{
						try
						{
							getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.targetUrl)));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
				}
				// The listener runs after the action, whatever the action value was.
				if(onImageClickListener != null) onImageClickListener.onClick(adInfo);
			}
		});
		Bitmap bitmap = adInfo.getImageBitmap(getContext());
		// A null bitmap leaves the ImageView empty but still clickable.
		if(bitmap != null) imageView.setImageBitmap(bitmap);
		return imageView;
	}

	/**
	 * 判断字符串是否为合法数字
	 * @param str
	 * @return
	 */
	private boolean isParseInt(String str)
	{
		try
		{
			Integer.parseInt(str);
			return true;
		}
		catch (Exception e){}
		return false;
	}
	
	private class AdAdapter extends PagerAdapter
	{
		private int mChildCount = 0;

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Position is taken modulo the view count, so one View serves many positions; it is
			// detached from wherever it sits before being added again.
			View v = views.get(position % views.size());
			if(v.getParent() != null) container.removeView(v);
			container.addView(v, 0);
			return v;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getCount()
		{
			// A non-empty list reports Integer.MAX_VALUE pages, so scrolling never reaches an end.
			return views.size() > 0 ? Integer.MAX_VALUE : 0;
		}
		
		/**
		 * Only views no longer in the current list are removed here. Current views are detached only when instantiateItem reuses them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			if(!views.contains(object)) container.removeView((View) object);
		}
		
		@Override
		public void notifyDataSetChanged()
		{
			// Records the page count so getItemPosition answers POSITION_NONE for the items asked
			// about next, which makes the pager rebuild its pages from the new views instead of
			// keeping the old ones.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			if (mChildCount > 0)
			{
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}
	
	/**
	 * 开始滚动
	 */
	public void startScroll()
	{
		startScroll(vp_viewpager.getCurrentItem(), true);
	}
	
	/**
	 * 开始滚动
	 * @param currentITem 开始滚动的位置
	 * @param isSmooth 是否平滑滚动
	 */
	public void startScroll(int currentITem, boolean isSmooth)
	{
		// Cancels any pending step first, so only one timer is queued at a time.
		stopScroll();
		if(vp_viewpager == null || data.size() <= 0) return;
		// Wraps to 0 at the last page, so a far-out start position cannot run past the count.
		if(currentITem >= adapter.getCount() - 1) currentITem = 0;
		vp_viewpager.setCurrentItem(currentITem, isSmooth);
		// Because views repeats data in order, the position modulo data.size() gives the ad on
		// screen: with two ads, page 401 is ad 1. That ad's duration is the delay in milliseconds
		// before the next advance.
		long scrollTime = data.get(vp_viewpager.getCurrentItem() % data.size()).duration;
		postDelayed(scrollRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Each automatic step uses the slower 800 ms animation, then recurses one page
				// further, which posts the next timer.
				setViewPagerSpeed(auto_scroll);
				startScroll(vp_viewpager.getCurrentItem() + 1, true);
			}
		}, scrollTime);
	}
	
	/**
	 * 停止滚动
	 */
	public void stopScroll()
	{
		if(scrollRunnable != null) removeCallbacks(scrollRunnable);
	}
	
	public void setOnImageClickListener(OnImageClickListener onImageClickListener)
	{
		this.onImageClickListener = onImageClickListener;
	}
	
	public interface OnImageClickListener
	{
		void onClick(AdUtil.AdInfo adInfo);
	}
}
