/*
 * Serializable holder for one user's account, chat login, profile details and portrait, with Copy
 * building a field-by-field duplicate.
 */
package predictor.user;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 0;
	
	/**
	 * Values stored in Marriage; the constant keeps its spelling MARRAIGE_SINGLE.
	 */
	public static final int MARRAIGE_SINGLE = 1;
	public static final int MARRIAGE_NOT_SINGLE = 0;
	
	public String User;
	public String Password;
	
	public String ChatUser;
	public String ChatPassword;
	
	public String PortraitUrl;
	public Bitmap Portrait;
	
	public String RealName;
	public String NickName;
	/**
	 * Birthday holds the date as converted by Lunar in ParseUserInfo and solarBirthday the date as
	 * entered; either is null when unknown.
	 */
	public Date Birthday = null;
	public Date solarBirthday = null;
	public int Age = 0;
	public int Gender;
	public int Marriage;
	
	public String QQ;
	public String Email;
	public String Address;
	public String Mobile;
	
	/**
	 * References are copied, so the Date and Bitmap objects are shared with the source, not
	 * duplicated; passing false leaves the copy's Portrait null.
	 */
	public UserInfo Copy(boolean hasPortrait){
		UserInfo target = new UserInfo();
		target.PortraitUrl = this.PortraitUrl;
		target.User = this.User;
		target.Password = this.Password;
		
		target.ChatUser = this.ChatUser;
		target.ChatPassword = this.ChatPassword;
		
		target.RealName = this.RealName;
		target.Birthday = this.Birthday;
		target.solarBirthday = this.solarBirthday;
		target.Age = this.Age;
		target.Gender = this.Gender;
		target.Marriage = this.Marriage;
		target.QQ = this.QQ;
		target.Email = this.Email;
		target.Address = this.Address;
		target.Mobile = this.Mobile;
		target.NickName = this.NickName;
		
		if(hasPortrait)
			target.Portrait = this.Portrait;
		else
			target.Portrait = null;
		return target;
	}
}
