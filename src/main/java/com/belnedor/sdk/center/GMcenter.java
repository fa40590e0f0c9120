/*
 * Runs a game SDK as one shared instance: the first getInstance builds it from a Context, binds
 * the floating-view service, reads the app id, debug flag and APK channel, and sends the platform
 * config request. Network replies return through onSuccess and onError, keyed by action code (23
 * config, 3 session login, 5 URLs). They fill the static RegionInfo and post messages to mHandle,
 * which turns them into InitListener and LoginListener callbacks and the notice or welcome dialog.
 * checkLogin either replays a stored session to the server or opens the login dialog, and pay
 * opens a web pay dialog. The closeLogin and closePay switches these read only carry server values
 * once the action-23 reply has been parsed.
 */
package com.belnedor.sdk.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.sdk.QbSdk;
import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.tip.MessageTip;
import com.belnedor.sdk.data.RegionInfo;
import com.belnedor.sdk.data.RoleInfo;
import com.belnedor.sdk.data.SessionStore;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.LogoutListener;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.util.ApiCallbacks;
import com.belnedor.sdk.util.ByteEncoder;
import com.belnedor.sdk.util.FloatViewService;
import com.belnedor.sdk.util.NetRequest;
import com.belnedor.sdk.util.ProgressHelper;
import com.belnedor.sdk.util.SdkChecker;
import com.belnedor.sdk.util.StringUtil;
import com.belnedor.sdk.util.ToastUtil2;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.webdialog.LoginDialog2;
import com.belnedor.sdk.webdialog.NoticeDialog;
import com.belnedor.sdk.webdialog.PayWebDialog;
import com.belnedor.sdk.webdialog.WelcomeDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public final class GMcenter implements ApiCallbacks.NetCallback {

	// 成员变量
	private static GMcenter mCenter;
	/**
	 * Application context, kept statically so toasts and network calls do not depend on one
	 * activity.
	 */
	private static Context mContext;
	/**
	 * Set to 1 by handler case 1 after a successful session login and back to 0 by logout.
	 */
	private int isLogin;
	private LoginListener loginListener;// 登录回调
	private LogoutListener logoutListener;// 注销回调
	/**
	 * Listener of the latest eight-argument pay call; static so the static getPayListener can
	 * return it without an instance.
	 */
	private static PayListener payListeners;// 支付回调
	private PayListener payListener;
	private RoleInfo proleInfo;
	private String username;
	private String password;
	private int uid;
	private String loginType;
	/**
	 * Copied from SessionStore.getNoTips in checkLogin and login. When it is empty, the server
	 * real-name flags decide the welcome dialog; "1" suppresses it; any other value shows it.
	 */
	private String ISNOTIPS;
	/**
	 * Built in the constructor from the manifest app id and channel coop id, filled by the
	 * action-23 reply, and partly rewritten by each login reply (ischeck, isshiming).
	 */
	private static RegionInfo configInfo = null;// 平台信息
	private String bbsUrl;//论坛正式地址
	/**
	 * Set to 1 by every getInstance call and reset to 0 by exitGame, onDestroy and SystemExit; the
	 * instance itself is kept.
	 */
	public static int isinit = 0;// 是否初始化
	/**
	 * True while a session login request is pending, so checkLogin sends no second one; cleared by
	 * the action-3 success or error.
	 */
	private boolean isDoLogin;//是否进行网络连接
	private InitListener initListener=null;//初始化回调
	/**
	 * Stays 0 until SdkChecker has run once, from whichever of onCreate or checkLogin first has an
	 * activity.
	 */
	private int ischeck = 0; // 是否开启自查


	private FloatViewService mFloatViewService;
	/**
	 * The context first passed to getInstance; it stands in for mActivity when no activity has
	 * been set.
	 */
	private Context mCurrentContext;
	/**
	 * Set by onCreate, or by checkLogin or login while it is still null; SessionStore calls and
	 * dialogs use it.
	 */
	private Activity mActivity;
	private LinearLayout linear;
	private ImageView splashView;
	private PayWebDialog payWayDialog;
	private String moreappUrl;
	private String paylogUrl;
	private String savedUsername = null;

	/**
	 * Splash dialog, built once by showSplash and reused; closeSplash dismisses it.
	 */
	private Dialog dialog = null;

	/**
	 * Becomes 1 once bindService returns without throwing and 0 after exitGame unbinds;
	 * showFloatingView checks it before using the service.
	 */
	private int isconnectionservice = 0;// 是否已经连接悬浮窗服务

	/**
	 * Written only by checkLogin; both checkLogin and pay ignore calls made less than 500 ms after
	 * it.
	 */
	private long clickTime = 0;//点击时间

	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {
			Utils.E("mHandle " + msg.what);
			switch (msg.what) {

				// Reports success to the login listener without the greeting, dialogs or isLogin
				// change that case 1 performs.
				case -4:
					if (GMcenter.this.loginListener != null)
						GMcenter.this.loginListener.loginSuccessed("1");
					break;
				case -2:
					ToastUtil2.show(mContext, "网络连接失败");
					break;
				// The listener gets "-1" and the stored session id is cleared, so the next
				// checkLogin opens the login dialog instead of replaying the session.
				case -1:
					if (GMcenter.this.loginListener != null)
						GMcenter.this.loginListener.loginSuccessed("-1");
					ToastUtil2.show(mContext, "账号或密码有误");
					clearSessionId();
					break;

				case 1:
					// msg.obj is the uid stored by parseSessionId. The steps run in order: greet,
					// notify the listener, mark logged in, then show at most one of the notice or
					// welcome dialogs.
					MessageTip.getInstance(mContext).show("欢迎回来,\r\n" + msg.obj.toString());

					if (getLoginListener() != null)
						getLoginListener().loginSuccessed("1");

					setIsLogin(1);
					if (!GMcenter.this.showNoticeDialog()) {
						if (StringUtil.isEmpty(getISNOTIPS())) {
							// Example with no stored no-tips value: realNamePopup 1, realNameLogin
							// 0 and realNameLoginOpen 2 shows the welcome dialog, while
							// realNameLoginOpen 1 does not.
							int realNamePopup = configInfo.getRealNamePopup();
							int realNameLogin = configInfo.getRealNameLogin();
							// Server flags: realNamePopup from "ischeck", realNameLogin from "isshiming",
							// realNameLoginOpen from "isopenshiming". The welcome dialog appears when
							// realNamePopup is 0, or when realNameLogin is 0 and realNameLoginOpen is above 1.
							if (realNamePopup == 0 || (realNameLogin == 0 && configInfo.getRealNameLoginOpen() > 1)) {
								// Any exception from the dialog is swallowed; the listener has
								// already been told of the login by this point.
								try {
									new WelcomeDialog(mActivity);

								} catch (Exception e) {

								}
							}
						} else if (!GMcenter.this.getISNOTIPS().equals("1")) {
							try {

								new WelcomeDialog(mActivity);

							} catch (Exception e) {

							}
						}
					}
					break;

				case 4:
					// arg1 holds a code (408 timeout, 500 bad data) and obj holds the text. When
					// configInfo.getAmount() is 0, the listener gets code 1 and the 6816_APPID
					// manifest message instead.
					if (initListener!=null) {
						if (GMcenter.configInfo.getAmount()==0) {
							initListener.onFailure(1,"未获取到正确的AppId，请检查AndroidManifest.xml文中获取AppId的方法的name是否为6816_APPID,value值是否填写正确");
						}else
						initListener.onFailure(msg.arg1, (String)msg.obj);
					}
					break;
				case 5:
					// Even a successful config reply is reported as a failure with code 1 when
					// configInfo.getAmount() is 0.
					if (initListener!=null) {
						if (GMcenter.configInfo.getAmount()==0) {
							initListener.onFailure(1,"未获取到正确的AppId，请检查AndroidManifest.xml文中获取AppId的方法的name是否为6816_APPID,value值是否填写正确");
						}else
						initListener.onSuccess(0);
					}
					break;
				default:
					break;


			}
		}
	};

	// 悬浮窗连接
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast to FloatViewService.LocalBinder ties this connection to the in-process
			// binder. mActivity may still be null here if onCreate has not run.
			mFloatViewService = ((FloatViewService.LocalBinder) service).getService();
			Utils.E("onServiceConnected");
			// 通知Activity发来的消息
			mFloatViewService.attachActivity(mActivity);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Utils.E("onServiceDisconnected");
			// After the reference is cleared, show, hide and exit skip the service calls; exitGame
			// still unbinds.
			mFloatViewService = null;
		}
	};

	private GMcenter() {
	}

	private GMcenter(Context context) {
		// The order matters: store both contexts, bind the floating service, read the metadata,
		// build configInfo, and only then send the config request, whose reply lands in onSuccess
		// or onError under action 23.
		Utils.E("GMcenter");
		mContext = context.getApplicationContext();
		mCurrentContext = context;
		startService();
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

			String channel = getChannel(mContext);// 渠道id
			if(channel == "") channel = "1";
			int coopid = Utils.checkCoopId(channel);
			// If the manifest has no metadata bundle, checkInt receives null.
			int appId = Utils.checkInt(appInfo.metaData == null ? null : appInfo.metaData.get("6816_APPID"));// 游戏
			// Debug logging is on only when the debug_type metadata value converts to 1.
			Utils.sDebug = appInfo.metaData != null && Utils.checkInt(appInfo.metaData.get("debug_type")) == 1;
			configInfo = new RegionInfo("", appId, coopid);
			// The getloginkey body is built as JSON, encoded by Utils.toEncode, then URL-encoded
			// before sending.
			String json = Utils.getJsonInfo("getloginkey",mContext,"", "",configInfo);
			json = Utils.toEncode(json);
			NetRequest.requestLoginKey(mContext, this, "", URLEncoder.encode(json));

			// Starts the X5 web core with empty callbacks, ignoring any exception, so web dialogs
			// can use it later.
			try {
				QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
					@Override
					public void onCoreInitFinished() {
					}
					@Override
					public void onViewInitFinished(boolean b) {
					}
				};
				QbSdk.initX5Environment(mContext, cb);
			} catch (Exception e) {
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除SessionID
	 */
	private void clearSessionId() {
		SessionStore.clearSessionId(mActivity);

	}

	public static void SystemExit() {
		// Clears isinit, then ends the process with System.exit(0); the catch covers only an
		// exception thrown by exit itself.
		Utils.E("SystemExit");
		try {
			GMcenter.isinit =0;
			System.exit(0);
		}catch (Exception e){}
	}

	/**
	 * 从APK中名称含 yyjiachannel 的条目读取渠道号（第一个下划线之后的部分）
	 */
	public static String getChannel(Context context) {
		// Returns the text after the first underscore of the first APK entry whose name contains
		// "yyjiachannel". "META-INF/yyjiachannel_1024" gives "1024" and
		// "META-INF/yyjiachannel_a_b" gives "a_b". No match, an IO error or "yyjiachannel_" (split
		// drops the trailing empty part, leaving length 1) gives "".
		String sourceDir = context.getApplicationInfo().sourceDir;
		String entryName = "";
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.indexOf("yyjiachannel") != -1) {
					entryName = name;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			entryName = "";
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] split = entryName.split("_");
		return split != null && split.length >= 2 ? entryName.substring(split[0].length() + 1) : "";
	}


	/**
	 * 获取充值回调
	 */
	public static PayListener getPayListener() {
		return payListeners;
	}

	/**
	 * 分析sessionId
	 */
	private void parseSessionId(String s) {
		// code starts at 567, so a reply that fails to parse goes to the failure branch. Any code
		// other than 1, for example {"code":0}, posts -1.
		int code = 567;
		JSONObject data = null;
		int uid = 0;
		try {
			data = new JSONObject(s);
			code = Utils.checkInt(data.get("code"));
			uid = Utils.checkInt(data.get("uid"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			Utils.E("parseSessionId object Error = " + e1.getMessage());
		}
		if (code == 1) {
			String sessionId = null;
			String loginName = null;
			try {
				if (data == null)
					data = new JSONObject(s);

				// Each get throws JSONException when its key is missing. The catch then leaves the
				// later values null or unchanged, but storing and posting still go ahead.
				sessionId = Utils.checkEmpty(data.get("sessionid"));
				loginName = Utils.checkEmpty(data.get("username"));
				configInfo.setRealNamePopup(Utils.checkInt(data.get("ischeck")));//是否弹出实名认证
				configInfo.setRealNameLogin(Utils.checkInt(data.get("isshiming")));//是否需要实名认证登录
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.E("sessionId Error = " + e.getMessage());
			}

			// The login type saved when the request was built is copied under
			// "<loginName>_logintype", for example "player1_logintype".
			SessionStore.saveSessionId(mActivity, sessionId);
			SessionStore.saveUid(mActivity, loginName);
			SessionStore.savePreferenceItem(mActivity, loginName + "_logintype", SessionStore.getLoginType(mActivity));
			Utils.E(loginName + "_logintype");
			Utils.E("LoginType = " + SessionStore.getLoginType(mActivity));
			setUsername(loginName);
			setUid(uid);

			Message msg = new Message();
			// what is the code itself, which is 1 here, so the handler's success case runs.
			msg.what = code;
			msg.obj = SessionStore.getUid(mActivity);
			mHandle.sendMessage(msg);
		}else{
			//sid=567：登录出错
			// sid=-1 登录失败   sid=-2 网络连接失败
			Utils.E("LOGIN_ERROR");

			Message msg = new Message();
			msg.what = -1;
			mHandle.sendMessage(msg);
		}


	}

	public static GMcenter getCenter(Context context){
		// Returns the instance without creating it, so the result is null until getInstance has
		// run.
		Utils.E("getCenter");
		if (mCenter==null) {
			synchronized (GMcenter.class) {
				if (mCenter==null) {

				}
			}
		}
		return mCenter;


	}

	public static GMcenter getInstance(Context context) {
		// Only the first call's context is used. isinit returns to 1 on every call, even after
		// exitGame or onDestroy cleared it, without rebuilding anything.
		Utils.E("getInstance");
		if (mCenter == null) {
			synchronized (GMcenter.class) {
				if (mCenter == null) {
					mCenter = new GMcenter(context);
				}
			}
		}

		isinit = 1;
		return mCenter;
	}

	/**
	 * 是否显示公告弹窗
	 */

	private boolean showNoticeDialog() {
		// The notice is shown only when noticeStatus ("gonggaostatus") is 1 and the notice URL is
		// non-empty. Returning true suppresses the welcome dialog.
		if (configInfo.getNoticeStatus() == 1 && !StringUtil.isEmpty(configInfo.getNoticeUrl())) {
			NoticeDialog mNoticeDialog = new NoticeDialog();
			mNoticeDialog.showNotice(mActivity, false);
			return true;
		}
		return false;
	}

	/**
	 * 开启后台服务，用到浮窗
	 */
	private void startService() {
		// Binds rather than starts the service; BIND_AUTO_CREATE creates it for the binding. The
		// flag is set as soon as bindService returns, before onServiceConnected delivers the
		// service.
		Utils.E("startService");
		if (mFloatViewService == null) {
			try {
				final Intent service = new Intent(mContext, FloatViewService.class);
				mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE); // 绑定服务，通知该service获取activity
				isconnectionservice = 1;
			} catch (Exception e) {
				Utils.E("startService " + e.toString());
			}
		}
	}

	//第三方登录
	private void thirdPartyLogin(int Request_Code, int Result_Code, Intent data) {

		// Runs only for request code 1000. With RESULT_OK, action "onComplete" and a non-empty
		// uid, it stores a "wx_" identity: the password is the first 12 characters of the
		// ByteEncoder form, the session id is the whole form, the stored uid is "wx_" plus the
		// first 12 uid characters, and the login type is 4. checkLogin runs in every case and
		// sends wxlogin when type 4 is stored.
		if (Result_Code == Activity.RESULT_OK) {

			String action = data.getStringExtra("action");
			String uid = data.getStringExtra("uid");

			if ("onComplete".equals(action) && !StringUtil.isEmpty(uid)) {

				if (action.equals("onComplete")) {
					setLoginType("4");
					setUsername("wx_" + uid);
					SessionStore.savePassword(mActivity, ByteEncoder.encode(uid.getBytes()).substring(0, 12));
					SessionStore.saveSessionId(mActivity, ByteEncoder.encode(uid.getBytes()));
					SessionStore.saveUid(mActivity, "wx_" + uid.substring(0, 12));
					SessionStore.saveLoginType(mActivity, "4");
					SessionStore.savePreferenceItem(mActivity, "wx_" + uid.substring(0, 12) + "_logintype", "4");
					SessionStore.saveThirdPartId(mActivity, uid);
					Utils.E("thirdPartyLogin onComplete");
				}
			}
		}
		checkLogin();
		Utils.E("thirdPartyLogin End");

	}


	public void checkLogin() {
		// The steps are: debounce, a one-time self check, the closeLogin gate, reading the stored
		// credentials, and building the request by login type (2 sinalogin, 3 qqlogin, 4 wxlogin
		// with the third-party id, anything else login). A stored empty type becomes "1", which
		// gives "login".
		Utils.E("checkLogin");
		if ((System.currentTimeMillis() - clickTime) < 500) {
			return;
		}

		clickTime = System.currentTimeMillis();//获取点击时间毫秒数
		if (ischeck == 0 && mActivity != null) {
			SdkChecker sdkChecker = new SdkChecker(mActivity);
			try {
				sdkChecker.check(configInfo.getAmount(), configInfo.getCount());
			} catch (IOException e) {
				e.printStackTrace();
			}
			ischeck = 1;

		}
		// Before onCreate sets mActivity, the context given to getInstance stands in for it; it
		// must be an Activity, or this cast throws.
		if (mActivity == null) mActivity = (Activity) mCurrentContext;

		// closeLogin comes from the server's "closelogin"; 1 blocks all login attempts.
		if (configInfo.getCloseLogin() == 1) {
			Utils.E("checkLogin CLOSE");
			ToastUtil2.show(mActivity, "抱歉,您当前版本不支持登录，请安装最新版或联系客服");
			return;
		}
		Utils.E("checkLogin OPEN");
		String str = SessionStore.getSessionId(mActivity);

		setLoginType(SessionStore.getLoginType(mActivity));
		Utils.E("LoginType = " + SessionStore.getLoginType(mActivity));
		savedUsername = SessionStore.getUid(mActivity);
		password = SessionStore.getPassword(mActivity);
		setISNOTIPS(SessionStore.getNoTips(mActivity));
		if (StringUtil.isEmpty(getLoginType())) {
			setLoginType("1");
		}

		String loginJson = "";
		if (getLoginType().equals("2")) {
			loginJson = Utils.getJsonInfo("sinalogin",mContext,savedUsername, password,configInfo);
			loginJson = URLEncoder.encode(Utils.toEncode(loginJson));
		} else if (getLoginType().equals("3")) {
			loginJson = Utils.getJsonInfo("qqlogin",mContext,savedUsername, password,configInfo);
			loginJson = URLEncoder.encode(Utils.toEncode(loginJson));
		} else if (getLoginType().equals("4")){
			loginJson = Utils.getJsonInfo("wxlogin",mContext,savedUsername, password,configInfo,SessionStore.getThirdPartId(mContext));
			loginJson = URLEncoder.encode(Utils.toEncode(loginJson));
		} else {
			loginJson = Utils.getJsonInfo("login",mContext,savedUsername, password,configInfo);
			loginJson = URLEncoder.encode(Utils.toEncode(loginJson));
		}

		// The request JSON is built even when no session exists and it goes unsent. With a
		// session, only one request is in flight until action 3 answers.
		if (!StringUtil.isEmpty(str)) {// sessionid 不为空，继续登录
			if (!isDoLogin) {
				NetRequest.requestLogin(mContext, this, loginJson);
				isDoLogin = true;
			}
		} else {
			if (mActivity != null){
				login(mActivity, loginListener);
			}else {
				login((Activity) mCurrentContext, loginListener);
			}
		}
	}

	public int checkPermission(String permission, int pid, int uid) {
		// Returns 0 for every input; the arguments are not read.
		return 0;
	}

	/**
	 * 关闭启动画面
	 */
	public void closeSplash() {
		// The dismissal runs after 1000 ms on the Timer's own thread, and each call creates a new
		// Timer.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (dialog != null) {
					if (dialog.getWindow() != null) {
						dialog.dismiss();
					}
				}
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, 1000);
	}

	public void exitGame(Activity activity) {
		// Both branches unbind; the first also detaches the activity and stops the service. If
		// unbindService throws (for example when the connection is not bound), the exception is
		// logged and isinit is left unchanged.
		Utils.E("exitGame");
		try{
			if (mFloatViewService != null) {
				Utils.E("exitGame222");
				mFloatViewService.detachActivity(activity);
				mFloatViewService.stopSelf();
				mFloatViewService = null;
				mContext.unbindService(mServiceConnection);
				isconnectionservice = 0;
			} else {
				Utils.E("exitGame3333");
				mFloatViewService = null;
				mContext.unbindService(mServiceConnection);
				isconnectionservice = 0;
			}

			GMcenter.isinit = 0;
		}catch (Exception e) {
			Utils.E("exitGame:"+e.toString());
		}
	}

	public Activity getActivity() {
		Utils.E("getActivity");
		return mActivity != null ? mActivity : null;
	}

	//获取论坛内外地址
	public String getBbsUrl() {
		return bbsUrl;
	}

	public Context getContext() {
		Utils.E("getContext");
		return mCurrentContext != null ? mCurrentContext : null;
	}

	public static RegionInfo getConfigInfo() {
		return configInfo;
	}


	public String getISNOTIPS() {
		return ISNOTIPS;
	}

	public InitListener getInitListener() {
		return initListener;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public String getLoginType() {
		return loginType;
	}

	public LogoutListener getLogoutListener() {
		return logoutListener;
	}

	public String getMoreappUrl() {
		return moreappUrl;
	}


	public String getPaylogUrl() {
		return paylogUrl;
	}

	public String getSdkVersion() {
		return "5.1";
	}

	public String getSid() {
		Utils.E("getSid");
		String str = "";
		try {
			// The stored session id is encoded for URL use in UTF-8; "" is returned only if that
			// encoding is rejected.
			str = URLEncoder.encode(SessionStore.getSessionId(mActivity), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			Utils.E("getSid Error =" + e1.getMessage());
		}

		return str;
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}


	/**
	 * 获取论坛地址
	 */

	public void getbarUrl() {
		// Results reach onSuccess; its action-5 branch is where bbsUrl, moreappUrl and paylogUrl
		// are stored.
		NetRequest.requestBarUrl(mContext, GMcenter.this, configInfo.getAmount() + "");

	}


	/**
	 * 隐藏悬浮窗
	 * @param activity
	 */
	public void hideFloatingView(Activity activity) {
		if (mFloatViewService != null)
			mFloatViewService.detachActivity(activity);
	}

	public void init2(Activity activity) {
		// Starts X5 again from the activity's application context and prints progress to standard
		// output; the constructor already made the same call with empty callbacks.
		QbSdk.initX5Environment(activity.getApplicationContext(), new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {
				System.out.println("--->onCoreInitFinished");
			}
			@Override
			public void onViewInitFinished(boolean b) {
				System.out.println("--->onViewInitFinished");
			}
		});
	}

	public boolean isCheckPermission(String permission, int pid, int uid) {
		// Returns false for every input; the arguments are not read.
		return false;
	}

	/**
	 * 登录接口
	 * @param activity
	 * @param listener
	 */
	public void login(Activity activity, LoginListener listener) {
		// The dialog is shown on mActivity, set by onCreate; before onCreate, activity is kept
		// as mActivity. The username is reset to null until the dialog reports a new login.
		if (mActivity == null) mActivity = activity;
		Utils.E("login:" + configInfo.getCloseLogin());
		if (configInfo.getCloseLogin() == 1) {
			Utils.E("login CLOSE");
			ToastUtil2.show(mActivity, "抱歉,您当前版本不支持登录，请安装最新版或联系客服");
			return;
		}
		Utils.E("login OPEN");

		// Stored credentials and the no-tips flag are refreshed here. The dialog reports to the
		// listener argument, not to the loginListener field.
		savedUsername = SessionStore.getUid(mActivity);
		password = SessionStore.getPassword(mActivity);
		setISNOTIPS(SessionStore.getNoTips(mActivity));
		setUsername(null);
		new LoginDialog2(true, listener, configInfo).show(mActivity.getFragmentManager());
	}

	public void logout() {
		Utils.E("logout");
		// The session is cleared locally first, then the logout request is sent without waiting
		// for a reply, the state is reset, and "1" is reported. Any exception reports "-1"
		// instead.
		try {
			SessionStore.clearSessionId(mActivity);
			logoutServer(SessionStore.getUid(mActivity));
			setIsLogin(0);
			setUsername(null);
			loginListener.logoutSuccessed("1"); // 1注销成功
		} catch (Exception e) {
			loginListener.logoutSuccessed("-1"); // 注销失败
		}

	}

	/**
	 * 注销接口
	 */
	public void logoutServer(String uid) {
		NetRequest.requestLogout(mContext, this, uid);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Utils.E("onActivityResult");
		Utils.E("requestCode = " + requestCode + " ," + "resultCode = " + resultCode);

		// Only request code 1000 is handled, and the progress indicator is hidden before the
		// result is processed.
		switch (requestCode) {
			case 1000: // 第三方登录
				ProgressHelper.hide();
				thirdPartyLogin(requestCode, resultCode, data);
				break;

		}

	}

	public void onCreate(Activity activity) {
		Utils.E("onCreate");
		// A null activity keeps the previous mActivity. An IOException from the check still marks
		// it done, so it never reruns.
		if (activity != null)
			mActivity = activity;

		if (ischeck == 0 && mActivity != null) {
			SdkChecker sdkChecker = new SdkChecker(mActivity);

			try {
				sdkChecker.check(configInfo.getAmount(), configInfo.getCount());
			} catch (IOException e) {
				e.printStackTrace();
			}
			ischeck = 1;

		}

	}

	public void onDestroy(Activity activity) {
		Utils.E("onDestroy");
		// Detaches the activity but keeps the binding; only exitGame unbinds.
		if (mFloatViewService != null) {
			mFloatViewService.detachActivity(activity);
		}
		GMcenter.isinit = 0;
	}

	@Override
	public void onError(int action, int subAction) {
		Utils.E("onError  " + action + "  " + subAction);
		// For action 23, a failed config request turns on quick register, phone register, account
		// center and pay log as fallbacks and posts init failure 408. For action 3, only isDoLogin
		// is cleared so checkLogin may resend; no listener hears of it. Other actions are ignored.
		switch (action) {
			case 23://登录请求失败
				configInfo.setQuickRegister(1);//一键注册
				configInfo.setPhoneRegister(1);//手机注册
				configInfo.setAccountCenter(1);//后台管理
				configInfo.setPayLog(1);//是否显示充值记录按钮
				Message msg = mHandle.obtainMessage();
				msg.what = 4;
				msg.arg1 = 408;
				msg.obj = "网络连接超时";
				mHandle.sendMessage(msg);
				break;
			case 3:
				isDoLogin = false;

				break;
		}
	}

	public void onPause(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {

	}

	@Override
	public void onSuccess(int action, Object obj) {
		switch (action) {

			case 23:
				// A null or empty body leaves the config untouched and sends no init callback.
				if (obj != null) {
					if (obj.toString().length() > 0) {
						try {
							// org.json get throws when a key is missing, so one absent key jumps
							// to the catch. Fields set before it keep their new values, the
							// fallbacks are applied and failure 500 is posted.
							JSONObject jsonObject = new JSONObject(obj.toString());
							configInfo.setCommunity(Utils.checkInt(jsonObject.get("bbs")));//是否启用社区
							configInfo.setCustomerService(Utils.checkEmpty(jsonObject.get("kefu")));//客服
							configInfo.setQuickRegister(Utils.checkInt(jsonObject.get("oneregister")));//一键注册
							configInfo.setPhoneRegister(Utils.checkInt(jsonObject.get("phoneregister")));//手机注册
							configInfo.setAccountCenter(Utils.checkInt(jsonObject.get("manage")));//是否后台管理平台
							configInfo.setMoreGames(Utils.checkInt(jsonObject.get("moreapp")));//更多游戏
							configInfo.setGiftPack(Utils.checkInt(jsonObject.get("pack")));
							configInfo.setPayLog(Utils.checkInt(jsonObject.get("paylog")));//是否显示充值记录按钮
							//QQ
							configInfo.setQqAppId(Utils.checkEmpty(jsonObject.get("qq_appid")));//qq登录第三方唯一标识
							configInfo.setQqAppSecret(Utils.checkEmpty(jsonObject.get("qq_appsecret")));//qq登录第三方密钥
							//新浪微博
							configInfo.setSinaAppId(Utils.checkEmpty(jsonObject.get("sina_appid")));//微博登录第三方唯一标识
							configInfo.setSinaAppSecret(Utils.checkEmpty(jsonObject.get("sina_appsecret")));//微博登录第三方密钥
							//第三方登录开关
							configInfo.setThirdLogin(Utils.checkInt(jsonObject.get("thirdstatus")));//第三方登录总开关
							configInfo.setQqLogin(Utils.checkInt(jsonObject.get("qqlogin")));//qq登录
							configInfo.setSinaLogin(Utils.checkInt(jsonObject.get("weibologin")));//微博登录
							configInfo.setWeixinLogin(Utils.checkInt(jsonObject.get("weixinlogin")));//微信登录
							//闪退+维护
							configInfo.setCloseLogin(Utils.checkInt(jsonObject.get("closelogin")));//是否开启登录功能
							configInfo.setClosePay(Utils.checkInt(jsonObject.get("closepay")));//是否开启充值功能
							configInfo.setCloseRegister(Utils.checkInt(jsonObject.get("closereg")));//是否开启注册功能
							//实名弹窗和实名登录

							configInfo.setRealNameLogin(Utils.checkInt(jsonObject.get("isshiming")));//是否实名注册
							configInfo.setRealNameLoginOpen(Utils.checkInt(jsonObject.get("isopenshiming")));//是否开启实名登录
							//强制公告弹窗开关
							configInfo.setNoticeStatus(Utils.checkInt(jsonObject.get("gonggaostatus")));//公告弹窗开关
							configInfo.setNoticeUrl(Utils.checkEmpty(jsonObject.get("gonggaourl")));//公告地址

							Message msg = new Message();
							msg.what = 5;
							mHandle.sendMessage(msg);
						} catch (Exception e) {
							Utils.E("  ACTION_GET_LOGIN_KEY_PARAM  " + e.toString());
							e.printStackTrace();
							//登录请求有数据返回为非JSON数据;
							configInfo.setQuickRegister(1);//一键注册
							configInfo.setPhoneRegister(1);//手机注册
							configInfo.setAccountCenter(1);//后台管理
							configInfo.setPayLog(1);//是否显示充值记录按钮
							Message msgdata = mHandle.obtainMessage();
							msgdata.obj = "服务端数据返回错误";
							msgdata.arg1 = 500;
							msgdata.what = 4;
							mHandle.sendMessage(msgdata);

						}
					}

				}
				break;

			case 3:
				// isDoLogin is cleared first, so a new login may be sent whatever the body holds.
				isDoLogin = false;
				if (obj != null) {
					if (obj.toString().length() > 0) {
						try {
							// The network-failure text posts -2. Any other body is decoded by
							// Utils.jsonDecoder and parsed. An exception here is only logged and
							// no message is posted.
							if (obj.toString().equals("网络连接失败")) {
								Message msg = new Message();
								msg.what = -2;
								mHandle.sendMessage(msg);
							} else {
								parseSessionId(Utils.jsonDecoder(obj.toString()));
							}

						} catch (Exception e) {
							e.printStackTrace();
							Utils.E("Login Result Failure = " + e.getMessage());
						}
					}
				}
				break;

			case 5:
				if (obj != null) {
					if (obj.toString().length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							int code = Utils.checkInt(jsonObject.get("code"));
							// Only code 1 replaces the three URLs; other codes keep the previous
							// values.
							if (code == 1) {
								setBbsUrl(Utils.checkEmpty(jsonObject.get("bbsUrl")));
								setMoreappUrl(Utils.checkEmpty(jsonObject.get("moreappUrl")));
								setPaylogUrl(Utils.checkEmpty(jsonObject.get("paylogUrl")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

		}
	}

	/**
	 * 支付接口
	 * @param context
	 */
	public void pay(Context context) {
		// Opens PayActivity with a fixed 0.01 amount and product "TestProduct".
		Intent intent = new Intent();
		intent.putExtra("rmb", 0.01F);
		intent.putExtra("productname", "TestProduct");
		intent.putExtra("appid", configInfo.getAmount());
		intent.putExtra("coopid", configInfo.getCount());
		intent.setClass(context, PayActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 支付接口 第二个参数对应的价格 例如 1元传递1.0f
	 * @param param
	 * @param rmb
	 * @param strName
	 */
	public void pay(Context param, float rmb, String strName) {
		Intent intent = new Intent();
		intent.putExtra("rmb", rmb);
		intent.putExtra("productname", strName);
		// The appid and coopid extras come from configInfo.getAmount and getCount.
		intent.putExtra("appid", configInfo.getAmount());
		intent.putExtra("coopid", configInfo.getCount());
		intent.setClass(param, PayActivity.class);
		param.startActivity(intent);
	}

	/**
	 * pay
	 */

	public void pay(Context param, float rmb, String strName, String roleId, String roleLevel, String serverId, String vip, PayListener listener) {

		Utils.E("PAY: " + configInfo.getClosePay());
		Utils.E("configInfo: " + configInfo.toString());

		// This checks clickTime but never updates it, so only a checkLogin within the last 500 ms
		// blocks a payment.
		if ((System.currentTimeMillis() - clickTime) < 500) {
			return;
		}

		// closePay comes from the server's "closepay"; 1 blocks payment.
		if (configInfo.getClosePay() == 1) {
			Utils.E("PAY CLOSE");
			ToastUtil2.show(mActivity, "抱歉,您当前版本不支持充值，请安装最新版或联系客服");
			return;
		}
		Utils.E("PAY OPEN");
		PopupWindow.OnDismissListener dismissListener;
		// The shared listener is replaced on each call. The dismiss callback reads the static
		// field when it fires, so it reaches whichever listener was set last.
		payListeners = listener;
		Utils.E("PAY NEW");
		dismissListener = new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				payListeners.payGoBack();
			}
		};

		// Any dialog still showing is dismissed, and a new PayWebDialog is always created,
		// whichever branch runs.
		if (payWayDialog != null) {
			if (payWayDialog.getDialog() != null) {
				payWayDialog.dismissDialog();
				payWayDialog = new PayWebDialog();
			} else {
				payWayDialog = new PayWebDialog();
			}
		} else {
			payWayDialog = new PayWebDialog();
		}
		payWayDialog.setParams("pay", 1, rmb, strName, roleId, roleLevel, serverId, vip, dismissListener);
		payWayDialog.show(mActivity.getFragmentManager());

	}

	public void setBbsUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}

	public void setISNOTIPS(String iSNOTIPS) {
		ISNOTIPS = iSNOTIPS;
	}

	public void setInitListener(InitListener initListener) {
		this.initListener = initListener;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setLogoutListener(LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public void setMoreappUrl(String moreappUrl) {
		this.moreappUrl = moreappUrl;
	}

	public void setPayListeners(PayListener payListeners) {
		// Writes the same static field that the eight-argument pay overwrites.
		GMcenter.payListeners = payListeners;
	}

	public void setPaylogUrl(String paylogUrl) {
		this.paylogUrl = paylogUrl;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void showFloatingView(Activity activity) {
		Utils.E("showFloatingView");
		// Does nothing until bindService has been called and onServiceConnected has delivered the
		// service.
		if (isconnectionservice == 1) {
			if (mFloatViewService != null)
				mFloatViewService.showFloatView(activity);
		}
	}


	public void showSplash() { // 初始化启动画面
		// New views are built on every call, but the dialog is created only once and keeps its
		// first layout, so views from later calls are not attached.
		splashView = new ImageView(mContext);
		LinearLayout.LayoutParams splashParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		splashView.setLayoutParams(splashParams);
		splashView.setBackgroundResource(ResourceFinder.getResourceId(mContext, "drawable", "belnedor_splash"));
		splashView.setVisibility(View.VISIBLE);
		linear = new LinearLayout(mContext);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(linearParams);
		linear.addView(splashView);

		if (dialog == null) {
			dialog = new Dialog(mActivity != null ? mActivity : mCurrentContext, ResourceFinder.getResourceId(mContext, "style", "game_sdk_plugin_splash"));
			dialog.setContentView(linear);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.getWindow().setGravity(Gravity.TOP);
			// API 19 to 25 use TYPE_TOAST; older versions use TYPE_PHONE. API 26 and above refuse
			// both from an app, so there the dialog stays a window of the game's activity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
			}
		}
		if (dialog.getWindow() != null) {
			dialog.show();
		}

	}

	public void submitRoleInfo(String roleId, String roleLevel, String groupId, String groupName, String cityName, String vip) {
		Utils.E("submitRoleInfo");
		// Arguments map onto RoleInfo fields with different names: groupId to serverId, groupName
		// to roleName, cityName to balance, vip to createTime.
		proleInfo = new RoleInfo();
		proleInfo.setAppId(configInfo.getAmount());
		proleInfo.setRoleId(roleId);
		proleInfo.setServerId(groupId);
		proleInfo.setRoleName(groupName);
		proleInfo.setRoleLevel(roleLevel);
		proleInfo.setBalance(cityName);
		proleInfo.setCreateTime(vip);

		// Sent with the URL-encoded session id from getSid, so a session must already be stored.
		NetRequest.requestRoleInfo(mContext, GMcenter.this, proleInfo, getSid());

	}


}
