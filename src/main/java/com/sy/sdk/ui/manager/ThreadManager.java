/*
 * Lazily creates one ThreadManager that hands out thread pool proxies and runs two background
 * polls. startPollingThread schedules a timer that requests the URL map (tag 8) every 3 s. When
 * that reply has status 1, a second 3 s timer posts a signed init request (tag 10), and initData
 * stores the reply in BTSDKConstants and preferences and reports to the init callback.
 * startPollingGMInitThread polls GM permission (tag 2) the same way and shows the GM ball on
 * success. The timers and tasks are static, and the counter times is shared by both init polls and
 * reset to 0 on every reply.
 */
package com.sy.sdk.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.SYSdk;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.HttpUrls;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.utls.ApkUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.EncryptionUtils;
import com.sy.sdk.utls.HttpUtl;
import com.sy.sdk.utls.ImageLoaderUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.UIStringBuilder;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.RequestBody;

@SuppressLint("DefaultLocale")
public class ThreadManager {
	/**
	 * getInstance creates this lazily, with no locking.
	 */
	private static ThreadManager instance;
	private ThreadPoolProxy longPool;// 长任务
	private ThreadPoolProxy shortPool;// 短任务
	private static Timer initTimer;
	private static TimerTask initTask;
	private static Timer gmTimer;
	private static TimerTask gmTask;
	private static Timer mapTimer;
	private static TimerTask mapTask;
	/**
	 * Counts ticks of whichever init poll is active; the URL poll hands over to the init poll with
	 * it reset to 0.
	 */
	private int times = 0;
	/**
	 * Counts GM poll ticks; it is reset only by a GM reply, so a restarted GM poll carries on from
	 * the old count.
	 */
	private int gmTimes = 0;

	public static ThreadManager getInstance() {
		if(instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}
	
	private ThreadManager() {
	} 
	
	/*************************************异步线程池******************************************************/
	public synchronized ThreadPoolProxy createShortPool() {
		// Each call builds a new proxy and overwrites the field, so callers should keep the proxy
		// that is returned.
		shortPool = new ThreadPoolProxy(3, 3, 5000);
		return shortPool;
	}
	
	public synchronized ThreadPoolProxy createLongPool() {
		longPool = new ThreadPoolProxy(3, 3, 5000);
		return longPool;
	}

	public void startPollingThread(Context context) {
		// The thread only schedules the static timer and then ends; the requests themselves run on
		// the Timer's thread.
		new InitThread(context).start();
	}

	public void startPollingGMInitThread(Context context) {
		new InitGMThread(context).start();
	}

	/**
	 * The executor is created on the first execute call, using the sizes and keep-alive given to
	 * the constructor.
	 */
	public class ThreadPoolProxy{
		private int corePoolSize;
		private int maximumPoolSize;
		private ThreadPoolExecutor pool;
		private long time;

		public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long time) {
			super();
			this.corePoolSize = corePoolSize;
			this.maximumPoolSize = maximumPoolSize;
			this.time = time;
		}

		public void execute(Runnable runnable) {
			if (pool == null) {
				// With a core and maximum of 3 and a queue of 10, at most 3 tasks run and 10 wait;
				// a 14th task submitted at once is refused by the default policy with
				// RejectedExecutionException.
				pool = new ThreadPoolExecutor(
						corePoolSize,   		        //核心池内线程数量  不会被回收的
						maximumPoolSize, 		        //线程池能开的最大线程数量
						time, 				            //表示非核心线程的死亡时间   毫秒数
						TimeUnit.MILLISECONDS, 			//毫秒数
						new LinkedBlockingQueue<Runnable>(10)); //线程池管理任务的队列(长度)
			}
			pool.execute(runnable); //执行在线程池中的某一个线程中
		}

		/**
		 * Only removes a task that is still queued; a task that is already running is not
		 * interrupted.
		 */
		public void cancle(Runnable runnable) {
			if (pool != null && !pool.isShutdown() && !pool.isTerminated()) {
				pool.remove(runnable);
			}
		}
	}

	/*************************************初始化轮询******************************************************/

