// Stand-in for XXPermissions' result callback (not served here).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The granted permissions; all tells whether every asked one is held. */
    void onGranted(List<String> permissions, boolean all);

    /** The denied permissions; never tells whether the system will no longer ask. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
