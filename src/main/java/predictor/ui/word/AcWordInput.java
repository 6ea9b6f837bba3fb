/*
 * Lets the user enter Chinese characters for a glyph reading and opens AcWordResult with them. The
 * OK button's click handler validates through isOK(), which needs at least three characters after
 * trimming, each passing isAllChineseWords(). Valid input goes out as the "words" extra; anything
 * else shows a toast. The keyboard's Go or Enter action is routed through ib_ok.performClick(), so
 * both paths use the same check.
 */
package predictor.ui.word;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcWordInput extends BaseActivity {
	private EditText et_input;
	private ImageButton ib_ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ac_word_input);
		getTitleBar().setTitle(R.drawable.nav_title_glyphomancy);
		ib_ok=(ImageButton)findViewById(R.id.ib_ok);
		et_input=(EditText)findViewById(R.id.et_input);
		// Handles both the IME "Go" action and a hardware Enter key, so either one submits the
		// input.
		et_input.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A soft-keyboard action arrives with a null event, and a hardware key sends
					// both ACTION_DOWN and ACTION_UP. Clicking only on null or DOWN submits once
					// per press, and returning true for both stops the UP from reaching the
					// default handling.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						ib_ok.performClick();
					}
					return true;
				}
				return false;
			}
		});
		// The hint is cleared while the field has focus and restored from resources when it loses
		// focus.
		et_input.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					et_input.setHint("");
				}else{
					et_input.setHint(getString(R.string.word_hint));
				}
				
			}
		});
		ib_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isOK()){
					Intent intent = new Intent(AcWordInput.this,AcWordResult.class);
					// Sends the trimmed text, which isOK() has already checked: three or more
					// characters, all ideographs.
					intent.putExtra("words", et_input.getEditableText().toString().trim());
					startActivity(intent);
				}else{
					Toast.makeText(AcWordInput.this, MyUtil.TranslateChar("请输入三个汉字", AcWordInput.this),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * Trimming happens before the length check, so "  字字字 " passes while "字字" or an empty field
	 * fails. Longer input is also accepted, and AcWordResult reads only its first three
	 * characters.
	 */
	public boolean isOK() {
		boolean flag = false;
		String strWords = et_input.getEditableText().toString().trim();
		System.out.println(strWords);
		if (strWords.length() >= 3) {
			if (isAllChineseWords(strWords)) {
				flag = true;
			}
		} 
		
		return flag;
	}
	/**
	 * 判断字符串是否是汉字
	 */
	public boolean isAllChineseWords(String words) {
		// Scans each char and stops at the first one outside U+4E00..U+9FBB inclusive. An empty
		// string returns true, but isOK() rejects it earlier on length.
		boolean flag = true;
		for (int i = 0; i < words.length(); i++) {
			char sub = words.charAt(i);
			if (sub < 0x4e00 || sub > 0x9fbb) {
				flag = false;
				break;
			}
		}
		return flag;
	}

}