	private class InitThread extends Thread implements RequestCallback {
		Context context;
		BtWanSharedPreferencesUtl preferencesUtl;

		public InitThread(Context context) {
			super();
			this.context = context;
			this.preferencesUtl = BtWanSharedPreferencesUtl.getInstance();
		}
		
		@Override
		public void run() {
			// mapTimer is cleared when the URL poll is cancelled, so a later startPollingThread (a
			// retry after a failure) schedules a new one.
			if(mapTimer == null) {
				Log.i("ThreadManager", "-----进入子线程");
				mapTimer = new Timer();
				mapTask = new TimerTask() {

					@Override
					public void run() {
						// Ticks that happen after init has completed do nothing.
						if(!BTSDKConstants.isInit()) {
							Log.i("ThreadManager", "-----进入请求接口地址task第" + times + "次");
							times ++;
							// Tick n raises times to n, so requests go out at 3, 6, … 30 s, and
							// the 11th tick, at 33 s, cancels the poll.
							if(times > 10) {
								Log.i("ThreadManager", "-----请求接口地址超过10次 取消请求");
								cancleMap();
								
							} else {
								requestGetUrl();
							}
						}
					}
				};
				mapTimer.schedule(mapTask, 3000, 3000);
			}
		}

		private synchronized void requestGetUrl() {
			// Tag 8 routes the reply to the first case of onSuccess and onError.
			HttpManager.getUrlMap(8, context, this);
		}

		private synchronized void requestInit() {
			initRequest(context, this, BTSDKConstants.appId,
					BTSDKConstants.channelId, ApkUtl.getInstance(context).getVersionName() + "",
					TelephoneUtl.getImei(context), BTSDKConstants.appKey);
		}

