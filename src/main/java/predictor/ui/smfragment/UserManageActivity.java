/*
 * Lists saved Persons and lets the user pick one to hand back to the caller, add new ones, or
 * delete one by long-pressing. onResume reloads the list from PersonDao each time, so entries
 * added in UserAddActivity appear on return. A long press records the row index in delId and opens
 * a dialog whose button deletes that row, unless it is the Person currently saved in SpUtils. A
 * default Person is inserted once, guarded by a preferences flag.
 */
package predictor.ui.smfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

import predictor.myview.MyDialog;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.smfragment.adapter.PersonAdapter;
import predictor.ui.smfragment.database.PersonDao;
import predictor.ui.smfragment.model.Person;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class UserManageActivity extends BaseActivity implements  AdapterView.OnItemClickListener{
	private ListView listview;
	private Button user_add;
	PersonAdapter adapter;
	
	private MyDialog dialog;
	/**
	 * Row chosen by the last long press; -1 when none is pending.
	 */
	private int delId=-1;
	PersonDao personDao;
	List<Person> persons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_manage);
		initTitle();

		initUI();
		initData();
	}

	@Override
	protected void onResume() {		
		super.onResume();
		// Builds a fresh adapter over the reloaded list, so persons and the adapter share the one
		// list that the delete handler mutates.
		persons=personDao.getAllPerson();
		adapter=new PersonAdapter(persons, this);			
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void initTitle() {
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(getTr("用户管理"));
		titleBarView.addRightButton(titleBarView.getShareButton());
	}

	private void initUI() {

		listview=(ListView)findViewById(R.id.listview);
		user_add = (Button) findViewById(R.id.user_add);
		listview.setOnItemClickListener(this);
		
		user_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserManageActivity.this,UserAddActivity.class));
				
			}
		});
		
		dialog=new MyDialog(this);
		Button btnDel = (Button) LayoutInflater.from(this).inflate(
				R.layout.history_del_dialog, null);
				btnDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Person p=SpUtils.getPersonBean(UserManageActivity.this);
						// Refuses to delete the Person whose id matches the one stored by SpUtils,
						// compared ignoring case.
						if(p!=null&&p.getId().equalsIgnoreCase(persons.get(delId).getId())){
							Toast.makeText(UserManageActivity.this, getResources().getString(R.string.user_inuser), Toast.LENGTH_SHORT).show();
						}else{
							personDao.deletePerson(persons.get(delId));
							// Removing from the same list the adapter holds keeps the visible rows
							// in step with the database without a reload.
							persons.remove(delId);
							delId = -1;
							adapter.notifyDataSetInvalidated();
							Toast.makeText(UserManageActivity.this, R.string.prophecy_del_suc,Toast.LENGTH_SHORT).show();
						}
						
						dialog.dismiss();
					}
				});
				dialog.setContentView(btnDel);
				
				listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
							long id) {
						delId = position;
						// 显示一个删除的Dialog
						dialog.show();
						return true;
					}
				});
	
	}

	private void initData() {
		personDao=new PersonDao(this);
			// The flag is set right after seeding, so the sample Person with id "1" is added only
			// while the flag has not yet been stored.
			if(!isAdd(this)){
				personDao.addPerson(new Person("1", "张三", 1, SdfUtils.getDateString(new Date())));
				isAdd(this,true);
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i=new Intent();
		// Returns the tapped Person as extra "p" with result code 1; Person must be Serializable
		// or Parcelable for putExtra to accept it.
		i.putExtra("p", (Person) parent.getItemAtPosition(position));
		setResult(1, i);
		finish();
	}


	private String getRes(int id) {
		return getResources().getString(id);
	}

	private String getTr(String simple) {
		return MyUtil.TranslateChar(simple, getApplicationContext());
	}
    /**
     * Reads the seeding flag, false until the two-argument overload stores true.
     */
    public static boolean isAdd(Context c){	    	    	
    	SharedPreferences sp=c.getSharedPreferences("user_add", Context.MODE_PRIVATE);
    	boolean isAdd=sp.getBoolean("user_add_bool", false);
    	return isAdd;
    }
    
    public static void isAdd(Context c,boolean isAdd){
    	SharedPreferences sp=c.getSharedPreferences("user_add", Context.MODE_PRIVATE);
    	SharedPreferences.Editor e=sp.edit();
    	e.putBoolean("user_add_bool", isAdd);
    	e.commit();
    }
	
}
