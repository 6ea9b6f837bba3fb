/*
 * Renders one drawn lot (a MyMarkInfo) as level, number, title and poem text, and lets a caller
 * react when the button is pressed. init inflates the layout and caches the four text views.
 * setData stores the record and fills those views, choosing which rows to show from the record's
 * type. The button handler later passes that same stored record to the listener, while transition
 * turns the lot number into Chinese numerals and converString breaks the poem into lines.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import predictor.xdream.R;

public class PoemView extends LinearLayout {
	
	/**
	 * Looked up once in init and reused by every setData call.
	 */
	private TextView tvLevel,tvNumber,tvTitle,tvContent;
	private ImageButton btnJieqian;
	private MyMarkInfo markInfo;
	private OnclickJieqianListner onclickJieqianListner;

	public PoemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.poem_result_view, this);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		
		btnJieqian = (ImageButton) findViewById(R.id.btnJieqian);
		btnJieqian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent until setData has stored a record and a listener has been set,
				// so a press before either is a no-op.
				if(markInfo!=null && onclickJieqianListner!=null){
					onclickJieqianListner.clickJieqian(markInfo);
				}
			}
		});
	}
	
	public void setOnClickJeiqianListner(OnclickJieqianListner onclickJieqianListner) {
		this.onclickJieqianListner = onclickJieqianListner;
	}

	public void setData(MyMarkInfo markInfo){
		this.markInfo = markInfo;
		// "YL" records show the level row but never the title; "MZ" records show the name as title
		// but never the level; empty levels or names hide their row.
		if ("YL".equals(markInfo.type)) {
			tvTitle.setVisibility(View.GONE);
			tvLevel.setVisibility(View.VISIBLE);
			if (markInfo.level == null|| markInfo.level.equals("")) {
				tvLevel.setVisibility(View.GONE);
			} else
				tvLevel.setText("  •  " + markInfo.level + "签");
			tvContent.setText(converString(markInfo.poem.trim()
					.replaceAll("#", "  ")));
		} else if ("MZ".equals(markInfo.type)) {
			tvLevel.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(markInfo.name);
			tvContent.setText(converString(markInfo.poem.trim()
					.replaceAll("#", "  ")));
		} else {
			tvLevel.setVisibility(View.VISIBLE);
			if (markInfo.level == null || markInfo.level.equals(""))
				tvLevel.setVisibility(View.GONE);
			else
				tvLevel.setText("  •  " + markInfo.level + "签");
			
			tvTitle.setVisibility(View.VISIBLE);
			if (markInfo.name == null || markInfo.name.equals(""))
				tvTitle.setVisibility(View.GONE);
			else
				tvTitle.setText(markInfo.name);

			// Other types first strip ASCII and full-width spaces, then turn each "#" into two
			// spaces, so only the "#" breaks survive as gaps.
			tvContent.setText(converString(markInfo.poem.trim()
					.replaceAll("　| ", "").replaceAll("#", "  ")));
		}
		// The number goes through transition, so 12 is shown as 第十二签.
		tvNumber.setText("第" + transition(markInfo.number + "") + "签");
		
	}
	
	
	/**
	 * Writes each nonzero digit as its numeral followed by the place unit for its position from
	 * the right, and skips zeros. Only digits 1 to 9 have a numeral.
	 */
	public static String transition(String si) {
		String result = "";
		String[] units = { "", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿" };
		String[] digits = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		char[] ch = si.toCharArray();
		int maxindex = ch.length;
		if (maxindex == 2) {
			int j = 0;
			for (int i = maxindex - 1; i >= 0; i--, j++) {
				if (ch[j] != '0') {
					// For two-digit input a leading 1 drops its numeral: "12" gives 十二, "21" gives
					// 二十一 and "10" gives 十.
					if (j == 0 && ch[j] == '1') {
						result = result + units[i];
					} else {
						result = result + digits[ch[j] - '1'] + units[i];
					}
				}
			}
		} else {
			int j = 0;
			for (int i = maxindex - 1; i >= 0; i--, j++) {
				if (ch[j] != '0') {
					result = result + digits[ch[j] - '1'] + units[i];
				}
			}
		}
		return result;
	}
	
	/**
	 * Text of 16 characters or fewer stays on one line, text of 48 or more breaks after each 。
	 * with no trailing newline, and anything in between is cut in the middle, so 20 characters
	 * become two trimmed lines of 10.
	 */
	private String converString(String old){
		String s = old.trim();
		if(s.length()<=16){
			return s;
		}else{
			if(s.length()>=48){
				String s1 = s.replaceAll("。", "。\n");
				if(s1.endsWith("\n")){
					s = s1.substring(0, s1.length() - 1);
					return s;
				}
				s = s1;
			}else{
				String one = s.substring(0,s.length()/2).trim();
				String two = s.substring(s.length()/2,s.length()).trim();
				s = one+"\n"+two;
				return s;
			}
		}
		
		return s;
	}
	
	public interface OnclickJieqianListner{
		void clickJieqian(MyMarkInfo markInfo);
	}

}
