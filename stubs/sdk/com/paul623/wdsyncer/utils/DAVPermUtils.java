package com.paul623.wdsyncer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WebDAV sync library's permission helper (com.paul623.wdsyncer, not served by
 * the registries reached here): asks Android for the permissions that are not yet granted and
 * answers through the listener once the user has decided.
 */
public class DAVPermUtils {
    /** 偏好里记着用户是否已同意隐私政策的键（没有记过时为 -1） */
    public static final String PRIVACY = "PRIVACY";
    private static final int REQUEST_CODE = 0x2D5;
    private static DAVPermUtils instance;
    private IPermissionsResult pending;

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }

    public static synchronized DAVPermUtils getInstance() {
        if (instance == null) {
            instance = new DAVPermUtils();
        }
        return instance;
    }

    public static boolean checkHasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** context 须是页面（Activity），系统的权限询问从它发出 */
    public void checkPermissions(Context context, String[] permissions, IPermissionsResult result) {
        Activity activity = (Activity) context;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissions();
            return;
        }
        pending = result;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        IPermissionsResult result = pending;
        pending = null;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.forbidPermissions();
                return;
            }
        }
        result.passPermissions();
    }
}
