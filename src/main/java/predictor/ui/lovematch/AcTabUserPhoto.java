/*
 * Shows a user's photos in a grid inside a tab fragment that loads lazily, with an edit entry for
 * the profile owner. lazyLoad runs InitView once while the tab is visible. InitView reads userInfo
 * and from, shows a progress view and starts MyThread. MyThread fetches the photo list and posts
 * LOAD_OK, LOAD_NO_PIC or LOAD_FAIL to MyHandler, which hides the progress view and appends paths
 * to data, the list shared with UserPhotosAdapter. The host can later push changes through
 * notifyDataAddChange and notifyDataDelChange, which edit that same list.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import predictor.user.UserInfo;
import predictor.xdream.R;

/**
 * 用户相册
 * 
 */

public class AcTabUserPhoto extends BaseFragment implements View.OnClickListener {
	private static final int LOAD_OK = 1;
	private static final int LOAD_NO_PIC = 2;
	private static final int LOAD_FAIL = 3;

	/**
	 * Passed to the host activity's startActivityForResult, so the result goes to the activity
	 * rather than to this fragment.
	 */
	private static final int EDIT_PHOTO = 3;

	private Context context;

	private UserPhotosAdapter adapter;

	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	private View v;

	private Handler handler;

	/**
	 * Written by MyThread on its own thread; MyHandler reads the list from the message instead.
	 */
	private List<UserPhoto> photos;
	private LinearLayout pbLoadImag;
	private GridView gvPhotos;
	private TextView tvHint;
	/**
	 * Paths shown by the grid. The adapter holds this same list, so edits appear after a notify
	 * call, and onClick casts it to LinkedList.
	 */
	private List<String> data = new LinkedList<String>();

	private UserInfo userInfo;
	private String from;

	private LinearLayout llEditPhotos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.ac_tab_user_photo, container, false);
			isPrepared = true;
			context = getActivity();
			handler = new MyHandler();
		}
		return v;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		mHasLoadedOnce = true;
		InitView();
	}

	private void InitView() {
		tvHint = (TextView) v.findViewById(R.id.tvHint);

		Bundle bundle = getArguments();
		userInfo = (UserInfo) bundle.getSerializable("userInfo");
		from = bundle.getString("from");

		pbLoadImag = (LinearLayout) v.findViewById(R.id.pbUpload);
		pbLoadImag.setVisibility(View.VISIBLE);

		MyThread t = new MyThread();
		t.start();

		llEditPhotos = (LinearLayout) v.findViewById(R.id.llEditPhotos);
		llEditPhotos.setOnClickListener(this);

		if ("more".equals(from)) {
			llEditPhotos.setVisibility(View.VISIBLE);
			v.findViewById(R.id.imgIcEdit).setVisibility(View.VISIBLE);
		} else {
			llEditPhotos.setVisibility(View.GONE);
			v.findViewById(R.id.imgIcEdit).setVisibility(View.GONE);
		}

		gvPhotos = (GridView) v.findViewById(R.id.gvPhotos);
		adapter = new UserPhotosAdapter(context, data, from, userInfo.User);

		gvPhotos.setAdapter(adapter);
	}

	/**
	 * Appends the given urls after the existing ones, without checking for duplicates, then
	 * redraws the grid.
	 */
	public void notifyDataAddChange(List<String> list) {
		for (String url : list) {
			data.add(url);
		}
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Replaces the whole list. For the owner an empty entry is inserted at index 0, ahead of the
	 * paths.
	 */
	public void notifyDataDelChange(List<String> list) {
		data.clear();

		for (String url : list) {
			data.add(url);
		}

		if ("more".equals(from)) {
			data.add(0, "");
		}

		// Because of that extra entry the owner's hint hides only above one item: two urls give
		// size 3 and hide it, while none gives size 1 and shows it.
		if ("more".equals(from) && data.size() > 1) {

			TextView tvHint = (TextView) v.findViewById(R.id.tvHint);

			tvHint.setVisibility(View.GONE);

		} else if (!"more".equals(from) && data.size() > 0) {

			TextView tvHint = (TextView) v.findViewById(R.id.tvHint);

			tvHint.setVisibility(View.GONE);
		} else {

			TextView tvHint = (TextView) v.findViewById(R.id.tvHint);

			tvHint.setVisibility(View.VISIBLE);
		}
		try {
			adapter.notifyDataSetInvalidated();
		} catch (Exception e) {

		}
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			photos = LoveUtil.getPhotoList(context, userInfo.User);

			Message msg = new Message();

			// A non-empty list gives LOAD_OK, an empty one LOAD_NO_PIC and null LOAD_FAIL.
			if (photos != null && photos.size() > 0) {
				msg.what = LOAD_OK;
				msg.obj = photos;
			} else if (photos != null && photos.size() == 0) {
				msg.what = LOAD_NO_PIC;
			} else {
				msg.what = LOAD_FAIL;
			}

			handler.sendMessage(msg);
		}
	}

	class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// Every outcome ends the loading state before the case-specific handling.
			pbLoadImag.setVisibility(View.GONE);

			switch (msg.what) {
			case LOAD_OK:
				tvHint.setVisibility(View.GONE);
				List<UserPhoto> photos = (List<UserPhoto>) msg.obj;
				// Only the paths are appended here; unlike notifyDataDelChange, no empty entry is
				// put at index 0.
				for (UserPhoto photo : photos) {
					data.add(photo.path);
				}
				adapter.notifyDataSetInvalidated();

				break;
			case LOAD_NO_PIC:
				tvHint.setVisibility(View.VISIBLE);
				break;
			case LOAD_FAIL:
				tvHint.setVisibility(View.VISIBLE);
				tvHint.setText("加载用户图片失败");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llEditPhotos:
			Intent intent = new Intent(context,
					AcEditPhoto.class);

			PhotosEntity ps = new PhotosEntity();
			// Hands the current path list to the edit screen through PhotosEntity, along with
			// userInfo.Copy(false).
			ps.mPauseList = (LinkedList<String>) data;
			intent.putExtra("paths", ps);
			intent.putExtra("info", userInfo.Copy(false));
			getActivity().startActivityForResult(intent, EDIT_PHOTO);
			break;
		}
	}
}
