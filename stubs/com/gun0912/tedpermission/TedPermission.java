// Stand-in for tedpermission 2.x (com.gun0912.tedpermission); no registry serves 2.x and the
// served 3.x has another API.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks permissions with Android and, when some are missing, asks for them from
 * TedPermissionActivity (which shows the rationale first and the denied message after a refusal),
 * then tells the PermissionListener whether all were granted.
 */
public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String rationaleTitle, rationaleMessage, deniedTitle, deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) { this.context = context; }

    public static TedPermission with(Context context) { return new TedPermission(context); }

    public TedPermission setPermissionListener(PermissionListener listener) { this.listener = listener; return this; }
    public TedPermission setRationaleTitle(String title) { rationaleTitle = title; return this; }
    public TedPermission setRationaleMessage(String message) { rationaleMessage = message; return this; }
    public TedPermission setDeniedTitle(String title) { deniedTitle = title; return this; }
    public TedPermission setDeniedMessage(String message) { deniedMessage = message; return this; }
    public TedPermission setPermissions(String... permissions) { this.permissions = permissions; return this; }

    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        if (missing.isEmpty()) {
            if (listener != null) listener.onPermissionGranted();
            return;
        }
        TedPermissionActivity.pendingListener = listener;
        Intent intent = new Intent(context, TedPermissionActivity.class)
                .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(TedPermissionActivity.EXTRA_RATIONALE_TITLE, rationaleTitle)
                .putExtra(TedPermissionActivity.EXTRA_RATIONALE_MESSAGE, rationaleMessage)
                .putExtra(TedPermissionActivity.EXTRA_DENIED_TITLE, deniedTitle)
                .putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, deniedMessage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
