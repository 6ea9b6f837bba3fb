/*
 * Base for the pages of the main activity's ViewPager. The activity forwards key presses and new
 * intents to the current page, and the text written into each layout is converted once the view
 * exists.
 */
package predictor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import predictor.util.MyUtil;

/**
 * 主界面等ViewPager中Fragment的基类，由所在Activity转交按键和新的Intent
 */
public class BaseFragment extends Fragment {

	protected Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/** 布局中写定的文字随语言环境转成繁体 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MyUtil.TranslateView(view);
	}

	/** 返回true表示已处理该按键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The default is false, so the hosting activity handles the key itself unless a subclass
		// consumes it.
		return false;
	}

	public void onNewIntent(Intent intent) {
	}
}
