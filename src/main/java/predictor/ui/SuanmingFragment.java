/*
 * Fortune page with three parts. A grid takes its titles and icons from
 * ContentProvider.getSmFglist and its targets, by index, from SM_TARGETS. A header above the grid
 * shows the person being read, and a list offers further readings. Tapping the header opens the
 * user manager for a result; a returned person is saved with SpUtils and the header is redrawn.
 */
package predictor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.ui.smfragment.ContentProvider;
import predictor.ui.smfragment.SdfUtils;
import predictor.ui.smfragment.SpUtils;
import predictor.ui.smfragment.UserManageActivity;
import predictor.ui.smfragment.model.Person;
import predictor.ui.smfragment.model.SmFgBean;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 算命：当前测算的人、测算宫格（R.array.sm_fg_tit/sm_fg_img）及其下的其他测算列表
 */
public class SuanmingFragment extends BaseFragment {

	/** 宫格各项打开的界面，顺序同 R.array.sm_fg_tit；界面不在程序中时点击无反应 */
	private static final String[] SM_TARGETS = { "predictor.ui.fate.AcFateInput", "predictor.ui.name.AcFiveInput",
			"predictor.ui.marry.AcMarryMain", "predictor.ui.three.AcThreeLife",
			"predictor.ui.threerelation.AcThreeRelation", "predictor.ui.faceRecognition.faceRecognitionMain",
			"predictor.ui.question.AcCategoryQuestion", "predictor.ui.baby.AcBabyInput" };

	/**
	 * Request code for choosing a person in UserManageActivity, matched in onActivityResult.
	 */
	private static final int PICK_PERSON = 1;
	private TextView tvPerson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ac_main_fragment_suanming, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<TabEntry> grid = new ArrayList<TabEntry>();
		List<SmFgBean> list = ContentProvider.getSmFglist(getContext());
		// Item i is paired with SM_TARGETS[i], so the list must not have more items than
		// SM_TARGETS has (eight).
		for (int i = 0; i < list.size(); i++) {
			grid.add(new TabEntry(list.get(i).title, list.get(i).icon, SM_TARGETS[i]));
		}
		// The grid's parent also receives the person header, inserted at the grid's own index so
		// it sits directly above the grid.
		GridView gv = (GridView) view.findViewById(R.id.gv_suanming);
		TabEntry.show(gv, R.layout.tab_grid_item, grid);
		// 当前测算的人，点击到用户管理里选择
		tvPerson = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.sm_person_header, (ViewGroup) gv.getParent(), false);
		((ViewGroup) gv.getParent()).addView(tvPerson, ((ViewGroup) gv.getParent()).indexOfChild(gv));
		// Started from the fragment, so the result comes back to this fragment's onActivityResult.
		tvPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getContext(), UserManageActivity.class), PICK_PERSON);
			}
		});
		showPerson();

		List<TabEntry> more = new ArrayList<TabEntry>();
		more.add(new TabEntry("测字", R.drawable.nav_title_glyphomancy, predictor.ui.word.AcWordInput.class));
		more.add(new TabEntry("号码", R.drawable.nav_title_measure, predictor.ui.number.AcMobileInput.class));
		more.add(new TabEntry("身体征兆", R.drawable.nav_title_saccade, predictor.ui.part.AcPartInput.class));
		more.add(new TabEntry("手相", R.drawable.nav_title_palm, predictor.ui.palm.AcPalm.class));
		more.add(new TabEntry("痣相", R.drawable.nav_title_mole, predictor.ui.point.AcFaceResult.class));
		more.add(new TabEntry("生肖运程", R.drawable.shengxiao_ic_dog, predictor.ui.animal.AcAnimal2017.class));
		more.add(new TabEntry("八字配对", R.drawable.love_ic_2, predictor.ui.lovematch.AcLocalLovematch.class));
		TabEntry.show((ListView) view.findViewById(R.id.lv_suanming_more), R.layout.tab_list_item, more);
	}

	/**
	 * Builds the header text from the saved person, or sm_person_none when there is none.
	 * Otherwise it shows the name, 男 when gender is 1 and 女 for any other value, and the birth
	 * time. For example, 2 Jan 2000 08:30 shows as 2000年1月2日 08:30. When SdfUtils.getDate gives
	 * null, the time part is empty.
	 */
	private void showPerson() {
		Person p = SpUtils.getPersonBean(getContext());
		Date d = p == null ? null : SdfUtils.getDate(p.getDate());
		tvPerson.setText(MyUtil.TranslateChar(p == null ? getString(R.string.sm_person_none) : getString(R.string.sm_person_format, p.getName(),
				p.getGender() == 1 ? "男" : "女", d == null ? "" : new SimpleDateFormat("yyyy年M月d日 HH:mm").format(d)), getContext()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The user manager signals a choice with result code 1 (not RESULT_OK, which is -1) and
		// puts the chosen person in extra "p".
		if (requestCode == PICK_PERSON && resultCode == 1 && data != null) {
			SpUtils.putPersonBean(getContext(), (Person) data.getSerializableExtra("p"));
			showPerson();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
