/*
 * Lets the user choose a city, either from a list with sticky headers or from a search screen.
 * loadAllCityData builds allCity from the located city, a fixed set of hot cities and every city
 * from LoveMatchCityData. It groups the entries by groupName into headers and headerIndexs and
 * feeds the adapter and LetterSideBar. Tapping a row or getting a search result calls setUserCity,
 * which saves the code on the server on a worker thread. Only if the server accepts it is the code
 * stored locally and the screen closed.
 */
package predictor.ui.lovematch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import predictor.myview.LetterSideBar;
import predictor.ui.BaseActivity;
import predictor.ui.lovematch.LoveMatchCityData.CityInfo;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.xdream.R;

/*设置所在城市*/
public class AcUserCitySetting extends BaseActivity{

	/**
	 * Group names for the first two sections; loadAllCityData swaps them for shorter sidebar
	 * labels.
	 */
	private static final String currentCityString = "当前城市";
	private static final String hotCityString = "热门城市";
	
	private ImageView iv_back;
	private TextView et_search;
	private StickyListHeadersListView lv_list;
	private LoveMatchCityAdapter allCityAdapter;
	private LetterSideBar letterSideBar;
	
	private List<CityInfo> allCity = new ArrayList<CityInfo>();
	/**
	 * headers holds one sidebar label per group. headerIndexs holds the list position where each
	 * group starts, plus a trailing end position, so sidebar index i maps to headerIndexs.get(i).
	 */
	private List<String> headers = new ArrayList<String>();
	private List<Integer> headerIndexs = new ArrayList<Integer>();
	
	private static final int search_requestCode = 100;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_love_match_user_city_setting);
		
		/*控件初始化*/
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_search = (TextView)findViewById(R.id.et_search);
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcUserCitySetting.this,AcLoveMatchCitySearch.class);
				startActivityForResult(intent, search_requestCode);
			}
		});
		
		
		lv_list = (StickyListHeadersListView) findViewById(R.id.lv_list);
		allCityAdapter = new LoveMatchCityAdapter(AcUserCitySetting.this,allCity);
		lv_list.setAdapter(allCityAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The click position is used directly as an index into allCity.
				setUserCity(AcUserCitySetting.this,allCity.get(position));
			}
			
		});
		
		letterSideBar = (LetterSideBar)findViewById(R.id.letterSideBar);
		letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(int index, String s) {
				// With a located city and four hot codes that all resolve, headerIndexs begins 0,
				// 1, 5, so touching the second label jumps to position 1.
				lv_list.setSelection(headerIndexs.get(index));
			}
		});
		
		loadAllCityData(AcUserCitySetting.this);
	}
	private void setUserCity(final Context context, final CityInfo cityInfo) {
		// The dialog covers the screen until the worker posts its result back to the main looper.
		final ProgressDialog dialog = ProgressDialog.show(context, null, MyUtil.TranslateChar("正在设置所在城市...", context));

		new Thread(new Runnable() {
			// Written by the worker and read in the posted Runnable; it stays false when the
			// server call fails or throws.
			private boolean isResult = false;
			@Override
			public void run() {
				try{
					UserInfo userInfo = UserLocal.ReadUser(context);
					// Local storage is updated only after the server accepts the city.
					if(LoveMatchData.setUserLocationCityServer(context, userInfo.User, cityInfo.cityCode)){/*在服务器设置所在城市是否成功*/
						LoveMatchData.setUserCity(context, userInfo.User, cityInfo.cityCode);
						isResult = true;
					}
					// Adds a one-second pause before the result is shown, in both the success and
					// failure cases.
					Thread.sleep(1000L);
				}catch(Exception e){
					e.printStackTrace();
				}

				// Dismissing the dialog, showing the toast and calling finish must run on the main
				// thread, so they are posted to the main looper.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						String des = isResult?"设置成功":"设置失败";
						Toast.makeText(context, MyUtil.TranslateChar(des, context), Toast.LENGTH_SHORT).show();
						if(isResult){
							finish();
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Fills allCity in display order: the located city, then the hot cities, then all cities
	 * grouped by the upper-cased first character of pinyin_first.
	 */
	private void loadAllCityData(Context context) {
		allCity.clear();
		
		/*当前城市*/
		String currentCityCode = LoveMatchData.getLocationCityCode(context);	
		// Skipped when no location code is saved, so the list then starts with the hot cities.
		if(currentCityCode!=null && !"".equals(currentCityCode)){
			CityInfo curInfo = new CityInfo(context,currentCityCode);
			if(curInfo != null){
				curInfo.groupName = currentCityString;
				allCity.add(curInfo);
			}
		}
		
		/*热门城市*/
		for(int i=0;i<hotCity.length;i++){
			// hotCity is declared below but set up as an instance field, so it is filled before
			// onCreate runs.
			CityInfo hotInfo = new CityInfo(context,hotCity[i]);
			if(hotInfo != null){
				hotInfo.groupName = hotCityString;
				allCity.add(allCity.size(), hotInfo);
			}
		}
		
		/*全部城市*/
		List<CityInfo> mapCityList = LoveMatchCityData.getBaiduMapCity(context);
		for(CityInfo cityInfo:mapCityList){
			// The group key is the first character of pinyin_first, upper-cased; a value starting
			// with "b" gives "B".
			cityInfo.groupName = String.valueOf(cityInfo.pinyin_first.toCharArray()[0]).toUpperCase(Locale.getDefault());
			allCity.add(cityInfo);
		}
		
		
		
		
		/*分组*/
		headers.clear();
		headerIndexs.clear();// 分组 索引集合
		
		// LinkedHashMap keeps groups in first-seen order, so the located and hot groups come first
		// and the letter groups follow the order of the source list.
		Map<String,List<LoveMatchCityData.CityInfo>> cityMap = new LinkedHashMap<String,List<LoveMatchCityData.CityInfo>>();
		
		for(LoveMatchCityData.CityInfo cityInfo:allCity){
			List<LoveMatchCityData.CityInfo> classCity = cityMap.get(cityInfo.groupName);
			if(classCity==null){
				classCity = new ArrayList<LoveMatchCityData.CityInfo>();
				cityMap.put(cityInfo.groupName, classCity);
			}
			classCity.add(cityInfo);
		}
		
		// The running total of group sizes gives the start of each next group; sizes 1, 4 and 3
		// give 0, 1, 5 and 8.
		int index = 0;
		headerIndexs.add(index);
		for(Map.Entry<String, List<LoveMatchCityData.CityInfo>> entry:cityMap.entrySet()){
			String key = entry.getKey();
			List<LoveMatchCityData.CityInfo> classCity = entry.getValue();
			
			// The located and hot groups get short sidebar labels, and letter groups use their key
			// as it is.
			if(key == currentCityString){
				headers.add("定位");
			}else if(key == hotCityString){
				headers.add("热门");
			}else{
				headers.add(key);
			}
			index = index +classCity.size();
			headerIndexs.add(index);
		}
		letterSideBar.setString(headers);
		letterSideBar.invalidate();
		allCityAdapter.notifyDataSetChanged();
	}
	/**
	 * Only a successful search that returns a CityInfo extra sets the city; a cancel or missing
	 * data does nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==search_requestCode && resultCode == RESULT_OK && data!=null){
			CityInfo cityInfo = (CityInfo)data.getSerializableExtra("cityInfo");
			if(cityInfo!=null){
				setUserCity(AcUserCitySetting.this, cityInfo);
			}
		}
	}
	
	/*热门城市*/
	private String[] hotCity = new String[]{
		"131",
		"289",
		"257",
		"340",
	};
}
