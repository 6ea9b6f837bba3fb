/*
 * Shows the logged-in user's coin balance and history for the last 100 days. onCreate reads the
 * user, sets the date range and creates MyHandler, then InitView starts a worker thread that
 * queries MoneyServer. The handler then renders the result as text on the main thread.
 */
package predictor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import predictor.money.MoneyServer;
import predictor.money.UserHistoryInfo;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.xdream.R;

public class AcMoneyHistory extends BaseActivity {
	private UserInfo userInfo;
	private MyHandler handler;
	private TextView tvHistory;
	private ProgressBar pbLoading;
	private final int OK = 1;
	private final int FAIL = 0;
	private Date startDate;
	private Date endDate;
	/**用户易币历史记录 */
	private UserHistoryInfo historyInfo = null;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_money_history);
		getTitleBar();


		// A user who is not logged in leaves userInfo null, which later produces the empty-history
		// text.
		if(UserLocal.IsLogin(this))
			userInfo = UserLocal.ReadUser(this);
		else userInfo = null;

		Calendar cal=Calendar.getInstance();
		cal.setTime(new Date());

		// startDate is 100 days before endDate; both are fixed when the screen is created.
		cal.add(Calendar.DAY_OF_YEAR, -100);
		startDate = cal.getTime();
		endDate = new Date();

		// Must exist before InitView, whose thread sends to it.
		handler = new MyHandler();
		InitView();
	}

	public void InitView() {
		pbLoading = (ProgressBar)findViewById(R.id.pbLoading);
		tvHistory = (TextView)findViewById(R.id.tvHistory);

		new Thread(){
			@Override
			public void run() {
				// With no user, OK is sent while historyInfo is still null, so ShowHistory prints
				// the empty-history text rather than an error.
				if(userInfo==null) {
					handler.sendEmptyMessage(OK);
				}
				else {
					historyInfo = MoneyServer.GetUserHistoryInfo(0, userInfo.User,true,0,-1,startDate, endDate,AcMoneyHistory.this);
					// A null result is the only failure signal, and FAIL shows the retry text.
					if(historyInfo != null)
						handler.sendEmptyMessage(OK);
					else
						handler.sendEmptyMessage(FAIL);
				}
			}
		}.start();
	}
	public void ShowLoading() {
		tvHistory.setText("正在加载历史记录……");
		pbLoading.setVisibility(View.VISIBLE);
	}

	public void ShowHistory() {
		pbLoading.setVisibility(View.INVISIBLE);
		String s;
		if(historyInfo != null && historyInfo.historyList.size()>0 ){
			s = "易币总额:"+historyInfo.money+"\n\n";
			for(int i = 0;i<historyInfo.historyList.size();i++) {
				UserHistoryInfo.HistoryInfo temp = historyInfo.historyList.get(i);
				SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日",Locale.US);
				String d = f.format(temp.date);
				String des;
				// Positive amounts are shown as earned. Zero and negative amounts are shown as
				// spent with the sign flipped, so -5 appears as 5 coins spent.
				if(temp.money >0)
					des = String.format("%1$s:完成%2$s，获得%3$s个易币",d,temp.name,String.valueOf(temp.money));
				else des = String.format("%1$s:消费%2$s，消耗%3$s个易币",d,temp.name,String.valueOf(-temp.money));
				s += des+"\n\n";
			}

		}else s = "暂时无消费历史记录^_^";
		tvHistory.setText(s);
	}


	public class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// The work runs after super.dispatchMessage. Any code other than OK shows the error
			// text, and the progress bar is hidden in both cases.
			super.dispatchMessage(msg);
			if(msg.what == OK)
				ShowHistory();
			else tvHistory.setText("载入出错，请重试");
			pbLoading.setVisibility(View.INVISIBLE);
		}
	}
}
