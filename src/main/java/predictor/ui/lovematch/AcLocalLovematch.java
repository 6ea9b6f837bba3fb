/*
 * Lets the user pick a man's and a woman's birth date through one shared date dialog, then
 * computes a match and opens the detail screen. If a user is logged in, their birthday is filled
 * in on the side that matches their gender. The start button or the bagua image first checks that
 * both dates are set, then spins the image. After a short delay it checks the network, builds the
 * four-pillar strings and the ages, and fetches a match reason in the background. The fields
 * manDate and womanDate are shared: the dialog listener writes them and the matching code reads
 * them.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.fate.EightUtils;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcLocalLovematch extends BaseActivity implements View.OnClickListener
{

	/**
	 * Compared with UserInfo.Gender and passed to the dialog, so that its listener knows which
	 * date field to set.
	 */
	private static final int Woman = 0;
	private static final int Man = 1;
	private Button btnManDate, btnWomanDate, btnStart;
	private ImageView imgBagua;
	private MyDateDialog dlg;
	private SimpleDateFormat f;
	/**
	 * Holds the date last parsed from a button label, or the example date set in initDlg, and is
	 * given to the dialog as its starting value; if a parse fails, the previous value is kept.
	 */
	private Date birthday = null;
	private Date manDate, womanDate;
	private String bazi1, bazi2;
	private int age1, age2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_local_love_match);
	
		getTitleBar().setTitle(R.drawable.title_love_match_w);
		InitView();
	}

	private void InitView()
	{
		// Must run first, because it creates f and dlg, which showDateDialog uses.
		initDlg();
		btnManDate = (Button) findViewById(R.id.btnManDate);
		btnWomanDate = (Button) findViewById(R.id.btnWomanDate);
		btnManDate.setOnClickListener(this);
		btnWomanDate.setOnClickListener(this);
		UserInfo user;
		if (UserLocal.IsLogin(this))
		{
			user = UserLocal.ReadUser(this);
			// Any gender value other than Man fills the woman's side.
			if (user.Gender == Man) 
			{
				manDate = user.Birthday;
				btnManDate.setText(MyDateDialog.GetDesDate(user.Birthday,"农历"));
			} else {
				womanDate = user.Birthday;
				btnWomanDate.setText(MyDateDialog.GetDesDate(user.Birthday,"农历"));
			}
		}
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		imgBagua = (ImageView) findViewById(R.id.imgBagua);
		imgBagua.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Button btnDate;
		switch (v.getId())
		{
		case R.id.btnManDate:
			btnDate = (Button) v;
			showDateDialog(btnDate, Man);
			break;
		case R.id.btnWomanDate:
			btnDate = (Button) v;
			showDateDialog(btnDate, Woman);
			break;
		case R.id.imgBagua:
		// The image and the start button take the same path, so either one starts a match.
		case R.id.btnStart:
			if (checkInput())
			{
				startAnima();
			}
			break;
		}
	}

	private void showDateDialog(Button btnDate, int Gender)
	{
		boolean islunal = true;
		try
		{
			String birthdayStr = btnDate.getText().toString();
			
			// The hour is the text between the last "日" and the last "点". The date part, up to and
			// including "日", plus a space and that hour, is parsed with f. The markers go through
			// fanyi so that they also match labels in traditional script.
			if (birthdayStr != null && !"".equals(birthdayStr)) {
				String hourStr = birthdayStr.substring(birthdayStr.lastIndexOf(fanyi("日")) + 1,
						birthdayStr.lastIndexOf(fanyi("点")));
				String dateStr = birthdayStr.substring(0, birthdayStr.lastIndexOf(fanyi("日")) + 1)
						+ " " + hourStr;
				birthday = f.parse(dateStr);
				
				String luStr = fanyi("农历");
				// An empty label keeps the lunar default of true.
				islunal = birthdayStr.contains(luStr);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dlg.ShowDateDialog(btnDate, birthday, this, islunal, Gender);
	}

	private void initDlg()
	{
		// Uses the US locale with the format held in resources; the parsed example date gives the
		// dialog its starting value.
		f = new SimpleDateFormat(getString(R.string.date_formate), Locale.US);
		try
		{
			birthday = f.parse(getString(R.string.date_example));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One dialog serves both buttons; its listener stores the chosen date by the gender it is
		// passed.
		dlg = new MyDateDialog(birthday, true);
		dlg.setDateListner(new MyDateDialog.DateListner()
		{
			@Override
			public void setDate(int Gender, Date date)
			{
				if(Gender==Man)
				{
					manDate = date;
				}else {
					womanDate = date;
				}
			}
		});
	}

	private String fanyi(String s)
	{
		return CommonData.isTrandition() ? Translation.ToTradition(s) : s;
	}

	private void startAnima()
	{
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.local_love_match);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				setAllEnabled(false);
				// nextInt(2) gives 0 or 1, so the work starts 1000 or 1500 ms after the spin
				// begins.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						try
						{
							// When offline, stopping the animation here lets the check below
							// re-enable the controls.
							if (LoveUtil.isNetworkConnected(AcLocalLovematch.this))
							{
								matchLocal();
							}else{
								imgBagua.clearAnimation();
								Toast.makeText(AcLocalLovematch.this,getString(R.string.err_net_disconneted),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
						// Controls are re-enabled here only when no background task is running,
						// otherwise when its result arrives.
						if (imgBagua.getAnimation() == null)
							setAllEnabled(true);
					}
				}, new Random().nextInt(2) * 500 + 1000);
			}

			@Override
			public void onAnimationRepeat(Animation animation){}

			@Override
			public void onAnimationEnd(Animation animation){}
		});
		imgBagua.startAnimation(operatingAnim);
	}

	/**
	 * Turning all four inputs off together means no second match can start while one is running.
	 */
	private void setAllEnabled(boolean enabled)
	{
		btnManDate.setEnabled(enabled);
		btnWomanDate.setEnabled(enabled);
		btnStart.setEnabled(enabled);
		imgBagua.setEnabled(enabled);
	}

	private void matchLocal()
	{
		try
		{
			// A failed check shows its toast and takes the else branch, which stops the spin.
			if (checkInput())
			{
				if (manDate != null) 
				{
					bazi1 = EightUtils.getChineseYear(manDate, this) + "  "// 年
							+ EightUtils.getChineseMonth(manDate, this) + "  "// 月
							+ EightUtils.getChineseDay(manDate) + "  "// 日
							+ EightUtils.getChineseHour(manDate);// 时辰
				}

				if (womanDate != null) 
				{
					bazi2 = EightUtils.getChineseYear(womanDate, this) + "  "// 年
							+ EightUtils.getChineseMonth(womanDate, this) + "  "// 月
							+ EightUtils.getChineseDay(womanDate) + "  "// 日
							+ EightUtils.getChineseHour(womanDate);// 时辰
				}
				// Ages are plain differences of calendar years, using the year of the date after
				// Lunar.getWesternCalendar; whether the birthday has passed this year is ignored.
				int year = CalUtils.getYear(Lunar.getWesternCalendar(manDate));
				int now = CalUtils.getYear(new Date());
				age1 = now - year;

				year = CalUtils.getYear(Lunar.getWesternCalendar(womanDate));
				now = CalUtils.getYear(new Date());
				age2 = now - year;

				// Hour precision and the default locale; the match reason is looked up from these
				// two strings.
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
				final String male = sdf.format(manDate);
				final String female = sdf.format(womanDate);

				// getMatchReason runs off the UI thread. onPostExecute then, on the UI thread,
				// stops the spin, re-enables the controls and passes the ages, pillars and reason
				// to the detail screen.
				new AsyncTask<Void, Void, String>()
				{
					@Override
					protected String doInBackground(Void... params)
					{
						String reason = LoveUtil.getMatchReason(male, female,
								AcLocalLovematch.this);
						return reason;
					}

					@Override
					protected void onPostExecute(String result)
					{
						imgBagua.clearAnimation();
						setAllEnabled(true);
						Intent intent = new Intent(AcLocalLovematch.this,
								AcLocalLoveMatchDetail.class);
						intent.putExtra("age1", age1);
						intent.putExtra("age2", age2);
						intent.putExtra("bazi1", bazi1);
						intent.putExtra("bazi2", bazi2);
						intent.putExtra("reason", result);
						startActivity(intent);
					}
				}.execute();
			} else {
				imgBagua.clearAnimation();
			}
		} catch (Exception e) {
			// Any exception while building the inputs turns the controls back on so the screen
			// stays usable.
			setAllEnabled(true);
		}
	}

	private boolean checkInput()
	{
		// The man's date is checked first, so only one toast shows, for the first missing date;
		// the result is true only when both dates are set.
		if (manDate == null)
		{
			Toast.makeText(this, getString(R.string.man_birth_can_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (womanDate == null) {
			Toast.makeText(this, getString(R.string.woman_birth_can_not_null),
					Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

}
