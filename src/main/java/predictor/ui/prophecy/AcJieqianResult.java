/*
 * Shows one divination slip result that arrives as a serialized MyMarkInfo in the "markInfo"
 * extra, together with a "from" extra. onCreate reads both extras, findView binds the widgets, and
 * initView fills them. While filling, initView hides each section whose source text is empty,
 * passes text through fanyi for optional traditional script, and picks a level image from the
 * static levelMap. The save button opens a tag dialog that writes a MarkInfoKey through
 * PreferenceMarkHistory and flags a later sync. The history button opens AcMarkHistory, and the
 * link image opens a web page for the slip's type and number.
 */
package predictor.ui.prophecy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.myview.MyDialog;
import predictor.myview.TitleBarView;
import predictor.ui.AcWebView;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.user.UserLocal;
import predictor.utilies.Translation;
import predictor.xdream.R;

/**
 * 解签结果
 * 
 */
public class AcJieqianResult extends BaseActivity implements View.OnClickListener {
	/** 保存签的图片对应关系 */
	public static final Map<String, Integer> levelMap = new HashMap<String, Integer>();
	/** 签等级 */
	private ImageView imgLevel;
	/** 连接 */
	private ImageView jieqian_link;
	/** 签号 */
	private TextView tvNumber;
	/** 名称 */
	private TextView tvName;
	/** 签诗 */
	private TextView tvPoem;
	/** 签诗解释 */
	private TextView tvPoemExplain;
	/** 签诗解释 view*/
	private LinearLayout llPoemExplain;
	/** 解释 */
	private TextView tvExplain;
	/** 解释 view*/
	private LinearLayout llExplain;
	/** 问题 */
	private LinearLayout llQuess;
	/** 故事 */
	private TextView tvStory;
	/** 保存 */
	private Button btnSave;
	/** 历史 */
	private Button btnHistory;
	/** 标签对话框*/
	private MyDialog dialog;
	/** 故事 */
	private LinearLayout llStory;
	/** 问题 */
	private LinearLayout llQuestions;
	/** 解签结果 */
	private MyMarkInfo markInfo;
	/** 来自，何处 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_jieqian_result);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_divination);
		titleBarView.addRightButton(titleBarView.getShareButton());
		// Both extras must be read before initView, because every display step and the save and
		// link handlers dereference markInfo.
		from = getIntent().getStringExtra("from");
		markInfo = (MyMarkInfo) getIntent().getSerializableExtra("markInfo");
		// Must run before initView, which calls methods on every widget field bound here.
		findView();
		initView();

	}

	/**
	 * 获取组件
	 * 
	 */
	private void findView() {
		jieqian_link = (ImageView) findViewById(R.id.jieqian_link);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPoem = (TextView) findViewById(R.id.tvPoem);
		tvPoemExplain = (TextView) findViewById(R.id.tvPoemExplain);
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		tvStory = (TextView) findViewById(R.id.tvStory);
		llQuess = (LinearLayout) findViewById(R.id.llQuess);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnHistory = (Button) findViewById(R.id.btnHistory);
		// 获取签等级
		imgLevel = (ImageView) findViewById(R.id.imgLevel);
		llPoemExplain = (LinearLayout) findViewById(R.id.llPoemExplain);
		llExplain = (LinearLayout) findViewById(R.id.llExplain);
		llStory = (LinearLayout) findViewById(R.id.llStory);
		llQuestions = (LinearLayout) findViewById(R.id.llQuestion);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		// Only the link image gets its listener here; the save and history listeners are set in
		// initView.
		jieqian_link.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		// levelMap is static and shared by every instance, so each new screen re-puts the same 14
		// keys and only overwrites them.
		initLevelMap();// 加载map对应关系
		dialog = new MyDialog(this);
		MarkTagInputView vInputView = new MarkTagInputView(this);
		dialog.setContentView(vInputView);
		// On OK, the auto-sync flag is set so that AcMarkHistory.finish uploads the change later.
		// The key is saved with the current login state, and the tag is added to the tag list only
		// when it is new, so repeated saves with one tag add no duplicates.
		vInputView.setOnButtonListner(new MarkTagInputView.OnButtonListner() {
			
			/**
			 * 点击确定
			 */
			public void clickOk(String tag) {
				// 设置需要同步
				PreferenceMarkHistory.setIsAutoSync(AcJieqianResult.this, true);
				PreferenceMarkHistory.saveHistory(
						AcJieqianResult.this,
						new MarkInfoKey(markInfo.number, markInfo.type,
								markInfo.level, tag),
						UserLocal.IsLogin(AcJieqianResult.this));
				Toast.makeText(AcJieqianResult.this,
						R.string.prophecy_save_suc, Toast.LENGTH_SHORT).show();
				// 保存标签到tags
				List<String> tags = PreferenceMarkHistory
						.getTags(AcJieqianResult.this);
				if (!tags.contains(tag)) {
					PreferenceMarkHistory.saveTag(AcJieqianResult.this, tag);
				}
				dialog.dismiss();
			}

			/**
			 * 点击取消
			 */
			public void clickCancel() {
				dialog.dismiss();
			}
		});
		// Fills the name and poem before the explanation, story and question sections below.
		setData();

		// 显示诗文解释
		String poemExplain = markInfo.poemExplain;
		// An empty or null value hides the whole section; the placeholder text is still set but
		// stays invisible.
		if (null == poemExplain || "".equals(poemExplain)) {
			llPoemExplain.setVisibility(View.GONE);
			tvPoemExplain.setText(fanyi("无"));
		} else {
			llPoemExplain.setVisibility(View.VISIBLE);
			// Here '#' is replaced after translation and becomes a colon, with a full-width-space
			// indent in front.
			tvPoemExplain.setText("　　" + fanyi(poemExplain).replaceAll("#", ":"));
		}

		// 显示解释
		String explain = markInfo.explain;
		if (null == explain || "".equals(explain)) {
			tvExplain.setText(fanyi("无"));
			llExplain.setVisibility(View.GONE);
		} else {
			llExplain.setVisibility(View.VISIBLE);
			// Here '#' becomes a line break before translation, so an explanation stored as
			// "1.aa#2.bb" shows as two lines.
			String con = fanyi(explain.replaceAll("#", "\n"));
			// Text that opens with a numeral, such as "1." or "一", is treated as a numbered list
			// and left unindented; any other text gets the full-width-space indent.
			if (con.startsWith("1") || con.startsWith("一")) {
				tvExplain.setText(con);
			} else {
				tvExplain.setText("　　" + con);
			}
		}
		// 显示故事
		String story = markInfo.story;
		if (null == story || "".equals(story)) {
			llStory.setVisibility(View.GONE);
			tvStory.setText(fanyi("无"));
		} else {
			llStory.setVisibility(View.VISIBLE);
			tvStory.setText("　　" + fanyi(story).replaceAll("#", "\n"));
		}

		// 显示问题
		if (null == markInfo.queList || markInfo.queList.size() == 0) {
			llQuestions.setVisibility(View.GONE);
		} else {
			llQuestions.setVisibility(View.VISIBLE);
			String type = markInfo.type;
			// The third argument is false only when the type is exactly "GY"; any other type,
			// including null, passes true.
			llQuess.addView(new MyQuestionItemView(this, markInfo.queList,
					!"GY".equals(type)));
		}

		btnSave.setOnClickListener(this);
		btnHistory.setOnClickListener(this);

		// 根据来源（即首页和历史页面信息）设置保存按钮和看历史按钮逻辑
		if ("sign".equals(from)) {
			btnSave.setVisibility(View.VISIBLE);
			btnHistory.setVisibility(View.VISIBLE);
		} else {
			btnSave.setVisibility(View.GONE);
			btnHistory.setVisibility(View.GONE);
		}
		// 设置签等级图片
		String level = markInfo.level;
		// The image stays hidden unless the trimmed level maps to a non-zero id; a level of " 上吉 "
		// trims to "上吉" and is found, while an unknown level leaves the image hidden.
		imgLevel.setVisibility(View.GONE);
		int img;
		if (null != level) {
			Integer imgId = levelMap.get(level.trim());
			if (null != imgId && imgId != 0) {
				imgLevel.setVisibility(View.VISIBLE);
				img = imgId;
				imgLevel.setImageResource(img);
			}
		}
		// The number goes to PoemView.transition as a string and is wrapped as 第…签.
		tvNumber.setText("第" + ((PoemView.transition(markInfo.number + ""))) + "签");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:// 收藏
			dialog.show();
			break;
		case R.id.btnHistory:// 历史
			startActivity(new Intent(this, AcMarkHistory.class));
			break;
		case R.id.jieqian_link:
			// Opens the web view with the slip's type and number as query parameters.
			AcWebView.open(context, "http://www.solutions.example/Solutionsign/Solutionsign.aspx?Type=" + markInfo.type+"&Number="+markInfo.number);
			break;
		default:
			break;
		}
	}

	/***
	 * 设置签名
	 */
	public void setData() {
		// The three branches share one poem pipeline: trim, strip full-width spaces, turn '#' into
		// two spaces, then converString. They differ only in the name: YL always hides it, MZ
		// always shows it, and other types show it only when it is non-empty. The poem must be
		// non-null in every branch.
		if ("YL".equals(markInfo.type)) {
			tvName.setVisibility(View.GONE);
			tvPoem.setText(converString((markInfo.poem.trim()
					.replace("　", "")).replaceAll("#", "  ")));
		} else if ("MZ".equals(markInfo.type)) {
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(markInfo.name);
			tvPoem.setText(converString((markInfo.poem.trim()
					.replace("　", "")).replaceAll("#", "  ")));
		} else {
			tvName.setVisibility(View.VISIBLE);
			if(markInfo.name!=null &&  !markInfo.name.equals("")){
				tvName.setText(markInfo.name);
			}else{
				tvName.setVisibility(View.GONE);
			}
			tvPoem.setText(converString((markInfo.poem.trim()
					.replace("　", "")).replaceAll("#", "  ")));
		}

	}

	/**
	 * 格式化输入签诗词
	 * 
	 * @param old
	 *            输入
	 * @return 格式化后字符串
	 */
	private String converString(String old) {
		// Text of 16 characters or fewer after trimming is returned unchanged. From 17 to 47
		// characters it is cut into two lines at the midpoint, and from 48 upward it breaks after
		// every "。".
		String s = old.trim();
		if (s.length() > 16) {
			if (s.length() >= 48) {
				String s1 = s.replaceAll("。", "。\n");
				// 去掉最后的换行
				if (s1.endsWith("\n")) {
					s = s1.substring(0, s1.length() - 1);
				} else {
					s = s1;
				}
			} else {
				// With 28 characters, the first 14 form line one and the last 14 form line two;
				// with 29, the split index is 14, so line two gets 15.
				String one = s.substring(0, s.length() / 2).trim();
				String two = s.substring(s.length() / 2, s.length()).trim();
				s = one + "\n" + two;
			}
		}
		return s;
	}

	/** 初始化level对应关系 */
	private void initLevelMap() {
		// Keys must match the trimmed level string exactly, because the lookup in initView does no
		// other normalisation.
		levelMap.put("大吉", R.drawable.dajiqian);
		levelMap.put("上", R.drawable.shangqian);
		levelMap.put("上吉", R.drawable.shangjiqian);
		levelMap.put("上平", R.drawable.shangpinqian);
		levelMap.put("上上", R.drawable.shangshangqian);
		levelMap.put("上上大吉", R.drawable.shangshangdajiqian);
		levelMap.put("下", R.drawable.xiaqian);
		levelMap.put("下吉", R.drawable.xiajiqian);
		levelMap.put("下平", R.drawable.xiapingqian);
		levelMap.put("下下", R.drawable.xiaxiaqian);
		levelMap.put("中", R.drawable.zhongqian);
		levelMap.put("中吉", R.drawable.zhongjiqian);
		levelMap.put("中平", R.drawable.zhongpingqian);
		levelMap.put("中上", R.drawable.zhongshangqian);
	}
	
	/**
	 * Converts to traditional script only when CommonData.isTrandition() is true; otherwise it
	 * returns the input unchanged.
	 */
	private String fanyi(String simple) {
		return CommonData.isTrandition() ? Translation.ToTradition(simple) : simple ;
	}
}
