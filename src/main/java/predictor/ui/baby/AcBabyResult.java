/*
 * Builds a table that covers the current year through ten years later, showing which months and
 * years suit a boy or a girl, from the dates sent by AcBabyInput. onCreate reads the extras and,
 * when a female date is present, fills the per-year month lists. It then shows a progress dialog
 * that cannot be cancelled while a worker thread computes FateTimeInfo for each given parent and
 * the BabyUtils year info. The worker posts a runnable to the main looper. That runnable dismisses
 * the dialog, writes the summary text and inflates one table row per year. The fields the worker
 * writes are read only inside that posted runnable.
 */
package predictor.ui.baby;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.baby.BabyUtils;
import predictor.fate.CalUtils;
import predictor.myview.TitleBarView;
import predictor.times.FateTimeInfo;
import predictor.times.TimeUtils;
import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcBabyResult extends BaseActivity {

	private LinearLayout ll_main;
	private TextView tv_content;
	private LinearLayout ll_table_body;
	/**
	 * One entry per year from startYear to endYear at index year - startYear, each holding month
	 * numbers 1 to 12. The lists stay null without a female date, and getDes then shows the
	 * no-month text.
	 */
	private List<List<Integer>> girlList = null;
	private List<List<Integer>> boyList = null;

	private int startYear;
	private int endYear;

	private Date female;
	private Date male;
	
	private BabyUtils.BabyYearInfo babyYearInfo;
	private FateTimeInfo maleTimeInfo = null;
	private FateTimeInfo femaleTimeInfo = null;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_baby_result);
		TitleBarView titlebar = getTitleBar();
		titlebar.setTitle(R.drawable.nav_title_prediction);
		titlebar.addRightButton(titlebar.getShareButton());

		startYear = CalUtils.getYear(new Date());
		// The range is inclusive, so the table always has eleven rows, from startYear to startYear
		// + 10.
		endYear = startYear+10;

		female = (Date) getIntent().getSerializableExtra("female");
		male = (Date) getIntent().getSerializableExtra("male");

		if (female != null)
			InitMonthList();
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_table_body = (LinearLayout) findViewById(R.id.ll_table_body);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(MyUtil.TranslateChar("正在计算中……",this));
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Stays hidden until the posted runnable has filled it, so half-built content is never
		// shown.
		ll_main.setVisibility(View.INVISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (male != null)
					maleTimeInfo = TimeUtils.GetFateTimeInfo(male, false, TimeUtils.ALL_YEARS,
							R.raw.fate_star_explain, R.raw.time_character,
							R.raw.time_money, R.raw.time_career,
							R.raw.time_position, R.raw.time_female_love,
							R.raw.time_male_love, AcBabyResult.this);
				if (female != null)
					femaleTimeInfo = TimeUtils.GetFateTimeInfo(female, true, TimeUtils.ALL_YEARS,
							R.raw.fate_star_explain, R.raw.time_character,
							R.raw.time_money, R.raw.time_career,
							R.raw.time_position, R.raw.time_female_love,
							R.raw.time_male_love, AcBabyResult.this);

				// Runs even when one parent's info is null, because the input screen allows just
				// one date.
				babyYearInfo = BabyUtils.getBoyGirlYears(maleTimeInfo,
						femaleTimeInfo, startYear, endYear);
				// Views may only be changed on the main thread, so all UI work is posted back to
				// the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {

						if (progressDialog != null)
							progressDialog.dismiss();
						ll_main.setVisibility(View.VISIBLE);

						int firstBabyGender = BabyUtils.getFirstBabyGender(male, female);
						
						int babyCount = BabyUtils.getChildren(male, female,
								R.raw.gong12, R.raw.gong12_baby_count,
								AcBabyResult.this);
						int contentResId = R.string.baby_content2;
						// Picks the first gender literal only when firstBabyGender is 1; any other
						// value gets the second.
						String genderDes = firstBabyGender==1?"男":"女";
						// When gender is 0 and the count is 0, the text is baby_content1, which
						// has no placeholders. When gender is 1 and the count is 0, the count is
						// raised to one so a numeral exists. Otherwise baby_content2 is filled
						// with chinaNums[babyCount-1] and the gender text; for example, a count of
						// 3 uses index 2, the third numeral.
						if(firstBabyGender==0 && babyCount==0)
							contentResId = R.string.baby_content1;
						else if(firstBabyGender==1 && babyCount==0)
							babyCount=1;
						String result;
						if(contentResId==R.string.baby_content1)
							result = getString(contentResId);
						else{
							String[] chinaNums = { "一", "二", "三", "四", "五", "六",
									"七", "八", "九", "十", "十一", "十二" };
							result = String.format(getString(contentResId), chinaNums[babyCount-1],genderDes);
						}
						tv_content.setText(result);

						ll_table_body.removeAllViews();
						for (int year = startYear; year <= endYear; year++) {
							LayoutInflater inflater = LayoutInflater
									.from(AcBabyResult.this);
							View root = inflater.inflate(
									R.layout.baby_result_table_body_item, null);

							TextView tv_year = (TextView) root
									.findViewById(R.id.tv_year);
							TextView tv_boy = (TextView) root
									.findViewById(R.id.tv_boy);
							TextView tv_gril = (TextView) root
									.findViewById(R.id.tv_gril);
							// The year label is the year, a newline, then each given parent's age
							// as a plain year difference. For example, a parent born five years
							// before startYear shows 5 in the first row, and a space separates the
							// two ages when both exist.
							String year_age = "";
							if(male!=null)
								year_age+="男:"+(year - CalUtils.getYear(male));
							if(female!=null)
								year_age+=(male!=null?" ":"")+"女:"+(year - CalUtils.getYear(female));
							year_age = year + "年\n" + year_age;
							tv_year.setText(year_age);

							if (boyList != null)
								tv_boy.setText(getDes(boyList.get(year
										- startYear)));
							else
								tv_boy.setText(getDes(null));
							if (girlList != null)
								tv_gril.setText(getDes(girlList.get(year
										- startYear)));
							else
								tv_gril.setText(getDes(null));

							// Even and odd years get alternating grey stripes. A boy year, and
							// then a girl year, overrides the stripe with a strong color and white
							// text. A year in both sets ends up with the girl color because that
							// check runs second.
							int backColor = year % 2 == 0 ? 0xffe3e3e3
									: 0xfff5f5f5;
							int fontColor = Color.BLACK;
							
							if(babyYearInfo.boyYears.contains(year))
							{
								backColor = 0xff5391ca;
								fontColor = Color.WHITE;
							}
							if(babyYearInfo.girlYears.contains(year))
							{
								backColor = 0xffec5050;
								fontColor = Color.WHITE;
							}
							tv_year.setBackgroundColor(backColor);
							tv_boy.setBackgroundColor(backColor);
							tv_gril.setBackgroundColor(backColor);
							tv_year.setTextColor(fontColor);
							tv_gril.setTextColor(fontColor);
							tv_boy.setTextColor(fontColor);

							ll_table_body.addView(root);
							
						}
					}
				});
			}

		}).start();
	}

	/**
	 * Turns month numbers into their numerals, each with the month suffix and a comma, then drops
	 * the final comma. For example, [3, 5] gives the third and fifth numerals separated by one
	 * comma. A null list gives the no-month text.
	 */
	public String getDes(List<Integer> months) {
		String result = "";
		String[] chinaNums = { "一", "二", "三", "四", "五", "六", "七", "八", "九",
				"十", "十一", "十二" };
		if (months != null) {
			for (int i = 0; i < months.size(); i++)
				result += chinaNums[months.get(i) - 1] + "月,";
			result = result.substring(0, result.length() - 1);
		} else
			result = getString(R.string.baby_no_month);
		return result;
	}

	private void InitMonthList() {

		// Only the year of the female date is used, so the age below is a year difference, not an
		// exact age.
		int Femaleyear = CalUtils.getYear(female);
		boyList = new ArrayList<List<Integer>>();
		girlList = new ArrayList<List<Integer>>();
		for (int year = startYear; year <= endYear; year++) {
			// mother's age in the given year
			int age = year - Femaleyear;
			// Both lists grow in the same loop, so index year - startYear matches the table row
			// for that year.
			boyList.add(BabyUtils.getMonths(year, age, true));
			girlList.add(BabyUtils.getMonths(year, age, false));
		}

	}
}
