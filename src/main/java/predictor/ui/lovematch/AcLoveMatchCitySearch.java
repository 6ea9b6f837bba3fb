/*
 * Searches cities as the user types and returns the picked one under "cityInfo" with RESULT_OK.
 * Every text change reruns search, which refills two parallel lists from
 * LoveMatchCityData.getBaiduMapCity. result holds the CityInfo objects, and names holds their
 * translated display names for the ArrayAdapter, so a tapped row's position indexes both.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import predictor.ui.BaseActivity;
import predictor.ui.lovematch.LoveMatchCityData.CityInfo;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 按城市名或拼音首字母搜索城市，选中后以"cityInfo"返回RESULT_OK
 */
public class AcLoveMatchCitySearch extends BaseActivity {
	/**
	 * Must stay index-aligned with names, because a tapped position is looked up here.
	 */
	private List<CityInfo> result = new ArrayList<CityInfo>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_love_match_city_search);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv_result);
		lv.setAdapter(adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Putting CityInfo in an extra requires it to be Serializable or Parcelable.
				setResult(RESULT_OK, new Intent().putExtra("cityInfo", result.get(position)));
				finish();
			}
		});
		((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Surrounding spaces are trimmed; an empty key clears the results.
				search(s.toString().trim());
			}
		});
	}

	private void search(String key) {
		result.clear();
		names.clear();
		// An empty key would match every city by contains, so it is treated as no search.
		if (key.length() > 0) {
			for (CityInfo city : LoveMatchCityData.getBaiduMapCity(this)) {
				// A city matches if its name or translated name contains the key, or its
				// pinyin_first starts with the lower-cased key, so typing "BJ" is compared as
				// "bj".
				if (city.name.contains(key) || MyUtil.TranslateChar(city.name, this).contains(key)
						|| city.pinyin_first.startsWith(key.toLowerCase(Locale.US))) {
					result.add(city);
					names.add(MyUtil.TranslateChar(city.name, this));
				}
			}
		}
		// Called even when nothing matched, so the list empties when the key is cleared.
		adapter.notifyDataSetChanged();
	}
}
