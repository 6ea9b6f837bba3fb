/*
 * Scores a phone number, plate ending or QQ number against a list read once from a raw resource.
 * The radio group picks the input kind, which sets the keyboard type and prompt and clears the
 * field. A text watcher keeps the field to ASCII letters and digits. Pressing OK, or go or enter
 * on the keyboard, reduces the input to a number of at most four digits, maps it to a list entry
 * and shows that entry's score and explanation. A background task then slides the result panel
 * into view, and the controls stay disabled until it ends.
 */
package predictor.ui.number;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import predictor.myview.TitleBarView;
import predictor.number.MobileNumberInfo;
import predictor.number.ParseMobileNumber;
import predictor.ui.BaseActivity;
import predictor.util.KeyboardUtils;
import predictor.util.MyUtil;
import predictor.utilies.X;
import predictor.xdream.R;

public class AcMobileInput extends BaseActivity {
	private RadioGroup rg_group;
	private EditText et_input;
	private Button btn_ok;
	private LinearLayout ll_result;
	private TextView tv_mark;
	private TextView tv_tip;
	private TextView tv_explain;
	/**
	 * Measured height of the result panel, captured once by the layout listener and used as the
	 * slide distance.
	 */
	private int ll_result_height;
	/**
	 * Filled in onCreate before any listener can read it.
	 */
	private List<MobileNumberInfo> list;

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			String des = "";
			// Any id not listed below keeps a numeric keyboard and an empty prompt.
			int type = InputType.TYPE_CLASS_NUMBER;// 2
			switch (checkedId) {
			case R.id.rb_mobile:
				des = "请输入手机号码";
				type = InputType.TYPE_CLASS_NUMBER;
				break;
			case R.id.rb_car:
				des = "请输入车牌号后4位";
				type = InputType.TYPE_CLASS_TEXT;// 1
				break;
			case R.id.rb_qq:
				des = "请输入QQ号码";
				type = InputType.TYPE_CLASS_NUMBER;
				break;
			}
			// Changing the kind clears the field, so text typed for one kind is not scored as
			// another.
			et_input.setInputType(type);
			et_input.setText("");
			tv_tip.setText(MyUtil.TranslateChar(des, AcMobileInput.this));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mobile_input);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_measure);
		titleBarView.addRightButton(titleBarView.getShareButton());

		// The raw resource passes through X.Decode before parsing, and the whole list is loaded on
		// the main thread during creation.
		java.io.InputStream msg = X.Decode(
				getResources().openRawResource(R.raw.mobile_number), this);
		list = new ParseMobileNumber(msg).GetList();

		rg_group = (RadioGroup) findViewById(R.id.rg_group);
		rg_group.setOnCheckedChangeListener(onCheckedChangeListener);
		// Tapping any option, even the one already checked, hides the previous result;
		// onCheckedChanged fires only when the selection changes.
		for (int i = 0; i < rg_group.getChildCount(); i++) {
			rg_group.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_result.setVisibility(View.GONE);
				}
			});
		}
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		// The panel must be visible for its first layout so that getHeight returns its real size.
		// The listener records that height, removes itself so it runs once, then hides the panel.
		ll_result.setVisibility(View.VISIBLE);
		ll_result.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						// removeOnGlobalLayoutListener exists from API 16 on; older releases only
						// have the deprecated removeGlobalOnLayoutListener.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							ll_result.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							ll_result.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						ll_result_height = ll_result.getHeight();
						ll_result.setVisibility(View.GONE);
					}
				});
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_result.setVisibility(View.GONE);
			}
		});
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Some keyboards send the go action and others an enter key event; event can be
				// null for action callbacks, hence the check. Both cases run the same path as
				// tapping OK.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					btn_ok.performClick();
					return true;
				}
				return false;
			}
		});
		et_input.addTextChangedListener(new TextWatcher() {
			private String last = "";
			private int index;
			private String stringTrue = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Snapshot of the text and cursor before each edit, used to undo any edit that
				// adds a disallowed character.
				last = s.toString();
				index = et_input.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入了不允许的字符时恢复为之前的内容
				try {
					char[] chars = s.toString().toCharArray();
					for (char c : chars) {
						if (!stringTrue.contains(String.valueOf(c))) {
							// Restoring the text calls this watcher again, but the restored text
							// passes the check, so it stops there. If the cursor was at 0,
							// setSelection(-1) throws, and the catch keeps the restored text.
							et_input.setText(last);
							et_input.setSelection(index - 1);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		tv_mark = (TextView) findViewById(R.id.tv_mark);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(AcMobileInput.this,
						AcMobileInput.this);
				// Empty inputs and inputs shorter than four characters are rejected before any
				// control is disabled, so the user can correct them at once.
				if (et_input.getEditableText().toString().trim().equals("")) {
					Toast.makeText(AcMobileInput.this, "请输入号码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (et_input.getEditableText().toString().trim().length() < 4) {
					Toast.makeText(AcMobileInput.this, "请输入正确的号码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The controls stay disabled until onPostExecute, so a second press cannot start
				// another slide task while one is running.
				btn_ok.setEnabled(false);
				et_input.setEnabled(false);
				for (int i = 0; i < rg_group.getChildCount(); i++) {
					rg_group.getChildAt(i).setEnabled(false);
				}

				String s = et_input.getEditableText().toString().trim();
				int i = 0;
				// The letter-handling path runs when the group's second child is checked, so that
				// child must be the option whose input may contain letters.
				if (((RadioButton) rg_group.getChildAt(1)).isChecked()) {
					// Examples: "A1B2" loses its letters and becomes "12", so i is 12. "ABCD" has
					// no digits, becomes "1234" through ChangeToInteger, so i is 1234.
					String ss = RemoveChar(s);
					if (ss.equals("")) {
						ss = ChangeToInteger(s);
					}
					if (ss.length() >= 4)
						i = Integer.parseInt(ss.substring(ss.length() - 4));
					else
						i = Integer.parseInt(ss);
				} else {
					// Numeric kinds use the last four characters; for example, "13812345678" gives
					// 5678.
					i = Integer.parseInt(s.substring(s.length() - 4));
				}

				try {
					// 取除以80后的小数部分换算出结果序号
					double d = i / 80d;
					String ss = String.valueOf(d);
					if(ss.contains(".")){
						ss=ss.substring(ss.indexOf("."));
						d=Double.parseDouble("0"+ss);
					}else{
						d=Double.parseDouble(ss);
					}
					i = (int) (80 * d);
					// Remainders 1 to 79 map to indices 0 to 78 and a multiple of 80 to index 79,
					// so the list needs 80 entries.
					i = i % 80;
					i = (i + 79) % 80;
					String str = "得分：" + list.get(i).Score;
					tv_mark.setText(MyUtil.TranslateChar(str,
							AcMobileInput.this));
					str = "解释：" + list.get(i).Explain;
					tv_explain.setText(MyUtil.TranslateChar(str,
							AcMobileInput.this));
				} catch (Exception e) {
					// Any exception while computing or reading the entry falls back to the first
					// list entry.
					tv_mark.setText("得分：" + list.get(0).Score);
					tv_explain.setText("解释：" + list.get(0).Explain);
				}

				new AsyncTask<Void, Float, Void>() {
					@Override
					protected void onProgressUpdate(Float... values) {
						final float percent = values[0];
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll_result
								.getLayoutParams();
						// topMargin runs from -0.99 of the height up to 0, sliding the panel down
						// into place; a 300 px panel at 0.5 sits at -150.
						lp.topMargin = (int) (ll_result_height * percent - ll_result_height);
						ll_result.setLayoutParams(lp);
						ll_result.setVisibility(View.VISIBLE);
					}

					@Override
					protected Void doInBackground(Void... params) {
						// 100 steps, 10 ms apart, make the slide last about one second.
						// publishProgress hands each step to onProgressUpdate on the main thread.
						for (int i = 0; i < 100; i++) {
							final float percent = (i + 1) / 100f;
							publishProgress(percent);
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Runs on the main thread after the last step and undoes the disabling
						// done when OK was pressed.
						btn_ok.setEnabled(true);
						et_input.setEnabled(true);
						for (int i = 0; i < rg_group.getChildCount(); i++) {
							rg_group.getChildAt(i).setEnabled(true);
						}
					}
				}.execute();
			}
		});
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		// Applies the mobile prompt and input type at start. It must follow the tv_tip lookup,
		// because the listener writes to that view.
		onCheckedChangeListener.onCheckedChanged(rg_group, R.id.rb_mobile);
	}

	/**
	 * 字母转整数
	 */
	public String ChangeToInteger(String str) {
		// Each letter maps to its alphabet position, A = 1 to Z = 26, and the numbers are joined:
		// "AZ" gives "126". It is only called when RemoveChar has left nothing, meaning the input
		// held no digits.
		char[] c = str.toUpperCase(Locale.US).toCharArray();
		String temp = "";
		for (int i = 0; i < c.length; i++) {
			int n = c[i] - 64;
			temp += n;
		}

		return temp;
	}

	/**
	 * 除去所有字母
	 */
	public String RemoveChar(String str) {
		// Upper-cases first, then marks codes 65 to 90 (A to Z) with '#' and drops the marks, so
		// only the remaining characters stay in order.
		char[] c = str.toUpperCase(Locale.US).toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] >= 65 && c[i] <= 90) {
				c[i] = '#';
			}
		}

		return String.valueOf(c).replace("#", "");
	}
}
