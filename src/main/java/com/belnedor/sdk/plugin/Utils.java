/*
 * Static helpers shared by the plugin: logging that every log method gates on the shared sDebug
 * flag and sLogTag, null-tolerant conversion of arbitrary objects to strings and numbers, building
 * a URL-encoded query string from a HashMap, MD5 hashing to lowercase hex, UTF-8 byte/string
 * conversion, scanning the installed APK's zip entries for a name, and a connectivity check. None
 * of the methods depends on another having been called first. getMD5 relies on the private hex
 * encoder, and the one-argument getUTF8String delegates to the ranged overload.
 */
package com.belnedor.sdk.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    /*
     * 日志相关函数
     */
    private static final String ENCODING_UTF8 = "UTF-8";
    /**
     * Read on every log call by all ten D/E/I/V/W methods; setting it false silences error and
     * warning output too, not just debug lines.
     */
    public static boolean sDebug = true;

    /**
     * Read at each call, so changing it retags only messages logged afterwards.
     */
    public static String sLogTag = "sdk_plugin";

    public static void D(final String msg) {
	if (sDebug) {
	    Log.d(sLogTag, msg);
	}
    }

    public static void D(final String msg, final Throwable t) {
	if (sDebug) {
	    Log.d(sLogTag, msg, t);
	}
    }

    public static void E(final String msg) {
	if (sDebug) {
	    Log.e(sLogTag, msg);
	}
    }

    public static void E(final String msg, final Throwable t) {
	if (sDebug) {
	    Log.e(sLogTag, msg, t);
	}
    }

    public static void I(final String msg) {
	if (sDebug) {
	    Log.i(sLogTag, msg);
	}
    }

    public static void I(final String msg, final Throwable t) {
	if (sDebug) {
	    Log.i(sLogTag, msg, t);
	}
    }

    public static void V(final String msg) {
	if (sDebug) {
	    Log.v(sLogTag, msg);
	}
    }

    public static void V(final String msg, final Throwable t) {
	if (sDebug) {
	    Log.v(sLogTag, msg, t);
	}
    }

    public static void W(final String msg) {
	if (sDebug) {
	    Log.w(sLogTag, msg);
	}
    }

    public static void W(final String msg, final Throwable t) {
	if (sDebug) {
	    Log.w(sLogTag, msg, t);
	}
    }

    /*
     * 基本方法
     */
    /**
     * 检查空字符串
     */
    public static String checkEmpty(final Object value) {
	// Null and an object whose toString() is empty both give ""; anything else gives its
	// toString().
	if (value == null) {
	    return "";
	} else if (TextUtils.isEmpty(value.toString())) {
	    return "";
	} else {
	    return value.toString();
	}
    }

    /**
     * 检查空字符串, 默认值，返回0
     */
    public static int checkInt(final Object value) {
	// Falls back to 0 for null or unparsable input; trimming lets " 42 " parse to 42, while "4.5"
	// or "3000000000" (beyond int range) throw NumberFormatException and yield 0 after the stack
	// trace is printed.
	int result = 0;
	if (value != null) {
	    try {
		result = Integer.valueOf(value.toString().trim());
	    } catch (NumberFormatException e) {
		e.printStackTrace();
	    }
	}
	return result;
    }

    /**
     * 检查空字符串, 默认值，返回0
     */
    public static long checkLong(final Object value) {
	// Same as checkInt but for long, so "3000000000" parses, while "9223372036854775808" overflows
	// and yields 0.
	long result = 0;
	if (value != null) {
	    try {
		result = Long.valueOf(value.toString().trim());
	    } catch (NumberFormatException e) {
		e.printStackTrace();
	    }
	}
	return result;
    }

    /**
     * 检查空字符串
     */
    public static String checkNull(final Object value) {
	// Mirrors checkEmpty, but null or empty input yields the four-character text "null" rather
	// than an empty string.
	if (value == null) {
	    return "null";
	} else if (TextUtils.isEmpty(value.toString())) {
	    return "null";
	} else {
	    return value.toString();
	}
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first; the do-while runs exactly twice
     * per byte. The & 0x0F mask is needed because the byte is sign-extended to int. For example,
     * 0xAF (-81) >>> 4 leaves ...FFFA, masked to 10 giving 'a', and the low nibble 15 gives 'f',
     * so the pair is "af".
     */
    private static String convertToHex(final byte[] data) {
	final StringBuilder buf = new StringBuilder();
	for (int i = 0; i < data.length; i++) {
	    int halfbyte = (data[i] >>> 4) & 0x0F;
	    int two_halfs = 0;
	    do {
		if ((0 <= halfbyte) && (halfbyte <= 9)) {
		    buf.append((char) ('0' + halfbyte));
		} else {
		    buf.append((char) ('a' + (halfbyte - 10)));
		}
		halfbyte = data[i] & 0x0F;
	    } while (two_halfs++ < 1);
	}
	return buf.toString();
    }

    /**
     * 生成请求body
     */
    public static String generateGetRequestBody(final Object value) {
	// Only a HashMap produces output; null or any other type, including other Map classes, returns
	// "". Pairs follow HashMap iteration order, and a null value is encoded as "null" via
	// String.valueOf. For example, {"a":"1 2"} becomes "a=1+2".
	String body = "";
	if (value == null) {
	    return body;
	}
	if (value instanceof HashMap) {
	    @SuppressWarnings("unchecked")
	    final HashMap<String, Object> params = (HashMap<String, Object>) value;
	    final Iterator<String> keys = params.keySet().iterator();
	    String key = "";
	    final StringBuffer sb = new StringBuffer();
	    try {
		while (keys.hasNext()) {
		    key = keys.next();
		    sb.append(URLEncoder.encode(key, ENCODING_UTF8) + "="
			    + URLEncoder.encode(String.valueOf(params.get(key)), ENCODING_UTF8) + "&");
		}
	    } catch (final Exception ignored) {
		ignored.printStackTrace();
		// Any encoding failure discards the partially built pairs rather than returning a
		// truncated body.
		return "";
	    }
	    // drop the trailing '&'; an empty map gives an empty body
	    body = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}
	return body;
    }

    /**
     * Finds the first entry of the installed APK whose name contains the
     * keyword and returns the part of its name after the first '_', or an
     * empty string.
     */
    public static String getDebug(final Context context, final String keyword) {
	// Stops at the first entry, in zip enumeration order, whose name contains keyword; a null
	// keyword makes indexOf throw NullPointerException, which is not caught.
	String fileName = "";
	ZipFile zipFile = null;
	final String sourceDir = context.getApplicationInfo().sourceDir;
	try {
	    zipFile = new ZipFile(sourceDir);
	    final Enumeration<? extends ZipEntry> zipEntrys = zipFile.entries();
	    while (zipEntrys.hasMoreElements()) {
		final ZipEntry entry = zipEntrys.nextElement();
		final String name = entry.getName();
		if (name.indexOf(keyword) != -1) {
		    fileName = name;
		    break;
		}
	    }
	} catch (final IOException e) {
	    e.printStackTrace();
	} finally {
	    // Closing in finally releases the APK file whether or not the scan failed.
	    if (null != zipFile) {
		try {
		    zipFile.close();
		} catch (final IOException e) {
		    e.printStackTrace();
		}
	    }
	}
	// With no match, fileName stays "", split gives one element and the method returns "". A match
	// such as "assets/ch_abc_1" splits into three parts; substring past arr[0] ("assets/ch", 9
	// chars) from index 10 returns "abc_1", keeping later underscores that arr[1] alone would
	// lose.
	final String[] arr = fileName.split("_");
	if ((null != arr) && ((arr.length >= 2))) {
	    return fileName.substring(arr[0].length() + 1);
	}
	return "";
    }

    /**
     * Like checkLong but takes a String and discards parse failures silently, returning 0.
     */
    public static long getLong(final String value) {
	long result = 0;
	if (value != null) {
	    try {
		result = Long.parseLong(value.trim());
	    } catch (final NumberFormatException igrone) {

	    }
	}
	return result;
    }

    public static String getMD5(final String val) {
	byte[] m = null;
	try {
	    // A null val throws NullPointerException here, which neither catch handles; the two caught
	    // failures return "".
	    m = val.getBytes("utf8");
	    final MessageDigest md = MessageDigest.getInstance("MD5");
	    md.update(m, 0, m.length);
	    // The 16-byte digest becomes a 32-character lowercase hex string.
	    return convertToHex(md.digest());
	} catch (final NoSuchAlgorithmException e) {
	    e.printStackTrace();
	} catch (final UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	return "";
    }

    /**
     * Convert a string to a UTF-8 byte array.
     *
     * @param s
     *            the string
     * @return the byte array
     */
    public static byte[] getUTF8Bytes(final String s) {
	// Null maps to an empty array rather than null, so callers can always read length.
	if (s == null) {
	    return new byte[0];
	}
	try {
	    return s.getBytes(ENCODING_UTF8);
	} catch (final UnsupportedEncodingException ex) {
	    try {
		final ByteArrayOutputStream buff = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(buff);
		// writeUTF prepends a 2-byte length and writes modified UTF-8, so the copy below skips
		// those two bytes. Strings encoding past 65535 bytes make it throw, giving an empty array.
		out.writeUTF(s);
		final byte[] data = buff.toByteArray();
		buff.close();
		out.close();
		final byte[] ret = new byte[data.length - 2];
		System.arraycopy(data, 2, ret, 0, ret.length);
		return ret;
	    } catch (final IOException e2) {
		return new byte[0];
	    }
	}
    }

    public static String getUTF8String(final byte[] bytes) {
	// Null gives ""; otherwise the whole array is decoded.
	return bytes == null ? "" : getUTF8String(bytes, 0, bytes.length);
    }

    /**
     * Convert a byte array to a UTF-8 string.
     *
     * @param bytes
     *            the bytes
     * @param offset
     *            the offset
     * @param bytesCount
     *            the byte count
     * @return the string
     */
    public static String getUTF8String(final byte[] bytes, final int offset,
	    final int bytesCount) {
	String s = "";
	try {
	    // An offset or count outside the array throws IndexOutOfBoundsException, which is not
	    // caught here.
	    s = bytes == null ? "" : new String(bytes, offset, bytesCount,
		    ENCODING_UTF8);
	} catch (final UnsupportedEncodingException e) {
	    // Impossible.
	}
	return s;
    }

    public static boolean isNetworkAvailable(final Context context) {
	final ConnectivityManager cm = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
	// A missing ConnectivityManager is logged and reported as no network.
	if (cm == null) {
	    D("couldn't get connectivity manager");
	} else {
	    final NetworkInfo[] networks = cm.getAllNetworkInfo();
	    if (networks != null) {
		// Returns true as soon as any reported network is CONNECTED; a null array or none
		// connected gives false.
		for (final NetworkInfo element : networks) {
		    if (element.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		    }
		}
	    }
	}
	return false;
    }
}
