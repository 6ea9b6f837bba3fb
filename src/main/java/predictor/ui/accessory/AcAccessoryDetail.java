/*
 * Shows one lucky accessory passed in by the list screen as a serialized AccessoryDetailInfo under
 * the "data" extra. onCreate fills the header, introduction, effect and usage texts, and builds
 * one product card per entry in Images in a horizontal row. Each card and its button open a
 * product web page for the key at the same index. The bottom button opens a customer-service chat
 * about this accessory.
 */
package predictor.ui.accessory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.hyphenate.helpdesk.model.OrderInfo;

import predictor.myview.TitleBarView;
import predictor.ui.AcWebView;
import predictor.ui.BaseActivity;
import predictor.ui.kefu.KefuChatActivity;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

//吉祥饰物 - 详细
public class AcAccessoryDetail extends BaseActivity {
	
	/**
	 * Read from the intent in onCreate; every later step reads from it, so the "data" extra must
	 * be present.
	 */
	private AccessoryDetailInfo data;
	
	private ImageView iv_image;
	private ImageView iv_title;
	private TextView tv_title;
	private TextView tv_introduce;
	private LinearLayout ll_goods_group;
	private TextView tv_effect;
	private TextView tv_user;
	private Button btn_kefu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_accessory_detail);
		
		// The title bar comes from BaseActivity; the share button is added on the right.
		TitleBarView titleBar = this.getTitleBar();
		titleBar.setTitle(R.drawable.nav_title_decoration);
		titleBar.addRightButton(titleBar.getShareButton());
		
		data = (AccessoryDetailInfo)getIntent().getSerializableExtra("data");
		
		iv_image = (ImageView)this.findViewById(R.id.iv_image);
		iv_title = (ImageView)this.findViewById(R.id.iv_title);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		tv_introduce = (TextView)this.findViewById(R.id.tv_introduce);
		ll_goods_group = (LinearLayout)this.findViewById(R.id.ll_goods_group);
		tv_effect = (TextView)this.findViewById(R.id.tv_effect);
		tv_user = (TextView)this.findViewById(R.id.tv_user);
		btn_kefu = (Button)this.findViewById(R.id.btn_kefu);
		
		iv_image.setImageResource(data.Icon);
		iv_title.setImageResource(AcAccessoryList.getTitleImage(data.Name));
		String string;
		// The header text is two box-drawing dashes followed by the attribute, passed through
		// MyUtil.TranslateChar.
		string = "\u2500\u2500" + data.Attribute;
		string = MyUtil.TranslateChar(string, this);
		tv_title.setText(string);
		
		// The leading full-width spaces indent the first line of the paragraph.
		string = "　　" + data.Introduce;
		string = MyUtil.TranslateChar(string, this);
		tv_introduce.setText(string);
		
		// 商品
		ll_goods_group.removeAllViews();
		int padding = DisplayUtil.dip2px(this, 8);
		// Two cards fit across the screen with a padding on the left, between them and on the
		// right. For example, a 1080 px screen with an 8 dp padding of 24 px gives (1080 - 72) / 2
		// = 504.
		int width = (DisplayUtil.getDisplaySize(this).width - padding * 3) / 2;
		// With three or more products each card shrinks to 90%; the compound assignment truncates
		// back to int, so 504 becomes 453.
		if (data.Images.size() > 2) width *=(float)0.9;
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < data.Images.size(); i++)
		{
			// Inflated without a parent, so the view has no layout params until addView gives it
			// the LinearLayout defaults; that is why addView comes before getLayoutParams.
			View itemView = inflater.inflate(R.layout.accessory_detail_goods_item, null);
			ll_goods_group.addView(itemView);
			LayoutParams params = (LayoutParams)itemView.getLayoutParams();
			params.width = width;
			// Only the first card gets a left margin and every card gets a right margin, so each
			// gap is exactly one padding.
			if (i == 0) params.leftMargin = padding;
			params.rightMargin = padding;
			itemView.setLayoutParams(params);
			
			// Images, ImageName and Keys are read at the same index, so the last two need at least
			// as many entries as Images.
			int id = data.Images.get(i);
			ImageView iv_image = (ImageView)itemView.findViewById(R.id.iv_image);
			iv_image.setImageResource(id);
			TextView tv_name = (TextView)itemView.findViewById(R.id.tv_name);
			tv_name.setText(MyUtil.TranslateChar(data.ImageName.get(i), this));
			Button btn_go = (Button)itemView.findViewById(R.id.btn_go);
			btn_go.setOnClickListener(new ClickListener(data.Keys.get(i)));
			itemView.setOnClickListener(new ClickListener(data.Keys.get(i)));
		}
		
		// 功效
		string = "　　" + data.Function.replace("#", "\n　　");
		string = MyUtil.TranslateChar(string, this);
		tv_effect.setText(string);
		
		// 使用方式
		string = "　　" + data.Method.replace("#", "\n　　");
		string = MyUtil.TranslateChar(string, this);
		tv_user.setText(string);
		
		// 我要做饰物
		btn_kefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String avatar = "https://kefu.easemob.com/images/uikit/default_agent.png";
				// The order info carries the accessory name, its introduction and a default agent
				// avatar; the other fields are empty.
				OrderInfo orderInfo = KefuChatActivity.getOrder(data.Name, "", data.Introduce, "", avatar, "");
				KefuChatActivity.open(AcAccessoryDetail.this, orderInfo, null);
			}
		});
	}
	
	// 打开商品页面
	private class ClickListener implements OnClickListener
	{
		/**
		 * The product key from data.Keys that this card opens.
		 */
		private String key;
		public ClickListener(String string)
		{
			key = string;
		}
		public void onClick(View v)
		{
			// The key is appended as the id query parameter of the product page URL.
			String url = "http://h5.m.taobao.com/awp/core/detail.htm?spm=0.0.0.0&id=" + key;
			AcWebView.open(context, url);
		}		
	}
}
