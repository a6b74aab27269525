// Stand-in for XXPermissions (not served here): checks the permissions and, for those not held,
// asks the system through a headless fragment: runtime permissions through the permission dialog,
// MANAGE_EXTERNAL_STORAGE through its settings page.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    public static final int REQUEST_CODE = 1025;
    private final Activity activity;
    private final ArrayList<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    static boolean isGranted(Context context, String permission) {
        if (MANAGE.equals(permission)) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Activity activity, String[] permissions) {
        startPermissionActivity(activity, Arrays.asList(permissions));
    }

    /** Opens the app's permission settings page for result 1025. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(settingsIntent(activity, permissions), REQUEST_CODE);
    }

    static Intent settingsIntent(Context context, List<String> permissions) {
        String action = permissions.contains(MANAGE) ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        return new Intent(action, Uri.parse("package:" + context.getPackageName()));
    }

    /** Asks once when added, reports to the callback and removes itself. */
    public static class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                return;
            }
            // In this stub, asking for the manage-storage permission only opens its settings page,
            // and any runtime permissions in the same request never get a dialog, unlike
            // XXPermissions, which asks for both.
            if (permissions.contains(MANAGE)) {
                startActivityForResult(settingsIntent(getActivity(), permissions), REQUEST_CODE);
            } else {
                requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            report();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            report();
        }

        private void report() {
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : permissions) {
                if (isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    never |= !MANAGE.equals(permission) && !activity.shouldShowRequestPermissionRationale(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
