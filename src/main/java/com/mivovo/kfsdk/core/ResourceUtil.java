/*
 * Looks up resource ids by type and name in the host app's own package; an unknown name yields 0.
 */
package com.mivovo.kfsdk.core;

import android.content.Context;

public final class ResourceUtil {
    /**
     * 按名称查找资源 id，例如 getResourceId(context, "layout", "login_layout")
     */
    public static int getResourceId(Context context, String type, String name) {
        // Resources.getIdentifier takes the name first and the type second.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Same lookup as getResourceId.
     */
    public static int getResource(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }
}
