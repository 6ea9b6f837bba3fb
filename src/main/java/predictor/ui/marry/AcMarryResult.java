/*
 * Shows a marriage compatibility result for two people: onCreate reads both birthdays, names and
 * blood types from the launching Intent, hands them to one SuperLoveMatch, and renders its overall
 * score and explanation followed by one expandable row per matched aspect. Each row comes from
 * getItemView, which inflates an item layout, starts its progress animation and wires a click that
 * toggles between a three-line preview and the full text. TestAllLoveMatch runs the same matcher
 * over 120 date pairs and prints every part to standard output.
 */
package predictor.ui.marry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import predictor.love.LoveMatch;
import predictor.match.AnimalInfo;
import predictor.match.BloodInfo;
import predictor.match.NameInfo;
import predictor.match.StarInfo;
import predictor.match.SuperLoveMatch;
import predictor.myview.LineProgress;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.DateUtils;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcMarryResult extends BaseActivity {

	/**
	 * Inputs copied from the Intent extras in onCreate; an extra that is absent leaves its field
	 * null.
	 */
	private Date maleBirthday;
	private Date femaleBirthday;
	private String maleName;
	private String femaleName;
	private SuperLoveMatch.BloodType maleBloodType;
	private SuperLoveMatch.BloodType femaleBloodType;

	private TextView tv_synthesize_grade;
	private TextView tv_synthesize_explain;
	private LinearLayout ll_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_marry_result);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_wed);
		titleBarView.addRightButton(titleBarView.getShareButton());
		Intent intent = getIntent();
		// getSerializableExtra returns the stored object, so these casts only succeed when the
		// caller put a Date, or a BloodType for the blood fields, under these exact keys.
		maleBirthday = (Date) intent.getSerializableExtra("maleBirthday");
		femaleBirthday = (Date) intent.getSerializableExtra("femaleBirthday");
		maleName = intent.getStringExtra("maleName");
		femaleName = intent.getStringExtra("femaleName");
		maleBloodType = (SuperLoveMatch.BloodType) intent.getSerializableExtra("maleBloodType");
		femaleBloodType = (SuperLoveMatch.BloodType) intent.getSerializableExtra("femaleBloodType");

		System.out.println("====="+DateUtils.getDesDate(this, maleBirthday));
		System.out.println("====="+DateUtils.getDesDate(this, femaleBirthday));
		System.out.println("====="+maleName);
		System.out.println("====="+femaleName);
		System.out.println("====="+maleBloodType);
		System.out.println("====="+femaleBloodType);

		tv_synthesize_grade = (TextView) findViewById(R.id.tv_synthesize_grade);
		tv_synthesize_explain = (TextView) findViewById(R.id.tv_synthesize_explain);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);

		// All six inputs go into one SuperLoveMatch; the conclusion and every per-aspect result
		// read below come from this same instance.
		SuperLoveMatch match = new SuperLoveMatch(maleBirthday, femaleBirthday, maleName, femaleName, maleBloodType, femaleBloodType);
		// The data files are passed as raw resource ids, together with this Activity as the
		// Context.
		SuperLoveMatch.ConclusionInfo conclusionInfo = match.getConclusionInfo(R.raw.love_match_conclusion, R.raw.blood_list, R.raw.star_list,R.raw.animal_list, R.raw.fan, R.raw.jian, R.raw.name_list, this);
		LoveMatch.ResultInfo eightInfo = match.getEightInfo();
		AnimalInfo animalInfo = match.getAnimalInfo();
		NameInfo nameInfo = match.getNameInfo();
		StarInfo starInfo = match.getStarInfo();
		BloodInfo bloodInfo = match.getBloodInfo();
		// 综合评分
		String str = "综合评分："+conclusionInfo.mark+"分";
		SpannableStringBuilder ssb = new SpannableStringBuilder(MyUtil.TranslateChar(str, this));
		// Only the digits of the mark are enlarged to 40sp. For a mark of 85, str reads 综合评分：85分;
		// the label holds no digits, so indexOf finds 85 at index 5 and the span covers indexes 5
		// to 7.
		ssb.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 40)), str.indexOf(conclusionInfo.mark+""), str.indexOf(conclusionInfo.mark+"")+(conclusionInfo.mark+"").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_synthesize_grade.setText(ssb);
		// 综合说明
		tv_synthesize_explain.setText("　　"+MyUtil.TranslateChar(conclusionInfo.explain, this));

		// Clears the container first, so the rows added below are its only children.
		ll_result.removeAllViews();
		// 八字
		ll_result.addView(getItemView(R.drawable.wed_ic_eight, "八字", eightInfo.mark, eightInfo.des));
		// 生肖
		ll_result.addView(getItemView(R.drawable.wed_ic_zodiac, "生肖", animalInfo.attraction, animalInfo.explain));
		// 名字
		ll_result.addView(getItemView(R.drawable.wed_ic_name, "名字", nameInfo.attraction, nameInfo.explain));
		// 星座
		ll_result.addView(getItemView(R.drawable.wed_ic_constellation, "星座", starInfo.attraction, starInfo.explain));

		// 血型
		if(match.bloodInfo != null){
			// The blood-type row is added only when the match produced blood information;
			// otherwise the list ends with the four rows above.
			ll_result.addView(getItemView(R.drawable.wed_ic_blood, "血型", bloodInfo.attraction, bloodInfo.explain));
		}
	}

	/**
	 * Builds one result row from an image resource, a title, a score passed straight to
	 * LineProgress.setAmount as the bar amount, and a description.
	 */
	private View getItemView(int image, String title, float per, String des){
		// Inflated without a parent, so the root's XML layout params are not applied; the caller's
		// addView supplies default ones.
		View convertView = LayoutInflater.from(this).inflate(R.layout.marry_result_item, null);
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		iv_image.setImageResource(image);
		LineProgress lp_progress = (LineProgress) convertView.findViewById(R.id.lp_progress);
		lp_progress.setProgressColor(0xFFF4E829);
		lp_progress.setText(MyUtil.TranslateChar(title, this));
		lp_progress.setTextColor(0xFFF4E829);
		lp_progress.setAmount(per);
		lp_progress.setTextSize(16);
		lp_progress.startAnim();
		final TextView tv_des = (TextView) convertView.findViewById(R.id.tv_des);
		tv_des.setText("　　"+MyUtil.TranslateChar(des, this));
		final TextView tv_look = (TextView) convertView.findViewById(R.id.tv_look);
		tv_look.setText(MyUtil.TranslateChar("查看全部", this));
		// Rows start collapsed to three lines, which matches isExpand starting as false in the
		// listener below.
		tv_des.setMaxLines(3);
		convertView.setOnClickListener(new View.OnClickListener() {
			// Each row gets its own listener instance, so the expanded state is tracked per row
			// rather than shared.
			private boolean isExpand = false;
			@Override
			public void onClick(View v) {
				// Expanded rows collapse back to three lines under the 查看全部 label; collapsed rows
				// lift the limit with Integer.MAX_VALUE and show 收起.
				if(isExpand){
					tv_look.setText(MyUtil.TranslateChar("查看全部", AcMarryResult.this));
					tv_des.setMaxLines(3);
				}else {
					tv_look.setText(MyUtil.TranslateChar("收起", AcMarryResult.this));
					tv_des.setMaxLines(Integer.MAX_VALUE);
				}
				isExpand = !isExpand;
			}
		});
		return convertView;
	}

	/**
	 * Prints the matcher's results for 120 date pairs to standard output; any exception, including
	 * a date parse failure, is caught and its stack trace printed.
	 */
	private void TestAllLoveMatch() {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
			Date d = f.parse("1990-12-27 10");
			// This parse result is discarded, so both calendars below start from the same date d.
			f.parse("1989-01-22 20");

			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(d);

			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(d);

			int i = 0;

			// Each pass scores the current pair with fixed names and blood types A and UNKNOW,
			// then moves each date forward independently.
			while (i < 120) {

				Date maleBirthday = cal1.getTime();
				Date femaleBirthday = cal2.getTime();

				SuperLoveMatch match = new SuperLoveMatch(maleBirthday, femaleBirthday, "赵一鸣", "陈静怡", SuperLoveMatch.BloodType.A, SuperLoveMatch.BloodType.UNKNOW);
				SuperLoveMatch.ConclusionInfo conclusionInfo = match.getConclusionInfo(R.raw.love_match_conclusion, R.raw.blood_list, R.raw.star_list,R.raw.animal_list, R.raw.fan, R.raw.jian, R.raw.name_list, AcMarryResult.this);
				LoveMatch.ResultInfo eightInfo = match.getEightInfo();
				AnimalInfo animalInfo = match.getAnimalInfo();
				NameInfo nameInfo = match.getNameInfo();
				StarInfo starInfo = match.getStarInfo();
				BloodInfo bloodInfo = match.getBloodInfo();

				System.out.println("-------综合得分：" + conclusionInfo.mark + "--------\n" + conclusionInfo.explain);
				System.out.println("-------八字得分：" + eightInfo.mark + "(占综合分数比重" + match.eightPer + "%)" + "--------\n" + eightInfo.des);
				System.out.println("-------生肖得分：" + animalInfo.attraction + "(占综合分数比重" + match.animalPer + "%)" + "--------\n" + animalInfo.explain);
				System.out.println("-------名字得分：" + nameInfo.attraction + "(占综合分数比重" + match.namePer + "%)" + "--------\n" + nameInfo.explain);
				System.out.println("-------星座得分：" + starInfo.attraction + "(占综合分数比重" + match.starPer + "%)" + "--------\n" + starInfo.explain);
				if (match.bloodInfo != null) {
					System.out.println("-------血型得分：" + bloodInfo.attraction + "(比重" + match.bloodPer + "%)" + "--------\n" + bloodInfo.explain);
				} else {
					System.out.println("没有血型检测这一项");
				}

				// A new Random is made each pass; each calendar advances by 0 to 999 days, so the
				// two dates drift apart by different random amounts.
				Random rnd = new Random();
				cal1.add(Calendar.DAY_OF_MONTH, rnd.nextInt(1000));
				cal2.add(Calendar.DAY_OF_MONTH, rnd.nextInt(1000));

				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
