/*
 * Resolves resource ids by type and name within the context's own package. getId and getLayout fix
 * the type, and a missing resource gives 0.
 */
package com.belnedor.sdk.center;

import android.content.Context;

/**
 * 按名称查找资源id，找不到时为 0
 */
public class ResourceFinder {

	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	public static int getLayout(Context context, String name) {
		return getResourceId(context, "layout", name);
	}
}
