/*
 * Detects whether the package named by SMC_PACKAGE_NAME is installed and, when it is not, fetches
 * a JSON descriptor on a worker thread, downloads the APK it points to into the cache directory
 * and offers to install it. Control passes between worker threads and smcHandler: CheckSmcTask
 * posts message 1 with the download URL, the handler starts DownloadSmcTask, and that task posts
 * message 2 with a result code. The code picks a toast, the install prompt or the failure dialog.
 * mProgress and stopdownload are shared between the UI thread and the download thread. It also
 * checks the installed package's signing-certificate MD5 fingerprint and provides static hex and
 * MD5 helpers.
 */
package com.zaltedex.smc.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zaltedex.smc.sdk.common.Constant;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * 安全管家SDK帮助类<br>
 * 当未安装时，自动启动后台线程下载并提示安装SMC的APK
 * */
public class SMCHelper {
    /**下载结果：0 - 检测或下载失败*/
    protected static final int SMC_CHECK_FAIL = 0;
    /**下载结果：1 - 下载完成，提示安装*/
    protected static final int SMC_INSTALL_CHECK = 1;
    protected static final int SMC_DOWNLOAD_EXIT = -1;//下载取消
    /**
     * Message codes for smcHandler: 1 carries the download URL (or null) from the version check,
     * and 2 carries the boxed result code from the download.
     */
    private static final int HANDLER_DOWNLOAD_SMC_TASK = 2;
    private static final int HANDLER_CHECK_APK_INSTALLED = 1;
    private static final String SMC_PACKAGE_NAME = "com.zaltedex.smc";
    private static final String TEMP_APK_NAME = "temp.apk";
    private Context mContext;
    //形成唯一单例
    private static SMCHelper smcHelper = null;
    /**
     * Guards both creation of the instance and replacement of its context.
     */
    private static Object monitor = new Object();
    private static final String TAG = "SMCHelper";
    //下载取消标志
    private volatile boolean stopdownload = false;
    private ProgressDialog mProgress = null;

    private SMCHelper(Context context){
	mContext = context;
    }

    /**
     * 获取单例模式的帮助类，已有实例时更新其Context
     * @param context
     * @return
     */
    public static SMCHelper getInstance(Context context){
	// The first call creates the instance with its context; every later call replaces the stored
	// context, so later dialogs are built on the most recently passed one.
	if(smcHelper == null){
	    synchronized (monitor) {
		if(smcHelper == null)
		    smcHelper = new SMCHelper(context);
	    }
	}else{
	    synchronized (monitor) {
		smcHelper.mContext = context;
	    }
	}
	return smcHelper;
    }

    /**检测安全管家是否安装
     * @return true - 表示安全管家已经安装。<br>
     * <p>
     * false - 表示安全管家未安装。未安装时在子线程中联网获取最新版本的下载地址，
     * 并进行后台下载，下载完成后弹出安装提示；联网结果不通过返回值告知。
     */
    public boolean detectSmcExist(){
	int smcVersion = getInstalledVersion(SMC_PACKAGE_NAME);
	// Only the not-found result -1 starts the check; the worker drives the whole check, download
	// and prompt chain and reports nothing back to this caller.
	if(smcVersion == -1){
		new Thread(new CheckSmcTask()).start();;
	}
	return smcVersion > 0;
    }

    /**
     * 检测执行任务
     */
    class CheckSmcTask implements Runnable{
	public CheckSmcTask() {
	    // Runs on the caller's thread before the worker starts, so the non-cancelable progress
	    // dialog appears there; the handler closes it when the result message arrives.
	    mProgress = showProgress("\u6b63\u5728\u68c0\u6d4b\u5b89\u5168\u652f\u4ed8\u670d\u52a1\u7248\u672c");
	}

