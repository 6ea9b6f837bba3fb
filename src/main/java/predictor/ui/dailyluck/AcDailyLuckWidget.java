/*
 * Provides the configuration screen for a daily-luck home-screen widget. It loads the widget's
 * stored background alpha, text colour, chart style and member from DailyLuckWidget, and lets the
 * user change them with a seek bar, two colour toggles, a chart-style switch and a member picker.
 * Each change only updates a field and redraws the preview through updateViewStyle. Nothing is
 * saved until OK, which writes all four settings for this widget id, returns RESULT_OK, finishes
 * and refreshes the widgets. Preview data comes from the chosen member's cached daily luck, and a
 * cache miss starts a background fetch that redraws the preview on success.
 */
package predictor.ui.dailyluck;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.myview.ListViewDialog;
import predictor.ui.BaseActivity;
import predictor.ui.EverydayFragment.attribute;
import predictor.ui.dailyluck.DailyLuckData.DailyLuckInfo;
import predictor.ui.dailyluck.DailyLuckData.Member;
import predictor.util.DisplayUtil;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

@SuppressWarnings("deprecation")
public class AcDailyLuckWidget extends BaseActivity {

	/**
	 * Read from EXTRA_APPWIDGET_ID and set to -1 when the extra is absent. It is passed to every
	 * DailyLuckWidget getter and setter this screen calls.
	 */
	private int widgetid;
	private ImageView iv_background;
	private List<Member> members;
	private String curMemberID;
	private boolean isShowCircle;
	/**
	 * Background alpha in the 0–255 range, which the seek bar shows as a percentage. For example,
	 * 50% gives (int)(0.5 * 255) = 127.
	 */
	private int alpha;
	private Button btn_ok, btn_cancel;
	private TextView tv_black, tv_white, tv_alpha;
	private SeekBar sb_alpha;
	/**
	 * The colour buttons only ever set Color.BLACK or Color.WHITE, but the starting value is
	 * whatever DailyLuckWidget stored.
	 */
	private int textColor;

	private ImageView iv_head;
	private TextView tv_username, tv_constellation_title, tv_constellation,
			tv_direction_title, tv_direction, tv_luck_num_title, tv_luck_num,
			tv_luck_color_title, tv_luck_color, tv_conclusion,
			tv_conclusion_title, tv_subscript, tv_progress_type;
	private LinearLayout ll_circleprogress_group, ll_lineprogress_group,
			ll_progress_type, ll_select_member;
	private ImageView cb_progress, cp_conclusion, cp_money, cp_study,
			cp_career, cp_love, cp_sex, cp_safe, cp_health;
	private ImageView lp_money, lp_study, lp_career, lp_love, lp_sex, lp_safe,
			lp_health;
	private ImageView iv_select_member_arrows;
	private DailyLuckInfo dailyLuckInfo;

