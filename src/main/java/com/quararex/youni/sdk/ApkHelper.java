/*
 * Checks that another installed app is present, meets a minimum version code and is signed with a
 * certificate whose MD5 and SHA-1 fingerprints match expected values. The public check methods
 * chain the private checks with &&, so evaluation stops at the first failing step. Each step that
 * fails stores its reason in appCheckResult only if none is stored yet. That field therefore holds
 * the first failure seen since construction, and nothing in this class clears it, so a reused
 * instance keeps reporting the earlier reason.
 */
package com.quararex.youni.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

public class ApkHelper {
	Context mContext = null;
	/**
	 * First failure reason recorded by any check; null while every check run so far has passed.
	 */
	AppCheckResult appCheckResult;
	
	/**
	 * Failure reasons, each carrying a user-facing message returned by getMsg.
	 */
	public enum AppCheckResult {
		
		INVALID_CHANNEL("渠道号不正确"),
		INVALID_SIGNATURE("签名不正确"),
		APP_NOT_EXIST("软件尚未安装"),
		APP_VERSION_TOO_LOW("版本过低");
		
		private String msg;
		
		AppCheckResult(String msg) {
			this.msg = msg;
		}
		
		public String getMsg() {
			return msg;
		}
		
	}
	
	public ApkHelper(Context context) {
		mContext = context;
	}

	/**
	 * Hashes the bytes with the named MessageDigest algorithm and renders the digest as
	 * colon-separated, two-digit lowercase hex; for example digest bytes 0x0A, 0xFF give "0a:ff".
	 * Throws if the algorithm name is not available.
	 */
	private String doFingerprint(byte[] paramArrayOfByte, String paramString)
			throws Exception {
		MessageDigest localMessageDigest = MessageDigest.getInstance(paramString);
		localMessageDigest.update(paramArrayOfByte);
		byte[] arrayOfByte = localMessageDigest.digest();
		String str1 = "";
		for (int i = 0;; i++) {
			if (i >= arrayOfByte.length)
				return str1;
			if (i != 0)
				str1 = str1 + ":";
			// Masking with 0xFF turns a negative byte such as -1 into 255, so the hex form is "ff"
			// rather than a sign-extended value; single digits are zero-padded below.
			String str2 = Integer.toHexString(0xFF & arrayOfByte[i]);
			if (str2.length() == 1)
				str1 = str1 + "0";
			str1 = str1 + str2;
		}
	}

	/**
	 * Returns the encoded bytes of the first signing certificate of the installed package.
	 */
	private byte[] getSingInfo(String pkgName) {
		Signature localSignature = null;
		try {
			// 64 is PackageManager.GET_SIGNATURES, needed for the signatures array to be filled.
			localSignature = mContext.getPackageManager().getPackageInfo(pkgName,
					64).signatures[0];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return localSignature.toByteArray();
	}

	/**
	 * Reads the app's meta-data entry under channelKey, first as a string and, if that is empty,
	 * as an int, then compares it case-insensitively with channelValue.
	 */
	private boolean isChannelIdLegal(String packageName, String channelKey,
			String channelValue) {
		String channelId = null;
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			String channelIdText = appInfo.metaData.getString(channelKey);
			if (TextUtils.isEmpty(channelIdText)) {
				int channelIdNumber = appInfo.metaData.getInt(channelKey);
				// A negative int leaves channelId null, so the comparison below fails.
				if (0 <= channelIdNumber)
					channelId = channelIdNumber + "";
			} else {
				channelId = channelIdText;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean flag = channelValue.equalsIgnoreCase(channelId);
		if (flag == false && appCheckResult == null) {
			appCheckResult = AppCheckResult.INVALID_CHANNEL;
		}
		return flag;
	}

	/**
	 * Computes both fingerprints of the package's signing certificate and requires both to match.
	 * Comparison ignores case, so expected values in uppercase hex match the lowercase output of
	 * doFingerprint. If hashing throws, the fingerprints stay null and equalsIgnoreCase returns
	 * false.
	 */
	private boolean isSignatureLegal(String pkgName, String sha1, String md5) {
		String str1 = null;
		String str2 = null;
		try {
			str1 = doFingerprint(getSingInfo(pkgName), "MD5");
			str2 = doFingerprint(getSingInfo(pkgName), "SHA1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean flag = (md5.equalsIgnoreCase(str1)) && (sha1.equalsIgnoreCase(str2));
		if (!flag && appCheckResult == null) {
			appCheckResult = AppCheckResult.INVALID_SIGNATURE;
		}
		return flag;
	}

	/**
	 * Passes when the installed versionCode is at least version, so an equal value passes; a
	 * missing package counts as too low.
	 */
	private boolean isVersionGreatThan(int version, String packageName) {
		boolean flag = false;
		try {
			if (mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode >= version) {
				flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (!flag && appCheckResult == null) {
			appCheckResult = AppCheckResult.APP_VERSION_TOO_LOW;
		}
		return flag;
	}

	/**
	 * Order matters: existence is checked first, so a missing app is reported as APP_NOT_EXIST
	 * rather than as a version or signature failure.
	 */
	public boolean checkApp(String apkName, String md5, String sha1, int version) {
		boolean flag = true;
		flag = (flag && isAppExist(apkName));
		flag = (flag && (isVersionGreatThan(version, apkName)));
		flag = (flag && (isSignatureLegal(apkName, sha1, md5)));
		return flag;
	}
	
	/**
	 * Checks only existence and signature, with no version check.
	 */
	public boolean checkAppWithoutChannelId(String apkName, String md5, String sha1)
	{
		boolean flag = true;
		flag = (flag && isAppExist(apkName));
		flag = (flag && (isSignatureLegal(apkName, sha1, md5)));
		return flag;
	}
	
	/**
	 * Checks existence and minimum version without comparing signature fingerprints.
	 */
	public boolean checkAppWithoutDigest(String packageName, int version)
	{
		boolean flag = true;
		flag = (flag && isAppExist(packageName));
		flag = (flag && (isVersionGreatThan(version, packageName)));
		return flag;
	}

	/**
	 * Uses getPackageInfo as a probe, where NameNotFoundException means the package is not
	 * installed. The two debug logs record timestamps before and after a failed lookup.
	 */
	public boolean isAppExist(String packageName) {
		boolean flag = false;

		PackageManager packageManager = mContext.getPackageManager();
		Log.d("time1", System.currentTimeMillis() + "");
		flag = true;
		try {
			packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			flag = false;
			Log.d("time2", System.currentTimeMillis() + "");
		}
		if (!flag && appCheckResult == null) {
			appCheckResult = AppCheckResult.APP_NOT_EXIST;
		}

		return flag;
	}
}
