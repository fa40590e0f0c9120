/*
 * Requests the draw-over-other-apps permission and checks whether it is held.
 */
package com.belnedor.sdk.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限: check 查询, inquire 打开系统设置请求授权, 结果由 onActivityResult 交给 isGranted
 */
public class OverlayPermissionCompat {

    public static final int REQUEST_CODE = 6816;

    public static boolean check(Context context) {
        // Before Android M this permission is granted at install, so check returns true without
        // asking Settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static void inquire(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean isGranted(Context context, int requestCode) {
        // A result for any other request code returns false. For REQUEST_CODE, the current
        // permission state is queried again rather than relying on the activity result.
        return requestCode == REQUEST_CODE && check(context);
    }
}
