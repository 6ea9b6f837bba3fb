/*
 * Palm questionnaire. loadQuestions reads questions and their options from an XML resource. load
 * shows the question at index with one button per option. Each answer appends its analysis to
 * resultList and advances index. resultList is a static field replaced in onCreate, so each run
 * starts with no analyses.
 */
package predictor.ui.palm;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 手相问答：逐题选择，每个选项的分析加入resultList，答完或中途点"查看结果"时打开AcPalmResult
 */
public class AcPalm extends BaseActivity {
	public static List<String> resultList = new ArrayList<String>();
	private List<String> questions = new ArrayList<String>();
	/** 每题的选项：{标题, 分析} */
	private List<List<String[]>> options = new ArrayList<List<String[]>>();
	/**
	 * Counts the questions answered so far, and is also the index of the question shown.
	 */
	private int index;
	private TextView tv_index, tv_question;
	private LinearLayout ll_options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_palm);
		getTitleBar().setTitle(R.drawable.nav_title_palm);
		resultList = new ArrayList<String>();
		loadQuestions();
		tv_index = (TextView) findViewById(R.id.tv_index);
		tv_question = (TextView) findViewById(R.id.tv_question);
		ll_options = (LinearLayout) findViewById(R.id.ll_options);
		findViewById(R.id.btn_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes whether every question has been answered; this screen stays open.
				showResult(index >= questions.size());
			}
		});
		load();
	}

	private void loadQuestions() {
		XmlResourceParser p = getResources().getXml(R.xml.palm_questions);
		try {
			for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
				if (t != XmlPullParser.START_TAG) continue;
				// An Option attaches to the last Question seen, so options must follow their
				// question in the XML.
				if (p.getName().equals("Question")) {
					questions.add(p.getAttributeValue(null, "Title"));
					options.add(new ArrayList<String[]>());
				} else if (p.getName().equals("Option")) {
					options.get(options.size() - 1).add(new String[] { p.getAttributeValue(null, "Title"), p.getAttributeValue(null, "Result") });
				}
			}
		} catch (Exception e) {
			// A parse error keeps the questions read up to that point.
			e.printStackTrace();
		} finally {
			p.close();
		}
	}

	private void load() {
		// Clearing first leaves the option area empty once all questions are answered.
		ll_options.removeAllViews();
		if (index >= questions.size()) return;
		// The counter is 1-based; e.g. index 2 of 10 questions formats with 3 and 10.
		tv_index.setText(MyUtil.TranslateChar(getString(R.string.palm_index, index + 1, questions.size()), this));
		tv_question.setText(MyUtil.TranslateChar(questions.get(index), this));
		for (final String[] option : options.get(index)) {
			Button btn = new Button(this);
			btn.setText(MyUtil.TranslateChar(option[0], this));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resultList.add(option[1]);
					index++;
					// After the last answer, the result opens with isFinish true and this screen
					// closes, so going back skips the finished questionnaire.
					if (index >= questions.size()) {
						showResult(true);
						finish();
					} else {
						load();
					}
				}
			});
			ll_options.addView(btn);
		}
	}

	private void showResult(boolean isFinish) {
		Intent intent = new Intent(this, AcPalmResult.class);
		intent.putExtra("title", MyUtil.TranslateChar(getString(R.string.palm_result_title), this));
		intent.putExtra("isFinish", isFinish);
		startActivity(intent);
	}
}
