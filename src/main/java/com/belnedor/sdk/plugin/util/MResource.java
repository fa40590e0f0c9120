/*
 * Looks up a resource by type and name in the calling app's package, returning 0 when it is
 * absent.
 */
package com.belnedor.sdk.plugin.util;

import android.content.Context;

/**
 * 按名字查找资源 id, 例如 ("drawable", "belnedor_splash"); 找不到时返回 0
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
