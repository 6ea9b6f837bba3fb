/*
 * Lists the dreams of one category in a grid, narrows the list as the user types, and opens
 * AcDreamDetail for a tapped item. onCreate loads the category once into currentList. Every search
 * change rebuilds foundList and a fresh adapter from it, and taps index into foundList, so the two
 * must stay in step.
 */
package predictor.ui.dream;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcDreamDirContent extends BaseActivity {
	private EditText txtSearch;
	private GridView gv;
	private List<DreamDetail> currentList; 
	private List<DreamDetail> foundList;
	
	private DreamAdapter adapter;
	
	private DBRead dbRead;
	
	private int category;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_more);
		currentList = new ArrayList<DreamDetail>();
		getTitleBar().setTitle(R.drawable.nav_title_dream);
		dbRead = new DBRead(this);
		gv = (GridView) findViewById(R.id.gv);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		txtSearch.addTextChangedListener(new Watcher());
		gv.setOnItemClickListener(new OnItemClick());

		// The category defaults to 0 when the extra is absent.
		category = getIntent().getIntExtra("category", 0);
		currentList = GetCategory(category);
		InitList(null);
		loadBack();
	}

	private void loadBack() {
	}

	/**
	 * 根据分类获取信息
	 */
	public List<DreamDetail> GetCategory(int category) {
		List<DreamDetail> Dreamlist = dbRead.getCurDreamList(category+"");

	// Keywords are converted to traditional characters in place when that setting is on, so the
	// search below compares against the same script that is shown.
	if (CommonData.isTrandition()) {
			for (int i = 0; i < Dreamlist.size(); i++) {
				Dreamlist.get(i).keyword = Translation.ToTradition(Dreamlist
						.get(i).keyword);
			}
			return Dreamlist;
		} else
			return Dreamlist;
	}

	private void InitList(String keyword) {
		foundList = new ArrayList<DreamDetail>();

		// A null or blank query shows the whole category; foundList then refers to currentList
		// itself rather than a copy.
		if (keyword == null || keyword.trim().equals("")) {
			foundList = currentList;

		} else {

			for (int i = 0; i < currentList.size(); i++) {
				boolean isFound = false;
				String keys = currentList.get(i).keyword;
				// This is a plain substring match: the query "蛇" keeps any keyword containing that
				// character.
				if (keys.contains(keyword)) {
					isFound = true;
				}
				if (isFound) {
					foundList.add(currentList.get(i));
				}
			}
		}
		adapter = new DreamAdapter(foundList, this);
		gv.setAdapter(adapter);

	}

	public class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The tapped position indexes foundList, the list the current adapter was built from.
			// The full record is then read again by its tag and passed on under the key "info".
			DreamDetail dd = dbRead
					.getDreamByTag(foundList.get(position).tag);
			Intent intent = new Intent(AcDreamDirContent.this,
					AcDreamDetail.class);
			intent.putExtra("info", dd);
			startActivity(intent);

		}
	}

	class Watcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			String myTag = txtSearch.getEditableText().toString().trim();
			// The query is converted to the same script as the keywords, so a match does not
			// depend on which script the user typed in.
			if (CommonData.isTrandition()) {
				myTag = Translation.ToTradition(myTag);
			} else {
				myTag = Translation.ToSimple(myTag);
			}
			InitList(myTag);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

}
