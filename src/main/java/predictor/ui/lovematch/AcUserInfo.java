/*
 * Shows one user's profile in a two-tab pager (details and photos) with a sliding indicator under
 * the tabs, and lets the viewer favorite or unfavorite that user, open a chat or upload photos.
 * The "from" extra picks the source: "more" reads the logged-in user from local storage, while any
 * other value takes the user out of a serialized match record passed in the intent. Favorite
 * changes and photo uploads run on worker threads and report back by message code to two Handlers,
 * which update toasts, the toggle, the locally stored favorites list and the photo tab. Photo
 * picking and editing come back through onActivityResult as request/result code pairs.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.myview.RoundImageView;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.util.DisplayUtil;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcUserInfo extends BaseActivity implements android.view.View.OnClickListener {
	private TextView tabFst;
	private TextView tabSnd;
	private RelativeLayout rlNowView;
	private int displayWidth;
	private int displayHeight;
	private View nowView;
	private ViewPager tabView;
	private RoundImageView userPortrait;
	private TextView tvUserName;
	private TextView tvUserCity;
	private ImageView imgUserGender;
	private ToggleButton tbCollect;
	private ImageButton btnChat;
	private LoveMatchInfo loveMatchInfo;
	private TextView tvAge;
	private TextView tvBirth;
	private UserInfo userInfo;
	/**
	 * Launch mode from the intent: "more", "qianxian" and "collect" are tested below, and any
	 * other value hides the favorite toggle and chat button.
	 */
	private String from;
	private Handler handler;
	private static final int COLLECT = 0x01;
	private static final int CHAT = 0x02;
	private static final int NORMAL = 0x03;
	private static final int COLLECT_OK = 0x03;
	private static final int COLLECT_FAIL = 0x04;
	private static final int CANCEL_OK = 0x05;
	private static final int CANCEL_FAIL = 0x06;
	private FragmentAdapter mPagerAdapter;
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	/**
	 * Index of the page the indicator currently sits under; moveNowView compares against it to
	 * choose the slide direction, so it must stay in step with the pager.
	 */
	private int currIndex = 0;
	/**
	 * Half the screen width in pixels, used to place the indicator.
	 */
	private int one;
	public static final int ADDPHOTO = 0x01;
	// 选择数据返回的数据
	private static final int ADD_OK = 0x00c8;
	public static final int EDIT_PHOTO = 0x03;
	private AcTabUserPhoto acTabUserPhoto;
	private LinearLayout pbUpload;
	private TextView tvLoad;
	private Handler uploadHandler;
	private static final int EDIT_OK = 0x00190;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_info);
		getTitleBar().setTitle(R.drawable.nav_title_tongchengyuehui);
		handler = new MyHandler();
		uploadHandler = new UploadHandler();
		from = getIntent().getStringExtra("from");
		if ("more".equals(from)) {
			if (UserLocal.IsLogin(this)) {
				userInfo = UserLocal.ReadUser(this);
			}
		} else {
			// Outside "more" mode the intent must carry a "matchInfo" extra, since its userInfo
			// becomes the displayed user.
			loveMatchInfo = (LoveMatchInfo) getIntent().getSerializableExtra(
					"matchInfo");
			userInfo = loveMatchInfo.userInfo;
		}
		System.out.println("=======" + userInfo.ChatUser);
		Display currDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕当前分辨率
		displayWidth = currDisplay.getWidth();
		displayHeight = currDisplay.getHeight();
		one = displayWidth / 2;
		findView();
		InitView();
	}

	private void findView() {
		tabFst = (TextView) findViewById(R.id.tvInfo);
		tabSnd = (TextView) findViewById(R.id.tvPhoto);
		rlNowView = (RelativeLayout) findViewById(R.id.rlNowView);
		userPortrait = (RoundImageView) findViewById(R.id.userPortrait);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvUserCity = (TextView) findViewById(R.id.tvUserCity);
		imgUserGender = (ImageView) findViewById(R.id.imgUserGender);
		tbCollect = (ToggleButton) findViewById(R.id.tbCollect);
		btnChat = (ImageButton) findViewById(R.id.btnChat);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvBirth = (TextView) findViewById(R.id.tvBirth);
	}

	private void InitView() {
		tabFst.setOnClickListener(this);
		tabSnd.setOnClickListener(this);
		nowView = new View(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(this, 50), RelativeLayout.LayoutParams.MATCH_PARENT);
		// The indicator is 50dp wide with full height, and its left margin is half the screen
		// width minus 70dp. Example: 720px wide at density 2 gives 360 - 140 = 220px margin and
		// 100px width.
		lp.setMargins(one - DisplayUtil.dip2px(this, 70), 0, 0, 0);
		nowView.setBackgroundColor(getResources().getColor(
				R.color.love_match_now));
		nowView.setLayoutParams(lp);
		rlNowView.addView(nowView);
		loadViewPager();

		// Only "qianxian" and "collect" show the toggle and chat button, so those are the modes
		// where loveMatchInfo is set when GoContact or the favorite handler uses it.
		if ("qianxian".equals(from))
			tbCollect.setChecked(false);
		else if ("collect".equals(from)) {
			tbCollect.setChecked(true);
		} else {
			tbCollect.setVisibility(View.INVISIBLE);
			btnChat.setVisibility(View.INVISIBLE);
		}

		if (userInfo.NickName != null && !"".equals(userInfo.NickName)) {
			tvUserName.setText(userInfo.NickName);
		} else {
			tvUserName.setText(userInfo.User);
		}
		Date birth;
		// The displayed date comes from solarBirthday converted by DateUtils.toLunarDate when
		// present, otherwise from Birthday as stored.
		if (userInfo.solarBirthday == null)
			birth = userInfo.Birthday;
		else
			birth = DateUtils.toLunarDate(userInfo.solarBirthday);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// A zero Age is filled in as the current year minus the Gregorian birth year, ignoring
		// month and day, so someone whose birthday has not yet come this year is shown one year
		// older.
		if (userInfo.Age == 0) {
			int year = CalUtils.getYear(Lunar.getWesternCalendar(userInfo.Birthday));
			int now = CalUtils.getYear(new Date());
			userInfo.Age = now - year;
		}
		tvAge.setText(userInfo.Age + getString(R.string.love_match_age));
		tvBirth.setText(sdf.format(birth));
		// Sets the city label now; onResume calls this again.
		uploadUserCity();
		imgUserGender.setImageResource(userInfo.Gender == UserInfo.GENDER_MALE ? R.drawable.ic_man
				: R.drawable.ic_woman);
		try {
			ImageUtil
					.loadImageHeadAsync(userInfo.PortraitUrl, userPortrait);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyOnclick myOnclick = new MyOnclick();
		tbCollect.setOnClickListener(myOnclick);
		btnChat.setOnClickListener(myOnclick);
		userPortrait.setOnClickListener(myOnclick);
	}

	private void uploadUserCity() {
		// A match record supplies its own cityID; in "more" mode the city stored for the logged-in
		// user is looked up instead. A missing or empty city name becomes an empty string before
		// translation.
		if (loveMatchInfo != null) {
			LoveMatchCityData.CityInfo cityInfo = new LoveMatchCityData.CityInfo(this, loveMatchInfo.cityID);
			String address = "";
			if (cityInfo != null && cityInfo.name != null
					&& !"".equals(cityInfo.name)) {
				address = cityInfo.name;
			}
			tvUserCity.setText(MyUtil.TranslateChar(address, this));
		} else if ("more".equals(from)) {
			LoveMatchCityData.CityInfo cityInfo = new LoveMatchCityData.CityInfo(this,
					LoveMatchData.getUserCity(this, UserLocal.ReadUser(this).User));
			String address = "";
			if (cityInfo != null && cityInfo.name != null
					&& !"".equals(cityInfo.name)) {
				address = cityInfo.name;
			}
			tvUserCity.setText(MyUtil.TranslateChar(address, this));
		}
	}

	private void setCollect() {
		try {
			// The click has already flipped the toggle, so with no network it is flipped back to
			// undo the change, and no request is sent.
			if (!LoveUtil.isNetworkConnected(this)) {
				Toast.makeText(this,
						getString(R.string.err_net_disconneted),
						Toast.LENGTH_SHORT).show();
				tbCollect.setChecked(!tbCollect.isChecked() ? true : false);
				return;
			}
		} catch (Exception e) {
		}
		// The toggle's new state picks the request: checked saves the user as a favorite with flag
		// "1", unchecked deletes it. Each runs off the UI thread and posts a result code to
		// handler.
		if (tbCollect.isChecked()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (LoveUtil.saveMachUser(UserLocal.ReadUser(AcUserInfo.this).User,
							userInfo.User, "1", AcUserInfo.this) == true) {
						Message msg = new Message();
						msg.what = COLLECT_OK;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = COLLECT_FAIL;
						handler.sendMessage(msg);
					}

				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (LoveUtil.delMachUser(UserLocal.ReadUser(AcUserInfo.this).User,
							userInfo.User, AcUserInfo.this) == true) {
						Message msg = new Message();
						msg.what = CANCEL_OK;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = CANCEL_FAIL;
						handler.sendMessage(msg);
					}
				}
			}).start();

		}
		// Set as soon as the request starts, whatever its outcome.
		AcTabCollect.isChange = true;
	}

	/**
	 * Created in onCreate, so it runs on the UI thread and may touch views and show toasts.
	 */
	public class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == COLLECT_OK) {
				Toast.makeText(AcUserInfo.this,
						"\"" + userInfo.User + "\""
								+ getString(R.string.collect_suc),
						Toast.LENGTH_SHORT).show();
				// On success the match record is appended to the local favorites file without
				// rewriting the existing entries.
				List<LoveMatchInfo> colList = new ArrayList<LoveMatchInfo>();
				colList.add(loveMatchInfo);
				LoveMatchLocal.WriteList(colList, AcUserInfo.this,
						Context.MODE_APPEND, false, LoveMatchLocal.FAVORITE);
			} else if (msg.what == COLLECT_FAIL) {
				Toast.makeText(AcUserInfo.this,
						getString(R.string.collect_fail), Toast.LENGTH_SHORT)
						.show();
				try {
					// A failed save restores the toggle to unchecked.
					tbCollect.setChecked(false);
				} catch (Exception e) {
				}
			} else if (msg.what == CANCEL_OK) {
				Toast.makeText(AcUserInfo.this,
						getString(R.string.collect_cancel),
						Toast.LENGTH_SHORT).show();
				// A successful removal reads the local favorites, drops only the first entry whose
				// user name matches, and rewrites the whole file in MODE_PRIVATE so the removed
				// entry does not survive.
				List<LoveMatchInfo> temp = LoveMatchLocal.ReadList(
						AcUserInfo.this, false, LoveMatchLocal.FAVORITE);
				for (int i = 0; i < temp.size(); i++) {
					LoveMatchInfo l = temp.get(i);
					if (l.userInfo.User.equals(userInfo.User)) {
						temp.remove(i);
						break;
					}
				}
				LoveMatchLocal.WriteList(temp, AcUserInfo.this,
						Context.MODE_PRIVATE, false, LoveMatchLocal.FAVORITE);
			} else if (msg.what == CANCEL_FAIL) {
				Toast.makeText(AcUserInfo.this, getString(R.string.cancel_fail),
						Toast.LENGTH_SHORT).show();
				// A failed removal restores the toggle to checked.
				tbCollect.setChecked(true);
			}
		}
	}

	@Override
	public void onResume() {
		// Re-reads the city each time the screen returns to the foreground, so a changed stored
		// value is shown.
		super.onResume();
		uploadUserCity();
	}

	class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tbCollect:
				setCollect();
				break;
			case R.id.btnChat:
				GoContact();
				break;
			case R.id.userPortrait:
				Intent intent = new Intent(AcUserInfo.this, AcLoveMatchUserInfo.class);
				// The profile screen gets a copy of the user rather than the shared instance.
				UserInfo temp = userInfo.Copy(false);
				intent.putExtra("userInfo", temp);
				startActivity(intent);
				break;
			}
		}
	}

	public void GoContact() {
		Intent intent = new Intent(this, ChatActivity.class);
		// Lowercasing with Locale.US keeps the id independent of the device locale's case rules.
		intent.putExtra("userId",
				userInfo.ChatUser.toLowerCase(Locale.US));
		intent.putExtra("userName", userInfo.User);
		intent.putExtra("from", from);
		intent.putExtra("info", loveMatchInfo.Copy(false));
		startActivity(intent);

	}

	private void loadViewPager() {
		tabView = (ViewPager) findViewById(R.id.tabViewPager);

		// Tab 0 is the details fragment and tab 1 the photo fragment, matching the positions used
		// by onClick and moveNowView. Each fragment gets its own copy of the user plus the mode.
		AcTabUserInfo acTabUserInfo = new AcTabUserInfo();
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("userInfo", userInfo.Copy(false));
		bundle1.putString("from", from);
		acTabUserInfo.setArguments(bundle1);
		mFragments.add(acTabUserInfo);

		acTabUserPhoto = new AcTabUserPhoto();
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("userInfo", userInfo.Copy(false));
		bundle2.putString("from", from);
		acTabUserPhoto.setArguments(bundle2);
		mFragments.add(acTabUserPhoto);

		mPagerAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragments);
		tabView.setAdapter(mPagerAdapter);
		tabView.setOnPageChangeListener(new OnChange());

	}

	/**
	 * 
	 * 选项卡页面改变时事件响应
	 * 
	 */

	class OnChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Clears the visible hint on the old page; moveNowView then updates currIndex, so the
			// next line marks the newly selected page visible.
			mFragments.get(currIndex).setUserVisibleHint(false);
			moveNowView(arg0);
			mFragments.get(currIndex).setUserVisibleHint(true);

		}

	}

	private void moveNowView(int position) {
		Animation animation = null;
		// The indicator slides 90dp right when going from tab 0 to 1 and back 90dp when returning;
		// fillAfter keeps it at the end position once the 150ms animation finishes.
		switch (position) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(
						DisplayUtil.dip2px(this, 90), 0, 0, 0);
			}

			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0,
						DisplayUtil.dip2px(this, 90), 0, 0);
			}

			break;
		}
		currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(150);
		nowView.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		// Tapping the "tvInfo" label selects page 0 and "tvPhoto" page 1; the page change then
		// drives the indicator through OnChange.
		int pagePosition = 0;
		switch (v.getId()) {
		case R.id.tvInfo:
			pagePosition = 0;
			break;
		case R.id.tvPhoto:
			pagePosition = 1;
			break;

		}
		tabView.setCurrentItem(pagePosition);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择照片
		if (requestCode == ADDPHOTO && resultCode == ADD_OK) {
			PhotosEntity ac = (PhotosEntity) data.getSerializableExtra("paths");
			LinkedList<String> pathStrs = ac.mPauseList;
			if (pathStrs == null || pathStrs.size() == 0)
				return;
			try {
				if (LoveUtil.isNetworkConnected(this)) {
					pbUpload = (LinearLayout) acTabUserPhoto.getView()
							.findViewById(R.id.pbUpload);
					tvLoad = (TextView) acTabUserPhoto.getView().findViewById(
							R.id.tvLoad);
					((TextView) acTabUserPhoto.getView().findViewById(
							R.id.tvHint)).setVisibility(View.GONE);
					tvLoad.setText("正在上传图片");
					pbUpload.setVisibility(View.VISIBLE);
					new UploadThread(pathStrs).start();
				} else {
					Toast.makeText(this,
							getString(R.string.err_net_disconneted),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
		// 图片管理
		else if (requestCode == EDIT_PHOTO && resultCode == EDIT_OK) {
			// After editing, the returned path list is handed to the photo tab to drop deleted
			// photos.
			PhotosEntity ac = (PhotosEntity) data.getSerializableExtra("paths");
			LinkedList<String> pathStrs = ac.mPauseList;
			try {
				acTabUserPhoto.notifyDataDelChange(pathStrs);
			} catch (Exception e) {
			}
		}
	}

	class UploadThread extends Thread {
		private LinkedList<String> paths;

		public UploadThread(LinkedList<String> paths) {
			this.paths = paths;
		}

		public void run() {
			super.run();
			// uploadPhoto returns counts under "right", "error" and "all" plus a "paths" string.
			// No errors gives code 1, no successes gives 100, and a mix gives -1 with the counts.
			// Example: 2 uploaded and 1 failed sends -1 with arg1 = 2, arg2 = 1 and the paths
			// string.
			Map<String, Object> map = LoveUtil.uploadPhoto(AcUserInfo.this,
					userInfo.User, paths);
			int right = (Integer) map.get("right");
			int error = (Integer) map.get("error");
			int all = (Integer) map.get("all");
			String ps = (String) map.get("paths");
			Message msg = new Message();
			if (error == 0) {
				msg.what = 1;
				msg.obj = ps;
			} else if (right == 0) {
				msg.what = 100;
			} else {
				msg.what = -1;
				msg.arg1 = right;
				msg.arg2 = error;
				msg.obj = ps;
			}
			uploadHandler.sendMessage(msg);
		}
	}

	private void upload(String ps) {
		// The paths string holds '#'-separated entries, and the second '@'-separated field of each
		// goes to the photo tab; every entry must contain '@'. Example: "a@x#b@y" gives the list
		// [x, y], while the full entries "a@x" and "b@y" are cached for the user.
		String[] psarr = ps.split("#");
		List<String> list = new ArrayList<String>();
		for (String s : psarr) {
			list.add(s.split("@")[1]);
		}
		acTabUserPhoto.notifyDataAddChange(list);
		PhotoUtil.addCaschPhoto(this, Arrays.asList(psarr), userInfo.User);
	}

	class UploadHandler extends Handler {
		private int erroNUm = 0;

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Every result code hides the upload progress panel first.
			pbUpload.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				String paths = (String) msg.obj;
				upload(paths);
				Toast.makeText(AcUserInfo.this,
						getString(R.string.upload_suc), Toast.LENGTH_SHORT)
						.show();

				break;
			// When nothing was uploaded, only a failure toast is shown and the photo tab is left
			// unchanged.
			case 100:

				Toast.makeText(AcUserInfo.this,
						getString(R.string.upload_fail), Toast.LENGTH_SHORT)
						.show();

				break;
			case -1:
				int right = msg.arg1;
				int error = msg.arg2;
				String ps = (String) msg.obj;
				// A partial upload still adds the photos that succeeded, then reports both counts
				// through the part_upload format string.
				upload(ps);
				Toast.makeText(
						AcUserInfo.this,
						String.format(
								getString(R.string.part_upload),
								right, error), Toast.LENGTH_SHORT).show();

				break;
			}
		}

	}
}
