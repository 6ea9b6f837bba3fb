/*
 * Shows a user's self-introduction and city in a tab fragment that loads lazily, and lets the
 * profile owner edit and save the introduction. onCreateView inflates the layout once and marks it
 * prepared. lazyLoad then runs InitView a single time while the tab is visible; InitView reads
 * userInfo and from from the arguments and starts MyThread. MyThread fetches the introduction off
 * the main thread and posts it as LOAD_OK to MyHandler, which fills the text box. Only when from
 * is "more" is the text editable and the city row shown; saving goes through the AsyncTask in
 * SaveIntroduce.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import predictor.user.UserInfo;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 用户资料
 * 
 */

public class AcTabUserInfo extends BaseFragment implements
		View.OnClickListener {
	/**
	 * What MyThread sets on its message and MyHandler switches on; it is the only message this
	 * fragment sends.
	 */
	private static final int LOAD_OK = 1;

	private Context context;


	/**
	 * isPrepared is set once the view exists and mHasLoadedOnce before the first InitView, so
	 * lazyLoad does its work at most once per fragment instance.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	
	/**
	 * Cached layout, so repeated onCreateView calls return the same view without inflating again
	 * or rerunning setup.
	 */
	private View v;

	private Handler handler;

	private Button btnSave;
	private EditText edIntroduce;

	private UserInfo userInfo;
	/**
	 * Tells whose profile is shown: the value "more" selects the editable owner view, and any
	 * other value, null included, a read-only view.
	 */
	private String from;
	
	/*城市*/
	private TextView tv_city;
	private LinearLayout ll_city;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and sets up; later calls return the cached view.
		if(v == null){
			v = inflater.inflate(R.layout.ac_tab_user_info, container, false);
			isPrepared = true;
			context = getActivity();
			handler = new MyHandler();
			setUserVisibleHint(true);
		}
		return v;
	}
	
	@Override
	protected void lazyLoad(){
		// Runs only when the view exists, the tab is visible and nothing has loaded yet; setting
		// the flag before InitView stops a second visibility change from starting another fetch.
		if(!isPrepared || !isVisible || mHasLoadedOnce){
			return;
		}
		mHasLoadedOnce = true;
		InitView();
	}

	private void InitView() {
		edIntroduce = (EditText) v.findViewById(R.id.edContent);
		
		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		tv_city = (TextView) v.findViewById(R.id.tv_city);
		uploadCityInfo(context);
		
		ll_city = (LinearLayout) v.findViewById(R.id.ll_city);
		ll_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(),AcUserCitySetting.class));
			}
		});

		Bundle bundle = getArguments();
		// The arguments must carry userInfo; with no arguments bundle is null and this line
		// throws.
		userInfo = (UserInfo) bundle.getSerializable("userInfo");
		from = bundle.getString("from");
		
		if("more".equals(from)){
			ll_city.setVisibility(View.VISIBLE);
		}else{
			ll_city.setVisibility(View.GONE);
		}

		// The save button starts hidden and is shown only while the text box has focus, through
		// the focus listener below.
		btnSave.setVisibility(View.GONE);

		// The fetch starts before the listeners are set, but MyHandler applies its result on the
		// main thread, so that happens after InitView has returned.
		MyThread t = new MyThread();
		t.start();

		if ("more".equals(from)) {
			edIntroduce.setEnabled(true);
		} else {
			edIntroduce.setEnabled(false);
		}

		edIntroduce
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							btnSave.setVisibility(View.VISIBLE);
							edIntroduce.setCursorVisible(true);
						} else {
							btnSave.setVisibility(View.GONE);
							edIntroduce.setCursorVisible(false);
						}
					}
				});
		edIntroduce.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean isEnter = false;
				// A save runs on the key release only, so one Enter press saves once; returning
				// true marks only that release as handled.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					SaveIntroduce();
					HideKeyBord();
					isEnter = true;
				}
				return isEnter;
			}
		});
	}
	
	/**
	 * Resolves the user's stored city code to a CityInfo and shows its name through
	 * MyUtil.TranslateChar; any exception is printed and the label is left as it was.
	 */
	private void uploadCityInfo(Context context){
		try{
			String userCityCode = LoveMatchData.getUserCity(context, userInfo.User);
			LoveMatchCityData.CityInfo userCityInfo = new LoveMatchCityData.CityInfo(context,userCityCode);
			tv_city.setText(MyUtil.TranslateChar(userCityInfo.name, context));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		SaveIntroduce();
	}

	/**
	 * Reads the text on the main thread and uploads it in an AsyncTask when the network is up.
	 * Both outcomes show a toast, and success also clears focus, which hides the save button. With
	 * no network only a toast appears.
	 */
	private void SaveIntroduce() {
		HideKeyBord();

		final String introduce = edIntroduce.getEditableText().toString();

		try {
			if (LoveUtil.isNetworkConnected(context)) {
				new AsyncTask<String, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(String... params) {

						return LoveUtil.SaveIntroduce(userInfo.User, params[0],
								context);

					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							Toast.makeText(context,
									context.getString(R.string.save_suc),
									Toast.LENGTH_SHORT).show();
							edIntroduce.clearFocus();
						} else {
							Toast.makeText(context,
									context.getString(R.string.save_fail),
									Toast.LENGTH_SHORT).show();
						}

					}

				}.execute(introduce);
			} else {
				Toast.makeText(context,
						context.getString(R.string.err_net_disconneted),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			
		}
		// Focus is cleared straight away in every case, so the save button hides before the upload
		// result arrives.
		edIntroduce.clearFocus();
	}

	/**
	 * peekDecorView can return null before the window has a decor view, and the token check skips
	 * hiding when the view is not attached.
	 */
	public void HideKeyBord() {
		View view = getActivity().getWindow().peekDecorView();
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up a city chosen in AcUserCitySetting once that screen
		// finishes.
		uploadCityInfo(context);
	}
	
	/**
	 * Created in onCreateView on the main thread, so its messages are handled there and may touch
	 * views.
	 */
	class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case LOAD_OK:
				String introduce = (String) msg.obj;
				// On the owner's view the fetched text is also stored through PhotoUtil; for other
				// users an empty text shows a placeholder, with GENDER_MALE giving "他" and any
				// other value "她".
				if ("more".equals(from)) {
					edIntroduce.setText(Html.fromHtml(introduce));
					PhotoUtil
							.saveIntroduce(context, introduce, userInfo.User);
				} else {
					if ("".equals(introduce)) {
						edIntroduce.setText((userInfo.Gender == UserInfo.GENDER_MALE ? "他" : "她")
								+ "尚未填写单身宣言");
					} else {
						edIntroduce.setText(Html.fromHtml(introduce));
					}
				}
				break;
			}
		}
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// A blocking fetch, kept off the main thread; its result goes unchanged into msg.obj.
			String introduce = LoveUtil.getIntroduce(userInfo.User, context);

			Message msg = new Message();
			msg.what = LOAD_OK;
			msg.obj = introduce;
			handler.sendMessage(msg);
		}
	}
}
