/*
 * Shows the history text for the surname passed in the "firstName" intent extra, looked up through
 * NameUtils.GetFirstNameHistory, and falls back to a fixed apology message when that lookup
 * returns null.
 */
package predictor.ui.name;

import android.os.Bundle;
import android.widget.TextView;

import predictor.name.NameUtils;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

/**
 * 查看起名姓氏历史页面 .
 * 
 */
public class AcFirstNameHistory extends BaseActivity {

	// 选中的姓氏
	private String firstName;
	// 当前页面查看的姓氏
	private TextView tvFirstName;
	// 当前页面查看的姓氏历史
	private TextView tvHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_first_name_history);
		getTitleBar().setTitle(R.drawable.nav_title_name);
		firstName = getIntent().getStringExtra("firstName");
		// firstName must be set before InitView runs, because InitView both displays it and uses
		// it as the lookup key.
		InitView();
	}

	public void InitView() {
		tvFirstName = (TextView) findViewById(R.id.tvFirstName);
		tvFirstName.setText(firstName);
		tvHistory = (TextView) findViewById(R.id.tvHistory);
		String history = NameUtils.GetFirstNameHistory(firstName, this);
		if (history == null) {
			tvHistory.setText("抱歉，暂时没有找到相应的姓氏历史");
		} else {
			tvHistory.setText(history);
		}
	}
}
