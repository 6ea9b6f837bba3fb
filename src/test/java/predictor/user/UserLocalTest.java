/*
 * Tests the user stored on the device through UserLocal. A fresh store has no user and is logged
 * out, and a written user reads back field by field. Logging out keeps the user, a missing solar
 * birthday is computed from the lunar one, and the agreement flag is kept per user name. It also
 * maps user-server result codes, given as numbers or strings, to messages.
 */
package predictor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.xdream.R;

/** The signed-in user kept on the device, and the words for the user server's codes. */
@RunWith(RobolectricTestRunner.class)
public class UserLocalTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);

	/**
	 * Builds a female, not-single user whose lunar birthday is parsed to the hour; a null solar
	 * argument leaves solarBirthday null, so WriteUser has to fill it in.
	 */
	private UserInfo user(String lunar, String solar) throws Exception {
		UserInfo u = new UserInfo();
		u.User = "yew";
		u.Password = "bark123";
		u.NickName = "紫杉";
		u.Birthday = f.parse(lunar);
		u.solarBirthday = solar == null ? null : f.parse(solar);
		u.Gender = UserInfo.GENDER_FEMALE;
		u.Marriage = UserInfo.MARRIAGE_NOT_SINGLE;
		u.QQ = "10001";
		return u;
	}

	@Test
	public void nobodyUntilAUserIsWritten() throws Exception {
		assertNull(UserLocal.ReadUser(c));
		assertFalse(UserLocal.IsLogin(c));
		// On a fresh store ReadApply already answers true.
		assertTrue(UserLocal.ReadApply(c));
		UserLocal.WriteUser(user("1990-01-01 15", "1990-01-27 15"), c);
		UserLocal.WriteLogin(true, c);
		UserInfo u = UserLocal.ReadUser(c);
		assertTrue(UserLocal.IsLogin(c));
		assertEquals("紫杉", u.NickName);
		assertEquals("1990-01-01 15", f.format(u.Birthday));
		assertEquals("1990-01-27 15", f.format(u.solarBirthday));
		assertEquals(UserInfo.MARRIAGE_NOT_SINGLE, u.Marriage);
		assertEquals("10001", u.QQ);
		UserLocal.WriteLogin(false, c);
		assertFalse(UserLocal.IsLogin(c));
		assertEquals("yew", UserLocal.ReadUser(c).User); // kept for the next login
	}

	@Test
	public void solarBirthdayWorkedOutFromTheLunarOne() throws Exception {
		UserLocal.WriteUser(user("1990-01-01 15", null), c); // lunar new year 1990, afternoon
		// The expected value is the solar day of that lunar new year; the hour 15 is carried over
		// unchanged.
		assertEquals("1990-01-27 15", f.format(UserLocal.ReadUser(c).solarBirthday));
	}

	@Test
	public void aUserWithoutBirthdayIsStillWritten() throws Exception {
		UserInfo u = user("1990-01-01 15", null);
		// Both birthdays are now null, so nothing can be computed, yet the rest of the user is
		// still stored and read back.
		u.Birthday = null;
		UserLocal.WriteUser(u, c);
		assertEquals("紫杉", UserLocal.ReadUser(c).NickName);
		assertNull(UserLocal.ReadUser(c).Birthday);
	}

	@Test
	public void agreementIsPerUser() {
		UserLocal.setAgreement(true, "yew", c);
		assertTrue(UserLocal.getAgreement("yew", c));
		assertFalse(UserLocal.getAgreement("oak", c));
	}

	@Test
	public void serverCodesInWords() {
		assertEquals("用户名或密码错误", UserLoginResultCodeUtils.GetDes(4, c));
		assertEquals("该用户名已被注册", UserLoginResultCodeUtils.GetDes("10", c));
		assertEquals("邮箱不正确", UserLoginResultCodeUtils.GetDes(12, c));
		assertEquals("网络连接失败，请检查网络", UserLoginResultCodeUtils.GetDes(100, c));
		assertEquals("服务器繁忙，请稍后再试", UserLoginResultCodeUtils.GetDes(200, c));
		// An unknown numeric code such as 99 yields the unknown-error string with ":99" appended,
		// and a non-numeric string such as "abc" is reported as code -1.
		assertEquals(c.getString(R.string.code_unknown_error) + ":99", UserLoginResultCodeUtils.GetDes(99, c));
		assertEquals("未知错误:-1", UserLoginResultCodeUtils.GetDes("abc", c));
	}
}
