/*
 * Renders the rows of a dream chat, one inflated row per ChatInfo, showing either the robot's side
 * or the user's side. The robot avatar comes from a drawable. For a logged-in user the avatar is
 * loaded on a background thread from the stored portrait URL, rounded, and followed by a
 * notifyDataSetChanged posted to the main thread; otherwise a default drawable is used. The list
 * is held by reference, so callers change it and then notify the adapter.
 */
package predictor.ui.dream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import predictor.dream.ChatInfo;
import predictor.dream.History;
import predictor.user.UserLocal;
import predictor.util.ImageUtil;
import predictor.xdream.R;

public class ChatAdapter extends BaseAdapter {
	public static final int MALE = 1;
	public static final int FEMALE = 2;

	private LayoutInflater inflater;
	private List<ChatInfo> list;
	private Context context;
	/**
	 * Both avatars start null; meAvatar can stay null until the background load finishes, so rows
	 * bound earlier get a null bitmap.
	 */
	private Bitmap robotAvatar = null;
	private Bitmap meAvatar = null;
	private int gender = MALE;
	private Button btnMale;
	private Button btnFemale;

	public ChatAdapter(final Context context, List<ChatInfo> list) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		// The value read from History replaces the MALE default.
		gender = History.ReadGender(context);
		if (UserLocal.IsLogin(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// This load blocks, which is why it runs on its own thread; a null result
					// falls back to the default drawable.
					Bitmap bmp = ImageUtil.loadImageSync(UserLocal.ReadUser(
							context).PortraitUrl);
					if (bmp != null) {
						bmp = ImageUtil.toRoundBitmap(bmp);
						setMeAvatar(bmp);
					} else {
						setMeAvatar(BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.thumb_male_0));
					}
					// A Handler on the main looper is needed because adapter notifications must
					// run on the UI thread.
					Handler h = new Handler(context.getMainLooper());
					h.post(new Runnable() {

						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}).start();

		} else {
			setMeAvatar(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.thumb_male_0));
		}
		// Set synchronously, so the robot avatar is present before the first getView.
		setRobotAvatar(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.deram_img_avatar));
	}

	public void setRobotAvatar(Bitmap avatar) {
		robotAvatar = avatar;
	}

	public void setMeAvatar(Bitmap avatar) {
		meAvatar = avatar;
	}

	@Override
	public int getCount() {
		// The count follows the list's size at the moment of the call.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.chat_item, null);
		ChatInfo info = list.get(position);

		// Who: 说话的是谁: 1--robot 其他--me
		// State: 说话的状态
		// 3-说话的文本是“正在为您...请稍后"这种信息
		// 5-说话的文本是普通信息
		RelativeLayout rlRobot = (RelativeLayout) v.findViewById(R.id.rlRobot);
		ImageView imgRobot = (ImageView) v.findViewById(R.id.imgRobot);
		TextView tvRobotText = (TextView) v.findViewById(R.id.tvRobotText);
		ImageView imgRobotPicture = (ImageView) v
				.findViewById(R.id.imgRobotPicture);
		ProgressBar pbRobot = (ProgressBar) v.findViewById(R.id.pbRobot);
		RelativeLayout rlMe = (RelativeLayout) v.findViewById(R.id.rlMe);
		ImageView imgMe = (ImageView) v.findViewById(R.id.imgMe);
		TextView tvMeText = (TextView) v.findViewById(R.id.tvMeText);
		ImageView imgMePicture = (ImageView) v.findViewById(R.id.imgMePicture);

		int state = info.State;
		// Who == 1 is the robot; any other value is drawn as the user.
		if (info.Who == 1) {
			rlMe.setVisibility(View.GONE);
			rlRobot.setVisibility(View.VISIBLE);

			imgRobot.setImageBitmap(robotAvatar);
			// States 5, 3 and 6 are handled; any other State leaves the robot row's text and
			// progress bar as inflated.
			if (info.State == 5) {
				// 普通信息,只需要显示文本就行了
				setChatInfo(info, tvRobotText, imgRobotPicture);
				pbRobot.setVisibility(View.GONE);
			} else if (info.State == 3) {
				// State 3 overwrites the ChatInfo's own Picture and Text, so the model object
				// changes, not just the row.
				info.Picture = null;
				info.Text = "正在为您解梦中,请稍后";
				setChatInfo(info, tvRobotText, imgRobotPicture);
				pbRobot.setVisibility(View.VISIBLE);
				// 置进度条垂直居中
				if (info.Picture == null) {
					RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) pbRobot
							.getLayoutParams();
					p1.addRule(RelativeLayout.CENTER_VERTICAL);
					pbRobot.setLayoutParams(p1);
				}
			} else if (info.State == 6) {
				// State 6 drops the picture from the model but keeps its text, and hides the
				// spinner.
				info.Picture = null;
				info.Text = info.Text;
				setChatInfo(info, tvRobotText, imgRobotPicture);
				pbRobot.setVisibility(View.GONE);
			}
		} else {
			rlRobot.setVisibility(View.GONE);
			rlMe.setVisibility(View.VISIBLE);

			// User rows show meAvatar and their text or picture whatever their State.
			imgMe.setImageBitmap(meAvatar);
			setChatInfo(info, tvMeText, imgMePicture);
		}
		return v;
	}

	/**
	 * Without a picture the image is hidden and the text centered vertically; with one the picture
	 * is shown. The added layout rule sticks to the row it was set on.
	 */
	private void setChatInfo(ChatInfo info, TextView tvText,
			ImageView imgPicture) {
		tvText.setText(info.Text);
		if (info.Picture == null) {
			imgPicture.setVisibility(View.GONE);
			// 置文本垂直居中
			RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) tvText
					.getLayoutParams();
			p1.addRule(RelativeLayout.CENTER_VERTICAL);
			tvText.setLayoutParams(p1);
		} else {
			imgPicture.setImageBitmap(info.Picture);
			imgPicture.setVisibility(View.VISIBLE);
		}
	}
}
