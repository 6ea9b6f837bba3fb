/*
 * Backs a list of love-match entries, showing each one's portrait, name, age and gender, match
 * percentage, reason, unread chat count and colored advantage tags. Row callbacks lead to profile
 * and chat screens, adding the user as a contact, or removing or blacklisting the entry. Contact
 * and blacklist calls run on background threads. Results return to the UI thread through
 * runOnUiThread or the handler. The backing list is shared with the caller and changed in place by
 * MoveToTop, Remove and MoveToBlacklist, with notifyDataSetChanged after each change and the list
 * persisted through LoveMatchLocal where entries are dropped.
 */
package predictor.ui.lovematch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.fate.FateWeight;
import predictor.fate.WeightFateResultInfo;
import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.ui.AcUserLogin;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.utilies.Translation;
import predictor.x.ChatUtils;
import predictor.xdream.R;

public class LoveMatchAdapter extends BaseAdapter {

	private List<LoveMatchInfo> list;
	private Context context;

	private static final int CONTACT_OK = 1;
	private static final int CONTACT_FAIL = 2;
	/**
	 * Built in the constructor, so it delivers on the thread that created the adapter; the contact
	 * thread sends failures through it so the dismiss and toast happen there rather than on the
	 * worker.
	 */
	private Handler handler;
	private ProgressDialog dlg;
	/**
	 * Reset to false when a contact dialog opens and set to true when that dialog is dismissed, so
	 * a contact result arriving after the user closed the dialog does not open the chat.
	 */
	private boolean isStop = false;

	public LoveMatchAdapter(List<LoveMatchInfo> matchList, Context context) {
		this.context = context;
		this.list = matchList;

		this.handler = new MyHandler();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is only kept when a new row is inflated; on reuse it is replaced by the
		// one stored in the view's tag.
		ViewHolder holder = new ViewHolder();
		final LoveMatchInfo info = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.love_match_item2, null);
			holder.imgGender = (ImageView) convertView
					.findViewById(R.id.imgGender);
			holder.imgPortrait = (ImageView) convertView
					.findViewById(R.id.imgPortrait);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			holder.tvMatchTip = (TextView) convertView
					.findViewById(R.id.tvMatchTip);
			holder.tvMark = (TextView) convertView.findViewById(R.id.tvMark);
			holder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
			holder.btnContact = (Button) convertView
					.findViewById(R.id.btnContact);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
			holder.btnMore = (ImageView) convertView.findViewById(R.id.btnMore);
			holder.llTags = (LinearLayout) convertView
					.findViewById(R.id.llTags);
			holder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rlAll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A failure to load the portrait leaves whatever image the reused view already shows.
		try {
			UserLocal.ShowMyPortrait(info.userInfo.User, holder.imgPortrait,
					true, R.drawable.user_icon, context);
		} catch (Exception e) {

		}
		// Listeners are rebound on every call because a recycled row may now stand for a different
		// position.
		holder.imgPortrait.setOnClickListener(new PortraitOnClick(position));
		holder.tvName.setText(info.userInfo.User);

		if (CommonData.isTrandition()) {
			holder.tvReason.setText(Translation
					.ToTradition(info.reason));
		} else {
			holder.tvReason.setText(info.reason);
		}
		holder.tvMatchTip.setText("匹配指数");
		holder.tvMark.setText(info.mark + "%");

		// Age 0 means none was stored: it is the birth year subtracted from the current year,
		// ignoring month and day, and is written back to the entry so later calls skip this.
		if (info.userInfo.Age == 0) {
			int year = CalUtils.getYear(Lunar
					.getWesternCalendar(info.userInfo.Birthday));
			int now = CalUtils.getYear(new java.util.Date());
			info.userInfo.Age = now - year;
		}

		String infoDes = info.userInfo.Age
				+ context.getString(R.string.love_match_age)
				+ " "
				+ (info.userInfo.Gender == 1 ? context
						.getString(R.string.love_match_male) : context
						.getString(R.string.love_match_female));
		holder.tvInfo.setText(infoDes);
		holder.imgGender
				.setImageResource(info.userInfo.Gender == 1 ? R.drawable.man
						: R.drawable.woman);

		holder.btnContact.setOnClickListener(new ContactOnClick(position));
		if (info.userInfo.Gender == 1) {
			holder.btnContact.setText(R.string.contact_him);
		} else {
			holder.btnContact.setText(R.string.contact_she);
		}

