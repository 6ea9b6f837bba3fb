/*
 * Shows the detail of one year chosen in AcFateTimeList: a title, five aspect descriptions each
 * with a star rating, and an optional extra section. Both inputs come from the Intent extras title
 * and yearDesInfo. onCreate reads them, then initView fills the text views and calls setRating
 * once per aspect.
 */
package predictor.ui.fate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fate.power.LuckyLevelType;

import predictor.myview.RatingBar;
import predictor.myview.TitleBarView;
import predictor.times.YearDesInfo;
import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcFateTimeResult extends BaseActivity {
    private String title;
    private YearDesInfo info;
    private TextView tv_title,tv_character,tv_money,tv_love,tv_career,tv_position,tv_more;
    private RatingBar rb_character,rb_money,rb_love,rb_career,rb_position;
    private LinearLayout ll_more;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_fate_time_result);
		TitleBarView titleBarView=getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_bazisuanming);
		titleBarView.addRightButton(titleBarView.getShareButton());
		title=getIntent().getStringExtra("title");
		// info is used without a null check in initView, so the extra must be present or opening
		// the screen fails.
		info=(YearDesInfo) getIntent().getSerializableExtra("yearDesInfo");
		initView();
	}
    /**
     * The rating follows the level: Lucky_1 gives 1 star and Lucky_5 gives 5. Any other level
     * leaves 0. A null level throws when switched on.
     */
    public void setRating(RatingBar rb,LuckyLevelType level){
    	// Starts at 0 so a level outside the five listed cases rates as zero stars.
    	int n = 0;
    	    switch (level){
    	    case Lucky_1:
    	    	n=1;
    	    	break;
    	    case Lucky_2:
    	    	n=2;
    	    	break;
    	    case Lucky_3:
    	    	n=3;
    	    	break;
    	    case Lucky_4:
    	    	n=4;
    	    	break;
    	    case Lucky_5:
    	    	n=5;
    	    	break;
            default:
            	break;
    	    }
    	    
    	    System.out.println("====="+n);
    	    rb.setRating(n);
    	}

	private void initView() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(MyUtil.TranslateChar(title, this));
		tv_character=(TextView) findViewById(R.id.tv_character);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_love=(TextView) findViewById(R.id.tv_love);
		tv_career=(TextView) findViewById(R.id.tv_career);
		tv_position=(TextView) findViewById(R.id.tv_position);
		tv_more=(TextView) findViewById(R.id.tv_more);
		rb_character=(RatingBar) findViewById(R.id.rb_character);
		rb_money=(RatingBar) findViewById(R.id.rb_money);
		rb_love=(RatingBar) findViewById(R.id.rb_love);
		rb_career=(RatingBar) findViewById(R.id.rb_career);
		rb_position=(RatingBar) findViewById(R.id.rb_position);
		ll_more=(LinearLayout) findViewById(R.id.ll_more);
		// Each description is prefixed with two full-width spaces before translation.
		tv_character.setText(MyUtil.TranslateChar("　　"+info.character.des, this));
		tv_money.setText(MyUtil.TranslateChar("　　"+info.money.des, this));
		tv_love.setText(MyUtil.TranslateChar("　　"+info.love.des, this));
		tv_career.setText(MyUtil.TranslateChar("　　"+info.career.des, this));
		tv_position.setText(MyUtil.TranslateChar("　　"+info.position.des, this));
		// A null or whitespace-only extra text hides the whole section; tv_more is then never set.
		if(info.more==null||info.more.trim().equals("")){
			ll_more.setVisibility(View.GONE);
		}else{
			tv_more.setText(MyUtil.TranslateChar("　　"+info.more, this));
		}
		// The five ratings are set after the texts; a null level in any aspect throws here, after
		// the descriptions are already filled.
		setRating(rb_character,info.character.level);
		setRating(rb_money,info.money.level);
		setRating(rb_love,info.love.level);
		setRating(rb_career,info.career.level);
		setRating(rb_position,info.position.level);
	}
	
	
	
	
}
