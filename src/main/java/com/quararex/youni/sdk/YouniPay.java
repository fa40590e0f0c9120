/*
 * Starts a payment by asking a remote Youni service, in another app, to process an order and
 * passing its result back to the caller. pay stores the order and the caller's Handler, fetches
 * version info over HTTP on a background task, then checks the installed app on the UI thread. If
 * the check passes, performPay binds the service, and a worker thread waits for the connection,
 * registers a binder callback and sends the order. If the check fails, a download page is shown
 * and a package-added receiver resumes payment after install. Every outcome reaches the Handler as
 * a Message with what = myWhat and a JSON string in obj.
 */
package com.quararex.youni.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.zaltedex.smc.sdk.http.SimpleHttpClient;

import org.json.JSONObject;

public class YouniPay {

	/**
	 * Remote proxy, set when the service connects and cleared on disconnect or completion. The
	 * hand-off to PayThread happens under lock.
	 */
	IYouniPayApi iYouniPayApi = null;
	/**
	 * Monitor that PayThread waits on and onServiceConnected notifies.
	 */
	Integer lock = 0;

	private Context mContext;

	private Handler callback;
	private int myWhat;
	private boolean serviceDisconnected;
	private boolean isReceiverRegistered;
	private String jsonParams;
	private long registeredCallbackId;
	/**
	 * True from performPay until a result, timeout or completion clears it. It blocks a second
	 * bind, and a disconnect is reported to the caller only while it is set.
	 */
	private boolean mPaying;

	/**
	 * Selects the test check URL and makes the install check skip the signing digests. guideUrl is
	 * fixed when the class loads, so a later setTEST does not change it.
	 */
	private static boolean isTest = false;
	private static final String CHECK_VERSION_URL = "http://switch.app.example/services/switch/list";
	private static final String TEST_CHECK_VERSION_URL = "http://temp.app.example/services/switch/list";
	
	public static final String guideUrl = isTest ? "http://app.example/face-pay-test/show-error" : "http://app.example/face-pay/show-error";

	private boolean installed;
	private DownloadWebPage downloadPage;

	public YouniPay(Context context) {
		this.mContext = context;
	}

