/*
 * Shows the device's photos newest first in a grid, lets the user tick up to a quota and returns
 * the picked paths. onCreate computes the quota from the "num" and "list" extras and reads every
 * image path from MediaStore into images. It also wires a title-bar done button that wraps
 * selected in a PhotosEntity. Each tap toggles a path in selected, refreshes the count on the
 * button and redraws the grid. The adapter loads thumbnails through ImageDownLoader and ticks the
 * CheckBox of each selected path.
 */
package com.example.imagecheckdemo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.lovematch.PhotosEntity;
import predictor.xdream.R;

/**
 * 从相册选多张照片。Extras: "num" 最多共几张, "list" 已有的照片。
 * "完成"以结果码200返回"paths"（PhotosEntity，新选的照片路径）。
 */
public class ShowImageActivity extends BaseActivity {
	public static final int RESULT_PICKED = 200;
	private List<String> images = new ArrayList<String>();
	/**
	 * Paths in tap order; this list is what the done button returns.
	 */
	private LinkedList<String> selected = new LinkedList<String>();
	private int max;
	private TextView btnDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_show_image);
		List<String> had = getIntent().getStringArrayListExtra("list");
		// Remaining quota: num 9 with 3 photos already in list gives max 6, and num defaults to
		// 10. If list holds more than num, max goes negative and every new pick is refused.
		max = getIntent().getIntExtra("num", 10) - (had == null ? 0 : had.size());
		TitleBarView titleBar = getTitleBar();
		titleBar.setTitle(getString(R.string.pick_photo_title));
		btnDone = titleBar.getButton(getString(R.string.pick_photo_done), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotosEntity entity = new PhotosEntity();
				// selected is appended to on each pick, so the result keeps tap order.
				entity.mPauseList = selected;
				setResult(RESULT_PICKED, new Intent().putExtra("paths", entity));
				finish();
			}
		});
		titleBar.addRightButton(btnDone);

		// Only the file path column is read; DATE_ADDED DESC puts the newest photos first, and
		// grid positions index this list.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext())
				images.add(cursor.getString(0));
			cursor.close();
		}
		// The empty-state text shows only when the query found no images.
		findViewById(R.id.tvNoImage).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
		GridView gvImages = (GridView) findViewById(R.id.gvImages);
		final ImageAdapter adapter = new ImageAdapter();
		gvImages.setAdapter(adapter);
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// A tap on a path already picked unpicks it, even at a full quota; only new picks
				// are checked against max.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					// max is floored at 0 for the message because it can be negative.
					Toast.makeText(ShowImageActivity.this, getString(R.string.pick_photo_max, Math.max(0, max)), Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				// Three picks give the done label followed by (3); with no picks the brackets are
				// dropped.
				btnDone.setText(getString(R.string.pick_photo_done) + (selected.isEmpty() ? "" : "(" + selected.size() + ")"));
				// Redraws so each visible cell's CheckBox matches selected.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused; a new one is inflated only when none is offered.
			if (convertView == null)
				convertView = LayoutInflater.from(ShowImageActivity.this).inflate(R.layout.show_image_item, parent, false);
			String path = images.get(position);
			// A reused cell may still have a load pending for its old path; the loader's tag check
			// keeps that result from showing here.
			ImageDownLoader.showLocationImage(path, (ImageView) convertView.findViewById(R.id.ivImage), android.R.color.darker_gray);
			((CheckBox) convertView.findViewById(R.id.cbSelect)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
