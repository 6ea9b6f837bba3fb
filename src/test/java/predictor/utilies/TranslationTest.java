package predictor.utilies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.util.MyUtil;
import predictor.xdream.R;

/** Simplified and traditional characters through R.raw.fan/jian, and the locale rule of MyUtil.TranslateChar. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void convertsBothWays() {
		Translation.InitDictionary(R.raw.fan, R.raw.jian, app);
		assertEquals("每日運勢：簡體與繁體轉換，ok!", Translation.ToTradition("每日运势：简体与繁体转换，ok!"));
		assertEquals("每日运势：简体与繁体转换，ok!", Translation.ToSimple("每日運勢：簡體與繁體轉換，ok!"));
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
}
