package predictor.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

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

	/** 返回true表示已处理该按键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onNewIntent(Intent intent) {
	}
}
