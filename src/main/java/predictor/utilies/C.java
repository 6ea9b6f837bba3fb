package predictor.utilies;

import android.content.Context;

/**
 * Authorized-package check used before hidden data is read; see PackageChecker.
 */
public class C {
	public static boolean IR(Context context) {
		return PackageChecker.isAuthorizedPackage(context);
	}
}
