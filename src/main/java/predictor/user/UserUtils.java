/*
 * Wraps a remote user service behind static calls for login, registration, password change,
 * password recovery, portrait download and profile update. Each call fills a URL template from
 * BASE_URL with URL-encoded arguments, usually fetches the reply with
 * Internet.GetStringFromServer, and reads a reply that parses as an integer as a result code.
 * Login can instead parse the reply into a UserInfo and keeps the caller's password on it, which
 * ChangePassword and ModifyUser later send from userInfo.Password. ModifyUser posts through Apache
 * HttpClient with an optional multipart portrait, and its three-argument form retries once through
 * Internet.getIpAddress. Passwords are replaced with asterisks before URLs are logged.
 */
package predictor.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

import predictor.utilies.Internet;

public class UserUtils
{
    /**
     * Prefix of every URL template below, so changing it moves all endpoints together.
     */
    public static final String BASE_URL = "http://www.fortune-service.example:2048/";	

    /**
     * The %s slots are filled positionally by String.format, and callers encode each value first
     * so that characters such as & or spaces cannot split the query.
     */
    public static final String LOGIN_URL = BASE_URL + "WebXmlSources/UserLogin.aspx?User=%s&Password=%s";
    
    /**
     * RegisterUser always fills HasPortrait with "false".
     */
    public static final String REGISTER_URL = BASE_URL + "WebXmlSources/UserRegister.aspx?User=%s&Password=%s&Birthday=%s&Gender=%s&HasPortrait=%s";
    
    public static final String UPLOAD_PORTRAIT_URL = BASE_URL + "WebXmlSources/UploadPortait.aspx?User=%s&Password=%s";
    
    /**
     * The twelve slots must stay in the same order as the String.format arguments in ModifyUser,
     * since they are matched by position only.
     */
    public static final String MODIFY_URL = BASE_URL + "WebXmlSources/ModifyUserInfo.aspx?User=%s&Password=%s&NickName=%s&Name=%s&Email=%s&Address=%s&Birthday=%s&Gender=%s&Phone=%s&QQ=%s&Marriage=%s&HasPortrait=%s";
   
    public static final String CHANGE_PASSWORD_URL = BASE_URL + "WebXmlSources/ModifyPassword.aspx?User=%s&OldPassword=%s&NewPassword=%s";
    
    public static final String GET_PASSWORD_URL = BASE_URL + "WebXmlSources/GetPassword.aspx?User=%s&Email=%s";
    
    
    
    /**
     * 100 = //网络不可用
     * 200 = //其他服务器异常错误
     */
    public static class LoginUserInfo
    {
    	/**
    	 * Stays null unless the reply was parsed into at least one user record.
    	 */
    	public UserInfo userInfo;
    	
    	/**
    	 * Only a numeric reply or a parse failure overwrites this default. After a successful
    	 * parse it keeps 100, so success shows as a non-null userInfo, not as this code.
    	 */
    	public int resultCode = 100;
    }

    // 日志中隐藏密码
    private static String maskPassword(String url, String password)
    {
    	if(password == null || password.length() == 0)
    	{
    		return url;
    	}
    	return url.replace(password, "******");
    }

