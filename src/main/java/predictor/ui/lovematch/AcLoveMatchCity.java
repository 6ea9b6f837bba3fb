/*
 * Lets the user choose which cities to match in. The chosen cities are stored through
 * LoveMatchData and shown in a grid. All other cities appear in a list with sticky headers: an
 * "all cities" row, the located city, the hot cities, then groups by pinyin initial. Tapping a
 * list row or returning from search adds a city. Tapping a grid cell fades it out and removes it.
 * After each change both lists are rebuilt from storage. The "all cities" placeholder, whose
 * cityCode is empty, and specific cities exclude each other.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import predictor.myview.LetterSideBar;
import predictor.ui.BaseActivity;
import predictor.ui.lovematch.LoveMatchCityData.CityInfo;
import predictor.util.MyUtil;
import predictor.xdream.R;

/*用户选择匹配城市*/
public class AcLoveMatchCity extends BaseActivity
{

	private ImageView iv_back;  //返回按键
	private TextView et_search; //搜索输入框
	private StickyListHeadersListView lv_list;//所有城市列表
	private LetterSideBar letterSideBar; //右侧字母提示栏
	private GridView gv_grid; //历史城市列表
	
	private LoveMatchCityAdapter allCityAdapter;
	private UserCityBaseAdapter userCityBaseAdapter;
	
	private List<LoveMatchCityData.CityInfo> userCitys = new ArrayList<LoveMatchCityData.CityInfo>(); //历史城市列表
	private List<LoveMatchCityData.CityInfo> allCity = new ArrayList<LoveMatchCityData.CityInfo>(); //总城市列表
	
	/**
	 * Short labels for the side bar, in group order.
	 */
	private List<String> headers = new ArrayList<String>();  //分组头列表，比如当前城市，热门城市
	/**
	 * Entry i is the position in allCity where group i starts; one extra entry at the end holds
	 * the total count.
	 */
	private List<Integer> headerIndexs = new ArrayList<Integer>(); //分组头索引
	
	public final static String allCityString="所有城市";
	private final static String currentCityString="当前城市";
	private final static String hotCityString="热门城市";
	
	private String[] hotCity = {"131","289","257","340"};//热门城市ID
	
