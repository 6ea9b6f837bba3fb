/*
 * Tapping the background view counts as accepting the agreement. A logged-in user with a non-empty
 * ChatUser has the agreement saved under their account and moves on to the main love-match screen,
 * and this screen closes. Any other user is sent to login with a toast, and this screen stays open
 * underneath.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import predictor.ui.AcUserLogin;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.xdream.R;

public class AcLoveMatchAgreement extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setStatusBarNavigationBar();
		setContentView(R.layout.love_sure_pop_layout);
		
		findViewById(R.id.iv_background).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserInfo info=UserLocal.ReadUser(AcLoveMatchAgreement.this);
				if(UserLocal.IsLogin(AcLoveMatchAgreement.this)&&info!=null)
				{
					// Being logged in is not enough; without a chat account the user gets the
					// need_login message instead of login_first.
					if(info.ChatUser!=null&&!info.ChatUser.equals(""))
					{
						UserLocal.setAgreement(true, info.User,AcLoveMatchAgreement.this);
						Intent intent = new Intent(AcLoveMatchAgreement.this, AcMainLoveMatch.class);
						startActivity(intent);
						finish();
					}
					else
					{
						Intent intent = new Intent(AcLoveMatchAgreement.this, AcUserLogin.class);
						startActivity(intent);
						
						Toast.makeText(AcLoveMatchAgreement.this, R.string.need_login, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Intent intent = new Intent(AcLoveMatchAgreement.this, AcUserLogin.class);
					startActivity(intent);
					
					Toast.makeText(AcLoveMatchAgreement.this, R.string.login_first, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
