// Stand-in for tedpermission 2.x (com.gun0912.tedpermission); no registry serves 2.x and the
// served 3.x has another API.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