	/**
	 * One listener serves OK, Cancel and both colour toggles, dispatching on the view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Disabling the clicked view stops repeat clicks on OK and Cancel while the activity
			// finishes; for the colour toggles this state is overwritten right after by the
			// explicit setEnabled calls.
			arg0.setEnabled(false);
			switch (arg0.getId()) {
			case R.id.btn_ok:
				DailyLuckWidget.setBackgroundAlpha(AcDailyLuckWidget.this,
						alpha, widgetid);
				DailyLuckWidget.setTextColor(AcDailyLuckWidget.this, textColor,
						widgetid);
				DailyLuckWidget.setShowType(AcDailyLuckWidget.this,
						isShowCircle, widgetid);
				DailyLuckWidget.setMember(AcDailyLuckWidget.this, curMemberID,
						widgetid);
				// Returning the launching intent keeps EXTRA_APPWIDGET_ID in the result, which the
				// widget host expects from a configuration activity.
				setResult(RESULT_OK, getIntent());
				finish();
				// 更新桌面小部件
				DailyLuckWidget.update(AcDailyLuckWidget.this);
				break;
			// A toggle's enabled state means "not selected", and updateColorButton reads that
			// state to pick its background and text colour.
			case R.id.tv_black:
				textColor = Color.BLACK;
				tv_black.setEnabled(false);
				tv_white.setEnabled(true);
				updateColorButton();
				updateViewStyle();
				break;
			case R.id.tv_white:
				textColor = Color.WHITE;
				tv_black.setEnabled(true);
				tv_white.setEnabled(false);
				updateColorButton();
				updateViewStyle();
				break;
			case R.id.btn_cancel:
				finish();
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result starts as cancelled, so leaving by Back or Cancel is reported as a failed
		// configuration, and only OK replaces it.
		setResult(RESULT_CANCELED, getIntent());

		setContentView(R.layout.ac_dailyluck_widget);

		widgetid = getIntent().getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		members = DailyLuckData.getMemberAll(this);
		curMemberID = DailyLuckWidget.getMember(this, widgetid);
		isShowCircle = DailyLuckWidget.getShowType(this, widgetid);
		alpha = DailyLuckWidget.getBackgroundAlpha(this, widgetid);
		textColor = DailyLuckWidget.getTextColor(this, widgetid);
		findViewById(R.id.ll_setting).setVisibility(View.GONE);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);

		tv_alpha = (TextView) findViewById(R.id.tv_alpha);
		sb_alpha = (SeekBar) findViewById(R.id.sb_alpha);
		iv_background = (ImageView) findViewById(R.id.iv_background);
		// The stored alpha is applied to the background before the seek bar is set up, so the
		// first frame matches the saved value.
		setBackgroundAlpha();
		// Converts 0–255 to a percentage, e.g. 128 / 255 * 100 = 50.19, which becomes 50. The
		// listener is registered afterwards, so this call does not re-derive alpha or redraw.
		sb_alpha.setProgress((int) (alpha / 255f * 100));
		tv_alpha.setText(new StringBuilder().append(sb_alpha.getProgress())
				.append("%").toString());
		sb_alpha.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Converts the percentage back and truncates, e.g. 50 gives 127. A stored 128
				// therefore becomes 127 once the bar is moved.
				alpha = (int) (sb_alpha.getProgress() / 100f * 255);
				tv_alpha.setText(new StringBuilder().append(
						sb_alpha.getProgress()).append("%").toString());
				// updateViewStyle also calls setBackgroundAlpha, so the preview background follows
				// the bar as it moves.
				updateViewStyle();
			}
		});
		tv_black = (TextView) findViewById(R.id.tv_black);
		tv_white = (TextView) findViewById(R.id.tv_white);
		tv_black.setOnClickListener(onClickListener);
		tv_white.setOnClickListener(onClickListener);
		// The toggle for the current colour is disabled; if the stored colour is neither black nor
		// white, both toggles stay enabled.
		tv_black.setEnabled(textColor != Color.BLACK);
		tv_white.setEnabled(textColor != Color.WHITE);
		updateColorButton();

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_constellation = (TextView) findViewById(R.id.tv_constellation);
		tv_constellation_title = (TextView) findViewById(R.id.tv_constellation_title);
		tv_direction = (TextView) findViewById(R.id.tv_direction);
		tv_direction_title = (TextView) findViewById(R.id.tv_direction_title);
		tv_luck_num = (TextView) findViewById(R.id.tv_luck_num);
		tv_luck_num_title = (TextView) findViewById(R.id.tv_luck_num_title);
		tv_luck_color = (TextView) findViewById(R.id.tv_luck_color);
		tv_luck_color_title = (TextView) findViewById(R.id.tv_luck_color_title);

		ll_circleprogress_group = (LinearLayout) findViewById(R.id.ll_circleprogress_group);
		ll_lineprogress_group = (LinearLayout) findViewById(R.id.ll_lineprogress_group);
		tv_progress_type = (TextView) findViewById(R.id.tv_progress_type);
		cb_progress = (ImageView) findViewById(R.id.cb_progress);
		cp_conclusion = (ImageView) findViewById(R.id.cp_conclusion);
		cp_money = (ImageView) findViewById(R.id.cp_money);
		cp_study = (ImageView) findViewById(R.id.cp_study);
		cp_career = (ImageView) findViewById(R.id.cp_career);
		cp_love = (ImageView) findViewById(R.id.cp_love);
		cp_sex = (ImageView) findViewById(R.id.cp_sex);
		cp_safe = (ImageView) findViewById(R.id.cp_safe);
		cp_health = (ImageView) findViewById(R.id.cp_health);
		ll_progress_type = (LinearLayout) findViewById(R.id.ll_progress_type);
		// Only the preview changes here; the chart style is saved only when OK is pressed.
		ll_progress_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isShowCircle = !isShowCircle;
				updateViewStyle();
			}
		});

		tv_conclusion = (TextView) findViewById(R.id.tv_conclusion);
		tv_conclusion_title = (TextView) findViewById(R.id.tv_conclusion_title);
		tv_subscript = (TextView) findViewById(R.id.tv_subscript);

		lp_money = (ImageView) findViewById(R.id.lp_money);
		lp_study = (ImageView) findViewById(R.id.lp_study);
		lp_career = (ImageView) findViewById(R.id.lp_career);
		lp_love = (ImageView) findViewById(R.id.lp_love);
		lp_sex = (ImageView) findViewById(R.id.lp_sex);
		lp_safe = (ImageView) findViewById(R.id.lp_safe);
		lp_health = (ImageView) findViewById(R.id.lp_health);

		iv_select_member_arrows = (ImageView) findViewById(R.id.iv_select_member_arrows);
		ll_select_member = (LinearLayout) findViewById(R.id.ll_select_member);
		ll_select_member.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker lists member names in the same order as members, so a clicked
				// position indexes straight into that list.
				ListViewDialog listViewDialog = new ListViewDialog(
						AcDailyLuckWidget.this,
						DisplayUtil.dip2px(AcDailyLuckWidget.this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
				List<String> data = new ArrayList<String>();
				for (Member member : members) {
					data.add(member.name);
				}
				listViewDialog.setData(data);
				listViewDialog.show();
				listViewDialog
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								curMemberID = members.get(position).id;
								updateViewStyle();
							}
						});
			}
		});
		// With zero or one member there is nothing to choose, so the arrow is hidden and the row
		// ignores clicks.
		if (members.size() <= 1) {
			iv_select_member_arrows.setVisibility(View.GONE);
			ll_select_member.setEnabled(false);
		}
		updateViewStyle();
	}

	@SuppressLint("NewApi")
	private void updateViewStyle() {
		// Text gets a shadow only when it is white.
		boolean isShowShadow = textColor == Color.WHITE ? true : false;
		Member member;
		// Starts from the first member and replaces it with the one whose id equals curMemberID;
		// the loop does not break, so on duplicate ids the last match wins. An unknown or null
		// curMemberID keeps the first member.
		if (members.size() > 0) {
			member = members.get(0);
			for (Member m : members) {
				if (m.id.equals(curMemberID)) {
					member = m;
				}
			}
			// Until data arrives, dailyLuckInfo is null and the preview shows "无" and zero grades.
			// Each redraw made while the cache is still empty starts another fetch.
			dailyLuckInfo = member.getCacheTodayDailyLuck(this);
			if (dailyLuckInfo == null) {
				// 无缓存时后台获取今日运势，成功后刷新界面
				new AsyncTask<DailyLuckData.Member, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(
							DailyLuckData.Member... params) {
						// The fetched value is only tested for null. The redraw in onPostExecute
						// reads the data again through getCacheTodayDailyLuck, and a null result
						// causes no redraw.
						DailyLuckInfo todayDailyLuck = params[0]
								.getTodayDailyLuck(AcDailyLuckWidget.this);
						return todayDailyLuck != null ? true : false;
					}

					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result)
							updateViewStyle();
					}
				}.execute(member);
			}
		} else {
			// With no members at all, the preview uses the default member and the first entry of
			// the default data.
			member = DailyLuckData.getDefaultMember();
			dailyLuckInfo = DailyLuckData.getDefaultData(this).get(0);
		}
		setBackgroundAlpha();

		// The default head icon is gender 1 → man, otherwise woman. It is drawn first so it stays
		// visible while a remote portrait loads, or if loading fails.
		int defaultHeadIc = member.gender == 1 ? R.drawable.ic_user_man
				: R.drawable.ic_user_woman;
		iv_head.setImageBitmap(ImageUtil.toRoundBitmap(BitmapFactory
				.decodeResource(getResources(), defaultHeadIc)));
		try {
			if (member.portraitUrl != null && !member.portraitUrl.equals("")) {
				// URLs starting with "http" are loaded asynchronously; any other non-empty value
				// is decoded as a local file path. Exceptions are printed and the default icon
				// stays.
				if (member.portraitUrl.startsWith("http"))
					ImageUtil.loadImageHeadAsync(member.portraitUrl, iv_head,
							defaultHeadIc);
				else
					iv_head.setImageBitmap(ImageUtil.toRoundBitmap(BitmapFactory
								.decodeFile(member.portraitUrl)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_username.setText(member.name);

		tv_username.setTextColor(textColor);
		setShadow(tv_username, isShowShadow);
		tv_constellation.setTextColor(textColor);
		setShadow(tv_constellation, isShowShadow);
		tv_constellation_title.setTextColor(textColor);
		setShadow(tv_constellation_title, isShowShadow);
		tv_direction.setTextColor(textColor);
		setShadow(tv_direction, isShowShadow);
		tv_direction_title.setTextColor(textColor);
		setShadow(tv_direction_title, isShowShadow);
		tv_luck_num.setTextColor(textColor);
		setShadow(tv_luck_num, isShowShadow);
		tv_luck_num_title.setTextColor(textColor);
		setShadow(tv_luck_num_title, isShowShadow);
		tv_luck_color.setTextColor(textColor);
		setShadow(tv_luck_color, isShowShadow);
		tv_luck_color_title.setTextColor(textColor);
		setShadow(tv_luck_color_title, isShowShadow);
		tv_constellation.setText(dailyLuckInfo == null ? "无"
				: dailyLuckInfo.lover);
		tv_direction.setText(dailyLuckInfo == null ? "无"
				: dailyLuckInfo.location);
		tv_luck_num.setText(dailyLuckInfo == null ? "无" : new StringBuilder()
				.append(dailyLuckInfo.number).toString());
		tv_luck_color.setText(dailyLuckInfo == null ? "无" : new StringBuilder()
				.append(dailyLuckInfo.color).toString());
		// Only one chart group is visible at a time, and the label names the style a tap would
		// switch to.
		ll_circleprogress_group.setVisibility(isShowCircle ? View.VISIBLE
				: View.GONE);
		ll_lineprogress_group
				.setVisibility(isShowCircle ? View.GONE : View.VISIBLE);
		tv_progress_type.setText(MyUtil.TranslateChar(
				isShowCircle ? "切换条形图" : "切换圆环图", this));
		setShadow(tv_progress_type, isShowShadow);
		tv_progress_type.setTextColor(textColor);
		cb_progress
				.setImageResource(isShowCircle ? R.drawable.ic_show_2
						: R.drawable.ic_show_1);
		cb_progress.setColorFilter(textColor);
		iv_select_member_arrows.setColorFilter(textColor);

		setCircleImageView(cp_conclusion, attribute.conclusion, dailyLuckInfo,
				textColor, isShowShadow, alpha);
		setCircleImageView(cp_money, attribute.money, dailyLuckInfo, textColor,
				isShowShadow, alpha);
		setCircleImageView(cp_study, attribute.study, dailyLuckInfo, textColor,
				isShowShadow, alpha);
		setCircleImageView(cp_career, attribute.career, dailyLuckInfo,
				textColor, isShowShadow, alpha);
		setCircleImageView(cp_love, attribute.love, dailyLuckInfo, textColor,
				isShowShadow, alpha);
		setCircleImageView(cp_sex, attribute.sex, dailyLuckInfo, textColor,
				isShowShadow, alpha);
		setCircleImageView(cp_safe, attribute.safe, dailyLuckInfo, textColor,
				isShowShadow, alpha);
		setCircleImageView(cp_health, attribute.health, dailyLuckInfo,
				textColor, isShowShadow, alpha);
		tv_conclusion.setTextColor(textColor);
		setShadow(tv_conclusion, isShowShadow);
		tv_conclusion_title.setTextColor(textColor);
		setShadow(tv_conclusion_title, isShowShadow);
		tv_subscript.setTextColor(textColor);
		setShadow(tv_subscript, isShowShadow);
		// The conclusion grade is shown as a whole number, or "0" when there is no data.
		tv_conclusion
				.setText(dailyLuckInfo == null ? "0" : String
						.valueOf((int) ((float) dailyLuckInfo.gradeMap
								.get(attribute.conclusion.name()) * 1f)));
		setShadow(tv_conclusion, isShowShadow);

		setLineImageView(lp_money, attribute.money, dailyLuckInfo, textColor,
				isShowShadow);
		setLineImageView(lp_study, attribute.study, dailyLuckInfo, textColor,
				isShowShadow);
		setLineImageView(lp_career, attribute.career, dailyLuckInfo, textColor,
				isShowShadow);
		setLineImageView(lp_love, attribute.love, dailyLuckInfo, textColor,
				isShowShadow);
		setLineImageView(lp_sex, attribute.sex, dailyLuckInfo, textColor,
				isShowShadow);
		setLineImageView(lp_safe, attribute.safe, dailyLuckInfo, textColor,
				isShowShadow);
		setLineImageView(lp_health, attribute.health, dailyLuckInfo, textColor,
				isShowShadow);
	}

	/**
	 * A radius-1 black shadow offset by (1, 1) is added; radius 0 with colour 0 removes it.
	 */
	private void setShadow(TextView textView, boolean isShowShadow) {
		if (isShowShadow)
			textView.setShadowLayer(1, 1, 1, Color.BLACK);
		else
			textView.setShadowLayer(0, 0, 0, 0);
	}

