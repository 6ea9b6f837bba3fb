/*
 * Checks simplified/traditional conversion and when the app applies it. Translation converts with
 * dictionaries loaded from two raw resources. MyUtil.TranslateChar keeps simplified text only
 * under the default mainland locale and converts it under the Hong Kong and US English qualifiers.
 * Under a Taiwan locale, dialogs built by the app and the main screen's person line show
 * traditional text.
 */
package predictor.utilies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import predictor.myview.DateSelectorTime;
import predictor.myview.DateSelectorTimeHour;
import predictor.ui.AcMain;
import predictor.ui.UploadDialog;
import predictor.ui.smfragment.SpUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

/** Simplified and traditional characters through R.raw.fan/jian, and the locale rule of MyUtil.TranslateChar. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void convertsBothWays() {
		// The dictionaries must be loaded before either conversion is called; Latin letters and
		// punctuation pass through unchanged both ways.
		Translation.InitDictionary(R.raw.fan, R.raw.jian, app);
		assertEquals("每日運勢：簡體與繁體轉換，ok!", Translation.ToTradition("每日运势：简体与繁体转换，ok!"));
		assertEquals("每日运势：简体与繁体转换，ok!", Translation.ToSimple("每日運勢：簡體與繁體轉換，ok!"));
		// Text that is already traditional comes back as it is, and null gives null.
		assertEquals("運勢", Translation.ToTradition("運勢"));
		assertNull(Translation.ToTradition(null));
	}

	@Test
	public void onlyMainlandChinaKeepsSimplified() {
		assertEquals("开运黄历", MyUtil.TranslateChar("开运黄历", app));
		RuntimeEnvironment.setQualifiers("zh-rHK");
		assertEquals("開運黃歷", MyUtil.TranslateChar("开运黄历", app));
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertEquals("開運黃歷", MyUtil.TranslateChar("开运黄历", app));
	}

	/** The app's own dialogs and the 算命 tab's no-person line go through the same translation as the screens' layout text. */
	@Test
	public void dialogsAndTheNoPersonLineFollowTheLocale() {
		RuntimeEnvironment.setQualifiers("zh-rTW");
		// Resetting the static field makes SpUtils start without a chosen person, which the last
		// assertion of this test depends on.
		ReflectionHelpers.setStaticField(SpUtils.class, "sp", null); // an earlier test's person stays in its static cache
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		DateSelectorTime date = new DateSelectorTime(main, true);
		assertEquals("公歷", text(date.findViewById(R.id.tb_switch)));
		assertEquals("出生時間", text(date.findViewById(R.id.tv_hour_hint)));
		assertEquals("確定", text(new DateSelectorTimeHour(main).findViewById(R.id.btn_ok)));
		View body = new UploadDialog(main).findViewById(R.id.tv_version);
		// The update dialog's title is the first child of the group that holds tv_version.
		assertEquals("新版本更新內容", text(((ViewGroup) body.getParent()).getChildAt(0)));
		assertEquals("當前測算的人：未選擇，點此選擇", text(main.findViewById(R.id.tv_sm_person)));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
