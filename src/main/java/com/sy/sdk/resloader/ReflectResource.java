package com.sy.sdk.resloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds the SDK's layouts, views and drawables by name in the game's package, so the SDK needs no
 * generated R class.
 */
public class ReflectResource {
	private final Context context;

	private ReflectResource(Context context) {
		this.context = context;
	}

	public static ReflectResource getInstance(Context context) {
		return new ReflectResource(context);
	}

	public View getLayoutView(String name) {
		return LayoutInflater.from(context).inflate(getId(name, "layout"), null);
	}

	public View getWidgetView(View view, String name) {
		return view.findViewById(getId(name, "id"));
	}

	public Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getId(name, "drawable"), context.getTheme());
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