	/**
	 * Looks up the attribute's grade in gradeMap by the enum's name(), using 0 without data. It
	 * passes the current background alpha so the ring icons follow the slider.
	 */
	private void setCircleImageView(ImageView imageView, attribute attribute,
			DailyLuckInfo dailyLuckInfo, int textColor, boolean isShowShadow,
			int backgroundAlpha) {
		Bitmap bitmap = DailyLuckNotification.getCircleIcon(this, attribute.text,
				attribute.color, dailyLuckInfo == null ? 0
						: dailyLuckInfo.gradeMap.get(attribute.name()),
				80, 0, textColor, backgroundAlpha,
				isShowShadow);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Same lookup as setCircleImageView, but multiplied by 1f to pass a float grade. This bar icon
	 * takes no alpha.
	 */
	private void setLineImageView(ImageView imageView, attribute attribute,
			DailyLuckInfo dailyLuckInfo, int textColor, boolean isShowShadow) {
		Bitmap bitmap = DailyLuckNotification.getLineIcon(this, attribute.text,
				attribute.color, dailyLuckInfo == null ? 0
						: 1f * dailyLuckInfo.gradeMap.get(attribute.name()),
				304, 14, 0,
				textColor, isShowShadow);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * ImageView.setAlpha(int) takes 0–255, the same range as alpha; this deprecated call is what
	 * the class-level deprecation suppression covers.
	 */
	private void setBackgroundAlpha() {
		iv_background.setAlpha(alpha);
	}

	/**
	 * An enabled (unselected) toggle gets the _0 background and black text, and the selected one
	 * gets _1 with white text.
	 */
	private void updateColorButton() {
		tv_black.setBackgroundResource(tv_black.isEnabled() ? R.drawable.dailyluck_widget_button_group_left_0
				: R.drawable.dailyluck_widget_button_group_left_1);
		tv_white.setBackgroundResource(tv_white.isEnabled() ? R.drawable.dailyluck_widget_button_group_right_0
				: R.drawable.dailyluck_widget_button_group_right_1);
		tv_black.setTextColor(tv_black.isEnabled() ? Color.BLACK : Color.WHITE);
		tv_white.setTextColor(tv_white.isEnabled() ? Color.BLACK : Color.WHITE);
	}
}
