/*
 * Pays an order through a separate checkout service reached by binding an Android service.
 * getInstance registers the caller's dispatcher callback and keeps its id. performPay checks that
 * the service exists and that its certificate matches, then resolves and binds it. A worker thread
 * waits on lock until onServiceConnected stores the binder, registers mCallback, sends the order
 * and posts the reply, or an error string, to handler, which removes the dispatcher callback and
 * hands it the string. mCallback lets the remote service start activities through this context.
 */
package com.zaltedex.smc.sdk.pay.gateway;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.zaltedex.smc.ICheckoutCallback;
import com.zaltedex.smc.ISFTCheckout;
import com.zaltedex.smc.sdk.SMCHelper;
import com.zaltedex.smc.sdk.callback.ActivityCallbackManager;
import com.zaltedex.smc.sdk.callback.IDispatcherCallback;

import java.util.List;

import org.json.JSONObject;

public class SMCPayGateway extends AbstractPayGateway implements IPayGateway {

	static String TAG = "SMCPayGateway";
	/**
	 * Monitor shared by onServiceConnected and the worker thread; the connection notifies it after
	 * setting sftCheckout.
	 */
	Integer lock = 0;
	ISFTCheckout sftCheckout = null;
	/**
	 * Key of the dispatcher callback in ActivityCallbackManager; handler removes the callback
	 * under this key when it delivers a result.
	 */
	private Long callbackId = 0l;
	private Context mContext;
	private final int myWhat = -1;
	/**
	 * Set when performPay starts a payment and cleared on each early return and in the worker's
	 * finally block, so a second call on the same instance returns silently while a payment runs.
	 */
	private boolean isPaying = false;

	private SMCPayGateway(Context context, IDispatcherCallback callback) {
		callbackId = ActivityCallbackManager.addCallback(callback);
		this.mContext = context;
	}

	/**
	 * 支付服务绑定
	 */
	private ServiceConnection mSDPayConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the binder makes the next performPay bind the service again.
			sftCheckout = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				// Storing the binder and calling notify inside the same monitor keeps the worker's
				// null check and wait from missing the connection.
				sftCheckout = ISFTCheckout.Stub.asInterface(service);
				lock.notify();
			}
		}

	};

	private static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		// Exactly one matching service is required; zero or several matches return null, which
		// performPay reports as a failure naming the intent action.
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}

		ResolveInfo serviceInfo = resolveInfo.get(0);

		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);

		// Copies the implicit intent, keeping its action and extras, and adds the resolved
		// component, because bindService needs an explicit intent on newer Android versions.
		Intent explicitIntent = new Intent(implicitIntent);

		explicitIntent.setComponent(component);

		return explicitIntent;
	}

	public static synchronized SMCPayGateway getInstance(Context context, IDispatcherCallback callback) {
		// Each call builds a new gateway with its own registered callback and its own isPaying
		// flag.
		return new SMCPayGateway(context, callback);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// The callback is removed before it is called; if nothing is stored under callbackId,
			// the result is dropped. msg.obj must be the result string.
			IDispatcherCallback callback = ActivityCallbackManager.removeCallback(callbackId);
			if (callback != null) {
				callback.onFinished((String) msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void performPay(final JSONObject orderJson) {
		// When detectSmcExist is false, the method returns without posting anything, so the
		// dispatcher callback is not called.
		if (SMCHelper.getInstance(mContext).detectSmcExist()) {
			if (isPaying) {
				return;
			} else {
				isPaying = true;
			}
			boolean legal = SMCHelper.getInstance(mContext).verifyAPKCert();
			if (!legal) {
				// 证书检测:APP安全检测没有通过，直接结束
				Message msg = new Message();
				msg.what = myWhat;
				msg.obj = errorCallBackMsg("\u652f\u4ed8\u5931\u8d25:SMC\u5b89\u88c5\u5305\u8bc1\u4e66\u4e0d\u5339\u914d");
				handler.sendMessage(msg);
				isPaying = false;
				return;
			}

			// SMC支付服务调用
			if (sftCheckout == null) {
				Intent implicitIntent = new Intent(ISFTCheckout.class.getName());
				Intent explicitIntent = SMCPayGateway.getExplicitIntent(mContext, implicitIntent);
				if (explicitIntent == null) {
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = errorCallBackMsg("\u652f\u4ed8\u5931\u8d25:" + implicitIntent.getAction());
					handler.sendMessage(msg);
					isPaying = false;
					return;
				}
				mContext.bindService(explicitIntent, mSDPayConnection, Context.BIND_AUTO_CREATE);
			}

			Thread thread = new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					try {
						synchronized (lock) {
							if (sftCheckout == null) {
								// Waits up to 30 seconds; if the wait times out, sftCheckout stays
								// null, the next call throws, and the catch turns that into a
								// failure message.
								lock.wait(30000);
							}
						}
						
						//注册回调函数
						sftCheckout.registerCallback(mCallback);
						String responseStr = sftCheckout.payOrder(orderJson.toString());
						//解绑回调函数
						sftCheckout.unregisterCallback(mCallback);

						msg.what = myWhat;
						msg.obj = responseStr;
						
						handler.sendMessage(msg);
						
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = myWhat;
						msg.obj = errorCallBackMsg("\u652f\u4ed8\u5931\u8d25:" + e.getMessage());
						handler.sendMessage(msg);
					}finally{
						// Runs after success or failure: unbinds the service and clears isPaying
						// so another payment can start.
						mContext.unbindService(mSDPayConnection);
						isPaying = false;
					}
				}
			});
			thread.start();
		}
	}
	

	/**
	 * 实现回调接口中的方法：startActivity
	 */
	private ICheckoutCallback mCallback = new ICheckoutCallback.Stub() {

		@Override
		public void startActivity(String packageName, String className, int pid, Bundle args) throws RemoteException {
			// Builds a main-action intent for the named component and adds the caller's pid to
			// args under CallingPid; a null args gets a new Bundle first.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			if (args == null) {
				args = new Bundle();
			}
			try {
				args.putInt("CallingPid", pid);
				intent.putExtras(args);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			intent.setClassName(packageName, className);
			mContext.startActivity(intent);
		}

	};
}
