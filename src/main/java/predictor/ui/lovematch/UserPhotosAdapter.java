/*
 * Shows a user's photos in a grid. In "more" mode an empty string is inserted at the head of the
 * caller's list as an add-photo cell, and each cell with a path loads its image in the background.
 * Loads run on a three-thread pool: LodaPicThread reads the user's cached records from PhotoUtil,
 * passes the record's url to ParseUserPhoto.savePhoto when it has one, and posts the local path to
 * MyHandler. MyHandler draws the image only if the ImageView still carries the same position tag.
 * Taps open ShowImageActivity for a result to pick photos, or ViewPagerActivity to browse.
 */
package predictor.ui.lovematch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.imagecheckdemo.ImageDownLoader;
import com.example.imagecheckdemo.ShowImageActivity;
import com.example.imagecheckdemo.ViewPagerActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import predictor.xdream.R;

public class UserPhotosAdapter extends BaseAdapter {

	private List<String> data;
	private Context context;
	private Handler handler;
	private ExecutorService executorService;
	/**
	 * Request code for the photo picker; the hosting activity sees it in onActivityResult.
	 */
	private static final int ADDPHOTO = 1;
	private String from;
	/**
	 * Set to true once an add cell has been bound and never reset; each click listener captures
	 * its value at bind time.
	 */
	private boolean hasFir;
	private String userName="";

	/**
	 * context must be an Activity and data a LinkedList, because the click handler casts both. The
	 * "more" insert changes the caller's list, so getCount includes the add cell.
	 */
	public UserPhotosAdapter(Context context, List<String> data, String from,String userName) {
		
		this.context = context;
		this.data = data;
		this.from = from;
		this.userName = userName;
		this.from = from;
		// The no-argument Handler binds to the constructing thread's Looper, so loaded images are
		// drawn on that thread.
		handler = new MyHandler();
		if ("more".equals(from))
			data.add(0, "");
		// At most three loads run at once; further tasks wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(3);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int p) {
		return data.get(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		String path = data.get(p);
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photos_gridview_view, null);
			vh = new ViewHolder();

			vh.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A null or empty path marks the add cell; clearing the tag makes the handler ignore any
		// pending load for this recycled view.
		if (path == null || "".equals(path)) {
			vh.imgPhoto.setImageResource(R.drawable.ic_addpicture);
			vh.imgPhoto.setTag(R.id.imgPhoto, null);
			hasFir = true;
		} else {

			// Placeholder shown until the background load reports back.
			vh.imgPhoto.setImageResource(R.drawable.pictures_no);
			// the "more" list starts with an extra add-photo cell
			if ("more".equals(from))
				executorService.execute(new LodaPicThread(vh.imgPhoto, p - 1));
			else {
				executorService.execute(new LodaPicThread(vh.imgPhoto, p));
			}
		}

		vh.imgPhoto.setOnClickListener(new MyOnclick(p, vh, hasFir));

		return convertView;
	}

	/**
	 * Paths handed to the picker, without the empty add-cell entry.
	 */
	private ArrayList<String> getList() {
		ArrayList<String> list = new ArrayList<String>();
		for (String string : data) {
			if (string != null && !"".equals(string))
				list.add(string);
		}
		return list;
	}

	class MyOnclick implements View.OnClickListener {

		private int position;
		private ViewHolder vs;
		private boolean hasFirst;

		public MyOnclick(int position, ViewHolder vs, boolean hasFirst) {
			
			this.position = position;
			this.vs = vs;
			this.hasFirst = hasFirst;
		}

		@Override
		public void onClick(View v) {

			Activity ac = (Activity) context;
			// Position 0 is the add cell only when one exists, and in that case photo positions
			// are shifted by one.
			if (hasFirst) {
				if (position == 0) {
					Intent intent = new Intent(context, ShowImageActivity.class);
					// The picker receives num 10 and the current non-empty photo paths.
					intent.putExtra("num", 10);
					intent.putStringArrayListExtra("list", getList());
					ac.startActivityForResult(intent, ADDPHOTO);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (LinkedList<String>) data);
					bundle.putInt("position", position - 1);
					Intent intent = new Intent(ac, ViewPagerActivity.class);
					intent.putExtras(bundle);
					ac.startActivity(intent);
				}
			} else {
				// No add cell here, so the position is the photo's own index.
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (LinkedList<String>) data);
				bundle.putInt("position", position);
				Intent intent = new Intent(ac, ViewPagerActivity.class);
				intent.putExtras(bundle);
				ac.startActivity(intent);
			}
		}

	}

	class LodaPicThread implements Runnable {

		private ImageView img;
		private int pos;

		/**
		 * Tags the view with the record index when the task is built during binding, so a later
		 * bind of the same recycled view overwrites the tag and makes this task's result stale.
		 */
		public LodaPicThread(ImageView img, int p) {
			this.img = img;
			pos = p;
			img.setTag(R.id.imgPhoto, p);
		}

		@Override
		public void run() {
			// Re-reads and re-parses the preferences on each load. pos indexes this parsed list,
			// so it must line up with the adapter's data order; an out-of-range pos throws, and
			// the task ends with no message.
			List<UserPhoto> ps = PhotoUtil.getCaschPhoto(context,userName);			
			if (ps != null) {
				try {
					// The file name passed to savePhoto is the last '/' segment of the record's
					// path; for example "/sd/a.jpg" gives "a.jpg".
					String[] s = ps.get(pos).path.split("/");				
					if (ps.get(pos).url != null
							&& !"".equals(ps.get(pos).url))
						ParseUserPhoto.savePhoto(ps.get(pos).url, userName,
								s[s.length - 1], context);
				} catch (Exception e) {
					return;
				}

			} else
				return;
			// Reached after the download attempt, or directly when the record has no url; the
			// handler then shows the record's local path.
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = pos;
			Bundle bundle = new Bundle();
			if (ps != null){
				bundle.putString("path", ps.get(pos).path);
			}	 
			msg.setData(bundle);
			msg.obj = img;
			handler.sendMessage(msg);
		}

	}

	class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			// Runs on the handler's thread for each posted message, after the default dispatch.
			super.dispatchMessage(msg);
			ImageView img = (ImageView) msg.obj;
			// Drops results whose position no longer matches the view's tag; for example, a task
			// for index 2 that finishes after the view was rebound to index 5 is ignored, as is
			// any result for a view whose tag was cleared.
			if (!Integer.valueOf(msg.arg1).equals(img.getTag(R.id.imgPhoto)))
				return;
			ImageDownLoader.showLocationImage(msg.getData().getString("path"),
					img, R.drawable.pictures_no);
		}

	}

	private final class ViewHolder {

		ImageView imgPhoto;
	}
}
