// Stand-in for tedpermission 2.x (com.gun0912.tedpermission); no registry serves 2.x and the
// served 3.x has another API.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Invisible activity that asks Android for the permissions it is given and reports the outcome to
 * the listener TedPermission left for it.
 */
public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions", EXTRA_RATIONALE_TITLE = "rationale_title",
            EXTRA_RATIONALE_MESSAGE = "rationale_message", EXTRA_DENIED_TITLE = "denied_title",
            EXTRA_DENIED_MESSAGE = "denied_message";
    private static final int REQUEST_CODE = 10;

    static PermissionListener pendingListener;
    private PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        pendingListener = null;
        if (savedInstanceState != null) return;
        String message = getIntent().getStringExtra(EXTRA_RATIONALE_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            request();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getIntent().getStringExtra(EXTRA_RATIONALE_TITLE))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, w) -> request())
                    .show();
        }
    }

    private void request() {
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++)
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        if (denied.isEmpty()) {
            finish();
            if (listener != null) listener.onPermissionGranted();
            return;
        }
        String message = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            reportDenied(denied);
        } else {
            // The refusal dialog here has only an OK button, while TedPermission 2.x by default
            // also offers a button that opens the app's settings.
            new AlertDialog.Builder(this)
                    .setTitle(getIntent().getStringExtra(EXTRA_DENIED_TITLE))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, w) -> reportDenied(denied))
                    .show();
        }
    }

    private void reportDenied(ArrayList<String> denied) {
        finish();
        if (listener != null) listener.onPermissionDenied(denied);
    }
}