		@Override
		public void onSuccess(int what, ResultItem resultItem) {
			switch (what) {
				case 8:
					Log.i("ThreadManager", "-----请求接口地址第" + times + "次返回onSuccess");
					// Resetting here lets the init poll count its own ten tries from 0.
					times = 0;
					// The first reply stops the URL poll, so at most one map reply starts the init
					// poll.
					cancleMap();
					if(1 == resultItem.getIntValue("status")) {
						startInitTask();
					} else {
						CallbackManager.getInitCallback().initDefeated(-1);
					}
					break;
				case 10:
					Log.i("ThreadManager", "-----请求初始化接口第" + times + "次返回onSuccess");
					times = 0;
					cancleInit();
					// A reply that arrives after init is already set is ignored, so its data is
					// not applied twice.
					if(!BTSDKConstants.isInit()) {
						if (1 == resultItem.getIntValue("status")) {
							initData(resultItem);
							BTSDKConstants.setInit(true);
						} else {
							BTSDKConstants.setInit(false);
							CallbackManager.getInitCallback().initDefeated(-1);
						}
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onError(int what, String msg) {
			// Errors after init are ignored; before init, the poll named by the tag is stopped and
			// failure is reported once.
			if(!BTSDKConstants.isInit()) {
				switch (what) {
					case 8:
						cancleMap();
						break;
					case 10:
						cancleInit();
						break;
					default:
						break;
				}
				times = 0;
				CallbackManager.getInitCallback().initDefeated(-1);
			}
		}

		private void initData(ResultItem resultItem){
			if (1 == resultItem.getIntValue("status")) {
				Log.i("SYSDK", "init request success");
				boolean showFloat = resultItem.getBooleanValue("isdisplay_buoy", 1);
				boolean allowSpeed = resultItem.getBooleanValue("is_accelerate", 1);
				boolean showAd = resultItem.getBooleanValue("isdisplay_ad", 1);
				boolean showBindMobile = resultItem.getBooleanValue("bind_mobile_enabled",1);
				boolean showAuthentication = resultItem.getBooleanValue("name_auth_enabled",1);
				boolean showPlatform = resultItem.getBooleanValue("platform_money_enabled", 1);
				String url = resultItem.getString("ad_pic");
				String jumpUrl = resultItem.getString("ad_url");
				String qq = resultItem.getString("qq");
				String username = resultItem.getString("username");
				ResultItem announcementJSON = resultItem.getItem("notice_info");

				BTSDKConstants.setShowBindMobile(showBindMobile);
				BTSDKConstants.setShowAuthentication(showAuthentication);
				BTSDKConstants.setShowPlatform(showPlatform);
				BTSDKConstants.setQq(qq);
				BTSDKConstants.setAnnouncementData(announcementJSON);
				// The user counts as new when the server returns an empty username.
				BTSDKConstants.setNew(TextUtils.isEmpty(username));

				// A username that is already saved locally is kept; the server value only fills an
				// empty slot.
				if(TextUtils.isEmpty(preferencesUtl.getUserName())){
					preferencesUtl.setUserName(username);
				}
				preferencesUtl.showFloat(showFloat);
				preferencesUtl.allowSpeed(allowSpeed);
				preferencesUtl.showAd(showAd);
				preferencesUtl.setAdUrl(HttpUrls.getAsset_url() + url);
				preferencesUtl.setAdJumpUrl(jumpUrl);
				// "0" means no update; any other value shows the update dialog, which is forced
				// only for "1" (for example, "2" shows a dialog that can be skipped).
				if("0".equals(resultItem.getString("update"))){
					if(showAd){
						Log.i("SYSDK", "have ad...");
						BTSDKConstants.setInit(true);

						if(TextUtils.isEmpty(url)){
							CallbackManager.getInitCallback().initSucceed();
						}else{
							// If this ad URL matches the cached advertisement, the ad dialog is
							// shown now; otherwise the image is cached and success is reported
							// straight away.
							if((HttpUrls.getAsset_url() + url).equals(BtWanSharedPreferencesUtl.getInstance().getCachAdvertisement())){
								DialogUtl.showAdvertisementDialog(context, HttpUrls.getAsset_url() + url, jumpUrl);
							}else{
								ImageLoaderUtl.cacheImage(context, HttpUrls.getAsset_url() + url);
								CallbackManager.getInitCallback().initSucceed();
							}
						}
					}else{
						Log.i("SYSDK", "haven't ad...");
						BTSDKConstants.setInit(true);
						CallbackManager.getInitCallback().initSucceed();
					}
				} else {
					boolean isForce = false;
					String updateUrl = resultItem.getString("udpate_url");
					if("1".equals(resultItem.getString("update"))){
						isForce = true;
					}
					DialogUtl.showUpdateDilog(context, updateUrl, isForce);
					Log.i("SYSDK", "the updating...");
					BTSDKConstants.setInit(true);
				}
			} else {
				Log.i("SYSDK", "init request defeated...because:"
						+ resultItem.getString("msg"));
				BTSDKConstants.setInit(false);
				BTSDKConstants.setCanInit(false);
				CallbackManager.getInitCallback().initDefeated(-1);
			}
		}

		/**
		 * initTimer is cleared when the init poll is cancelled, so a retry schedules a new one.
		 */
		private void startInitTask() {
			if(initTimer == null) {
				initTimer = new Timer();
				initTask = new TimerTask() {

					@Override
					public void run() {
						Log.i("ThreadManager", "-----请求初始化地址第" + times + "次");
						times ++;
						// Same limit as the URL poll: ten init requests, then the poll is
						// cancelled on the 11th tick.
						if (times > 10) {
							cancleInit();
						} else {
							requestInit();
						}
					}
				};
				initTimer.schedule(initTask, 3000, 3000);
			}
		}
	}

	/**
	 * Clearing mapTimer lets a later startPollingThread schedule a new URL poll; cancelling the
	 * Timer also ends its thread.
	 */
	public void cancleMap() {
		if (mapTimer != null) {
			mapTimer.cancel();
			mapTimer = null;
		}
		if (mapTask != null) {
			mapTask.cancel();
		}
	}

	public void cancleInit() {
		if(initTimer != null) {
			initTimer.cancel();
			initTimer = null;
		}
		if(initTask != null) {
			initTask.cancel();
		}
	}

	private synchronized void initRequest(Context cxt, final RequestCallback listener, String appid,
			String channel, String version, String deviceID, String appkey) {
		String url = HttpUrls.getDo_init();
		// The signature input is the query-style string with appkey appended directly, with no
		// separator; for example, appid a, channel c, version 1.0, device x and key k give
		// "appid=a&channel=c&version=1.0&system=1&machine_code=xk", and its lowercase MD5 is sent,
		// not the key.
		UIStringBuilder builder = new UIStringBuilder();
		builder.append("appid=" + appid + "&");
		builder.append("channel=" + channel + "&");
		builder.append("version=" + version + "&");
		builder.append("system=1&");
		builder.append("machine_code=" + deviceID);
		builder.append(appkey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(builder.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e1) {
			// If MD5 is unavailable, sign stays empty and the request is still sent with an empty
			// sign field.
			e1.printStackTrace();
		}
		// Empty or null values are replaced with "", because okhttp's FormBody.Builder.add does
		// not accept null.
		RequestBody formBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("version", TextUtils.isEmpty(version) ? "" : version)
				.add("system", "1")
				.add("machine_code", TextUtils.isEmpty(deviceID) ? "" : deviceID)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign)
				.build();
		// Tag 10 routes the reply to the init case of onSuccess.
		HttpUtl.postHttpNoLoading(cxt, 10, url, formBody, listener);
	}

	/*************************************客服权限初始化轮询******************************************************/

	private class InitGMThread extends Thread implements RequestCallback {
		Context context;
		SYSdk sySdk;

		public InitGMThread(Context context) {
			super();
			this.context = context;
			sySdk = SYSdk.getInstance();
		}

		@Override
		public void run() {
			// Each call stops the running poll, then makes a new static gmTimer and gmTask.
			cancleTimer();
			gmTimer = new Timer();
			gmTask = new TimerTask() {

				@Override
				public void run() {
					// Tick n raises gmTimes to n, so requests go out on ticks 1 to 9, and tick 10
					// cancels the poll (as does any tick once GM init is set).
					gmTimes ++;
					if(!BTSDKConstants.isGMInit() && gmTimes < 10) {
						// Reads the server id from the current role info on every tick, so role
						// info has to be available before this poll starts.
						HttpManager.initGM(2, context, InitGMThread.this, sySdk.getRoleInfo().getServerID(), BTSDKConstants.channelId,
								BTSDKConstants.appId, BTSDKConstants.appKey);
					} else {
						cancleTimer();
					}
				}
			};
			gmTimer.schedule(gmTask, 3000, 3000);
			// Thread.run with no target does nothing, so the thread ends right after scheduling.
			super.run();
		}

		@Override
		public void onSuccess(int what, ResultItem resultItem) {
			// Any reply stops the poll, whatever its status.
			gmTimes = 0;
			cancleTimer();
			if (1 == resultItem.getIntValue("status")) {
				if (!BTSDKConstants.isGMInit()) {
					// showBall checks that GM init is still false, so it has to run before
					// setGMInit(true); in the other order the ball would never appear.
					showBall();
					BTSDKConstants.setGMInit(true);
				}
			} else {
				Log.e("bisdk", "gm权限初始化失败,原因是:" + resultItem.getString("msg"));
			}
		}

		@Override
		public void onError(int what, String msg) {
			gmTimes = 0;
			cancleTimer();
			// An error also marks GM init as done, so a later GM poll cancels itself on its first
			// tick.
			BTSDKConstants.setGMInit(true);
		}

		private synchronized void showBall() {
			// The ball is shown only for a logged-in user.
			if(BTSDKConstants.isLogin() && !BTSDKConstants.isGMInit()) {
				ViewManager.getInstance().showGMBall(context);
			}
		}

		/**
		 * Unlike cancleMap and cancleInit, this leaves the fields set; run always replaces them
		 * with a new timer and task anyway.
		 */
		private synchronized void cancleTimer() {
			if(gmTimer != null) {
				gmTimer.cancel();
			}
			if(gmTask != null) {
				gmTask.cancel();
			}
		}
	}

}
