/*
 * Shows every worship page as a draggable grid of preview images, where the user can reorder
 * pages, delete them or pick one. Tapping a cell stores its index and closes the screen, and
 * finish always returns RESULT_OK with a "position" extra. PreviewAdapter owns the list loaded
 * from WorshipData, loads uncached previews on one background thread and sizes cells from the
 * first page's preview. Its finish callback writes the new order back to WorshipData. A guide
 * overlay keyed "guide9" stays visible until it is first touched.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import predictor.myview.DragGridView;
import predictor.myview.DragGridView.DragGridViewAdapter;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.worship.WorshipPageInfo.God;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcPreviewPage extends BaseActivity {

	private DragGridView gv_grid;
	private PreviewAdapter adapter;
	private ViewGroup worship_guide9;

	/**
	 * -1 means nothing chosen; set by a cell tap, or by swapView to the dragged page's new slot.
	 */
	private int selectPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_preview_page);

		worship_guide9 = (ViewGroup) findViewById(R.id.worship_guide9);
		worship_guide9.setVisibility(View.GONE);

		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_worship);
		// The right title button toggles delete badges in the grid.
		titleBarView.addRightButton(titleBarView.getButton(MyUtil.TranslateChar("删除", this),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.switchDelete();
					}
				}));

		gv_grid = (DragGridView) findViewById(R.id.gv_grid);
		List<WorshipPageInfo> data = WorshipData.getWorshipPageData(this);
		adapter = new PreviewAdapter(this, data);
		gv_grid.setAdapter(adapter);
		gv_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPosition = position;
				finish();
			}
		});

		if (WorshipGuide.isShowGuide(this, "guide9")) {
			worship_guide9.setVisibility(View.VISIBLE);
			// The first touch hides the overlay and stores the flag so it is not shown again;
			// returning false leaves the touch unconsumed.
			worship_guide9.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					WorshipGuide.setIsShowGuide(AcPreviewPage.this, "guide9", false);
					worship_guide9.setVisibility(View.GONE);
					return false;
				}
			});
		}
	}

	/**
	 * Back navigation also ends here, so the caller always gets RESULT_OK, with position -1 when
	 * nothing was picked.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("position", selectPosition);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the loader from accepting new tasks; tasks already queued still run.
		adapter.executorService.shutdown();
		super.onDestroy();
	}

	private class PreviewAdapter extends DragGridViewAdapter {

		private Context context;
		private List<WorshipPageInfo> data;
		private LayoutInflater inflater;

		/**
		 * Cell size in pixels, zero until notifyDataSetChanged derives it from a preview.
		 */
		private float width;
		private float height;
		private int displayWidth;

		public PreviewAdapter(Activity activity,
				List<WorshipPageInfo> data) {
			context = activity;
			this.data = data;
			inflater = LayoutInflater.from(context);
			displayWidth = DisplayUtil.getDisplaySize(activity).width;
			// Computes the cell size before the first layout; executorService is already set here
			// because field initializers run before the constructor body.
			notifyDataSetChanged();
		}

		/**
		 * A single thread loads previews one at a time, in the order cells request them.
		 */
		private ExecutorService executorService = Executors
				.newSingleThreadExecutor();

		/**
		 * Builds the full preview off the UI thread, then posts the result to the ImageView's
		 * thread.
		 */
		private class LoadImageRunnable implements Runnable {
			private WorshipPageInfo worshipPageInfo;
			private ImageView iv_image;
			private Bitmap bitmap;

			public LoadImageRunnable(WorshipPageInfo worshipPageInfo,
					ImageView iv_image) {
				this.worshipPageInfo = worshipPageInfo;
				this.iv_image = iv_image;
			}

			@Override
			public void run() {
				synchronized (worshipPageInfo) {
					bitmap = worshipPageInfo.getPreviewImage(context);
					iv_image.post(new Runnable() {
						@Override
						public void run() {
							// Recycled views may since have been bound to another page; the tag
							// check drops a bitmap that no longer matches.
							if (iv_image.getTag() == worshipPageInfo) {
								iv_image.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.preview_dialog_gridview_item, null);
				viewHolder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				viewHolder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				viewHolder.rl_main = (RelativeLayout) convertView
						.findViewById(R.id.rl_main);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The first four cells get 4dp top padding and the rest get none; both branches set it
			// because views are recycled.
			if (position < 4) {
				convertView.setPadding(
						convertView.getPaddingLeft(),
						DisplayUtil.dip2px(context, 4),
						convertView.getPaddingRight(),
						convertView.getPaddingBottom());
			} else {
				convertView.setPadding(convertView.getPaddingLeft(), 0,
						convertView.getPaddingRight(),
						convertView.getPaddingBottom());
			}

			WorshipPageInfo worshipPageInfo = data.get(position);
			viewHolder.iv_image.setTag(worshipPageInfo);
			// A cached preview is shown at once; otherwise the image is cleared so a recycled cell
			// shows no other page's picture, and loading is queued.
			Bitmap image = worshipPageInfo.getPreviewImageCache(context);
			if (image == null) {
				viewHolder.iv_image.setImageBitmap(null);
				executorService.execute(new LoadImageRunnable(worshipPageInfo, viewHolder.iv_image));
			} else {
				viewHolder.iv_image.setImageBitmap(image);
			}
			
			try {
				// The cast assumes rl_main sits in a LinearLayout; any failure is printed and the
				// cell keeps its layout size.
				if (width > 0 && height > 0) {
					LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) viewHolder.rl_main
							.getLayoutParams();
					layout.width = (int) width;
					layout.height = (int) height;
					layout.bottomMargin = DisplayUtil.dip2px(context, 4);
					viewHolder.rl_main.setLayoutParams(layout);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The cell being dragged is kept invisible but still holds its slot.
			if (position == hidePosition) {
				viewHolder.rl_main.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.rl_main.setVisibility(View.VISIBLE);
			}

			// The last page never gets a delete badge; the listener is rebuilt on every bind to
			// capture the current page.
			if (isShowDelete && position != data.size() - 1) {
				viewHolder.iv_delete.setVisibility(View.VISIBLE);
				viewHolder.iv_delete.setOnClickListener(new OnDeleteClickListener(context, worshipPageInfo));
			} else {
				viewHolder.iv_delete.setVisibility(View.GONE);
				viewHolder.iv_delete.setOnClickListener(null);
			}
			return convertView;
		}

		/**
		 * On confirm, the page is handed to WishHistoryData before being removed from WorshipData,
		 * the list is reloaded, and WorshipFragment is flagged to refresh.
		 */
		private class OnDeleteClickListener implements OnClickListener{
			
			private WorshipDialog worshipDialog;
			private Context context;
			private WorshipPageInfo worshipPageInfo;
			
			public OnDeleteClickListener(Context context,WorshipPageInfo worshipPageInfo) {
				this.context = context;
				this.worshipPageInfo = worshipPageInfo;
			}
			
			@Override
			public void onClick(View v) {
				worshipDialog = new WorshipDialog((Activity)context);
				worshipDialog.setMessage(MyUtil.TranslateChar("一旦删除此神位，此神位对应的愿望和参拜天数均会被删除，是否继续？", context));
				worshipDialog.setPositiveButton(MyUtil.TranslateChar("确定", context), new OnClickListener() {
					@Override
					public void onClick(View v) {
						WishHistoryData.addWishInfoLocal(context,worshipPageInfo);
						WorshipData.removePageData(context, worshipPageInfo);
						// No redraw here: dismissing the dialog calls hideDelete, which refreshes
						// the grid, and this also runs on cancel.
						data.clear();
						data.addAll(WorshipData.getWorshipPageData(context));
						worshipDialog.dismiss();
						WorshipFragment.isUploadPage = true;
					}
				});
				worshipDialog.setNegativeButton(MyUtil.TranslateChar("取消", context), null);
				worshipDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						hideDelete();
					}
				});
				worshipDialog.show();
			}
		}

		private class ViewHolder {
			public ImageView iv_delete;
			public ImageView iv_image;
			public RelativeLayout rl_main;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public void notifyDataSetChanged() {
			try {
				Bitmap image = data.get(0).getPreviewImage(context);
				if (image != null) {
					width = image.getWidth() >= width ? image.getWidth() : width;
					height = image.getHeight() >= height ? image.getHeight() : height;
				}
				// Scale cells to a quarter of the usable width, keeping the preview's aspect ratio
				if ((width > 0) && (height > 0)) {
					float usableWidth = displayWidth - DisplayUtil.dip2px(context, 12);
					float w = usableWidth / 4;
					float h = (height / width) * w;
					height = h;
					width = w;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.notifyDataSetChanged();
		}

		private int hidePosition = -1;
		private boolean isShowDelete = false;

		@Override
		public void showHideView() {
			hidePosition = -1;
			notifyDataSetChanged();
		}

		@Override
		public void hideView(int position) {
			hidePosition = position;
			notifyDataSetChanged();
		}

		/**
		 * Moves one item and shifts the others between. Example: [A,B,C,D], 0 to 2 inserts A at 3
		 * giving [A,B,C,A,D], then removes index 0 giving [B,C,A,D]. 2 to 0 inserts C at 0, then
		 * removes index 3 giving [C,A,B,D]. Equal positions move nothing.
		 */
		@Override
		public void swapView(int draggedPos, int destPos) {
			if (draggedPos < destPos) {
				data.add(destPos + 1, data.get(draggedPos));
				data.remove(draggedPos);
			} else if (draggedPos > destPos) {
				data.add(destPos, data.get(draggedPos));
				data.remove(draggedPos + 1);
			}
			// Keeps the dragged page hidden at its new slot and makes it the page returned if the
			// screen closes.
			hidePosition = destPos;
			selectPosition = hidePosition;
			notifyDataSetChanged();
		}

		/**
		 * Stores each page's grid index as its sort value. The last page with an empty god2 gets
		 * Integer.MAX_VALUE instead. The list is then saved, reloaded from WorshipData and
		 * redrawn.
		 */
		@Override
		public void finish() {
			WorshipPageInfo tempWorshipPageInfo = null;
			for (int i = 0; i < data.size(); i++) {
				final WorshipPageInfo worshipPageInfo = data.get(i);
				worshipPageInfo.sort = i;
				String god2 = worshipPageInfo.getGod(context, God.god2.name());
				if (god2 == null || "".equals(god2)) {
					tempWorshipPageInfo = worshipPageInfo;
				}
			}
			tempWorshipPageInfo.sort = Integer.MAX_VALUE;
			
			WorshipData.setWorshipPageData(context, data);
			data.clear();
			data.addAll(WorshipData.getWorshipPageData(context));
			notifyDataSetChanged();
			
			WorshipFragment.isUploadPage = true;
		}

		public void showDelete() {
			isShowDelete = true;
			notifyDataSetChanged();
		}

		public void hideDelete() {
			isShowDelete = false;
			notifyDataSetChanged();
		}

		public void switchDelete() {
			isShowDelete = !isShowDelete;
			notifyDataSetChanged();
		}
	}
}
