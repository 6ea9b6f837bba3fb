/*
 * Shows one divination result. A DivinationItem sent as the Serializable extra "gua" fills a
 * header image, a name, a summary line and twenty-one topic texts, each passed through
 * MyUtil.TranslateChar with this activity. The title-bar image is chosen from the "from" extra,
 * which is recognized as "tongqian", "shicao" or "guike". onCreate must call initView before
 * initData, because initData writes into the views that initView binds.
 */
package predictor.ui.divination;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.divination.model.DivinationItem;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 
 * 功能：通用占卜结果界面
 * 
 */
public class DivinationResultActivity extends BaseActivity {
	/**
	 * Each text view from gua_poem on shows the DivinationItem field of the same name, except
	 * gua_poem, which shows Peom.
	 */
	private ImageView gua_result_img;
	private TextView gua_result_name;
	private TextView gua_result_txt;
	private TextView gua_poem;
	private TextView gua_Meaning;
	private TextView gua_Explain;
	private TextView gua_Career;
	private TextView gua_Business;
	private TextView gua_Famous;
	private TextView gua_Love;
	private TextView gua_Decide;
	private TextView gua_Lucky;
	private TextView gua_Home;
	private TextView gua_Wait;
	private TextView gua_Sick;
	private TextView gua_Baby;
	private TextView gua_Childern;
	private TextView gua_Turnover;
	private TextView gua_Search;
	private TextView gua_Lose;
	private TextView gua_Test;
	private TextView gua_Lawsuit;
	private TextView gua_ChangeJob;
	private TextView gua_StartBusiness;
	/**
	 * Set only when the "gua" extra is present; otherwise it stays null.
	 */
	private DivinationItem divinationItem=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divination_result_view);
		initTitleBar();
		initView();
		initData();
	}
	private void initData() {
		// A missing extra skips all filling, leaving the layout's default image and text.
		Serializable serializable=getIntent().getSerializableExtra("gua");
		if(serializable!=null){
			divinationItem=(DivinationItem) serializable;
			gua_result_name.setText(MyUtil.TranslateChar(divinationItem.Name, this));
			// The image resource is looked up by name, e.g. an ID of 12 looks for drawable
			// gua_img_12; getIdentifier returns 0 when no such drawable exists.
			int imageID=getResources().getIdentifier("gua_img_"+divinationItem.ID, "drawable", context.getPackageName());
			gua_result_img.setImageResource(imageID);
			// Name, full name and level share one line, each pair separated by two tabs.
			gua_result_txt.setText(MyUtil.TranslateChar(divinationItem.Name+"\t\t"+divinationItem.FullName+"\t\t"+divinationItem.Level, this));
			gua_poem.setText(MyUtil.TranslateChar(divinationItem.Peom, this));
			gua_Meaning.setText(MyUtil.TranslateChar(divinationItem.Meaning, this));
			gua_Explain.setText(MyUtil.TranslateChar(divinationItem.Explain, this));
			gua_Career.setText(MyUtil.TranslateChar(divinationItem.Career, this));
			gua_Business.setText(MyUtil.TranslateChar(divinationItem.Business, this));
			gua_Famous.setText(MyUtil.TranslateChar(divinationItem.Famous, this));
			gua_Love.setText(MyUtil.TranslateChar(divinationItem.Love, this));
			gua_Decide.setText(MyUtil.TranslateChar(divinationItem.Decide, this));
			gua_Lucky.setText(MyUtil.TranslateChar(divinationItem.Lucky, this));
			gua_Home.setText(MyUtil.TranslateChar(divinationItem.Home, this));
			gua_Sick.setText(MyUtil.TranslateChar(divinationItem.Sick, this));
			gua_Baby.setText(MyUtil.TranslateChar(divinationItem.Baby, this));
			gua_Childern.setText(MyUtil.TranslateChar(divinationItem.Childern, this));
			gua_Turnover.setText(MyUtil.TranslateChar(divinationItem.Turnover, this));
			gua_Wait.setText(MyUtil.TranslateChar(divinationItem.Wait, this));
			gua_Search.setText(MyUtil.TranslateChar(divinationItem.Search, this));
			gua_Lose.setText(MyUtil.TranslateChar(divinationItem.Lose, this));
			gua_Test.setText(MyUtil.TranslateChar(divinationItem.Test, this));
			gua_Lawsuit.setText(MyUtil.TranslateChar(divinationItem.Lawsuit, this));
			gua_ChangeJob.setText(MyUtil.TranslateChar(divinationItem.ChangeJob, this));
			gua_StartBusiness.setText(MyUtil.TranslateChar(divinationItem.StartBusiness, this));
		}
	}
	/**
	 * Binds every result view; a layout id that does not match gives null here and makes initData
	 * fail on its setText.
	 */
	private void initView() {
		gua_result_img=(ImageView) findViewById(R.id.gua_result_img);
		gua_result_name=(TextView) findViewById(R.id.gua_result_name);
		gua_result_txt=(TextView) findViewById(R.id.gua_result_txt);
		gua_poem=(TextView) findViewById(R.id.gua_poem);
		gua_Meaning=(TextView) findViewById(R.id.gua_Meaning);
		gua_Explain=(TextView) findViewById(R.id.gua_Explain);
		gua_Career=(TextView) findViewById(R.id.gua_Career);
		gua_Business=(TextView) findViewById(R.id.gua_Business);
		gua_Famous=(TextView) findViewById(R.id.gua_Famous);
		gua_Love=(TextView) findViewById(R.id.gua_Love);
		gua_Decide=(TextView) findViewById(R.id.gua_Decide);
		gua_Lucky=(TextView) findViewById(R.id.gua_Lucky);
		gua_Home=(TextView) findViewById(R.id.gua_Home);
		gua_Wait=(TextView) findViewById(R.id.gua_Wait);
		gua_Sick=(TextView) findViewById(R.id.gua_Sick);
		gua_Baby=(TextView) findViewById(R.id.gua_Baby);
		gua_Childern=(TextView) findViewById(R.id.gua_Childern);
		gua_Turnover=(TextView) findViewById(R.id.gua_Turnover);
		gua_Search=(TextView) findViewById(R.id.gua_Search);
		gua_Lose=(TextView) findViewById(R.id.gua_Lose);
		gua_Test=(TextView) findViewById(R.id.gua_Test);
		gua_Lawsuit=(TextView) findViewById(R.id.gua_Lawsuit);
		gua_ChangeJob=(TextView) findViewById(R.id.gua_ChangeJob);
		gua_StartBusiness=(TextView) findViewById(R.id.gua_StartBusiness);
	}
	/***
	 * 初始化TitleBar数据
	 */
	private void initTitleBar() {
		TitleBarView titleBarView=getTitleBar();
		titleBarView.addRightButton(titleBarView.getShareButton());
		// A null or unrecognized "from" sets no title image here; the share button is added either
		// way.
		String from=getIntent().getStringExtra("from");
		if(from!=null){
			switch (from) {
			case "tongqian":
				titleBarView.setTitle(R.drawable.tongqian);
				break;
			case "shicao":
				titleBarView.setTitle(R.drawable.shicao);
				break;
			case "guike":
				titleBarView.setTitle(R.drawable.guike);
				break;

			default:
				break;
			}
		}
	}
}
