/*
 * Keeps one FloatView per Activity for a bound caller, showing, refreshing and destroying them as
 * that caller reports activity lifecycle events. attachActivity must come first, since it creates
 * the map the other methods read and shows the initial view. showFloatView creates a view for a
 * new activity after a 400 ms delay or refreshes an existing one, resumeActivity shows it again,
 * and detachActivity destroys and removes it. Callers reach the instance through LocalBinder.
 */
package com.belnedor.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.belnedor.sdk.webdialog.FloatView;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("Registered")
public class FloatViewService extends Service {

	private Activity currentActivity;
	private Map<Activity, FloatView> floatViews;
	private FloatView floatView;

	/**
	 * A new activity gets its view from a Runnable posted to the calling thread's looper, so a
	 * detachActivity for it before the 400 ms pass finds no entry.
	 */
	public void showFloatView(final Activity activity) {
		if (floatViews.containsKey(activity)) {
			FloatView fv = floatViews.get(activity);
			fv.refresh();
		} else {
			// 延迟显示悬浮窗口
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					FloatView fv = FloatView.getInstance(activity);
					fv = fv.forActivity(activity);
					fv.refresh();
					floatViews.put(activity, fv);
				}
			}, 400);
		}
	}

	public void attachActivity(Activity activity) {
		currentActivity = activity;
		// Replaces any earlier map, so views from a previous attach are no longer reachable
		// through it.
		floatViews = new LinkedHashMap<Activity, FloatView>();
		floatView = FloatView.getInstance(activity);
		floatViews.put(activity, floatView);
		floatView.show();
	}

	public void resumeActivity(Activity activity) {
		if (floatViews.containsKey(activity)) {
			floatViews.get(activity).show();
		}
	}

	public void detachActivity(Activity activity) {
		if (floatViews.containsKey(activity)) {
			floatViews.get(activity).destroy();
			floatViews.remove(activity);
		}
	}

	/**
	 * Binding in the same process returns this service object directly.
	 */
	public class LocalBinder extends Binder {

		public FloatViewService getService() {
			return FloatViewService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Destroys the view from attach time and every view still held in the map.
		if (floatView != null)
			floatView.destroy();
		if (floatViews != null)
			for (FloatView fv : floatViews.values())
				fv.destroy();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not recreate this service after killing it.
		return START_NOT_STICKY;
	}

}
