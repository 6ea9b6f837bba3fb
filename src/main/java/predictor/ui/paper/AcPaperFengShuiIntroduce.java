/*
 * Shows the feng shui notes of one PaperInfo passed as "data": the title in the title bar, an
 * optional picture and optional explanation text.
 */
package predictor.ui.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import predictor.ui.BaseActivity;
import predictor.ui.paper.jarclass.PaperInfo;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 灵符的风水说明：extra "data"(PaperInfo)的标题、说明图片(IntroduceImg)和说明(Explain)
 */
public class AcPaperFengShuiIntroduce extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_paper_fengshui_introduce);
		PaperInfo info = (PaperInfo) getIntent().getSerializableExtra("data");
		getTitleBar().setTitle(MyUtil.TranslateChar(info.title, this));
		ImageView imgIntroduce = (ImageView) findViewById(R.id.imgIntroduce);
		// The picture is looked up by drawable name. A null name, or a name with no matching
		// drawable, gives 0, and the image view is then hidden.
		int res = info.introduceImg == null ? 0 : getResources().getIdentifier(info.introduceImg, "drawable", getPackageName());
		if (res != 0)
			imgIntroduce.setImageResource(res);
		else
			imgIntroduce.setVisibility(View.GONE);
		TextView tvExplain = (TextView) findViewById(R.id.tvExplain);
		// With no explanation, the text view keeps whatever the layout sets.
		if (info.explain != null)
			tvExplain.setText(MyUtil.TranslateChar(info.explain, this));
	}
}
