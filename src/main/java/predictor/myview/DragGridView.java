/*
 * Lets the user reorder grid items by long-pressing one and dragging a floating, enlarged snapshot
 * of it that lives in its own window. The long-press listener copies the item's drawing cache into
 * a bitmap. It adds that bitmap to the window manager, centred on the last down point, and asks
 * the adapter to hide the original cell. onTouchEvent then moves the floating image, has the
 * adapter swap the dragged item into whichever cell is under the finger, and auto-scrolls near the
 * top and bottom edges. On up or cancel it calls showHideView, removes the image and calls finish;
 * the adapter must extend the nested DragGridViewAdapter because every call casts to it.
 */
package predictor.myview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class DragGridView extends GridView {
	
	/**
	 * Tag values kept on dragImageView to record whether it is attached to the window manager, so
	 * removeView runs only on an attached view.
	 */
	private static final int DRAG_IMG_NOT_SHOW = 0;
	private static final int DRAG_IMG_SHOW = 1;
	/**
	 * 正在拖拽的ImageView
	 */
	private ImageView dragImageView;
	/**
	 * 正在拖拽的ImageView的窗口
	 */
	private WindowManager windowManager;
	/**
	 * 正在拖拽的ImageView的窗口参数
	 */
	private WindowManager.LayoutParams dragImageViewParams;
	/**
	 * down事件在屏幕中的x,y坐标
	 * */
	private int downRawX,  downRawY;
	/**
	 * Set from the long press until the next up or cancel; move and release events drive the drag
	 * only while it is true.
	 */
	private boolean isViewOnDrag = false;
	/**
	 * Position the dragged item occupies now; each swap moves it forward, so the next swap starts
	 * from the new cell.
	 */
	private int preDraggedOverPositon = -1;
	/**
	 * 放大比例
	 */
	private static final float AMP_FACTOR = 1.2f; 
	/**
	 * Pending auto-scroll task, kept so it can be removed before a new one is posted and when the
	 * drag ends.
	 */
	private Runnable scrollRunnable;

	/*********************** 长按事件 *****************************************/
	private OnItemLongClickListener onLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			preDraggedOverPositon = position;
			// Destroying the old cache first makes getDrawingCache render the view's current look;
			// createBitmap takes its own copy for the floating image.
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(true);
			Bitmap dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
			
			dragImageViewParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			dragImageViewParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Enlarged by AMP_FACTOR: a 100×80 px item becomes a 120×96 px window.
			dragImageViewParams.width = (int) (dragBitmap.getWidth() * AMP_FACTOR );
			dragImageViewParams.height = (int) (dragBitmap.getHeight() * AMP_FACTOR );
			// Centres the image on the down point recorded in onTouchEvent; a down at (300,500)
			// with a 120×96 image puts the window's top-left at (240,452).
			dragImageViewParams.x = downRawX - dragImageViewParams.width / 2;
			dragImageViewParams.y = downRawY - dragImageViewParams.height / 2;
			// Not focusable or touchable, so touches keep reaching this grid while the image
			// floats above it.
			dragImageViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			dragImageViewParams.format = PixelFormat.TRANSLUCENT;
			dragImageViewParams.windowAnimations = 0;
			
			// Removes an image left attached by an earlier drag before adding it again, because
			// the same view cannot be added to the window manager twice.
			if ((Integer) dragImageView.getTag() == DRAG_IMG_SHOW){
				windowManager.removeView(dragImageView);
				dragImageView.setTag(DRAG_IMG_NOT_SHOW);
			}
			dragImageView.setImageBitmap(dragBitmap);
			windowManager.addView(dragImageView, dragImageViewParams);
			dragImageView.setTag(DRAG_IMG_SHOW);
		    isViewOnDrag = true;
		    ( (DragGridViewAdapter) getAdapter()).hideView(position);
			return true;
		}};

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DragGridView(Context context) {
		super(context);
		initView();
	}

	public void initView(){
		this.setOnItemLongClickListener(onLongClickListener);
		
		dragImageView = new ImageView(getContext());
		dragImageView.setTag(DRAG_IMG_NOT_SHOW);
		dragImageViewParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw screen coordinates are stored because the floating window is placed in screen space;
		// the long press that follows reads them.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downRawX = (int) ev.getRawX();
			downRawY = (int) ev.getRawY();
		}else if (ev.getAction() == MotionEvent.ACTION_MOVE && isViewOnDrag ) {
			int imageViewWidth = dragImageView.getWidth();
			int imageViewHeight = dragImageView.getHeight();
			
			// Keeps the image centred under the finger, using the image view's laid-out size.
			dragImageViewParams.x = (int) ( ev.getRawX() - imageViewWidth/2);
			dragImageViewParams.y = (int) ( ev.getRawY() - imageViewHeight/2);
			windowManager.updateViewLayout(dragImageView,
					dragImageViewParams);
			
			// Hit testing uses view-local coordinates, since pointToPosition works in this grid's
			// own space.
			int currDraggedPosition = pointToPosition((int) ev.getX(), // x坐标也需要考虑进去
					(int) ev.getY());
			
			// INVALID_POSITION means the finger is between cells or outside the grid, so no swap
			// happens; further moves over the same cell do nothing either.
			if (currDraggedPosition != GridView.INVALID_POSITION && currDraggedPosition != preDraggedOverPositon) {
				((DragGridViewAdapter) getAdapter()).swapView(
						preDraggedOverPositon, currDraggedPosition);
				preDraggedOverPositon = currDraggedPosition;
			}
			//判断是否滚动,在API 8 之前不支持smoothScrollBy
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ){
				float curY = ev.getY();
				// Edges of the dragged image in this view's coordinates; the top reaching 0 or the
				// bottom reaching getHeight starts scrolling.
				float imageTopY = curY - imageViewHeight / 2;
				float imageBottomY = curY + imageViewHeight / 2;
				
				// Cancels the previous scroll loop so that at most one runs; moving back away from
				// the edges leaves none posted.
				if ( scrollRunnable != null ){
					removeCallbacks( scrollRunnable );
				}
				if( imageTopY <=  0 ){	//向上滚动
					post( scrollRunnable = new Runnable(){
						public void run() {
							// Each run scrolls 30 px over 10 ms and reposts itself 10 ms later,
							// repeating until the next move or the release removes it.
							smoothScrollBy( -30 , 10 );
							postDelayed(scrollRunnable, 10);
						}}  );
					
				}else if( imageBottomY >= getHeight() ){		//向下滚动
					post( scrollRunnable = new Runnable(){
						public void run() {
							smoothScrollBy( 30 , 10 );
							postDelayed(scrollRunnable, 10);
						}}  );
				}
			
			}
		} else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && isViewOnDrag) {
				((DragGridViewAdapter) getAdapter()).showHideView();
			
			if ( (Integer) dragImageView.getTag() == DRAG_IMG_SHOW) {
				windowManager.removeView(dragImageView);
				dragImageView.setTag(DRAG_IMG_NOT_SHOW);
			}
			isViewOnDrag = false;
			if (scrollRunnable != null)
				removeCallbacks(scrollRunnable);
			//完成拖动释放
			((DragGridViewAdapter) getAdapter()).finish();
		}

		// GridView still gets every event, so its own scrolling and click handling go on.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Adapter contract the grid relies on: swapView reorders the data and refreshes it, hideView
	 * and showHideView toggle the original cell, and finish runs at the end of each release or
	 * cancel that ends a drag.
	 */
	public static abstract class DragGridViewAdapter extends BaseAdapter{
		/**
		 *  交换数组中 position1 与position2上的的元素并更新
		 * */
		public abstract void swapView(int  position1 ,int position2);
		/**
		 *  隐藏position对应的view
		 * */
		public abstract void hideView(int  position);
		/**
		 *  显示隐藏的view
		 * */
		public abstract void showHideView();
		/**
		 * 在完成拖拽事件后调用
		 * */
		public abstract void finish();
		
	}
}