	@Override
	public void run() {
	    Message msg = new Message();
	    msg.what = HANDLER_CHECK_APK_INSTALLED;
	    try{
		// The descriptor must be JSON with a url-release string; any network, parse or missing-key
		// failure leaves obj null, which the handler turns into the failure dialog.
		String info = getLatestApkInfo(Constant.getAPKVersionURL());
		JSONObject jsonObj4Version = new JSONObject(info);
		String downloadAPKUrl = jsonObj4Version.getString("url-release");
		msg.obj = downloadAPKUrl;
	    }catch(Exception e){
		e.printStackTrace();
		msg.obj = null;
	    }
	    smcHandler.sendMessage(msg);
	}
    }

    /**
     * 联网下载任务，该任务负责弹出提示对话框，点击取消后中断下载任务
     * 因此确认是否取消下载动作不在DownloadSmcTask线程中
     */
    class DownloadSmcTask implements Runnable{
	private String downloadUrl;
	public DownloadSmcTask(String downloadUrl) {
	    this.downloadUrl = downloadUrl;
	    // This constructor is called from smcHandler, so the dialog is created on the handler's
	    // thread; it replaces mProgress, which downloadApkFromURL then updates.
	    mProgress = new ProgressDialog(mContext);
	    mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    // Cancelling the dialog does not stop the download by itself; it only asks for
	    // confirmation, and the worker keeps reading until the confirm button sets stopdownload.
	    mProgress.setOnCancelListener(new OnCancelListener() {
		//取消下载
		@Override
		public void onCancel(DialogInterface dialogInterface) {
		    Builder builder = new AlertDialog.Builder(mContext);
		    builder.setTitle("\u63d0\u793a");
		    builder.setMessage("\u786e\u8ba4\u53d6\u6d88\u4e0b\u8f7d\u5b89\u88c5\u5305\u5417\uff1f");
		    builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    stopdownload = true;
			}
		    });
		    builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    // Declining clears the flag and reshows the same dialog, which the cancel had
			    // dismissed.
			    stopdownload = false;
			    mProgress.setCancelable(true);
			    mProgress.setTitle("\u4e0b\u8f7d\u5b89\u88c5\u5305");
			    mProgress.show();
			}
		    });
		    builder.show();
		}
	    });
	    mProgress.setCancelable(true);
	    mProgress.setTitle("\u4e0b\u8f7d\u5b89\u88c5\u5305");
	    mProgress.show();
	}

	@Override
	public void run() {
	    Message msg = new Message();
	    msg.what = HANDLER_DOWNLOAD_SMC_TASK;
	    int downloadOption = SMC_CHECK_FAIL;
	    try {
		// Exceptions thrown before the copy loop, such as a bad URL or connection or file errors,
		// end here as SMC_CHECK_FAIL.
		downloadOption = downloadApkFromURL(downloadUrl);
		msg.obj = downloadOption;
	    } catch (Exception e) {
		e.printStackTrace();
		msg.obj = SMC_CHECK_FAIL;
	    }
	    smcHandler.sendMessage(msg);
	}
    }


    /**
     * 显示安装对话框，提示用户必须执行安装
     */
    private void showInstallConfirmDialog(){
	Builder builder = new AlertDialog.Builder(mContext);
	builder.setTitle("\u5b89\u88c5\u63d0\u793a");
	builder.setMessage("\u4e3a\u4fdd\u8bc1\u60a8\u7684\u4ea4\u6613\u5b89\u5168\uff0c\u9700\u8981\u60a8\u5b89\u88c5\u76db\u4ed8\u901a\u5b89\u5168\u652f\u4ed8\u670d\u52a1\uff0c\u624d\u80fd\u8fdb\u884c\u4ed8\u6b3e\u3002\n\n" +
			"\u70b9\u51fb\u786e\u5b9a\uff0c\u7acb\u5373\u5b89\u88c5\u3002");
	builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		// Rebuilds the same cache path that downloadApkFromURL writes to, so the two must stay in
		// step.
		String TEMP_APK_PATH = mContext.getCacheDir().getAbsolutePath() + "/" + TEMP_APK_NAME;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + TEMP_APK_PATH),
			"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	    }
	});
	builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    }
	});
	builder.show();
    }

    /**
     * 显示下载安全管家失败
     */
    private void showCheckFailedDialog(){
	Builder builder = new AlertDialog.Builder(mContext);
	builder.setTitle("\u63d0\u793a");
	builder.setMessage("\u5b89\u88c5\u76db\u4ed8\u901a\u5b89\u5168\u652f\u4ed8\u670d\u52a1\u5931\u8d25,\u8bf7\u68c0\u67e5\u624b\u673a\u8054\u7f51\u72b6\u6001\u662f\u5426\u826f\u597d");
	builder.setPositiveButton("\u5173\u95ed", null);
	builder.show();
    }

    //异步下载更新安全管家
    @SuppressLint("HandlerLeak")
    private Handler smcHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the current progress phase, so the dialog in mProgress is
			// dismissed before the next one is shown.
			closeProgress();
			switch (msg.what) {
			case HANDLER_CHECK_APK_INSTALLED:
				String downloadURLAccordVersion = "";
				if (msg.obj == null) {
					//未获取到下载地址，不创建下载任务
					showCheckFailedDialog();
				} else {
					downloadURLAccordVersion = (String) msg.obj;
					//另起线程执行下载，允许取消
					Thread downloadThread = new Thread(new DownloadSmcTask(
							downloadURLAccordVersion));
					downloadThread.start();
				}
				break;
			case HANDLER_DOWNLOAD_SMC_TASK:
				// obj holds a boxed Integer; reading it through toString yields 1, 0 or -1, and
				// any other value falls through to the failure dialog.
				int downloadOption = Integer.parseInt(msg.obj.toString());
				switch (downloadOption) {
				case SMC_DOWNLOAD_EXIT:
					Toast.makeText(mContext, "\u4e0b\u8f7d\u5df2\u53d6\u6d88", Toast.LENGTH_SHORT).show();
					break;
				case SMC_INSTALL_CHECK:
					showInstallConfirmDialog();
					break;
				case SMC_CHECK_FAIL:
					showCheckFailedDialog();
					break;
				default:
					showCheckFailedDialog();
				}
				break;
			}
		}
	};

    /**
     * 按包名查找已安装的应用
     * <p>返回-1 表示未安装，否则返回当前版本号
     * 
     */
    private int getInstalledVersion(String packageName){
	// Scans every installed package rather than looking one name up, so absence shows up as -1
	// instead of an exception.
	List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
	//从获取安装所有包中，按包名查找，辨认相应项
	for(PackageInfo packageInfo : packageInfos){
	    if(packageName.equals(packageInfo.packageName)){
		return packageInfo.versionCode;
	    }
	}
	return -1;
    }


    /**
     * 根据URL通过联网获取返回的整串文本
     */
    private String getLatestApkInfo(String serviceUrl) throws IOException {
	URL url = new URL(serviceUrl);
	URLConnection conn = url.openConnection();
	InputStream is = conn.getInputStream();
	BufferedInputStream buf = new BufferedInputStream(is);
	// The buffer starts at 50 bytes and grows as each byte is appended; the bytes are then decoded
	// with the platform default charset.
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	int current = 0;
	try {
	    while((current = buf.read()) != -1){
		baf.append((byte)current);
	    }
	} finally {
	    buf.close();
	}
	return new String(baf.toByteArray());
    }

    /**
     * Each byte becomes two uppercase hex digits joined by delimiter; a null or empty delimiter
     * joins them directly, and a null buffer gives an empty string.
     */
    private static String getHex(byte[] buffer, String delimiter) {
	String s = "";
	if (buffer != null) {
	    delimiter = ((delimiter != null) && (delimiter.length() > 0)) ? delimiter
		    : "";
	    for (int i = 0; i < buffer.length; i++) {
		if (i > 0)
		    s += delimiter;
		// Negative bytes widen to a sign-extended int, so only the last two digits are kept:
		// (byte)0xA9 is -87, whose hex is ffffffa9, giving A9, while a byte of 5 gives 5 and is
		// padded to 05.
		String l = Integer.toHexString(0 + buffer[i]);
		if (l.length() > 2)
		    l = l.substring(l.length() - 2);
		else if (l.length() < 2)
		    l = "0" + l;
		s += l.toUpperCase();
	    }
	}
	return s;
    }

    /**
     * Returns null when cert or method is missing, and an empty string when the algorithm is
     * unknown or the certificate cannot be encoded.
     */
    public static String getThumbprint(X509Certificate cert, String method,
											   String delimiter) {
	String thumbprint = null;
	if (cert != null && method != null && method.length() != 0) {
	    try {
		MessageDigest digests = MessageDigest.getInstance(method);
		digests.update(cert.getEncoded());
		thumbprint = getHex(digests.digest(), delimiter);
	    } catch (NoSuchAlgorithmException e) {
		thumbprint = "";
		Log.e(TAG, "\u4e0d\u652f\u6301[" + method + "]\u7b97\u6cd5\uff01", e);
	    } catch (CertificateEncodingException e) {
		thumbprint = "";
		Log.e(TAG, "\u8bc1\u4e66\u7f16\u7801\u5f02\u5e38\uff01", e);
	    }
	}
	return thumbprint;
    }

    /**
     * 获取签名证书MD5 Hex值
     * @param cert 签名证书
     * @return
     */
    private String getCertThumbprint(byte[] cert){
	X509Certificate localX509Certificate;
	String str = null;
	try {
	    CertificateFactory cf = CertificateFactory.getInstance("X.509");
	    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(cert);
	    // The signature bytes are parsed as an X.509 certificate; a parse failure yields a null
	    // fingerprint.
	    localX509Certificate = (X509Certificate) cf.generateCertificate(localByteArrayInputStream);
	} catch (CertificateException e) {
	    localX509Certificate = null;
	    e.printStackTrace();
	}
	if ((localX509Certificate != null)){
	    // With a colon delimiter the result has the form AB:CD:..., the same layout as the
	    // expected value in verifyAPKCert.
	    str = getThumbprint(localX509Certificate, "md5", ":");
	}
	return str;
    }

    /**
     * 读取已安装SMC签名证书的MD5指纹
     * @return
     */
    private String getAPKCertThumbprint(){
	String thumbprint = null;
	try {
	    // A package that is not installed throws here and is logged, leaving the result null.
	    PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(SMC_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
	    if(pkgInfo != null){
		Signature[] signs = pkgInfo.signatures;
		if (signs != null && signs.length > 0){
		    // Only the first signer's certificate is checked.
		    thumbprint = getCertThumbprint(signs[0].toByteArray());
		}
	    }
	} catch (Exception e) {
	    //未安装、取证异常
	    Log.e(TAG, e.getMessage(), e);
	}
	return thumbprint;
    }

    /**
     * 校验SMC签名证书
     * @return true - 验证通过 false - 验证失败
     */
    public boolean verifyAPKCert(){
	String actual = null;
	boolean verified = true;
	try {
	    // Outside the PROD stage no check is made and the result stays true.
	    if (Constant.getTargetStage() == Stage.PROD) {
		String expect = "A9:2A:34:FF:78:3E:5B:0E:A8:D6:31:0F:36:4A:F1:13";
		actual = getAPKCertThumbprint();
		// A null fingerprint, from an absent package or an unreadable certificate, is not counted
		// as a mismatch and passes; only a non-null value that differs, ignoring case, fails.
		if (actual != null && !expect.equalsIgnoreCase(actual)) {
		    LogUtil.e(TAG, "\u8bc1\u4e66\u6307\u7eb9\u4e0d\u5339\u914d:expect:" + expect + ",actual:"
			    + actual);
		    verified = false;
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    // Any exception while checking counts as failure.
	    verified = false;
	    LogUtil.e(TAG, "\u8bc1\u4e66\u5339\u914d\u5f02\u5e38:expect:" + "A9:2A:34:FF:78:3E:5B:0E:A8:D6:31:0F:36:4A:F1:13" + ",actual:"+ e.getMessage());
	}
	return verified;
    }


    /**
     * 联网下载APK文件
     * <p>
     * 下载成功返回1，提示并启动安装程序；
     * 用户取消返回-1，下载出错返回0
     */
    private int downloadApkFromURL(String url) throws IOException{
	stopdownload = false;//每次开始下载前恢复初值，防止上一次留下了中断标志
	int downloadOption = SMC_CHECK_FAIL;
	URL apkUrl = null;
	URLConnection connection = null;
	apkUrl = new URL(url);
	connection = apkUrl.openConnection();
	int size = -1;
	if (connection == null) throw new IOException();
	size = connection.getContentLength();
	// The content length becomes the bar maximum, and the bar's progress counts bytes written.
	mProgress.setMax(size);
	int readed = 0;
	byte[] buffer = new byte[1024];
	InputStream is = connection.getInputStream();
	//保存文件和安装包路径
	File file = new File(mContext.getCacheDir(), TEMP_APK_NAME);
	// An existing temp file is reused and truncated by the FileOutputStream below.
	if (!file.exists()) {
	    file.createNewFile();
	}
	// Mode 644 gives other processes read access to the file in the app's private cache directory,
	// which the installer opened through the file URI needs.
	Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath());
	OutputStream os = new FileOutputStream(file);
	//下载完成后安装
	try {
	    int len = -1;
	    // stopdownload is checked after each read but before writing, so a cancel returns
	    // SMC_DOWNLOAD_EXIT with a partial file, and the finally block still closes both streams.
	    while((len = is.read(buffer, 0, buffer.length)) > 0){
		//中断下载
		if(stopdownload){
		    return SMC_DOWNLOAD_EXIT;
		}
		os.write(buffer, 0, len);
		readed += len;
		mProgress.setProgress(readed);
	    }
	    os.flush();
	    //假定读完就顺利完成
	    downloadOption = SMC_INSTALL_CHECK;
	} catch (Exception e) {
	    // Read or write errors inside the loop return SMC_CHECK_FAIL instead of throwing.
	    downloadOption = SMC_CHECK_FAIL;
	} finally {
	    is.close();
	    os.close();
	}
	return downloadOption;
    }

    /**
     * MD5加密字串，返回大写Hex
     * @param str 明文
     * @return String
     */
    @SuppressLint("DefaultLocale")
    public static String encryptMD5(String str) {
	String hex = "";
	StringBuffer strbuf = null;
	// Null or empty input returns an empty string without hashing.
	if(str != null && !str.equals("")){
	    try {
		byte[] arrayByte = null;
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(str.getBytes("UTF-8"));
		arrayByte = messageDigest.digest();
		strbuf = new StringBuffer(arrayByte.length * 2);
		for (int i = 0; i < arrayByte.length; i++) {
		    // Masking with 0xff gives 0 to 255, and values under 16 get a leading zero, so 0x0A
		    // becomes 0a; the whole string is uppercased at the end to 0A.
		    if ((arrayByte[i] & 0xff) < 0x10)
			strbuf.append("0");
		    strbuf.append(Long.toHexString(arrayByte[i] & 0xff));
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    hex = strbuf.toString();
	}
	return hex.toUpperCase();
    }

    private ProgressDialog showProgress(CharSequence message){
	ProgressDialog dialog = new ProgressDialog(mContext);
	dialog.setMessage(message);
	// Not cancelable, so the check phase can end only through the handler's closeProgress.
	dialog.setCancelable(false);
	dialog.show();
	return dialog;
    }

    private void closeProgress(){
	try {
	    // Clearing mProgress after dismissing makes a second call a no-op; exceptions from
	    // dismissing are printed and ignored.
	    if (mProgress != null) {
		mProgress.dismiss();
		mProgress = null;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