    /**
     * 登陆
     */
    public static LoginUserInfo GetUserInfo(String user,String password,Context c)
    {
    	String url = String.format(LOGIN_URL, URLEncoder.encode(user),URLEncoder.encode(password));
    	System.out.println("登陆链接--->"+maskPassword(url, URLEncoder.encode(password)));
		String result = Internet.GetStringFromServer(url,c);
		
		LoginUserInfo state = new LoginUserInfo();
		if(result != null)
		{
			try
			{	
		    	// A reply that parses as an integer is a status code from the service. Any other
		    	// reply falls to the catch block and is parsed as user data.
		    	int tmpResultCode = Integer.parseInt(result);
		    	
		    	state.userInfo = null;
		    	
		    	state.resultCode = tmpResultCode;
		    }
			catch(Exception e)
			{		
				try
				{
					ParseUserInfo parseUserInfo = new ParseUserInfo(result);
					
					List<UserInfo> userInfoArrays = parseUserInfo.GetList();
					
					// An empty list makes get(0) throw, which the inner catch turns into code 200.
					state.userInfo = userInfoArrays.get(0);
				}
				catch (Exception e1)
				{
					state.userInfo = null;
					
					state.resultCode = 200;
				}

			}
		}
		else
		{
			// A null reply becomes 100, the "network unavailable" case in the class comment.
			state.userInfo = null;
			
			state.resultCode = 100;
		}	
		
		if(state.userInfo != null)
		{
			// Keeps the password the caller typed on the record, because later calls authenticate
			// with userInfo.Password.
			state.userInfo.Password = password;
		}
		
		return state;
    }    
    
    
	/**
	 * 注册，不包括头像
	 */
	public static int RegisterUser(UserInfo userInfo,Context c)
	{		
		// Hour precision with Locale.US digits, for example "1990-01-27 00". After encoding, the
		// space is sent as "+".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH",Locale.US);
		
		String safeBirthday = df.format(userInfo.solarBirthday);
		
		String safeGender = String.valueOf(userInfo.Gender);
		
		String url = String.format(REGISTER_URL, URLEncoder.encode(userInfo.User),URLEncoder.encode(userInfo.Password),URLEncoder.encode(safeBirthday),safeGender,"false");
	
		String result = Internet.GetStringFromServer(url,c);
		
		System.out.println("注册链接-->"+maskPassword(url, URLEncoder.encode(userInfo.Password)));
		// Stays 200 when the reply is null or not an integer, because parseInt throws in both
		// cases.
		int resultCode = 200;
		try
		{
			resultCode = Integer.parseInt(result);
		}
		catch (Exception e)
		{
		
		}
		System.out.println("注册结果————>"+result);
		return resultCode;
	}

	/**
	 * 修改密码
	 */
	public static int ChangePassword(UserInfo userInfo,String newPassword,Context c)
	{
		String url = String.format(CHANGE_PASSWORD_URL, URLEncoder.encode(userInfo.User),URLEncoder.encode(userInfo.Password),URLEncoder.encode(newPassword));
		
		String result = Internet.GetStringFromServer(url,c);
		// Nests the masking so that both the old and the new password are hidden.
		System.out.println("修改 链接-->"+maskPassword(maskPassword(url, URLEncoder.encode(userInfo.Password)), URLEncoder.encode(newPassword)));
		// A null reply gives 100 and a non-numeric reply gives -1. parseInt(null) throws, so the
		// 100 survives the try block.
		int resultCode = (result == null) ? 100 : -1;		
		try
		{
			resultCode = Integer.parseInt(result);
		} catch (Exception e)
		{
			
		}
		
		System.out.println("修改密码结果————>"+result);
		return resultCode;
	}
	
	/**
	 * 找回密码
	 */
	public static int GetPassword(String user,String email,Context c)
	{
		String url = String.format(GET_PASSWORD_URL, URLEncoder.encode(user),URLEncoder.encode(email));
		
		String result = Internet.GetStringFromServer(url,c);
		System.out.println("找回密码 链接-->"+url);
		// Same scheme as ChangePassword: null gives 100, a non-integer reply gives -1, otherwise
		// the parsed value.
		int resultCode = (result == null) ? 100 : -1;	
		
		try
		{
			resultCode = Integer.parseInt(result);
		} catch (Exception e)
		{
			
		}
		
		System.out.println("找回密码结果————>"+result);
		
		return resultCode;
	}
		 

