/*
 * Shows one paper charm passed in as the serializable paperInfo extra. The screen displays the
 * charm's title, method and function text, converted with Translation.ToTradition when
 * CommonData.isTrandition() is set, and its image, resolved by name. Using a paper runs
 * UsePaperAnimation; when the animation ends, a sound plays and the paper goes to PaperUI.Write
 * and PaperUI.UsePaper. Cancelling calls PaperUI.CancelPaper with NOF_ID. A one-time usage hint is
 * tracked in the paper_hint2 preferences, and a fromPush launch sends back navigation to
 * AcCategoryPaper.
 */
package predictor.ui.paper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.helpdesk.model.OrderInfo;

import predictor.myview.TitleBarView;
import predictor.ui.AcWebView;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.ui.kefu.KefuChatActivity;
import predictor.ui.paper.jarclass.PaperInfo;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcPaper extends BaseActivity {
	public static final String TEL = "00000000000";
	private TextView tvTitle, tvMethod, tvFunction;
	private Button btnGo,btnUseHide, btnCancel;
	private ImageButton btnGoods,tvOther,tvTel,tv_kefu_online;
	private ImageView imgPaper, imgGoods,imgBigFont;
	private PaperInfo paperInfo;
	private UsePaperAnimation usePaperAnimation;
	/**
	 * Fixed id passed to PaperUI.CancelPaper together with the paper id.
	 */
	private final int NOF_ID = 123;
	/**
	 * Spannable copy of the function text, rebuilt by each setTextSpan call.
	 */
	SpannableString msp = null;

	private boolean fromPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_paper);

		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_lingfuge);
		titleBarView.addRightButton(titleBarView.getShareButton());
		ImageView iv_setting = titleBarView.getImageView(R.drawable.nav_ic_seting, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AcPaper.this,AcSelectPaper.class));
			}
		});
		titleBarView.addRightButton(iv_setting);

		fromPush = getIntent().getBooleanExtra("fromPush",false);
		// The paperInfo extra must be present, because InitView dereferences it at once.
		paperInfo = (PaperInfo) getIntent().getSerializableExtra("paperInfo");
		InitView();
	}

	private void InitView() {
		final PaperInfo info = this.paperInfo;

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (!CommonData.isTrandition()) {
			tvTitle.setText(info.title);
		} else {
			tvTitle.setText(Translation.ToTradition(info.title));
		}
		tvMethod = (TextView) findViewById(R.id.tvMethod);

		if (!CommonData.isTrandition()) {
			tvMethod.setText(info.method);
		} else {
			tvMethod.setText(Translation.ToTradition(info.method));
		}

		tvFunction = (TextView) findViewById(R.id.tvFunction);
		// A function string containing '#' is read as text#start#end, with the two numbers
		// bounding a clickable range. Any other string is shown as plain text.
		if (!CommonData.isTrandition()) {
			if (info.function.contains("#"))
				setTextSpan(info,false);
			else tvFunction.setText(info.function);
		} else {
			if (info.function.contains("#"))
				setTextSpan(info,true);
			else tvFunction.setText(Translation.ToTradition(info.function));
		}
		btnGo = (Button) findViewById(R.id.btnGo);
		btnGo.setOnClickListener(onClickListener);

		btnUseHide = (Button) findViewById(R.id.btnUseHide);
		btnUseHide.setOnClickListener(onClickListener);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(onClickListener);

		btnGoods =(ImageButton) findViewById(R.id.btnGoods);
		btnGoods.setOnClickListener(onClickListener);

		tvOther = (ImageButton) findViewById(R.id.tvOther);
		tvOther.setOnClickListener(onClickListener);

		tvTel = (ImageButton) findViewById(R.id.tvTel);
		tvTel.setOnClickListener(onClickListener);
		tvTel.setVisibility(View.GONE);

		imgGoods = (ImageView) findViewById(R.id.imgGoods);
		imgGoods.setOnClickListener(onClickListener);

		imgPaper = (ImageView) findViewById(R.id.imgPaper123);
		// Resolves the drawable whose name is stored in info.content. getIdentifier returns 0 when
		// no drawable has that name.
		int res = getResources().getIdentifier(info.content, "drawable", getPackageName());
		imgPaper.setImageResource(res);
		imgPaper.setOnClickListener(onClickListener);



		imgBigFont = (ImageView) findViewById(R.id.imgBigFont);

		tv_kefu_online = (ImageButton) findViewById(R.id.tv_kefu_online);
		tv_kefu_online.setOnClickListener(onClickListener);

	}

	/**
	 * Splits info.function on '#': part 0 is the visible text, and parts 1 and 2 are the start and
	 * end offsets. The span between them is coloured and, when tapped, opens
	 * AcPaperFengShuiIntroduce with the paper. For example, "abcdef#2#4" links "cd". Both offsets
	 * must parse as integers within the text length, or parseInt or setSpan throws.
	 */
	private void setTextSpan(final PaperInfo info, boolean isTradition) {
		if (isTradition)
			msp = new SpannableString(Translation.ToTradition(info.function.split("#")[0]));
		else msp = new SpannableString(info.function.split("#")[0]);
		msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            	Intent in = new Intent(AcPaper.this,AcPaperFengShuiIntroduce.class);
                in.putExtra("data",info);
                startActivity(in);
            }
        },Integer.parseInt(info.function.split("#")[1]), Integer.parseInt(info.function.split("#")[2]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_fengshui_blue)),Integer.parseInt(info.function.split("#")[1]), Integer.parseInt(info.function.split("#")[2]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvFunction.setText(msp);
		// LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
		tvFunction.setMovementMethod(LinkMovementMethod.getInstance());
        }


	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// btnGo and btnUseHide both use the paper and differ only in the isHide flag. Cancel
			// clears the notification through PaperUI.CancelPaper, then writes the paper id with
			// both flags false.
			switch (v.getId()) {
			case R.id.btnGo:
				UsePaperByAnimation(false);
				break;
			case R.id.btnCancel:
				PaperUI.CancelPaper(paperInfo.id, NOF_ID, AcPaper.this);
				PaperUI.Write(paperInfo.id, false,false, AcPaper.this);
				break;
			case R.id.imgPaper123:
				// The large view receives the resource id, resolved the same way as in InitView.
				Intent intent = new Intent(AcPaper.this, AcPaperBig.class);
				intent.putExtra("resId",
						getResources().getIdentifier(paperInfo.content, "drawable", getPackageName()));
				startActivity(intent);
				break;
			case R.id.btnUseHide:
				UsePaperByAnimation(true);
				break;
			case R.id.btnGoods:
			case R.id.imgGoods:
				GoShop(paperInfo.title);
				break;
			case R.id.tv_kefu_online:
				// Builds a support order from the paper's title and function text and opens the
				// chat screen with it.
				OrderInfo orderInfo = KefuChatActivity.getOrder(paperInfo.title,"",paperInfo.function,paperInfo.title,"https://kefu.easemob.com/images/uikit/default_agent.png","");
				KefuChatActivity.open(AcPaper.this,orderInfo,null);
				break;
			case R.id.tvOther:
				other();
				break;
			case R.id.tvTel:
				tel();
				break;

			}
		}
	};

	public void tel() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DIAL");
		intent.setData(Uri.parse("tel:" + TEL));
		startActivity(intent);
	}

	public void other() {
		OtherContactDialog otherContactDialog = new OtherContactDialog(this);
		otherContactDialog.show();
	}

	public void GoShop(String key) {
		AcWebView.open(context, "https://shop.example/shop/shop_index.htm?spm=0.0.0.0&shop_id=000000000");
	}

	/**
	 * The hint dialog and the animation show together, and the hint flag is cleared only when the
	 * dialog is dismissed. Any earlier animation is dismissed first, so only one runs at a time.
	 */
	public void UsePaperByAnimation(final boolean isHide) {
		if (isShowHint(this)) {
			String msg = "使用后灵符将在通知栏上显示。\n另外你也可以在桌面添加灵符小插件。";
			AlertDialog dialog = new AlertDialog.Builder(this).
					setTitle(MyUtil.TranslateChar("提示",this)).
					setMessage(MyUtil.TranslateChar(msg,this)).
					setPositiveButton(MyUtil.TranslateChar("知道了",this), null).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isShowHint(AcPaper.this, false);
				}
			});
			dialog.show();
		}
		if (usePaperAnimation != null) {
			usePaperAnimation.dismiss();
		}
		usePaperAnimation = new UsePaperAnimation(this, paperInfo);
		usePaperAnimation.show();
		usePaperAnimation.setOnUsePaperListener(new UsePaperAnimation.OnUsePaperListener() {
			@Override
			public void onEnd() {
				// The sound player releases itself when playback completes. The paper is written
				// and applied only here, after the animation reports its end, with the same isHide
				// value chosen by the button.
				MediaPlayer mp = MediaPlayer.create(AcPaper.this, R.raw.thunder_sound);
				mp.setLooping(false);
				mp.setVolume(1f,1f);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
				PaperUI.Write(paperInfo.id, true,isHide, AcPaper.this);
				PaperUI.UsePaper(paperInfo, true, isHide, AcPaper.this);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After a push launch, the list screen is started with fromPush passed on, so its own back
		// handling can continue to AcMain.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromPush) {
			Intent intent = new Intent(AcPaper.this, AcCategoryPaper.class);
			intent.putExtra("fromPush", fromPush);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the usage hint flag in the paper_hint2 file. The getter below defaults to true, so
	 * the hint shows until its dialog has been dismissed once.
	 */
	public static void isShowHint(Context context, boolean isShow) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("paper_hint2", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("isShow", isShow);
		edit.commit();
	}

	public static boolean isShowHint(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("paper_hint2", Context.MODE_PRIVATE);
		// 默认为显示
		return sharedPreferences.getBoolean("isShow", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any running use animation when the screen leaves the foreground.
		if (usePaperAnimation != null) {
			usePaperAnimation.dismiss();
		}
	}
}
