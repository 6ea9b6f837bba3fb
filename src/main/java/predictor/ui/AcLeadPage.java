/*
 * isShow compares the version code stored in preferences with the installed one, and onCreate
 * stores the current version immediately, so the guide appears again only after the version
 * changes. onCreate builds one full-screen text page per entry of lead_page_texts, with cycling
 * background colours, and puts them in a ViewPager. The start button, shown only on the last page,
 * opens AcMain and closes this screen.
 */
package predictor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 引导页：每个版本首次启动时显示一次，最后一页点“立即体验”进入主界面
 */
public class AcLeadPage extends BaseActivity {

	private static final String SP_NAME = "lead_page";
	private static final int[] colors = { 0xFFD94A38, 0xFF3F7FBF, 0xFF4CAF50 };

	/** 本版本还没有显示过引导页时返回true */
	public static boolean isShow(Context context) {
		// -1 is the default when nothing has been stored yet, and it differs from the 0 returned
		// when the lookup fails, so a failed lookup still shows the guide once.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("versionCode", -1) != getVersionCode(context);
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_lead_page);
		SharedPreferences.Editor ed = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		// Saved before the pages are even shown, so leaving the guide early still counts as having
		// seen it for this version.
		ed.putInt("versionCode", getVersionCode(this)).apply();

		final List<View> views = new ArrayList<>();
		String[] texts = getResources().getStringArray(R.array.lead_page_texts);
		for (int i = 0; i < texts.length; i++) {
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(24);
			tv.setTextColor(0xFFFFFFFF);
			// Colours cycle through the three entries; the fourth page (i = 3) reuses the first
			// colour.
			tv.setBackgroundColor(colors[i % colors.length]);
			tv.setText(MyUtil.TranslateChar(texts[i], this));
			views.add(tv);
		}
		final View btn_start = findViewById(R.id.btn_lead_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AcLeadPage.this, AcMain.class));
				finish();
			}
		});
		ViewPager vp_lead = (ViewPager) findViewById(R.id.vp_lead);
		vp_lead.setAdapter(new ViewPagerViewAdapter(views));
		vp_lead.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Visible only on the last page; with three texts, for example, that is position
				// 2.
				btn_start.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