    /**
     * Looks up the portrait URL through PortraitUtils, downloads the bytes, decodes them and saves
     * the raw bytes to the user's local portrait file. Returns null when there is no URL, the
     * download is empty, or decoding yields nothing.
     */
    public static Bitmap GetUserPortrait(UserInfo userInfo,Context c)
    {
		Bitmap result = null;
		PortraitUtils.PortraitInfo portraitInfo = PortraitUtils.getPortraitInfo(userInfo.User,c);
		
		if(portraitInfo!=null && portraitInfo.Url!=null && !portraitInfo.Url.equals("") )
		{
			byte[] array = Internet.GetDataFromServer(portraitInfo.Url,c);
			
			if(array != null && array.length != 0)
			{
				try
				{
					// Decoding happens before the file write, so a failed write still returns the
					// bitmap. decodeByteArray returns null rather than throwing on undecodable
					// data, and those bytes are still written.
					result = BitmapFactory.decodeByteArray(array, 0, array.length);
					
					FileOutputStream fs = new FileOutputStream(UserLocal.GetUserPortraitFileName(userInfo.User));
					
					try
					{
						fs.write(array);
					}
					finally
					{
						// Closing in finally releases the stream even when write throws.
						fs.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return result;
    }
	
	// 先按域名提交，失败后改用IP地址重试
	public static int ModifyUser(String localFileName,UserInfo userInfo,Context c)
	{
		// Only 1 counts as success. Any other code, including 100 from a transport failure,
		// triggers a single retry with useIp set.
		int result = ModifyUser(localFileName, userInfo,false,c);		
			
		if(result != 1)
		{
			result = ModifyUser(localFileName, userInfo,true,c);
		}
		
		return result;
	}			

	/**
	 * 更新用户信息（不包括密码）, 包括头像
	 */
	public static int ModifyUser(String localFileName,UserInfo userInfo,boolean useIp,Context c)
	{		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH",Locale.US);
		
		String safeBirthday = df.format(userInfo.solarBirthday);
		
		String safeGender = String.valueOf(userInfo.Gender);
		
		// "true" whenever a file name is given; the file's existence is not checked here.
		String safeHasPortrait = (localFileName==null)?"false":"true";
		
		String url = String.format(MODIFY_URL,
				URLEncoder.encode(userInfo.User),
				URLEncoder.encode(userInfo.Password),
				URLEncoder.encode(userInfo.NickName),
				URLEncoder.encode(userInfo.RealName),
				URLEncoder.encode(userInfo.Email),
				URLEncoder.encode(userInfo.Address),
				URLEncoder.encode(safeBirthday),
				safeGender,
				URLEncoder.encode(userInfo.Mobile),
				URLEncoder.encode(userInfo.QQ),
				String.valueOf(userInfo.Marriage),	
				safeHasPortrait
				);
		
		if(useIp)
		{
			// The URL returned by Internet.getIpAddress replaces the original before the POST is
			// built.
			url = Internet.getIpAddress(url,c);
		}
		
		
		// A new client is created on each call, and each return path below shuts its connection
		// manager down.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
        CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		HttpPost httppost = new HttpPost(url);
		
		System.out.println("修改--->"+maskPassword(url, userInfo.Password));    
		
		// Without a file the POST has no body, and every field travels in the query string.
		if(localFileName!=null) //需要上传头像
		{
			File file = new File(localFileName);	 
			
			MultipartEntity mpEntity = new MultipartEntity(); //文件传输  
	
			ContentBody cbFile = new FileBody(file, "image/*");    
	
			mpEntity.addPart("portrait", cbFile);  					
        
			httppost.setEntity(mpEntity);
		}
		
		// Stays 100 if the response carries no entity.
		int returnValue = 100;
		HttpResponse response = null;
		try
		{
			response = httpclient.execute(httppost);
		}
		catch (Exception e)
		{			
			e.printStackTrace();					
			httpclient.getConnectionManager().shutdown();
			// A request failure returns 100, which makes the two-step ModifyUser retry.
			return 100;
		}
		
		HttpEntity resEntity = response.getEntity();
		
		System.out.println(response.getStatusLine());   		
		if (resEntity != null) 
		{ 
			try
			{
				String result=EntityUtils.toString(resEntity,"utf-8");  
				
				// A body that is not an integer throws here, so the catch below returns 100.
				int resultCode = Integer.parseInt(result);
				
				returnValue = resultCode;
		    	
		    	System.out.println("返回结果："+result);
		    	
				resEntity.consumeContent();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				httpclient.getConnectionManager().shutdown();
				return 100;
			}
    	
		}  

		httpclient.getConnectionManager().shutdown();
		return returnValue;
	}
}
