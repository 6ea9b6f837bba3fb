/*
 * Maps numeric result codes from login and account operations to localized message strings. The
 * String overload parses the code first and falls back to -1 on failure. The int overload starts
 * from an unknown-error message with the code appended and replaces it for codes it knows.
 */
package predictor.user;

import android.content.Context;

import predictor.xdream.R;

public class UserLoginResultCodeUtils {
	public static String GetDes(String code,Context c)
	{
		int iCode=-1;
		try
		{
			// Non-numeric or null input leaves iCode at -1, which is then shown as the
			// unknown-error text followed by ":-1".
			iCode=Integer.parseInt(code);
		}
		catch(Exception e)
		{
			
		}		
		return GetDes(iCode,c);
		
	}
	
	public static String GetDes(int code,Context c)
	{
		// E.g. code 42 yields the unknown-error string followed by ":42"; only codes 1 through 15,
		// 100 and 200 have their own text.
		String des =c.getString(R.string.code_unknown_error)+":"+code;
		switch(code)
		{
		case 1:
			des= c.getString(R.string.code_success);
			break;
		case 2:
			des= c.getString(R.string.code_user_empty);
			break;
		case 3:
			des= c.getString(R.string.code_pwd_empty);
			break;
		case 4:
			des= c.getString(R.string.code_account_invalid);
			break;
		case 5:
			des= c.getString(R.string.code_register_fail);
			break;
		case 6:
			des= c.getString(R.string.code_birthday_empty);
			break;
		case 7:
			des= c.getString(R.string.code_gender_empty);
			break;
		case 8:
			des= c.getString(R.string.code_not_login);
			break;
		case 9:
			des= c.getString(R.string.operation_fail);
			break;
		case 10:
			des= c.getString(R.string.code_user_have_registered);
			break;
		case 11:
			des= c.getString(R.string.code_user_not_registered);
			break;
		case 12:
			des= c.getString(R.string.code_not_vailid_email);
			break;
		case 13:
			des= c.getString(R.string.code_no_email);
			break;
		case 14:
			des= c.getString(R.string.code_invalid_pwd);
			break;
		case 15:
			des= c.getString(R.string.code_not_image);
			break;
		case 100:
			des= c.getString(R.string.code_net_error);
			break;
		case 200:
			des= c.getString(R.string.err_net_busy);
			break;
		}
		return des;
	}
}
