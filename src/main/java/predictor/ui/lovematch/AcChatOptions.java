/*
 * Shows the chat settings screen by placing a SettingsFragment inside rlContainer, and starts out
 * reporting RESULT_CANCELED as the activity result.
 */
package predictor.ui.lovematch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import predictor.ui.BaseActivity;
import predictor.xdream.R;

@SuppressLint("NewApi")
public class AcChatOptions extends BaseActivity{
	private SettingsFragment settingsFragment;
	private FragmentManager mgr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_chat_options);
		getTitleBar().setTitle(R.drawable.nav_title_tongchengyuehui);
		setResult(RESULT_CANCELED);
		InitView();
	}
	/**
	 * Adds a SettingsFragment to rlContainer unless one is already there.
	 */
	public void InitView(){
		mgr = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the earlier fragment into
		// rlContainer, so looking it up first keeps a second copy from being stacked on top.
		settingsFragment = (SettingsFragment) mgr.findFragmentById(R.id.rlContainer);
		if (settingsFragment != null) {
			return;
		}
		settingsFragment = new SettingsFragment();
		FragmentTransaction tra = mgr.beginTransaction();
		tra.add(R.id.rlContainer, settingsFragment);
		tra.commit();
	}
}