	/**
	 * Lets onActivityResult pick out results from the search screen.
	 */
	private final static int search_requestCode=100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ac_love_match_city);
		
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AcLoveMatchCity.this.finish();
			}
		});
		
		et_search=(TextView) findViewById(R.id.et_search);
		et_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(AcLoveMatchCity.this,AcLoveMatchCitySearch.class), search_requestCode);
			}
		});
		
		lv_list = (StickyListHeadersListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(allCityAdapter=new LoveMatchCityAdapter(this,allCity));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CityInfo cityInfo = allCity.get(position);
				
				// A null or non-empty code is a specific city, so only the stored placeholder is
				// removed. Choosing the empty-code row clears every stored city, and that row is
				// then stored alone.
				if(cityInfo.cityCode==null||!"".equals(cityInfo.cityCode))
				{
					List<CityInfo> userCitys = LoveMatchData.getMatchCitys(AcLoveMatchCity.this);
					for(CityInfo city : userCitys)
					{
						if((city.cityCode!=null&&"".equals(city.cityCode))){
							LoveMatchData.removeUserCity(AcLoveMatchCity.this, city);
							break;
						}
					}
				}else{
					LoveMatchData.removeAllUserCity(AcLoveMatchCity.this);
				}
				
				LoveMatchData.addUserCity(AcLoveMatchCity.this, cityInfo);
				loadUserCityData(AcLoveMatchCity.this);
				loadAllCityData(AcLoveMatchCity.this);
			}
		});
		
		letterSideBar = (LetterSideBar) findViewById(R.id.letterSideBar);
		letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener()
		{
			@Override
			public void onTouchingLetterChanged(int letterPosition, String s)
			{
				// Works only because headers and headerIndexs are built in the same order in
				// loadAllCityData.
				lv_list.setSelection(headerIndexs.get(letterPosition));
			}
		});
		
		gv_grid = (GridView) findViewById(R.id.gv_grid);
		gv_grid.setAdapter(userCityBaseAdapter=new UserCityBaseAdapter(this,userCitys));
		gv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				final CityInfo cityInfo = userCitys.get(position);
				
				// The lone placeholder can't be removed. The reference comparison holds because
				// loadUserCityData assigns this same constant to the name.
				if(userCitys.size()==1&&cityInfo.name==allCityString) return;
				
				//动画效果
				AlphaAnimation alphaAnimation=new AlphaAnimation(1, 0);
				alphaAnimation.setInterpolator(new LinearInterpolator());//设置插值器
				alphaAnimation.setDuration(300);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Removal waits until the fade ends. Removing the last city makes
						// loadUserCityData store the placeholder again.
						LoveMatchData.removeUserCity(AcLoveMatchCity.this, cityInfo);  //从匹配城市列表删除城市
						loadUserCityData(AcLoveMatchCity.this);  //刷新用户城市列表
						loadAllCityData(AcLoveMatchCity.this);  //刷新所有城市列表
					}
				});
				view.startAnimation(alphaAnimation);
			}
		});
		
		loadUserCityData(this);
		loadAllCityData(this);
	}
	
	//加载用户历史列表数据
	private void loadUserCityData(Context context)
	{
		//获取用户城市列表，如果没有，就添加一个所有城市
		userCitys.clear();
		userCitys.addAll(LoveMatchData.getMatchCitys(context));
		if(userCitys.size()<=0)
		{
			CityInfo cityInfo =new CityInfo();
			cityInfo.name = allCityString;
			cityInfo.cityCode="";
			userCitys.add(cityInfo);
			LoveMatchData.addUserCity(context, cityInfo);
		}
		
		//将城市编号为空转换为所有城市名称
		for(CityInfo cityInfo : userCitys)
		{
			// Whatever name was stored, an empty-code entry is always shown under the
			// placeholder's name.
			if(cityInfo.cityCode!=null&&cityInfo.cityCode.equals("")) cityInfo.name=allCityString;
		}
				
		userCityBaseAdapter.notifyDataSetChanged();
	}
	
	//加载所有城市列表数据
	private void loadAllCityData(Context context)
	{
		allCity.clear();
		CityInfo	cityInfo = new CityInfo();
		cityInfo.name=allCityString;
		cityInfo.groupName=allCityString;
		cityInfo.cityCode="";
		allCity.add(cityInfo);
		
		// The located city is added only when a non-empty code is stored.
		String cityCode = LoveMatchData.getLocationCityCode(context);
		if(cityCode!=null&&!"".equals(cityCode)){
			 cityInfo = new CityInfo(context, cityCode);
			if(cityInfo!=null){
				cityInfo.groupName="当前城市";
				allCity.add(cityInfo);
			}
		}
		
		for(int i=0;i<hotCity.length;i++)
		{
			cityInfo = new CityInfo(context, hotCity[i]);
			if(cityInfo!=null)
			{
				cityInfo.groupName="热门城市";
				allCity.add(allCity.size(), cityInfo);
			}
		}
		
		for(CityInfo city : LoveMatchCityData.getBaiduMapCity(context)){
			// The group is the uppercased first character of pinyin_first.
			city.groupName = String.valueOf(city.pinyin_first.toCharArray()[0]).toUpperCase(Locale.getDefault());
			allCity.add(city);
		}
		List<CityInfo> userCity = LoveMatchData.getMatchCitys(context);
		// Drops rows whose code matches a stored city, and drops the empty-code row while the
		// placeholder is stored; i-- rechecks the element that shifts into the removed slot.
		for(int i=0;i<allCity.size();i++)
		{
			for(CityInfo city : userCity){
				if(city.cityCode!=null&&city.cityCode.equals(allCity.get(i).cityCode))
				{
					allCity.remove(i);
					i--;
					break;
				}else if(city.cityCode!=null&&"".equals(city.cityCode)&&"".equals(allCity.get(i).cityCode)){
					allCity.remove(i);
					i--;
					break;
				}
			}
		}
		
		headers.clear();
		
		headerIndexs.clear();
		
		// Keeps groups in the order of their first appearance in allCity.
		Map<String,List<CityInfo>> cityMap = new LinkedHashMap<String,List<CityInfo>>();
		for(CityInfo city : allCity)
		{
			List<CityInfo> cityInfos = cityMap.get(city.groupName);
			if(cityInfos==null)
			{
				cityMap.put(city.groupName, cityInfos=new ArrayList<LoveMatchCityData.CityInfo>());
			}
			cityInfos.add(city);
		}
		
		// For groups of sizes 1, 1 and 4, index goes 0, 1, 2, 6, so headerIndexs starts [0, 1, 2,
		// 6].
		int index=0;
		headerIndexs.add(index);
		for(Map.Entry<String, List<CityInfo>> entry : cityMap.entrySet())
		{
			String title = entry.getKey();
			List<CityInfo> cityInfos = entry.getValue();
			// The == checks hold because the group names were assigned from identical literals,
			// and Java interns string literals.
			if(title==currentCityString)
			{
				headers.add("定位");
			}else if(title==hotCityString){
				headers.add("热门");
			}else if(title==allCityString){
				headers.add("所有");
			}else{
				headers.add(title);
			}
			index+=cityInfos.size();
			headerIndexs.add(index);
		}
		
		// The side bar gets the new labels and is redrawn.
		letterSideBar.setString(headers);
		letterSideBar.invalidate();
		
		allCityAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A city picked in search goes into the user list. Both lists are reloaded here.
		if(requestCode==search_requestCode&&resultCode==RESULT_OK&&data!=null)
		{
			CityInfo cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
			if(cityInfo!=null)
			{
				// Only a specific city removes the placeholder; unlike a list tap, this path never
				// clears all stored cities.
				if(cityInfo.cityCode==null||!"".equals(cityInfo.cityCode))
				{
					for(CityInfo city : LoveMatchData.getMatchCitys(this))
					{
						if(city.cityCode!=null&&"".equals(city.cityCode)){
							LoveMatchData.removeUserCity(this, city);
							break;
						}
					}
				}
				LoveMatchData.addUserCity(this, cityInfo);
				loadUserCityData(this);
				loadAllCityData(this);
			}
		}
	}

	/**
	 * Shares the activity's userCitys list, so notifyDataSetChanged after loadUserCityData shows
	 * the new contents.
	 */
	private class UserCityBaseAdapter extends BaseAdapter
	{
		private Context context;
		private List<LoveMatchCityData.CityInfo> data;
		
		public UserCityBaseAdapter(Context context,List<LoveMatchCityData.CityInfo> data)
		{
			this.context = context;
			this.data = data;
		}
		
		@Override
		public int getCount()
		{
			return data.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			// Inflates a row only when none is recycled; a recycled row reuses the TextView cached
			// in its tag.
			if(convertView==null)
			{
				convertView = LayoutInflater.from(AcLoveMatchCity.this).inflate(R.layout.love_match_city_user_city__item, parent, false);
				viewHolder = new ViewHolder();

				viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.tv_text.setText(MyUtil.TranslateChar(data.get(position).name, context));
			
			return convertView;
		}
		
		private class ViewHolder
		{
			public TextView tv_text;
		}
	}
}
