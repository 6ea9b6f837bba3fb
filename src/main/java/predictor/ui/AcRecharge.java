/*
 * Lets a logged-in user buy in-app coins. A worker thread fetches the recharge types from
 * MoneyServer, and ShowHistory turns each type into a button. A button opens a dialog offering
 * Alipay or WeChat, and OnClick starts the chosen payment. Background threads report back only
 * through MyHandler messages, which update the views on the main thread. The activity result stays
 * RESULT_CANCELED unless a recharge succeeds.
 */
package predictor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import predictor.money.MoneyServer;
import predictor.money.RechargeTypeInfo;
import predictor.pay.AlipayUtils;
import predictor.pay.StateCodeUtils;
import predictor.ui.wxpay.WxPay;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.x.MoneyUI;
import predictor.xdream.R;

/**
 * 充值
 *
 */
public class AcRecharge extends BaseActivity {
	/**
	 * Click handler for one recharge option in the payment dialog; it holds that option's type id,
	 * price, description and coin total, and branches on which dialog row was tapped.
	 */
	public class OnClick implements View.OnClickListener{
		private int arechargeID;
		private int arequestMoney = 0;
		private String ades ="";
		private int asumAppMoney;

		public OnClick(int rechargeID,int requestMoney, String des,int sumAppMoney,String sku){
			arechargeID = rechargeID;
			arequestMoney = requestMoney;
			ades = des;
			asumAppMoney = sumAppMoney;
			ITEM_SKU = sku;
		}
		@Override
		public void onClick(View v) {
			// The dialog closes first whichever row was tapped, so it is also dismissed when the
			// login check fails.
			payStylePop.dismiss();
			switch (v.getId()) {
			case R.id.llZfb:
				if(UserLocal.IsLogin(context)){
					// The account name is appended to the description sent for payment; each
					// dialog gets a new OnClick, so the suffix is added to that button's text.
					ades = ades + "_" + userInfo.User;
					zfbPay();
				}else{
					MoneyUI.ShowToLoginDialog(context);
				}
				break;
			case R.id.llWx:
				if(UserLocal.IsLogin(context)){
					try {
						ades = ades + "_" + userInfo.User;

						// The price is multiplied by 100 before it goes to WxPay, so an option of
						// 12 is sent as 1200.
						WxPay.instance().pay(AcRecharge.this,ades, arequestMoney*100,arechargeID, asumAppMoney);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(AcRecharge.this, "网络连接失败", 0).show();
					}
				}else{
					MoneyUI.ShowToLoginDialog(context);
				}
				break;
			}
		}

