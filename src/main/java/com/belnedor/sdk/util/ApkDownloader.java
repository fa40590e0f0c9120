/*
 * Downloads an APK through the system DownloadManager, reports its progress, and opens the package
 * installer when it finishes. enqueueDownload stores the task id in downloadId. The content
 * observer registered in the constructor calls updateProgress on each change to the app's download
 * rows; updateProgress queries that id and posts a percentage to progressHandler for a toast and
 * the listener. The completion receiver acts only on the broadcast whose id equals downloadId and,
 * when the row's status is successful, hands its local URI to installApk. Both the observer and
 * the receiver are registered on the given context as soon as an instance is built.
 */
package com.belnedor.sdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Description: 下载APK并安装
 */

public final class ApkDownloader {

	/**
	 * Observed with descendants included, so a change to any download of this app triggers
	 * updateProgress, which then reads only the row for downloadId.
	 */
	private static final Uri DOWNLOADS_URI = Uri
			.parse("content://downloads/my_downloads");

	/**
	 * Set by getInstance on its first call; later calls return it and ignore their context
	 * argument.
	 */
	private static ApkDownloader instance;

	/**
	 * Used only to build the path given to createParentDirs; the request itself targets the public
	 * Downloads directory.
	 */
	private final String downloadRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator;

	/** 内部类：DownloadObserver实现监听下载状态改变事件 */
	class DownloadObserver extends ContentObserver {

		/**
		 * progressHandler is an instance field initializer, so it already exists when the
		 * constructor builds this observer, and onChange runs on that handler's thread.
		 */
		public DownloadObserver() {
			// onChange 通过 progressHandler 分发
			super(progressHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateProgress();
		}
	}

