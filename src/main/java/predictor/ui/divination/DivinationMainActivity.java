/*
 * Hub screen of the divination module: three tappable layouts share one click handler that opens
 * DivinationShicaoActivity, DivinationGuikeActivity or DivinationTongqianActivity.
 */
package predictor.ui.divination;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

/**
 * 描述：梦境占卜模块主页面
 */
public class DivinationMainActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout click_shicao;
	private RelativeLayout click_guike;
	private RelativeLayout click_tongqian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divination_view);
		TitleBarView titleBarView=getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_bugua);
		titleBarView.addRightButton(titleBarView.getShareButton());
		initView();
		initData();
	}
	/**
	 * Listeners are attached after initView has looked the layouts up; running this first would
	 * call into null fields.
	 */
	private void initData() {
		click_shicao.setOnClickListener(this);
		click_guike.setOnClickListener(this);
		click_tongqian.setOnClickListener(this);
	}
	private void initView() {
		click_shicao = (RelativeLayout) findViewById(R.id.click_shicao);
		click_guike = (RelativeLayout) findViewById(R.id.click_guike);
		click_tongqian = (RelativeLayout) findViewById(R.id.click_tongqian);
	}
	@Override
	public void onClick(View v) {
		// in would stay null only for an id outside the three cases, but these three layouts are
		// the only views given this listener here.
		Intent in=null;
		switch (v.getId()) {
		case R.id.click_shicao:
			in=new Intent(DivinationMainActivity.this,DivinationShicaoActivity.class);
			break;
		case R.id.click_guike:
			in=new Intent(DivinationMainActivity.this,DivinationGuikeActivity.class);
			break;
		case R.id.click_tongqian:
			in=new Intent(DivinationMainActivity.this,DivinationTongqianActivity.class);
			break;
		default:
			break;
		}
		startActivity(in);
	}
}
