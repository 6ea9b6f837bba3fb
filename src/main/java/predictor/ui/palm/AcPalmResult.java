/*
 * Shows a palm-reading result screen. The heading comes from the launching intent's "title" extra.
 * The body is built from the shared AcPalm.resultList and is converted with
 * Translation.ToTradition when CommonData.isTrandition() is set.
 */
package predictor.ui.palm;

import android.os.Bundle;
import android.widget.TextView;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcPalmResult extends BaseActivity {
	private TextView tvTitle, tvExplain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_palm_result);

		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_palm);
		titleBarView.addRightButton(titleBarView.getShareButton());

		InitView();
	}

	public void InitView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("title"));

		tvExplain = (TextView) findViewById(R.id.tvExplain);
		String explain = getResult();
		if(CommonData.isTrandition()){
			explain = Translation.ToTradition(explain);
		}
		tvExplain.setText(explain);
	}

	public String getResult() {
		String space = "      ";
		boolean isFinish = getIntent().getBooleanExtra("isFinish", false);
		String s = "";
		// Each entry is followed by a newline and the six-space indent, so [a, b] builds "a\n
		// b\n      ".
		for (int i = 0; i < AcPalm.resultList.size(); i++) {
			s = s + AcPalm.resultList.get(i) + "\n" + space;
		}
		// Cutting at the last newline drops the trailing indent. With an empty list, s stays ""
		// and k is -1.
		int k = s.lastIndexOf("\n");
		if (k != -1) {
			s = s.substring(0, k);
		}
		// A finished but blank result becomes the apology text. An unfinished result always gets
		// the continue notice appended, even when it is empty.
		if (isFinish) {
			s = space + s;
			if(s.trim().equals("")) s = "【非常抱歉，没有分析出结果】";
		} else {
			s = space + s+"【分析尚未完成，请继续回答获取完整结果】";
		}
		return s;
	}

}
