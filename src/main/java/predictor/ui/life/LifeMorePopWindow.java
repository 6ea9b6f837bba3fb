/*
 * Builds a popup menu once, in the constructor, from two inflated layouts holding three text
 * buttons. Each button gets a new view id of 0, 1 or 2, so the single listener supplied by the
 * caller can tell them apart by getId(). showPop anchors the menu at the top right, level with the
 * anchor view, and dismis hides it.
 */
package predictor.ui.life;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import predictor.xdream.R;

public class LifeMorePopWindow {

	private PopupWindow menuPop;
	private Activity ac;
	private OnClickListener onClickListener;

	public LifeMorePopWindow(Activity ac, OnClickListener onClickListener) {
		this.ac = ac;
		this.onClickListener = onClickListener;
		InitMenuPop(ac);
	}

	private void InitMenuPop(Activity ac) {
		if (menuPop == null) {
			LinearLayout parent = (LinearLayout) ac.getLayoutInflater().inflate(
					R.layout.dialog_pop, null);
			LinearLayout layout = (LinearLayout) ac.getLayoutInflater().inflate(
					R.layout.more_popup_dialog, null);
			TextView pop_btn_one = (TextView) layout.findViewById(R.id.pop_btn_one);
			TextView pop_btn_two = (TextView) layout.findViewById(R.id.pop_btn_two);
			TextView pop_btn_three = (TextView) layout.findViewById(R.id.pop_btn_three);

			// These ids replace the ids from the layout, so the listener should switch on 0, 1 and
			// 2.
			pop_btn_one.setId(0);
			pop_btn_two.setId(1);
			pop_btn_three.setId(2);

			pop_btn_one.setOnClickListener(onClickListener);
			pop_btn_two.setOnClickListener(onClickListener);
			pop_btn_three.setOnClickListener(onClickListener);
			parent.addView(layout);
			menuPop = new PopupWindow(parent, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// A background drawable together with setOutsideTouchable lets a touch outside the
			// menu close it.
			menuPop.setBackgroundDrawable(new BitmapDrawable());
			menuPop.setOutsideTouchable(true);
			menuPop.setAnimationStyle(R.style.AnimationPreview);
		}
	}

	public void showPop(View where) {
		int[] location = new int[2];

		where.getLocationInWindow(location);
		// This guard skips the call when the menu is already showing, so it is never shown twice.
		if (menuPop != null && !menuPop.isShowing()) {
			// The x offset 0 is measured from the right edge, and location[1] lines the menu's top
			// up with the anchor's top in the window.
			menuPop.showAtLocation(where, Gravity.TOP | Gravity.RIGHT, 0, location[1]);
		}
	}

	public void dismis() {
		if (menuPop != null && menuPop.isShowing()) {
			menuPop.dismiss();
		}
	}
}
