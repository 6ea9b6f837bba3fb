/*
 * Exercises the account and coin rules directly through UserUtils, SkuUtils and MoneyServer
 * against the server the ServerCase base holds, without driving any screen. Each test turns result
 * codes into expected messages or figures, and the order of steps matters: a user must exist
 * before coins are earned, and a sign made on the server reaches the local records only after a
 * login or a history reload.
 */
package predictor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import predictor.money.MoneyServer;
import predictor.money.SkuUtils;
import predictor.ui.sign.SignData;
import predictor.user.UserInfo;
import predictor.user.UserLoginResultCodeUtils;
import predictor.user.UserUtils;
import predictor.x.MoneyUI;
import predictor.xdream.R;

/** The rules the server jobs rest on: the account codes and their words, the local coin records, the encrypted coin requests. */
public class ServerRulesTest extends ServerCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Maps a numeric account result code to its localized message, so the assertions compare
	 * against string resources rather than raw numbers.
	 */
	private String des(int code) {
		return UserLoginResultCodeUtils.GetDes(code, app);
	}

	@Test
	public void accountCodesMapToTheirMessages() throws Exception {
		UserInfo info = new UserInfo();
		info.User = "dup01";
		info.Password = "12345";
		info.solarBirthday = new Date();
		// A five-character password is refused before registering; the six-character one succeeds,
		// and repeating the identical call then reports the name as taken.
		assertEquals(app.getString(R.string.code_invalid_pwd), des(UserUtils.RegisterUser(info, app)));
		info.Password = "123456";
		assertEquals(app.getString(R.string.code_success), des(UserUtils.RegisterUser(info, app)));
		assertEquals(app.getString(R.string.code_user_have_registered), des(UserUtils.RegisterUser(info, app)));
		assertEquals(app.getString(R.string.code_user_not_registered), des(UserUtils.GetUserInfo("nobody", "123456", app).resultCode));
		// With the server stopped, looking up an existing user must report a network error, not an
		// unknown user.
		server.stop();
		assertEquals(app.getString(R.string.code_net_error), des(UserUtils.GetUserInfo("dup01", "123456", app).resultCode));
	}

	@Test
	public void loginCopiesServerRecordsIntoSkuUtils() throws Exception {
		signUp("records", "pass11");
		// The login copies the records in the background, so the test waits until the registration
		// record and the fate_time price are both present, with -1 meaning not loaded.
		waitFor(() -> SkuUtils.IsConsume("records", SkuUtils.USER_REG, app) && SkuUtils.GetPriceBySKU("fate_time", app) != -1);
		assertEquals(-30, SkuUtils.GetPriceBySKU("fate_time", app));
		assertEquals(50, SkuUtils.GetPriceBySKU(SkuUtils.USER_REG, app));
		assertFalse(SkuUtils.IsTodaySign("records", app));
		// Earning the daily sign through MoneyServer does not mark today signed locally; only the
		// history reload on the next line makes IsTodaySign true.
		assertEquals(1, MoneyServer.MakeMoney(0, "records", SkuUtils.SIGN_TODAY, 5, app));
		SkuUtils.LoadHistoryAndWirteThread(0, app);
		waitFor(() -> SkuUtils.IsTodaySign("records", app));
	}

	@Test
	public void encryptedCoinRequestsReadByTheServer() throws Exception {
		signUp("张三丰", "pass12");
		assertEquals(0, MoneyServer.MakeMoney(0, "张三丰", SignData.sign_today_x3, 10, app));
		assertEquals(1, MoneyServer.MakeMoney(0, "张三丰", SkuUtils.SIGN_TODAY, 5, app));
		assertEquals("今天您已经签到了", MoneyUI.GetCodeDes(MoneyServer.MakeMoney(0, "张三丰", SkuUtils.SIGN_TODAY, 5, app), app));
		assertEquals(7, MoneyServer.MakeMoney(0, "张三丰", "no_such_duty", 5, app));
		// 55 is the 50 granted at registration plus the single 5-coin daily sign that returned 1;
		// the other requests added nothing.
		assertEquals(55, MoneyServer.GetUserHistoryInfo(0, "张三丰", false, app).money);
		assertEquals(5, MoneyServer.Consume(0, "张三丰", "pass13", "fate_time", app));
		assertEquals(6, MoneyServer.Consume(0, "张三丰", "pass12", "fate_time", app));
	}

	@Test
	public void signHistoryRestoredFromTheServerAtLogin() throws Exception {
		// Registering without logging in leaves the local sign cache empty, so the sign made next
		// on the server can only show up through the login.
		register("mover", "pass14");
		assertEquals(1, MoneyServer.MakeMoney(0, "mover", SkuUtils.SIGN_TODAY, 5, app));
		logIn("mover", "pass14");
		waitFor(() -> SignData.isTodaySign(app));
		assertEquals("每日签到", SignData.getSignDataCache(app, "mover").values().iterator().next().get(0).name);
	}
}