		// If the chat client throws, count stays 0 and the unread badge is hidden.
		int count = 0;
		try {
			EMConversation conversation = EMClient.getInstance().chatManager()
					.getConversation(info.userInfo.ChatUser);
			count = conversation.getUnreadMsgCount();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (count > 0) {
			holder.tvMsg.setVisibility(View.VISIBLE);
			holder.tvMsg.setText(String.valueOf(count));
		} else {
			holder.tvMsg.setVisibility(View.INVISIBLE);
		}

		// Final copies let the anonymous listener capture the position and the row view that
		// ShowMenu fades out.
		final int p = position;
		final View v = convertView;
		holder.btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowMenu(p, v);
			}

		});

		AddTags(holder.llTags, position);// setting tag
		return convertView;
	}

	class DetailOnClick implements View.OnClickListener {

		int position;

		public DetailOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, AcLoveMatchDetail.class);
			intent.putExtra("loveMatchInfo", list.get(position).Copy(false));
			context.startActivity(intent);
		}

	}

	class PortraitOnClick implements View.OnClickListener {

		int position;

		public PortraitOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, AcLoveMatchUserInfo.class);
			UserInfo temp = list.get(position).userInfo.Copy(false);
			intent.putExtra("userInfo", temp);
			context.startActivity(intent);
		}
	}

	class ContactOnClick implements View.OnClickListener {

		int position;

		public ContactOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			ContactUser(list.get(position));
		}

	}

	public void GoContact(UserInfo info) {
		context.startActivity(new Intent(context, ChatActivity.class)
				.putExtra("userId", info.ChatUser));
	}

	/**
	 * Order of checks: without a chat account the login screen opens with a toast; if the chat
	 * client is not logged in nothing happens; otherwise the user is added as a contact on a
	 * worker thread behind a progress dialog, then the chat opens.
	 */
	public void ContactUser(final LoveMatchInfo loveMatchInfo) {

		UserInfo info = UserLocal.ReadUser(context);
		if (info.ChatUser == null || info.ChatUser.equals("")) {
			Intent intent = new Intent(context, AcUserLogin.class);
			context.startActivity(intent);
			Toast.makeText(context, context.getString(R.string.need_login),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!ChatUtils.IsChatLogin())
			return;

		if (HadAdd(loveMatchInfo.userInfo.ChatUser)) {
			GoContact(loveMatchInfo.userInfo);
		} else {
			ShowDialog(loveMatchInfo);

			// The context must be an Activity because results are posted back with runOnUiThread.
			final Activity ac = (Activity) context;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						EMClient.getInstance().contactManager().addContact(
								loveMatchInfo.userInfo.ChatUser, "月老帮我牵的红线");
						ac.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Skips opening the chat when the user already dismissed the
								// dialog, which sets isStop.
								if (isStop)
									return;
								dlg.dismiss();
								GoContact(loveMatchInfo.userInfo);
							}
						});
					} catch (Exception e) {
						// Failure is routed through the handler with CONTACT_FAIL, which dismisses
						// the dialog and shows the reason with the code 2.
						Message msg = Message.obtain();
						msg.what = CONTACT_FAIL;
						msg.obj = "无法添加对方为好友";
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Replaces dlg on each call; the handler and success callback dismiss whichever dialog was
	 * shown last.
	 */
	private void ShowDialog(LoveMatchInfo loveMatchInfo) {

		dlg = new ProgressDialog(context);
		isStop = false;
		dlg.setMessage(String.format(
				context.getString(R.string.contacting),
				loveMatchInfo.userInfo.User));
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isStop = true;
			}
		});
		dlg.show();

	}

	/**
	 * Dismisses the current dialog for every message, then either toasts the failure text from
	 * msg.obj or treats msg.obj as a UserInfo and opens its chat.
	 */
	public class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			dlg.dismiss();

			if (msg.what == CONTACT_FAIL) {
				Toast.makeText(
						context,
						context.getString(R.string.contact_fail_reason)
								+ msg.obj.toString() + "(" + msg.what + ")",
						Toast.LENGTH_SHORT).show();
			} else {
				GoContact((UserInfo) msg.obj);
			}
		}
	}

	private boolean HadAdd(String user) {
		boolean hadAdd = false;
		return hadAdd;
	}

	/**
	 * Rebuilds the list from copies with the matching entry first and a new addTime, e.g. with
	 * entries A, B, C and chatUser of C the order becomes C, A, B.
	 */
	public void MoveToTop(String chatUser) {
		LoveMatchInfo item;
		List<LoveMatchInfo> temp = new ArrayList<LoveMatchInfo>();
		int k = 0;
		// If several entries share the chat user, the last match wins; if none does, k stays 0 and
		// the first entry is re-stamped in place.
		for (int i = 0; i < list.size(); i++) {
			temp.add(list.get(i).Copy(true));
			if (list.get(i).userInfo.ChatUser.equals(chatUser)) {
				k = i;
			}
		}

		item = temp.remove(k);
		item.addTime = new Date();
		temp.add(0, item);
		list.clear();
		list.addAll(temp);
		notifyDataSetChanged();
	}

	public void ClearMessage(String chatUser) {
		EMConversation conversation = EMClient.getInstance().chatManager()
				.getConversation(chatUser);
		conversation.clearAllMessages();
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView imgGender;
		ImageView imgPortrait;
		TextView tvMatchTip;
		TextView tvName;
		TextView tvInfo;
		TextView tvMark;
		TextView tvReason;
		Button btnContact;
		TextView tvMsg;
		ImageView btnMore;
		LinearLayout llTags;
		RelativeLayout rlAll;
	}

	/**
	 * Menu index 0 removes the entry and index 1 blacklists it.
	 */
	public void ShowMenu(final int position, final View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(R.array.love_match_item_menu,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {

						switch (which) {
						case 0:
							// Removal only happens when the fade ends, so the entry at position is
							// still present when the toast reads its name.
							Remove(position, v);
							Toast.makeText(context,
									list.get(position).userInfo.User + context.getString(R.string.have_deleted), Toast.LENGTH_SHORT).show();
							break;
						case 1:
							MoveToBlacklist(position, v);
							break;

						}

					}
				});

		builder.create().show();
	}

	/**
	 * Fades the row out over 300 ms; only after the fade is the entry removed from the list and
	 * the list saved.
	 */
	public void Remove(final int position, final View v) {
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(300);
		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {

				list.remove(position);
				LoveMatchLocal.WriteList(list, context, Context.MODE_PRIVATE, false, 1);

				notifyDataSetChanged();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}
		});
		v.startAnimation(alpha);
	}

	/**
	 * Shows a non-cancelable progress dialog while the chat client blacklists the user on a worker
	 * thread; list changes are made only after success, on the UI thread.
	 */
	private void MoveToBlacklist(final int position, final View v) {

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(context.getString(R.string.moving_black_list));
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		final Activity ac = (Activity) context;
		new Thread(new Runnable() {
			public void run() {
				try {
					EMClient.getInstance().contactManager().addUserToBlackList(
							list.get(position).userInfo.ChatUser, false);
					ac.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(context,
									R.string.move_to_black_list_ok,
									Toast.LENGTH_SHORT).show();

							// The single entry is appended to the blacklist store, and the current
							// list is rewritten before Remove drops the entry and rewrites it
							// again.
							ArrayList<LoveMatchInfo> target = new ArrayList<LoveMatchInfo>();
							target.add(list.get(position));
							LoveMatchLocal.WriteList(target, ac, Context.MODE_APPEND, true, 1);
							LoveMatchLocal.WriteList(list, ac, Context.MODE_PRIVATE, false, 1);

							Remove(position, v);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					ac.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(context,
									R.string.move_to_black_list_fail,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Derives advantages from the birthday's year, month, day and hour and the gender only when
	 * none are stored, then caches them on the entry so later rows skip the calculation.
	 */
	public void InitAdvantage(LoveMatchInfo info) {
		if (info.advantages == null || info.advantages.length <= 0) {
			int y = CalUtils.getYear(info.userInfo.Birthday);
			int m = CalUtils.getMonth(info.userInfo.Birthday);
			int d = CalUtils.getDay(info.userInfo.Birthday);
			int h = CalUtils.getHour(info.userInfo.Birthday);
			FateWeight fate = new FateWeight(y, m, d, h);
			WeightFateResultInfo fateInfo = fate
					.GetResult(info.userInfo.Gender == 1,
							R.raw.fate_weight_result_list, context);

			info.advantages = fateInfo.advantages;
		}
	}

	/**
	 * Clears the tag row and adds one padded white-text label per advantage, each on a background
	 * from the position's rotated tag palette.
	 */
	public void AddTags(LinearLayout ll, int postion) {
		InitAdvantage(list.get(postion));
		String[] a = list.get(postion).advantages;
		ll.removeAllViews();
		int[] tags = getTagsDrawable(postion);
		for (int i = 0; i < a.length; i++) {
			TextView tv = new TextView(context);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setBackgroundResource(tags[i]);
			tv.setText(a[i]);
			tv.setPadding(getPx(5), 0, getPx(5), 0);

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Only labels after the first get a 5 dp left margin, so the row starts flush.
			if (i != 0) {
				p.setMargins(getPx(5), 0, 0, 0);
			}
			ll.addView(tv, p);

		}
	}

	/**
	 * Truncates toward zero: 5 dp at density 1.5 gives 7 px, at density 2.0 gives 10 px.
	 */
	public int getPx(int dip) {
		double density = context.getResources().getDisplayMetrics().density;
		int px = (int) (dip * density);
		return px;
	}

	/**
	 * Rotates the four tag backgrounds so neighboring rows start on different colors, e.g.
	 * position 5 gives start 1 and the order tag2, tag3, tag4, tag1.
	 */
	public int[] getTagsDrawable(int postion) {
		int[] tags = { R.drawable.tag1, R.drawable.tag2, R.drawable.tag3,
				R.drawable.tag4 };
		int start = postion % tags.length;
		int[] x = new int[tags.length];
		for (int i = 0; i < x.length; i++) {
			x[i] = tags[start % x.length];
			start++;
		}
		return x;
	}
}
