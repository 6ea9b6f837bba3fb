/*
 * Binds match rows to list items and carries out what the user does with each row. getView fills a
 * recycled row from a LoveMatchInfo and attaches one Onclick listener. Onclick starts collecting,
 * un-collecting, greeting, chatting, deleting or blacklisting. The network calls run on worker
 * threads. Their results come back through MyHandler, DelHandler, LoginHandler or runOnUiThread,
 * which show toasts, fade rows out with Remove and rewrite the stored lists through
 * LoveMatchLocal.WriteList. All of these share the list reference, the contact progressDialog and
 * the isStop flag.
 */
package predictor.ui.lovematch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.LZCalendar.Lunar;
import predictor.MyApplication;
import predictor.fate.CalUtils;
import predictor.fate.FateWeight;
import predictor.fate.WeightFateResultInfo;
import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.ui.AcUserLogin;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DisplayUtil;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.x.ChatUtils;
import predictor.xdream.R;

public class UserMatchAdapter extends BaseAdapter {

	/**
	 * The caller's list object itself, not a copy. Rows are removed from it in place, and it is
	 * what gets rewritten to storage.
	 */
	private List<LoveMatchInfo> list;
	private Context c;
	/**
	 * Gets delete results from delUser threads. Like handler, it is created in the constructor and
	 * so is bound to the looper of the thread that builds the adapter.
	 */
	private DelHandler delHandler;
	/**
	 * Gets collect, cancel and contact results, which are dispatched in MyHandler.
	 */
	private Handler handler;
	/**
	 * Replaced by each ShowDialog call and null until the first one. MyHandler dismisses it only
	 * when it is non-null.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set true whenever the contact dialog is dismissed. ShowDialog resets it, and OnLogin checks
	 * it so a late login does nothing after the dialog has closed.
	 */
	private boolean isStop = false;
	/**
	 * The value "collect" marks a list of collected rows. It decides the checkbox state and which
	 * stored list Remove rewrites, and it is passed on to the screens opened from here.
	 */
	private String from;
	private OnCollectChangeListner onCollectChangeListner;
	/**
	 * List kinds passed to LoveMatchLocal.WriteList. They are a separate set of numbers from the
	 * handler message codes further down.
	 */
	private static final int COLLECT = 1;
	private static final int CHAT = 2;
	private static final int NORMAL = 3;

	public UserMatchAdapter(List<LoveMatchInfo> list, Context c, String from) {
		this.list = list;
		this.c = c;
		this.from = from;
		handler = new MyHandler();
		loginDialog = new ProgressDialog(c);
		delHandler = new DelHandler();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call rebinds every field and listener, because a recycled convertView still holds the
	 * previous row's content.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LoveMatchInfo info = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(
					R.layout.user_list_item, null);
			holder = new ViewHolder();
			holder.imgPortrait = (ImageView) convertView
					.findViewById(R.id.userPortrait);
			holder.imgGender = (ImageView) convertView
					.findViewById(R.id.imgUserGender);
			holder.btnMore = (ImageButton) convertView
					.findViewById(R.id.btnMore);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvMark = (TextView) convertView.findViewById(R.id.tvMark);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.cbCollect = (CheckBox) convertView
					.findViewById(R.id.cbCollect);
			holder.llAll = (LinearLayout) convertView.findViewById(R.id.llAll);
			holder.llChat = (LinearLayout) convertView
					.findViewById(R.id.llChat);
			holder.llHello = (LinearLayout) convertView
					.findViewById(R.id.llHello);
			holder.llCollect = (LinearLayout) convertView
					.findViewById(R.id.llCollect);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			holder.llTags = (LinearLayout) convertView.findViewById(R.id.llTags);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A failure while loading the portrait is only printed, so the rest of the row still
		// binds.
		try {
			ImageUtil.loadImageHeadAsync(info.userInfo.PortraitUrl,
					holder.imgPortrait);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setOnclickEvent(holder, position);
		// Rows shown from the collect list are already collected, so their box starts checked. In
		// any other list it starts unchecked.
		holder.cbCollect.setChecked(from.equals("collect"));
		// The account name is shown when the nickname is null or empty.
		if (info.userInfo.NickName != null
				&& !"".equals(info.userInfo.NickName)) {
			holder.tvName.setText(info.userInfo.NickName);
		} else {
			holder.tvName.setText(info.userInfo.User);
		}
		holder.tvMark.setText(info.mark + "%");
		// The converted text is written back into the row, so later binds start from the converted
		// reason.
		if (CommonData.isTrandition()) {
			info.reason = Translation.ToTradition(info.reason);
		}
		holder.tvContent.setText(info.reason);
		// An age of 0 is treated as unknown. It is the current year minus the birth year after
		// lunar-to-western conversion, so a birth year Y with current year Y+30 gives 30. The
		// result is stored in the row, so it is computed once.
		if (info.userInfo.Age == 0) {
			int year = CalUtils.getYear(Lunar
					.getWesternCalendar(info.userInfo.Birthday));
			int now = CalUtils.getYear(new Date());
			info.userInfo.Age = now - year;
		}
		holder.tvAge.setText(info.userInfo.Age + c.getString(R.string.love_match_age));
		// The text is cleared when no city name is found, so a recycled row does not keep the
		// previous city.
		LoveMatchCityData.CityInfo cityInfo = LoveMatchCityData.getBaiduMapCity(
				c, info.cityID);
		if (cityInfo != null && cityInfo.name != null
				&& !"".equals(cityInfo.name)) {
			holder.tvAddress.setText(MyUtil.TranslateChar(cityInfo.name, c));
		}else{
			holder.tvAddress.setText("");
		}
		
		// Gender 1 shows the man icon; any other value shows the woman icon.
		holder.imgGender.setImageResource(info.userInfo.Gender == 1 ? R.drawable.ic_man
				: R.drawable.ic_woman);
		AddTags(holder.llTags, position);
		return convertView;
	}

