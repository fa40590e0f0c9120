/*
 * Downloads an APK from a URL into the app's cache directory while a horizontal progress dialog
 * shows the bytes received, then offers to install it. It also checks whether the Youni app is
 * installed, filling any missing expected values with defaults. One shared instance holds the
 * context, the dialog and a stop flag. downloadYouni starts an AsyncTask: onPreExecute builds the
 * dialog, doInBackground streams the file, and onPostExecute maps the result code to an install
 * prompt, a failure dialog or a cancel toast.
 */
package com.quararex.youni.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class YouniHelper {

	public ApkHelper apkHelper;
	/**
	 * Version passed to the install check when the supplied Version's expectedVersion is zero or
	 * negative.
	 */
	public static final int expectedVersion = 1;
	/**
	 * Result codes of downloadApkFromURL, matched in onPostExecute.
	 */
	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int DOWNLOAD_CANCEL = 1;
	private static final int DOWNLOAD_FAILED = -1;
	public static final String expectedMD5Digest = "51:22:6E:21:C8:75:02:DC:60:EB:73:3D:DD:97:82:27";
	public static final String expectedSHA1Digest = "B7:D9:C6:68:BF:03:06:68:7D:75:E5:C0:55:87:EA:80:18:82:A1:71";
	public static final String downloadUrl = "https://app.example/download/android?net=web&from=sdp_sdk_jdw&ver=1.0.0";

	private Context mContext;
	/**
	 * Volatile because the cancel listener writes it on the UI thread while the download loop
	 * reads it on the background thread.
	 */
	private volatile boolean stopped;
	
	private ProgressDialog mProgress = null;
	private static YouniHelper downloader;

	private static Integer lock = 0;

	private static final String TEMP_APK_NAME = "jdw_tmp.apk";
	
	/**
	 * Package used when a Version names none; YouniPay overwrites it, and its install receiver
	 * compares against it.
	 */
	public static String PKG_NAME = "com.quararex.youni.wallet";

	

	private YouniHelper(Context context) {
		this.mContext = context;
	}

	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Needs mProgress to exist, which onPreExecute ensures. Streams the body into TEMP_APK_NAME
	 * 1024 bytes at a time. Errors before the copy loop, such as a bad URL or a failed connection,
	 * propagate as IOException. Errors inside the loop become DOWNLOAD_FAILED.
	 */
	private int downloadApkFromURL(String url) throws IOException {
		stopped = false;
		URL aURL = new URL(url);
		URLConnection conn = aURL.openConnection();
		if (conn == null) {
			throw new IOException();
		}
		// getContentLength returns -1 when the server sends no length, and the bar's max then
		// takes that value.
		int fileSize = conn.getContentLength();
		mProgress.setMax(fileSize);
		int downloadedSize = 0;

		byte[] buffer = new byte[1024];
		InputStream inputStream = conn.getInputStream();
		File destFile = new File(mContext.getCacheDir(), TEMP_APK_NAME);
		if (!destFile.exists()) {
			destFile.createNewFile();
		}
		// Mode 644 lets the installer, running in another process, read a file inside this app's
		// cache.
		Runtime.getRuntime().exec(
				"chmod 644 " + destFile.getAbsolutePath());
		OutputStream os = new FileOutputStream(destFile);
		try {
			int readedSize;
			// Example: a 3000-byte body reads 1024, 1024, then 952 bytes, and progress shows 1024,
			// 2048 and 3000. The next non-positive read ends the loop.
			while (true) {
				readedSize = inputStream.read(buffer, 0, buffer.length);
				if (readedSize > 0) {

					// Checked only after a chunk arrives, so a cancel takes effect at the next
					// read and leaves a partial file. Returning here still closes both streams in
					// finally.
					if (stopped) {
						return DOWNLOAD_CANCEL;
					}

					os.write(buffer, 0, readedSize);
					downloadedSize += readedSize;
					mProgress.setProgress(downloadedSize);
				} else {
					break;
				}
			}
			os.flush();
			return DOWNLOAD_SUCCESS;
		} catch (Exception e) {
			return DOWNLOAD_FAILED;
		} finally {
			inputStream.close();
			os.close();
		}
	}

	/**
	 * 
	 * Returns the single instance of this class, creating it if necessary.
	 * 
	 * @return the single instance of this class
	 */
	public static YouniHelper getInstance(Context context) {
		// Creates the shared instance on first use. Later calls swap in the newest context, so
		// dialogs attach to the current caller.
		if (downloader == null) {
			synchronized (lock) {
				if (downloader == null) {
					downloader = new YouniHelper(context);
				}
			}
		} else {
			synchronized (lock) {
				downloader.mContext = context;
			}
		}
		return downloader;
	}


	private void showDownloadFailedDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("下载Youni失败,请检查手机联网状态是否良好");
		dialog.setPositiveButton("关闭", null);
		dialog.show();
	}

	private void showInstallConfirmDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("安装提示");
		dialog.setMessage("点击确定，立即安装！");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rebuilds the same cache path that downloadApkFromURL wrote to.
				String tempFilePath = mContext.getCacheDir()
						.getAbsolutePath() + "/" + TEMP_APK_NAME;
				Intent installIntent = new Intent(
						Intent.ACTION_VIEW);
				// NEW_TASK lets the installer start even when mContext is not an Activity.
				installIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(
						Uri.parse("file://" + tempFilePath),
						"application/vnd.android.package-archive");
				mContext.startActivity(installIntent);
			}
		});
		// Cancel only closes the dialog and leaves the downloaded file in the cache.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/**
	 * Checks whether the Youni app is installed in the expected version,
	 * verifying its signing digests unless the digest check is skipped.
	 * 
	 * @param isErrorWithoutDigest true to skip the digest check
	 * @return whether a matching app is installed
	 */
	public boolean checkIsYouniInstalled(Version version, boolean isErrorWithoutDigest) {
		// Replaced on every call so its appCheckResult reflects this check; YouniPay reads it
		// after a failed check.
		apkHelper = new ApkHelper(mContext);
		// Each Version field falls back to a class default when empty or, for expectedVersion, not
		// positive. For example, expectedVersion 0 with an empty md5 checks for version 1 against
		// expectedMD5Digest.
		if(isErrorWithoutDigest){
			return apkHelper.checkAppWithoutDigest(TextUtils.isEmpty(version.pkg) ? PKG_NAME : version.pkg, 
					version.expectedVersion > 0 ? version.expectedVersion : expectedVersion);
		}else{
			return apkHelper.checkApp(TextUtils.isEmpty(version.pkg) ? PKG_NAME : version.pkg ,
					TextUtils.isEmpty(version.md5) ? expectedMD5Digest : version.md5, 
					TextUtils.isEmpty(version.sha1) ? YouniHelper.expectedSHA1Digest : version.sha1, 
					version.expectedVersion > 0 ? version.expectedVersion : expectedVersion);
		}
	}

	public void downloadYouni(String downloadUrl) {
		DownloadYouniTask task = new DownloadYouniTask();
		// A null or empty argument selects the built-in downloadUrl.
		task.execute(TextUtils.isEmpty(downloadUrl) ? YouniHelper.downloadUrl : downloadUrl);
	}
	class DownloadYouniTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Starts as failed, so an exception thrown before downloadApkFromURL returns is
			// reported as a failure.
			Integer downloadCode = DOWNLOAD_FAILED;
			try {
				downloadCode = downloadApkFromURL(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return downloadCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			closeProgress();
			// Default shares the DOWNLOAD_FAILED branch, so any unexpected code also shows the
			// failure dialog.
			switch (result) {
			case DOWNLOAD_SUCCESS:
				showInstallConfirmDialog();
				break;
			case DOWNLOAD_FAILED:
			default:
				showDownloadFailedDialog();
				break;
			case DOWNLOAD_CANCEL:
				Toast.makeText(mContext, "下载已取消", Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so mProgress exists when the download
			// loop reports progress.
			mProgress = new ProgressDialog(mContext);
			mProgress
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("提示");
					builder.setMessage("确认取消下载Youni客户端吗？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mProgress.setCancelable(true);
									mProgress.setTitle("正在下载：Youni客户端");
									mProgress.show();
								}
							});
					builder.show();
				}
			});
			// Cancelling the dialog, for example with the back key, sets stopped, and the download
			// loop sees it at its next chunk.
			mProgress.setCancelable(true);
			mProgress
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							stopped = true;
						}
					});
			mProgress.setTitle("正在下载：Youni客户端");
			mProgress.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
		}
	}
}
