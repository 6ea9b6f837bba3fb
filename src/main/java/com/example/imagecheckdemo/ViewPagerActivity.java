/*
 * Full-screen pager over the photo paths in the "list" extra, opening at "position" with a
 * current/total counter. Null and empty paths are dropped first, so positions count only real
 * photos. Each page is a new ImageView loaded through ImageDownLoader with a black placeholder,
 * and tapping it finishes the activity.
 */
package com.example.imagecheckdemo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseActivity;
import predictor.xdream.R;

/**
 * 全屏翻看照片。Extras: "list" 照片路径（空的"添加"格不算）, "position" 先显示第几张。点一下关闭。
 */
public class ViewPagerActivity extends BaseActivity {
	private List<String> paths = new ArrayList<String>();
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_view_pager);
		List<String> list = (List<String>) getIntent().getSerializableExtra("list");
		// Filtering happens before the adapter is set, so getCount, positions and the counter all
		// refer to the filtered list.
		for (String path : list)
			if (path != null && !"".equals(path))
				paths.add(path);
		tvIndex = (TextView) findViewById(R.id.tvIndex);
		ViewPager vpPhotos = (ViewPager) findViewById(R.id.vpPhotos);
		vpPhotos.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ViewPagerActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageDownLoader.showLocationImage(paths.get(position), iv, android.R.color.black);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// instantiateItem returns the view itself, which is why isViewFromObject compares
				// by identity and destroyItem can remove the object directly.
				container.removeView((View) object);
			}
		});
		vpPhotos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		vpPhotos.setCurrentItem(position);
		// Called directly because onPageSelected does not fire when the pager stays on page 0;
		// reading getCurrentItem uses the page the pager actually settled on.
		showIndex(vpPhotos.getCurrentItem());
	}

	private void showIndex(int position) {
		// Position 2 of 5 photos shows 3/5; the counter is blank when there are no photos.
		tvIndex.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
	}
}
