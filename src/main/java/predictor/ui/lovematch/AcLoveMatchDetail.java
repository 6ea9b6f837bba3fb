/*
 * Shows a detail card for a matched pair: the other user, from the serialized "loveMatchInfo"
 * intent extra, next to the locally stored current user. InitView fills in names, age and gender,
 * the match reason, a year/month/day/hour line from each birthday and today's date. ShowSeal then
 * reveals a seal image after a delay, using the fade-and-shrink animation from GetSealAnimation. A
 * single OnClick listener routes the taps: the contact button goes through LoveMatchAdapter, and
 * each portrait opens AcUserInfo.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.fate.EightUtils;
import predictor.love.LoveMatchInfo;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.ImageUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcLoveMatchDetail extends BaseActivity {
	/**
	 * Holds the matched user plus the reason and mark; InitView dereferences it straight away, so
	 * the activity needs this extra.
	 */
	private LoveMatchInfo loveMatchInfo;
	private UserInfo userInfo;
	private TextView tvUser1,tvUser2,tvReason,tvUserBazi,
	tvMyBazi,tvDate,tvMark,tvAge1,tvAge2;
	/**
	 * Created in onCreate on the main thread; ShowNumber reposts its count-up steps through it.
	 */
	private Handler handler;
	private ImageView imgPortrait1,imgPortrait2,imgSeal;
	private Button btnContact;
	/**
	 * Current value of the count-up in ShowNumber, reset to 50 each time it starts.
	 */
	private int start=0;
	/**
	 * Incoming "from" extra, passed on unchanged when the matched user's portrait is tapped.
	 */
	private String from="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_love_match_detail2);
		getTitleBar().setTitle(R.drawable.nav_title_tongchengyuehui);
		loveMatchInfo=(LoveMatchInfo)getIntent().getSerializableExtra("loveMatchInfo");
		userInfo=UserLocal.ReadUser(this);
		handler=new Handler();
		InitView();
	}

	public void InitView(){
		OnClick onClick=new OnClick();

		btnContact = (Button) findViewById(R.id.btnContact);
		btnContact.setOnClickListener(onClick);
		// For a female user the button asks to contact "her".
		if(loveMatchInfo.userInfo.Gender == UserInfo.GENDER_FEMALE){
			btnContact.setText(R.string.contact_she);
		}else{
			btnContact.setText(R.string.contact_him);
		}
		imgPortrait1=(ImageView) findViewById(R.id.imgUserHead);
		from=getIntent().getStringExtra("from");
		// The async URL load is tried first; if it throws, ShowMyPortrait loads by account name,
		// and a failure there is swallowed so portrait errors never stop the rest of the setup.
		try {
			ImageUtil.loadImageAsync(loveMatchInfo.userInfo.PortraitUrl, imgPortrait1,R.drawable.user_icon);	
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				UserLocal.ShowMyPortrait(loveMatchInfo.userInfo.User, imgPortrait1, true,R.drawable.user_icon,this);
			} catch (Exception e) {
			}
		}
		imgPortrait1.setOnClickListener(onClick);

		imgPortrait2=(ImageView) findViewById(R.id.imgMyHead);
		try {
			ImageUtil.loadImageAsync(userInfo.PortraitUrl, imgPortrait2,R.drawable.user_icon);
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				UserLocal.ShowMyPortrait(userInfo.User, imgPortrait2, true,R.drawable.user_icon,this);
			} catch (Exception e) {
			}
		}
		imgPortrait2.setOnClickListener(onClick);

		tvUser1=(TextView) findViewById(R.id.tvUserName);
		// A null or empty nickname falls back to the account name; the same rule is used for the
		// current user below.
		if(loveMatchInfo.userInfo.NickName != null && !"".equals(loveMatchInfo.userInfo.NickName)){
			tvUser1.setText(loveMatchInfo.userInfo.NickName);
		}else{
			tvUser1.setText(loveMatchInfo.userInfo.User);
		}
		

		tvUser2=(TextView) findViewById(R.id.tvMyName);
		if(userInfo.NickName != null && !"".equals(userInfo.NickName)){
			tvUser2.setText(userInfo.NickName);
		}else{
			tvUser2.setText(userInfo.User);
		}

		//构建年龄描述
		if(userInfo.Age==0){
			// An Age of 0 is treated as unset and derived from calendar years only, written into
			// the in-memory user; a birth year ten years before the current one gives 10 even if
			// the birthday has not come yet.
			int year=CalUtils.getYear(Lunar.getWesternCalendar(userInfo.Birthday));
			int cYear=CalUtils.getYear(new Date());
			userInfo.Age=cYear-year;
		}
		// Builds age + unit string + space + gender label; any Gender value other than GENDER_MALE
		// is shown as female.
		String infoDes1=loveMatchInfo.userInfo.Age+getString(R.string.love_match_age)+" "+(loveMatchInfo.userInfo.Gender==UserInfo.GENDER_MALE?getString(R.string.love_match_male):getString(R.string.love_match_female));
		String infoDes2=userInfo.Age+getString(R.string.love_match_age)+" "+(userInfo.Gender==UserInfo.GENDER_MALE?getString(R.string.love_match_male):getString(R.string.love_match_female));

		//年龄等相关信息
		tvAge1=(TextView) findViewById(R.id.tvUserMsg);
		tvAge1.setText(infoDes1);

		tvAge2=(TextView) findViewById(R.id.tvMyMsg);
		tvAge2.setText(infoDes2);
		//配对理由
		tvReason=(TextView) findViewById(R.id.tvReason);
		// The reason is indented by four spaces and converted to traditional characters when the
		// app setting asks for it.
		if(CommonData.isTrandition())
			tvReason.setText(Translation.ToTradition("    "+loveMatchInfo.reason));
		else
			tvReason.setText("    "+loveMatchInfo.reason);
		tvUserBazi=(TextView) findViewById(R.id.tvUserBazi);
		tvMyBazi=(TextView) findViewById(R.id.tvMyBazi);
		SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH");
		// When the matched user's birthday is null, that line keeps whatever the layout holds.
		Date ft=loveMatchInfo.userInfo.Birthday ;
		if(ft!=null)
			System.out.println("======="+sd.format(ft));
		if(ft!=null){
			tvUserBazi.setText(EightUtils.getChineseYear(ft,this)+"  "+EightUtils.getChineseMonth(ft,this)+"  "+EightUtils.getChineseDay(ft)+"  "+EightUtils.getChineseHour(ft));
		}

		// Reads the stored user again instead of the userInfo field, and uses its birthday for the
		// current user's line.
		Date mybirth=UserLocal.ReadUser(this).Birthday;
		if(mybirth!=null){
			tvMyBazi.setText(EightUtils.getChineseYear(mybirth,this)+"  "+EightUtils.getChineseMonth(mybirth,this)+"  "+EightUtils.getChineseDay(mybirth)+"  "+EightUtils.getChineseHour(mybirth));
		}

		tvDate=(TextView) findViewById(R.id.tvDate);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
		tvDate.setText(sdf.format(new Date()));

		imgSeal=(ImageView) findViewById(R.id.imgSeal);
		// Kept invisible until ShowSeal's delayed runnable shows it, so the seal first appears
		// together with its animation.
		imgSeal.setVisibility(View.INVISIBLE);
		ShowSeal();

	}
	/**
	 * Sets the drawable at once, then posts to a new Handler on the calling thread a task that
	 * runs 1000 ms later, shows the seal and starts the animation.
	 */
	public void ShowSeal(){
		imgSeal.setImageResource(R.drawable.ic_yinzhang);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				imgSeal.setVisibility(View.VISIBLE);
				imgSeal.startAnimation(GetSealAnimation());
			}
		}, 1000);
	}
	/**
	 * Runs for 500 ms, fading from transparent to opaque while shrinking from double size to
	 * normal around the view centre; AnimationSet(false) lets each child keep its own
	 * interpolator.
	 */
	public Animation GetSealAnimation(){
		AlphaAnimation alpha=new AlphaAnimation(0,1);
		alpha.setDuration(500);
		ScaleAnimation scale=new ScaleAnimation(2,1, 2,1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(500);
		AnimationSet set=new AnimationSet(false);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		return set;
	}

	/**
	 * Counts up from 50 to the match mark, one step every 10 ms, by reposting the same runnable; a
	 * mark of 53 shows 51, 52, 53 and then stops, and a mark of 50 or less shows nothing.
	 */
	public void ShowNumber(){
		start=50;
		handler.postDelayed(new Runnable() {
			public void run() {
				if(start<loveMatchInfo.mark){
					start++;
					tvMark.setText(String.valueOf(start));
					handler.postDelayed(this, 10);
				}

			}
		}, 10);

	}

	public class OnClick implements View.OnClickListener{

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnContact:
				// The adapter gets a null first argument; only its ContactUser method is used.
				LoveMatchAdapter adapter = new LoveMatchAdapter(null,AcLoveMatchDetail.this);
				adapter.ContactUser(loveMatchInfo);
				break;
			case R.id.imgUserHead:
				Intent intent=new Intent(AcLoveMatchDetail.this, AcUserInfo.class);
				Bundle b=new Bundle();
				// The matched user's profile receives Copy(false) of the match info under
				// "matchInfo" and the forwarded "from" value.
				b.putSerializable("matchInfo",loveMatchInfo.Copy(false));
				intent.putExtras(b);
				intent.putExtra("from", from);
				startActivity(intent);
				break;
			case R.id.imgMyHead:
				Intent intent2=new Intent(AcLoveMatchDetail.this, AcUserInfo.class);
				// The own portrait opens AcUserInfo with "more" and no match info.
				intent2.putExtra("from", "more");
				startActivity(intent2);
				break;
			default:
				break;
			}

		}
	}
}
