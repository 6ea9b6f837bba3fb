/*
 * Holds a shared ad score and reports true for any default locale other than zh-CN, such as zh-TW.
 */
package predictor.ui;

import java.util.Locale;

public class CommonData {
	public static int AdScore = 0;
	public static boolean isTrandition() {
		Locale locale;
		locale = Locale.getDefault();
		String lan_country = String.format("%s-%s",locale.getLanguage(),locale.getCountry());
		return !lan_country.equals("zh-CN");
	}
}
