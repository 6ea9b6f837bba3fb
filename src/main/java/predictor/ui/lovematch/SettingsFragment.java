/*
 * Chat settings page. It builds the blacklist text once, when the view is created. On quit it logs
 * out through ChatUtils and closes the host activity with RESULT_OK.
 */
package predictor.ui.lovematch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.user.UserLocal;
import predictor.x.ChatUtils;
import predictor.xdream.R;

/**
 * 聊天设置：显示黑名单里的人，退出同城约会（退出聊天账号并告知服务器），退出后以RESULT_OK关闭所在界面
 */
public class SettingsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chat_settings, container, false);
		String names = "";
		for (LoveMatchInfo info : LoveMatchLocal.ReadList(getActivity(), true, 3))
			names += "　" + info.userInfo.User;
		((TextView) v.findViewById(R.id.tvBlackList)).setText(names.length() == 0 ? getString(R.string.chat_black_list_empty) : names.substring(1));
		v.findViewById(R.id.btnQuit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChatUtils.Logout(UserLocal.ReadUser(getActivity()).User, getActivity());
				// The result is set before finish so that it reaches the activity that started
				// this one.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
		return v;
	}
}
