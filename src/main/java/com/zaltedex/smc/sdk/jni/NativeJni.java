/*
 * Declares three native entry points and loads the shared library that implements them. load
 * copies libsmc.so for the device ABI from the APK assets into the app's private files directory,
 * unless a copy newer than the installed package file already exists, and then loads it by
 * absolute path. The static sLoaded flag makes later load calls return at once, and load has to
 * run before any native method is called.
 */
package com.zaltedex.smc.sdk.jni;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * native加密库交互类
 * 
 * @ClassName: NativeJni
 * 
 */
public class NativeJni {

	public static native String encrypt(String input);

	public static native boolean verifyApkCert(String apkCertSign);

	public static native int[] getRandomKey();

	private static boolean sLoaded = false;

	private static void copyLib(Context context) {
		String[] fileList = context.getFilesDir().list();
		for (String name : fileList) {
			// A copy counts as current only when it was modified after the package file, so a
			// package file changed after the copy was made forces a fresh copy.
			if (name.equals("libsmc.so") && context.getFileStreamPath(name).lastModified() > new File(context.getPackageCodePath()).lastModified()) {
				return;
			}
		}

		OutputStream os = null;
		InputStream is = null;
		try {
			// Writes under a temporary name and renames only after the whole asset is copied, so a
			// copy interrupted by an IOException leaves no partial libsmc.so for the check above
			// to accept.
			os = context.openFileOutput("libsmc.so.tmp", Context.MODE_PRIVATE);
			String cpu_name = NativeJni.getCPU();
			is = context.getAssets().open("so/" + cpu_name + "/libsmc.so");
			int count = 0;
			byte[] buffer = new byte[1024];
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			context.getFileStreamPath("libsmc.so.tmp").renameTo(context.getFileStreamPath("libsmc.so"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static String getCPU() {
		String cpu_info = Build.CPU_ABI;
		// The checks run in order mips, x86, armeabi-v7a and the first match wins; any other ABI,
		// such as arm64-v8a, falls back to armeabi.
		if (cpu_info.contains("mips"))
			return "mips";
		if (cpu_info.contains("x86"))
			return "x86";
		if (cpu_info.contains("armeabi-v7a"))
			return "armeabi-v7a";

		return "armeabi";
	}

	public static void load(Context context) {
		if (sLoaded) {
			return;
		}

		copyLib(context);
		System.load(context.getFileStreamPath("libsmc.so").getAbsolutePath());
		// Set only after System.load returns, so a failed load leaves the flag false and the next
		// call tries the copy and load again.
		sLoaded = true;
	}
}
