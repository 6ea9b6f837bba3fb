/*
 * Walks the account screens end to end against a stub server started before each test and stopped
 * after it: registering and logging out from the My tab, password login, a platform login that
 * first binds a new account and later reuses it through AcLastLogin, password recovery by email,
 * password change and profile editing. Robolectric does not run the activities a screen starts, so
 * each test reads the started intent, builds the target activity from it, and hands its result
 * back with receiveResult as the system would. Server replies arrive later, so the tests wait for
 * finishing screens or toasts through Steps.until and Steps.untilToast before asserting.
 */
package predictor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import predictor.cropview.AcCropperPhoto;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.user.UserUtils;
import predictor.xdream.R;
import stubserver.StubServer;

/** Register, log in (password and last platform), log out, recover and change the password, edit the profile: through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Stopped in down after every test; one test stops it earlier so that the save hits a dead
	 * connection.
	 */
	private StubServer server;
	private Context app;

	@Before
	public void up() throws Exception {
		Steps.graphics();
		server = Steps.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void down() {
		server.stop();
	}

	@Test
	public void registerOnMyTabThenLogOut() throws Exception {
		ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class).setup();
		Steps.updateChecked();
		AcMain m = main.get();
		Steps.click(Steps.window(m), R.id.ll_user);
		final AcUserLogin login = Steps.open(m, AcUserLogin.class);
		View w = Steps.window(login);
		((ViewGroup) w.findViewById(R.id.ll_tab_group)).getChildAt(1).performClick();
		Steps.type(w, R.id.et_register_username, "青松");
		Steps.type(w, R.id.et_register_password, "pine123");
		Steps.click(w, R.id.tv_register_birthday);
		// Accepting the birthday dialog untouched keeps its default date, which the field then
		// shows in lunar form, starting with 1990年正月初一.
		Steps.dialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(((TextView) w.findViewById(R.id.tv_register_birthday)).getText().toString().startsWith("1990年正月初一"));
		Steps.click(w, R.id.btn_register);
		// Registering also logs the user in and finishes the login screen with RESULT_OK; AcMain
		// reads the new name only when it resumes, hence the pause and resume right after.
		Steps.until("registered and logged in", () -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		main.pause().resume();
		assertEquals("青松", ((TextView) m.findViewById(R.id.tv_name)).getText().toString());
		// 50 coins is the reward for registering, the account's first coin record.
		assertEquals(50, predictor.money.MoneyServer.GetUserHistoryInfo(0, "青松", false, app).money);

		Steps.click(Steps.window(m), R.id.ll_user);
		AcUserDetail detail = Steps.open(m, AcUserDetail.class);
		Steps.tapText(Steps.window(detail), "退出登录");
		assertTrue(detail.isFinishing());
		assertFalse(UserLocal.IsLogin(app));
		main.pause().resume();
		// After logging out, the resumed main screen falls back to its login prompt instead of a
		// user name.
		assertEquals("点击登录", ((TextView) m.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void logInWithPassword() throws Exception {
		Steps.signIn(app, "lantern", "light88");
		// signIn leaves the user logged in; clearing the login flag keeps the stored user but
		// makes the login screen ask for a password again.
		UserLocal.WriteLogin(false, app);
		final AcUserLogin login = Robolectric.buildActivity(AcUserLogin.class, new Intent(app, AcUserLogin.class)).setup().get();
		View w = Steps.window(login);
		Steps.type(w, R.id.et_username, "lantern");
		Steps.type(w, R.id.et_password, "light99");
		Steps.click(w, R.id.btn_login);
		// A wrong password brings an error toast and keeps the screen open; the correct one on the
		// second try finishes it.
		Steps.untilToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		Steps.type(w, R.id.et_password, "light88");
		Steps.click(w, R.id.btn_login);
		Steps.until("logged in", () -> login.isFinishing());
		assertTrue(UserLocal.IsLogin(app));
		assertEquals("lantern", UserLocal.ReadUser(app).User);
	}

	@Test
	public void platformAccountBoundThenLastPlatformLogin() throws Exception {
		final AcUserLogin first = Robolectric.buildActivity(AcUserLogin.class, new Intent(app, AcUserLogin.class)).setup().get();
		Steps.click(Steps.window(first), R.id.ll_sina);
		// For an account not yet known, tapping the platform button starts AcPlatformRegister with
		// a generated id and display name in its extras.
		Steps.until("a new 微博 user is asked to register", () -> shadowOf(first).peekNextStartedActivity() != null);
		Intent bind = Steps.started(first, AcPlatformRegister.class);
		String id = bind.getStringExtra(AcPlatformRegister.intent_id), name = bind.getStringExtra(AcPlatformRegister.intent_name);
		assertTrue(id, id.startsWith("WEIBO_") && name.startsWith("微博用户"));
		final AcPlatformRegister register = Robolectric.buildActivity(AcPlatformRegister.class, bind).setup().get();
		View w = Steps.window(register);
		Steps.click(w, R.id.btn_ok);
		// The bind screen refuses to go on without a birthday; picking the dialog's default date
		// then lets it finish.
		assertEquals("请输入生日", ShadowToast.getTextOfLatestToast());
		Steps.click(w, R.id.et_register_birthday);
		Steps.dialog().findViewById(R.id.btn_ok).performClick();
		Steps.click(w, R.id.btn_ok);
		Steps.until("bound", () -> register.isFinishing());
		// Handing the bind screen's result back is what makes the first login screen finish and
		// remember the platform.
		shadowOf(first).receiveResult(bind, shadowOf(register).getResultCode(), null);
		assertTrue(first.isFinishing());
		assertEquals("SINA", UserLoginFragment.getPlatformLoginInfo(app).platform);

		// With a platform login remembered, a new login screen finishes at once and starts
		// AcLastLogin instead of showing its form.
		UserLocal.WriteLogin(false, app);
		AcUserLogin login = Robolectric.buildActivity(AcUserLogin.class, new Intent(app, AcUserLogin.class)).setup().get();
		Steps.idle();
		assertTrue(login.isFinishing());
		final AcLastLogin last = Steps.open(login, AcLastLogin.class);
		View l = Steps.window(last);
		assertEquals("上次使用微博账号登录", ((TextView) l.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(name, ((TextView) l.findViewById(R.id.tv_name)).getText().toString());
		Steps.click(l, R.id.btn_ok);
		Steps.until("logged in again", () -> last.isFinishing());
		assertTrue(UserLocal.IsLogin(app));
		// The stored user name is the generated platform id from the bind intent, not the display
		// name.
		assertEquals(id, UserLocal.ReadUser(app).User);
	}

	@Test
	public void aPasswordWithAnAmpersandRegistersAndLogsIn() throws Exception {
		// The password holds an ampersand; signIn must still return the user, so registration and
		// login both have to carry it intact.
		assertEquals("birch", Steps.signIn(app, "birch", "bark&leaf").User);
	}

	@Test
	public void recoverPassword() throws Exception {
		UserInfo u = Steps.signIn(app, "willow", "green77");
		u.Email = "willow@mail.example";
		// Recovery checks the email on the account, so it is saved first; ModifyUser with a null
		// first argument is expected to return 1 here.
		assertEquals(1, UserUtils.ModifyUser(null, u, app));
		UserLocal.WriteLogin(false, app);
		AcUserLogin login = Robolectric.buildActivity(AcUserLogin.class, new Intent(app, AcUserLogin.class)).setup().get();
		Steps.click(Steps.window(login), R.id.tv_forgetPassword);
		final AcUserGetPassword get = Steps.open(login, AcUserGetPassword.class);
		View w = Steps.window(get);
		Steps.type(w, R.id.et_username, "willow");
		Steps.click(w, R.id.btn_ok);
		// An empty email is refused at once by the screen; a wrong one is refused only after the
		// server answers, and the matching one finishes the screen.
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		Steps.type(w, R.id.et_email, "other@mail.example");
		Steps.click(w, R.id.btn_ok);
		Steps.untilToast("邮箱不正确");
		Steps.type(w, R.id.et_email, "willow@mail.example");
		Steps.click(w, R.id.btn_ok);
		Steps.untilToast("找回密码请求成功");
		assertTrue(get.isFinishing());
		// The stub server keeps outgoing mail in its outbox; the first message must carry the
		// address, the user name and the current password.
		assertEquals("willow@mail.example: willow / green77", server.outbox.get(0));
	}

	@Test
	public void changePasswordRefusesWrongOldOne() throws Exception {
		Steps.signIn(app, "maple", "red2024");
		AcUserDetail detail = Robolectric.buildActivity(AcUserDetail.class, new Intent(app, AcUserDetail.class)).setup().get();
		Steps.click(Steps.window(detail), R.id.tv_change_password);
		Intent change = Steps.started(detail, AcUserChangePassword.class);
		final AcUserChangePassword ac = Robolectric.buildActivity(AcUserChangePassword.class, change).setup().get();
		View w = Steps.window(ac);
		Steps.type(w, R.id.et_old_password, "red2000");
		Steps.type(w, R.id.et_new_password, "gold2025");
		Steps.click(w, R.id.btn_ok);
		Steps.untilToast("用户名或密码错误");
		assertFalse(ac.isFinishing());
		Steps.type(w, R.id.et_old_password, "red2024");
		Steps.click(w, R.id.btn_ok);
		Steps.until("changed", () -> ac.isFinishing());
		// A successful change also finishes the detail screen and logs the user out, and
		// afterwards the new password fetches the user's record.
		shadowOf(detail).receiveResult(change, shadowOf(ac).getResultCode(), null);
		assertTrue(detail.isFinishing());
		assertFalse(UserLocal.IsLogin(app));
		assertNotNull(UserUtils.GetUserInfo("maple", "gold2025", app).userInfo);
	}

	@Test
	public void editProfileWithCroppedPortrait() throws Exception {
		Steps.signIn(app, "cedar", "wood123");
		final AcUserDetail detail = Robolectric.buildActivity(AcUserDetail.class, new Intent(app, AcUserDetail.class)).setup().get();
		View w = Steps.window(detail);
		// The nickname mixes Chinese characters, spaces and an ampersand; it must come back from
		// the server exactly as typed.
		Steps.type(w, R.id.et_nickname, "小松 & 竹");
		Steps.type(w, R.id.et_email, "cedar@mail.example");
		Steps.click(w, R.id.tv_gender);
		Steps.tapItem(Steps.dialog().getWindow().getDecorView(), "女");
		assertEquals("女", ((TextView) w.findViewById(R.id.tv_gender)).getText().toString());
		Steps.click(w, R.id.iv_portrait);
		Intent pick = Steps.started(detail, AcGetImage.class);
		AcGetImage get = Robolectric.buildActivity(AcGetImage.class, pick).setup().get();
		Steps.click(Steps.window(get), R.id.text2);
		Intent gallery = shadowOf(get).getNextStartedActivity();
		assertEquals("android.intent.action.GET_CONTENT", gallery.getAction());
		// The gallery pick is answered with a 300x200 red JPEG written to external storage by
		// image.
		File photo = image(new File(Environment.getExternalStorageDirectory(), "DCIM/p1.jpg"), Color.RED);
		shadowOf(get).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = Steps.started(get, AcCropperPhoto.class);
		AcCropperPhoto cropper = Robolectric.buildActivity(AcCropperPhoto.class, crop).setup().get();
		Steps.idle();
		Steps.click(Steps.window(cropper), R.id.btnSave);
		assertTrue(cropper.isFinishing());
		shadowOf(get).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
		assertTrue(get.isFinishing());
		// Both the result code and the result intent are passed on, so the detail screen receives
		// the cropped picture and shows it in the portrait view.
		shadowOf(detail).receiveResult(pick, shadowOf(get).getResultCode(), shadowOf(get).getResultIntent());
		assertNotNull(((ImageView) w.findViewById(R.id.iv_portrait)).getDrawable());
		Steps.click(w, R.id.btn_save);
		Steps.untilToast("用户资料修改成功");
		assertTrue(detail.isFinishing());
		UserInfo saved = UserUtils.GetUserInfo("cedar", "wood123", app).userInfo;
		assertEquals("小松 & 竹", saved.NickName);
		assertEquals("cedar@mail.example", saved.Email);
		assertEquals(UserInfo.GENDER_FEMALE, saved.Gender);
		assertEquals(saved.PortraitUrl, UserLocal.ReadUser(app).PortraitUrl);
		// A saved portrait URL that is not the default image shows the upload went through, and
		// the local user record holds the same URL.
		assertFalse(saved.PortraitUrl.endsWith("default.png"));
	}

	@Test
	public void profileNotReportedSavedWhenTheServerFails() throws Exception {
		Steps.signIn(app, "birch", "bark456");
		final AcUserDetail detail = Robolectric.buildActivity(AcUserDetail.class, new Intent(app, AcUserDetail.class)).setup().get();
		Steps.type(Steps.window(detail), R.id.et_nickname, "白桦");
		// The server stops after typing but before saving, so the save request fails.
		server.stop();
		Steps.click(Steps.window(detail), R.id.btn_save);
		Steps.untilToast("网络连接失败，请检查网络");
		// The screen still closes, but with RESULT_CANCELED, and the locally stored nickname stays
		// the user name it had.
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
		assertEquals("birch", UserLocal.ReadUser(app).NickName);
	}

	/**
	 * Writes a solid-color 300x200 bitmap to f, creating missing parent directories, as PNG when
	 * the name ends with .png and as JPEG at quality 90 otherwise, and returns f.
	 */
	static File image(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}
}
