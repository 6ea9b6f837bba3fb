/*
 * Pops up a small two-button window beside a tapped view so the user can pick the left or right
 * slot. show places the window and passes the taps to the caller's listener as site "1" or "2".
 */
package predictor.ui.worship;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class SelectSite extends PopupWindow {

	private ImageView btn_left, btn_right;
	private Context context;

	@SuppressLint("InflateParams")
	public SelectSite(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.select_site_view, null);

		btn_left = (ImageView) view.findViewById(R.id.btn_left);
		btn_right = (ImageView) view.findViewById(R.id.btn_right);

		// 导入布局
		this.setContentView(view);
		// 设置宽度
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置高度
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 0.0f);
		scaleAnim.setDuration(100);
		scaleAnim.setFillAfter(true);
		view.startAnimation(scaleAnim);
	}

	/**
	 * Opens the popup at the anchor's window position, shifted 110 dp to the left, with the same
	 * top. Listeners are attached on each show. The popup never dismisses itself, so callers
	 * dismiss it in their listener, as GoodListAdapter does.
	 */
	public void show(View parent, final OnSelectSiteListener onSelectSiteListener) {
		int[] location = new int[2];
		parent.getLocationInWindow(location);
		int marginLeft = DisplayUtil.dip2px(context, 110);
		int marginTop = 0;
		int x = location[0] - marginLeft;
		int y = location[1] - marginTop;
		this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btn_left:
					if (onSelectSiteListener != null) {
						onSelectSiteListener.onSelectSite("1");
					}
					break;
				case R.id.btn_right:
					if (onSelectSiteListener != null) {
						onSelectSiteListener.onSelectSite("2");
					}
					break;
				}
			}
		};
		btn_left.setOnClickListener(onClickListener);
		btn_right.setOnClickListener(onClickListener);
	}

	public interface OnSelectSiteListener {
		public void onSelectSite(String site);
	}
}
