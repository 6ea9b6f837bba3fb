/*
 * Shows an introduction page for the paper content. onCreate passes the raw paper resource through
 * X.Decode and parses it with ParsePaper. It takes the function text of the first parsed entry,
 * converts it to traditional characters when CommonData asks for that, and splits it on '#' into
 * sections. InitView then puts the first four sections into four TextViews and makes the goods
 * image open a web page in AcWebView. InitView has to run after sections is filled, which is why
 * onCreate calls it last.
 */
package predictor.ui.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.AcWebView;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.ui.paper.jarclass.PaperInfo;
import predictor.ui.paper.jarclass.ParsePaper;
import predictor.utilies.Translation;
import predictor.utilies.X;
import predictor.xdream.R;

public class AcPaperIntroduce extends BaseActivity
{
	/**
	 * Parts of the first entry's function text, split on '#'; InitView reads indices 0 to 3, so
	 * the text must have at least four parts or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private String[] sections;

	private TextView tvStart;
	private TextView tvHistory;
	private TextView tvUse;
	private TextView tvEnd;
	private ImageView imgGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_paper_introduce);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_lingfuge);
		titleBarView.addRightButton(titleBarView.getShareButton());
		
		InputStream is = X.Decode(getResources().openRawResource(R.raw.paper), this);
		ParsePaper oParse = new ParsePaper(is);
		List<PaperInfo> temp = oParse.GetList(true);
		// The text is converted before it is split, so traditional and simplified text both yield
		// the same section order.
		if (CommonData.isTrandition()) {
			sections = Translation.ToTradition(temp.get(0).function).split("#");
		} else {
			sections = temp.get(0).function.split("#");
		}
		InitView();
	}
	
	public void InitView()
	{
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvStart.setText(sections[0]);
		
		tvHistory = (TextView) findViewById(R.id.tvHistory);
		tvHistory.setText(sections[1]);
		
		tvUse = (TextView) findViewById(R.id.tvUse);
		tvUse.setText(sections[2]);
		
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		tvEnd.setText(sections[3]);
		
		imgGoods = (ImageView) findViewById(R.id.imgGoods);
		// Tapping the goods image opens a fixed shop page inside the app's AcWebView rather than
		// an external browser.
		imgGoods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AcWebView.open(context, "https://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=000000000");
			}
		});
	}

}