	/**
	 * One listener per bind is shared by seven views and carries this holder and position. Onclick
	 * tells the views apart by view id.
	 */
	private void setOnclickEvent(ViewHolder vs, int position) {
		Onclick onclck = new Onclick(vs, position);
		vs.imgPortrait.setOnClickListener(onclck);
		vs.cbCollect.setOnClickListener(onclck);
		vs.llChat.setOnClickListener(onclck);
		vs.llHello.setOnClickListener(onclck);
		vs.llCollect.setOnClickListener(onclck);
		vs.btnMore.setOnClickListener(onclck);
		vs.llAll.setOnClickListener(onclck);
	}

	class Onclick implements View.OnClickListener {

		private ViewHolder vs;
		private int position;

		public Onclick(ViewHolder vs, int position) {
			this.vs = vs;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMore:
				ShowMenu(position, vs.llAll);
				break;
			// Opens the detail screen with the result of Copy(false) for the row, plus the list
			// origin.
			case R.id.llAll:
				Intent intent1 = new Intent(c, AcLoveMatchDetail.class);
				intent1.putExtra("loveMatchInfo", list.get(position)
						.Copy(false));
				intent1.putExtra("from", from);
				c.startActivity(intent1);
				break;
			case R.id.userPortrait:
				Intent intent = new Intent(c, AcUserInfo.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("matchInfo", list.get(position).Copy(false));
				intent.putExtras(bundle);
				intent.putExtra("from", from);
				c.startActivity(intent);
				break;
			// Tapping the collect area forwards to the checkbox, so it behaves exactly like a tap
			// on the box.
			case R.id.llCollect:
				vs.cbCollect.performClick();
				break;
			case R.id.llChat:
				ContactUser(list.get(position), position);
				break;
			// The greeting only starts when a network is available. An exception from the network
			// check is swallowed and nothing happens.
			case R.id.llHello:
				try {
					if (LoveUtil.isNetworkConnected(c)) {
						sayHey(position);
					} else {
						Toast.makeText(
								c,
								c.getString(R.string.err_net_disconneted),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			// CompoundButton toggles itself before calling the listener, so isChecked is already
			// the new state. That is why the offline path flips it back.
			case R.id.cbCollect:
				try {
					if (!LoveUtil.isNetworkConnected(c)) {
						Toast.makeText(
								c,
								c.getString(R.string.err_net_disconneted),
								Toast.LENGTH_SHORT).show();
						vs.cbCollect.setChecked(!vs.cbCollect.isChecked());
						break;
					}
				} catch (Exception e) {
				}

				// Newly checked saves the match with "1"; unchecked deletes it. Both run on a
				// worker thread and post the position in arg1 and the holder in obj to handler.
				if (vs.cbCollect.isChecked()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (LoveUtil.saveMachUser(UserLocal.ReadUser(c).User,
									list.get(position).userInfo.User, "1", c)) {
								Message msg = new Message();
								msg.what = COLLECT_OK;
								msg.arg1 = position;
								msg.obj = vs;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = COLLECT_FAIL;
								msg.obj = vs;
								handler.sendMessage(msg);
							}
						}
					}).start();
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (LoveUtil.delMachUser(UserLocal.ReadUser(c).User,
									list.get(position).userInfo.User, c)) {
								Message msg = new Message();
								msg.what = CANCEL_OK;
								msg.arg1 = position;
								msg.obj = vs;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = CANCEL_FAIL;
								msg.obj = vs;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Each user is greeted once, as recorded by LoveLocalConfig. If the chat client is already
	 * logged in, message 1 goes straight to a LoginHandler. Otherwise the stored chat credentials
	 * are used to log in, and OnEmLogin is given that handler.
	 */
	private void sayHey(final int position) {
		if (!LoveLocalConfig.hasSayHello(c, list.get(position).userInfo.User)) {
			if (ChatUtils.IsChatLogin()) {
				Message msg = new Message();
				msg.what = 1;
				LoginHandler h = new LoginHandler(list.get(position).userInfo,
						position);
				h.sendMessage(msg);
			} else {
				UserInfo info = UserLocal.ReadUser(c);
				EMClient.getInstance().login(info.ChatUser, info.ChatPassword,
						new OnEmLogin(info.ChatUser, info.ChatPassword,
								new LoginHandler(list.get(position).userInfo,
										position), c));
			}
		} else {
			// The already-greeted toast uses the nickname, or the account name when the nickname
			// is empty.
			if (list.get(position).userInfo.NickName != null
					&& !"".equals(list.get(position).userInfo.NickName)) {
				Toast.makeText(
						c,
						String.format(c.getString(R.string.alredy_say_hello),
								list.get(position).userInfo.NickName),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						c,
						String.format(c.getString(R.string.alredy_say_hello),
								list.get(position).userInfo.User),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created in the constructor; LoginHandler dismisses it on both outcomes.
	 */
	ProgressDialog loginDialog = null;

	/**
	 * Code 1 adds the contact and sends the greeting. If sending fails, files in the app databases
	 * directory whose names end in "emmsg.db" are deleted, the contact is added again and the
	 * greeting is retried once. Code 0 reports failure.
	 */
	class LoginHandler extends Handler {

		private UserInfo user;
		private int position;

		public LoginHandler(UserInfo user, int position) {
			this.user = user;
			this.position = position;
		}

		@Override
		public void dispatchMessage(Message msg) {
			// dispatchMessage is overridden rather than handleMessage, so the default dispatch
			// runs first and then the switch.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				if (HadAdd(user.ChatUser)) {
					sayHi(user, position);
				} else {
					try {
						EMClient.getInstance().contactManager()
								.addContact(user.ChatUser, "月老帮我牵的红线");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						sayHi(user, position);
					} catch (Exception e) {
						e.printStackTrace();
						// Drop the chat message database and retry once
						try {
							// If the directory is missing, listFiles returns null and the loop
							// throws. The outer catch then shows the failure toast.
							File file = new File("/data/data/"
									+ c.getPackageName() + "/databases");
							for (File file2 : file.listFiles()) {
								if (file2.getName().endsWith("emmsg.db")) {
									file2.delete();
								}
							}
							try {
								EMClient.getInstance().contactManager()
										.addContact(user.ChatUser, "月老帮我牵的红线");
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							sayHi(user, position);
						} catch (Exception e2) {
							e2.printStackTrace();
							Toast.makeText(c, "打招呼失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				// The dialog is dismissed after the greeting succeeds or after its retry fails.
				loginDialog.dismiss();
				break;
			case 0:
				loginDialog.dismiss();
				Toast.makeText(c, "打招呼失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	// Friend check is not performed; users are always treated as not yet added
	private boolean HadAdd(String user) {
		return false;
	}

	/**
	 * Sends the greeting and records the user as greeted, so sayHey will not repeat it. It then
	 * saves the match with "0" on a worker thread, appends the row to the CHAT list and flags the
	 * conversation tab to refresh.
	 */
	private void sayHi(final UserInfo user, final int position) {
		SendMsgTest(user.ChatUser);
		LoveLocalConfig.sayHello(c, user.User);
		if (user.NickName != null && !"".equals(user.NickName)) {
			Toast.makeText(c,
					String.format(c.getString(R.string.say_hello), user.NickName),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(c,
					String.format(c.getString(R.string.say_hello), user.User),
					Toast.LENGTH_SHORT).show();
		}
		// The position is read again on the worker thread when the thread runs, not when sayHi is
		// called.
		new Thread(new Runnable() {

			@Override
			public void run() {
				LoveUtil.saveMachUser(UserLocal.ReadUser(c).User,
						list.get(position).userInfo.User, "0", c);

			}
		}).start();
		// The row is wrapped in a one-item list so MODE_APPEND adds only it.
		List<LoveMatchInfo> sList = new ArrayList<LoveMatchInfo>();
		sList.add(list.get(position));
		LoveMatchLocal.WriteList(sList, c, Context.MODE_APPEND, false, CHAT);
		AcTabConversation.isChange = true;
	}

	/**
	 * Sends the ChatUtils.SayHello text to chatUser, but only while the adapter has at least one
	 * row.
	 */
	public void SendMsgTest(final String chatUser) {
		if (list.size() != 0) {
			EMMessage message = EMMessage.createTxtSendMessage(
					ChatUtils.SayHello(), chatUser);
			EMClient.getInstance().chatManager().sendMessage(message);
		}
	}

	public void setOnCollectChangeListner(OnCollectChangeListner l) {
		this.onCollectChangeListner = l;
	}

	/**
	 * Called by MyHandler after a collect succeeds.
	 */
	interface OnCollectChangeListner {
		void OnCollectChange();
	}

	/**
	 * Message codes for MyHandler. CONTACT_OK and any code not listed here fall through to
	 * GoContact.
	 */
	private static final int COLLECT_OK = 3;
	private static final int COLLECT_FAIL = 4;
	private static final int CANCEL_OK = 5;
	private static final int CANCEL_FAIL = 6;
	private static final int CONTACT_FAIL = 2;
	private static final int CONTACT_OK = 1;

	public class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Every result message dismisses the contact dialog first, if one exists.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The toast appends the reason text from obj and the code, for example "(2)".
			if (msg.what == CONTACT_FAIL) {
				Toast.makeText(
						c,
						c.getString(R.string.contact_fail_reason)
								+ msg.obj.toString() + "(" + msg.what + ")",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == COLLECT_OK) {
				// A successful collect moves the row out of this list and into the stored collect
				// list.
				Toast.makeText(c, c.getString(R.string.collect_suc),
						Toast.LENGTH_SHORT).show();
				// The row is wrapped in a one-item list so MODE_APPEND adds only it to the COLLECT
				// store.
				List<LoveMatchInfo> colList = new ArrayList<LoveMatchInfo>();
				colList.add(list.get(msg.arg1));
				colList.get(0).addTime = new Date();
				// Appends to the collect list. The addTime set above is written into the item
				// held by the adapter list itself.
				LoveMatchLocal.WriteList(colList, c, Context.MODE_APPEND, false, COLLECT);
				// Fades the row out and drops it from this list; the listener is then told that
				// collections changed.
				Remove(msg.arg1, ((ViewHolder) msg.obj).llAll);
				onCollectChangeListner.OnCollectChange();
			} else if (msg.what == COLLECT_FAIL) {
				// The checkbox is unchecked to undo the toggle that failed.
				Toast.makeText(c, c.getString(R.string.collect_fail),
						Toast.LENGTH_SHORT).show();
				((ViewHolder) msg.obj).cbCollect.setChecked(false);
			} else if (msg.what == CANCEL_OK) {
				// The row is un-collected, so it leaves the collect list.
				Toast.makeText(c, c.getString(R.string.collect_cancel),
						Toast.LENGTH_SHORT).show();
				Remove(msg.arg1, ((ViewHolder) msg.obj).llAll);
				// This runs before the fade ends, so the list written here still holds the row.
				// Remove writes the list again once the row is gone.
				LoveMatchLocal.WriteList(list, c, Context.MODE_PRIVATE, false, COLLECT);
			} else if (msg.what == CANCEL_FAIL) {
				// The checkbox is re-checked to undo the toggle that failed.
				Toast.makeText(c, c.getString(R.string.cancel_fail),
						Toast.LENGTH_SHORT).show();
				((ViewHolder) msg.obj).cbCollect.setChecked(true);
			} else {
				// obj is expected to be the friend's UserInfo and arg1 the row position.
				GoContact((UserInfo) msg.obj, msg.arg1);
			}
		}

	}

	/**
	 * Views looked up once per inflated row and kept as the row view's tag.
	 */
	static class ViewHolder {
		ImageView imgPortrait;
		ImageButton btnMore;
		TextView tvName;
		TextView tvMark;
		TextView tvAddress;
		TextView tvContent;
		ImageView imgGender;
		CheckBox cbCollect;
		TextView tvAge;
		LinearLayout llAll;
		LinearLayout llHello;
		LinearLayout llChat;
		LinearLayout llTags;
		LinearLayout llCollect;
	}

	/**
	 * Menu entries follow the order of R.array.love_match_item_menu: index 0 deletes the match
	 * when online, index 1 blacklists the user.
	 */
	public void ShowMenu(final int position, final View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(R.array.love_match_item_menu,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								if (LoveUtil.isNetworkConnected(c)) {
									new delUser(position, v).start();
								} else {
									Toast.makeText(
											c,
											c.getString(R.string.err_net_disconneted),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
							}
							break;
						case 1:
							MoveToBlacklist(position, v);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	public void Remove(final int position, View v) {
		// A position of -1 from indexOf, meaning the row is already gone, does nothing.
		if (position < 0)
			return;
		final LoveMatchInfo removed = list.get(position);
		// Fades the row view from fully opaque to transparent over 300 ms; the data change happens
		// when the fade ends.
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(300);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The row is looked up when the fade starts and removed by identity after the
				// 300 ms fade ends, so other removals in between do not shift it.
				list.remove(removed);
				// MODE_PRIVATE rewrites the whole stored list from the in-memory list once the row
				// is gone.
				LoveMatchLocal.WriteList(list, c, Context.MODE_PRIVATE,
						false,
						"collect".equals(from) ? COLLECT : NORMAL);
				// Refreshes the list so the faded row disappears and the rows below it shift up.
				notifyDataSetChanged();
			}
		});
		v.startAnimation(alpha);
	}

	/**
	 * The row is captured by reference before the thread starts. The later indexOf therefore finds
	 * it wherever it sits by then.
	 */
	private void MoveToBlacklist(final int position, final View v) {
		final LoveMatchInfo row = list.get(position);
		final ProgressDialog pd = new ProgressDialog(c);
		pd.setMessage(c.getString(R.string.moving_black_list));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// c must be an Activity; otherwise the cast throws on the UI thread and no thread is
		// started.
		final Activity ac = (Activity) c;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().contactManager()
							.addUserToBlackList(row.userInfo.ChatUser, false);
					ac.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(c,
									R.string.move_to_black_list_ok,
									Toast.LENGTH_SHORT).show();
							List<LoveMatchInfo> target = new ArrayList<LoveMatchInfo>();
							target.add(row);
							// The blacklisted row is appended with the true flag before
							// the current list is rewritten. The row leaves the in-memory list
							// only when Remove finishes, which writes again.
							LoveMatchLocal.WriteList(target, ac, Context.MODE_APPEND, true, NORMAL);
							if (from.equals("collect")) {
								LoveMatchLocal.WriteList(list, ac, Context.MODE_PRIVATE, false, COLLECT);
							} else {
								LoveMatchLocal.WriteList(list, ac, Context.MODE_PRIVATE, false, NORMAL);
							}
							// Looks up the row's current index; -1 if it is already gone, which
							// Remove ignores.
							Remove(list.indexOf(row), v);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// On failure only the dialog is closed and a toast is shown; the lists and
					// storage are left unchanged.
					ac.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(c,
									R.string.move_to_black_list_fail,
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Acts only while the chat client is connected, and swallows any exception, such as one from a
	 * missing conversation.
	 */
	public void ClearMessage(String chatUser) {
		try {
			if (EMClient.getInstance().isConnected()) {
				EMConversation conversation = EMClient
						.getInstance().chatManager().getConversation(chatUser);
				conversation.clearAllMessages();
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	class delUser extends Thread {

		private LoveMatchInfo row;
		private View v;

		/**
		 * The row is taken on the calling thread when the thread is built, so later list changes
		 * do not change which user is deleted.
		 */
		public delUser(int position, View v) {
			this.row = list.get(position);
			this.v = v;
		}

		@Override
		public void run() {
			super.run();
			// The result goes to delHandler: 1 with this thread (row and view) on success, 0 on failure.
			if (LoveUtil.delMachUser(UserLocal.ReadUser(c).User,
					row.userInfo.User, c)) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = this;
				delHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 0;
				delHandler.sendMessage(msg);
			}

		}
	}

	class DelHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// The row was taken when the delete was chosen; Remove gets its index as it is now.
			case 1:
				delUser d = (delUser) msg.obj;
				Toast.makeText(
						c,
						d.row.userInfo.User
								+ c.getString(R.string.have_deleted),
						Toast.LENGTH_SHORT).show();
				Remove(list.indexOf(d.row), d.v);
				break;
			case 0:
				Toast.makeText(c, c.getString(R.string.cannot_deleted),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Without a stored chat account, the user is sent to the login screen. Otherwise either the
	 * contact is added and the chat opened directly, or the client logs in first and OnLogin
	 * continues.
	 */
	public void ContactUser(final LoveMatchInfo loveMatchInfo,
			final int position) {
		UserInfo info = UserLocal.ReadUser(c);
		if (info.ChatUser == null || info.ChatUser.equals("")) {
			Intent intent = new Intent(c, AcUserLogin.class);
			c.startActivity(intent);
			Toast.makeText(c, c.getString(R.string.need_login), Toast.LENGTH_LONG)
					.show();
		} else {
			if (ChatUtils.IsChatLogin()) {
				if (HadAdd(loveMatchInfo.userInfo.ChatUser)) {
					GoContact(loveMatchInfo.userInfo, position);
				} else {
					ShowDialog(loveMatchInfo);
					final Activity ac = (Activity) c;
					// A failure to add the contact is only printed; the chat still opens.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								EMClient.getInstance().contactManager()
										.addContact(loveMatchInfo.userInfo.ChatUser, "月老帮我牵的红线");
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								// CONTACT_FAIL is sent only if posting to the UI thread itself
								// throws.
								ac.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
										GoContact(loveMatchInfo.userInfo, position);
									}
								});
							} catch (Exception e) {
								Message msg = Message.obtain();
								msg.what = CONTACT_FAIL;
								msg.obj = "无法添加对方为好友";
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
			} else {
				// The dialog is shown before logging in, so dismissing it sets isStop and stops
				// OnLogin from going on.
				ShowDialog(loveMatchInfo);
				EMClient.getInstance().login(info.ChatUser, info.ChatPassword,
						new OnLogin(info.ChatUser, info.ChatPassword,
								loveMatchInfo.userInfo, position));
			}
		}
	}

	public void GoContact(UserInfo info, int position) {
		Intent intent = new Intent(c, ChatActivity.class);
		// Lowercasing with Locale.US keeps the id the same whatever the device locale is.
		intent.putExtra("userId", info.ChatUser.toLowerCase(Locale.US));
		intent.putExtra("userName", info.User);
		intent.putExtra("from", from);
		intent.putExtra("info", list.get(position).Copy(false));
		c.startActivity(intent);
	}

	/**
	 * Every dismissal sets isStop, including those made by code, so it must be reset to false
	 * before the dialog is shown again.
	 */
	private void ShowDialog(LoveMatchInfo loveMatchInfo) {
		progressDialog = new ProgressDialog(c);
		progressDialog.setMessage(String.format(
				c.getString(R.string.contacting), loveMatchInfo.userInfo.User));
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isStop = true;
			}
		});
		isStop = false;
		progressDialog.show();
	}

	/**
	 * On success, stores the current user details in MyApplication and adds the friend as a
	 * contact, ignoring errors. If the dialog is still open, it saves the login and sends
	 * CONTACT_OK with the friend and position, which MyHandler turns into GoContact.
	 */
	public class OnLogin implements EMCallBack {

		String username;
		String password;
		UserInfo friend;
		int position;

		public OnLogin(String username, String password, UserInfo friend,
				int position) {
			this.username = username;
			this.password = password;
			this.friend = friend;
			this.position = position;
		}

		@Override
		public void onSuccess() {
			System.out.println("登录成功:==>username:" + username);
			UserInfo userInfo = UserLocal.ReadUser(c);
			MyApplication.currentUserNick = userInfo.User;
			MyApplication.getInstance().setUserName(username);
			MyApplication.getInstance().setPassword(password);
			try {
				if (!HadAdd(friend.ChatUser)) {
					try {
						EMClient.getInstance().contactManager()
								.addContact(friend.ChatUser, "月老帮我牵的红线");
					} catch (Exception e) {
					}
				}
				// Nothing after the contact add happens if the user already dismissed the dialog.
				if (!isStop) {
					UserLocal.WriteLogin(true, c);
					UserLocal.WriteUser(userInfo, c);
					progressDialog.dismiss();
					Message msg = Message.obtain();
					msg.what = CONTACT_OK;
					msg.obj = friend;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = CONTACT_FAIL;
				msg.obj = "无法添加对方为好友";
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onProgress(int progress, String status) {
		}

		/**
		 * When the dialog is still open, the login error message is sent as a CONTACT_FAIL reason.
		 */
		@Override
		public void onError(int code, String message) {
			try {
				if (!isStop) {
					progressDialog.dismiss();
					Message msg = Message.obtain();
					msg.what = CONTACT_FAIL;
					msg.obj = String.valueOf(message);
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			} catch (Exception e1) {
			}
		}

	}

	/**
	 * Makes sure the row's advantages are computed, then builds one white-text tag per advantage
	 * with 5 dp horizontal padding.
	 */
	public void AddTags(LinearLayout ll, int postion) {
		InitAdvantage(list.get(postion));
		String[] a = list.get(postion).advantages;
		// Clears the tags from the previous row, since the layout may be recycled.
		ll.removeAllViews();
		int[] tagd = getTagsDrawable(postion, a.length);
		for (int i = 0; i < a.length; i++) {
			TextView tv = new TextView(c);
			tv.setTextColor(c.getResources().getColor(R.color.white));
			tv.setBackgroundResource(tagd[i]);
			tv.setText(a[i]);
			tv.setPadding(DisplayUtil.dip2px(c, 5), 0,
					DisplayUtil.dip2px(c, 5), 0);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only tags after the first get a 5 dp left margin, so the row starts flush.
			if(i!=0){
				p.setMargins(DisplayUtil.dip2px(c, 5), 0, 0, 0);
			}
			ll.addView(tv,p);
		}
	}

	/**
	 * Computes advantages only when they are null or empty. It uses the birthday's year, month,
	 * day and hour with the gender, where 1 means true, and reads the raw result list. The result
	 * is cached in the row.
	 */
	public void InitAdvantage(LoveMatchInfo matchInfo) {
		if (matchInfo.advantages == null || matchInfo.advantages.length <= 0) {
			int y = CalUtils.getYear(matchInfo.userInfo.Birthday);
			int m = CalUtils.getMonth(matchInfo.userInfo.Birthday);
			int d = CalUtils.getDay(matchInfo.userInfo.Birthday);
			int h = CalUtils.getHour(matchInfo.userInfo.Birthday);
			FateWeight w = new FateWeight(y, m, d, h);
			WeightFateResultInfo info = w.GetResult(
					matchInfo.userInfo.Gender == 1 ? true : false,
					R.raw.fate_weight_result_list, c);
			matchInfo.advantages = info.advantages;
		}
	}

	/**
	 * Cycles through the four tag backgrounds, starting at position mod 4. Position 5 with length
	 * 3 gives tag2, tag3, tag4; position 6 gives tag3, tag4, tag1. A length of 0 gives an empty
	 * array.
	 */
	public int[] getTagsDrawable(int postion, int length) {
		int[] tagd = {R.drawable.tag1,R.drawable.tag2,R.drawable.tag3,R.drawable.tag4};
		int start = postion % tagd.length;
		int[] x = new int[length];
		for (int i = 0; i < x.length; i++) {
			x[i] = tagd[(start%tagd.length)];
			start++;
		}
		return x;
	}
}
