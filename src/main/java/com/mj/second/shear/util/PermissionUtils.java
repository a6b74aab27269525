/*
 * Wraps XXPermissions so that the callback runs only when every requested permission is granted. A
 * partial grant or a denial shows a dialog that can send the user to the app's permission settings
 * instead.
 */
package com.mj.second.shear.util;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions permissionRequest = XXPermissions.with(activity);
        permissionRequest.permission(permissions);
        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // all is false when only some permissions were granted, and that case is handled
                // like a denial.
                if (all) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    showSettingDialog(activity, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // The never flag is not checked, so the same dialog appears whether or not the
                // system would prompt again.
                showSettingDialog(activity, permissions);
            }
        });
    }

    private static void showSettingDialog(Activity activity, List<String> permissions) {
        //引导用户去设置
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("未授予相关权限，功能无法正常使用，是否跳转应用管理权限？");
        // 否 only dismisses the dialog. 是 dismisses it and opens the permission settings page for
        // the list passed in.
        builder.addAction("否", (dialog, index) -> dialog.dismiss());
        builder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(activity, permissions);
        }).show();
    }
}
