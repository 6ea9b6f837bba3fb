/*
 * Runs a chat-style dream lookup. Send() prefixes the user's text with "梦到", adds a user bubble
 * and a reply bubble to the shared list, and starts a GetExplainThread. That thread asks the local
 * database and then ParseBaidu for an explanation, and posts the result to MyHandler, which
 * rewrites the matching reply bubble on the main thread. The chat list is read from History at
 * start and written back in onDestroy. A long-press menu copies, deletes or clears entries.
 */
package predictor.ui.dream;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import predictor.dream.ChatInfo;
import predictor.dream.History;
import predictor.dream.ParseBaidu;
import predictor.dream.ParseDB;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

public class AcMainDream extends BaseActivity {

	private EditText txtChat;
	private Button btnSend;

	private ListView lvChat;
	private ChatAdapter adapter;
	/**
	 * Backs the adapter; it is read and changed only on the main thread, including by MyHandler.
	 */
	private List<ChatInfo> list;

	private final int MENU_COPY = 0x30000;
	private final int MENU_DELETE = 0x30001;
	private final int MENU_CLEAR = 0x30003;

	private MyHandler handler;
	/**
	 * Message codes telling MyHandler whether an explanation was found.
	 */
	private final int LOAD_OK = 0x01;
	private final int LOAD_FAIL = 0x02;

	private int backCount = 0;
	private long lastTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_dream);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_dream);
		titleBarView.addRightButton(titleBarView.getShareButton());
		handler = new MyHandler();
		InitView();
		ParseDB.getDreamList(this);
	}

	public void InitView() {
		txtChat = (EditText) findViewById(R.id.txtChat);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new OnClick());

		lvChat = (ListView) findViewById(R.id.lvChat);
		this.registerForContextMenu(lvChat);

		list = History.ReadHistory(this);
		// On first run, two greetings are added to the restored history.
		if (History.IsFirst(this)) {
			ChatInfo info = new ChatInfo();
			info.Who = 1;
			info.Text = "您好，小灵为您解析梦境的秘密^_^";
			info.State = 5;

			ChatInfo info1 = new ChatInfo();
			info1.Who = 1;
			info1.Text = "对了，右上角有周公解梦的书籍可以借您免费浏览哦~";
			info1.State = 5;

			list.add(info);
			list.add(info1);
		}

		adapter = new ChatAdapter(this, list);
		lvChat.setAdapter(adapter);
	}

	public void Clear() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("是否删除所有的解梦记录?");
		builder.setPositiveButton("确定", new OnDialogClick());
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	public void Send() {
		String message = txtChat.getText().toString().trim();
		if (message.equals("")) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else {
			// "蛇" is sent as "梦到蛇"; getExplain relies on this two-character prefix.
			message = "梦到" + message;
			boolean isSend = SendMessage(message);
			if (isSend) {
				txtChat.setText("");
				// Jump to the newest bubble and hide the keyboard only after a send.
				lvChat.setSelection(list.size() - 1);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtChat.getWindowToken(), 0); // 强制隐藏键盘
			}
		}
	}

	public void AddBallon(ChatInfo info) {
		list.add(info);
		adapter.notifyDataSetChanged();
	}

	public boolean SendMessage(String message) {
		ChatInfo info1 = new ChatInfo();
		info1.Who = 2;
		info1.Text = message;
		info1.Picture = null;
		info1.State = 3;

		// The reply bubble starts with the question as its text and State 3. MyHandler later finds
		// it by reference, so this exact object is handed to the thread.
		ChatInfo info2 = new ChatInfo();
		info2.Who = 1;
		info2.Text = message;
		info2.Picture = null;
		info2.State = 3;

		AddBallon(info1);
		AddBallon(info2);

		GetExplainThread explain = new GetExplainThread(message);
		explain.info = info2;
		explain.start();

		// Always true; whether the lookup succeeded is reported later through the handler.
		return true;
	}

	public static String getExplain(String keyword, Context context) {
		// 优先从本地获取周公解梦信息
		DBRead read = new DBRead(context);
		// substring(2) drops the "梦到" prefix, so "梦到蛇" gives the tag "蛇". The local database is
		// asked first, and ParseBaidu is asked with the full prefixed text only when that returns
		// null. This is called from a background thread, so the blocking lookups stay off the UI
		// thread.
		String tag = keyword.substring(2);
		String ret = read.getExplain(tag);
		// 若没有，则去百度搜索
		if (ret == null)
			ret = ParseBaidu.getExplain(keyword, context);
		return ret;
	}

	public class GetExplainThread extends Thread {
		private String keyword;
		private ChatInfo info;

		public GetExplainThread(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void run() {
			String ret = AcMainDream.getExplain(keyword, AcMainDream.this);
			Message msg = Message.obtain();
			// The message carries the reply bubble and the explanation; a null explanation selects
			// LOAD_FAIL.
			msg.obj = new Object[] { info, ret };
			if (ret != null) {
				msg.what = LOAD_OK;
			} else
				msg.what = LOAD_FAIL;

			// handler was created in onCreate on the main thread, so the message is handled there.
			handler.sendMessage(msg);
		}
	}

	// 通知获取解梦状态
	public class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			Object[] data = (Object[]) msg.obj;
			ChatInfo info = null;
			for (int i = 0; i < list.size(); i++) {
				// The bubble is matched by identity and State 3, so only the still-pending bubble
				// this thread started is updated. If it was deleted or the chat cleared meanwhile,
				// no match is found and nothing changes.
				if (list.get(i) == data[0] && list.get(i).State == 3) {
					info = list.get(i);
					break;
				}
			}

			if (info != null) {
				if (msg.what == LOAD_OK) {
					System.out.println("获取成功:" + data[1].toString());
					info.Text = data[1].toString();
					info.State = 5;
				} else {
					System.out.println("获取失败");
					// The failure text depends on whether a connected network exists at this
					// moment.
					info.State = 6;
					if (!hasInternet())
						info.Text = "请打开手机网络才能帮您更好的解梦：）";
					else
						info.Text = "抱歉，无法为您解梦，您可以减少输入内容，尝试输入梦的关键字试试：）";
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSend:
				Send();
				break;
			}
		}
	}

	public class OnDialogClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				list.clear();
				adapter.notifyDataSetChanged();
				History.ClearHistory(AcMainDream.this);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, MENU_COPY, 0, "复制");
		menu.add(0, MENU_DELETE, 1, "删除");
		menu.add(0, MENU_CLEAR, 2, "清空对话");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case MENU_COPY:
			// menuInfo.position indexes list because the adapter shows that list in order.
			Copy(list.get(menuInfo.position).Text);
			break;
		case MENU_DELETE:
			// Deleting a pending reply drops its answer.
			list.remove(menuInfo.position);
			adapter.notifyDataSetChanged();
			break;
		case MENU_CLEAR:
			Clear();
			break;
		default:
			break;
		}

		return true;
	}

	// 复制到剪切板
	public void Copy(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
		Toast.makeText(this, "已复制到剪切版", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stored history is cleared and then written from the in-memory list as it stands at exit.
		History.ClearHistory(this);
		History.SaveHistory(list, this);
		History.SaveFirst(this);
	}

	public boolean hasInternet() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Returns true for any active, connected network; roaming does not change the result.
		if (info != null && info.isConnected()) {
			if (info.isRoaming()) {
				// 当前为漫游网络
			}
			flag = true;
		}
		return flag;
	}
}
