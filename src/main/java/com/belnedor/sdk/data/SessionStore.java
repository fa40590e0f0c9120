package com.belnedor.sdk.data;

import android.content.Context;

import com.belnedor.sdk.util.SharedPrefsUtil;
import com.belnedor.sdk.util.StringUtil;

/**
 * Session storage manager
 * Handles user session, preferences and configuration data
 */
public class SessionStore {

    /**
     * Retrieves session ID
     * @param context Application context
     * @return Session ID string, empty string if not found
     */
    public static String getSessionId(Context context) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString("sessionid", "");
    }

    /**
     * Saves the count stored under "userrnums"
     * @param context Application context
     * @param count Count value
     */
    public static void saveRoleCount(Context context, int count) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putInt("userrnums", count);
    }

    /**
     * Saves floating view position coordinates
     * @param context Application context
     * @param x X coordinate
     * @param y Y coordinate
     */
    public static void saveFloatViewPosition(Context context, int x, int y) {
        String posStr = x + "," + y;
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString("float_view_position", posStr);
    }

    /**
     * Saves session ID
     * @param context Application context
     * @param sid Session ID
     */
    public static void saveSessionId(Context context, String sid) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString("sessionid", sid);
    }

    /**
     * Saves a preference value
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void savePreference(Context context, String key, String value) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString(key, value);
    }

    /**
     * Clears stored session ID
     * @param context Application context
     */
    public static void clearSessionId(Context context) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").remove("sessionid");
    }

    /**
     * Saves user ID
     * @param context Application context
     * @param uid User ID
     */
    public static void saveUid(Context context, String uid) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString("u", uid);
    }

    /**
     * Stores user preference value
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void savePreferenceValue(Context context, String key, String value) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString(key, value);
    }

    /**
     * Retrieves stored user ID
     * @param context Application context
     * @return Stored user ID
     */
    public static String getUid(Context context) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString("u", "");
    }

    /**
     * Retrieves stored value by key
     * @param context Application context
     * @param key Storage key
     * @return Stored value
     */
    public static String getStoredValue(Context context, String key) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString(key, "");
    }

    /**
     * Saves preference item
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void savePreferenceItem(Context context, String key, String value) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString(key, value);
    }

    /**
     * Retrieves stored password
     * @param context Application context
     * @return Stored password
     */
    public static String getPassword(Context context) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString("p", "");
    }

    /**
     * Saves password
     * @param context Application context
     * @param v Password value
     */
    public static void savePassword(Context context, String v) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString("p", v);
    }

    /**
     * Retrieves login type
     * @param context Application context
     * @return Login type value
     */
    public static String getLoginType(Context context) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString("logintype", "1");
    }

    /**
     * Retrieves stored text by key
     * @param context Application context
     * @param key Storage key
     * @return Stored text
     */
    public static String getStoredText(Context context, String key) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString(key, "");
    }

    /**
     * Retrieves the count stored under "userrnums"
     * @param context Application context
     * @return Stored count
     */
    public static int getRoleCount(Context context) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getInt("userrnums", 0);
    }

    /**
     * Saves login type
     * @param context Application context
     * @param loginType Login type value
     */
    public static void saveLoginType(Context context, String loginType) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString("logintype", loginType);
    }

    /**
     * Retrieves notification preference
     * @param context Application context
     * @return Notification preference value
     */
    public static String getNoTips(Context context) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "notips").getString("notips", "");
    }

    /**
     * Gets stored string value
     * @param context Application context for accessing preferences
     * @param key The preference key
     * @return The stored string value, or empty string if not found
     */
    public static String getStoredString(Context context, String key) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString(key, "");
    }


    /**
     * Save float view background resource name
     * @param context Application context for accessing preferences
     * @param resName The resource name to store for float view background
     */
    public static void saveFloatViewBgResName(Context context, String resName) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString("float_view_bg_res_name", resName);
    }


    /**
     * Get stored float view position coordinates
     * @param context Application context for accessing preferences
     * @return Array containing [x, y] coordinates, or null if the stored value is empty
     */
    public static int[] getFloatViewPosition(Context context) {
        int[] positionCoords = null;
        String posStr = SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString("float_view_position");
        if (!StringUtil.isEmpty(posStr)) {
            String[] coordinates = posStr.split(",");
            positionCoords = new int[2];
            for (int i = 0; i < 2; i++) {
                positionCoords[i] = Integer.parseInt(coordinates[i]);
            }
        }
        return positionCoords;
    }


    /**
     * Get third party ID from preferences
     * @param context Application context for accessing preferences
     * @return The stored third party ID string
     */
    public static String getThirdPartId(Context context) {
        return SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").getString("thirdPartId");
    }

    /**
     * Save third party ID to preferences
     * @param context Application context for accessing preferences
     * @param id The third party ID to store
     */
    public static void saveThirdPartId(Context context, String id) {
        SharedPrefsUtil.getInstance(context.getApplicationContext(), "abc").putString("thirdPartId", id);
    }
}
