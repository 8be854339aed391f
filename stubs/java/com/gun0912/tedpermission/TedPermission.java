// Stand-in for TedPermission 2.x (com.gun0912.tedpermission), which Maven does not serve.
// check() looks at the asked permissions (SYSTEM_ALERT_WINDOW through Settings.canDrawOverlays,
// the others through checkSelfPermission; before Android 6 all are granted at install) and calls
// the listener's onPermissionGranted or onPermissionDenied with the missing ones. It shows no
// rationale, denial or settings dialogs, so their texts are not used.
package com.gun0912.tedpermission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
	private final Context context;
	private PermissionListener listener;
	private String[] permissions = new String[0];

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setRationaleMessage(int stringRes) {
		return this;
	}

	public TedPermission setDeniedMessage(int stringRes) {
		return this;
	}

	public TedPermission setGotoSettingButtonText(int stringRes) {
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void check() {
		List<String> denied = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				boolean granted = Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
						? Settings.canDrawOverlays(context)
						: context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
				if (!granted) {
					denied.add(permission);
				}
			}
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
		} else {
			listener.onPermissionDenied(denied);
		}
	}
}
