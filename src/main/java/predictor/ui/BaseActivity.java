/*
 * Gives every screen three things. The first is a depth-first search of its window for the first
 * TitleBarView. The second is two helpers for system bar appearance that depend on the Android
 * version. The third is a hook that passes the content view to MyUtil.TranslateView each time a
 * layout is set.
 */
package predictor.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import predictor.myview.TitleBarView;
import predictor.util.MyUtil;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	/** 内容是否画在状态栏下面（沉浸模式）；本应用保留系统状态栏，页面无需再加状态栏高度 */
	public static boolean isImmersive = false;

	/**
	 * Lets subclasses and their anonymous inner classes use context instead of writing the
	 * Activity.this form.
	 */
	protected Context context = this;

	/** 当前界面中的第一个标题栏，没有时返回null */
	public TitleBarView getTitleBar() {
		return findTitleBar(getWindow().getDecorView());
	}

	/**
	 * Searches depth-first with children in index order, so a title bar nested inside an earlier
	 * child is found before one that is a later direct child.
	 */
	private static TitleBarView findTitleBar(View v) {
		if (v instanceof TitleBarView) return (TitleBarView) v;
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				TitleBarView t = findTitleBar(vg.getChildAt(i));
				if (t != null) return t;
			}
		}
		return null;
	}

	/** 全屏：状态栏和导航栏透明，内容铺满整个窗口 */
	public void setStatusBarNavigationBar() {
		// From Lollipop on, the bars are made transparent and drawn by the app. On KitKat only the
		// translucent flags exist, and older versions are left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			getWindow().setNavigationBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/** 设置状态栏颜色（ARGB） */
	public void setWindowStatusBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(color);
		}
	}

	/** 布局中写定的文字随语言环境转成繁体 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after setContentView. Views created later in code, such as the pages in AcLeadPage,
		// therefore pass their text through MyUtil.TranslateChar themselves.
		MyUtil.TranslateView(findViewById(android.R.id.content));
	}

	public View findView(int id) {
		return findViewById(id);
	}
}
