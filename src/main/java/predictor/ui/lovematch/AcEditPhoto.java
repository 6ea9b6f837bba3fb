/*
 * Lets the user review, add and delete their photos in a grid. The photo paths arrive in the
 * launching intent and are copied into dataStr for the adapter and into pathStrs for saving. Both
 * lists are kept in the same order, so one index names the same photo in each. Deletions and
 * uploads run on worker threads and report back through two handlers that edit the lists on the
 * main thread. Leaving the page saves pathStrs and returns it with EDIT_OK.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.imagecheckdemo.ShowImageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.xdream.R;

public class AcEditPhoto extends BaseActivity implements View.OnClickListener {
	private GridView gvPhotos;
	private PhotosViewAdapter adapter;
	private ProgressBar pbUpload;
	private Button btnBottom;
	private List<Map<String, String>> dataStr = new ArrayList<Map<String,String>>();
	public final static int ADDPHOTO = 1;
	/**
	 * Paths of the currently checked photos, without duplicates; DelThread sends this list for
	 * deletion.
	 */
	private LinkedList<String> checkedPath = new LinkedList<String>();
	private UserInfo userInfo;
	private Handler handler,uploadHandler;
	private static final int ADD_OK = 200;
	private static final int EDIT_OK = 400;
	private static final int LOAD_OK = 1;
	private static final int LOAD_FAIL = 2;
	/**
	 * Keys are grid positions stored as strings, kept in descending numeric order, so removing
	 * them one by one never shifts a later key. For example, "10" comes before "9".
	 */
	private Map<String, Boolean> checked = new TreeMap<String, Boolean>(new Comparator<String>(){
		@Override
		public int compare(String obj1, String obj2) {
			return Integer.valueOf(obj2).compareTo(Integer.valueOf(obj1));
		}
	});
	private LinkedList<String> pathStrs = new LinkedList<String>();
	/**
	 * True after the select-all button turned everything on. Any single check change resets it,
	 * and while it stays true, delPhoto clears all lists instead of removing entries by index.
	 */
	private boolean isAllSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_edit_photo);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_tongchengyuehui);
		titleBarView.addRightButton(titleBarView.getButton("添加", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcEditPhoto.this,ShowImageActivity.class);
				intent.putExtra("num", 10);
				intent.putStringArrayListExtra("list", getPathList());
				startActivityForResult(intent, ADDPHOTO);
			}
		}));
		titleBarView.addRightButton(titleBarView.getButton("全选", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles: the first press selects all and the next clears all, and the
				// flag is flipped after the adapter call.
				checked.clear();
				adapter.SelectAll(!isAllSelect);
				isAllSelect = !isAllSelect;
			}
		}));
		
		InitView();
	}

	private void InitView() {
		handler = new MyHandler();
		uploadHandler = new UploadHandler();
		getdata();
		pbUpload = (ProgressBar) findViewById(R.id.pbUpload);
		btnBottom = (Button) findViewById(R.id.btnBottom);
		btnBottom.setText(getString(R.string.del_str));
		gvPhotos = (GridView) findViewById(R.id.gvPhotos);
		adapter = new PhotosViewAdapter(this, dataStr);
		adapter.setOnCheckListner(new PhotosViewAdapter.OnCheckListner() {
			@Override
			public void OnCheck(int SelectNum, final int position, boolean isCheck) {
				// Position -1 stands for a whole-grid change: checking marks every index and path,
				// and unchecking empties both records.
				if(position==-1){
					btnBottom.setText(getString(R.string.del_str) + "（" + SelectNum + "）");
					if(isCheck){
						for (int i=0 ;i<dataStr.size();i++) {
							String p = dataStr.get(i).get("pathStr");
							if(!checkedPath.contains(p)){
								checkedPath.add(dataStr.get(i).get("pathStr"));
							}
							checked.put(i+"", isCheck);
						}
					}else{
						checkedPath.clear();
						checked.clear();
					}
				}else
				{
					String p = dataStr.get(position).get("pathStr");
					// A single check records the index only when the path was not already present.
					// An uncheck keeps the key but stores false, which delPhoto skips.
					if(isCheck){
					if(!checkedPath.contains(p)){
							checkedPath.add(dataStr.get(position).get("pathStr"));
							checked.put(position+"", true);
						}
					}else{
						checkedPath.remove(p);
						checked.put(position+"", false);
					}
					if(SelectNum>0){
					btnBottom.setText(getString(R.string.del_str) + "（" + SelectNum + "）");
					}else{
					btnBottom.setText(getString(R.string.del_str));
						
					}
					if(isAllSelect){
						isAllSelect = false;
					}
				}
			}
		});
		gvPhotos.setAdapter(adapter);
		btnBottom.setOnClickListener(this);
	}

	private void getdata() {
		userInfo = (UserInfo) getIntent().getSerializableExtra("info");
		PhotosEntity ps = (PhotosEntity) getIntent().getSerializableExtra("paths");
		// pathStrs is the entity's own list. Blank entries are left out of dataStr and removed
		// from pathStrs.
		pathStrs = ps.mPauseList;
		for (String s : pathStrs) {
			if (s != null && !"".equals(s)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("pathStr", s);
				map.put("state", "0");
				dataStr.add(map);
			}
		}
		pathStrs.removeAll(Arrays.asList((String) null, ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBottom:
			// Nothing happens when no photo is checked, and without a network connection only a
			// toast is shown.
			if(checkedPath.size()!=0){
				try {
					if(LoveUtil.isNetworkConnected(this))
						new DelThread().start();
					else
						Toast.makeText(this, getString(R.string.err_net_disconneted), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
			break;
		case R.id.btnBack:
			finishPage();
			break;

		default:
			break;
		}
	}

	private ArrayList<String> getPathList() {
		ArrayList<String> list = new ArrayList<String>();
		for (Map<String, String> map : dataStr) {
			list.add(map.get("pathStr"));
		}
		return list;
	}

	private void delPhoto() {
		if (!isAllSelect) {
			// Keys come out highest index first. With checks at 2 and 5, index 5 is removed and
			// then 2, and index 2 still names the same photo. Both lists lose the same index, so
			// they stay aligned.
			for (String s : checked.keySet()) {
				if (checked.get(s)) {
					dataStr.remove(Integer.parseInt(s));
					pathStrs.remove(Integer.parseInt(s));
					
				}
			}
			checked.clear();
			checkedPath.clear();
		} else {
			dataStr.clear();
			pathStrs.clear();
			checked.clear();
			checkedPath.clear();
		}
		adapter.notifyData();
		// Receives the paths that remain after removal, along with the user name.
		PhotoUtil.delCaschPhoto(this, pathStrs, userInfo.User);
	}

	class DelThread extends Thread{
		/**
		 * Copied when the thread is constructed on the main thread, so check changes made while
		 * the request runs do not alter what is sent.
		 */
		private final LinkedList<String> paths = new LinkedList<String>(checkedPath);
		public void run() {
			super.run();
			Message msg = new Message();
			boolean isOk = false;
			// Any exception leaves isOk false, so the handler reports a failure.
			try {
				isOk = LoveUtil.delPhoto(AcEditPhoto.this,userInfo.User,paths);
			} catch (Exception e) {
			}
			if(isOk)
				msg.what = LOAD_OK;
			else
				msg.what = LOAD_FAIL;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Created in InitView on the main thread, so delPhoto and the button reset run there rather
	 * than on DelThread.
	 */
	class MyHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case LOAD_OK:
				delPhoto();
				btnBottom.setText(getString(R.string.del_str));
				
				break;
			case LOAD_FAIL:
				Toast.makeText(AcEditPhoto.this, getString(R.string.del_fail), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDPHOTO && resultCode == ADD_OK) {
			PhotosEntity paths = (PhotosEntity) data.getSerializableExtra("paths");
			// This local list is the picker's selection and shadows the pathStrs field. Only a
			// result coded ADD_OK with a non-empty list starts an upload.
			LinkedList<String> pathStrs = paths.mPauseList;
			if (pathStrs != null && pathStrs.size() != 0) {
				try {
					if(LoveUtil.isNetworkConnected(this)){
						pbUpload.setVisibility(View.VISIBLE);
					    new UploadThread(pathStrs).start();
					}
					else{
						Toast.makeText(this, getString(R.string.err_net_disconneted), Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
				}
			}
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back press that is not a repeat saves and returns the list; every key release is
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishPage();
		}
		return true;
	}

	private void finishPage() {
		// Saves the current pathStrs for the user and hands the same list back to the caller
		// inside a PhotosEntity under "paths".
		PhotoUtil.savePhotoInfoPath(this,userInfo.User,pathStrs);
		Intent intent = new Intent();
		PhotosEntity ps = new PhotosEntity();
		ps.mPauseList = pathStrs;
		intent.putExtra("paths", ps);
		setResult(EDIT_OK, intent);
		finish();
	}

	private void upload(String ps) {
		// The upload result holds entries separated by '#', with the path after '@'. For
		// "a@p1#b@p2", the grid and pathStrs gain p1 and p2, while the full entries go to
		// addCaschPhoto.
		String[] psar =  ps.split("#");
		List<String> psarr = new ArrayList<String>();
		if (dataStr != null) {
			for (String s : psar) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("pathStr", s.split("@")[1]);
				psarr.add(s.split("@")[1]);
				map.put("state", "0");
				dataStr.add(map);
			}
		}
		adapter.notifyData();
		btnBottom.setText(getString(R.string.del_str));
		pathStrs.addAll(psarr);
		PhotoUtil.addCaschPhoto(this, Arrays.asList(psar),userInfo.User);
	}

	class UploadThread extends Thread {
		private LinkedList<String> paths;
		public UploadThread(LinkedList<String> paths) {
			this.paths = paths;
		}

		@Override
		public void run() {
			super.run();
			Map<String,Object> map = LoveUtil.uploadPhoto(AcEditPhoto.this, userInfo.User, paths);
			int right = (Integer) map.get("right");
			int error = (Integer) map.get("error");
			@SuppressWarnings("unused")
			int all = (Integer) map.get("all");
			String ps = (String) map.get("paths");
			Message msg = new Message();
			// There are three outcomes. With no errors, the message is 1 with the paths string.
			// With no successes, it is 100. A mixed result sends -1 with the success and error
			// counts in arg1 and arg2, plus the paths string.
			if(error==0){
				msg.what=1;
				msg.obj = ps;
			}else if (right==0) {
				msg.what= 100;
			}else {
				msg.what=-1;
				msg.arg1= right;
				msg.arg2= error;
				msg.obj = ps;
			}
			uploadHandler.sendMessage(msg);
		}
	}
	
	class UploadHandler extends Handler{
		private int erroNUm = 0;
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// The progress bar shown in onActivityResult is hidden for every outcome, including
			// unknown codes.
			pbUpload.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				String paths = (String) msg.obj;
				upload(paths);
				Toast.makeText(AcEditPhoto.this, getString(R.string.upload_suc), Toast.LENGTH_SHORT).show();
				break;
			case 100:
				btnBottom.setText(getString(R.string.del_str));
				Toast.makeText(AcEditPhoto.this, getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
				break;
			// A partial upload still adds whatever paths came back, then reports both counts.
			case -1:
				int right = msg.arg1;
				int error = msg.arg2;
				String ps = (String) msg.obj;
				upload(ps);
				Toast.makeText(AcEditPhoto.this, String.format(
						getString(R.string.part_upload), right,error), Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	}
}
