/*
 * Keeps one floating button over an Activity's content view and opens a menu of web pages from it.
 * show inflates the layout once and attaches it at the left edge, vertically centred. Tapping the
 * icon toggles the menu, and openMenu rebuilds the menu from the current GMcenter configuration
 * each time it opens. Choosing an entry hides the menu and shows a PayWebDialog for that page
 * type, and destroy detaches the view so the next show inflates a fresh one.
 */
package com.belnedor.sdk.webdialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.ResourceFinder;
import com.belnedor.sdk.data.RegionInfo;

/**
 * 游戏界面上的悬浮按钮，点开菜单进入服务端开启的账户中心、游戏专区、礼包、更多游戏、充值查询页面
 */
public class FloatView {

	/**
	 * Shared instance returned by getInstance; while it is set, the Activity passed on later calls
	 * is ignored.
	 */
	private static FloatView instance;
	private final Activity activity;
	private View root;
	private LinearLayout menu;

	private FloatView(Activity activity) {
		this.activity = activity;
	}

	public static FloatView getInstance(Activity activity) {
		if (instance == null) {
			instance = new FloatView(activity);
		}
		return instance;
	}

	public FloatView forActivity(Activity activity) {
		// For another Activity this returns a separate FloatView, and the static instance stays
		// bound to the first one.
		return this.activity == activity ? this : new FloatView(activity);
	}

	public void show() {
		// Inflates and attaches the view only on the first show after creation or destroy; later
		// calls just make it visible again.
		if (root == null) {
			root = LayoutInflater.from(activity).inflate(ResourceFinder.getLayout(activity, "game_sdk_float_view"), null);
			menu = (LinearLayout) root.findViewById(ResourceFinder.getId(activity, "game_sdk_menu"));
			root.findViewById(ResourceFinder.getId(activity, "game_sdk_float_view_icon")).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (menu.getVisibility() == View.VISIBLE) {
								menu.setVisibility(View.GONE);
							} else {
								openMenu();
							}
						}
					});
			ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
			content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
		}
		root.setVisibility(View.VISIBLE);
	}

	/** 重新显示，菜单收起 */
	public void refresh() {
		// show must run first, because menu stays null until the layout is inflated.
		show();
		menu.setVisibility(View.GONE);
	}

	/** 按服务端当前的开关列出菜单项 */
	private void openMenu() {
		// Clears the old entries, so pages switched off on the server since the last opening drop
		// out of the menu.
		menu.removeAllViews();
		RegionInfo info = GMcenter.getConfigInfo();
		addEntry(info.getAccountCenter(), "manage", "账户中心");
		addEntry(info.getCommunity(), "bbs", "游戏专区");
		addEntry(info.getGiftPack(), "pack", "游戏礼包");
		addEntry(info.getMoreGames(), "moreapp", "更多游戏");
		addEntry(info.getPayLog(), "payorder", "充值查询");
		menu.setVisibility(View.VISIBLE);
	}

	private void addEntry(int flag, final String pageType, String title) {
		// Only a flag of exactly 1 adds the entry.
		if (flag != 1) {
			return;
		}
		TextView entry = new TextView(activity);
		entry.setText(title);
		entry.setTextColor(0xFF212121);
		entry.setPadding(16, 16, 16, 16);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.setVisibility(View.GONE);
				PayWebDialog page = new PayWebDialog();
				page.setParams(pageType, 0, 0, null, null, null, null, null, new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				page.show(activity.getFragmentManager());
			}
		});
		menu.addView(entry);
	}

	public void destroy() {
		if (root != null && root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		root = null;
		// Clears the static reference only when it points here, so destroying a forActivity copy
		// leaves the shared instance alone.
		if (instance == this) {
			instance = null;
		}
	}
}
