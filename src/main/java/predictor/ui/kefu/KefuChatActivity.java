/*
 * Opens a customer-service chat screen built on the Hyphenate helpdesk UI, and can attach an order
 * card or a visitor-track card to the conversation. Callers use open, which launches the activity
 * directly when the chat client already has a login, or else first registers and logs in with
 * stored credentials and then launches it. toChatActivity builds the launch intent with a blank
 * visitor profile and puts any order or track into its extras. On first creation the activity adds
 * a ChatFragment subclass to its container and turns those extras into messages. The static
 * instance field points at the live activity until it is destroyed.
 */
package predictor.ui.kefu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.easeui.util.UserUtil;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.hyphenate.helpdesk.model.VisitorTrack;

import predictor.ui.AcMain;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.xdream.R;

public class KefuChatActivity extends BaseActivity {
    public static final String intent_order = "intent_order";
    public static final String intent_track = "intent_track";

	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to the same object, so
	 * destroying an older screen never unsets a newer one.
	 */
	public static KefuChatActivity instance = null;

    private String toChatUsername;
    private ChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ease_activity_chat);

        // Non-null only when UserLocal reports a login; the portrait URL, or null, is written into
        // the static UserUtil field before the fragment is created.
        UserInfo userinfo = UserLocal.IsLogin(this)
                ? UserLocal.ReadUser(this)
                : null;
        UserUtil.userPortrait = (userinfo == null ? null : userinfo.PortraitUrl);

		instance = this;
		
		//get intent data
		toChatUsername = getIntent().getExtras().getString("extra_service_im_number");

		//create chat fragment
		chatFragment = new CustomChatFragment();
		// The fragment gets the same extras as the activity, including the service number and
		// visitor info set through IntentBuilder.
		chatFragment.setArguments(getIntent().getExtras());
		
		//add chat fragment to frame layout
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

			sendOrderOrTrack();
		}
	}

    private void sendOrderOrTrack()
    {
        getIntent().getBundleExtra("extra_bundle");

        // 描述文本内容，默认作为订单标题
        {
            // The order only goes into the local message store via saveMessage, while the track
            // below is sent to the server via sendMessage; each message's text is the object's
            // title, and the object is attached as extra content.
            OrderInfo order = getIntent().getParcelableExtra(intent_order);
            if (order != null) {
                Message cmdMessage = Message.createTxtSendMessage(order.getTitle(), toChatUsername);
                cmdMessage.addContent(order);
                ChatClient.getInstance().chatManager().saveMessage(cmdMessage);
            }
        }

        {
            VisitorTrack track = getIntent().getParcelableExtra(intent_track);
            if (track != null) {
                Message cmdMessage = Message.createTxtSendMessage(track.getTitle(), toChatUsername);
                cmdMessage.addContent(track);
                ChatClient.getInstance().chatManager().sendMessage(cmdMessage);
            }
        }
    }

    /**
     * 客户端构造订单消息，保存到消息表
     *
     * @param orderId
     */
    private void sendOrderMessage(int orderId) {
        Message cmdMessage = Message.createTxtSendMessage(getMessageContent(orderId), toChatUsername);
        OrderInfo orderInfo = MessageHelper.createOrderInfo(orderId);
        cmdMessage.addContent(orderInfo);
        //订单消息保存到消息表中
        ChatClient.getInstance().chatManager().saveMessage(cmdMessage);
    }

    /**
     * 客户端构造访客轨迹消息，发送到服务器
     *
     * @param trackId
     */
    private void sendTrackMessage(int trackId) {
        Message cmdMessage = Message.createTxtSendMessage(getMessageContent(trackId), toChatUsername);
        VisitorTrack track = MessageHelper.createVisitorTrack(trackId);
        cmdMessage.addContent(track);
        //访客轨迹消息发送到服务器
        ChatClient.getInstance().chatManager().sendMessage(cmdMessage);
    }

    /**
     * 订单或访客轨迹消息的文本内容，目前总是为空
     */
    private String getMessageContent(int id) {
        return "";
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the helpdesk notifier each time the chat screen comes to the front.
		UIProvider.getInstance().getNotifier().reset();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 订单消息（public）
	 * <p>
	 * 可见，设为public
	 *
	 * @param title
	 *        订单标题
	 * @param orderNumber
	 *        订单编号
	 * @param desc
	 *        订单描述
	 * @param itemUrl
	 *        订单子项跳转链接
	 * @param imgUrl
	 *        订单图片链接
	 * @param price
	 *        价格
	 * @return OrderInfo
	 */
	public static OrderInfo getOrder(String title, String orderNumber, String price, String desc, String imgUrl, String itemUrl) {
		// orderNumber is stored in the orderTitle field while title becomes the card title;
		// createOrderInfo is given null and the fields are filled through chained builder calls.
		OrderInfo orderItem = ContentFactory.createOrderInfo(null)
				.title(title)
				.orderTitle(orderNumber)
				.price(price)
				.desc(desc)
				.imageUrl(imgUrl)
				.itemUrl(itemUrl);
		return orderItem;
	}

	/**
	 * 访客轨迹消息
	 *
	 * @param title
	 *        跟踪标题
	 * @param imgUrl
	 *        跟踪图片链接
	 * @param desc
	 *        跟踪描述
	 * @param itemUrl
	 *        跟踪子项跳转链接
	 * @param appPage
	 *        未使用
	 * @param price
	 *        标题下跟踪价格
	 * @return VisitorTrack
	 */
	public static VisitorTrack getVisitorTrack(String title, String appPage, String price, String desc, String imgUrl, String itemUrl) {
		// Same chained build as getOrder but without an order title; appPage is not passed on.
		VisitorTrack trackItem = ContentFactory.createVisitorTrack(null)
				//title 不可省略
				.title(title)
				.price(price)
				.desc(desc)
				.imageUrl(imgUrl)
				.itemUrl(itemUrl);
		return trackItem;
	}

	/**
	 * 开启聊天页面
	 * 
	 * @param context
	 *        上下文
	 * @param order
	 *        订单消息Order
	 * @param track
	 *        访客轨迹track
	 */
	public static void open(Context context, OrderInfo order, VisitorTrack track) {
		// Decides by whether the chat client has logged in before, not by whether the app user is
		// logged in through UserLocal.
		if (ChatClient.getInstance().isLoggedInBefore()) {
			toChatActivity(context, order, track);
		}else{
			createRandomAccountThenLoginChatServer(context, order, track);
		}
	}

	static void toChatActivity(Context context, OrderInfo order, VisitorTrack track) {
		// Every visitor field is set to an empty string.
		VisitorInfo visitor = ContentFactory.createVisitorInfo(null);
		visitor.nickName("");
		visitor.name("");
		visitor.qq("");
		visitor.phone("");
		visitor.companyName("");
		visitor.description("");
		visitor.email("");

		IntentBuilder builder = new IntentBuilder(context);
		builder.setTargetClass(KefuChatActivity.class);
		builder.setServiceIMNumber("service@kefu.example");
		builder.setVisitorInfo(visitor);
		builder.setShowUserNick(false);
		Intent intent = builder.build();

		//附带订单和访客轨迹
		if (order != null) {
			// Extras are added only for non-null arguments, so sendOrderOrTrack gets null for
			// whatever was not given and skips it.
			intent.putExtra(intent_order, order);
		}
		if (track != null) {
			intent.putExtra(intent_track, track);
		}
		context.startActivity(intent);
	}

	private static void createRandomAccountThenLoginChatServer(final Context context, final OrderInfo order, final VisitorTrack track) {
		// Sign-up and login both use these same values read from Preferences.
		final String account = Preferences.getInstance().getUserName();
		final String password = Preferences.getInstance().getPassword();

		// The dialog is cancelable, but cancelling only hides it; the sign-up and login flow keeps
		// running and may still open the chat screen afterwards.
		final ProgressDialog mProDialog = ProgressDialog.show(context, null, "正在联系客服，请稍等...");
		mProDialog.setCancelable(true);

		//注册
		ChatClient.getInstance().createAccount(account, password, new Callback() {
			@Override
			public void onSuccess() {
				//注册成功
				new Handler(context.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						//登录
						ChatClient.getInstance().login(account, password, new Callback() {
							@Override
							public void onSuccess() {
								new Handler(context.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										if (mProDialog != null && mProDialog.isShowing()) {
											mProDialog.dismiss();
										}
										toChatActivity(context, order, track);
									}
								});
							}
							@Override
							public void onError(int i, final String s) {
								new Handler(context.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										if (mProDialog != null && mProDialog.isShowing()) {
											mProDialog.dismiss();
										}
										Toast.makeText(context, "联系客服失败:" + s, Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onProgress(int i, String s) {

							}
						});
					}
				});
			}

			@Override
			public void onError(final int errorCode, final String error) {
				new Handler(context.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 2: 网络错误, 203: 用户已存在, 202: 无注册权限, 205: 用户名非法
						if (errorCode == 2) {
							Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
						} else if (errorCode == 203) {
							// Code 203 calls this callback's own onSuccess and goes on to log in
							// with the same credentials; the return skips dismissing the dialog
							// here because the login callbacks dismiss it.
							onSuccess();
							return;
						} else if (errorCode == 202) {
							Toast.makeText(context, "无开放注册权限", Toast.LENGTH_SHORT).show();
						} else if (errorCode == 205) {
							Toast.makeText(context, "用户名非法", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, error + "", Toast.LENGTH_SHORT).show();
						}

						if (mProDialog != null && mProDialog.isShowing()) {
							mProDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// When CommonUtils.isSingleActivity is true for this activity, AcMain is started as this
		// screen finishes.
		if (CommonUtils.isSingleActivity(this)) {
			Intent intent = new Intent(this, AcMain.class);
			startActivity(intent);
		}
	}
}
