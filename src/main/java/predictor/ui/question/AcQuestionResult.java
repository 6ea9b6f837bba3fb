/*
 * Lists the questions of one category, each as an expandable group with a single child. That child
 * shows a pay panel, a loading panel or the computed answer. InitView reads all questions from a
 * raw resource, keeps those whose type matches the "type" extra, and stores them in the static
 * list that the adapter also holds as myList. Pressing pay needs a logged-in userInfo. It turns on
 * loading, records the group position and opens the password dialog. Callbacks from that dialog
 * either clear loading or compute the answer on a worker thread. The worker stores the answer in
 * the list and signals MyHandler with ANSWER_OK, which clears loading and refreshes the list.
 */
package predictor.ui.question;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import predictor.money.SkuUtils;
import predictor.myview.TitleBarView;
import predictor.questions.AnswerUtils;
import predictor.questions.ParseQuestion;
import predictor.questions.QuestionInfo;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.utilies.Translation;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class AcQuestionResult extends BaseActivity{
	private ExpandableListView lvQuestion;
	private QuestionAdapter adapter;
	public static List<QuestionInfo> list;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_question_result);
		
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_question);
		titleBarView.addRightButton(titleBarView.getShareButton());
		// Falls back to type 1 when the extra is missing.
		type = this.getIntent().getIntExtra("type", 1);
		InitView();
	}
	
	public void InitView(){
		lvQuestion = (ExpandableListView)this.findViewById(R.id.lvQuestion);
		lvQuestion.setOnGroupExpandListener(new OnExpand());
		
		InputStream is = getResources().openRawResource(R.raw.questions);
		ParseQuestion pq = new ParseQuestion(is,this);
		List<QuestionInfo> tmp = pq.GetList();
		list = new ArrayList<QuestionInfo>();
		for(int i=0;i<tmp.size();i++){
			if(tmp.get(i).type==type){
				list.add(tmp.get(i));
			}
		}
		
		adapter = new QuestionAdapter(list);
		lvQuestion.setAdapter(adapter);
		
		// userInfo stays null when no one is logged in. A null userInfo makes the pay button show
		// the login dialog and makes every row show the unpaid state.
		if(UserLocal.IsLogin(this)){
			userInfo = UserLocal.ReadUser(this);
		}
	}
	
	private UserInfo userInfo=null;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the user again on resume so that a login done elsewhere takes effect. The refresh
		// then redraws the consumed icons and button texts.
		if(UserLocal.IsLogin(this)){
			userInfo = UserLocal.ReadUser(this);
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	//展开一项时收起其他项
	class OnExpand implements ExpandableListView.OnGroupExpandListener{
		@Override
		public void onGroupExpand(int groupPosition) {
			// Collapses every other group so that at most one answer is open at a time. The loop
			// runs over the list size because that is the group count.
			for(int i=0;i<list.size();i++){
				if(i!=groupPosition){
					lvQuestion.collapseGroup(i);
				}
			}
		}
	}
	
	
	public class QuestionAdapter extends BaseExpandableListAdapter{

		public List<QuestionInfo> myList;
		public boolean isShowLoading = false;
		public MyHandler handler = null;
		private MyOnPayEvent onPayEvent = null;
		
		public QuestionAdapter(List<QuestionInfo> _list){
			myList = _list;
			handler = new MyHandler();
			onPayEvent = new MyOnPayEvent();
		}
		
		@Override
		public int getGroupCount() {
			return myList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each question has exactly one child, which holds its pay, loading and answer panels.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return myList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return myList.get(groupPosition).answer;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are constant 0 and hasStableIds is false, so the list cannot track rows by id.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			// Inflates a fresh view on every call and ignores convertView.
			View v = LayoutInflater.from(AcQuestionResult.this).inflate(R.layout.question_item2, null);
			
			TextView tvQuestion = (TextView)v.findViewById(R.id.tvQuestion);
			TextView tvPrice = (TextView)v.findViewById(R.id.tvPrice);
			
			ImageView imgMoney = (ImageView)v.findViewById(R.id.imgMoney);
			
			// Numbers the questions from 1, so group position 2 is shown as "3.".
			String question = String.valueOf(groupPosition+1)+"."+myList.get(groupPosition).question;
			if(CommonData.isTrandition()){
				question =Translation.ToTradition(question);
			}
			tvQuestion.setText(question);
			
			// Shows the negation of the stored price, so a price of 5 is shown as "-5".
			tvPrice.setText(String.valueOf(-list.get(groupPosition).price));
			
			if(userInfo!=null){
				// Shows question_ic_complete once this user has consumed the question's SKU.
				// Otherwise, and always when logged out, it shows question_ic_yibi.
				if(SkuUtils.IsConsume(userInfo.User, myList.get(groupPosition).sku, AcQuestionResult.this)){
					imgMoney.setImageResource(R.drawable.question_ic_complete);
				}else{
					imgMoney.setImageResource(R.drawable.question_ic_yibi);
				}
			}else{
				imgMoney.setImageResource(R.drawable.question_ic_yibi);
			}
			
			return v;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(AcQuestionResult.this).inflate(R.layout.question_item3, null);
			
			LinearLayout rlPay  = (LinearLayout)v.findViewById(R.id.rlPay);
			RelativeLayout rlAnswer = (RelativeLayout)v.findViewById(R.id.rlAnswer);
			
			LinearLayout rlLoading = (LinearLayout)v.findViewById(R.id.rlLoading);
			
			Button btnPay = (Button)v.findViewById(R.id.btnPay);
			btnPay.setOnClickListener(new OnClick(groupPosition));
			
			TextView tvAnswer = (TextView)v.findViewById(R.id.tvAnswer);
			TextView tvTip = (TextView)v.findViewById(R.id.tvTip);
				
			// Formats question_consume with the same negated price as the group row.
			String tip = String.format(getString(R.string.question_consume), String.valueOf(-list.get(groupPosition).price));
			if(userInfo!=null){
				if(SkuUtils.IsConsume(userInfo.User, list.get(groupPosition).sku, AcQuestionResult.this)){
					btnPay.setText(R.string.question_see_answer);
					tvTip.setText(R.string.question_had_pay);
				}else{
					btnPay.setText(R.string.question_confirm);
					tvTip.setText(tip);
				}
			}else{
				btnPay.setText(R.string.question_confirm);
				tvTip.setText(tip);
			}
				
			// isShowLoading belongs to the whole adapter, so while a payment is pending every
			// expanded child shows the loading panel, not only the one that was clicked.
			if(isShowLoading){
				rlPay.setVisibility(RelativeLayout.GONE);
				rlAnswer.setVisibility(RelativeLayout.GONE);
				rlLoading.setVisibility(RelativeLayout.VISIBLE);
			}else{
				// A null answer means it has not been computed yet. The pay panel then shows even
				// for a consumed SKU, with the button reading question_see_answer.
				if(myList.get(groupPosition).answer==null){
					rlPay.setVisibility(RelativeLayout.VISIBLE);
					rlAnswer.setVisibility(RelativeLayout.GONE);
					rlLoading.setVisibility(RelativeLayout.GONE);
				}else{
					rlPay.setVisibility(RelativeLayout.GONE);
					rlAnswer.setVisibility(RelativeLayout.VISIBLE);
					rlLoading.setVisibility(RelativeLayout.GONE);
					String answer = myList.get(groupPosition).answer;
					if(CommonData.isTrandition()){
						answer =Translation.ToTradition(answer);
					}
					tvAnswer.setText(answer);
				}
			}
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		class OnClick implements View.OnClickListener{
			int groupPosition;
			public OnClick(int pos){
				groupPosition = pos;
			}
			
			@Override
			public void onClick(View v) {
				if(userInfo==null){
					MoneyUI.ShowToLoginDialog(AcQuestionResult.this);
				}else{
					// Loading is turned on before the dialog opens. Both position holders are set
					// so that the pay callbacks know which question to answer.
					isShowLoading=true;
					notifyDataSetChanged();
					
					handler.setPosition(groupPosition);
					onPayEvent.setPosition(groupPosition);
					
					MoneyUI.ShowInputPasswordDialog(userInfo.User, list.get(groupPosition).sku, onPayEvent, AcQuestionResult.this);
				}
			}
		}
		
		/**
		 * Message code that the worker threads send once an answer is stored.
		 */
		public static final int ANSWER_OK = 1234;
		public class MyHandler extends Handler{
			public int position;
			public void setPosition(int p){
				position = p;
			}
			
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// This runs on the handler's thread, so the refresh happens there and not on the
				// worker. Other message codes do nothing.
				if(msg.what==ANSWER_OK){
					isShowLoading = false;
					QuestionAdapter.this.notifyDataSetChanged();
				}else if(msg.what==1){
					
				}else if(msg.what==-1000){
					
				}else{
					
				}
			}
		}
		
		public class MyOnPayEvent implements MoneyUI.OnPayEvent{
			/**
			 * One instance is shared by all groups, so the position set by the latest click is the
			 * one the callbacks use.
			 */
			private int position;
			public void setPosition(int p){
				position = p;
			}
			
			@Override
			public void onRecharge() {
				isShowLoading = false;
				QuestionAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onHasPay() {
				// Computes the answer on a background thread, passing the user's birthday, gender,
				// the question's SKU and type, and a set of raw resources to AnswerUtils. The
				// result comes back through the handler.
				new Thread(){
					public void run() {
						String answer="";
						answer +="　　";
						answer += AnswerUtils.getAnswer(
								userInfo.Birthday, 
								userInfo.Gender==0, 
								myList.get(position).sku, 
								myList.get(position).type, 
								R.raw.gong12, 
								R.raw.gong12_baby_count, 
								R.raw.fate_star_explain, 
								R.raw.time_character, 
								R.raw.time_money, 
								R.raw.time_career, 
								R.raw.time_position, 
								R.raw.time_female_love, 
								R.raw.time_male_love, 
								R.raw.success_character, 
								AcQuestionResult.this);
						// Adds a closing full stop unless the answer already ends with one of the
						// two terminal marks checked here.
						if(!answer.endsWith("。")&&!answer.endsWith("！")){
							answer +="。";
						}
						// Writes into the static list, which holds the same objects as myList, so
						// getChildView shows the answer after ANSWER_OK triggers a refresh.
						list.get(position).answer = answer;
						handler.sendEmptyMessage(QuestionAdapter.ANSWER_OK);
					}
				}.start();
			}

			@Override
			public void onPaySuccess() {
				
				new Thread(){
					public void run() {
						String answer="";
						// Same as onHasPay apart from this leading indent, which uses plain spaces
						// here.
						answer +="    ";
						answer += AnswerUtils.getAnswer(
								userInfo.Birthday, 
								userInfo.Gender==0, 
								myList.get(position).sku, 
								myList.get(position).type, 
								R.raw.gong12, 
								R.raw.gong12_baby_count, 
								R.raw.fate_star_explain, 
								R.raw.time_character, 
								R.raw.time_money, 
								R.raw.time_career, 
								R.raw.time_position, 
								R.raw.time_female_love, 
								R.raw.time_male_love, 
								R.raw.success_character, 
								AcQuestionResult.this);
						if(!answer.endsWith("。")&&!answer.endsWith("！")){
							answer +="。";
						}
						list.get(position).answer = answer;
						handler.sendEmptyMessage(QuestionAdapter.ANSWER_OK);
					}
				}.start();
			}

			@Override
			public void onPayError(String err) {
				// Shows the error as a toast and clears loading, so the pay panel shows again.
				Toast.makeText(AcQuestionResult.this, err, Toast.LENGTH_LONG).show();
				isShowLoading = false;
				QuestionAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onCancel() {
				// Cancelling clears loading and brings back the panel that matches the answer
				// state.
				isShowLoading = false;
				QuestionAdapter.this.notifyDataSetChanged();
			}
		}
		
	}
}