	/**
	 * Called on the UI thread from onPostExecute. A null version reports a failed check. Otherwise
	 * the app is either paid through directly or the code waits for it to be installed.
	 */
	private void checkInstalledYouni(final int myWhat, final Handler callback,
			Version version) {
		if (version != null) {
			YouniHelper.PKG_NAME = version.pkg;
			YouniHelper downloader = YouniHelper.getInstance(mContext);
			if (downloader.checkIsYouniInstalled(version, isIsTest())) {
				performPay(jsonParams);
			} else {
				ApkHelper.AppCheckResult appCheckResult = null;
				if (downloader.apkHelper != null) {
					appCheckResult = downloader.apkHelper.appCheckResult;
				}

				// The flag stops a second registration across repeated pay calls. Unregistering a
				// receiver that is not registered would throw IllegalArgumentException.
				if (!isReceiverRegistered) {
					IntentFilter filter = new IntentFilter(
							Intent.ACTION_PACKAGE_ADDED);
					filter.addDataScheme("package");
					mContext.registerReceiver(mPackageInstallationListener,
							filter);
					isReceiverRegistered = true;
				}
				downloadPage = new DownloadWebPage(mContext);
				downloadPage.setCancelable(false);
				downloadPage
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (isReceiverRegistered) {
									mContext.unregisterReceiver(mPackageInstallationListener);
									isReceiverRegistered = false;
								}
								// The receiver sets installed before dismissing the page, so only
								// a dismissal without an install reports cancellation.
								if (!installed) {
									Message message = new Message();
									message.what = myWhat;
									message.obj = "{\"transStatus\":\"00\",\"msg\":\"用户已取消\"}";
									callback.sendMessage(message);
								}
							}

						});
				downloadPage.show();

			}
		} else {
			Message message = new Message();
			message.what = myWhat;
			message.obj = "{\"transStatus\":\"00\",\"msg\":\"检测版本失败\"}";
			callback.sendMessage(message);
		}
	}

	/**
	 * Entry point. The result arrives later on callback rather than as a return value.
	 */
	public void pay(String jsonParams, int myWhat, Handler callback) {
		this.myWhat = myWhat;
		this.callback = callback;
		this.jsonParams = jsonParams;
		getVersionInfo();
	}

	private void getVersionInfo() {
		CheckVersionTask task = new CheckVersionTask();
		// On API 11 and later, the task runs on the thread pool instead of the serial executor, so
		// it does not queue behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	public class CheckVersionTask extends AsyncTask<Void, Void, Version> {

		@Override
		protected Version doInBackground(Void... params) {
			try {
				SimpleHttpClient client = SimpleHttpClient.INSTANCE();
				Bundle reqData = new Bundle();
				reqData.putString("v", "0.01");
				reqData.putString("key", "sdp_sdk_jdw_ver_chk");
				reqData.putString("from", "sdp_sdk");

				String url = isTest ? TEST_CHECK_VERSION_URL : CHECK_VERSION_URL;
				String json = (String) client.sendGetMessage(url
						, reqData);

				// Expects resultCode "0" and result.sdp_sdk_jdw_ver_chk. optString returns "" for
				// a missing key, so a response without resultCode also returns null. A missing
				// object or a parse error falls into the catch and yields null.
				JSONObject obj = new JSONObject(json);
				String resultCode = obj.optString("resultCode");
				if (resultCode != null && !resultCode.equals("0")) {
					return null;
				} else {
					JSONObject result = obj.optJSONObject("result");
					JSONObject info = result.optJSONObject("sdp_sdk_jdw_ver_chk");
					Version version = new Version();
					version.setExpectedVersion(info.optInt("version"));
					version.setMsg(info.optString("msg"));
					version.setSha1(info.optString("sha1"));
					version.setPkg(info.optString("pkg"));
					version.setMd5(info.optString("md5"));
					version.setUrl(info.optString("url"));
					return version;
				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Version result) {
			super.onPostExecute(result);
			// A null result here leads to the check-failed message.
			checkInstalledYouni(myWhat, callback, result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				// notify wakes a PayThread waiting up to 30 seconds.
				iYouniPayApi = IYouniPayApi.Stub.asInterface(service);
				serviceDisconnected = false;
				lock.notify();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iYouniPayApi = null;
			serviceDisconnected = true;
			// A disconnect is reported only in the middle of a payment, and mPaying is cleared so
			// a later performPay can bind again.
			if (mPaying) {
				Message message = new Message();
				message.what = myWhat;
				message.obj = "{\"transStatus\":\"00\",\"msg\":\"有你客户端已退出\"}";
				callback.sendMessage(message);
				mPaying = false;
			}
		}
	};

	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			// ACTION_PACKAGE_ADDED carries "package:" plus the package name, so only the
			// configured package triggers payment.
			if (TextUtils.equals(intent.getDataString(), "package:"
					+ YouniHelper.PKG_NAME)) {
				try {
					if (jsonParams != null) {
						if (downloadPage != null) {
							try {
								installed = true;
								downloadPage.dismiss();
							} catch (Exception e) {
							}
						}
						performPay(jsonParams);
					}
				} finally {
					// Runs whether or not payment started, so the receiver acts at most once per
					// registration.
					if (isReceiverRegistered) {
						mContext.unregisterReceiver(mPackageInstallationListener);
						isReceiverRegistered = false;
					}
				}
			}
		}
	};

	/**
	 * Binds to the Youni pay service and hands the order to it.
	 * 
	 * @param jsonParams the order info as JSON
	 */
	public void performPay(String jsonParams) {
		if (!mPaying) {
			mPaying = true;
			Intent intent = new Intent();
			intent.setClassName("com.quararex.youni.wallet",
					"com.quararex.youni.sdk.PayService");
			// Binding is asynchronous, so the caller never blocks on it; PayThread waits for
			// onServiceConnected instead.
			mContext.getApplicationContext().bindService(intent,
					serviceConnection, Context.BIND_AUTO_CREATE);
			new PayThread(jsonParams).start();
		}
	}

	class PayThread extends Thread {
		private String payJsonParams;

		public PayThread(String payJsonParams) {
			super();
			this.payJsonParams = payJsonParams;
		}

		@Override
		public void run() {
			try {
				IYouniPayApi api;
				synchronized (lock) {
					// Waits only if the service is not yet connected. Reading the proxy under lock
					// means a wait of 30000 ms without notify leaves api null and reports a
					// timeout.
					if (iYouniPayApi == null) {
						lock.wait(30000);
					}
					api = iYouniPayApi;
				}
				if (api == null) {
					Message message = new Message();
					message.what = myWhat;
					message.obj = "{\"transStatus\":\"00\",\"msg\":\"超时:无法呼出有你支付服务\"}";
					callback.sendMessage(message);
					mPaying = false;
					mContext.getApplicationContext().unbindService(
							serviceConnection);
				} else {
					registeredCallbackId = api
							.registerCallback(mCallback);
					// Skips the order if the service dropped after connecting;
					// onServiceDisconnected has already reported that case.
					if (!serviceDisconnected) {
						api.pay(payJsonParams, mContext
								.getPackageName());
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binder callback from the service. It forwards the result string unchanged, then releases the
	 * binding and the callback registration using the id saved in PayThread.
	 */
	private IBizCallback mCallback = new IBizCallback.Stub() {

		@Override
		public void onComplete(String result) throws RemoteException {
			Log.d("pay", "onComplete");
			Message message = new Message();
			message.what = myWhat;
			message.obj = result;
			callback.sendMessage(message);
			mPaying = false;
			mContext.getApplicationContext().unbindService(serviceConnection);
			iYouniPayApi.unregisterCallback(registeredCallbackId);
			iYouniPayApi = null;
		}

	};

	public static boolean isIsTest() {
		return isTest;
	}

	/**
	 * Affects the check URL and the digest check on later pay calls.
	 */
	public static void setTEST(boolean isTest) {
		YouniPay.isTest = isTest;
	}

}
