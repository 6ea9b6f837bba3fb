/*
 * Shows the glyph reading for the three characters passed in the "words" extra. The first three
 * chars go to ParseWord.GetResult, together with the raw resources face and jian, and the returned
 * title and explanation are displayed.
 */
package predictor.ui.word;

import android.os.Bundle;
import android.widget.TextView;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.word.ParseWord;
import predictor.word.WordResultInfo;
import predictor.xdream.R;

public class AcWordResult extends BaseActivity {
	private String words; // 三个字
	private TextView tv_title; //标题
	private TextView tv_explain; //解释

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_word_result);
		TitleBarView bar = getTitleBar();
		bar.setTitle(R.drawable.nav_title_glyphomancy);
		bar.addRightButton(bar.getShareButton());
		
		// charAt(0..2) needs at least three chars; AcWordInput only starts this screen after
		// isOK() has confirmed that.
		words = getIntent().getStringExtra("words");
		WordResultInfo resultInfo = ParseWord.GetResult(this, words.charAt(0),
				words.charAt(1), words.charAt(2), R.raw.face, R.raw.jian);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		tv_title.setText(resultInfo.Title);
		tv_explain.setText("　　"+resultInfo.Explain.replace("\n", "\n　　"));
	}

}
