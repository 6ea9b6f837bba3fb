/*
 * Persists the signed-in user and several flags in the private "file_user" SharedPreferences, and
 * loads and deletes portrait images kept as files under Config.PORTAIT_PATH. WriteUser and
 * ReadUser form a pair: dates are stored as "yyyy-MM-dd HH" text and read back with the same
 * pattern, and an empty KEY_USER means no stored user. The login, apply and agreement flags share
 * that file but are written separately, and each write is committed at once. ShowMyPortrait reads
 * the file named by GetUserPortraitFileName and falls back to a drawable resource.
 */
package predictor.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import predictor.LZCalendar.Lunar;
import predictor.ui.Config;
import predictor.utilies.Utilities;

public class UserLocal {
	public static final String KEY_APPLY = "key_apply";
	public static final String KEY_LOGIN = "key_login";
	
	public static final String KEY_CHAT_USER = "key_chat_user";
	public static final String KEY_CHAT_PASSWORD = "key_chat_password";
	
	public static final String KEY_PORTRAIT_URL = "key_portrait_url";
	
	public static final String KEY_USER = "key_user";
	public static final String KEY_PASSWORD = "key_password";
	
	public static final String KEY_REAL_NAME = "key_real_name";
	public static final String KEY_NICK_NAME = "key_nick_name";
	public static final String KEY_BIRTHDAY = "key_birthday";
	public static final String KEY_SOLAR_BIRTHDAY = "key_solarBirthday";
	public static final String KEY_GENDER = "key_gender";
	public static final String KEY_MARRIAGE = "key_marriage";
	public static final String KEY_QQ = "key_qq";
	public static final String KEY_EMAIL = "key_email";
	public static final String KEY_ADDRESS = "key_address";
	public static final String KEY_MOBILE = "key_mobile";
	
	public static final String KEY_AGREEMENT = "key_agreement";
	
