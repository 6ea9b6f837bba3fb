/*
 * Renders the user's sign-in history as a swipeable calendar, with one page per month. updateData
 * picks a source: cached sign records, an empty current month, or an empty month that is redrawn
 * after a background fetch. getCalendars turns those records into per-month cell lists and also
 * refills the title list. updateView then rebuilds one grid page per month and jumps to the
 * newest. Page order and title order match because both follow the ascending yyyyMM keys.
 */
package predictor.ui.sign;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import predictor.myview.GrapeGridview;
import predictor.ui.ViewPagerViewAdapter;
import predictor.ui.sign.SignData.SignInfo;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class SignCalendarView extends LinearLayout{
	private ViewPager vp_pager;
	
	/**
	 * The same list instance is handed to the pager adapter in init, and updateView refills it in
	 * place before notifying that adapter.
	 */
	private List<View> views;
	private TextView tv_title;

	
	/**
	 * One "year年month月" title per page, in page order; getCalendars rewrites it and onPageScrolled
	 * reads it by page index.
	 */
	private List<String> title = new ArrayList<String>();
	public SignCalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}
	public SignCalendarView(Context context)
	{
		this(context, null);
	}
	
	private void init()
	{
		inflate(getContext(), R.layout.sign_calendar_view, this);
		// In the layout editor only the inflation runs, so views and title stay unset there.
		if(!isInEditMode()){
		tv_title = (TextView) findViewById(R.id.tv_title);
		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		views = new ArrayList<View>();
		vp_pager.setAdapter(new ViewPagerViewAdapter(views));
		vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			
			@Override
			public void onPageSelected(int position) {
				
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// onPageScrolled fires throughout a drag with the leftmost visible page, so the
				// title follows the page being dragged; the size check guards against a title list
				// shorter than the page count.
				if(title != null && title.size() > 0 && title.size() > position)
				{
					tv_title.setText(MyUtil.TranslateChar(title.get(position), getContext()));
				}
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
		}
	}
	
	
	private void updateView(Map<String, List<SignCalendar>> data)
	{
		views.clear();
		// Removing the pager's children as well as clearing the list makes the pager rebuild every
		// page from the refilled list.
		vp_pager.removeAllViews();
		
		for(Entry<String, List<SignCalendar>> es : data.entrySet())
		{
			views.add(getViewPagerItem(es.getValue()));
			
		}
		vp_pager.getAdapter().notifyDataSetChanged();
		// Posting defers the jump until the pager has processed notifyDataSetChanged; the last
		// page is the newest month because the map is sorted ascending.
		vp_pager.post(new Runnable() {
			
			@Override
			public void run() {
				// jump to the last (most recent) month
				vp_pager.setCurrentItem(views.size() - 1, false);
				
			}
		});
	}
	
	
	/**
	 * Builds one month page: a 7-column grid, Sunday first, matching the layout produced by
	 * getCalendarItem, with a transparent selector and 8dp vertical padding.
	 */
	private View getViewPagerItem(List<SignCalendar> data)
	{
		GrapeGridview gridView = new GrapeGridview(getContext());
		gridView.setSelector(new ColorDrawable(0));
		gridView.setPadding(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 8));
		gridView.setNumColumns(7);
		
		gridView.setAdapter(new BaseAdapter() {
			// One listener per page, so every click on that page's today cell reuses the same gift
			// dialog.
			private OnClickListener giftOnClickListener = new OnClickListener() {
				
				
				private SignGiftDialog signGiftDialog;


				@Override
				public void onClick(View v) {
					// The dialog is created lazily on first click; later clicks dismiss it before
					// showing it again.
					if(signGiftDialog == null)
					{
						signGiftDialog = new SignGiftDialog(getContext());
						signGiftDialog.setOnGiveGiftListener(new SignGiftDialog.OnGiveGiftListener() {
							
							
							@Override
							public void onGive() {
								// After a gift is given this notifies the pager's adapter, not
								// this grid's adapter.
								vp_pager.getAdapter().notifyDataSetChanged();
								
							}
						});
					}
					else
					{
						
						signGiftDialog.dismiss();
					}
					signGiftDialog.show();
										
										
				}
			};
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh item layout is inflated on every call, so each state below is set from
				// scratch.
				View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_calendar_item, null);
				TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
				ImageView iv_sign = (ImageView) view.findViewById(R.id.iv_sign);
				ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
				ImageView iv_delay_sign = (ImageView) view.findViewById(R.id.iv_delay_sign);
				SignCalendar signCalendar = data.get(position);
				
				tv_day.setText(new StringBuilder().append(signCalendar.day).toString());
				// Today's cell gets white text only while unsigned, because it then sits on the
				// today marker; days from neighbouring months are lighter grey.
				tv_day.setTextColor(signCalendar.isCurrentMonth ? (signCalendar.isToday && !signCalendar.isSign ? Color.WHITE : 0xff404040) : 0xff9f9c97);
				// 127 draws the sign image at about half opacity for the filler days from adjacent
				// months.
				setAlpha(iv_sign, signCalendar.isCurrentMonth ? 255 : 127);
				iv_sign.setVisibility(signCalendar.isSign || signCalendar.isToday ? View.VISIBLE : View.INVISIBLE);				
				iv_sign.setImageResource(signCalendar.isSign ? R.drawable.sign_img_sign : R.drawable.sign_calendar_today);
				iv_gift.setVisibility(View.GONE);
				iv_delay_sign.setVisibility(View.GONE);
				// Every flag-driven view and listener is reset here before the today and streak
				// branches set them.
				view.setOnClickListener(null);
				
				// Today's cell never shows a streak marker, only the gift icon, and that only when
				// SignData.isNeedGiveMoney allows it.
				if(signCalendar.isToday)
				{
					boolean isNeed = SignData.isNeedGiveMoney(getContext());
					if(isNeed)
					{
						iv_gift.setVisibility(View.VISIBLE);
						view.setOnClickListener(giftOnClickListener);
						setGiftAnim(iv_gift);
						
					}
					
				}
				else
				{
					
					if(signCalendar.is3day)
					{
						iv_delay_sign.setVisibility(View.VISIBLE);
						view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(getContext(), MyUtil.TranslateChar("连续3天签到，额外赠送10个易币大礼包！", getContext()), Toast.LENGTH_SHORT).show();
							}
						});
					}
					// If a cell carries both flags, this second listener replaces the first, so
					// the 7-day message wins.
					if(signCalendar.is7day)
					{
											
						iv_delay_sign.setVisibility(View.VISIBLE);
						view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(getContext(), MyUtil.TranslateChar("连续7天签到，额外赠送35个易币大礼包！", getContext()), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				return view;
			}
			
			// Combines a one-second grow from half to double size, held at the end, with an
			// endless back-and-forth tilt and sideways sway, so the gift icon keeps wobbling.
			private void setGiftAnim(View view)
			{
				AnimationSet animationSet = new AnimationSet(false);
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 2f, 0.5f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				scaleAnimation.setDuration(1000);
				scaleAnimation.setFillAfter(true);
				animationSet.addAnimation(scaleAnimation);
				
				// Pivot x 0.5 and y 0.6 of the view's own size puts the swing point slightly below
				// centre.
				RotateAnimation rotateAnimation = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.6f);
				rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				rotateAnimation.setDuration(600);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation.setRepeatMode(Animation.REVERSE);
				animationSet.addAnimation(rotateAnimation);
				
				
				// Sideways sway from minus half to plus half of the icon's own width; the vertical
				// offset stays zero.
				TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				translateAnimation.setDuration(600);
				translateAnimation.setFillAfter(true);
				translateAnimation.setRepeatCount(Animation.INFINITE);
				translateAnimation.setRepeatMode(Animation.REVERSE);
				animationSet.addAnimation(translateAnimation);
				
				view.startAnimation(animationSet);
				
			}
		
			// Takes the 0–255 integer alpha, not the 0–1 float form.
			private void setAlpha(ImageView view, int alpha)
			{
				view.setAlpha(alpha);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public SignCalendar getItem(int position) {
				return data.get(position);
			}
			
			@Override
			public int getCount() {
				return data.size();
			}
		});
		
		return gridView;
	}
	
	
	
	
	
	
	
	
	public void updateData()
	{
		if(UserLocal.IsLogin(getContext()))
		{
			final UserInfo userInfo = UserLocal.ReadUser(getContext());
			// Cached records are tried first; a non-empty cache is rendered without any network
			// work.
			Map<String, List<SignInfo>> signInfos = SignData.getSignDataCache(getContext(), userInfo.User);
			if(signInfos != null && signInfos.size() > 0)
			{
				Map<String, List<SignCalendar>> map = getCalendars(signInfos);
				
				updateView(map);
			}
			else
			{
				// The current month is drawn empty at once so the view is never blank while the
				// fetch runs.
				Map<String, List<SignCalendar>> map = getCalendars(null);
				updateView(map);
				// The fetch runs off the main thread, and onPostExecute rereads the cache on the
				// main thread before rebuilding the pages.
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						SignData.getSignDataService(getContext());
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						Map<String, List<SignCalendar>> map = getCalendars(SignData.getSignDataCache(getContext(), userInfo.User));
						updateView(map);
						
					};
					
				}.execute(); 
			}
		}
		else
		{
			
			Map<String, List<SignCalendar>> map = getCalendars(null);
			updateView(map);
		}
	}
	
	
	public Map<String, List<SignCalendar>> getCalendars(Map<String, List<SignInfo>> signInfos) {
		Map<String, List<SignCalendar>> map;
		// With no records, only the current month is returned; its key joins year and month
		// without padding, so May 2024 becomes "20245".
		if(signInfos == null || signInfos.size() <= 0)
		{
			int[] ymd = DateUtils.getYMD(new Date());
			List<SignCalendar> signCalendars = getCalendarItem(ymd[0], ymd[1]);
			map = new TreeMap<String, List<SignCalendar>>();
			title.clear();
			title.add(new StringBuilder().append(ymd[0]).append("年").append(ymd[1]).append("月").toString());
			map.put(new StringBuilder().append(ymd[0]).append(ymd[1]).toString(), signCalendars);
		}
		else
		{
			// day counts the entries of the consecutive-sign map built from the cached data, not
			// from the signInfos argument.
			int day = 0;
			if(UserLocal.IsLogin(getContext()))
			{
				final UserInfo userInfo = UserLocal.ReadUser(getContext());
				Map<String, List<SignInfo>> continuousMap = SignData.getContinuousSign(SignData.getSignDataCache(getContext(), userInfo.User));
				day = continuousMap.size();
			}
			SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			SimpleDateFormat sdfYM = new SimpleDateFormat("yyyyMM", Locale.getDefault());
			
			// A TreeMap keyed by zero-padded yyyyMM sorts months chronologically; today's month is
			// always added, so it gets a page even without records.
			Map<String, Date> months = new TreeMap<String, Date>();
			Map<String, List<SignInfo>> signInfoMap = new HashMap<String, List<SignData.SignInfo>>();
			Date today = new Date();
			months.put(sdfYM.format(today), today);
			for(Entry<String, List<SignInfo>> es : signInfos.entrySet())
			{
				List<SignInfo> si = es.getValue();
				// Only the first record in each list is read, so each list must be non-empty, and
				// its date decides the month and the day.
				months.put(sdfYM.format(si.get(0).date), si.get(0).date);
				
				signInfoMap.put(sdfYMD.format(si.get(0).date), si);
			}
			title.clear();
			map = new TreeMap<String, List<SignCalendar>>();
			for(Entry<String, Date> es : months.entrySet())
			{
				
				Date date = es.getValue();
				int[] ymd = DateUtils.getYMD(date);
				title.add(new StringBuilder().append(ymd[0]).append("年").append(ymd[1]).append("月").toString());
				List<SignCalendar> signCalendars = getCalendarItem(ymd[0], ymd[1]);
				
				for (int i = 0; i < signCalendars.size(); i++) {
					SignCalendar signCalendar = signCalendars.get(i);
					String key = sdfYMD.format(signCalendar.date);
					// A cell counts as signed when any record falls on its date, including filler
					// cells from the adjacent month.
					signCalendar.isSign = signInfoMap.get(key) != null;
					if(signCalendar.isToday)
					{
						if(day < 3)
						{
							// Marks the cell that would complete a 3-day streak: with today at
							// index 10 and day 1, index 10 − 1 + 2 = 11 gets is3day, and the 7-day
							// rule below marks index 15. The index can never be negative here, so
							// only one past the list's end throws, and the catch then leaves the
							// mark unset.
							int targetIndex = i - day + 3 - 1;
							try {
								signCalendars.get(targetIndex).is3day = true;
							} catch (Exception e) {
							}
						}
						if(day < 7)
						{
							int targetIndex = i - day + 7 - 1;
							try {
								signCalendars.get(targetIndex).is7day = true;
							} catch (Exception e) {
							}
						}
					}
				}
				map.put(sdfYM.format(date), signCalendars);
			}
		}
		return map;
	}
	
	
	/**
	 * Returns the month's days preceded by the previous month's days back to Sunday and followed
	 * by the next month's days up to Saturday, so the list fills whole 7-day weeks.
	 */
	private List<SignCalendar> getCalendarItem(int year, int month){
		List<SignCalendar> dates = new ArrayList<SignCalendar>();
		Calendar calendar  = Calendar.getInstance();
		//当前系统时间
		int toYear = calendar.get(Calendar.YEAR);
		int toMonth = calendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, while year and month here count from 1.
		toMonth += 1;
		int toDay = calendar.get(Calendar.DAY_OF_MONTH);
		//设置为某年某月1号，获得当前月份的最大天数，循环添加
		
		calendar.set(year, month - 1, 1);
		int maxSize = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for(int i = 0;i < maxSize;i++){
			calendar.set(Calendar.DAY_OF_MONTH, i + 1);
			boolean isToday = false;
			if(toYear == year && toMonth == month && toDay == (i + 1))
			{
				isToday = true;
			}
			dates.add(new SignCalendar(calendar.getTime(), i + 1, false, true, isToday));
		}
		//添加某月前面的空缺天数
		calendar.set(year, month - 1, 1);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		if(week != Calendar.SUNDAY){
			int j = 0;
			// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so this adds week − 1 days: a
			// month starting on Wednesday (4) gets 3 filler days. Because each one goes to index
			// 0, earlier dates end up first.
			for(int i = week;i > 1;i--){
				
				//逐次减一天，把前面的日期插到开头
				calendar.add(Calendar.DATE,-1);
				dates.add(j, new SignCalendar(calendar.getTime(), calendar.get(Calendar.DAY_OF_MONTH), false, false, false));
			}
		}
		//添加某月后面的空缺天数
		calendar.set(year, month - 1, 1);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		week = calendar.get(Calendar.DAY_OF_WEEK);
		if(week != Calendar.SATURDAY){
			// A month ending on Thursday (5) gets 7 − 5 = 2 trailing days, Friday and Saturday.
			for(int i = 0;i < 7 - week;i++){
				calendar.add(Calendar.DATE, 1);
				dates.add(new SignCalendar(calendar.getTime(), calendar.get(Calendar.DAY_OF_MONTH), false, false, false));
			}
		}
		return dates;
	}
	
	
	/**
	 * One grid cell; day is the day of the month shown in it. The streak flags default to false
	 * and are set only by getCalendars.
	 */
	public static class SignCalendar {
		public Date date;
		public int day;
		public boolean isSign;
		/**
		 * False for the filler days taken from the previous or next month.
		 */
		public boolean isCurrentMonth;
		public boolean isToday;
		public boolean is3day;
		public boolean is7day;
		public SignCalendar(Date date, int day, boolean isSign, boolean isCurrentMonth, boolean isToday) {
			this.date = date;
			this.day = day;
			this.isSign = isSign;
			this.isCurrentMonth = isCurrentMonth;
			this.isToday = isToday;
		}
	}
	
	
}
