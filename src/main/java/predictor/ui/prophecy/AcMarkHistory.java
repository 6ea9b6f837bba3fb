/*
 * Lists the slips saved in PreferenceMarkHistory, sorted newest first. Tapping a row loads the
 * full record through MarkDatabaseUtil and opens AcJieqianResult with from set to "history", and a
 * long press marks a row for deletion through a confirm dialog. Tapping the sync area, or
 * finishing with the auto-sync flag set while logged in, runs MarkHistoryAsyncTask. That task
 * merges the server list with local data, removes pending deletions and uploads the result. On
 * success it writes the merged list locally and refreshes the list. list backs the adapter and is
 * changed in place, while listOld carries the merged result from the background thread to
 * onPostExecute.
 */
package predictor.ui.prophecy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.myview.MyDialog;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.NetworkDetectorUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class AcMarkHistory extends BaseActivity {
	private ListView lvMarkHistory;
	private MarkHistoryAdapter adapter;

	private List<MarkInfoKey> list; // 本地数据 1.获取 2.往sharepreferences保存数据
	private List<MarkInfoKey> listOld; // 最新数据
	/** 同步布局 */
	private RelativeLayout rlSync;
	/** 同步图片 */
	private ImageView imgFresh;
	/** 删除dialog */
	private MyDialog dialog;
	/** 要删除的id */
	private int delId = -1;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mark_history);
		getTitleBar().setTitle(R.drawable.nav_title_divination);
		initView();
	}

	/**
	 * 加载组件,初始化控件
	 */
	private void initView() {
		initRefresh();

		dialog = new MyDialog(this);
		Button btnDel = (Button) LayoutInflater.from(this).inflate(
				R.layout.history_del_dialog, null);
		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置需要同步
				PreferenceMarkHistory.setIsAutoSync(AcMarkHistory.this, true);

				// Deletes the row chosen by the last long press, removes the same index from list
				// so the rows stay aligned, and sets the auto-sync flag so the deletion is
				// uploaded later.
				PreferenceMarkHistory.delHistory(AcMarkHistory.this,
						list.get(delId), UserLocal.IsLogin(AcMarkHistory.this));
				list.remove(delId);
				delId = -1;
				adapter.notifyDataSetInvalidated();
				Toast.makeText(AcMarkHistory.this,
						R.string.prophecy_del_suc, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		dialog.setContentView(btnDel);
		lvMarkHistory = (ListView) findViewById(R.id.lvMarkHistory);
		// 获取数据
		list = getData();

		// list is only ever cleared, refilled or shortened in place, and the adapter is notified
		// after each change.
		adapter = new MarkHistoryAdapter(list, AcMarkHistory.this);
		lvMarkHistory.setAdapter(adapter);

		// 点击事件
		lvMarkHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null lookup result opens nothing.
				MyMarkInfo markInfo = MarkDatabaseUtil.getMarkInfoById(
						AcMarkHistory.this, list.get(position));
				if (markInfo != null) {
					Intent intent = new Intent(AcMarkHistory.this,
							AcJieqianResult.class);
					intent.putExtra("from", "history");
					intent.putExtra("markInfo", markInfo);
					startActivity(intent);
				}
			}
		});

		// 长按删除事件
		lvMarkHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				delId = position;
				dialog.show();
				return true;
			}
		});
	}

	/**
	 * 初始化同步功能
	 */
	private void initRefresh() {
		rlSync = (RelativeLayout) findViewById(R.id.rlSync);
		imgFresh = (ImageView) findViewById(R.id.imgFresh);
		rlSync.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh task is needed for each tap because an AsyncTask runs only once; this
				// constructor shows result messages, and onPreExecute disables the sync area until
				// the task finishes.
				new MarkHistoryAsyncTask().execute();
			}
		});
	}

	/**
	 * 对数据排序(时间相同则比较，类型，类型相同则比较号码)
	 * 
	 * @return 排序后的集合
	 */
	private List<MarkInfoKey> getData() {

		// Sorts by date descending, then by type ascending, then by number descending. For two
		// entries with the same date and types "GY" and "MZ", "GY" comes first. If either date
		// fails to parse, only the numbers are compared, in descending order.
		List<MarkInfoKey> temp = PreferenceMarkHistory.getHistory(this);
		// 排序
		Collections.sort(temp, new Comparator<MarkInfoKey>() {

			@Override
			public int compare(MarkInfoKey lhs, MarkInfoKey rhs) {
				// lhs and rhs are swapped in the date comparison so that later dates sort first.
				String s1 = rhs.date;// 第一个日期
				String s2 = lhs.date;// 第二个日期
				int result = 0;
				try {
					Date d1 = MarkInfoKey.sdf.parse(s1);
					Date d2 = MarkInfoKey.sdf.parse(s2);
					if (!d1.equals(d2)) {// 时间不同则比较时间
						result = d1.compareTo(d2);
					} else {
						if (!lhs.type.equals(rhs.type)) {// 时间相同则比较类型
							result = lhs.type.compareTo(rhs.type);
						} else {// 类型相同则直接比较号码大小
							result = Integer.valueOf(rhs.num).compareTo(
									Integer.valueOf(lhs.num));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = Integer.valueOf(rhs.num).compareTo(
							Integer.valueOf(lhs.num));
				}

				return result;
			}

		});
		return temp;
	}

	/**
	 * 保存到服务器上，成功则返回信息
	 */
	private int uploadMark() {
		// Runs on the background thread and relies on userInfo being set by doInBackground just
		// before the call. -1 is returned only if the save call itself yields -1.
		int state = -1;
		// 获取即将删除列表
		List<MarkInfoKey> listDelete = PreferenceMarkHistory
				.getNeedDelete(this);
		// 1.先从网络获取旧数据
		listOld = MarkHistoryNetUtil.getMarkHistoryData(this, userInfo.User);
		// 2.从本地获取新增数据
		listOld.addAll(getData());
		// 3.去除重复数据
		Map<String, MarkInfoKey> map = new HashMap<String, MarkInfoKey>();
		for (MarkInfoKey ki : listOld) {
			// The key is type plus number, and local entries are added after server ones, so a
			// local entry replaces a server entry with the same key. Order after the HashMap pass
			// is unspecified until getData re-sorts the saved list.
			map.put(ki.type + ki.num, ki);
		}
		listOld.clear();
		for (Map.Entry<String, MarkInfoKey> entry : map.entrySet()) {
			listOld.add(entry.getValue());
		}
		// 4.删除需要删除的数据
		List<MarkInfoKey> dels = new ArrayList<MarkInfoKey>();
		// Matches are collected first and removed afterwards, so the index loop never runs over a
		// list that is shrinking; each remove drops the first equal entry.
		for (MarkInfoKey del : listDelete) {
			for (int i = 0; i < listOld.size(); i++) {
				if (listOld.get(i).equals(del)) {
					dels.add(listOld.get(i));
				}
			}
		}
		for (MarkInfoKey i : dels) {
			listOld.remove(i);
		}
		state = MarkHistoryNetUtil.saveMarkHistory(this, userInfo.User,
				listOld);
		return state;
	}

	/**
	 * 关闭时同步到网上
	 */
	@Override
	public void finish() {
		// The background task still runs after the screen starts closing; passing false suppresses
		// its toasts and login dialog.
		super.finish();
		// 如果需要同步且已经登录
		if (PreferenceMarkHistory.isAutoSync(this)
				&& UserLocal.IsLogin(this)) {
			new MarkHistoryAsyncTask(false).execute();
		}
	};

	/**
	 * 同步历史数据
	 * 
	 */
	class MarkHistoryAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * 1 means uploaded, 0 means no network and 2 means not logged in. Any other value only
		 * re-enables the sync area and stops the animation.
		 */
		private int state = -1;// 状态
		private boolean isShowDialog = true;
		private Animation rotate;

		public MarkHistoryAsyncTask() {
			rotate = AnimationUtils.loadAnimation(AcMarkHistory.this,
					R.anim.fresh_rotate);
		}

		public MarkHistoryAsyncTask(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
			rotate = AnimationUtils.loadAnimation(AcMarkHistory.this,
					R.anim.fresh_rotate);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			imgFresh.startAnimation(rotate);
			rlSync.setEnabled(false);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			rlSync.setEnabled(true);
			// On success the merged list is written locally and reloaded through getData for
			// sorting. The auto-sync flag is then cleared so the next finish does not upload
			// again.
			if (state == 1) {// 成功
				PreferenceMarkHistory.saveHistorys(AcMarkHistory.this, listOld);
				list.clear();
				list.addAll(getData());
				adapter.notifyDataSetInvalidated();
				if (isShowDialog) {
					Toast.makeText(AcMarkHistory.this,
							R.string.prophecy_asys_success, Toast.LENGTH_SHORT)
							.show();
				}
				PreferenceMarkHistory.setIsAutoSync(AcMarkHistory.this, false);
			} else if (state == 0) {// 网络未链接

				if (isShowDialog) {
					Toast.makeText(AcMarkHistory.this,
							R.string.prophecy_network_unavailable,
							Toast.LENGTH_SHORT).show();
				}
			} else if (state == 2) {// 用户未登录
				if (isShowDialog) {
					MoneyUI.ShowToLoginDialog(AcMarkHistory.this);
				}
			}
			imgFresh.clearAnimation();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the user before uploading, because uploadMark needs userInfo.User.
			if (UserLocal.IsLogin(AcMarkHistory.this)) {
				userInfo = UserLocal.ReadUser(AcMarkHistory.this);
				if (NetworkDetectorUtil.isNetworkConnected(AcMarkHistory.this)) {// 网络可用则上传
					state = uploadMark();
				} else {// 网络不可用
					state = 0;
				}
			} else {// 用户未登录
				state = 2;
			}
			return null;
		}

	};
}