	/**
	 * Returns null when no user name is stored or an unexpected exception occurs; missing string
	 * fields come back as "" rather than null.
	 */
	public static UserInfo ReadUser(Context c){
		UserInfo user = new UserInfo();
		try{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
					
			SharedPreferences pref = c.getSharedPreferences("file_user", Context.MODE_PRIVATE);
			user.User = pref.getString(KEY_USER, "");
			if(user.User.equals("")){
				// An empty user name counts as no saved account.
				user = null;
			}
			else{
				user.ChatUser = pref.getString(KEY_CHAT_USER, "");
				user.ChatPassword = pref.getString(KEY_CHAT_PASSWORD, "");
				
				user.PortraitUrl = pref.getString(KEY_PORTRAIT_URL, "");
				
				user.Password = pref.getString(KEY_PASSWORD, "");

				user.NickName = pref.getString(KEY_NICK_NAME,(""));
				user.RealName = pref.getString(KEY_REAL_NAME, "");
				
				try{
					// Empty text means WriteUser saved a null birthday.
					String birthdayText = pref.getString(KEY_BIRTHDAY, "");
					if(!birthdayText.equals(""))
						user.Birthday = f.parse(birthdayText);
					else
						user.Birthday = null;
				}
				catch(ParseException e){
					user.Birthday = null;
					e.printStackTrace();
				}
                //--------阳历生日复原-------------------
				try {
					String solarBirthdayText = pref.getString(KEY_SOLAR_BIRTHDAY, "");
					if (!solarBirthdayText.equals(""))
						user.solarBirthday = f.parse(solarBirthdayText);
					else {
						// When no solar date was stored, one is derived from Birthday through
						// Lunar.getWesternCalendar; without either date it stays null.
						if (user.Birthday != null)//补全农历的生日的阳历生日
							user.solarBirthday = Lunar.getWesternCalendar(user.Birthday);
						else
							user.solarBirthday = null;
					}
				} catch (Exception e) {
					user.solarBirthday = null;
					e.printStackTrace();
				}
				// A missing gender reads as GENDER_FEMALE here, unlike ParseUserInfo, which falls
				// back to GENDER_MALE; marriage defaults to MARRAIGE_SINGLE in both.
				user.Gender = pref.getInt(KEY_GENDER,UserInfo.GENDER_FEMALE);
				user.Marriage = pref.getInt(KEY_MARRIAGE, UserInfo.MARRAIGE_SINGLE);
				user.QQ = pref.getString(KEY_QQ,("")); 
				user.Email = pref.getString(KEY_EMAIL,("")); 
				user.Address = pref.getString(KEY_ADDRESS,("")); 
				user.Mobile = pref.getString(KEY_MOBILE,("")); 
			}
		}
		catch(Exception e){
			user = null;
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Any exception, including one from a null user, is printed, and nothing is committed because
	 * commit is the last step.
	 */
	public static void WriteUser(UserInfo user,Context c){
		SharedPreferences pref = c.getSharedPreferences("file_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e= pref.edit();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		
		try{
			e.putString(KEY_PORTRAIT_URL, user.PortraitUrl);
			
			e.putString(KEY_USER, user.User);
			e.putString(KEY_PASSWORD,user.Password);
			
			e.putString(KEY_CHAT_USER, user.ChatUser);
			e.putString(KEY_CHAT_PASSWORD, user.ChatPassword);
			
			e.putString(KEY_REAL_NAME,user.RealName);
			e.putString(KEY_NICK_NAME, user.NickName);
			e.putString(KEY_BIRTHDAY,user.Birthday != null ? f.format(user.Birthday) : "");
			//-阳历生日存进去---------------------
			if (user.Birthday != null && user.solarBirthday == null) {
				user.solarBirthday = Lunar.getWesternCalendar(user.Birthday);
			}
			e.putString(KEY_SOLAR_BIRTHDAY, user.solarBirthday != null ? f.format(user.solarBirthday) : "");
			e.putInt(KEY_GENDER,user.Gender);
			e.putInt(KEY_MARRIAGE, user.Marriage);
			e.putString(KEY_QQ,user.QQ);
			e.putString(KEY_EMAIL,user.Email);
			e.putString(KEY_ADDRESS,user.Address);
			e.putString(KEY_MOBILE,user.Mobile);
			
			// The puts above take effect only here, together, and only if no exception was thrown
			// before this point.
			e.commit();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public static void WriteApply(boolean isApply,Context c){
		SharedPreferences pref = c.getSharedPreferences("file_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e= pref.edit();
		e.putBoolean(KEY_APPLY, isApply);
		e.commit();
	}
	
	public static boolean ReadApply(Context c){
		SharedPreferences pref = c.getSharedPreferences("file_user", Context.MODE_PRIVATE);
		// An unset apply flag reads as true, while IsLogin below treats an unset flag as false.
		return pref.getBoolean(KEY_APPLY, true);		
	}
	
	public static void WriteLogin(boolean isLogin,Context c){
		SharedPreferences pref = c.getSharedPreferences("file_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e= pref.edit();
		e.putBoolean(KEY_LOGIN, isLogin);
		e.commit();
	}
	
	public static boolean IsLogin(Context c){
		SharedPreferences pref = c.getSharedPreferences("file_user", Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_LOGIN, false);
	}
	
	public static String GetUserPortraitFileName(String user)
	{
		// E.g. user "alice" gives Config.PORTAIT_PATH + "alice.jpg"; a null user gives a name
		// ending in "null.jpg".
		return Config.PORTAIT_PATH+user+".jpg";
	}
	/**
	 * 显示我的头像
	 * @param User 用户名
	 * @param imgPortrait 头像框
	 * @param isRound 是否显示圆形
	 * @param defaultImage 没有获取到图片时的默认图片
	 * @param c 上下文
	 */
	public static boolean ShowMyPortrait(String User,ImageView imgPortrait,boolean isRound,int defaultImage,Context c) {
		
		
		// Returns true only when the portrait file exists and decodes; otherwise the ImageView
		// gets the default image, which is rounded whatever isRound says.
		try {
			Bitmap bm =null;
			File file;
			boolean ret=false;
			if(User!=null)
			{
				 file=new File(GetUserPortraitFileName(User));
				 if(file.exists())
				 {
					 // decodeFile returns null for an unreadable image, so the default branch runs
					 // and resets ret to false.
					 bm=BitmapFactory.decodeFile(GetUserPortraitFileName(User));
					 ret=true;
					 
			     }
			}
			
			
			if(bm!=null)
			{
				if(isRound)
				{
					imgPortrait.setImageBitmap(Utilities.GetRoundBitmap(bm));					
				}
				else
				{
					imgPortrait.setImageBitmap(bm);					
				}
				
			}
			else
			{
				imgPortrait.setImageBitmap(Utilities.GetRoundBitmap(BitmapFactory.decodeResource(c.getResources(), defaultImage)));
				ret=false;
			}
			 
			 return ret;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception shows the rounded default image in the same way and reports false.
			imgPortrait.setImageBitmap(Utilities.GetRoundBitmap(BitmapFactory.decodeResource(c.getResources(), defaultImage)));
			return false;
		}
	}
	
	
	public static void DeletePortrait(String user) {
		File file =new File(GetUserPortraitFileName(user));
		// The delete result is ignored, so a missing file is not treated as an error.
		file.delete();
	}
	
	public static boolean getAgreement(String User,Context c){
		SharedPreferences pref = c.getSharedPreferences("file_user", Context.MODE_PRIVATE);
		// Agreement is kept per user by appending the user name to KEY_AGREEMENT, and it defaults
		// to not agreed.
		return pref.getBoolean(KEY_AGREEMENT+User,false);
	}
	
	public static void setAgreement(boolean isAgree,String User,Context c){
		SharedPreferences pref = c.getSharedPreferences("file_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(KEY_AGREEMENT+User, isAgree);
		e.commit();
	}
}
