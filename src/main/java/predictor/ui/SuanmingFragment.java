package predictor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.smfragment.ContentProvider;
import predictor.ui.smfragment.model.SmFgBean;
import predictor.xdream.R;

/**
 * 算命：测算宫格（R.array.sm_fg_tit/sm_fg_img）及其下的其他测算列表
 */
public class SuanmingFragment extends BaseFragment {

	/** 宫格各项打开的界面，顺序同 R.array.sm_fg_tit；界面不在程序中时点击无反应 */
	private static final String[] SM_TARGETS = { "predictor.ui.fate.AcFateInput", "predictor.ui.name.AcFiveInput",
			"predictor.ui.marry.AcMarryMain", "predictor.ui.three.AcThreeLife",
			"predictor.ui.threerelation.AcThreeRelation", "predictor.ui.faceRecognition.faceRecognitionMain",
			"predictor.ui.question.AcCategoryQuestion", "predictor.ui.baby.AcBabyInput" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ac_main_fragment_suanming, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<TabEntry> grid = new ArrayList<TabEntry>();
		List<SmFgBean> list = ContentProvider.getSmFglist(getContext());
		for (int i = 0; i < list.size(); i++) {
			grid.add(new TabEntry(list.get(i).title, list.get(i).icon, SM_TARGETS[i]));
		}
		TabEntry.show((GridView) view.findViewById(R.id.gv_suanming), R.layout.tab_grid_item, grid);

		List<TabEntry> more = new ArrayList<TabEntry>();
		more.add(new TabEntry("测字", R.drawable.nav_title_glyphomancy, predictor.ui.word.AcWordInput.class));
		more.add(new TabEntry("号码", R.drawable.nav_title_measure, predictor.ui.number.AcMobileInput.class));
		more.add(new TabEntry("身体征兆", R.drawable.nav_title_saccade, predictor.ui.part.AcPartInput.class));
		more.add(new TabEntry("手相", R.drawable.nav_title_palm, predictor.ui.palm.AcPalm.class));
		more.add(new TabEntry("痣相", R.drawable.nav_title_mole, predictor.ui.point.AcFaceResult.class));
		more.add(new TabEntry("生肖运程", R.drawable.shengxiao_ic_dog, predictor.ui.animal.AcAnimal2017.class));
		TabEntry.show((ListView) view.findViewById(R.id.lv_suanming_more), R.layout.tab_list_item, more);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
