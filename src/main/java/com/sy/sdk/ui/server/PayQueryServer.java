/*
 * Polls the server for the state of one order and reports the result through
 * CallbackManager.payCallback. Starting the service with an "orderId" extra starts a Timer whose
 * task posts request() onto handler every five seconds; HttpManager.payQuery answers into
 * onSuccess. When the order reports status 1 or 2, polling stops, the returned url is loaded into
 * the WebView of the PayDialog from PayDialog.getPayDialog(), and mHandler reports success. A
 * delayed -1 message on handler ends polling after ten minutes and reports failure, and
 * cancleTimer stops the timer, its task and that pending message together.
 */
package com.sy.sdk.ui.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.PayDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;

import java.util.Timer;
import java.util.TimerTask;

public class PayQueryServer extends Service implements  RequestCallback{

	private WebView webView;
	private String orderId = "";
	private String url;
	private Context context;

	private PayDialog dialog;

	private static final int SUCCESS = 1;

	private static final int FAIL = 3;

	private static final int CANCLE = 4;

	// 定时器
	private TimerTask task;
	private Timer timer;
	/**
	 * Polling period in milliseconds: 5 * 1000 = 5000, so one query every five seconds.
	 */
	private int time = 5 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.hasExtra("orderId")) {
				// Stop any earlier timer and timeout first, so a new start for another order
				// replaces the old poll and restarts the ten-minute window instead of adding a
				// second one.
				cancleTimer();
				context = this.getApplicationContext();
				dialog = PayDialog.getPayDialog();
				orderId = intent.getStringExtra("orderId");
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						// TimerTask.run executes on the Timer's own background thread; posting to
						// handler moves each query onto the thread that created the service's
						// handlers.
						handler.post(new Runnable() {
							@Override
							public void run() {
								request();
							}
						});
					}
				};
				// First query after 100 ms, then one every 5000 ms until cancleTimer runs.
				timer.schedule(task, 100, time);

				Message message = new Message();
				message.what = -1;
				// 10 * 60 * 1000 = 600000 ms, ten minutes; if no success cancels it first, handler
				// receives -1, stops polling and calls onPayFail.
				handler.sendMessageDelayed(message, 10 * 60 * 1000);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	void request() {
		Log.i("SYSDK", "request");
		HttpManager.payQuery(1, context, this, orderId, BTSDKConstants.appKey);
	}

	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		Log.i("SYSDK", "返回");
		// Only an outer status of 1 is examined; any other value is just logged and the timer
		// keeps polling.
		if (1 == (resultItem.getIntValue("status"))) {
			ResultItem item = resultItem.getItem("data");
			url = item.getString("url");
			Log.i("SYSDK", "加载网页地址为url:" + url);
			// order_status 1 and 2 are handled the same way; any other value leaves the timer
			// running so the next tick asks again.
			switch (item.getIntValue("order_status")) {
			case 1:
				cancleTimer();
				// 成功
				loadWeb();
				mHandler.sendEmptyMessage(SUCCESS);
				break;
			case 2:
				// 成功
				cancleTimer();
				loadWeb();
				mHandler.sendEmptyMessage(SUCCESS);
				break;
			default:
				break;
			}

		} else {
			Log.i("SYSDK", "错误信息为:" + resultItem.getString("msg"));
		}
	}

	@Override
	public void onError(int what, String msg) {

	}

	/**
	 * The null checks let this run before any timer exists; removing the -1 message also cancels
	 * the pending ten-minute failure report.
	 */
	private void cancleTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		handler.removeMessages(-1);
	}

	/**
	 * Returns without loading when there is no dialog, no url, or the dialog's webView is null.
	 */
	private void loadWeb() {
		Log.i("SYSDK", "加载网页");
		if (dialog == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		webView = dialog.webView;

		if (webView != null) {
			webView.loadUrl(url);
		}

	}

	int loadTimece = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (-1 == msg.what) {
				cancleTimer();
				if (CallbackManager.payCallback != null) {
					CallbackManager.payCallback.onPayFail("");
				}
			}
			super.handleMessage(msg);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Maps SUCCESS, CANCLE and FAIL to the matching callback; with no payCallback
			// registered the message is dropped.
			if (CallbackManager.payCallback != null) {
				switch (msg.what) {
				case SUCCESS:
					CallbackManager.payCallback.onPaySuccess();
					break;
				case CANCLE:
					CallbackManager.payCallback.onPayCancle();
					break;
				case FAIL:
					CallbackManager.payCallback.onPayFail("");
					break;

				default:
					break;
				}
			}

		}
	};

}