		/**
		 * 支付宝支付
		 */
		private void zfbPay(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					AlipayUtils.Product product = new AlipayUtils.Product();
					product.subject = ades;
					product.body = ades;
					product.price = String.valueOf(arequestMoney);
					int payStateCode = AlipayUtils.Pay(product, handler, AcRecharge.this);

					int state = 0;//网站充值的状态，

					// This one Message is sent at most once: the success path breaks right after
					// sending, and the failure send is skipped when state is 1.
					Message msg = Message.obtain();

					//支付成功
					if(payStateCode == 9000){

						//最多尝试充值5次
						for (int i = 0; i < 5; i++) {
							// A state of 1 means the server credited the purchase; any other value
							// is kept so the failure message can explain it.
							state = MoneyServer.Recharge(userInfo.User, arechargeID, arequestMoney, AcRecharge.this);
							//充值成功，则设置状态
							if(state == 1){
								//成功消息
								msg.what = RECHARGE_OK;
								msg.obj = asumAppMoney;
								handler.sendMessage(msg);
								break;
							}
						}

						if(state != 1){
							msg.what = RECHARGE_FAIL;
							// arg1 holds the last server state and arg2 the payment code, so the
							// handler can tell a payment failure (arg2 not 9000) from a crediting
							// failure.
							msg.arg1 = state;
							msg.arg2 = payStateCode;
							handler.sendMessage(msg);
						}
					}else{
						msg.what = RECHARGE_FAIL;
						msg.arg1 = state;
						msg.arg2 = payStateCode;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	private final int LOAD_PAY_OK = 1,LOAD_PAY_FAIL = 0,RECHARGE_OK = 2,RECHARGE_FAIL = 3;
	private ProgressBar pbLoading;
	private TextView tvLoading;
	private TextView tvContact;
	private LinearLayout llRecharge;
	private RelativeLayout rlLoading;
	private Button btn_getll;
	/**
	 * 后台获取到的充值方式
	 */
	private List<RechargeTypeInfo> list;
	private LinearLayout huodongview;
	private UserInfo userInfo;
	/**
	 * 自定义的handler
	 */
	private MyHandler handler;
	private AlertDialog dialog;
	/**
	 * Static and set in onCreate; onResume and initPopWindow read it for the login check and the
	 * dp conversion.
	 */
	public static Context context;
	//选择支付方式pop
	private Dialog payStylePop;
	private RadioGroup monthGroup;
	private EditText et_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_recharge);
		getTitleBar().setTitle(R.drawable.nav_title_recharge);
		// The default result, replaced by RESULT_OK only when MyHandler receives RECHARGE_OK.
		setResult(RESULT_CANCELED);
		// Created on the main thread, so messages sent from the worker threads are handled there
		// and may touch views.
		handler = new MyHandler();
		InitView();
		context = this;
	}
	public class MyHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what == LOAD_PAY_OK){//加载充值方式成功
				ShowHistory();
			}else if(msg.what == LOAD_PAY_FAIL){
				ShowFail();
			}else if(msg.what == RECHARGE_OK){
				String des = String.format("充值成功！获得%1$s个易币", msg.obj.toString());
				MoneyUI.ShowImageToast(des, R.drawable.fate_time_money, AcRecharge.this);
				//充值音效
				MoneyUI.PlayGetMoneySound(AcRecharge.this);

				setResult(RESULT_OK);
			}else if(msg.what == RECHARGE_FAIL){
				// A code other than 9000 means the payment itself failed. Its text comes from
				// StateCodeUtils and is converted to traditional script when CommonData says so; a
				// null text shows no toast.
				if(msg.arg2 != 9000){
					String des = StateCodeUtils.getDes(msg.arg2);
					if(des!=null){
						if(CommonData.isTrandition())
							des=Translation.ToTradition(des);
						Toast.makeText(AcRecharge.this, des, Toast.LENGTH_SHORT).show();
					}
				}else{
					// The payment went through but crediting did not, so the server state chooses
					// the text.
					int state  = msg.arg1;
					String des = "充值失败,原因:" + MoneyUI.GetCodeDes(state, AcRecharge.this);
					Toast.makeText(AcRecharge.this, des, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * 初始化
	 */
	public void InitView(){
		llRecharge = (LinearLayout) findViewById(R.id.llRecharge);
		rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		tvLoading = (TextView) findViewById(R.id.tvLoading);
		tvContact = (TextView) findViewById(R.id.tvContact);

		ShowLoading();
		new Thread(){
			@Override
			public void run() {
				// A null list is the only failure signal; an empty list still counts as success
				// and simply leaves no buttons.
				list = MoneyServer.getAllRechargeType(AcRecharge.this);
				if(list != null){
					handler.sendEmptyMessage(LOAD_PAY_OK);
				}else{
					handler.sendEmptyMessage(LOAD_PAY_FAIL);
				}
			}
		}.start();
	}

	/**
	 * 显示加载失败
	 */
	public void ShowFail(){
		rlLoading.setVisibility(View.VISIBLE);
		llRecharge.setVisibility(View.INVISIBLE);
		tvLoading.setText("加载充值方式失败，请重试");
		pbLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示加载界面
	 */
	public void ShowLoading(){
		rlLoading.setVisibility(View.VISIBLE);
		llRecharge.setVisibility(View.INVISIBLE);
	}

	@SuppressWarnings("deprecation")
	public void ShowHistory(){
		tvContact.setVisibility(View.VISIBLE);
		llRecharge.setVisibility(View.VISIBLE);
		rlLoading.setVisibility(View.INVISIBLE);
		LayoutInflater inflater = LayoutInflater.from(this);

		String [] skus = new String[]{
				"recharge_12",
				"recharge_25",
				"recharge_50",
				"recharge_108"
		};

		float scale = getResources().getDisplayMetrics().density;
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.topMargin = (int) (20*scale);
			Button btn = (Button) inflater.inflate(R.layout.recharge_button, null);

			// Coins granted are price times ratio plus bonus; for example, requestMoney 12, ratio
			// 10 and present 5 give 125.
			int sumAppMoney =  list.get(i).requestMoney * list.get(i).ratio + list.get(i).present;
			String des = String.format("充%1$s元得%2$s个易币", String.valueOf(list.get(i).requestMoney), String.valueOf(sumAppMoney));
			des = MyUtil.TranslateChar(des,AcRecharge.this);
			btn.setText(des);
			btn.setOnClickListener(new OnclickOpenPayStyle(list.get(i).typeID, list.get(i).requestMoney,des,sumAppMoney,skus[i]));
			llRecharge.addView(btn, params);
		}
	}

	/**
	 * 打开支付方式选择
	 */
	class OnclickOpenPayStyle implements View.OnClickListener{
		private int rechargeID;
		private int requestMoney = 0;
		private int sumAppMoney;
		private String des ="";
		private String sku="";

		public OnclickOpenPayStyle(int rechargeID,int requestMoney, String des,int sumAppMoney,String sku){
			this.rechargeID = rechargeID;
			this.requestMoney = requestMoney;
			this.des = des;
			this.sumAppMoney = sumAppMoney;
			this.sku = sku;
		}
		@Override
		public void onClick(View v) {
			// A new dialog bound to this option is built on every tap, so it is not yet showing
			// and the else branch shows it.
			initPopWindow(rechargeID, requestMoney,des,sumAppMoney,sku);
			if(payStylePop.isShowing()){
				payStylePop.dismiss();
			}else{
				payStylePop.show();
			}
		}
	}

	/**
	 * 显示支付选择的pop
	 */
	private void initPopWindow(int rechargeID,int requestMoney, String des, int sumAppMoney,String sku){
		View v = getLayoutInflater().inflate(R.layout.choose_pay_style, null);
		payStylePop = new Dialog(AcRecharge.this);
		payStylePop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		payStylePop.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		payStylePop.setContentView(v,new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 250),LinearLayout.LayoutParams.WRAP_CONTENT));
		// One listener serves both rows; OnClick tells them apart by view id.
		OnClick onclick = new OnClick(rechargeID, requestMoney,des,sumAppMoney,sku);
		v.findViewById(R.id.llZfb).setOnClickListener(onclick);
		v.findViewById(R.id.llWx)     .setOnClickListener(onclick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read whenever the screen comes back so a login made elsewhere is picked up; it is
		// null when logged out, and OnClick checks login before reading it.
		if(UserLocal.IsLogin(context)){
			userInfo = UserLocal.ReadUser(context);
		}else{
			userInfo = null;
		}
	}

	private final int RC_REQUEST = 10001;
	private String ITEM_SKU = "android.test.purchased";
}
