/*
 * Chat screen for one matched user. onCreate reads the extras, builds the title bar and wires the
 * send button. refresh reloads the whole conversation from the chat SDK into messages and scrolls
 * to the end, and MessageAdapter draws each message as one TextView. Both sending and onResume
 * call refresh, so the list mirrors the SDK's stored conversation instead of being appended to
 * locally.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

import predictor.love.LoveMatchInfo;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

/**
 * 与一位配对用户聊天。Extras: "userId" 对方聊天账号（小写）, "userName" 对方用户名, "from" 来源页, "info" 对方的LoveMatchInfo
 */
public class ChatActivity extends BaseActivity {
	private String userId;
	private String from;
	private LoveMatchInfo info;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView lvMessages;
	private EditText etMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_chat);
		userId = getIntent().getStringExtra("userId");
		from = getIntent().getStringExtra("from");
		info = (LoveMatchInfo) getIntent().getSerializableExtra("info");
		String name = getIntent().getStringExtra("userName");
		// The title uses the profile's nickname when it is non-empty, otherwise the plain
		// "userName" extra.
		if (info != null && info.userInfo.NickName != null && !"".equals(info.userInfo.NickName))
			name = info.userInfo.NickName;
		TitleBarView titleBar = getTitleBar();
		titleBar.setTitle(name);
		// The profile button exists only when a LoveMatchInfo was passed; it forwards that info
		// and the "from" source to AcUserInfo.
		if (info != null)
			titleBar.addRightButton(titleBar.getButton(getString(R.string.chat_profile), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChatActivity.this, AcUserInfo.class);
					intent.putExtra("matchInfo", info);
					intent.putExtra("from", from);
					startActivity(intent);
				}
			}));
		lvMessages = (ListView) findViewById(R.id.lvMessages);
		lvMessages.setAdapter(adapter = new MessageAdapter());
		etMessage = (EditText) findViewById(R.id.etMessage);
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, so whitespace-only text counts as empty and nothing is sent.
				String text = etMessage.getText().toString().trim();
				if (text.length() == 0)
					return;
				EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
				etMessage.setText("");
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume picks up messages that arrived while the screen was hidden and marks
		// them read.
		refresh();
	}

	private void refresh() {
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
			conversation.markAllMessagesAsRead();
		}
		adapter.notifyDataSetChanged();
		// Scroll to the newest message, which is last in the list.
		lvMessages.setSelection(messages.size() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			// New rows get 10 dp padding and 16sp text once; reused views already have them.
			if (tv == null) {
				tv = new TextView(ChatActivity.this);
				int p = DisplayUtil.dip2px(ChatActivity.this, 10);
				tv.setPadding(p, p, p, p);
				tv.setTextSize(16);
			}
			EMMessage m = messages.get(position);
			// A message counts as ours when its sender is not the other user; the case-insensitive
			// compare matches the lower-case userId against a sender id in any case.
			boolean mine = !userId.equalsIgnoreCase(m.getFrom());
			// The body is cast to a text body, so only text messages can be shown here.
			tv.setText(((EMTextMessageBody) m.getBody()).getMessage());
			// Own messages are right-aligned in one color, and the other user's are left-aligned
			// in gray.
			tv.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			tv.setTextColor(mine ? 0xFFD94A38 : 0xFF333333);
			return tv;
		}
	}
}