	/**
	 * 下载完成接受者
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi") @Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

				long completeDownloadId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// Ignores broadcasts without an id and completions of other downloads, including
				// ones replaced by a later enqueueDownload.
				if (completeDownloadId == -1 || completeDownloadId != downloadId) {
					return;
				}

				// The toast and listener callback run before the status is read, so they also fire
				// for a download that ended with a failure status.
				ToastUtil2.show(context, "下载成功,开始安装 ");

				if (listener != null) {// 通知UI层下载完毕
					listener.onDownloadComplete();
				}

				int[] bytesAndStatus = new int[] { -1, -1, -1 };
				DownloadManager.Query query = new DownloadManager.Query()
						.setFilterById(completeDownloadId);
				Cursor c = null;
				try {
					c = downloadManager.query(query);
					if (c != null && c.moveToFirst()) {
						bytesAndStatus[0] = c.getInt(c
								.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						bytesAndStatus[1] = c.getInt(c
								.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						bytesAndStatus[2] = c
								.getInt(c
										.getColumnIndex(DownloadManager.COLUMN_STATUS));

						// 执行本地安装
						if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
							// Only a successful row is installed; any other status ends the
							// receiver here.
							String localUri = c.getString(c
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							installApk(localUri);
						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
	};

	private void installApk(String apkFileFolder) {
		// 从 local_uri 中取出文件路径
		apkFileFolder = apkFileFolder.substring(apkFileFolder.indexOf("///") + 2);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(apkFileFolder)),
				"application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	public static ApkDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new ApkDownloader(context);
		}
		return instance;
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * instance, and that thread must have one. Message 0 carries the percentage boxed in obj.
	 */
	@SuppressLint("HandlerLeak") 
	protected Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				int progress = (Integer) msg.obj;
				// The toast is skipped at 100 percent, while the listener receives every value.
				if (progress < 100)
					ToastUtil2.show(context, "开始下载 " + progress + "%");
				if (listener != null) {// 显示当前进度
					listener.onProgress(progress);
				}
				break;
			}
		}

	};
	private DownloadManager downloadManager;

	private Context context;
	private DownloadObserver observer;

	public interface DownloadListener {
		void onDownloadComplete();

		void onProgress(int curProgress);
	}

	private DownloadListener listener;

	/**
	 * The observer and the completion receiver are registered here on this context, so callbacks
	 * can arrive before any download is enqueued.
	 */
	public ApkDownloader(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		observer = new DownloadObserver();
		context.getContentResolver().registerContentObserver(DOWNLOADS_URI,
				true, observer);
		registerReceiver();// 注册下载完毕接受者
	}

	private void registerReceiver() {
		context.registerReceiver(downloadReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * 按路径创建文件夹
	 * 
	 * @param pathName 文件路径
	 */
	private void createParentDirs(final String pathName) {
		// Walks every segment except the last, which is taken as the file name, joining them with
		// "/" into growing prefixes and creating each prefix from outer to inner, because makeDir
		// creates one level only. Segments containing ":" or "." are skipped, as is an empty
		// prefix.
		String[] pathes = pathName.toString().split("/");
		String tempPathName = "";
		for (int i = 0; i < pathes.length - 1; i++) {
			if (tempPathName.equals("")) {
				tempPathName = pathes[i];
			} else {
				tempPathName += "/" + pathes[i];
			}
			// 为空跳过、盘符、文件名跳过
			if (pathes[i].indexOf(":") != -1 || pathes[i].indexOf(".") != -1
					|| tempPathName.equals("")) {
				continue;
			}
			makeDir(tempPathName);
		}
	}

	/**
	 * Uses mkdir, not mkdirs, so the parent must already exist; failures are swallowed and the
	 * download request still proceeds.
	 */
	private void makeDir(final String dirPath) {
		try {
			File path = new File(dirPath);
			if (!path.exists()) {
				path.mkdir();
			}
		} catch (Exception e) {
		}
	}

	// 下载文件ID
	private long downloadId = -1;

	/**
	 * @param downUrl
	 *            : 待下载文件链接
	 * @return long : 下载任务ID，失败时为 -1
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public long enqueueDownload(String downUrl) {
		// Below Honeycomb a toast is shown and -1 returned without touching DownloadManager.
		if (OsUtil.getSdkVersion(context) >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1,
						downUrl.indexOf(".apk")) + ".apk";

				String destPath = downloadRoot + "yyjiasdkdownload/" + fileName;

				createParentDirs(destPath);// 创建/数据目录/yyjiasdkdownload文件夹

				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(downUrl));
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						"yyjiasdkdownload/" + fileName);
				request.setTitle("6816_" + fileName);
				request.setDescription("6816 " + fileName + " download");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);

				request.setMimeType("application/vnd.android.package-archive");
				// Overwrites any earlier id, so only the latest download is followed by the
				// observer and the receiver.
				downloadId = downloadManager.enqueue(request);
			} catch (Exception e) {
				Utils.E("download apk Exception:" + e.toString());
				return -1;
			}
		} else {
			ToastUtil2.show(context, "你的系统版本低于Android 3.0 不能下载！");
			downloadId = -1;
		}
		return downloadId;
	}

	public void updateProgress() {
		int[] bytesAndStatus = queryDownloadStatus(downloadId);
		// Bytes so far over total, computed in float: 512 of 2048 gives 25. With no row both
		// values are -1, which gives 100.
		int progress = (int) ((float) bytesAndStatus[0]
				/ bytesAndStatus[1] * 100);
		// arg1 and arg2 carry the byte counts; the handler reads only obj.
		progressHandler.sendMessage(progressHandler.obtainMessage(0,
				bytesAndStatus[0], bytesAndStatus[1], progress));
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * @param id
	 *            : 下载任务ID
	 * @return int[] : 下载字节数、文件总字节数、下载状态
	 */
	@SuppressLint("NewApi") 
	public int[] queryDownloadStatus(long id) {
		// Stays {-1, -1, -1} when the query finds no row; the cursor is closed on every path.
		int[] bytesAndStatus = new int[] { -1, -1, -1 };
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(id);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c
						.getInt(c
								.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

}
