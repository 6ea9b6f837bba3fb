/*
 * Shows a dream lookup screen with a grid of ten category tiles and, once the user types, a grid
 * of dream entries whose keyword contains the typed text. Every entry is read once through DBRead
 * into allList at startup. Each text change converts the query to the script CommonData selects,
 * rebuilds currentList by substring filtering and swaps which grid is visible. Tapping a tile
 * opens AcDreamDirContent with a category number, and tapping an entry re-reads its full record by
 * tag and hands it to AcDreamDetail.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import predictor.ui.AcWebView;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcSolveDream extends BaseActivity {

	private EditText txtSearch;
	private GridView gv;
	private GridView gvDir;
	private List<DreamDetail> allList;
	private List<DreamDetail> currentList;
	private DreamAdapter adapter;
	private DBRead dbRead;
	private RelativeLayout reChat;
	private TextView tvGo;
	private List<HashMap<String, Object>> list;
	private RelativeLayout reXiaolingSpeak;
	private ImageView sove_dream_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_solve_dream);
		this.getTitleBar().setTitle(R.drawable.nav_title_dream);
		// dbRead must be built before initView, because initView calls GetCategory, which queries
		// through it.
		dbRead = new DBRead(this);
		initView();
	}

	private void initView() {
		sove_dream_link = (ImageView) findViewById(R.id.sove_dream_link);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		gv = (GridView) findViewById(R.id.gv);
		reChat = (RelativeLayout) findViewById(R.id.reChat);
		tvGo = (TextView) findViewById(R.id.tvGo);
		reXiaolingSpeak=(RelativeLayout) findViewById(R.id.reXiaolingSpeak);
		// InitDir assigns gvDir here, and Watcher later toggles that field's visibility, so it
		// must run before any text change.
		InitDir();
		txtSearch.addTextChangedListener(new Watcher());
		gv.setOnItemClickListener(new OnItemClick());
		// The full list is loaded once; later searches filter this in-memory copy and never query
		// the database again.
		allList = GetCategory(0);
		// A null keyword makes InitList copy every entry, so the results grid starts populated.
		InitList(null);
		
		reXiaolingSpeak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent(AcSolveDream.this, AcMainDream.class);
				startActivity(intent);
			}
		});
		sove_dream_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens a fixed external page inside the app's own web view activity.
				AcWebView.open(context,"http://www.dreamsite.example/Oneiromancy/Oneiromancy.aspx");
			}
		});
		
	}

	public void InitDir() {
		gvDir = (GridView) findViewById(R.id.gvDir);
		InitDirList();
		// The "img" and "tv" keys must match those written by Add, or the tiles bind nothing.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.my_dream_more_item, new String[] { "img", "tv" },
				new int[] { R.id.imgKind, R.id.tvKind });
		gvDir.setAdapter(adapter);
		gvDir.setOnItemClickListener(new OnClick());
	}

	public void InitDirList() {
		// The order of these calls fixes the tile positions 0 to 9, and OnClick sends position +
		// 1, so the first tile opens category 1 and the last opens 10; reordering changes which
		// category each tile opens.
		list = new ArrayList<HashMap<String, Object>>();
		Add(R.drawable.dream_ic_humanng,
				getResources().getString(R.string.renwulei), list);
		Add(R.drawable.dream_ic_animal,
				getResources().getString(R.string.dongwulei), list);
		Add(R.drawable.dream_ic_plant,
				getResources().getString(R.string.zhiwulei), list);
		Add(R.drawable.dream_ic_goods,
				getResources().getString(R.string.wupinglei), list);
		Add(R.drawable.dream_ic_activity,
				getResources().getString(R.string.huodonglei), list);
		Add(R.drawable.dream_ic_life,
				getResources().getString(R.string.shenghuolei), list);
		Add(R.drawable.dream_ic_natural,
				getResources().getString(R.string.ziranlei), list);
		Add(R.drawable.dream_ic_spirits,
				getResources().getString(R.string.guishenlei), list);
		Add(R.drawable.dream_ic_building,
				getResources().getString(R.string.jianzhulei), list);
		Add(R.drawable.dream_ic_others,
				getResources().getString(R.string.qitalei), list);
	}

	public static void Add(int resId, String text,
			List<HashMap<String, Object>> list) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The drawable id is stored as an Integer, which SimpleAdapter binds to the ImageView.
		map.put("img", resId);
		map.put("tv", text);
		list.add(map);
	}

	public List<DreamDetail> GetCategory(int category) {

		// Each call gets a fresh list from the database, so converting keywords below never
		// changes earlier results.
		List<DreamDetail> detailList = dbRead.getAllDreamList();
		// Only keyword is converted, in place; tag keeps the stored text, so searches match the
		// converted keyword while the detail lookup still uses the original tag.
		if (CommonData.isTrandition()) {
			for (int i = 0; i < detailList.size(); i++) {
				detailList.get(i).keyword = Translation
						.ToTradition(detailList.get(i).keyword);
			}
			return detailList;
		} else {
			return detailList;
		}

	}

	private void InitList(String keyword) {
		currentList = new ArrayList<DreamDetail>();
		// A null, empty or whitespace-only keyword shows everything.
		if (keyword == null || keyword.trim().equals("")) {
			// 用正常的集合就行了
			currentList.addAll(allList);
		} else {
			// 在集合里面搜索
			for (int i = 0; i < allList.size(); i++) {
				String keys = allList.get(i).keyword;
				// Case-sensitive substring test: a keyword "abc" matches the query "b" but not
				// "B".
				if (keys.contains(keyword))
					currentList.add(allList.get(i));
			}
		}
		// A new adapter is built on every call rather than updating the old one.
		adapter = new DreamAdapter(currentList, this);
		gv.setAdapter(adapter);
	}

	class OnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent(AcSolveDream.this,
					AcDreamDirContent.class);
			// Grid position 0 becomes category 1.
			intent.putExtra("category", position + 1);
			startActivity(intent);
		}

	}

	public class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			// currentList is the list the adapter shows, so the position maps to the tapped entry;
			// the record is re-read because list entries carry only tag and keyword.
			DreamDetail dd = dbRead
					.getDreamByTag(currentList.get(position).tag);
			Intent intent = new Intent(AcSolveDream.this, AcDreamDetail.class);
			intent.putExtra("info", dd);
			startActivity(intent);
		}
	}

	class Watcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {
			// Trimmed, so a query of only spaces counts as empty.
			String s = txtSearch.getEditableText().toString().trim();
			// The query is converted to the same script as the keywords, so the substring test
			// compares like with like.
			if (CommonData.isTrandition())
				s = Translation.ToTradition(s);
			else
				s = Translation.ToSimple(s);
			InitList(s);
			// An empty query brings back the category grid and the chat entry; any other query
			// shows only the results grid.
			if (s.equals("")) {
				gv.setVisibility(View.GONE);
				gvDir.setVisibility(View.VISIBLE);
				reChat.setVisibility(View.VISIBLE);
			} else {
				gv.setVisibility(View.VISIBLE);
				gvDir.setVisibility(View.GONE);
				reChat.setVisibility(View.GONE);
			}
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
