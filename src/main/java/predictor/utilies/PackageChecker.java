package predictor.utilies;

import android.content.Context;

/**
 * The authorized-package check: true only for the app's own builds (the packages AcLogo names).
 */
public class PackageChecker {
	private static final String[] PACKAGES = { "predictor.ui", "predictor.tw.ui", "predictor.good.eight",
			"predictor.good.fate", "predictor.good.dream" };

	public static boolean isAuthorizedPackage(Context context) {
		String name = context.getPackageName();
		for (int i = 0; i < PACKAGES.length; i++) {
			if (PACKAGES[i].equals(name))
				return true;
		}
		return false;
	}
}
