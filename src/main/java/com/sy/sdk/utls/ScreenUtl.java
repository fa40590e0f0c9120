package com.sy.sdk.utls;

import android.content.Context;

/**
 * Screen sizes in pixels for the current display density.
 */
public class ScreenUtl {
	private final float density;

	private ScreenUtl(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static ScreenUtl getInstance(Context context) {
		return new ScreenUtl(context);
	}

	public int dip2px(float dip) {
		return (int) (dip * density + 0.5f);
	}
}
