/*
 * On Android 6.0 and later, asks for location, storage and phone-state permissions the first time
 * the activity is created. A private preference flag makes the prompt happen at most once per
 * install, whatever the user answers.
 */
package predictor.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 6.0以上首次进入时申请应用需要的运行时权限（定位、存储、电话）
 */
public class CheckPermissionsActivity extends BaseActivity {

	private static final int requestCode_permissions = 0x123;
	private static final String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("check_permissions", Context.MODE_PRIVATE);
		// Below API 23 these permissions are granted at install, so there is nothing to ask.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || sp.getBoolean("asked", false)) return;
		List<String> need = new ArrayList<>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) need.add(p);
		}
		// The flag is written before the request, so onCreate never asks again, whether the user
		// grants or denies.
		sp.edit().putBoolean("asked", true).apply();
		// An empty list means all five are already granted, and no dialog is shown.
		if (need.size() > 0) ActivityCompat.requestPermissions(this, need.toArray(new String[need.size()]), requestCode_permissions);
	}
}
