/*
 * Collects a man's and a woman's name, each at least two characters after trimming and made only
 * of characters in the checked range. It then opens AcShareCard with both names added to the
 * intent this activity was started with. A shared focus listener shows each field's label only
 * while that field is focused or holds text.
 */
package predictor.ui.calendar.sharecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.KeyboardUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcInputName extends BaseActivity{
	private EditText et_man,et_woman;
	private Button btn_ok;
	private TextView tv_man,tv_woman;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_input_name);
		initTitle();
		et_man=(EditText) findViewById(R.id.et_man);
		et_woman=(EditText) findViewById(R.id.et_woman);
		tv_man=(TextView) findViewById(R.id.tv_man);
		tv_woman=(TextView) findViewById(R.id.tv_woman);
		tv_man.setVisibility(View.INVISIBLE);
		tv_woman.setVisibility(View.INVISIBLE);
		
		// One listener serves both fields and recomputes both labels from current state, whichever
		// view changed focus.
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
				tv_man.setVisibility(View.INVISIBLE);
				tv_woman.setVisibility(View.INVISIBLE);

				if(et_man.isFocused() || !("".equals(et_man.getText().toString())))
					tv_man.setVisibility(View.VISIBLE);
				if(et_woman.isFocused() || !("".equals(et_woman.getText().toString())))
					tv_woman.setVisibility(View.VISIBLE);
				} catch (Exception e) {
	        	   e.printStackTrace();
	           }
			}
		};
		
		et_man.setOnFocusChangeListener(onFocusChangeListener);
		et_woman.setOnFocusChangeListener(onFocusChangeListener);
		// Called once by hand so the labels match the fields' starting state, such as text
		// restored by the system, before any focus change happens.
		onFocusChangeListener.onFocusChange(et_man, false);
		
		btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			if(isOK()){
				KeyboardUtils.hideKeyboard(AcInputName.this, AcInputName.this);
				// Reuses the incoming intent, so its existing extras reach AcShareCard along with
				// the two names.
				Intent intent=getIntent();
				intent.setClass(AcInputName.this, AcShareCard.class);
				intent.putExtra("manName", et_man.getText().toString().trim());
				intent.putExtra("womanName", et_woman.getText().toString().trim());
				startActivity(intent);
			}
			}
		});
	}
	
	/**
	 * Shows a toast and returns false on the first rule that fails: a name shorter than two
	 * characters (请输入姓名), then any non-Chinese character (请输入汉字). For example, 张三 passes, while 张
	 * 三 fails the second check because trim leaves the inner space.
	 */
	public boolean isOK(){
		boolean result = false;
		String nameMan = et_man.getEditableText().toString().trim();
		String nameWoman = et_woman.getEditableText().toString().trim();
		if(nameMan.length() < 2 || nameWoman.length() < 2) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		}else if(!isAllChineseWords(nameMan) || !isAllChineseWords(nameWoman)) {
			Toast.makeText(this, "请输入汉字", Toast.LENGTH_SHORT).show();
		}else {
			result = true;
		}
		
		return result;
	}
		
		/*
	     * name 全部为中文字符时返回true,否则返回false
	     * */
	   public boolean isAllChineseWords(String name) {
	        // An empty string passes here, but isOK rejects names that short before calling this.
	        boolean result = true;
	        for(int i = 0; i < name.length(); i ++) {
	            char c = name.charAt(i);
	            if(!isChineseWord(c)) return false;
	        }
	        return result;
	    }
	    
	   /*
	    * c在[0x4e00,0x9fbb]之间则为中文字符,返回true,否则返回false
	    * */
	    public boolean isChineseWord(char c) {
	        if(c >= 0x4e00 && c <= 0x9fbb) {
	            return true;
	        }
	        return false;
	    }
	
	    private void initTitle() {
		// Sets the left title text to 分享 through MyUtil.TranslateChar.
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitleLeft(MyUtil.TranslateChar("分享", AcInputName.this));
	}
}
