/*
 * Reads device facts through the Activity of the current NKBaseSDK adapter, so init must have run
 * before any method that needs a context. The network lookups walk the interfaces in the order the
 * system lists them and take the first non-loopback match. Permission and socket errors both
 * become null, and the socket errors are also logged.
 */
package com.miririx;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device facts sent with the platform login. Each one is null where the device does not give
 * it or the game lacks the permission.
 */
public class NKDeviceUtil {

    private static final NKDeviceUtil instance = new NKDeviceUtil();

    public static NKDeviceUtil getInstance() {
        return instance;
    }

    private Context context() {
        return NKBaseSDK.getInstance().mGameActivity;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getImei() {
        try {
            return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getIPv4() {
        return address(4);
    }

    public String getIPv6() {
        return address(16);
    }

    /** The host address of the first outside address of the given length in bytes. */
    private String address(int length) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The raw byte length tells the address families apart: 4 bytes for IPv4 and
                    // 16 for IPv6.
                    if (!address.isLoopbackAddress() && address.getAddress().length == length) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            NKLog.MiriRix.e(e);
        }
        return null;
    }

    public String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Skips loopback interfaces and interfaces that report no hardware address.
                if (!ni.isLoopback() && mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // %02X writes each byte as two upper-case hex digits, treating negative
                        // bytes as unsigned, and a colon goes before every byte but the first;
                        // bytes 0x0A and 0xFF give 0A:FF.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            NKLog.MiriRix.e(e);
        }
        return null;
    }

    public Location getLocation() {
        try {
            LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked, and only for their cached last fix; no new fix is
            // requested, so null comes back when none of them has one.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            NKLog.MiriRix.e(e);
        }
        return null;
    }
}
