/*
 * "Me" page: a header with the login name and portrait, and a TabEntry list. The list covers
 * earning coins, coin history, update check, rating the app, two recommended apps and customer
 * service. The header is refreshed in onResume, so changes made in the login or profile screens
 * show on return. The rating entry keeps its CommentUtil in a field, so onActivityResult,
 * forwarded from the hosting activity, can record the rating.
 */
package predictor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.download.DownloadApkService;
import predictor.ui.kefu.KefuChatActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.util.UpdateUtil;
import predictor.x.CommentUtil;
import predictor.xdream.R;

/**
 * 我的：登录状态与头像、易币、检查更新、好评、推荐应用、客服
 */
public class SettingFragment extends BaseFragment {

	private ImageView iv_portrait;
	private TextView tv_name;
	/**
	 * Set when the rating entry is tapped and cleared after the matching result, so at most one
	 * pending rating request is tracked.
	 */
	private CommentUtil commentUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ac_main_fragment_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		view.findViewById(R.id.ll_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users go to their profile, others to the login screen. The check runs
				// at tap time, so it follows logins made since the view was built.
				startActivity(new Intent(getActivity(), UserLocal.IsLogin(getActivity()) ? AcUserDetail.class : AcUserLogin.class));
			}
		});

		List<TabEntry> entries = new ArrayList<TabEntry>();
		entries.add(new TabEntry("赚易币", R.drawable.ic_entry_1, AcEarnList.class));
		entries.add(new TabEntry("易币记录", R.drawable.ic_entry_2, AcMoneyHistory.class));
		entries.add(new TabEntry("检查更新", R.drawable.ic_entry_3, new Runnable() {
			@Override
			public void run() {
				new UpdateUtil(getActivity(), false);
			}
		}));
		entries.add(new TabEntry("给个好评", R.drawable.ic_entry_4, new Runnable() {
			@Override
			public void run() {
				(commentUtil = new CommentUtil(getActivity())).showCommentView();
			}
		}));
		entries.add(new TabEntry("推荐：起名", R.drawable.ic_entry_5, recommend("起名", R.drawable.ic_entry_5, R.string.setting_recommend_name_url, "predictor.namer")));
		entries.add(new TabEntry("推荐：吉历", R.drawable.ic_entry_6, recommend("吉历", R.drawable.ic_entry_6, R.string.setting_recommend_jili_url, "predictor.calendar")));
		entries.add(new TabEntry("联系客服", R.drawable.ic_entry_7, new Runnable() {
			@Override
			public void run() {
				KefuChatActivity.open(getActivity(), null, null);
			}
		}));
		TabEntry.show((ListView) view.findViewById(R.id.lv_setting), R.layout.tab_list_item, entries);
	}

	/** 下载推荐的应用，已安装时先询问 */
	private Runnable recommend(final String name, final int icon, final int urlId, final String packageName) {
		return new Runnable() {
			@Override
			public void run() {
				// The download URL is read from its string resource at tap time. The icon's
				// resource id is passed as a decimal string.
				DownloadApkService.run(getActivity(), "提示", "是否下载" + name, "正在下载" + name + "...", name,
						getString(urlId), String.valueOf(icon), packageName);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从登录、资料页回来时刷新
		UserInfo user = UserLocal.IsLogin(getActivity()) ? UserLocal.ReadUser(getActivity()) : null;
		if (user == null) {
			tv_name.setText(MyUtil.TranslateChar("点击登录", getActivity()));
		} else {
			// A null or empty nickname falls back to the account name; for example, NickName ""
			// with User "abc" shows "abc".
			tv_name.setText(user.NickName == null || "".equals(user.NickName) ? user.User : user.NickName);
		}
		// Runs on every resume, so a portrait changed on the profile screen is loaded again.
		ImageUtil.loadImageHeadAsync(user == null ? null : user.PortraitUrl, iv_portrait);
	}

	/** AcMain 转来的结果：从应用市场返回时记下好评 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (commentUtil != null && requestCode == CommentUtil.COMMENT) {
			try {
				commentUtil.SaveCommentMark(requestCode, MyUtil.TranslateChar("感谢您的好评！", getActivity()));
			} catch (NullPointerException e) {
				// 选了"以后再说"：没有去应用市场，也就没有计时（同一请求码的其他结果）
			}
			// Cleared in every case, so a later result with the same request code is ignored until
			// the rating entry is tapped again.
			commentUtil = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
