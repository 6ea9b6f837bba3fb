/*
 * Builds the love-match home screen. The title bar gets buttons for the user's own profile and for
 * chat options, a ViewPager holds the three tab fragments, and a row of three labels is kept in
 * step with the pager both ways. On creation it also logs in to the chat service with the stored
 * account when not already logged in. Returning RESULT_OK from the options screen closes this
 * screen.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.x.ChatUtils;
import predictor.xdream.R;

/**
 * 同城约会主界面：牵线、收藏、聊天三个页签和底部页签栏；进入时登录聊天账号
 */
public class AcMainLoveMatch extends BaseActivity {
	/**
	 * Request code that pairs the options screen with its answer in onActivityResult.
	 */
	private static final int CHAT_OPTIONS = 3;
	private ViewPager vpTabs;
	private TextView[] tabs;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_love_match);
		TitleBarView titleBar = getTitleBar();
		titleBar.setTitle(getString(R.string.love_match_title));
		titleBar.addRightButton(titleBar.getButton(getString(R.string.love_match_mine), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AcMainLoveMatch.this, AcUserInfo.class).putExtra("from", "more"));
			}
		}));
		titleBar.addRightButton(titleBar.getButton(getString(R.string.love_match_options), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AcMainLoveMatch.this, AcChatOptions.class), CHAT_OPTIONS);
			}
		}));

		fragments.add(new AcTabQianxian());
		fragments.add(new AcTabCollect());
		fragments.add(new AcTabConversation());
		vpTabs = (ViewPager) findViewById(R.id.vpTabs);
		// Keeps every other page alive, a limit of 2 for three fragments, so switching tabs never
		// recreates them.
		vpTabs.setOffscreenPageLimit(fragments.size() - 1);
		vpTabs.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		// Pager to labels: showing a page marks its label as selected.
		vpTabs.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Label order must match the fragments order, because label i moves the pager to page i.
		tabs = new TextView[] { (TextView) findViewById(R.id.tvTabQianxian), (TextView) findViewById(R.id.tvTabCollect),
				(TextView) findViewById(R.id.tvTabConversation) };
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Labels to pager: a tap moves the pager, which then reports the page back
					// through onPageSelected.
					vpTabs.setCurrentItem(index);
				}
			});
		}
		// Marks the first label for the starting page before any page change has been reported.
		selectTab(0);

		if (!ChatUtils.IsChatLogin()) {
			UserInfo info = UserLocal.ReadUser(this);
			// Login is asynchronous; the callback receives the credentials, a Handler created here
			// on the main thread, and this activity.
			EMClient.getInstance().login(info.ChatUser, info.ChatPassword, new OnEmLogin(info.ChatUser, info.ChatPassword, new Handler(), this));
		}
	}

	private void selectTab(int position) {
		// Exactly one label, the one at position, ends up selected.
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setSelected(i == position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The options screen answers RESULT_OK after leaving love match.
		if (requestCode == CHAT_OPTIONS && resultCode == RESULT_OK)
			finish();
	}
}
