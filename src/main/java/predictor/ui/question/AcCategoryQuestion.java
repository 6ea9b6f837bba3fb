/*
 * Shows a grid of question categories, each a label and an icon, and opens AcQuestionResult for
 * the category that is tapped. onCreate builds the shared list field with getList before InitView,
 * because both the adapter and the click listener read that list by position. getList pads the
 * list with blank entries whose name is 0. The adapter hides those blank cells and the click
 * listener ignores them. Each cell's height is a third of the screen width.
 */
package predictor.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseActivity;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcCategoryQuestion extends BaseActivity {
	public List<MyQuestionInfo> list;
	private GridView gv_grid;
	private DecorationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_category_question);
		getTitleBar().setTitle(R.drawable.nav_title_question);
		
		// This has to run before InitView, which hands the same list to the adapter and to
		// OnItemClick.
		list = getList();
		InitView();
	}
	public void InitView() {
		OnItemClick onItemClick = new OnItemClick();
		gv_grid = (GridView) this.findViewById(R.id.gv_grid);
		gv_grid.setOnItemClickListener(onItemClick);
		adapter = new DecorationAdapter(AcCategoryQuestion.this, list);
		gv_grid.setAdapter(adapter);
	}
	
	/**
	 * 获取九宫格数据
	 */
	public List<MyQuestionInfo> getList() {
		List<MyQuestionInfo> temp = new ArrayList<MyQuestionInfo>();

		// Each entry holds a string resource, an icon resource and a type number from 1 to 8.
		// OnItemClick passes that number on as the "type" extra.
		temp.add(new MyQuestionInfo(R.string.question_money, R.drawable.question_ic_money, 1));
		temp.add(new MyQuestionInfo(R.string.question_love, R.drawable.question_ic_love, 2));
		temp.add(new MyQuestionInfo(R.string.question_study, R.drawable.question_ic_study, 3));
		temp.add(new MyQuestionInfo(R.string.question_baby, R.drawable.question_ic_pregnant, 4));
		temp.add(new MyQuestionInfo(R.string.question_career, R.drawable.question_ic_cause, 5));
		temp.add(new MyQuestionInfo(R.string.question_character, R.drawable.question_ic_interperson, 6));
		temp.add(new MyQuestionInfo(R.string.question_healthy, R.drawable.question_ic_healthy, 7));
		temp.add(new MyQuestionInfo(R.string.question_success, R.drawable.question_ic_success, 8));
		// Pads the list to a multiple of three with empty entries. With the eight entries above, 8
		// % 3 = 2, so one blank entry is added and the size becomes 9.
		while(temp.size()%3!=0){
			temp.add(new MyQuestionInfo());
		}
		return temp;
	}

	/**
	 * 自定义九宫格适配器
	 */
	public class DecorationAdapter extends BaseAdapter {

		private List<MyQuestionInfo> list;
		private LayoutInflater inflater;
		private Context context;
		private int itemHeight;

		public DecorationAdapter(Context context, List<MyQuestionInfo> list) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// Worked once per adapter. A display 1080 px wide gives 1080 / 3 = 360 px per row, and
			// getView applies that height to every inflated cell.
			itemHeight = DisplayUtil.getDisplaySize(AcCategoryQuestion.this).width/3;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a new cell only when there is no recycled view. The ViewHolder kept in the
			// tag saves repeated findViewById calls.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.question_item_new, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
				viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyQuestionInfo myQuestionInfo = list.get(position);
			// A name of 0 marks a padding entry. INVISIBLE keeps the cell's space in the grid.
			// Because views are recycled, the else branch must set both views VISIBLE again, or a
			// reused padding cell would stay blank.
			if(myQuestionInfo.name==0){
				viewHolder.tv_name.setVisibility(View.INVISIBLE);
				viewHolder.iv_image.setVisibility(View.INVISIBLE);
			}
			else{
				viewHolder.tv_name.setVisibility(View.VISIBLE);
				viewHolder.iv_image.setVisibility(View.VISIBLE);
				viewHolder.tv_name.setText(MyUtil.TranslateChar(AcCategoryQuestion.this.getString(myQuestionInfo.name), context));
				viewHolder.iv_image.setImageResource(myQuestionInfo.bmp);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView iv_image;
			public TextView tv_name;
		}
	}
	
	/**
	 * The no-argument constructor leaves bmp, name and type at 0, which is what marks an entry as
	 * padding.
	 */
	private class MyQuestionInfo{
		private int bmp;
		private int name;
		private int type;
		public MyQuestionInfo() {
		}
		public MyQuestionInfo(int name, int bmp,int type) {
			this.name = name;
			this.bmp = bmp;
			this.type = type;
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			MyQuestionInfo questionInfo = list.get(position);
			// Taps on padding cells (name 0) do nothing.
			if(questionInfo.name!=0){
				Intent intent = new Intent(AcCategoryQuestion.this,AcQuestionResult.class);
				intent.putExtra("type", questionInfo.type);
				startActivity(intent);
			}
		}
	}
}
