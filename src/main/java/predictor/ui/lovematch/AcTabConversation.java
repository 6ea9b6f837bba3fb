/*
 * A chat tab built like the favorites tab: lazyLoad waits for the view and for visibility, and the
 * first pass shows the locally saved conversation list. A background thread then takes the server
 * chat list, adds the senders of unread conversations who are not blacklisted, and merges new
 * users in on the main thread, saving the list under CONVERSION. Later passes reread the local
 * list when isChange is set and otherwise only redraw; onResume also redraws.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.love.LoveMatchServer;
import predictor.user.UserLocal;
import predictor.xdream.R;

/**
 * 聊天页签：打过招呼的人和最近的聊天，第一次显示时再补上服务器上的聊天对象和发来新消息的人；isChange为true时再次显示会重读本地列表
 */
public class AcTabConversation extends BaseFragment {
	/**
	 * A static flag, so other code can mark the saved conversation list stale; readLocal clears
	 * it.
	 */
	public static boolean isChange;
	private Context context;
	private View v;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private List<LoveMatchInfo> list = new ArrayList<LoveMatchInfo>();
	private ChatListtAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.ac_tab_love_list, container, false);
			context = getActivity();
			isPrepared = true;
			lazyLoad();
		}
		return v;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible)
			return;
		if (mHasLoadedOnce) {
			if (isChange)
				readLocal();
			else
				adapter.notifyDataSetChanged();
			return;
		}
		mHasLoadedOnce = true;
		ListView lv = (ListView) v.findViewById(R.id.lvList);
		TextView tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
		tvEmpty.setText(R.string.love_conversation_empty);
		lv.setEmptyView(tvEmpty);
		adapter = new ChatListtAdapter(list, context);
		lv.setAdapter(adapter);
		readLocal();
		final Handler handler = new Handler();
		final String user = UserLocal.ReadUser(context).User;
		new Thread() {
			@Override
			public void run() {
				final List<LoveMatchInfo> server = LoveUtil.getChatList(user, context);
				// 给我发来新消息、还不在列表里的人（黑名单除外）
				List<LoveMatchInfo> black = LoveMatchLocal.ReadList(context, true, LoveMatchLocal.NORMAL);
				// Skipped entirely when the server list is null. Each conversation with unread
				// messages whose key is not blacklisted adds its senders, and merge later drops
				// any user already listed.
				for (Map.Entry<String, EMConversation> e : EMClient.getInstance().chatManager().getAllConversations().entrySet())
					if (server != null && e.getValue().getUnreadMsgCount() > 0 && !has(black, e.getKey()))
						server.addAll(LoveMatchServer.getSender(user, e.getKey(), context));
				if (server != null)
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Reuses the favorites merge, so only users not already in the list by
							// User are appended.
							if (AcTabCollect.merge(list, server)) {
								LoveMatchLocal.WriteList(list, context, Context.MODE_PRIVATE, false, LoveMatchLocal.CONVERSION);
								adapter.notifyDataSetChanged();
							}
						}
					});
			}
		}.start();
	}

	/**
	 * Matches ChatUser without regard to case, so "Abc" and "abc" count as the same chat account.
	 */
	private static boolean has(List<LoveMatchInfo> list, String chatUser) {
		for (LoveMatchInfo info : list)
			if (chatUser.equalsIgnoreCase(info.userInfo.ChatUser))
				return true;
		return false;
	}

	private void readLocal() {
		isChange = false;
		list.clear();
		list.addAll(LoveMatchLocal.ReadList(context, false, LoveMatchLocal.CONVERSION));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unread counts and last messages change while a chat is open.
		if (adapter != null && isVisible)
			adapter.notifyDataSetChanged();
	}
}
