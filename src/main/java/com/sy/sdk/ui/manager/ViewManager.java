package com.sy.sdk.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ScreenUtl;

/**
 * Views the SDK lays over the game's Activity.
 */
public class ViewManager {
	private static ViewManager instance;

	public static ViewManager getInstance() {
		if (instance == null) {
			instance = new ViewManager();
		}
		return instance;
	}

	/**
	 * Shows the customer-service (GM) ball at the Activity's left edge, once; tapping it opens the
	 * feedback screen.
	 */
	public void showGMBall(final Context context) {
		Activity activity = (Activity) context;
		ReflectResource resource = ReflectResource.getInstance(activity);
		if (resource.getWidgetView(activity.getWindow().getDecorView(), "id_gm_ball") != null) {
			return;
		}
		View ball = resource.getLayoutView("view_gm_ball");
		ball.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtl.showFeedbackDialog(context);
			}
		});
		int size = ScreenUtl.getInstance(activity).dip2px(48);
		activity.addContentView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
	}
}
