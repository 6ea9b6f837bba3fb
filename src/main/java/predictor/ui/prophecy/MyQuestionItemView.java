/*
 * Builds a vertical list with one inflated row per MyQuestion, showing the question as a tip above
 * the answer. Both texts pass through fanyi, which converts them to traditional characters when
 * CommonData.isTrandition is true. With isEdit set, the question is wrapped as "若问" + question +
 * "如何?". An empty question hides the tip block and removes the content's top margin, and an empty
 * answer hides the content.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import predictor.ui.CommonData;
import predictor.util.DisplayUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

/**
 * 问题列表
 */
public class MyQuestionItemView extends LinearLayout {
	public MyQuestionItemView(Context context,List<MyQuestion> quess,boolean isEdit) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		// One params object is shared by all rows and gives each row a 16dp top margin; quess must
		// not be null.
		LinearLayout.LayoutParams par = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		par.topMargin = DisplayUtil.dip2px(getContext(), 16);
		for(MyQuestion que:quess){
			View v = LayoutInflater.from(getContext()).inflate(R.layout.myquestion_item_view, null);
			TextView tvTip = (TextView)v.findViewById(R.id.tvTip);
			ImageView view = (ImageView)v.findViewById(R.id.imgIc);
			TextView tvContent = (TextView)v.findViewById(R.id.tvContent);
			if("".equals(que.question)){
				v.findViewById(R.id.llTip).setVisibility(View.GONE);
				// Without the tip, this removes the gap that would be left above the content.
				LinearLayout.LayoutParams part = (LayoutParams) tvContent.getLayoutParams();
				part.topMargin = 0;
				tvContent.setLayoutParams(part);
			}else{
				tvTip.setText(fanyi((isEdit?"若问":"")+que.question + (isEdit?"如何?":"")));				
			}
			String con = que.answer;
			if("".equals(con)){
				tvContent.setVisibility(View.GONE);
			}else{
				tvContent.setText(fanyi(con));				
			}
			this.addView(v,par);
		}
	}
	private String fanyi(String simple){
		if(CommonData.isTrandition()){
			return Translation.ToTradition(simple);
		}
		return simple;
	}
	
}
